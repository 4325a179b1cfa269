/*
 * Shows one row per paper with its name, a difficulty label and an answer time in minutes, and
 * gives each row two buttons that both post the user id and paper id to Address.phaseTest_examUrl.
 * The user and subject ids are read once from shared preferences when the adapter is built. When
 * the reply's entity message is "is_ok", the download button saves the raw reply text in the
 * "downLoad" preferences, and the enter button opens Activity_Begin_Exam with the exam type,
 * subject id and parsed entity. Any other message is shown to the user. All requests share one
 * client and one progress dialog.
 */
package com.example.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.entity.PaperEntity;
import com.example.entity.PublicEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.ycexamination.Activity_Begin_Exam;
import com.example.ycexamination.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class PhaseTestAdapter extends BaseAdapter {

	/**
	 * getCount and getView index straight into this list, so it must be non-null and must not
	 * shrink while the list view is showing it.
	 */
	private List<PaperEntity> paperEntities;

	private Context context;

	/**
	 * Overwritten on every getView call, so it holds whichever row was bound last. The click
	 * listeners therefore look the paper up again by position instead of reading this field.
	 */
	private PaperEntity paperEntity;

	private String level;

	/**
	 * Shared by every request. It is shown in onStart and dismissed in both onSuccess and
	 * onFailure, so each request closes the dialog whatever its outcome.
	 */
	private ProgressDialog progressDialog;

	private AsyncHttpClient httpClient;

	private int userId;

	private int subId;

	/**
	 * Not read here. It is passed through unchanged to the exam screen as the "examType" extra.
	 */
	private int examType;

	public PhaseTestAdapter(Context context, List<PaperEntity> paperEntities,
			int examType) {
		this.context = context;
		this.paperEntities = paperEntities;
		this.examType = examType;
		// Both ids fall back to 0 when the preference is missing. They are read only once, so an
		// id saved after the adapter exists is not seen by it.
		userId = context.getSharedPreferences("userId", Activity.MODE_PRIVATE)
				.getInt("userId", 0);
		subId = context.getSharedPreferences("subId", Activity.MODE_PRIVATE)
				.getInt("subId", 0);
		progressDialog = new ProgressDialog(context);
		httpClient = new AsyncHttpClient();
	}

	@Override
	public int getCount() {
		return paperEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder keeps the row's views on the row through its tag, so a recycled row skips
		// both inflation and the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_phase_test, null);
			viewHolder.topicName = (TextView) convertView
					.findViewById(R.id.topic_name);
			viewHolder.topic_level = (TextView) convertView
					.findViewById(R.id.topic_level);
			viewHolder.topic_time = (TextView) convertView
					.findViewById(R.id.topic_time);
			viewHolder.into_exam = (TextView) convertView
					.findViewById(R.id.into_exam);
			viewHolder.down_load = (TextView) convertView
					.findViewById(R.id.down_load);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		paperEntity = paperEntities.get(position);
		viewHolder.topicName.setText(paperEntity.getName());
		// Reset on every bind so a recycled row never keeps the previous paper's label. Only
		// levels 1, 2 and 3 get a label, and any other level shows an empty one.
		level = "";
		if (paperEntity.getLevel() == 1) {
			level = "容易";
		} else if (paperEntity.getLevel() == 2) {
			level = "中等";
		} else if (paperEntity.getLevel() == 3) {
			level = "困难";
		}
		viewHolder.topic_level.setText(level);
		// The reply time is followed by a fixed minutes suffix, so a reply time of 30 shows as 30
		// plus that suffix.
		viewHolder.topic_time.setText(paperEntity.getReplyTime() + "分钟");
		// position is final and captured by the listener, so a click acts on the paper bound at
		// the moment this listener was set. Rebinding the row replaces the listener.
		viewHolder.into_exam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取试卷跳入答题界面
				getPhaseTestData(userId, paperEntities.get(position).getId(),
						false);
			}
		});
		viewHolder.down_load.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取试卷并收藏
				getPhaseTestData(userId, paperEntities.get(position).getId(),
						true);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView topicName;
		private TextView topic_level;
		private TextView topic_time;
		private TextView into_exam;
		private TextView down_load;
	}

	/**
	 * Posts cusId and paperId as form parameters. isCollect decides what a successful "is_ok"
	 * reply does: true saves the reply, false opens the exam screen.
	 */
	private void getPhaseTestData(int userId, int paperId,
			final boolean isCollect) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("paperId", paperId);
		Log.i("lala", userId + "..." + paperId);
		httpClient.post(Address.phaseTest_examUrl, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						ConstantUtils.exitProgressDialog(progressDialog);
						// An empty reply body does nothing beyond closing the dialog, which has
						// already happened above.
						if (!TextUtils.isEmpty(data)) {
							try {
								PublicEntity publicEntity = JSONObject
										.parseObject(data, PublicEntity.class);
								String msg = publicEntity.getEntity().getMsg();
								if ("is_ok".equals(msg)) {
									if (isCollect) {
										SharedPreferences sharedPreferences = context
												.getSharedPreferences(
														"downLoad",
														Activity.MODE_PRIVATE);
										Editor editor = sharedPreferences
												.edit();
										// The whole raw JSON text is stored under one key, so each
										// new download replaces the previous one. commit() writes
										// synchronously on the UI thread.
										editor.putString("downLoad", data);
										editor.commit();
									} else {
										Intent intent = new Intent(context,
												Activity_Begin_Exam.class);
										intent.putExtra("examType", examType);
										intent.putExtra("subId", subId);
										// The parsed PublicEntity goes to the exam screen as an
										// intent extra, together with the exam type and the
										// subject id read at construction.
										intent.putExtra("entity", publicEntity);
										context.startActivity(intent);
									}
								} else {
									// When the reply is not "is_ok", a download shows a fixed
									// no-permission message, while entering the exam shows the
									// server's own msg text.
									if (isCollect) {
										ConstantUtils.showMsg(context,
												"您没有权限下载该试题");
									} else {
										ConstantUtils.showMsg(context, msg);
									}
								}
							} catch (Exception e) {

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// A failed request only closes the dialog and shows no message to the
						// user.
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

}
