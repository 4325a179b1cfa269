/*
 * Shows the user's collected exercises as a paged list with pull-to-refresh. initView reads the
 * user and subject ids from shared preferences and loads page 1. Pulling down clears the list and
 * reloads page 1, pulling up asks for the next page, and each successful reply appends to
 * questionList and rebuilds the adapter. A local broadcast with action "collect" carries a
 * question id; the receiver posts a cancel request and, once that succeeds, reloads from page 1.
 */
package com.example.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.adapter.CollectExerciseAdapter;
import com.example.application.BaseFragment;
import com.example.entity.PublicEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.view.NoScrollListView;
import com.example.ycexamination.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Fragment_Collect_Exercise extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private TextView zong_num;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollListView listView;
	private CollectExerciseAdapter adapter;
	private BroadCast broadCast;

	private int userId;
	private int subId;
	/**
	 * Last page loaded successfully; a request for page n+1 changes it only when that reply
	 * succeeds.
	 */
	private int page = 1;
	/**
	 * Accumulates every page loaded since the last reset; each adapter is built over this same
	 * list.
	 */
	private List<QueryQuestionEntity> questionList;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private View collectView;
	
	@Override
	public View getLayoutView(LayoutInflater inflater) {
		collectView = inflater.inflate(R.layout.fragment_collect_exercise, null);
		return collectView;
	}

	@Override
	public void initView() {
		// A missing preference reads as 0, which is sent to the server as is.
		userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
		subId = getActivity().getSharedPreferences("subId", Context.MODE_PRIVATE).getInt("subId", 0);
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		questionList = new ArrayList<QueryQuestionEntity>();
		
		zong_num = (TextView) collectView.findViewById(R.id.zong_num);
		refreshScrollView = (PullToRefreshScrollView) collectView.findViewById(R.id.refreshScrollView);
		// BOTH allows pull-down and pull-up until the last page is reached.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = (NoScrollListView) collectView.findViewById(R.id.listView);
		
		getCollectExerciseData(userId, subId, page);
	}

	/**
	 * 获取收藏练习数据
	 * 
	 * @param userId
	 *            用户ID
	 * @param subId
	 *            科目ID
	 */
	private void getCollectExerciseData(int userId, int subId,int page) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("page.currentPage", page);
		Log.i("lala", userId +"..."+subId+"..."+page+"...收藏");
		httpClient.post(Address.collectExercise_url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSONObject.parseObject(
										responseString, PublicEntity.class);
								String msg = publicEntity.getMessage();
								if (publicEntity.isSuccess()) {
									// The parameter shadows the field, so the outer name is
									// needed. Because the field moves only here, a failed pull-up
									// leaves page unchanged and the next pull-up asks for the same
									// page again.
									Fragment_Collect_Exercise.this.page = page;
									zong_num.setText(publicEntity.getEntity().getPage().getTotalResultSize()+"");
									// On the last page pull-up is turned off: with 3 pages in
									// total, loading page 3 leaves only pull-down, which
									// onPullDownToRefresh turns back to BOTH.
									if (page == publicEntity.getEntity().getPage().getTotalPageSize()) {
										refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									// The raw text is checked for the list key before the list is
									// read, so a reply without it adds nothing but still updates
									// the count.
									if (responseString.contains("queryQuestionList")) {
										
										for (int i = 0; i < publicEntity.getEntity().getQueryQuestionList().size(); i++) {
											questionList.add(publicEntity.getEntity().getQueryQuestionList().get(i));
										}
									}
									// A new adapter over the whole list each time, so the view
									// shows all pages loaded so far.
									adapter = new CollectExerciseAdapter(getActivity(), questionList);
									listView.setAdapter(adapter);
									// onRefreshComplete is called on every path, including parse
									// errors and failures, so the pull indicator always stops.
									refreshScrollView.onRefreshComplete();
									
								} else {
									ConstantUtils.showMsg(getActivity(), msg);
									refreshScrollView.onRefreshComplete();
								}
							} catch (Exception e) {
								refreshScrollView.onRefreshComplete();
							}
						} else {
							refreshScrollView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
					}
				});
	}

	@Override
	public void addOnClick() {
		refreshScrollView.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Page and list are reset before the request, so the reply for page 1 appends to an empty
		// list instead of after old items.
		this.page = 1;
		questionList.clear();
		// Setting an adapter on the emptied list clears the screen at once, before the reply
		// arrives.
		listView.setAdapter(new CollectExerciseAdapter(getActivity(), questionList));
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		getCollectExerciseData(userId, subId, page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// page + 1 is only sent here; the field itself advances in onSuccess.
		getCollectExerciseData(userId, subId,page + 1);
	}

	/**
	 * 取消收藏题
	 * 
	 * @param qstId
	 *            题目ID
	 */
	private void cancelCollectTi(int qstId) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("qstId", qstId);
		httpClient.post(Address.cancelCollect_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSONObject
										.parseObject(responseString,
												PublicEntity.class);
								String msg = publicEntity.getMessage();
								if (publicEntity.isSuccess()) {
									// After a successful cancel the list is rebuilt from page 1
									// rather than removing one row, so the count and paging come
									// from the server again.
									page=1;
									questionList.clear();
									listView.setAdapter(new CollectExerciseAdapter(getActivity(), questionList));
									refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
									getCollectExerciseData(userId, subId, page);
								} else {
									ConstantUtils.showMsg(getActivity(), msg);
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
	public void onResume() {
		super.onResume();
		// onResume runs on every return to the page; the null check keeps the receiver from being
		// registered more than once.
		if (broadCast == null) {
			broadCast = new BroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("collect");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadCast, intentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered in onDestroy, matching the single registration in onResume, so cancel
		// broadcasts are still handled while the page is paused.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadCast);
	}

	/**
	 * 广播接收者 接收取消收藏的消息
	 * 
	 */
	class BroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("collect".equals(action)) {
				// A missing id reads as 0 and is sent as qstId 0.
				int id = intent.getIntExtra("id", 0);
				cancelCollectTi(id);
			}
		}
	}

}
