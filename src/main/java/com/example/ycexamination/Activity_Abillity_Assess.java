/*
 * Screen that shows the user's ability assessment for one subject. initView reads the user id and
 * subject id from two separate preference files, defaulting each to 0, binds the views, and starts
 * one POST to the ability-assessment endpoint. The response is parsed into a PublicEntity. On
 * success its entity fills the score, ranking, study-time and answer-count views, and a new
 * ChartView line chart is appended to chart_zong_layout. The progress dialog is shown when the
 * request starts and dismissed on both success and failure.
 */
package com.example.ycexamination;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.application.BaseActivity;
import com.example.entity.PublicEntity;
import com.example.entity.UserMessageEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.view.ChartView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 能力评估
 */
public class Activity_Abillity_Assess extends BaseActivity {

	private LinearLayout back_layout;
	private ImageView back_image;
	private TextView title;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private int userId;
	private int subId;
	private TextView prediction_text;
	private TextView ranking_text;
	private TextView study_day;
	private TextView mokao_long;
	private TextView datiliang_text;
	private TextView datilv_text;
	private TextView rightNum_text;
	private TextView rightLv_text;
	private LinearLayout chart_zong_layout;
	private LinearLayout chart_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ability_assess);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		SharedPreferences preferences = getSharedPreferences("userId",
				MODE_PRIVATE);
		userId = preferences.getInt("userId", 0);
		SharedPreferences preferences_subId = getSharedPreferences("subId",
				MODE_PRIVATE);
		subId = preferences_subId.getInt("subId", 0);

		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.abillity_assess));

		prediction_text = (TextView) findViewById(R.id.prediction_text);
		ranking_text = (TextView) findViewById(R.id.ranking_text);
		study_day = (TextView) findViewById(R.id.study_day);
		mokao_long = (TextView) findViewById(R.id.mokao_long);
		datiliang_text = (TextView) findViewById(R.id.datiliang_text);
		datilv_text = (TextView) findViewById(R.id.datilv_text);
		rightNum_text = (TextView) findViewById(R.id.rightNum_text);
		rightLv_text = (TextView) findViewById(R.id.rightLv_text);
		chart_zong_layout = (LinearLayout) findViewById(R.id.chart_zong_layout);
		chart_layout = (LinearLayout) findViewById(R.id.chart_layout);
		// 获取数据
		getAbilityAssessData(userId, subId);
	}

	/**
	 * The only caller is initView, so the request runs once per activity creation and only one
	 * chart is added.
	 */
	private void getAbilityAssessData(int userId, int subId) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		Log.i("lala", userId + "..." + subId);
		httpClient.post(Address.abilityAssess_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						// Dismissed before parsing, so the dialog closes even when the body is
						// empty and nothing else happens.
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!(TextUtils.isEmpty(data))) {
							// 数据解析
							PublicEntity publicEntity = JSON.parseObject(data,
									PublicEntity.class);
							String message = publicEntity.getMessage();
							if (publicEntity.isSuccess()) {
								UserMessageEntity userMessageEntity = publicEntity
										.getEntity();
								// The cast truncates toward zero, e.g. a prediction of 87.9 is
								// shown as "87".
								prediction_text.setText((int) userMessageEntity
										.getPrediction() + "");
								// Rates appear to arrive as fractions. They are scaled by 100 and
								// truncated, e.g. 0.456 gives 45.6, which shows as "45%". The same
								// conversion is used for datilv_text and rightLv_text below.
								ranking_text
										.setText((int) (userMessageEntity
												.getRankRate() * 100) + "%");
								study_day.setText(userMessageEntity
										.getStudyDays() + "天");
								mokao_long.setText(userMessageEntity
										.getAllTime() + "分钟");
								// Tests the raw response text for the key before dereferencing
								// getCusDateRecord. When it is absent, both answer-count views
								// keep whatever text the layout gave them.
								if (data.contains("cusDateRecord")) {
									datiliang_text.setText(userMessageEntity
											.getCusDateRecord().getQstNum()
											+ "道");
									rightNum_text.setText(userMessageEntity
											.getCusDateRecord().getRightQstNum()
											+ "道");
								}

								datilv_text
										.setText((int) (userMessageEntity
												.getQstNumRate() * 100) + "%");
								rightLv_text
										.setText((int) (userMessageEntity
												.getRightRate() * 100) + "%");

								// 绘制折线图
								String scoreRate = userMessageEntity
										.getScoreRate();
								String[] scoreRates = null;
								String[] names = null;
								// When scoreRate is empty, scoreRates stays null and is passed to
								// the chart as null.
								if (!(scoreRate.isEmpty())) {
									scoreRates = scoreRate.split(",");
								}
								if (data.contains("name")) {
									String name = userMessageEntity.getName();
									// Strips single quotes before splitting, so "'a','b'" becomes
									// ["a", "b"]. If the key is absent, names stays null.
									name = name.replace("'", "");
									names = name.split(",");
								}

								ChartView abilityAssessChart = new ChartView(
										Activity_Abillity_Assess.this);

								// The first argument gives the x-axis labels from names. The fixed
								// array gives the y-axis labels from blank to 100 in steps of 25.
								// The third argument is the plotted values, still as strings.
								abilityAssessChart.setInfo(names,
										new String[] { "", "25", "50", "75",
												"100" }, scoreRates, "");
								// Appended rather than replacing existing children, so each
								// successful response adds another chart.
								chart_zong_layout.addView(abilityAssessChart);

							} else {
								ConstantUtils.showMsg(
										Activity_Abillity_Assess.this, message);
							}
						}
					}

					// Only the dialog is closed. No message is shown, and the views keep their
					// layout values.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
	}

	/**
	 * Both the back row and its icon close the screen.
	 */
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
		}
	}
}
