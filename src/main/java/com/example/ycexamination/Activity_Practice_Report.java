/*
 * Shows the report for one finished practice paper, identified by the paperId extra, using the
 * stored user and subject ids. initView fires two independent POSTs: one fills the summary text
 * views from the paper record, and the other feeds a PracticeConditionAdapter into the expandable
 * list. Both requests share one progress dialog, showing it on start and dismissing it on success
 * or failure, and both ignore empty or unparseable responses. The two buttons leave the screen,
 * either for the answer analysis or for Activity_Begin_Exam with the same paper.
 */
package com.example.ycexamination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.adapter.PracticeConditionAdapter;
import com.example.application.BaseActivity;
import com.example.entity.PublicEntity;
import com.example.entity.QueryPaperEntity;
import com.example.entity.SubAllEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.utils.RequestContextHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;

import org.apache.http.Header;

public class Activity_Practice_Report extends BaseActivity {

	private ImageView back_image;
	private LinearLayout back_layout;
	private TextView title;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private ExpandableListView expandable_listView;
	/**
	 * Sent as "id" to the report request, as "paperRecordId" to the condition request, and as "id"
	 * to both follow-on screens.
	 */
	private int paperId;
	private int userId;
	private TextView exercise_name;
	private TextView subpaper_time;
	private TextView right_num;
	private TextView zong_num;
	private TextView accuracy_text;
	private TextView answer_time;
	private TextView average_time;
	private int subId;
	/**
	 * Shared by both button branches; each branch builds a fresh Intent into it.
	 */
	private Intent intent;
	private TextView look_parse;
	private TextView continue_zuoti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_practice_report);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	private void getIntentMessage() {
		Intent intent = getIntent();
		paperId = intent.getIntExtra("paperId", 0);
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		// userId falls back to 0, but subId falls back to a fixed non-zero default when none is
		// stored.
		subId = getSharedPreferences("subId", MODE_PRIVATE).getInt("subId", 227);
	}

	@Override
	public void initView() {
		progressDialog = new ProgressDialog(this);
		httpClient = new RequestContextHttpClient();
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (TextView) findViewById(R.id.title);
		title.setText("练习报告");
		exercise_name = (TextView) findViewById(R.id.exercise_name);
		subpaper_time = (TextView) findViewById(R.id.subpaper_time);
		right_num = (TextView) findViewById(R.id.right_num);
		zong_num = (TextView) findViewById(R.id.zong_num);
		accuracy_text = (TextView) findViewById(R.id.accuracy_text);
		answer_time = (TextView) findViewById(R.id.answer_time);
		average_time = (TextView) findViewById(R.id.average_time);
		look_parse = (TextView) findViewById(R.id.look_parse);
		continue_zuoti = (TextView) findViewById(R.id.continue_zuoti);
		expandable_listView = (ExpandableListView) findViewById(R.id.expandable_listView);
		// Neither request waits for the other, so the summary and the list can fill in either
		// order.
		getHttpReportData(paperId);
		getHttpPracticeCondition(userId, subId, paperId);
	}

	private void getHttpPracticeCondition(int userId, int subId, int paperRecordId) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("paperRecordId", paperRecordId);
		httpClient.post(Address.practiceCondition_url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ConstantUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ConstantUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(responseString)) {
					try {
						// The body is parsed straight into SubAllEntity with no success flag
						// checked; any parse or adapter error leaves the list empty.
						SubAllEntity subAllEntity = JSONObject.parseObject(responseString, SubAllEntity.class);
						PracticeConditionAdapter adapter = new PracticeConditionAdapter(Activity_Practice_Report.this,
								subAllEntity);
						expandable_listView.setAdapter(adapter);
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ConstantUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	private void getHttpReportData(int paperId) {
		RequestParams params = new RequestParams();
		params.put("id", paperId);
		params.put("cusId", userId);
		params.put("subId", subId);
		Log.i("lala", paperId + ".." + userId + ";;;" + subId);
		httpClient.post(Address.practiceReport_url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				ConstantUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ConstantUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(responseString)) {
					try {
						PublicEntity entity = JSONObject.parseObject(responseString, PublicEntity.class);
						String message = entity.getMessage();
						if (entity.isSuccess()) {
							QueryPaperEntity paperEntity = entity.getEntity().getPaperRecord();
							exercise_name.setText(paperEntity.getPaperName());
							subpaper_time.setText(paperEntity.getAddTime());
							right_num.setText(paperEntity.getCorrectNum() + "道");
							zong_num.setText("/" + paperEntity.getQstCount() + "道");
							// Accuracy is a fraction scaled to a percent and truncated by the int
							// cast, so 0.857 shows as 85%.
							accuracy_text.setText((int) (paperEntity.getAccuracy() * 100) + "%");
							answer_time.setText(paperEntity.getTestTime() + "秒");
							// Average seconds per question, rounded to two decimals
							double averageSeconds = (double) paperEntity.getTestTime() / paperEntity.getQstCount();
							Log.i("lala", averageSeconds + "....");
							// If the question count is zero, the quotient is infinite or NaN,
							// which BigDecimal rejects with an exception. The catch below then
							// leaves average_time with its layout text, while the fields above
							// keep what they were given.
							BigDecimal bd = new BigDecimal(averageSeconds);
							double roundedAverage = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							average_time.setText(roundedAverage + "秒");
						} else {
							ConstantUtils.showMsg(Activity_Practice_Report.this, message);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ConstantUtils.exitProgressDialog(progressDialog);
			}

		});
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
		look_parse.setOnClickListener(this);
		continue_zuoti.setOnClickListener(this);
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
		case R.id.look_parse:
			intent = new Intent(Activity_Practice_Report.this, Activity_lookParser.class);
			intent.putExtra("id", paperId);
			startActivity(intent);
			// The report closes after opening the analysis, so going back from there skips this
			// screen.
			finish();
			break;
		case R.id.continue_zuoti:
			intent = new Intent(Activity_Practice_Report.this, Activity_Begin_Exam.class);
			// Opens Activity_Begin_Exam with examType 7, the subject and this paper's id, then
			// closes the report as the analysis branch does.
			intent.putExtra("examType", 7);
			intent.putExtra("subId", subId);
			intent.putExtra("id", paperId);
			startActivity(intent);
			finish();
			break;
		}
	}
}
