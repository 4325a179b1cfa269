package com.example.ycexamination;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 (offline paper) and 19 (update). */
public class OfflineUpdateTest extends AppTest {

	@Test
	public void offline() throws Exception {
		signIn(register("13800000171"), 11, "宪法学");
		MainActivity main = start(MainActivity.class, null);
		GridView modules = (GridView) main.findViewById(R.id.module_gridView);
		modules.performItemClick(null, 0, 0);
		Activity_Select_Topic topic = next(main, Activity_Select_Topic.class);
		ExpandableListView points = (ExpandableListView) topic.findViewById(R.id.select_topic_list);
		waitFor(() -> points.getExpandableListAdapter() != null);
		points.expandGroup(0);
		points.performItemClick(null, 1, 0);
		click(topic, R.id.down_cache);
		waitForToast("下载成功");

		click(main, R.id.setting_image);
		Activity_Setting setting = next(main, Activity_Setting.class);
		click(setting, R.id.OffLine_layout);
		Activity_OffLine offline = next(setting, Activity_OffLine.class);
		ListView list = (ListView) offline.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("children " + list.getChildCount());
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.title);
		System.out.println("title " + title.getText());
		list.getChildAt(0).findViewById(R.id.begin_exam).performClick();
		Activity_Begin_Exam exam = next(offline, Activity_Begin_Exam.class);
		System.out.println("exam title " + ((TextView) exam.findViewById(R.id.title)).getText());
		ListView options = (ListView) exam.findViewById(R.id.option_list);
		options.performItemClick(null, 0, 0);
		((GridView) exam.findViewById(R.id.gridView_two)).performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(exam).getNextStartedActivity() != null);
	}

	@Test
	public void update() throws Exception {
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(examserver.ExamServer.clientContext().getSocketFactory());
		server.setUpdate("2.0", "not an apk".getBytes());
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		UpdateEditionActivity update = next(main, UpdateEditionActivity.class);
		android.app.Application app = (android.app.Application) context();
		com.example.service.DownLoadService service = org.robolectric.Robolectric.buildService(com.example.service.DownLoadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.example.service.DownLoadService.class), service.onBind(null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();
		Intent started = shadowOf(app).getNextStartedService();
		System.out.println("started " + started + " " + started.getStringExtra("updateURL"));
		service.onStartCommand(started, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("finishing " + update.isFinishing());
		android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); System.out.println("notes " + shadowOf(nm).size() + " toast " + ShadowToast.getTextOfLatestToast()); Thread.sleep(50); }
		java.io.File f = new java.io.File(com.example.utils.ConstantUtils.getDirPath("download"), "YCExamination.apk");
		System.out.println("file " + f + " " + f.exists());
		android.content.pm.PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES);
		System.out.println("sigs " + java.util.Arrays.toString(pi.signatures));
	}
}
