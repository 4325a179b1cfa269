package com.example.ycexamination;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.example.utils.StaticUtils;

/** Jobs 12 to 16: report, continuing, analysis, study record and ability assessment. */
public class ResultsTest extends AppTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View page(Activity a, int i) {
		((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(i, false);
		idle();
		Object p = ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter();
		return (p instanceof FragmentPagerAdapter ? ((FragmentPagerAdapter) p).getItem(i)
				: ((FragmentStatePagerAdapter) p).getItem(i)).getView();
	}

	private static void choose(Activity a, int i, int... options) {
		ListView l = page(a, i).findViewById(R.id.option_list);
		for (int o : options) {
			l.performItemClick(l.getChildAt(o), o, o);
		}
		idle();
	}

	private static void grid(Activity a, int grid, int i) {
		AdapterView<?> g = a.findViewById(grid);
		g.performItemClick(g.getChildAt(i), i, i);
		idle();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Sequential practice of point 102 as the knowledge-point screen starts it. */
	private static Activity_Begin_Exam practice() throws Exception {
		Activity_Begin_Exam a = start(Activity_Begin_Exam.class, new Intent(context(), Activity_Begin_Exam.class)
				.putExtra("examType", 1).putExtra("subId", 11).putExtra("type", "shunxu").putExtra("childId", 102));
		waitFor(() -> ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter() != null);
		return a;
	}

	@Test
	public void explore() throws Exception {
		signIn(register("13900000001"), 11, "宪法学");
		Activity_Begin_Exam a = practice();
		choose(a, 0, 3);
		choose(a, 1, 0, 2);
		System.out.println("ANS " + StaticUtils.getKnowledgePointAnswerList());
		grid(a, R.id.gridView_one, 3);
		confirm();
		waitFor(a::isFinishing);
		MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> main.findViewById(R.id.unfinish_text).getVisibility() == View.VISIBLE);
		click(main, R.id.unfinish_text);
		Activity_Begin_Exam c = next(main, Activity_Begin_Exam.class);
		waitFor(() -> ((ViewPager) c.findViewById(R.id.viewPager)).getAdapter() != null);
		System.out.println("CONT " + StaticUtils.getContinuePracticeAnswerList());
		page(c, 1);
		choose(c, 2, 1);
		System.out.println("CONT " + StaticUtils.getContinuePracticeAnswerList());
		grid(c, R.id.gridView_two, 2);
		confirm();
		waitFor(c::isFinishing);
		Activity_Practice_Report r = next(c, Activity_Practice_Report.class);
		waitFor(() -> ((TextView) r.findViewById(R.id.right_num)).getText().toString().endsWith("道"));
		System.out.println("REP " + ((TextView) r.findViewById(R.id.right_num)).getText() + ((TextView) r.findViewById(R.id.zong_num)).getText());
	}

	private static View row(Activity a, int list, int i) throws Exception {
		ListView l = a.findViewById(list);
		waitFor(() -> l.getChildCount() > i);
		return l.getChildAt(i);
	}

	@Test
	public void exploreSectioned() throws Exception {
		signIn(register("13900000002"), 11, "宪法学");
		Activity_Phase_Test t = start(Activity_Phase_Test.class, new Intent().putExtra("type", 2));
		row(t, R.id.listView, 1).findViewById(R.id.into_exam).performClick();
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		Activity_Begin_Exam a = next(t, Activity_Begin_Exam.class);
		choose(a, 0, 0);
		choose(a, 2, 0, 1, 2);
		grid(a, R.id.gridView_one, 3);
		confirm();
		waitFor(a::isFinishing);
		Activity_Study_Record s = start(Activity_Study_Record.class, new Intent());
		row(s, R.id.listView, 0).findViewById(R.id.continue_practice).performClick();
		Activity_Begin_Exam c = next(s, Activity_Begin_Exam.class);
		waitFor(() -> ((ViewPager) c.findViewById(R.id.viewPager)).getAdapter() != null);
		System.out.println("CONT " + StaticUtils.getContinuePracticeAnswerList());
		choose(c, 1, 2);
		choose(c, 3, 0, 1);
		System.out.println("CONT " + StaticUtils.getContinuePracticeAnswerList());
		grid(c, R.id.gridView_two, 2);
		confirm();
		waitFor(c::isFinishing);
		Activity_Practice_Report r = next(c, Activity_Practice_Report.class);
		waitFor(() -> ((TextView) r.findViewById(R.id.right_num)).getText().toString().endsWith("道"));
		System.out.println("REP " + ((TextView) r.findViewById(R.id.right_num)).getText() + ((TextView) r.findViewById(R.id.zong_num)).getText());
		click(r, R.id.look_parse);
		Activity_lookParser p = next(r, Activity_lookParser.class);
		waitFor(() -> ((ViewPager) p.findViewById(R.id.viewPager)).getAdapter() != null);
		for (int i = 0; i < 4; i++) System.out.println("P" + i + " " + ((TextView) page(p, i).findViewById(R.id.result)).getText() + " " + ((TextView) page(p, i).findViewById(R.id.user_rusult)).getText());
		grid(p, R.id.gridView_one, 1);
		System.out.println("CARD " + ((android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.answer_gridView)).getAdapter().getCount());
		grid(p, R.id.gridView_one, 2);
		System.out.println("TITLE " + ((TextView) p.findViewById(R.id.title)).getText()+ " " + ((TextView) page(p, 0).findViewById(R.id.user_rusult)).getText());
		grid(p, R.id.gridView_one, 0);
		System.out.println("ERR " + shadowOf(p).getNextStartedActivity());
		grid(p, R.id.gridView_one, 3);
		waitFor(() -> true);
		grid(p, R.id.gridView_one, 2);
		grid(p, R.id.gridView_one, 0);
		System.out.println("ERR " + shadowOf(p).getNextStartedActivity().getExtras());
	}
}
