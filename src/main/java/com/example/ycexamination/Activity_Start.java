/*
 * Splash screen that reads a saved boolean flag and waits 1 second if it is true or 5 seconds if
 * not. It then opens the main screen or the guide screen and closes itself.
 */
package com.example.ycexamination;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.application.BaseActivity;

/**
 * 项目启动页面
 */

public class Activity_Start extends BaseActivity {

	private Handler handler;
	private boolean isFrist;

	@Override
	public void addOnClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// A missing preference reads as false, which takes the 5-second path to the guide screen.
		isFrist = getSharedPreferences("isFrist", MODE_PRIVATE).getBoolean(
				"isFrist", false);
		if (isFrist) {
			handler = new Handler();
			handler.postDelayed(new MyAction(), 1 * 1000);
		} else {
			handler = new Handler();
			handler.postDelayed(new MyAction(), 5 * 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null clears every pending callback, so a queued MyAction cannot open another
		// screen after this one is gone.
		handler.removeCallbacksAndMessages(null);
	}

	class MyAction implements Runnable {

		@Override
		public void run() {
			// Reads the field when the delay ends, so it uses the value loaded in initView.
			if (isFrist) {
				Intent intent = new Intent(Activity_Start.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(Activity_Start.this,
						Activity_Guide.class);
				startActivity(intent);
				finish();
			}
		}

	}

}
