/*
 * Base for the Robolectric screen tests. A static initializer starts one exam server per process
 * on a free port and puts its address and update URL into system properties before any test runs.
 * The main looper only advances when idled, so the helpers idle it after every click. waitFor
 * alternates idling with real sleeps while HTTP answers come back on other threads. Each test
 * first drops the old LocalBroadcastManager. A test then typically calls register for a server
 * user, signIn to store the login, and start or next to open screens.
 */
package com.example.ycexamination;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Assert;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import com.alibaba.fastjson.JSON;
import com.example.utils.Address;
import com.loopj.android.http.AsyncHttpClient;

import examserver.ExamServer;

/**
 * Runs the app's screens under Robolectric against the exam server replacement, which Address
 * reaches through the yc.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The server of this sandbox: a free port, and the setting pointed at it before Address loads. */
	static final ExamServer server;

	static {
		try {
			// Port 0 lets the server take any free port, which server.port() then reports. A
			// failure here aborts loading of this class and so of every subclass.
			server = ExamServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// These properties are set in the static initializer, which runs before the first test of
		// any subclass.
		System.setProperty("yc.host", "http://127.0.0.1:" + server.port() + "/");
		System.setProperty("yc.update", server.updateUrl());
	}

	/**
	 * The app's broadcasts go through the one LocalBroadcastManager of the process; each test starts
	 * with a new one, without the receivers of the earlier tests' screens, which are never destroyed.
	 */
	@Before
	public void newLocalBroadcastManager() throws Exception {
		// Clearing the private static singleton makes the next getInstance build a fresh manager.
		// This depends on the support library naming that field mInstance.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until the condition holds, as the app's network answers arrive. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 1500 rounds with a 20 ms sleep give about 30 seconds of real time before the test fails.
		// The looper is idled before the first check, so a condition already met returns at once.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		Assert.fail("timed out");
	}

	/** Waits until every request of the screen's client has been answered and its answers handled. */
	static void answered(Object screen) throws Exception {
		// getDeclaredField only sees fields declared on the screen's own class, so the screen
		// itself must declare httpClient.
		Field f = screen.getClass().getDeclaredField("httpClient");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) f.get(screen)).getThreadPool();
		for (int settled = 0; settled < 5; settled++) { // a request handed to an idle thread is counted once that thread runs
			// Each of the five rounds waits until completed equals submitted, then pauses. A
			// request queued during the pause makes the counts differ again, and the next round
			// waits for it.
			waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
			Thread.sleep(20);
		}
		// A last idle runs the response callbacks that the finished requests posted to the main
		// thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the steps with one of Address's URLs answered by the server's 404, then puts it back. */
	static void failing(String url, ThrowingRunnable steps) throws Throwable {
		// url must name a public static field of Address. getField throws before anything is
		// changed if there is no such field.
		Field f = Address.class.getField(url);
		Object kept = f.get(null);
		f.set(null, Address.HOST + "webapp/none");
		try {
			steps.run();
		} finally {
			// The URL is restored in finally, so a failing assertion inside steps does not leave
			// the 404 address for later tests.
			f.set(null, kept);
		}
	}

	static boolean progressShown() {
		// Shown dialogs stay listed after dismissal, so only those still showing count. A progress
		// dialog closed after its answer reads as false.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a new user on the server replacement and returns its id. */
	static int register(String mobile) throws Exception {
		// The server is called directly, not through the app. The email is the mobile number at
		// example.com, with %40 as the form-encoded @.
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/webapp/appregister").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("mobile=" + mobile + "&email=" + mobile + "%40example.com"
				+ "&userPassword=secret1&confirmPwd=secret1").getBytes(StandardCharsets.UTF_8));
		String answer = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// An answer without an entity object makes getJSONObject return null, and getIntValue then
		// throws.
		return JSON.parseObject(answer).getJSONObject("entity").getIntValue("id");
	}

	/** Stores the user and subject as a login and the sliding menu do. */
	static void signIn(int userId, int subId, String subName) {
		// commit writes synchronously, so the values are already stored when the next screen is
		// started.
		context().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("userId", userId).commit();
		context().getSharedPreferences("subId", Context.MODE_PRIVATE).edit().putInt("subId", subId).commit();
		context().getSharedPreferences("subName", Context.MODE_PRIVATE).edit().putString("subName", subName).commit();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("nothing started", intent);
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built with the very intent it was started with, so its extras reach it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		Assert.assertNotNull("no view", view);
		// performClick runs the listener at once, and the idle that follows runs whatever the
		// listener posted.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
