/*
 * Shows the user's wrong-answer questions for the current subject, one server page at a time, in a
 * pull-to-refresh list. initView reads the user and subject ids and loads page 1. Pulling down
 * clears the shared questionList and reloads page 1; pulling up asks for the page after the field
 * page. Each successful response appends its questions and binds a new adapter. A local broadcast
 * with action "error" carries a question id to removeErrorTi, which posts the removal and, on
 * success, reloads from page 1 the same way a pull-down does.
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
import com.example.adapter.ErrorExerciseAdapter;
import com.example.application.BaseFragment;
import com.example.entity.PublicEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.view.NoScrollListView;
import com.example.ycexamination.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Fragment_Error_Exercise extends BaseFragment implements OnRefreshListener2<ScrollView> {

	private View exerciseView;
	private TextView zong_num; // 错题总数
	private AsyncHttpClient httpClient; // 请求数据
	private List<QueryQuestionEntity> questionList; // 题目集合,适配器使用
	private ErrorExerciseAdapter adapter; // 适配器
	/**
	 * Last page that loaded successfully; it only moves in onSuccess, so a failed pull-up leaves
	 * it unchanged and the next pull-up asks for the same page again.
	 */
	private int page = 1; // 第几页
	private ProgressDialog progressDialog; // 显示正在请求数据时间对话框
	private BroadCast broadCast; // 广播

	private PullToRefreshScrollView refreshScrollView;
	private NoScrollListView listView;

	/**
	 * Both ids fall back to 0 when nothing is saved under their keys, and that 0 is then sent to
	 * the server as is.
	 */
	private int userId; // 用户id
	private int subId; // 科目id

	// 初始化布局
	@Override
	public View getLayoutView(LayoutInflater inflater) {
		exerciseView = inflater.inflate(R.layout.fragment_error_exercise, null);

		return exerciseView;
	}

	// 初始化控件
	@Override
	public void initView() {
		userId = getActivity()
				.getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getInt("userId", 0);
		subId = getActivity()
				.getSharedPreferences("subId", Context.MODE_PRIVATE)
				.getInt("subId", 0);

		progressDialog = new ProgressDialog(getActivity()); // 正在请求数据时
		httpClient = new AsyncHttpClient();
		questionList = new ArrayList<QueryQuestionEntity>();
		zong_num = (TextView) exerciseView.findViewById(R.id.zong_num);
		refreshScrollView = (PullToRefreshScrollView) exerciseView
				.findViewById(R.id.refreshScrollView);
		// BOTH allows pull-down refresh and pull-up paging; it is narrowed to PULL_FROM_START once
		// the last page has arrived.
		refreshScrollView.setMode(Mode.BOTH);
		listView = (NoScrollListView) exerciseView.findViewById(R.id.listView);
		getErrorExerciseData(userId, subId, page);
	}

	// 获取错题练习的数据.
	private void getErrorExerciseData(int userId, int subId, final int page) {
		// The requested page reaches the handler as a final parameter, so the field page is set to
		// it only after that page has actually arrived.
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("page.currentPage", page);
		Log.i("lala", userId + "..." + subId + "...." + page);
		httpClient.post(Address.getErrorExercise_url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// 显示正在加载数据
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSONObject
										.parseObject(responseString, PublicEntity.class);
								String msg = publicEntity.getMessage();
								if (publicEntity.isSuccess()) {
									// Commit the page number now that its data is here;
									// onPullUpToRefresh uses it as the base for the next request.
									Fragment_Error_Exercise.this.page = page;
									// 给错题总数赋值
									zong_num.setText(publicEntity.getEntity()
											.getPage().getTotalResultSize()
											+ "");
									// On the last page pull-up is turned off: with a total page
									// size of 3, pull-ups load pages 2 and then 3, and after page
									// 3 only pull-down remains.
									if (page == publicEntity.getEntity()
											.getPage().getTotalPageSize()) {
										refreshScrollView
												.setMode(Mode.PULL_FROM_START);
									}

									// Results are appended, not replaced, so pages build up in
									// questionList until a pull-down or a successful removal
									// clears it.
									for (int i = 0; i < publicEntity
											.getEntity().getQueryQuestionList()
											.size(); i++) {
										questionList.add(publicEntity
												.getEntity()
												.getQueryQuestionList().get(i));
									}
									// A new adapter is built over the same growing list on every
									// page, instead of notifying the old one.
									adapter = new ErrorExerciseAdapter(
											getActivity(), questionList);
									listView.setAdapter(adapter);
									// onRefreshComplete is called on every outcome, including a
									// failed flag, a parse exception and an empty body, so the
									// pull indicator is stopped in each case.
									refreshScrollView.onRefreshComplete();
								} else {
									ConstantUtils.showMsg(getActivity(), msg);
									refreshScrollView.onRefreshComplete();
								}
							} catch (Exception e) {
								// 处理异常
								refreshScrollView.onRefreshComplete();
							}
						} else {
							refreshScrollView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
					}
				});
	}

	// 添加监听
	@Override
	public void addOnClick() {
		refreshScrollView.setOnRefreshListener(this);
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reset before loading: page goes back to 1, the list is emptied and an empty adapter is
		// bound at once so old rows disappear, and pull-up is enabled again in case the last page
		// had turned it off.
		page = 1;
		questionList.clear();
		listView.setAdapter(new ErrorExerciseAdapter(getActivity(), questionList));
		refreshScrollView.setMode(Mode.BOTH);
		getErrorExerciseData(userId, subId, page);
	}

	// 上拉刷新
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Asks for the next page without touching the field page; that changes only if the request
		// succeeds.
		getErrorExerciseData(userId, subId, page + 1);
	}

	// 注册广播
	@Override
	public void onResume() {
		super.onResume();
		// The null check keeps onResume from registering another receiver each time the fragment
		// comes back to the front.
		if (broadCast == null) {
			broadCast = new BroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("error");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadCast, intentFilter);
		}
	}

	// 移除错题
	private void removeErrorTi(int id) {
		// The dialog is shown here because this handler has no onStart; both callbacks dismiss it.
		ConstantUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("ids", id);
		httpClient.post(Address.removeErrorTi_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.i("lala", responseString);
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								org.json.JSONObject json = new org.json.JSONObject(responseString);
								String msg = json.getString("message");
								if (json.getBoolean("success")) {
									// After a successful removal the list is rebuilt from page 1,
									// the same reset as onPullDownToRefresh, so the removed
									// question drops out and the total count is read again.
									page = 1;
									questionList.clear();
									listView.setAdapter(new ErrorExerciseAdapter(getActivity(), questionList));
									refreshScrollView.setMode(Mode.BOTH);
									getErrorExerciseData(userId, subId, page);
								} else {
									ConstantUtils.showMsg(getActivity(), msg);
								}
							} catch (Exception e) {
								Log.i("lala", ".");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
						Log.i("lala", "......");
					}

				});
	}

	// 广播
	class BroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("error".equals(action)) {
				// When the intent has no id extra, 0 is used and still passed to removeErrorTi.
				int id = intent.getIntExtra("id", 0);
				removeErrorTi(id);
			}
		}

	}

	// 注销广播
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadCast);
	}
}
