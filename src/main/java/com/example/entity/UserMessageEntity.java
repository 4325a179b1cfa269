/*
 * Gathers every field that any request can return into one flat bean, grouped by use: account
 * details, result text, practice and paper data, home-screen data and ability statistics. Only the
 * fields present in a given answer are filled, so a reader must know which request produced the
 * object. Numbers stay 0 and objects stay null otherwise, which callers cannot tell apart from a
 * real 0. cusDateRecord nests this same class, so one answer can carry a second record.
 */
package com.example.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The "entity" of a server answer. Each request fills only the fields it sends and leaves
 * the rest null or 0.
 */
public class UserMessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	// 用户信息
	private int id;
	private String name;
	private String email;
	private String mobile;
	/**
	 * Kept as a raw string; nothing here parses it.
	 */
	private String createdate;
	// 请求结果，"is_ok" 表示成功
	private String msg;
	/**
	 * A second text field, separate from msg. The "is_ok" success marker is defined on msg only.
	 */
	private String message;
	// 练习与试卷
	private String paperTitle;
	/**
	 * An int, 0 when the answer has no test time.
	 */
	private int testTime;
	/**
	 * Paging for list answers; null when the answer is not paged.
	 */
	private PageEntity page;
	/**
	 * Root nodes of a point tree; deeper levels sit in each PointEntity's examPointSon.
	 */
	private List<PointEntity> pointList;
	private List<PaperEntity> paperList;
	private PaperEntity paper;
	/**
	 * A paper split into sections; each section lists its questions as QstMiddleEntity.
	 */
	private List<PaperMiddleEntity> paperMiddleList;
	/**
	 * queryQuestionList and errorQuestionList hold the same question type and are filled by
	 * different requests.
	 */
	private List<QueryQuestionEntity> queryQuestionList;
	private List<QueryQuestionEntity> errorQuestionList;
	/**
	 * A single question, used where an answer returns one question instead of a list.
	 */
	private QueryQuestionEntity queryQuestion;
	/**
	 * paperRecord, queryPaperRecordList and recentlyNotFinishPaper share the type
	 * QueryPaperEntity: one record, a list of records and one more record.
	 */
	private QueryPaperEntity paperRecord;
	private List<QueryPaperEntity> queryPaperRecordList;
	private QueryPaperEntity recentlyNotFinishPaper;
	// 首页
	private int remainingDay;
	/**
	 * The list TimeAdapter shows on the main screen; each SubEntity supplies its examTime.
	 */
	private List<SubEntity> chineseDateList;
	/**
	 * Kept as one string; nothing here splits or parses it.
	 */
	private String moduleInformation;
	// 能力评估
	private double prediction;
	private double rankRate;
	private int studyDays;
	private int allTime;
	/**
	 * A nested instance of this class, null when absent, so it needs a null check before any
	 * getter.
	 */
	private UserMessageEntity cusDateRecord;
	/**
	 * qstNum and rightQstNum are ints. Dividing rightQstNum by qstNum needs a guard for the case
	 * of 0 questions.
	 */
	private int qstNum;
	private int rightQstNum;
	private double qstNumRate;
	private double rightRate;
	/**
	 * A String, unlike the double rates above, so it can only be shown as received.
	 */
	private String scoreRate;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPaperTitle() {
		return paperTitle;
	}
	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}
	public int getTestTime() {
		return testTime;
	}
	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}
	public PageEntity getPage() {
		return page;
	}
	public void setPage(PageEntity page) {
		this.page = page;
	}
	public List<PointEntity> getPointList() {
		return pointList;
	}
	public void setPointList(List<PointEntity> pointList) {
		this.pointList = pointList;
	}
	public List<PaperEntity> getPaperList() {
		return paperList;
	}
	public void setPaperList(List<PaperEntity> paperList) {
		this.paperList = paperList;
	}
	public PaperEntity getPaper() {
		return paper;
	}
	public void setPaper(PaperEntity paper) {
		this.paper = paper;
	}
	public List<PaperMiddleEntity> getPaperMiddleList() {
		return paperMiddleList;
	}
	public void setPaperMiddleList(List<PaperMiddleEntity> paperMiddleList) {
		this.paperMiddleList = paperMiddleList;
	}
	public List<QueryQuestionEntity> getQueryQuestionList() {
		return queryQuestionList;
	}
	public void setQueryQuestionList(List<QueryQuestionEntity> queryQuestionList) {
		this.queryQuestionList = queryQuestionList;
	}
	public List<QueryQuestionEntity> getErrorQuestionList() {
		return errorQuestionList;
	}
	public void setErrorQuestionList(List<QueryQuestionEntity> errorQuestionList) {
		this.errorQuestionList = errorQuestionList;
	}
	public QueryQuestionEntity getQueryQuestion() {
		return queryQuestion;
	}
	public void setQueryQuestion(QueryQuestionEntity queryQuestion) {
		this.queryQuestion = queryQuestion;
	}
	public QueryPaperEntity getPaperRecord() {
		return paperRecord;
	}
	public void setPaperRecord(QueryPaperEntity paperRecord) {
		this.paperRecord = paperRecord;
	}
	public List<QueryPaperEntity> getQueryPaperRecordList() {
		return queryPaperRecordList;
	}
	public void setQueryPaperRecordList(List<QueryPaperEntity> queryPaperRecordList) {
		this.queryPaperRecordList = queryPaperRecordList;
	}
	public QueryPaperEntity getRecentlyNotFinishPaper() {
		return recentlyNotFinishPaper;
	}
	public void setRecentlyNotFinishPaper(QueryPaperEntity recentlyNotFinishPaper) {
		this.recentlyNotFinishPaper = recentlyNotFinishPaper;
	}
	public int getRemainingDay() {
		return remainingDay;
	}
	public void setRemainingDay(int remainingDay) {
		this.remainingDay = remainingDay;
	}
	public List<SubEntity> getChineseDateList() {
		return chineseDateList;
	}
	public void setChineseDateList(List<SubEntity> chineseDateList) {
		this.chineseDateList = chineseDateList;
	}
	public String getModuleInformation() {
		return moduleInformation;
	}
	public void setModuleInformation(String moduleInformation) {
		this.moduleInformation = moduleInformation;
	}
	public double getPrediction() {
		return prediction;
	}
	public void setPrediction(double prediction) {
		this.prediction = prediction;
	}
	public double getRankRate() {
		return rankRate;
	}
	public void setRankRate(double rankRate) {
		this.rankRate = rankRate;
	}
	public int getStudyDays() {
		return studyDays;
	}
	public void setStudyDays(int studyDays) {
		this.studyDays = studyDays;
	}
	public int getAllTime() {
		return allTime;
	}
	public void setAllTime(int allTime) {
		this.allTime = allTime;
	}
	public UserMessageEntity getCusDateRecord() {
		return cusDateRecord;
	}
	public void setCusDateRecord(UserMessageEntity cusDateRecord) {
		this.cusDateRecord = cusDateRecord;
	}
	public int getQstNum() {
		return qstNum;
	}
	public void setQstNum(int qstNum) {
		this.qstNum = qstNum;
	}
	public int getRightQstNum() {
		return rightQstNum;
	}
	public void setRightQstNum(int rightQstNum) {
		this.rightQstNum = rightQstNum;
	}
	public double getQstNumRate() {
		return qstNumRate;
	}
	public void setQstNumRate(double qstNumRate) {
		this.qstNumRate = qstNumRate;
	}
	public double getRightRate() {
		return rightRate;
	}
	public void setRightRate(double rightRate) {
		this.rightRate = rightRate;
	}
	public String getScoreRate() {
		return scoreRate;
	}
	public void setScoreRate(String scoreRate) {
		this.scoreRate = scoreRate;
	}
}
