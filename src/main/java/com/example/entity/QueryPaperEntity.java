/*
 * Holds one record of paper or question results as plain fields, each reached through a get/set
 * pair that stores or returns the value unchanged. No method checks ranges or links one field to
 * another, and nothing runs in the class beyond those pairs, so every value is exactly what the
 * last setter call gave.
 */
package com.example.entity;

import java.io.Serializable;

/**
 * Serializable with only int, float and String fields, so an instance can go into a Bundle with no
 * extra code, for example through BaseFragment.keep().
 */
public class QueryPaperEntity implements Serializable{
	/**
	 * A fixed version id lets a serialized instance be read back as long as the fields stay
	 * compatible; without it the id is computed from the class shape, and any change to that shape
	 * breaks reading.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Held as text; no date parsing happens here, so its format is whatever the setter was given.
	 */
	private String addTime;
	private String fmtTestTime;
	
	/**
	 * The fmt strings are stored apart from accuracy and testTime; setting one never updates the
	 * other, so callers set both.
	 */
	private String fmtAccuracy;
	private int questionStatus;
	private int sumUserScore;
	private int testTime;
	private String paperName;

	private int status;
	private int type;
	private int subjectId;
	/**
	 * userScore and accuracy are float while every other score or count is int, so fractional
	 * values survive only in these two.
	 */
	private float userScore;
	private int paperType;
	
	/**
	 * Unset int fields read as 0 and unset Strings as null, so a 0 can't be told apart from a
	 * value that was never set.
	 */
	private int id;
	private int score;

	private int epId;
	
	private int subjectiveScore;
	private int objectiveScore;
	
	private int state;
	private int cusId;
	
	private int qstId;
	private int qstrdScore;
	
	private int qstCount;
	private int num;
	
	private int replyTime;
	private float accuracy;
	private int correctNum;
	
	
	
	
	/**
	 * Like every accessor below, these take any value, negatives included, with no check.
	 */
	public int getPaperType() {
		return paperType;
	}
	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}
	public int getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	
	public float getUserScore() {
		return userScore;
	}
	public void setUserScore(float userScore) {
		this.userScore = userScore;
	}
	public float getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	public int getCusId() {
		return cusId;
	}
	public void setCusId(int cusId) {
		this.cusId = cusId;
	}
	
	
	public int getEpId() {
		return epId;
	}
	public void setEpId(int epId) {
		this.epId = epId;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public int getTestTime() {
		return testTime;
	}
	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}
	public int getQstCount() {
		return qstCount;
	}
	public void setQstCount(int qstCount) {
		this.qstCount = qstCount;
	}
	public int getCorrectNum() {
		return correctNum;
	}
	public void setCorrectNum(int correctNum) {
		this.correctNum = correctNum;
	}
	public int getQuestionStatus() {
		return questionStatus;
	}
	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public int getSumUserScore() {
		return sumUserScore;
	}
	public void setSumUserScore(int sumUserScore) {
		this.sumUserScore = sumUserScore;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getFmtAccuracy() {
		return fmtAccuracy;
	}
	public void setFmtAccuracy(String fmtAccuracy) {
		this.fmtAccuracy = fmtAccuracy;
	}
	public String getFmtTestTime() {
		return fmtTestTime;
	}
	public void setFmtTestTime(String fmtTestTime) {
		this.fmtTestTime = fmtTestTime;
	}
	public int getSubjectiveScore() {
		return subjectiveScore;
	}
	public void setSubjectiveScore(int subjectiveScore) {
		this.subjectiveScore = subjectiveScore;
	}
	public int getObjectiveScore() {
		return objectiveScore;
	}
	public void setObjectiveScore(int objectiveScore) {
		this.objectiveScore = objectiveScore;
	}
	public int getQstId() {
		return qstId;
	}
	public void setQstId(int qstId) {
		this.qstId = qstId;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getQstrdScore() {
		return qstrdScore;
	}
	public void setQstrdScore(int qstrdScore) {
		this.qstrdScore = qstrdScore;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
}
