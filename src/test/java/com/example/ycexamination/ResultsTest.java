/*
 * Robolectric tests that drive the practice report, continuing a saved paper, the analysis screen,
 * the study record tabs and the ability assessment against a local server. Each test registers a
 * fresh user through user(), then builds a paper either through the UI (practice() or paper(),
 * then pick() and end()) or by posting forms straight to the server (submit(), post()). It then
 * opens the screen under test and compares joined text strings, so one assertion covers several
 * fields. Screens load asynchronously, so the helpers wait for a condition or idle the main looper
 * before reading views. StaticUtils holds the continued answer list, which tests read right after
 * a paper is reopened.
 */
package com.example.ycexamination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.adapter.PracticeConditionAdapter;
import com.example.entity.SubAllEntity;
import com.example.fragment.Fragment_Error_Exercise;
import com.example.fragment.Fragment_Practice_History;
import com.example.utils.StaticUtils;
import com.example.view.ChartView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/** Jobs 12 to 16: the report, continuing, the analysis, the study record, the ability assessment. */
public class ResultsTest extends AppTest {

	/**
	 * Static, so the count carries over between tests and every registration gets a distinct phone
	 * number: the first call gives 1000 + 1, so "13900001001".
	 */
	private static int users;

	/**
	 * Signs in with subject 11, the same subId that practice(), submit() and the server queries
	 * use, so all records land under one subject.
	 */
	private static int user() throws Exception {
		int id = register("1390000" + (1000 + ++users));
		signIn(id, 11, "宪法学");
		return id;
	}

	/**
	 * Runs every task queued on the main looper, so clicks, page changes and posted UI updates
	 * have taken effect before a view is read.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes either an Activity or a View, because both have findViewById but share no common type;
	 * the cast fails if the id is not a TextView.
	 */
	private static String text(Object in, int id) {
		return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id)))
				.getText().toString();
	}

	/**
	 * Assumes the pager's adapter is one of the two support adapter kinds; any other kind fails
	 * the cast.
	 */
	private static Fragment fragment(ViewPager pager, int i) {
		Object p = pager.getAdapter();
		return p instanceof FragmentPagerAdapter ? ((FragmentPagerAdapter) p).getItem(i)
				: ((FragmentStatePagerAdapter) p).getItem(i);
	}

	/** Turns the answering or analysis pager to page i and returns its view. */
	private static View page(Activity a, int i) {
		// Jumps without smooth scrolling and idles, so the fragment for page i has a view by the
		// time getView is called.
		ViewPager pager = a.findViewById(R.id.viewPager);
		pager.setCurrentItem(i, false);
		idle();
		return fragment(pager, i).getView();
	}

	/**
	 * Option indices count from 0 (0 is A, 2 is C), and each is clicked in order, so pick(a, 1, 0,
	 * 2) answers A,C on page 1. Clicking an option that is already chosen takes it away again (see
	 * the continuing tests).
	 */
	private static void pick(Activity a, int i, int... options) {
		ListView l = page(a, i).findViewById(R.id.option_list);
		for (int o : options) {
			l.performItemClick(l.getChildAt(o), o, o);
		}
		idle();
	}

	/**
	 * getChildAt(i) only returns rows that are laid out, so i must be a visible cell; the looper
	 * is idled so the click's result shows.
	 */
	private static void item(View list, int i) {
		((AdapterView<?>) list).performItemClick(((AdapterView<?>) list).getChildAt(i), i, i);
		idle();
	}

	/**
	 * Rows come from an asynchronous load, so this waits until row i exists rather than reading an
	 * empty list.
	 */
	private static View row(View list, int i) throws Exception {
		waitFor(() -> ((ListView) list).getChildCount() > i);
		return ((ListView) list).getChildAt(i);
	}

	/**
	 * The pager gets its adapter once the questions have arrived, so returning earlier would leave
	 * page() with nothing to page through.
	 */
	private static <T extends Activity> T loaded(T a) throws Exception {
		waitFor(() -> ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter() != null);
		return a;
	}

	/** Sequential practice of point 102 as the knowledge-point screen starts it: single D, multiple A,B,C,
	 * true/false B, indefinite A,B, essay, single A. */
	private static Activity_Begin_Exam practice() throws Exception {
		// subId 11 matches the subject user() signs in with; the other extras select point 102 in
		// the order the javadoc lists.
		return loaded(start(Activity_Begin_Exam.class, new Intent().putExtra("examType", 1).putExtra("subId", 11)
				.putExtra("type", "shunxu").putExtra("childId", 102)));
	}

	/** 阶段测试（二） from the phase test list: single A, single C | multiple A,B,C, multiple A,B,C,D. */
	private static Activity_Begin_Exam paper() throws Exception {
		// Row 1 of the phase test list is the second paper; the test waits until the tap has
		// actually queued an activity before taking it.
		Activity_Phase_Test t = start(Activity_Phase_Test.class, new Intent().putExtra("type", 2));
		row(t.findViewById(R.id.listView), 1).findViewById(R.id.into_exam).performClick();
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		return loaded(next(t, Activity_Begin_Exam.class));
	}

	/** Submits (or saves for next time) and confirms; returns the screen's next intent. */
	private static Intent end(Activity_Begin_Exam a, boolean submit) throws Exception {
		// Submitting is cell 2 of the lower grid and saving is cell 3 of the upper grid; both ask
		// for confirmation. getNextStartedActivity consumes the queued intent, so a second call
		// would not return it again.
		item(a.findViewById(submit ? R.id.gridView_two : R.id.gridView_one), submit ? 2 : 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		return shadowOf(a).getNextStartedActivity();
	}

	private static Activity_Practice_Report report(Intent i) throws Exception {
		// The average time ends in "秒" and the point list gets an adapter only after both loads
		// finish, so the report is complete before any text is read.
		Activity_Practice_Report r = start(Activity_Practice_Report.class, i);
		waitFor(() -> text(r, R.id.average_time).endsWith("秒")
				&& ((ExpandableListView) r.findViewById(R.id.expandable_listView)).getAdapter() != null);
		return r;
	}

	/** Each analysis page's verdict (- for essays) and the user's answer. */
	private static String pages(Activity p, int n) {
		// Walks the pager through pages 0 to n-1 and leaves it on the last one. An essay page has
		// no result view, so it reads "-" plus the user's answer, for example "-无答案".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			View v = page(p, i);
			b.append(v.findViewById(R.id.result) == null ? "-" : text(v, R.id.result)).append(text(v, R.id.user_rusult))
					.append(i < n - 1 ? " " : "");
		}
		return b.toString();
	}

	/** Opens the analysis answer card: Y right, N wrong, - an essay without an answer. */
	private static GridView card(Activity p) {
		// Cell 1 of the upper grid opens the answer card as a dialog, and the latest dialog is
		// taken to be that card.
		item(p.findViewById(R.id.gridView_one), 1);
		return ShadowDialog.getLatestDialog().findViewById(R.id.answer_gridView);
	}

	/**
	 * Builds a fresh cell for every position through getView with no recycled view, so cells that
	 * are off screen are counted too. Each background must be a ColorDrawable; colours other than
	 * the two checked read as "-".
	 */
	private static String colours(GridView g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			int c = ((ColorDrawable) g.getAdapter().getView(i, null, g).findViewById(R.id.answer_dian).getBackground())
					.getColor();
			b.append(c == g.getResources().getColor(R.color.color_option_yes) ? "Y"
					: c == g.getResources().getColor(R.color.color_red) ? "N" : "-");
		}
		return b.toString();
	}

	/**
	 * Gives the drawable resource the cell's icon was built from, which is how the collect toggle
	 * is told apart (collect or collect_yes).
	 */
	private static int icon(Activity a, int grid, int i) {
		View cell = ((GridView) a.findViewById(grid)).getChildAt(i);
		return shadowOf(((ImageView) cell.findViewById(R.id.imageView)).getBackground()).getCreatedFromResId();
	}

	private static Activity_lookParser analysis(Activity from) throws Exception {
		return loaded(next(from, Activity_lookParser.class));
	}

	private static Activity_Study_Record record(int tab) {
		// Starts with an empty intent; the tab click chooses which page the record screen opens
		// on.
		Activity_Study_Record s = start(Activity_Study_Record.class, new Intent());
		s.findViewById(tab).performClick();
		idle();
		return s;
	}

	private static View tab(Activity_Study_Record s, int i) {
		// Reads the fragment from FragmentPagerAdapter.getItem, so the tab must already have been
		// created and laid out for getView to return a view.
		return ((FragmentPagerAdapter) ((ViewPager) s.findViewById(R.id.ViewPager)).getAdapter()).getItem(i).getView();
	}

	@Test
	public void aPointWithoutSubPointsOpensEmpty() {
		// A group whose JSON has no child list must report zero children, not fail, when the
		// adapter is built.
		PracticeConditionAdapter points = new PracticeConditionAdapter(context(),
				JSON.parseObject("{'entity':[{'name':'宪法基本理论','qstCount':2,'cusRightQstNum':1}]}", SubAllEntity.class));
		assertEquals(0, points.getChildrenCount(0));
	}

	@Test
	public void reportShowsTheRecordAndOpensAnalysisOrContinuing() throws Exception {
		user();
		Activity_Begin_Exam a = practice();
		pick(a, 0, 3);
		pick(a, 1, 0, 2);
		pick(a, 2, 1);
		Intent i = end(a, true);
		Activity_Practice_Report r = report(i);
		assertEquals("宪法的概念与特征专项练习", text(r, R.id.exercise_name));
		// 2 of the 6 questions are right: D and B are correct and A,C is wrong. 2/6 shows as 33%.
		assertEquals("2道/6道33%", text(r, R.id.right_num) + text(r, R.id.zong_num) + text(r, R.id.accuracy_text));
		// Only the prefix is checked, because the submission time differs on every run.
		assertTrue(text(r, R.id.subpaper_time).startsWith("20"));
		ExpandableListView points = r.findViewById(R.id.expandable_listView);
		View group = points.getExpandableListAdapter().getGroupView(0, false, null, points);
		// The group row joins name, question count 6 and right count 2.
		assertEquals("宪法基本理论62", text(group, R.id.sub_name) + text(group, R.id.shiti_num) + text(group, R.id.right_num));
		// Clicking group 0 expands it, so row 1 of the list is its first child.
		item(points, 0);
		assertEquals("宪法的概念与特征", text(row(points, 1), R.id.sub_name));
		click(r, R.id.look_parse);
		assertEquals(i.getIntExtra("paperId", 0), analysis(r).getIntent().getIntExtra("id", 0));
		// Opens a new report from the same intent, because the first report moved on to the
		// analysis screen.
		Activity_Practice_Report again = report(i);
		click(again, R.id.continue_zuoti);
		Activity_Begin_Exam c = loaded(next(again, Activity_Begin_Exam.class));
		assertEquals(7, c.getIntent().getIntExtra("examType", 0));
		// Continuing restores the three answers given and leaves an empty entry for each of the
		// other questions, six entries in all.
		assertEquals("[D, A,C, B, , , ]", StaticUtils.getContinuePracticeAnswerList().toString());
	}

	@Test
	public void continuingAPracticeKeepsItsAnswersAndSubmitsToTheSameRecord() throws Exception {
		user();
		Activity_Begin_Exam a = practice();
		pick(a, 0, 3);
		pick(a, 1, 0, 2);
		end(a, false);
		MainActivity main = start(MainActivity.class, new Intent());
		// The unfinished banner shows only after the main screen has loaded the saved record.
		waitFor(() -> main.findViewById(R.id.unfinish_text).getVisibility() == View.VISIBLE);
		click(main, R.id.unfinish_text);
		Activity_Begin_Exam c = loaded(next(main, Activity_Begin_Exam.class));
		assertEquals("[D, A,C, , , , ]", StaticUtils.getContinuePracticeAnswerList().toString());
		// Option C on page 1 must show as chosen, restored from the save, before any new click.
		View chosen = ((ListView) page(c, 1).findViewById(R.id.option_list)).getChildAt(2);
		assertEquals(R.drawable.topic_select_yes,
				shadowOf(chosen.findViewById(R.id.option_text).getBackground()).getCreatedFromResId());
		pick(c, 1, 1); // adds B to the saved A,C
		pick(c, 2, 1);
		pick(c, 3, 0, 1);
		// Pages 2 and 3 now hold B and A,B; the essay and the last single question stay empty.
		assertEquals("[D, A,B,C, B, A,B, , ]", StaticUtils.getContinuePracticeAnswerList().toString());
		Intent i = end(c, true);
		// The resubmission carries the saved record's id, so it updates that record instead of
		// creating a new one.
		assertEquals(c.getIntent().getIntExtra("id", 0), i.getIntExtra("paperId", -1));
		Activity_Practice_Report r = report(i);
		// D, A,B,C, B and A,B are right, giving 4 of 6.
		assertEquals("4道/6道", text(r, R.id.right_num) + text(r, R.id.zong_num));
	}

	@Test
	public void continuingASectionedPaperFromTheHistoryKeepsItsAnswers() throws Exception {
		user();
		Activity_Begin_Exam a = paper();
		pick(a, 0, 0);
		pick(a, 2, 0, 1, 2);
		end(a, false);
		Activity_Study_Record s = record(R.id.practiceHistory);
		View history = row(tab(s, 0).findViewById(R.id.listView), 0);
		// A row whose paper was saved but not submitted hides its analysis and report links.
		assertEquals(View.GONE, history.findViewById(R.id.look_layout).getVisibility());
		history.findViewById(R.id.continue_practice).performClick();
		Activity_Begin_Exam c = loaded(next(s, Activity_Begin_Exam.class));
		// Four sections: page 1 and the last page were never answered when the paper was saved.
		assertEquals("[A, , A,B,C, ]", StaticUtils.getContinuePracticeAnswerList().toString());
		pick(c, 1, 2);
		pick(c, 2, 2); // takes C from the saved A,B,C
		pick(c, 3, 0, 1);
		assertEquals("[A, C, A,B, A,B]", StaticUtils.getContinuePracticeAnswerList().toString());
		Intent i = end(c, true);
		assertEquals(c.getIntent().getIntExtra("id", 0), i.getIntExtra("paperId", -1));
		Activity_Practice_Report r = report(i);
		// After continuing, A and C are right and A,B is wrong on both multiple questions, giving
		// 2 of 4.
		assertEquals("阶段测试（二）2道/4道", text(r, R.id.exercise_name) + text(r, R.id.right_num) + text(r, R.id.zong_num));
	}

	@Test
	public void analysisOfAPracticeShowsRightOrWrongPerQuestionAndTheWrongOnly() throws Exception {
		user();
		Activity_Begin_Exam a = practice();
		pick(a, 0, 3);
		pick(a, 1, 0, 2);
		pick(a, 2, 1);
		Activity_Practice_Report r = report(end(a, true));
		click(r, R.id.look_parse);
		Activity_lookParser p = analysis(r);
		assertEquals("1/6", text(p, R.id.title));
		// The three untouched non-essay questions count as wrong with "无答案"; the essay shows "-".
		assertEquals("对D 错A,C 对B 错无答案 -无答案 错无答案", pages(p, 6));
		View single = page(p, 0);
		assertEquals("D4", text(single, R.id.right_result) + ((ListView) single.findViewById(R.id.option_list)).getCount());
		GridView g = card(p);
		// The card colours match the verdicts above: Y right, N wrong, "-" for the essay.
		assertEquals("YNYN-N", colours(g));
		// Card cell 4 jumps to the fifth question, so the title reads 5/6.
		item(g, 4);
		assertEquals("5/6", text(p, R.id.title));
		item(p.findViewById(R.id.gridView_one), 2);
		// Cell 2 toggles wrong-only: the four non-Y questions (2, 4, 5, 6) remain and the title
		// restarts at 1/4.
		assertEquals("1/4 错A,C 错无答案 -无答案 错无答案", text(p, R.id.title) + " " + pages(p, 4));
		assertEquals("NN-N", colours(card(p)));
		item(p.findViewById(R.id.gridView_one), 0);
		// pages(p, 4) left the pager on wrong-only page 3, which is question 6, so the started
		// screen gets questionId 6.
		assertEquals(6, shadowOf(p).getNextStartedActivity().getIntExtra("questionId", 0));
		item(p.findViewById(R.id.gridView_one), 3);
		// Cell 3 toggles collecting; the icon changes only after the server answers, hence the
		// wait, and a second tap reverts it.
		waitFor(() -> icon(p, R.id.gridView_one, 3) == R.drawable.collect_yes);
		item(p.findViewById(R.id.gridView_one), 3);
		waitFor(() -> icon(p, R.id.gridView_one, 3) == R.drawable.collect);
		item(p.findViewById(R.id.gridView_one), 2);
		// Toggling cell 2 again restores all six questions, starting at the first.
		assertEquals("1/6 对D", text(p, R.id.title) + " " + pages(p, 1));
	}

	@Test
	public void wrongOnlyWithNothingWrongKeepsTheWholePaper() throws Exception {
		user();
		Activity_Begin_Exam a = paper();
		pick(a, 0, 0);
		pick(a, 1, 2);
		pick(a, 2, 0, 1, 2);
		pick(a, 3, 0, 1, 2, 3);
		Activity_Practice_Report r = report(end(a, true));
		click(r, R.id.look_parse);
		Activity_lookParser p = analysis(r);
		item(p.findViewById(R.id.gridView_one), 2);
		// With every answer right, wrong-only cannot apply: a toast says so and all four questions
		// stay.
		assertEquals("无错题", ShadowToast.getTextOfLatestToast());
		page(p, 1);
		// The full paper is still in place, so page index 1 reads 2/4.
		assertEquals("2/4", text(p, R.id.title));
		item(p.findViewById(R.id.gridView_one), 3);
		waitFor(() -> icon(p, R.id.gridView_one, 3) == R.drawable.collect_yes);
	}

	@Test
	public void analysisOfASectionedPaperFromTheHistory() throws Exception {
		user();
		Activity_Begin_Exam a = paper();
		pick(a, 0, 0);
		pick(a, 1, 2);
		pick(a, 2, 0, 1, 2);
		pick(a, 3, 0, 1);
		end(a, true);
		Activity_Study_Record s = record(R.id.practiceHistory);
		View history = row(tab(s, 0).findViewById(R.id.listView), 0);
		// A submitted row hides the continue link and offers the analysis instead.
		assertEquals(View.GONE, history.findViewById(R.id.continue_practice).getVisibility());
		history.findViewById(R.id.look_resolve).performClick();
		Activity_lookParser p = analysis(s);
		assertEquals("对A 对C 对A,B,C 错A,B", pages(p, 4));
		// Card cell 3 moves to the fourth question, the only wrong one, whose id the next started
		// screen carries.
		item(card(p), 3);
		item(p.findViewById(R.id.gridView_one), 0);
		assertEquals(8, shadowOf(p).getNextStartedActivity().getIntExtra("questionId", 0));
		item(p.findViewById(R.id.gridView_one), 2);
		// Wrong-only keeps just that fourth question.
		assertEquals("1/1 错A,B", text(p, R.id.title) + " " + pages(p, 1));
		item(p.findViewById(R.id.gridView_one), 0);
		assertEquals(8, shadowOf(p).getNextStartedActivity().getIntExtra("questionId", 0));
		item(p.findViewById(R.id.gridView_one), 3);
		waitFor(() -> icon(p, R.id.gridView_one, 3) == R.drawable.collect_yes);
		item(p.findViewById(R.id.gridView_one), 2);
		// Switching wrong-only off again returns to the first of four, and the card shows three
		// right and one wrong.
		assertEquals("1/4 YYYN", text(p, R.id.title) + " " + colours(card(p)));
		history.findViewById(R.id.look_report).performClick();
		// The same history row still opens the report: 3 right.
		assertEquals("3道", text(report(shadowOf(s).getNextStartedActivity()), R.id.right_num));
	}

	/** Setup only: a record posted as the app's submit or save does, or a look at what the server holds. */
	private static JSONObject post(String path, String form) throws Exception {
		// HttpURLConnection sends a POST when output is enabled and the body is written, so this
		// posts the form as UTF-8 and parses the JSON reply.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/webapp/" + path)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static void submit(int user, int optype, String answers) throws Exception {
		// Answers are split on spaces, so multiple answers are written with commas ("A,B,C").
		// Answer i goes to question id i + 1, so "A A,B,C A" records questions 1 to 3.
		String[] a = answers.split(" ");
		StringBuilder f = new StringBuilder("paperRecord.type=1&paperRecord.paperName=P&testTime=120&subId=11&cusId=" + user
				+ "&optype=" + optype);
		for (int i = 0; i < a.length; i++) {
			f.append("&record[" + i + "].qstIdsLite=" + (i + 1) + "&record[" + i + "].paperMiddle=20&record[" + i
					+ "].userAnswer=" + a[i]);
		}
		post("exam/addpaper", f.toString());
	}

	@Test
	public void studyRecordTabsAndHistoryPages() throws Exception {
		// Eleven records alternate optype 0 and 1, the last one (i = 10) having optype 0.
		int u = user();
		for (int i = 0; i < 11; i++) {
			submit(u, i % 2, "D");
		}
		Activity_Study_Record s = record(R.id.collectExercise);
		ViewPager pager = s.findViewById(R.id.ViewPager);
		// Opening on the collect tab puts the pager on index 2; moving to index 1 must recolour
		// the error tab's text.
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		idle();
		assertEquals(s.getResources().getColor(R.color.color_option_yes),
				((TextView) s.findViewById(R.id.errorExercise)).getCurrentTextColor());
		click(s, R.id.practiceHistory);
		Fragment_Practice_History h = (Fragment_Practice_History) fragment(pager, 0);
		ListView l = h.getView().findViewById(R.id.listView);
		assertEquals(View.VISIBLE, row(l, 9).findViewById(R.id.continue_practice).getVisibility());
		// The first page holds 10 records out of 11, so pulling up fetches the eleventh.
		assertEquals(10, l.getCount());
		assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.look_layout).getVisibility());
		PullToRefreshScrollView refresh = h.getView().findViewById(R.id.refreshScrollView);
		h.onPullUpToRefresh(refresh);
		waitFor(() -> l.getCount() == 11);
		// Once every record is shown, only pulling from the start stays enabled; a fresh pull-down
		// reloads the first 10 and enables both directions again.
		assertEquals(Mode.PULL_FROM_START, refresh.getMode());
		h.onPullDownToRefresh(refresh);
		waitFor(() -> l.getCount() == 10);
		assertEquals(Mode.BOTH, refresh.getMode());
		row(l, 0).findViewById(R.id.look_report).performClick();
		// The single "D" record has one right answer.
		assertEquals("1道", text(report(shadowOf(s).getNextStartedActivity()), R.id.right_num));
	}

	@Test
	public void errorQuestionsOpenTheirAnalysisAndAreRemoved() throws Exception {
		submit(user(), 0, "A A,B,C A");
		Activity_Study_Record s = record(R.id.errorExercise);
		View errors = tab(s, 1);
		// "A A,B,C A" leaves two wrong answers, and with fewer than a page of rows only refreshing
		// from the start is enabled.
		waitFor(() -> "2".equals(text(errors, R.id.zong_num)));
		assertEquals(Mode.PULL_FROM_START, ((PullToRefreshScrollView) errors.findViewById(R.id.refreshScrollView)).getMode());
		View first = row(errors.findViewById(R.id.listView), 0);
		first.findViewById(R.id.look_parswer).performClick();
		Activity_lookParser p = analysis(s);
		// The analysis opened from an error row is titled "查看解析" and shows one page: the user's A,
		// wrong, against right answer B.
		assertEquals("查看解析 错A B", text(p, R.id.title) + " " + pages(p, 1) + " " + text(page(p, 0), R.id.right_result));
		first.findViewById(R.id.remove_error).performClick();
		// Removing the first error drops the total to 1 and leaves the next question as the only
		// row.
		waitFor(() -> "1".equals(text(errors, R.id.zong_num)));
		assertEquals("我国现行宪法是哪一年通过的？", text(row(errors.findViewById(R.id.listView), 0), R.id.paperTitle));
		assertEquals(1, ((ListView) errors.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void historyPageThatFailedIsAskedForAgainAndAFailedRefreshLeavesNoStaleRows() throws Throwable {
		int u = user();
		for (int i = 0; i < 11; i++) {
			submit(u, 0, "D");
		}
		Activity_Study_Record s = record(R.id.practiceHistory);
		Fragment_Practice_History h = (Fragment_Practice_History) fragment(s.findViewById(R.id.ViewPager), 0);
		ListView l = h.getView().findViewById(R.id.listView);
		PullToRefreshScrollView refresh = h.getView().findViewById(R.id.refreshScrollView);
		// The first page (10 rows) must be in before the failing request is tried.
		waitFor(() -> l.getCount() == 10);
		failing("practiceHistory_url", () -> {
			h.onPullUpToRefresh(refresh);
			answered(h);
		});
		h.onPullUpToRefresh(refresh);
		// After the failed attempt, pulling up again must still fetch the eleventh record.
		waitFor(() -> l.getCount() == 11);
		failing("practiceHistory_url", () -> {
			h.onPullDownToRefresh(refresh);
			answered(h);
		});
		// After a failed pull-down, the rows shown must equal what the adapter holds, with no
		// leftover rows.
		assertEquals(l.getAdapter().getCount(), l.getCount());
	}

	@Test
	public void anotherAppCannotRemoveAnErrorQuestion() throws Exception {
		int u = user();
		submit(u, 0, "A A,B,C A");
		View errors = tab(record(R.id.errorExercise), 1);
		waitFor(() -> "2".equals(text(errors, R.id.zong_num)));
		String list = "subId=11&page.currentPage=1&cusId=" + u;
		// The first error's id is read straight from the server, outside the app.
		int id = post("exam/errqst", list).getJSONObject("entity").getJSONArray("queryQuestionList").getJSONObject(0)
				.getIntValue("errorQuestionId");
		// A broadcast with action "error" and that id comes from outside the screens; the sleep
		// leaves time for any request it might start before the server is asked again.
		context().sendBroadcast(new Intent("error").putExtra("id", id));
		idle();
		Thread.sleep(1000);
		assertEquals(2, post("exam/errqst", list).getJSONObject("entity").getJSONObject("page").getIntValue("totalResultSize"));
	}

	@Test
	public void errorListPagesAgainAfterARemoval() throws Exception {
		// Fourteen answers of "Z": 12 are wrong and the 2 essays are not counted, so the error
		// list spans two pages.
		submit(user(), 0, "Z Z Z Z Z Z Z Z Z Z Z Z Z Z"); // 12 wrong, the 2 essays aside
		Activity_Study_Record s = record(R.id.errorExercise);
		Fragment_Error_Exercise f = (Fragment_Error_Exercise) fragment(s.findViewById(R.id.ViewPager), 1);
		ListView l = f.getView().findViewById(R.id.listView);
		PullToRefreshScrollView refresh = f.getView().findViewById(R.id.refreshScrollView);
		waitFor(() -> l.getCount() == 10);
		f.onPullUpToRefresh(refresh);
		waitFor(() -> l.getCount() == 12);
		assertEquals(Mode.PULL_FROM_START, refresh.getMode());
		row(l, 0).findViewById(R.id.remove_error).performClick();
		// Removing one error reloads from the first page: the total is 11, 10 rows are shown, and
		// both refresh directions are enabled again.
		waitFor(() -> "11".equals(text(f.getView(), R.id.zong_num)) && l.getCount() == 10);
		assertEquals(Mode.BOTH, refresh.getMode());
		f.onPullUpToRefresh(refresh);
		// Paging then continues from the reloaded first page, reaching 11 rows.
		waitFor(() -> l.getCount() == 11);
	}

	@Test
	public void collectedQuestionsOpenTheirAnalysisAndAreUncollected() throws Exception {
		int u = user();
		// Collects questions 1 and 3 directly on the server.
		post("exam/toFavorite", "subId=11&qstId=1&cusId=" + u);
		post("exam/toFavorite", "subId=11&qstId=3&cusId=" + u);
		Activity_Study_Record s = record(R.id.collectExercise);
		View collected = tab(s, 2);
		waitFor(() -> "2".equals(text(collected, R.id.zong_num)));
		assertEquals(Mode.PULL_FROM_START, ((PullToRefreshScrollView) collected.findViewById(R.id.refreshScrollView)).getMode());
		ListView l = collected.findViewById(R.id.listView);
		row(l, 0).findViewById(R.id.look_parswer).performClick();
		Activity_lookParser p = analysis(s);
		// Row 0 was never answered, so it reads "错无答案", with right answer B.
		assertEquals("错无答案 B", pages(p, 1) + " " + text(page(p, 0), R.id.right_result));
		row(l, 0).findViewById(R.id.cancel_collect).performClick();
		waitFor(() -> "1".equals(text(collected, R.id.zong_num)));
		assertEquals("我国现行宪法是哪一年通过的？", text(row(l, 0), R.id.paperTitle));
		row(l, 0).findViewById(R.id.cancel_collect).performClick();
		// Uncollecting the last question leaves a total of 0 and an empty list.
		waitFor(() -> "0".equals(text(collected, R.id.zong_num)) && l.getCount() == 0);
	}

	@Test
	public void abilityAssessmentFromTheRecords() throws Exception {
		int u = user();
		// Two records: "D A,B,C A" and "D".
		submit(u, 0, "D A,B,C A");
		submit(u, 1, "D");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.ability_assess_layout);
		Activity_Abillity_Assess a = next(main, Activity_Abillity_Assess.class);
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.chart_zong_layout)).getChildCount() > 0);
		assertTrue(((ViewGroup) a.findViewById(R.id.chart_zong_layout)).getChildAt(0) instanceof ChartView);
		// The seven fields are joined into one string; 2 right of 3 answered gives 66% when the
		// fraction is truncated.
		assertEquals("66 1天 4分钟 3道 16% 2道 66%", text(a, R.id.prediction_text) + " " + text(a, R.id.study_day) + " "
				+ text(a, R.id.mokao_long) + " " + text(a, R.id.datiliang_text) + " " + text(a, R.id.datilv_text) + " "
				+ text(a, R.id.rightNum_text) + " " + text(a, R.id.rightLv_text));
	}
}
