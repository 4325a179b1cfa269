/*
 * Feedback screen. It reads the user id from preferences (default 0), and when the submit view is
 * tapped it checks that the text box is not empty. It then posts the user id and text to the
 * feedback endpoint. A successful response shows a confirmation and closes the screen. A
 * server-side failure shows the server's message, while a network failure only closes the progress
 * dialog.
 */
package com.example.ycexamination;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.application.BaseActivity;
import com.example.entity.PublicEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 意见反馈
 */
public class Activity_FeedBack extends BaseActivity {

	private LinearLayout back_layout;
	private ImageView back_image;
	private TextView submit_feedback;
	private EditText editText;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		SharedPreferences preferences = getSharedPreferences("userId",
				MODE_PRIVATE);
		userId = preferences.getInt("userId", 0);
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		submit_feedback = (TextView) findViewById(R.id.submit_feedback);
		editText = (EditText) findViewById(R.id.editText);
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
		submit_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.back_image:
			finish();
			break;
		case R.id.submit_feedback:
			String content = editText.getText().toString();
			// TextUtils.isEmpty is true only for null or length zero, so text made only of spaces
			// is still sent. Return here skips submitFeed entirely.
			if (TextUtils.isEmpty(content)) {
				ConstantUtils.showMsg(Activity_FeedBack.this, "请填写反馈内容");
				return;
			}
			submitFeed(content);
			break;
		}
	}

	private void submitFeed(String content) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("content", content);
		httpClient.post(Address.feedBack_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						// Closed first so the dialog goes away on every path through the handler,
						// including the ignored exception below.
						ConstantUtils.exitProgressDialog(progressDialog);
						// 数据解析
						try {
							if (!(TextUtils.isEmpty(data))) {
								PublicEntity publicEntity = JSONObject
										.parseObject(data, PublicEntity.class);
								String message = publicEntity.getMessage();
								if (publicEntity.isSuccess()) {
									ConstantUtils.showMsg(
											Activity_FeedBack.this, "提交意见成功");
									// The screen closes only after the server reports success, so
									// failed submissions keep the typed text for another try.
									finish();
								} else {
									ConstantUtils.showMsg(
											Activity_FeedBack.this, message);
								}
							}
						} catch (Exception e) {

						}

					}

					// Network or HTTP failure only dismisses the dialog. The text stays in the box
					// and no message is shown.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

}
