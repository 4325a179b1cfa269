/*
 * Holds the server endpoint URLs for the app as public static strings. Each one is built once,
 * when the class loads, by joining a base host with a fixed path. The host comes from the yc.host
 * system property, or from a built-in default. The update-check address is the only one read from
 * its own property, yc.update, rather than from the host.
 */
package com.example.utils;

public class Address {

	/**
	 * Read from the yc.host system property when the class loads. The default ends in a slash and
	 * every path below starts with "webapp/" and no leading slash, so an override must also end in
	 * "/". The endpoint fields copy HOST when they are initialized, so assigning HOST later leaves
	 * them pointing at the old host.
	 */
	public static String HOST = System.getProperty("yc.host", "https://www.exam-app.example/");

	// 注册
	public static String register_url = HOST + "webapp/appregister";

	// 登录地址
	public static String login_url = HOST + "webapp/applogin";

	// 获取科目列表
	public static String subList_url = HOST + "webapp/allsubjectlist";

	// 组卷考试地址
	public static String zuJuanExam_url = HOST + "webapp/exam/getZujuanPaper";

	// 知识点练习地址
	public static String knowledgePoint_url = HOST
			+ "webapp/exam/queryPointList";

	// 知识点练习地址
	public static String knowledgePoint_PracticeUrl = HOST
			+ "webapp/exam/getRandomQuestionByPointIds";

	// 阶段测试
	public static String PhaseTestList_url = HOST
			+ "webapp/exam/queryPaperListByType";

	// 阶段测试
	public static String phaseTest_examUrl = HOST
			+ "webapp/exam/toExamPaper";

	// 能力错题再练
	public static String capacity_Error_url = HOST
			+ "webapp/exam/getRandomQuestion";

	// 研讨自测地址
	public static String diacussTest_url = HOST
			+ "webapp/exam/getQuestionTestPaper";
	/**
	 * Belongs with the self-test address above. It is the only endpoint here under the extra
	 * "webapp/exam/paper/" segment.
	 */
	public static String diacussTestNum_url = HOST
			+ "webapp/exam/paper/queryQuestionNum";

	// 提交试卷地址
	public static String submit_ExamPaper_url = HOST + "webapp/exam/addpaper";

	// 收藏试题
	public static String collect_url = HOST + "webapp/exam/toFavorite";
	// 取消收藏试题
	public static String cancelCollect_url = HOST + "webapp/exam/notFavorite";
	// 考试结果统计
	public static String practiceReport_url = HOST
			+ "webapp/exam/getExamPaperReport";
	// 上报更正地址
	public static String submitCorrection_url = HOST
			+ "webapp/exam/addQuestErrorCheck";

	// 练习历史
	public static String practiceHistory_url = HOST
			+ "webapp/exam/toExamPaperRecordList";

	// 意见反馈
	public static String feedBack_url = HOST + "webapp/appfreeback";

	// 查看解析/继续做题
	public static String lookParserOrContinuePractice = HOST
			+ "webapp/exam/toExamPaperRecord";

	// 错题练习
	public static String getErrorExercise_url = HOST + "webapp/exam/errqst";

	// 做题情况
	public static String practiceCondition_url = HOST
			+ "webapp/exam/queryPointAndQuestionRecordListByCusId";

	// 删除错题
	public static String removeErrorTi_url = HOST + "webapp/exam/delqst";

	// 查看解析
	public static String lookSingleParser_url = HOST
			+ "webapp/exam/qstanalysis";

	// 收藏/取消收藏练习错题
	public static String collectExercise_url = HOST + "webapp/exam/collectqst";

	// 获取个人信息
	public static String queryUserMessage_url = HOST + "webapp/getUserInfo";

	// 未完成试卷
	public static String unFinished_url = HOST
			+ "webapp/exam/recentlyNotFinishPaper";

	/**
	 * 学习百分比
	 */
	public static String examPercentage_url = HOST
			+ "webapp/getUserQstCountBySubId";

	// 提醒 获取每日时间
	public static String examTime_url = HOST + "webapp/getExamTime";

	// 设置每日时间
	public static String settingExamTime_url = HOST + "webapp/setExamTime";

	// 模块标签获取
	public static String moduleLabel_url = HOST + "webapp/getModuleTag";

	// 第三方登陆
	public static String thirdPartyLogin_url = HOST + "webapp/appLoginReturn";

	// 能力指数
	public static String abilityAssess_url = HOST
			+ "webapp/exam/competentAssessment";

	/**
	 * Built from HOST like the others, so it follows any yc.host override.
	 */
	public static String jpushMessage_url = HOST + "webapp/getPushMessage";

	// 检查版本地址
	public static String UPDATA_URL = System.getProperty("yc.update", "https://update.exam-app.example/android/v.txt");
	// 修改考试时间
	public static String modifyExam_url = HOST + "webapp/getExamTimeList/";
}
