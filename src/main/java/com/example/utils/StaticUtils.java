/*
 * Keeps the user's answers for each practice mode in process-wide static lists, one per mode. Any
 * code in the process can reach them through the getters and setters. A setter stores the caller's
 * list reference. The positional methods then read and overwrite single slots of that same list,
 * so changes are visible to anyone holding it. getPaperTypeAnswer picks a list by numeric paper
 * type (1 to 7), letting code that only knows the type reach the right answers.
 */
package com.example.utils;

import java.util.List;

//存放答案的工具类
public class StaticUtils {
	
	/**
	 * Returned by getPaperTypeAnswer for type 6. Like every list here it stays null until its
	 * setter runs.
	 */
	private static List<String> answerList;
	private static List<String> phaseTestAnswerList;
	private static List<String> knowledgePointAnswerList;
	private static List<String> zhenTiAnswerList;
	private static List<String> capacityErrorAnswerList;
	private static List<String> discussSelfTestAnswerList;
	private static List<String> continuePracticeAnswerList;

	public static List<String> getContinuePracticeAnswerList() {
		return continuePracticeAnswerList;
	}

	public static void setContinuePracticeAnswerList(
			List<String> continuePracticeAnswerList) {
		// Stores the reference, not a copy, so later writes through setPositionContinuePractice
		// change the caller's list too.
		StaticUtils.continuePracticeAnswerList = continuePracticeAnswerList;
	}

	public static void setPositionContinuePractice(int position, String option) {
		// List.set only replaces an existing slot. The list must already hold at least position +
		// 1 entries, e.g. 10 questions need 10 placeholders, or it throws. It throws
		// NullPointerException if the setter was never called.
		continuePracticeAnswerList.set(position, option);
	}

	public static String getPositionContinuePractice(int position) {
		// Same preconditions as the setter: the list must be set, and 0 <= position < size.
		return continuePracticeAnswerList.get(position);
	}

	public static List<String> getDiscussSelfTestAnswerList() {
		return discussSelfTestAnswerList;
	}

	public static void setDiscussSelfTestAnswerList(
			List<String> discussSelfTestAnswerList) {
		StaticUtils.discussSelfTestAnswerList = discussSelfTestAnswerList;
	}

	public static void setPositionDiacussSelf(int position, String option) {
		discussSelfTestAnswerList.set(position, option);
	}

	public static String getPositionDiacussSelf(int position) {
		return discussSelfTestAnswerList.get(position);
	}

	public static List<String> getCapacityErrorAnswerList() {
		return capacityErrorAnswerList;
	}

	public static void setCapacityErrorAnswerList(
			List<String> capacityErrorAnswerList) {
		StaticUtils.capacityErrorAnswerList = capacityErrorAnswerList;
	}

	public static void setPositionCapacityError(int position, String option) {
		capacityErrorAnswerList.set(position, option);
	}

	public static String getPositionCapacityError(int position) {
		return capacityErrorAnswerList.get(position);
	}

	public static List<String> getZhenTiAnswerList() {
		return zhenTiAnswerList;
	}

	public static void setZhenTiAnswerList(List<String> zhenTiAnswerList) {
		StaticUtils.zhenTiAnswerList = zhenTiAnswerList;
	}

	/**
	 * Same pattern as the other positional setters: overwrites slot position in the stored list.
	 */
	public static void setPositionZhenTi(int position, String option) {
		zhenTiAnswerList.set(position, option);
	}

	public static String getPositionZhenTi(int position) {
		return zhenTiAnswerList.get(position);
	}

	public static List<String> getKnowledgePointAnswerList() {
		return knowledgePointAnswerList;
	}

	public static void setKnowledgePointAnswerList(
			List<String> knowledgePointAnswerList) {
		StaticUtils.knowledgePointAnswerList = knowledgePointAnswerList;
	}

	public static void setPositionKnowledgePoint(int position, String option) {
		knowledgePointAnswerList.set(position, option);
	}

	public static String getPositionKnowledgePoint(int position) {
		return knowledgePointAnswerList.get(position);
	}

	public static List<String> getPhaseTestAnswerList() {
		return phaseTestAnswerList;
	}

	public static void setPhaseTestAnswerList(List<String> phaseTestAnswerList) {
		StaticUtils.phaseTestAnswerList = phaseTestAnswerList;
	}

	public static void setPositionPhaseTest(int position, String option) {
		phaseTestAnswerList.set(position, option);
	}

	public static String getPositionPhaseTest(int position) {
		return phaseTestAnswerList.get(position);
	}

	public static List<String> getAnswerList() {
		return answerList;
	}

	public static void setAnswerList(List<String> answerList) {
		StaticUtils.answerList = answerList;
	}

	public static void setPositionAnswerList(int position, String option) {
		answerList.set(position, option);
	}

	public static String getPositionAnswerList(int position) {
		return answerList.get(position);
	}

	/**
	 * Maps the paper type to its list through the getters, e.g. type 2 gives the phase-test list.
	 * Any type outside 1 to 7 falls through every branch and returns null. A known type also
	 * returns null if that mode's setter has not been called yet.
	 */
	public static List<String> getPaperTypeAnswer(int type) {
		List<String> list = null;
		if (type == 1) { // 知识点练习
			list = getKnowledgePointAnswerList();
		} else if (type == 2) { // 阶段考试
			list = getPhaseTestAnswerList();
		} else if (type == 3) { // 真题练习
			list = getZhenTiAnswerList();
		} else if (type == 4) { // 能力错题再练
			list = getCapacityErrorAnswerList();
		} else if (type == 5) { // 研讨自测
			list = getDiscussSelfTestAnswerList();
		} else if (type == 6) {
			list = getAnswerList();
		} else if (type == 7) { // 继续做题
			list = getContinuePracticeAnswerList();
		}
		return list;
	}
}
