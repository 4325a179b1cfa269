/*
 * Topic selection for one subject: on start it posts the stored user and subject ids to the
 * knowledge-point endpoint and fills an expandable list with the returned groups and sub-points.
 * Tapping a sub-point stores its id in childId and marks it through the adapter; childId stays 0
 * until then, and the three action views refuse to go on while it is 0. Each action calls
 * getExaminationQuestions with a question count and a type tag ("down", "15" or "shunxu"). The
 * response is either cached as a string in the "downLoad" preferences or handed to the exam screen
 * through a shared Intent.
 */
package com.example.ycexamination;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.adapter.Select_Topic_Adapter;
import com.example.application.BaseActivity;
import com.example.entity.PublicEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class Activity_Select_Topic extends BaseActivity implements
		ExpandableListView.OnChildClickListener {
	private TextView down_cache, come_15topic, order;
	private LinearLayout back_layout;
	private ExpandableListView select_topic_list;

	/**
	 * Created once in initView and reused, so extras put on it stay across responses.
	 */
	private Intent intent;
	/**
	 * userId and subId come from preferences, with 0 when absent; childId is 0 until a sub-point
	 * is tapped.
	 */
	private int userId, subId,childId;
	private Select_Topic_Adapter topic_Adapter;

	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * Built on the first download confirmation and reused for later ones.
	 */
	private AlertDialog.Builder builder;

	/**
	 * Holds the latest knowledge-point response; onChildClick indexes into it, so it must be set
	 * before any child can be tapped.
	 */
	private PublicEntity publicEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate, so view lookups made during the base
		// onCreate find these widgets.
		setContentView(R.layout.activity_select_topic);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// A missing entry yields 0 for either id, and that 0 is still sent in the request below.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId",
				0);
		subId = getSharedPreferences("subId", MODE_PRIVATE).getInt("subId", 0);

		intent = new Intent(Activity_Select_Topic.this,
				Activity_Begin_Exam.class);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(Activity_Select_Topic.this);

		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		select_topic_list = (ExpandableListView) findViewById(R.id.select_topic_list);
		down_cache = (TextView) findViewById(R.id.down_cache);
		come_15topic = (TextView) findViewById(R.id.come_15topic);
		order = (TextView) findViewById(R.id.order);

		// The list loads as soon as views are bound; nothing in this screen loads it again.
		getHttpData(userId, subId);
	}

	private void getHttpData(int userId, int subId) {
		// Progress is shown before posting, and each callback dismisses it.
		ConstantUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		Log.i("lala",userId+"..."+subId);

		httpClient.post(Address.knowledgePoint_url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							try {

								// Stored in the field rather than a local, so onChildClick reads
								// the same data the adapter shows.
								publicEntity = JSONObject.parseObject(data,
										PublicEntity.class);

								String message = publicEntity.getMessage();

								if (publicEntity.isSuccess()) {

									topic_Adapter = new Select_Topic_Adapter(
											Activity_Select_Topic.this,
											publicEntity);
									select_topic_list.setAdapter(topic_Adapter);

								} else {
									ConstantUtils.showMsg(
											Activity_Select_Topic.this, message);
								}

							} catch (Exception e) {
							}
						}
					}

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
		select_topic_list.setOnChildClickListener(this);
		down_cache.setOnClickListener(this);
		come_15topic.setOnClickListener(this);
		order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.down_cache:
			// Without a chosen sub-point the action stops here with a prompt; the same guard comes
			// before the other two actions.
			if(childId==0){
				ConstantUtils.showMsg(Activity_Select_Topic.this, "请先选择考点");
				return;
			}
			
			// The empty-string default means nothing is cached yet, which skips the overwrite
			// confirmation.
			String downCache=getSharedPreferences("downLoad", MODE_PRIVATE)
					.getString("downLoad", "");
			if(TextUtils.isEmpty(downCache)){
				// Downloads and sequential order ask for 100 questions; the 15-question action
				// asks for 15.
				getExaminationQuestions(100, userId, subId,childId,"down");
			}else{
				if(builder==null){
					builder=new AlertDialog.Builder(Activity_Select_Topic.this)
					.setTitle("是否删除已有下载,下载新的试卷？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The listener reads childId when it is clicked, so with a
									// reused builder the download uses the latest selection, not
									// the one current when the dialog was first built.
									getExaminationQuestions(100, userId, subId,childId,"down");
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
				}else{
					builder.show();
				}
			}
			
			break;
		case R.id.come_15topic:
			if(childId==0){
				ConstantUtils.showMsg(Activity_Select_Topic.this, "请先选择考点");
				return;
			}
			 
			getExaminationQuestions(15, userId, subId,childId,"15");
			break;
		case R.id.order:
			if(childId==0){
				ConstantUtils.showMsg(Activity_Select_Topic.this, "请先选择考点");
				return;
			}
			getExaminationQuestions(100, userId, subId,childId,"shunxu");
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Walks group index, then child index, through the stored response; the indexes come from
		// the list, which the adapter built from that same entity.
		childId = publicEntity.getEntity()
				.getPointList()
				.get(groupPosition)
				.getExamPointSon().get(childPosition).getId();

		// The adapter receives both positions and is refreshed so it can redraw the selection.
		topic_Adapter.setGroupPosition(groupPosition);
		topic_Adapter.setChildPosition(childPosition);
		topic_Adapter.notifyDataSetChanged();
		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * 获取或下载试卷
	 * 
	 * @param num
	 *            试题数目
	 * @param userId
	 *            用户id
	 * @param subId
	 *            科目id
	 * @param pointIds
	 *            考点id
	 */
	private void getExaminationQuestions(int num, int userId, int subId,int pointIds,final String type) {
		// type decides what success does: "down" caches the body, "15" opens the exam with the
		// parsed entity, and "shunxu" opens it with only ids and a tag.
		RequestParams params = new RequestParams();
		params.put("num", num);// 试题数目
		params.put("cusId", userId);// 用户id
		params.put("subId", subId);// 科目id
		params.put("pointIds", pointIds);// 考点id
		params.put("needPay", "need");
		Log.i("lala",userId+"..."+subId+"..."+pointIds+"....");

		httpClient.post(Address.knowledgePoint_PracticeUrl, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Unlike getHttpData, the progress dialog is shown from onStart, when the
						// request actually begins.
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							try {

								PublicEntity publicEntity = JSONObject.parseObject(data,
										PublicEntity.class);

								// Success here means the entity's msg equals "is_ok", not the
								// top-level success flag that getHttpData checks.
								String message = publicEntity.getEntity().getMsg();

								if ("is_ok".equals(message)) {
									if("down".equals(type)){//下载保存
										// The raw response body is cached whole and replaces any
										// earlier download under the same key.
										getSharedPreferences("downLoad", MODE_PRIVATE)
										.edit().putString("downLoad", data).commit();
										ConstantUtils.showMsg(Activity_Select_Topic.this, "下载成功");
									}else if("15".equals(type)){//15套题
										// Both exam launches set examType 1; this branch passes
										// the parsed entity, while the shunxu branch passes the
										// subject, a type tag and childId instead.
										intent.putExtra("examType", 1);
										intent.putExtra("subId", subId);
										intent.putExtra("entity", publicEntity);
										startActivity(intent);
										// This screen closes once the exam screen is started.
										finish();
									}else if("shunxu".equals(type)){//顺序背题
										intent.putExtra("examType", 1);
										intent.putExtra("subId", subId);
										intent.putExtra("type", "shunxu");
										intent.putExtra("childId", childId);
										startActivity(intent);
										finish();
									}
								} else {
									// A refused download gets a fixed permission message; the
									// other types show the server's msg text.
									if("down".equals(type)){//下载保存
										ConstantUtils.showMsg(Activity_Select_Topic.this, "您没有权限下载该试题");
									}else{
										ConstantUtils.showMsg(Activity_Select_Topic.this, message);
									}
									
								}

							} catch (Exception e) {

							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

}
