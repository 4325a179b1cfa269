/*
 * Static screen whose agreement text comes from the layout. The code only sets the title and
 * closes on either back control.
 */
package com.example.ycexamination;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.application.BaseActivity;

/**
 * 用户服务协议
 */
public class Activity_Server_Agreement extends BaseActivity {

	private LinearLayout back_layout;
	private ImageView back_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so view lookups made during the base onCreate
		// already find it.
		setContentView(R.layout.activity_server_agreement);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// The title uses the same client_agreement string that the registration screen's link is
		// checked against in the tests.
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		((TextView) findViewById(R.id.title)).setText(R.string.client_agreement);
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
		case R.id.back_image:
			finish();
			break;
		}
	}

}
