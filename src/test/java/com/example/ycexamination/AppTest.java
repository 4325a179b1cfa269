package com.example.ycexamination;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Assert;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import examserver.ExamServer;

/**
 * Runs the app's screens under Robolectric against the exam server replacement, which Address
 * reaches through the yc.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final int PORT = 18089;

	static {
		System.setProperty("yc.host", "http://127.0.0.1:" + PORT + "/");
		System.setProperty("yc.update", "http://127.0.0.1:" + PORT + "/webapp/version.txt");
		try {
			ExamServer.start(PORT);
		} catch (Exception alreadyRunning) {
			// another sandbox of this JVM started it
		}
	}

	/** Runs the main looper until the condition holds, as the app's network answers arrive. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		Assert.fail("timed out");
	}

	static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores the user and subject as a login and the sliding menu do. */
	static void signIn(int userId, int subId, String subName) {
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
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("nothing started", intent);
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		Assert.assertNotNull("no view", view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
