/*
 * Exercises the practice modules opened from the main screen's grid and the exam screen they all
 * lead to. The modules are knowledge points (0), phase tests (1), past papers (2), error practice
 * (3), essay self-test (4) and composed mock exam (5). Each main() call registers a new user,
 * signs it in to subject 11 and starts MainActivity, leaving the id in the static userId for
 * direct server posts. The exam screen is driven through its pager pages, option lists and two
 * grids, and the stored answers are read back from StaticUtils. Report figures are read once
 * submit has waited for them.
 */
package com.example.ycexamination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.entity.PublicEntity;
import com.example.utils.StaticUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/** Jobs 6 to 11: knowledge points, papers, error practice, essays, composed exam, answering. */
public class PracticeTest extends AppTest {

	/**
	 * Set by main() and read by tests that post for the current user. Because it is shared static
	 * state, these tests cannot run in parallel.
	 */
	static int userId;

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper for about the given milliseconds of wall time (the exam timer is a real thread). */
	static void run(long ms) throws Exception {
		// Sleeping 50 ms between idles lets the timer thread post its ticks, which the next idle
		// then runs.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
		}
	}

	static MainActivity main() throws Exception {
		// The number is 13 followed by the nanosecond clock modulo 10^9, so each call gets a new
		// user. A small remainder gives a shorter number.
		userId = register("13" + (System.nanoTime() % 1000000000L));
		signIn(userId, 11, "宪法学");
		return start(MainActivity.class, null);
	}

	static void item(Activity a, int list, int i) {
		AdapterView<?> l = a.findViewById(list);
		// A row view built by the adapter is passed instead of an on-screen child, so rows not yet
		// laid out can still be clicked.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		idle();
	}

	static <T extends Activity> T module(int i, Class<T> type) throws Exception {
		MainActivity main = main();
		item(main, R.id.module_gridView, i);
		return next(main, type);
	}

	static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/webapp/" + path)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The knowledge-point screen with the child point at the flat row picked (group 0 or 1 open). */
	static Activity_Select_Topic topic(int group, int row) throws Exception {
		return pick(module(0, Activity_Select_Topic.class), group, row);
	}

	static Activity_Select_Topic pick(Activity_Select_Topic a, int group, int row) throws Exception {
		ExpandableListView l = a.findViewById(R.id.select_topic_list);
		// The points load from the server, and expanding a group before the adapter exists would
		// do nothing.
		waitFor(() -> l.getExpandableListAdapter() != null);
		l.expandGroup(group);
		idle();
		// row is a flat position that counts the open group's header; with group 0 open, row 1 is
		// its first child.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		return a;
	}

	static Activity_Begin_Exam exam(Activity from) throws Exception {
		// peek leaves the intent in place, and next then consumes it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Activity_Begin_Exam a = next(from, Activity_Begin_Exam.class);
		// The pager gets its adapter only once the questions have arrived.
		waitFor(() -> ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter() != null);
		return a;
	}

	/** Opens the paper in the row of the phase-test (module 1) or past-paper (module 2) list. */
	static Activity_Begin_Exam paper(int module, int row) throws Exception {
		Activity_Phase_Test list = module(module, Activity_Phase_Test.class);
		ListView l = list.findViewById(R.id.listView);
		waitFor(() -> l.getAdapter() != null);
		// A freshly built row view is used for the click, so the row need not be on screen.
		l.getAdapter().getView(row, null, l).findViewById(R.id.into_exam).performClick();
		return exam(list);
	}

	static ViewPager pager(Activity a) {
		return a.findViewById(R.id.viewPager);
	}

	static View page(Activity a, int i) {
		pager(a).setCurrentItem(i, false);
		idle();
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so each
		// page's fragment is found by that tag after moving to it.
		return ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
	}

	static void choose(Activity a, int i, int... options) {
		ListView l = page(a, i).findViewById(R.id.option_list);
		for (int o : options) {
			// Each option is clicked with an idle in between, so multi-choice answers build up one
			// by one.
			l.performItemClick(l.getChildAt(o), o, o);
			idle();
		}
	}

	static void essay(Activity a, int i, String text) {
		View p = page(a, i);
		((TextView) p.findViewById(R.id.editText)).setText(text);
		// The essay text counts only once its confirm button is pressed.
		p.findViewById(R.id.confirm).performClick();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Submits the exam and returns the report screen once its figures have arrived. */
	static Activity_Practice_Report submit(Activity_Begin_Exam a) throws Exception {
		// Lower-grid position 2 submits, and confirm accepts the dialog that follows.
		item(a, R.id.gridView_two, 2);
		confirm();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The exam screen finishes as it opens the report.
		assertTrue(a.isFinishing());
		Activity_Practice_Report r = next(a, Activity_Practice_Report.class);
		// The total is shown as /N once the report's figures have arrived.
		waitFor(() -> text(r, R.id.zong_num).startsWith("/"));
		return r;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The drawable shown on a button of the exam's upper grid (0 collect, 1 mark). */
	static int icon(Activity a, int i) {
		AdapterView<?> g = a.findViewById(R.id.gridView_one);
		ImageView v = g.getAdapter().getView(i, null, g).findViewById(R.id.imageView);
		// The resource id the background was inflated from tells the state apart, for example
		// collect versus collect_yes.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void knowledgePointStartsSetsSequentialPracticeAndDownloads() throws Exception {
		Activity_Select_Topic a = module(0, Activity_Select_Topic.class);
		// With no point chosen, the start button only toasts.
		click(a, R.id.come_15topic);
		assertEquals("请先选择考点", ShadowToast.getTextOfLatestToast());
		pick(a, 0, 1);
		assertEquals(2, ((ExpandableListView) a.findViewById(R.id.select_topic_list)).getExpandableListAdapter().getGroupCount());
		click(a, R.id.come_15topic);
		Activity_Begin_Exam set = exam(a);
		// The title shows position over count: this point has 6 questions.
		assertEquals("1/6", text(set, R.id.title));
		assertEquals(6, StaticUtils.getKnowledgePointAnswerList().size());

		// Flat row 2 in sequential order has 5 questions.
		a = topic(0, 2);
		click(a, R.id.order);
		Activity_Begin_Exam order = exam(a);
		assertEquals("1/5", text(order, R.id.title));

		a = topic(0, 1);
		click(a, R.id.down_cache);
		waitForToast("下载成功");
		assertTrue(context().getSharedPreferences("downLoad", 0).getString("downLoad", "").contains("我国现行宪法"));
		// A second download of the same point first asks whether to replace the existing one.
		click(a, R.id.down_cache);
		assertEquals("是否删除已有下载,下载新的试卷？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void pointThatNeedsPaymentIsRefused() throws Exception {
		// With group 1 open, flat row 3 is a point marked as needing payment.
		Activity_Select_Topic a = topic(1, 3);
		ExpandableListView l = a.findViewById(R.id.select_topic_list);
		assertEquals(View.VISIBLE, l.getAdapter().getView(3, null, l).findViewById(R.id.ispay_text).getVisibility());
		click(a, R.id.come_15topic);
		waitForToast("该考点需要购买后才能练习");
		ShadowToast.reset();
		click(a, R.id.order);
		waitForToast("该考点需要购买后才能练习");
		click(a, R.id.down_cache);
		waitForToast("您没有权限下载该试题");
		// Nothing was saved for offline use.
		assertEquals("", context().getSharedPreferences("downLoad", 0).getString("downLoad", ""));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void pastPapersListAndSaveForOffline() throws Exception {
		Activity_Phase_Test list = module(2, Activity_Phase_Test.class);
		ListView l = list.findViewById(R.id.listView);
		waitFor(() -> l.getAdapter() != null);
		// The first of the two past papers shows its name, level and time.
		assertEquals(2, l.getAdapter().getCount());
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("2025年4月宪法学真题", ((TextView) row.findViewById(R.id.topic_name)).getText());
		assertEquals("中等", ((TextView) row.findViewById(R.id.topic_level)).getText());
		assertEquals("150分钟", ((TextView) row.findViewById(R.id.topic_time)).getText());
		row.findViewById(R.id.down_load).performClick();
		waitFor(() -> context().getSharedPreferences("downLoad", 0).getString("downLoad", "").contains("宪法学真题"));
		row.findViewById(R.id.into_exam).performClick();
		Activity_Begin_Exam exam = exam(list);
		assertEquals("1/8", text(exam, R.id.title));
	}

	@Test
	public void phaseTestPagingStopsAtTheLastPage() throws Exception {
		Activity_Phase_Test list = module(1, Activity_Phase_Test.class);
		ListView l = list.findViewById(R.id.listView);
		PullToRefreshScrollView refresh = list.findViewById(R.id.refreshScrollView);
		// The first page has 10 rows. Pulling up adds an 11th and, with no further page, limits
		// the list to pulling from the start. Pulling down reloads page one and allows both
		// directions again.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 10);
		assertEquals(Mode.BOTH, refresh.getMode());
		list.onPullUpToRefresh(refresh);
		waitFor(() -> l.getAdapter().getCount() == 11);
		assertEquals(Mode.PULL_FROM_START, refresh.getMode());
		list.onPullDownToRefresh(refresh);
		waitFor(() -> l.getAdapter().getCount() == 10);
		assertEquals(Mode.BOTH, refresh.getMode());
	}

	@Test
	public void phaseTestPageThatFailedIsAskedForAgain() throws Throwable {
		Activity_Phase_Test list = module(1, Activity_Phase_Test.class);
		ListView l = list.findViewById(R.id.listView);
		PullToRefreshScrollView refresh = list.findViewById(R.id.refreshScrollView);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 10);
		// The failed page must not count as loaded, so the next pull asks for it again and gets
		// the 11th row.
		failing("PhaseTestList_url", () -> {
			list.onPullUpToRefresh(refresh);
			answered(list);
		});
		list.onPullUpToRefresh(refresh);
		waitFor(() -> l.getAdapter().getCount() == 11);
	}

	@Test
	public void smartErrorPracticeStartsFromErrorQuestions() throws Exception {
		Activity_Capacity_Error a = module(3, Activity_Capacity_Error.class);
		item(a, R.id.listView, 0);
		// With no error questions yet, the tap only toasts.
		waitForToast("暂无错题");
		// Two answers for this user, on questions 7 and 1, which give the error practice its two
		// questions.
		post("exam/addpaper", "cusId=" + userId + "&subId=11&optype=0&paperRecord.type=1"
				+ "&record[0].qstIdsLite=7&record[0].userAnswer=A&record[1].qstIdsLite=1&record[1].userAnswer=A");
		item(a, R.id.listView, 0);
		Activity_Begin_Exam exam = exam(a);
		assertEquals(4, exam.getIntent().getIntExtra("examType", 0));
		assertEquals("1/2", text(exam, R.id.title));
		choose(exam, 0, 3);
		// One entry per question, with the unanswered second question stored as empty.
		assertEquals(Arrays.asList("D", ""), StaticUtils.getCapacityErrorAnswerList());
	}

	/** The shown dialog holding the view; the exam-date dialog may open after it, when the main screen's answer arrives. */
	static Dialog dialogWith(int id) {
		return ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(id) != null).findFirst().orElse(null);
	}

	@Test
	public void essaySelfTestAsksForACountThenStarts() throws Exception {
		MainActivity main = main();
		item(main, R.id.module_gridView, 4);
		// This dialog may open after the exam-date dialog, so it is found by its view rather than
		// as the latest dialog.
		waitFor(() -> dialogWith(R.id.diacuss_num) != null);
		Dialog d = dialogWith(R.id.diacuss_num);
		assertEquals("论述题自测-共(2)道", ((TextView) d.findViewById(R.id.diacuss_num)).getText());
		d.findViewById(R.id.start_answer).performClick();
		// Starting without a count chosen only toasts.
		assertEquals("请选择题数", ShadowToast.getTextOfLatestToast());
		((RadioButton) d.findViewById(R.id.rb1)).setChecked(true);
		d.findViewById(R.id.start_answer).performClick();
		Activity_Begin_Exam exam = exam(main);
		assertEquals(5, exam.getIntent().getIntExtra("examType", 0));
		assertEquals("1/1", text(exam, R.id.title));
		essay(exam, 0, "根本法");
		assertEquals(Arrays.asList("根本法"), StaticUtils.getDiscussSelfTestAnswerList());
	}

	@Test
	public void composedMockExamAsksForDifficultyAndSourceThenStarts() throws Exception {
		MainActivity main = main();
		item(main, R.id.module_gridView, 5);
		Dialog d = dialogWith(R.id.cb1);
		d.findViewById(R.id.start_answer).performClick();
		// Each missing choice gets its own toast, difficulty first and then source; cb1 supplies a
		// source.
		assertEquals("请选择难度", ShadowToast.getTextOfLatestToast());
		((RadioButton) d.findViewById(R.id.rb1)).setChecked(true);
		d.findViewById(R.id.start_answer).performClick();
		assertEquals("请选择试卷来源", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.cb1).performClick();
		d.findViewById(R.id.start_answer).performClick();
		Activity_Begin_Exam exam = exam(main);
		assertEquals(6, exam.getIntent().getIntExtra("examType", 0));
		assertEquals("1/7", text(exam, R.id.title));
	}

	@Test
	public void practiceTakesEachTypeJoinsMultiChoiceInOptionOrderAndSubmits() throws Exception {
		Activity_Select_Topic a = topic(0, 1);
		click(a, R.id.come_15topic);
		Activity_Begin_Exam exam = exam(a);
		// A single choice on page 0 moves the pager on to page 1.
		choose(exam, 0, 3);
		assertEquals(1, pager(exam).getCurrentItem());
		// Options clicked C then A are stored as A,C, joined in option order.
		choose(exam, 1, 2, 0);
		assertEquals("A,C", StaticUtils.getPositionKnowledgePoint(1));
		choose(exam, 2, 0);
		choose(exam, 3, 1, 0);
		choose(exam, 1, 1); // page 1 is built again and adds B to A,C
		assertEquals(1, pager(exam).getCurrentItem());
		essay(exam, 4, "根本法");
		// Six questions, one entry per page, with the last left empty.
		assertEquals(Arrays.asList("D", "A,B,C", "A", "A,B", "根本法", ""), StaticUtils.getKnowledgePointAnswerList());
		Activity_Practice_Report r = submit(exam);
		// 4 of the 6 are right.
		assertEquals("4道", text(r, R.id.right_num));
		assertEquals("/6道", text(r, R.id.zong_num));
	}

	@Test
	public void paperAnswersCountAcrossSectionsOneRecordEach() throws Exception {
		Activity_Begin_Exam exam = paper(2, 0);
		choose(exam, 0, 3);
		// Answering page 5 moves the pager on to page 6.
		choose(exam, 5, 1);
		assertEquals(6, pager(exam).getCurrentItem());
		// Options clicked C, B, A on page 3 are joined as A,B,C.
		choose(exam, 3, 2, 1, 0);
		essay(exam, 7, "根本法");
		// Eight questions across the sections, with one entry per page.
		assertEquals(Arrays.asList("D", "", "", "A,B,C", "", "B", "", "根本法"), StaticUtils.getZhenTiAnswerList());
		Activity_Practice_Report r = submit(exam);
		assertEquals("4道", text(r, R.id.right_num));
		assertEquals("/8道", text(r, R.id.zong_num));
	}

	@Test
	public void answerCardShowsAnsweredAndMarkedAndJumps() throws Exception {
		Activity_Begin_Exam exam = paper(1, 0);
		// Lower-grid position 3 shows the upper grid's layout.
		item(exam, R.id.gridView_two, 3);
		assertEquals(View.VISIBLE, exam.findViewById(R.id.layout_one).getVisibility());
		// Marking the current question turns its icon to marker_yes. Answering moves to the next
		// question, which shows the unmarked icon.
		item(exam, R.id.gridView_one, 1);
		assertEquals(R.drawable.marker_yes, icon(exam, 1));
		choose(exam, 0, 0);
		assertEquals(R.drawable.marker, icon(exam, 1));
		item(exam, R.id.gridView_two, 1);
		Dialog card = ShadowDialog.getLatestDialog();
		AdapterView<?> g = card.findViewById(R.id.answer_gridView);
		View first = g.getAdapter().getView(0, null, g), second = g.getAdapter().getView(1, null, g);
		// The card has one cell for each of the paper's 4 questions; the first has a red
		// background and the second a transparent one.
		assertEquals(4, g.getAdapter().getCount());
		assertTrue(color(first.findViewById(R.id.answer_dian)) != color(second.findViewById(R.id.answer_dian)));
		assertEquals(exam.getResources().getColor(R.color.color_red), color(first));
		assertEquals(exam.getResources().getColor(R.color.color_transparency), color(second));
		// Clicking the card with position 3 jumps the pager to 3 and closes the card.
		g.performItemClick(second, 3, 3);
		assertEquals(3, pager(exam).getCurrentItem());
		assertFalse(card.isShowing());
		pager(exam).setCurrentItem(0);
		// Back on question 0 its mark still shows, so marks are kept per question.
		assertEquals(R.drawable.marker_yes, icon(exam, 1));
	}

	static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void pauseStopsTheCountAndResumeContinuesIt() throws Exception {
		Activity_Begin_Exam exam = paper(1, 0);
		// Lower-grid position 0 pauses, and its label then reads 开始.
		item(exam, R.id.gridView_two, 0);
		AdapterView<?> g = exam.findViewById(R.id.gridView_two);
		assertEquals("开始", ((TextView) g.getAdapter().getView(0, null, g).findViewById(R.id.textView)).getText());
		// Four real seconds pass while paused, and they must not be counted.
		run(4000);
		item(exam, R.id.gridView_two, 0);
		assertEquals("暂停", ((TextView) g.getAdapter().getView(0, null, g).findViewById(R.id.textView)).getText());
		run(2500);
		// about 2.5 s counted, give or take the first tick; without the pause it would be 6 or more
		int seconds = Integer.parseInt(text(submit(exam), R.id.answer_time).replace("秒", ""));
		// The range 1 to 4 allows for the first tick around the 2.5 seconds counted.
		assertTrue("counted " + seconds, seconds >= 1 && seconds <= 4);
	}

	@Test
	public void collectUncollectAndReportAnErrorUseTheQuestionId() throws Exception {
		Activity_Begin_Exam exam = paper(1, 0);
		// In this paper, question index 2 has id 3, which the collect list must then return.
		pager(exam).setCurrentItem(2);
		idle();
		item(exam, R.id.gridView_one, 0);
		// The icon switches only once the server's answer arrives.
		waitFor(() -> icon(exam, 0) == R.drawable.collect_yes);
		String list = "cusId=" + userId + "&subId=11&page.currentPage=1";
		assertEquals(3, post("exam/collectqst", list).getJSONObject("entity").getJSONArray("queryQuestionList")
				.getJSONObject(0).getIntValue("id"));
		item(exam, R.id.gridView_one, 0);
		waitFor(() -> icon(exam, 0) == R.drawable.collect);
		// After uncollecting, the list has no questions.
		assertNull(post("exam/collectqst", list).getJSONObject("entity").get("queryQuestionList"));

		// Upper-grid position 2 opens the error report for the question.
		item(exam, R.id.gridView_one, 2);
		Activity_Error_Correction report = next(exam, Activity_Error_Correction.class);
		((TextView) report.findViewById(R.id.editText)).setText("答案有误");
		click(report, R.id.submit_feedback);
		waitForToast("提交成功");
		assertTrue(report.isFinishing());
	}

	@Test
	public void answeringGoesOnInTheScreenTheSystemBuildsAgain() throws Exception {
		Activity_Select_Topic a = topic(0, 1);
		click(a, R.id.come_15topic);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		ActivityController<Activity_Begin_Exam> c = Robolectric
				.buildActivity(Activity_Begin_Exam.class, shadowOf(a).getNextStartedActivity()).setup();
		// recreate rebuilds the activity as after a configuration change. Answering on the new
		// instance is still stored for question 0 and still advances.
		c.recreate();
		choose(c.get(), 0, 3);
		assertEquals("D", StaticUtils.getPositionKnowledgePoint(0));
		assertEquals(1, pager(c.get()).getCurrentItem());
	}

	static Intent examIntent(int examType, String entity) {
		// Builds the intent the exam screen reads: exam type, subject 11 and the answer parsed as
		// a PublicEntity.
		return new Intent().putExtra("examType", examType).putExtra("subId", 11)
				.putExtra("entity", JSON.parseObject(entity, PublicEntity.class));
	}

	static Set<Thread> timers() {
		// java.util.Timer names its threads Timer- followed by a number, so this picks up every
		// such timer in the process.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
				.collect(Collectors.toSet());
	}

	@Test
	public void anAnswerWithoutQuestionsOpensAnEmptyExamWhoseTimerStopsOnLeaving() throws Exception {
		Set<Thread> before = timers();
		ActivityController<Activity_Begin_Exam> c = Robolectric
				.buildActivity(Activity_Begin_Exam.class, examIntent(6, "{'success':true,'entity':{'msg':'is_ok'}}")).setup();
		assertNull(pager(c.get()).getAdapter());
		Set<Thread> timer = timers();
		// Subtracting the timers that existed before leaves only the one this screen started.
		timer.removeAll(before);
		assertEquals(1, timer.size());
		c.pause().stop().destroy();
		// After destroy, the screen's timer thread must end.
		waitFor(() -> !timer.iterator().next().isAlive());
	}

	@Test
	public void aChoiceQuestionInAnEssaySelfTestShowsItsOptions() throws Exception {
		Activity_Begin_Exam a = start(Activity_Begin_Exam.class, examIntent(5, "{'success':true,'entity':{'queryQuestionList':"
				+ "[{'id':1,'qstType':1,'qstContent':'Q','options':[{'optOrder':'A','optContent':'a'},{'optOrder':'B','optContent':'b'}]}]}}"));
		ListView l = page(a, 0).findViewById(R.id.option_list);
		// Type 5 is the essay self-test, yet a choice question in it still lists its options; row
		// 1 shows B.
		assertEquals("B", ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.option_text)).getText());
	}

	@Test
	public void saveForNextTimeKeepsAnUnfinishedRecord() throws Exception {
		Activity_Begin_Exam exam = paper(1, 0);
		choose(exam, 0, 0);
		// Upper-grid position 3 saves for next time after confirmation, and the screen finishes
		// without opening a report.
		item(exam, R.id.gridView_one, 3);
		confirm();
		waitFor(exam::isFinishing);
		assertNull(shadowOf(exam).getNextStartedActivity());
		JSONObject last = post("exam/recentlyNotFinishPaper", "cusId=" + userId + "&subId=11")
				.getJSONObject("entity").getJSONObject("recentlyNotFinishPaper");
		assertEquals("阶段测试（一）", last.getString("paperName"));
		// The server keeps the unfinished record with the paper's name and its 4 questions.
		assertEquals(4, last.getIntValue("qstCount"));
	}
}
