/*
 * Covers saving a knowledge point or a phase-test paper for offline use, taking it from the
 * offline list, and the version check that opens the update screen and its download service.
 * Offline rows are reached from the settings screen through row. submit answers the first question
 * with option D and submits from the answer grid. The update tests change the version file on the
 * server shared by all test classes. sameVersion resets it after each test, so later tests see no
 * update.
 */
package com.example.ycexamination;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

import com.example.service.DownLoadService;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;

import examserver.ExamServer;

/** Jobs 17 (the offline paper) and 19 (the update). */
public class OfflineUpdateTest extends AppTest {

	/** The server is shared by the sandbox's test classes: back to the app's own version. */
	@After
	public void sameVersion() {
		server.setUpdate("1.0", "no update file".getBytes());
	}

	/** A knowledge point's download is listed offline, answered and submitted as practice, then removed. */
	@Test
	public void offline() throws Exception {
		signIn(register("13800000171"), 11, "宪法学");
		MainActivity main = start(MainActivity.class, null);
		((GridView) main.findViewById(R.id.module_gridView)).performItemClick(null, 0, 0);
		Activity_Select_Topic topic = next(main, Activity_Select_Topic.class);
		ExpandableListView points = (ExpandableListView) topic.findViewById(R.id.select_topic_list);
		waitFor(() -> points.getExpandableListAdapter() != null);
		// Group 0 must be expanded before its first child, flat position 1, can be picked.
		points.expandGroup(0);
		points.performItemClick(null, 1, 0);
		click(topic, R.id.down_cache);
		waitForToast("下载成功");

		click(main, R.id.setting_image);
		Activity_Setting setting = next(main, Activity_Setting.class);
		View row = row(setting, "宪法的概念与特征专项练习");
		// The point has 6 questions, so the report must read /6道 with one right answer.
		submit(row, "/6道");
		click(setting, R.id.studyRecord_layout);
		ListView history = (ListView) next(setting, Activity_Study_Record.class).findViewById(R.id.listView);
		// The submitted practice shows up as exactly one study record.
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);

		// The row's remove button deletes the download and finishes the offline screen, so
		// reopening it shows the empty-list toast.
		row.findViewById(R.id.remove_down).performClick();
		waitForToast("下载试题移除成功");
		assertTrue(((Activity) row.getContext()).isFinishing());
		click(setting, R.id.OffLine_layout);
		next(setting, Activity_OffLine.class);
		waitForToast("没有下载试题");
	}

	/** A paper saved from the phase tests is listed by its name, answered and submitted as a paper. */
	@Test
	public void offlinePaper() throws Exception {
		signIn(register("13800000172"), 11, "宪法学");
		MainActivity main = start(MainActivity.class, null);
		((GridView) main.findViewById(R.id.module_gridView)).performItemClick(null, 1, 1);
		ListView papers = (ListView) next(main, Activity_Phase_Test.class).findViewById(R.id.listView);
		waitFor(() -> papers.getChildCount() > 0);
		papers.getChildAt(0).findViewById(R.id.down_load).performClick();
		// The saved paper is stored in the downLoad preference, so a non-empty value marks it as
		// saved.
		waitFor(() -> !context().getSharedPreferences("downLoad", 0).getString("downLoad", "").isEmpty());
		click(main, R.id.setting_image);
		// This paper has 4 questions.
		submit(row(next(main, Activity_Setting.class), "阶段测试（一）"), "/4道");
	}

	/** Opens the offline screen from the settings: its one row, with the given title. */
	private static View row(Activity_Setting setting, String title) {
		click(setting, R.id.OffLine_layout);
		// Only the first row is checked, so each test expects exactly one saved download.
		View row = ((ListView) next(setting, Activity_OffLine.class).findViewById(R.id.listView)).getChildAt(0);
		assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
		return row;
	}

	/** Starts the row's paper, answers its first question (single choice, D) right and submits it. */
	private static void submit(View row, String count) throws Exception {
		row.findViewById(R.id.begin_exam).performClick();
		Activity_Begin_Exam exam = next((Activity) row.getContext(), Activity_Begin_Exam.class);
		((ListView) exam.findViewById(R.id.option_list)).performItemClick(null, 3, 3);
		((GridView) exam.findViewById(R.id.gridView_two)).performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The report opens only after the submit answer arrives. peek waits without taking the
		// intent, which next then takes.
		waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
		Activity_Practice_Report report = next(exam, Activity_Practice_Report.class);
		waitFor(() -> count.equals(((TextView) report.findViewById(R.id.zong_num)).getText().toString()));
		assertEquals("1道", ((TextView) report.findViewById(R.id.right_num)).getText().toString());
	}

	/**
	 * Another version opens the update screen, whose service downloads the file over https with its
	 * progress notification; the file, not signed like the app, is deleted and the notification cleared.
	 */
	@Test
	public void updateDeletesFileNotSignedLikeTheApp() throws Exception {
		// The download goes over https, so the default socket factory is set from the server's
		// client context to let the connection accept its certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(ExamServer.clientContext().getSocketFactory());
		// Version 2.0 differs from the app's version, and the served bytes are not an APK signed
		// like the app.
		server.setUpdate("2.0", "not an apk".getBytes());
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		UpdateEditionActivity update = next(main, UpdateEditionActivity.class);
		Application app = (Application) context();
		// The service is built by hand and its binder registered with the shadow application, so
		// the update screen's bindService receives this binder.
		ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class).create();
		DownLoadService.DownloadBinder binder = (DownLoadService.DownloadBinder) service.get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), binder);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only one task runs here, the choice's handler. The connection callback stays queued
		// until the service has taken its start command.
		shadowOf(Looper.getMainLooper()).runOneTask(); // the choice: starts and binds the service
		// as on Android, the start reaches the service before the connection reaches the screen
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(update.isFinishing());
		// This allows about 10 seconds of real time for the download thread to cancel the binder.
		// The looper is not idled, so the notification is still there to check.
		for (int i = 0; i < 500 && !binder.isCancelled(); i++) {
			Thread.sleep(20); // the download's thread, the main looper left alone
		}
		assertTrue(binder.isCancelled());
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notes).getNotification(0));
		// The whole file arrived, since progress is 100, yet the file is gone afterwards.
		assertEquals(100, binder.getProgress());
		assertFalse(new File(ConstantUtils.getDirPath("download"), "YCExamination.apk").exists());
		shadowOf(Looper.getMainLooper()).idle();
		// Idling runs the posted clearing of the notification, which leaves none.
		assertEquals(0, shadowOf(notes).size());
	}

	@Test
	public void sameVersionOrAVersionFileWithoutAURLOpensNothing() throws Throwable {
		// The app's own version with an empty file means there is no update.
		server.setUpdate(context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName,
				new byte[0]);
		MainActivity main = start(MainActivity.class, null);
		answered(main); // the version file's request too
		assertNull(shadowOf(main).getNextStartedActivity());

		server.setUpdate("1.0", "2.0".getBytes()); // the file served as the version file: a version and no comma
		String kept = Address.UPDATA_URL;
		// The version URL is pointed at the served file itself. The URL is restored in finally so
		// later tests use the real version file.
		Address.UPDATA_URL = kept.replace("v.txt", "app.apk");
		try {
			MainActivity again = start(MainActivity.class, null);
			answered(again);
			assertNull(shadowOf(again).getNextStartedActivity());
		} finally {
			Address.UPDATA_URL = kept;
		}
	}
}
