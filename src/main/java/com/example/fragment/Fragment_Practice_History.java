/*
 * Fetches the user's practice history a page at a time by POST and shows it in a non-scrolling
 * list inside a pull-to-refresh scroll view. The user and subject ids come from shared
 * preferences. Each page that arrives is appended to recordList, and a new adapter over the whole
 * list is set. Pull-down clears the list and reloads page 1. Pull-up asks for the page after the
 * last one received, and the page field moves forward only on a successful response. Each row
 * shows either review actions or a continue action, depending on the record's status, and each
 * action starts another activity with the record id.
 */
package com.example.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.application.BaseFragment;
import com.example.entity.PublicEntity;
import com.example.entity.QueryPaperEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.view.NoScrollListView;
import com.example.ycexamination.Activity_Begin_Exam;
import com.example.ycexamination.Activity_Practice_Report;
import com.example.ycexamination.Activity_lookParser;
import com.example.ycexamination.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implementing OnRefreshListener2 lets both pull directions arrive here once addOnClick registers
 * this fragment.
 */
public class Fragment_Practice_History extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private View historyView;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollListView listView;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * Holds the last page the server returned successfully; it starts at 1 to match the first
	 * request.
	 */
	private int page = 1;
	private int userId, subId;
	private List<QueryPaperEntity> recordList;

	@Override
	public View getLayoutView(LayoutInflater inflater) {
		historyView = inflater.inflate(R.layout.fragment_practice_history,
				null);

		return historyView;
	}

	@Override
	public void initView() {
		// A missing user id reads as 0 and a missing subject id as 227; the subject id is the
		// value the sliding contents menu writes under the same file and key.
		userId = getActivity()
				.getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getInt("userId", 0);
		subId = getActivity()
				.getSharedPreferences("subId", Context.MODE_PRIVATE)
				.getInt("subId", 227);

		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();

		recordList = new ArrayList<QueryPaperEntity>();

		refreshScrollView = (PullToRefreshScrollView) historyView
				.findViewById(R.id.refreshScrollView);

		// BOTH allows pull-down to reload and pull-up to load more; the last page switches this to
		// pull-down only.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

		listView = (NoScrollListView) historyView.findViewById(R.id.listView);

		// The first load uses the page field, which is still 1 here.
		getHttpHistoryData(userId, subId, page);

	}

	/**
	 * 访问服务器获取历史记录的接口
	 * 
	 * @param userId
	 * @param subId
	 * @param page
	 */
	private void getHttpHistoryData(int userId, int subId, final int page) {
		// The server reads the customer id as cusId and the page number under the nested name
		// page.currentPage.
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("page.currentPage", page);

		Log.i("lala", userId + "..." + subId + "..." + page);
		// onStart shows the progress dialog, and every outcome below closes it and ends the
		// refresh animation so the view never stays stuck refreshing.
		httpClient.post(Address.practiceHistory_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						ConstantUtils.exitProgressDialog(progressDialog);
						// An empty body changes nothing but ends the refresh.
						if (!TextUtils.isEmpty(data)) {
							// A body that fails to parse, or a null entity or page inside it,
							// lands in the catch, which only ends the refresh.
							try {
								PublicEntity publicEntity = JSONObject
										.parseObject(data, PublicEntity.class);
								String message = publicEntity.getMessage();
								if (publicEntity.isSuccess()) {
									// When the requested page equals the total, only pull-down
									// remains. For example, with totalPageSize 3 and page 3,
									// pull-up is turned off. onPullDownToRefresh sets BOTH again.
									// The field follows a page only once it has arrived.
									Fragment_Practice_History.this.page = page;
									if (publicEntity.getEntity().getPage()
											.getTotalPageSize() == page) { // 表示已经在最底部
										refreshScrollView
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									// Records are appended, not replaced, so pages pile up in
									// order until a pull-down clears them.
									List<QueryPaperEntity> paperRecordList = publicEntity
											.getEntity()
											.getQueryPaperRecordList();
									// A page with no records adds nothing and keeps the current
									// adapter.
									if (paperRecordList != null
											&& paperRecordList.size() > 0) {
										for (int i = 0; i < paperRecordList
												.size(); i++) {
											recordList
													.add(publicEntity
															.getEntity()
															.getQueryPaperRecordList()
															.get(i));
										}
										if (recordList != null
												&& recordList.size() > 0) {
											// A fresh adapter is set over the whole accumulated
											// list each time instead of notifying the old one.
											listView.setAdapter(new MyAdapter(
													recordList));
										}
									}

									refreshScrollView.onRefreshComplete();
								} else {
									// On a server-side failure the server's message is shown and
									// the list is left as it was.
									ConstantUtils.showMsg(getActivity(),
											message);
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
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
					}
				});

	}

	@Override
	public void addOnClick() {
		refreshScrollView.setOnRefreshListener(this);

	}

	/**
	 * 下拉刷新的方法
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The list is cleared and an empty adapter is set at once, so old rows vanish before the
		// reply arrives. BOTH is restored in case the last page had turned off pull-up.
		page = 1;
		recordList.clear();
		listView.setAdapter(new MyAdapter(recordList));
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		getHttpHistoryData(userId, subId, page);

	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The next page is asked for; page is advanced when it arrives, so a failed request is asked
		// for again.
		getHttpHistoryData(userId, subId, page + 1);

	}

	/**
	 * Wraps the given list by reference; getItem returns the index itself, not the record.
	 */
	class MyAdapter extends BaseAdapter {

		private List<QueryPaperEntity> list;

		public MyAdapter(List<QueryPaperEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no view to recycle; its child views are cached
			// in the tag so rebinding skips the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_practice_history, null);
				holder.paperTitle = (TextView) convertView
						.findViewById(R.id.paperTitle);
				holder.paperTime = (TextView) convertView
						.findViewById(R.id.paperTime);
				holder.unfinished = (TextView) convertView
						.findViewById(R.id.unfinished);
				holder.look_layout = (LinearLayout) convertView
						.findViewById(R.id.look_layout);
				holder.look_resolve = (TextView) convertView
						.findViewById(R.id.look_resolve);
				holder.look_report = (TextView) convertView
						.findViewById(R.id.look_report);
				holder.continue_practice = (TextView) convertView
						.findViewById(R.id.continue_practice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final QueryPaperEntity paperEntity = list.get(position);

			holder.paperTitle.setText(paperEntity.getPaperName());
			holder.paperTime.setText(paperEntity.getAddTime());

			// Status 0 hides the unfinished label and the continue button and shows the review
			// buttons; any other status shows the reverse.
			if (paperEntity.getStatus() == 0) {// 已完成
				holder.unfinished.setVisibility(View.GONE);
				holder.continue_practice.setVisibility(View.GONE);
				holder.look_layout.setVisibility(View.VISIBLE);
			} else {// 未完成
				holder.unfinished.setVisibility(View.VISIBLE);
				holder.continue_practice.setVisibility(View.VISIBLE);
				holder.look_layout.setVisibility(View.GONE);
			}

			// Listeners are set on every bind so a recycled row opens the record it now shows, not
			// the one it showed before.
			holder.look_resolve.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Activity_lookParser.class);
					intent.putExtra("id", paperEntity.getId());
					startActivity(intent);

				}
			});
			holder.look_report.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Activity_Practice_Report.class);
					// The report screen takes the record id under the key paperId, while the
					// review screen takes it under id.
					intent.putExtra("paperId", paperEntity.getId());
					startActivity(intent);

				}
			});
			holder.continue_practice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Activity_Begin_Exam.class);
					// examType 7 is the mode that Fragment_SingleSelection handles as continuing a
					// practice, with the answer stored through setPositionContinuePractice.
					intent.putExtra("examType", 7);
					intent.putExtra("subId", subId);
					intent.putExtra("id", paperEntity.getId());
					startActivity(intent);

				}
			});

			return convertView;
		}

		class ViewHolder {
			private TextView paperTitle, paperTime, unfinished, look_resolve,
					look_report, continue_practice;
			private LinearLayout look_layout;
		}
	}

}
