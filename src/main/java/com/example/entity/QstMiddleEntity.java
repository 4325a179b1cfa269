/*
 * Carries one question placed in a paper section. It has the same qstType, isAsr and userAnswer
 * properties as QueryQuestionEntity, which is what lets PaserAnswerAdapter read both through
 * fastjson by property name. Renaming those getters breaks that lookup with no compile error.
 */
package com.example.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A question in a paper section: qstId is the question, id and paperMiddleId its place in
 * the paper.
 */
public class QstMiddleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int qstId;
	private int paperMiddleId;
	private int qstType;
	private String qstContent;
	private List<OptionEntity> optionList;
	/**
	 * Compared with userAnswer by exact string equality in PaserAnswerAdapter, so both must use
	 * the same letters in the same order.
	 */
	private String isAsr;
	private String qstAnalyze;
	private int pointId;
	/**
	 * An int, so it stays 0 when the answer omits it.
	 */
	private int favoritesId;
	/**
	 * Read by PaserAnswerAdapter. A null or empty value counts as unanswered for an essay and as
	 * wrong for any other type.
	 */
	private String userAnswer;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getQstId() {
		return qstId;
	}
	public void setQstId(int qstId) {
		this.qstId = qstId;
	}
	public int getPaperMiddleId() {
		return paperMiddleId;
	}
	public void setPaperMiddleId(int paperMiddleId) {
		this.paperMiddleId = paperMiddleId;
	}
	public int getQstType() {
		return qstType;
	}
	public void setQstType(int qstType) {
		this.qstType = qstType;
	}
	public String getQstContent() {
		return qstContent;
	}
	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}
	public List<OptionEntity> getOptionList() {
		return optionList;
	}
	public void setOptionList(List<OptionEntity> optionList) {
		this.optionList = optionList;
	}
	public String getIsAsr() {
		return isAsr;
	}
	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}
	public String getQstAnalyze() {
		return qstAnalyze;
	}
	public void setQstAnalyze(String qstAnalyze) {
		this.qstAnalyze = qstAnalyze;
	}
	public int getPointId() {
		return pointId;
	}
	public void setPointId(int pointId) {
		this.pointId = pointId;
	}
	public int getFavoritesId() {
		return favoritesId;
	}
	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}
	public String getUserAnswer() {
		return userAnswer;
	}
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
}
