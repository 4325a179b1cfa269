/*
 * Collects correction text for one question and posts it with the question id from the launching
 * intent and the saved user id. Empty input is rejected locally with a toast. When a reply parses,
 * its message is shown, and the screen closes only if the reply reports success.
 */
package com.example.ycexamination;

import android.app.ProgressDialog;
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
 * 题目纠错
 */
public class Activity_Error_Correction extends BaseActivity {

	private LinearLayout back_layout;
	private ImageView back_image;
	private TextView title, submit_feedback;
	private EditText editText;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private int userId, questionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_error_correction);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		// Defaults to 0 when the launcher passed no questionId, and the request is still sent with
		// that value.
		questionId = getIntent().getIntExtra("questionId", 0);
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (TextView) findViewById(R.id.title);
		title.setText("题目纠错");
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
		case R.id.back_image:
			finish();
			break;
		case R.id.submit_feedback:
			String content = editText.getText().toString();
			// Only empty text is rejected. Whitespace alone passes TextUtils.isEmpty and is
			// submitted.
			if (TextUtils.isEmpty(content)) {
				ConstantUtils.showMsg(this, "请填写纠错内容");
				return;
			}
			submitCorrection(content);
			break;
		}
	}

	private void submitCorrection(String content) {
		RequestParams params = new RequestParams();
		params.put("qstId", questionId);
		params.put("cusId", userId);
		params.put("content", content);
		httpClient.post(Address.submitCorrection_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						// Dismissed first, so it closes whatever the body holds.
						ConstantUtils.exitProgressDialog(progressDialog);
						try {
							if (!TextUtils.isEmpty(data)) {
								PublicEntity publicEntity = JSONObject
										.parseObject(data, PublicEntity.class);
								ConstantUtils.showMsg(
										Activity_Error_Correction.this,
										publicEntity.getMessage());
								// If the reply is not a success, the screen stays open with the
								// text still in the field, so it can be sent again.
								if (publicEntity.isSuccess()) {
									finish();
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failure only closes the dialog; no toast is shown.
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

}
