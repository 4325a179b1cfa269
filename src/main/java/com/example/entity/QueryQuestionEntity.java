/*
 * Holds one question: its content, options, correct answer and analysis, the user's own answer,
 * and favourite and error-list data. The same class serves every answer that returns questions,
 * and each answer fills only its own fields.
 */
package com.example.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A question in a practice, an error or collected list, or one question's analysis.
 * qstType: 1 single, 2 multiple, 3 true/false, 4 indefinite, 6 essay.
 */
public class QueryQuestionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int qstType;
	private String qstContent;
	private List<OptionEntity> options;
	/**
	 * options and optionList are separate fields, and nothing here copies one into the other, so a
	 * reader must check the one its request fills.
	 */
	private List<OptionEntity> optionList;
	// 正确答案
	private String isAsr;
	private String qstAnalyze;
	private int pointId;
	// 0 表示未收藏
	private int favoritesId;
	/**
	 * PaserAnswerAdapter marks a non-essay green only when this equals isAsr exactly: "AB" against
	 * "AB" matches, while null or a differently ordered answer does not.
	 */
	private String userAnswer;
	/**
	 * favTime and updateTime are kept as raw strings; nothing here parses them.
	 */
	private String favTime;
	private String updateTime;
	/**
	 * An int, so it stays 0 when the answer omits it.
	 */
	private int errorQuestionId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public List<OptionEntity> getOptions() {
		return options;
	}
	public void setOptions(List<OptionEntity> options) {
		this.options = options;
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
	public String getFavTime() {
		return favTime;
	}
	public void setFavTime(String favTime) {
		this.favTime = favTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public int getErrorQuestionId() {
		return errorQuestionId;
	}
	public void setErrorQuestionId(int errorQuestionId) {
		this.errorQuestionId = errorQuestionId;
	}
}
