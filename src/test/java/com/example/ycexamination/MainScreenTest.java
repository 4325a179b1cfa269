/*
 * Drives the splash and guide, the main screen with its subject menu and module grid, the
 * exam-date dialogs and settings screen, and the back-key exit, all against the shared server.
 * Each test registers its own mobile number so server records do not mix, stores a login through
 * signIn, starts MainActivity, and waits for network answers with waitFor. Dialogs are found by a
 * view they hold through shown, and free dates are set through pick. Day counts are computed from
 * today, so the expected texts follow the run date.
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import com.alibaba.fastjson.JSON;
import com.example.view.RoundProgressBar;

/** Jobs 1, 4, 5 and 20: start, the main screen and its subject, the exam date, exit. */
public class MainScreenTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideAndLaterRunsGoToTheMainScreen() throws Exception {
		Activity_Start splash = start(Activity_Start.class, null);
		// Four virtual seconds are too few for the splash to move on, and one more second is
		// enough.
		idle(4);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(1);
		// On a first run the splash leads to the guide, whose go_main button is used on page index
		// 2.
		Activity_Guide guide = next(splash, Activity_Guide.class);
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2, false);
		click(guide, R.id.go_main);
		next(guide, MainActivity.class);
		// The guide finishes itself when it opens the main screen.
		assertTrue(guide.isFinishing());

		// A second splash in the same process goes straight to MainActivity after one second,
		// because the guide has already been seen.
		splash = start(Activity_Start.class, null);
		idle(1);
		next(splash, MainActivity.class);
	}

	@Test
	public void pickingASubjectFillsTheMainScreen() throws Exception {
		int user = register("13700000001");
		// a practice saved for next time on another device: 2 of the subject's 18 questions done
		int record = JSON.parseObject(post("exam/addpaper", "cusId=" + user + "&subId=11&optype=1"
				+ "&paperRecord.type=1&paperTitle=x&record[0].qstIdsLite=1&record[0].userAnswer=D"
				+ "&record[1].qstIdsLite=7&record[1].userAnswer=A")).getIntValue("entity");
		// Subject 0 with an empty name stands for no subject chosen, so the sliding menu has to be
		// used.
		signIn(user, 0, "");
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.slidingMenu_layout);
		ExpandableListView subjects = (ExpandableListView) main.findViewById(R.id.sub_list);
		// The subject list comes from the server; two top-level groups must be showing before
		// anything is clicked.
		waitFor(() -> subjects.isShown() && subjects.getCount() == 2);
		subjects.performItemClick(subjects.getChildAt(0), 0, 0); // 法律专业 opens to its children
		// Expanding the first group adds its two children: 2 groups plus 2 children give 4 rows.
		assertEquals(4, subjects.getCount());
		// Flat position 1 is the first child of the expanded group.
		subjects.performItemClick(subjects.getChildAt(1), 1, 0); // 宪法学
		shadowOf(Looper.getMainLooper()).idle();

		// Choosing a child closes the menu, and the screen shows its name and stores its id 11.
		assertFalse(subjects.isShown());
		assertEquals("宪法学", ((TextView) main.findViewById(R.id.subName)).getText().toString());
		assertEquals(11, main.getSharedPreferences("subId", Context.MODE_PRIVATE).getInt("subId", 0));
		TextView unfinished = (TextView) main.findViewById(R.id.unfinish_text);
		TextView push = (TextView) main.findViewById(R.id.jpushMessage);
		// The unfinished record, the push message and the day count arrive as separate answers, so
		// all three are awaited together.
		waitFor(() -> unfinished.isShown() && push.length() > 0
				&& "0天".equals(((TextView) main.findViewById(R.id.days_text)).getText().toString()));
		assertEquals("宪法学考前串讲已更新，欢迎练习。", push.getText().toString());
		// The round bar's private progress field is read directly. 11 matches 2 of the subject's
		// 18 questions as a whole percentage, since 200 / 18 is 11.1.
		assertEquals(11, progress(main));
		GridView grid = (GridView) main.findViewById(R.id.module_gridView);
		// Grid cells exist only after layout, so the wait includes the third cell's tag image. The
		// first two cells carry the other two tags.
		waitFor(() -> grid.getChildAt(2) != null && grid.getChildAt(2).findViewById(R.id.xin_image).isShown());
		assertTrue(grid.getChildAt(0).findViewById(R.id.tui_image).isShown()); // seed tags 1, 0, 2
		assertTrue(grid.getChildAt(1).findViewById(R.id.mian_image).isShown());

		unfinished.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Begin_Exam.class.getName(), intent.getComponent().getClassName());
		// Resuming sends examType 7 and the record id that addpaper returned.
		assertEquals(7, intent.getIntExtra("examType", 0));
		assertEquals(record, intent.getIntExtra("id", 0));
	}

	@Test
	public void withoutLoginOrSubjectTheModulesSendToLoginOrAskForASubject() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// Indexes 0 to 8 cover the six grid modules and the three bar entries. Without a login
		// every one of them opens the login screen.
		for (int i = 0; i < 9; i++) {
			open(main, i);
			assertEquals(Activity_Login.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		signIn(register("13700000002"), 0, "");
		main = start(MainActivity.class, null);
		// With a login but no subject, the first eight only toast and start nothing. The ninth,
		// the subject menu, opens the list instead.
		for (int i = 0; i < 8; i++) {
			// Toasts are reset so the text read below belongs to this tap, not the previous one.
			ShadowToast.reset();
			open(main, i);
			assertEquals("请选择专业", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		open(main, 8);
		assertTrue(main.findViewById(R.id.sub_list).isShown());
	}

	@Test
	public void fixedExamDatesFromTheMainScreen() throws Exception {
		signIn(register("13700000003"), 11, "宪法学");
		MainActivity main = start(MainActivity.class, null);
		// With subject 11 and no date set, the main screen offers a dialog listing fixed dates
		// once its answer arrives.
		waitFor(() -> shown(R.id.listView) != null);
		Dialog dialog = shown(R.id.listView);
		ListView dates = (ListView) dialog.findViewById(R.id.listView);
		assertEquals(3, dates.getCount());
		// Row 1 of the three is chosen. The expected day count below is taken to the date the
		// server lists in that row.
		dates.performItemClick(dates.getChildAt(1), 1, 1);
		dialog.findViewById(R.id.yes_timeText).performClick();
		waitForToast("设置成功");
		assertFalse(dialog.isShowing());
		// Counted from today rather than fixed; a date 30 days ahead would read 30天.
		String days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 10, 23)) + "天";
		waitFor(() -> days.equals(days(main)));

		// hasChineseDate: a later visit shows the days and offers no list
		MainActivity later = start(MainActivity.class, null);
		waitFor(() -> days.equals(days(later)));
		// shown returns null because no showing dialog holds the list.
		assertNull(shown(R.id.listView));
	}

	@Test
	public void freeExamDateFromTheMainScreen() throws Exception {
		// Subject 2 takes a free date, so a date picker appears instead of the list.
		signIn(register("13700000004"), 2, "英语（二）");
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> shown(R.id.datepicker) != null);
		// A date 100 days ahead of today is expected to read back as exactly 100天.
		pick(LocalDate.now().plusDays(100));
		waitForToast("设置成功");
		String days = "100天";
		waitFor(() -> days.equals(days(main)));

		// hasEnglishDate: a later visit shows the days and offers no picker
		MainActivity later = start(MainActivity.class, null);
		waitFor(() -> days.equals(days(later)));
		assertNull(shown(R.id.datepicker));
	}

	@Test
	public void settingsModifyExamSendsTheChosenDate() throws Exception {
		signIn(register("13700000005"), 11, "宪法学");
		MainActivity main = start(MainActivity.class, null);
		// Settings, then modify exam: the same three dates. Here row 2 is chosen, and the screen
		// finishes once saving succeeds.
		click(main, R.id.setting_image);
		Activity_Setting setting = next(main, Activity_Setting.class);
		click(setting, R.id.Modify_exam_layout);
		Activity_Modify_Exam modify = next(setting, Activity_Modify_Exam.class);
		ListView dates = (ListView) modify.findViewById(R.id.listView);
		waitFor(() -> dates.getCount() == 3);
		dates.performItemClick(dates.getChildAt(2), 2, 2);
		click(modify, R.id.yes_timeText);
		waitForToast("设置成功");
		assertTrue(modify.isFinishing());
		String days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2028, 4, 15)) + "天";
		MainActivity later = start(MainActivity.class, null);
		waitFor(() -> days.equals(days(later)));
	}

	@Test
	public void examDateConfirmedWithoutAPickWaitsAndAFailedSaveClosesItsProgress() throws Throwable {
		signIn(register("13700000007"), 11, "宪法学");
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> shown(R.id.listView) != null);
		Dialog dialog = shown(R.id.listView);
		// Confirming with no row picked keeps the dialog open and sends nothing.
		dialog.findViewById(R.id.yes_timeText).performClick();
		assertTrue(dialog.isShowing());
		ListView dates = (ListView) dialog.findViewById(R.id.listView);
		// The second screen loads its list before the URL is broken, so its rows come from the
		// working server.
		Activity_Modify_Exam modify = start(Activity_Modify_Exam.class, null);
		ListView modifyDates = (ListView) modify.findViewById(R.id.listView);
		waitFor(() -> modifyDates.getCount() == 3);
		// With settingExamTime_url answering 404, both the dialog and the modify screen must close
		// their progress and stay open.
		failing("settingExamTime_url", () -> {
			dates.performItemClick(dates.getChildAt(1), 1, 1);
			dialog.findViewById(R.id.yes_timeText).performClick();
			// answered waits for the main screen's client to finish the failed save, so the checks
			// below see its outcome.
			answered(main);
			assertFalse(progressShown());
			assertTrue(dialog.isShowing());

			modifyDates.performItemClick(modifyDates.getChildAt(2), 2, 2);
			click(modify, R.id.yes_timeText);
			answered(modify);
			assertFalse(progressShown());
			assertFalse(modify.isFinishing());
		});
	}

	@Test
	public void modifyExamWithFreeDatesUsesThePickerAndCancellingCloses() throws Exception {
		signIn(register("13700000006"), 2, "英语（二）");
		Activity_Modify_Exam modify = start(Activity_Modify_Exam.class, null);
		waitFor(() -> shown(R.id.datepicker) != null);
		// With free dates the list layout stays hidden.
		assertFalse(modify.findViewById(R.id.zong_layout).isShown());
		pick(LocalDate.now().plusDays(9));
		waitForToast("设置成功");
		assertTrue(modify.isFinishing());

		Activity_Modify_Exam again = start(Activity_Modify_Exam.class, null);
		waitFor(() -> shown(R.id.datepicker) != null);
		((AlertDialog) shown(R.id.datepicker)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesEveryScreen() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// A second screen is started so the test can show that exiting finishes every open screen,
		// not only the main one.
		Activity_Setting setting = start(Activity_Setting.class, null);
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting more than two seconds lets the first press expire, so the next press toasts
		// again instead of exiting.
		Thread.sleep(2100); // MainActivity reads the real clock
		ShadowToast.reset();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A third press within two seconds of the second exits.
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String post(String path, String body) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/webapp/" + path).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Taps grid module i (0-5), then ability assessment, study record and the subject menu. */
	private static void open(MainActivity main, int i) {
		// Indexes 6, 7 and 8 map onto these three through i - 6.
		int[] bar = { R.id.ability_assess_layout, R.id.study_plan_layout, R.id.slidingMenu_layout };
		if (i < 6) {
			GridView grid = (GridView) main.findViewById(R.id.module_gridView);
			// The grid's on-screen child is passed as the clicked view, and the idle runs the work
			// the tap posted.
			grid.performItemClick(grid.getChildAt(i), i, i);
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			click(main, bar[i - 6]);
		}
	}

	private static int progress(MainActivity main) throws Exception {
		// progress is private in RoundProgressBar, so it is read by reflection.
		java.lang.reflect.Field f = RoundProgressBar.class.getDeclaredField("progress");
		f.setAccessible(true);
		return f.getInt(main.findViewById(R.id.roundProgress));
	}

	private static String days(MainActivity main) {
		return ((TextView) main.findViewById(R.id.days_text)).getText().toString();
	}

	/** The showing dialog that holds the view, or null. */
	private static Dialog shown(int id) {
		// The first showing dialog in shown order wins. Dismissed dialogs are still listed, which
		// is why isShowing is checked.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/** Sets the date-time dialog's date and confirms it. */
	private static void pick(LocalDate date) {
		AlertDialog picker = (AlertDialog) shown(R.id.datepicker);
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(date.getYear(),
				date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(Activity screen) {
		// Both halves of a key press are sent, so a handler on either key action sees it.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
