/*
 * Holds the process-wide instance and a list of open activities. BaseActivity adds and removes
 * entries, and exit() finishes whatever remains.
 */
package com.example.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the open screens (BaseActivity adds and removes itself) so that
 * exit() can close them all.
 */
public class YCApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the Application's onCreate has run.
	 */
	private static YCApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static YCApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	// 关闭所有界面
	public void exit() {
		// Walks a copy, so that removeActivity, called from each screen's onDestroy, cannot change
		// the list being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared at once, because finish() only requests closing and onDestroy may come later.
		activities.clear();
	}

}
