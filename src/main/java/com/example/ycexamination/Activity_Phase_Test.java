/*
 * Shows a paged list of exam papers for the current user and subject, loaded from
 * Address.PhaseTestList_url inside a pull-to-refresh scroll view. initView reads the stored user
 * and subject ids and fetches page 1; pulling up asks for the next page, and pulling down resets
 * to page 1. Each successful response appends its papers to paperList and rebuilds the adapter
 * over the whole list. When the last page arrives, the view switches to pull-down only. Success, a
 * server error message, a parse failure and a network failure all end the refresh animation.
 */
package com.example.ycexamination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.adapter.PhaseTestAdapter;
import com.example.application.BaseActivity;
import com.example.entity.PageEntity;
import com.example.entity.PaperEntity;
import com.example.entity.PublicEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.view.NoScrollListView;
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

public class Activity_Phase_Test extends BaseActivity implements OnRefreshListener2<ScrollView> {

	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollListView listView;
	private List<PaperEntity> paperList;
	private ImageView back_image;
	private LinearLayout back_layout;
	private TextView title;
	private int userId;
	private int subId;
	/**
	 * Passed in by the caller. The values 2 and 3 pick the screen title, and the value is also
	 * sent to the server and to each adapter.
	 */
	private int type;
	/**
	 * Number of the last page that arrived, starting at 1; only a successful response or a
	 * pull-down changes it.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String exam_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_phase_text);
		// Read first so that type and exam_title hold the caller's values before any later step
		// uses them.
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	private void getIntentMessage() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		exam_title = intent.getStringExtra("title");
	}

	@Override
	public void initView() {
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		subId = getSharedPreferences("subId", MODE_PRIVATE).getInt("subId", 0);
		paperList = new ArrayList<>();
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (TextView) findViewById(R.id.title);
		if (type == 2) {
			title.setText(getResources().getString(R.string.phase_test));
		} else if (type == 3) {
			title.setText(getResources().getString(R.string.practice));
		}
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		// BOTH allows pulling up for more. It is narrowed to pull-down only once the last page
		// arrives, and widened again by a pull-down.
		refreshScrollView.setMode(Mode.BOTH);
		listView = (NoScrollListView) findViewById(R.id.listView);
		getPhaseTestData(userId, subId, type, page, pageSize, exam_title);
	}

	private void getPhaseTestData(int cusId, int subId, int type, int page, int pageSize, String exam_title) {
		ConstantUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("cusId", cusId);
		params.put("subId", subId);
		params.put("type", type);
		params.put("page.currentPage", page);
		params.put("page.pageSize", pageSize);
		params.put("title", exam_title);
		Log.i("lala", cusId + "..." + subId + "..." + type + "..." + page + "..." + pageSize + ".." + exam_title);
		httpClient.post(Address.PhaseTestList_url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ConstantUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(responseString)) {
					try {
						PublicEntity entity = JSONObject.parseObject(responseString, PublicEntity.class);
						String message = entity.getMessage();
						if (entity.isSuccess()) {
							// The field follows a page only once it has arrived.
							Activity_Phase_Test.this.page = page;
							PageEntity page_entity = entity.getEntity().getPage();
							// A total of zero pages means there are no results; the list and the
							// refresh mode stay as they are.
							if (page_entity.getTotalPageSize() == 0) {
								refreshScrollView.onRefreshComplete();
							} else {
								// Last page reached: only pull-down refresh stays available
								if (page_entity.getTotalPageSize() == page) {
									// For example, with 3 pages in total, pulling up from page 2
									// requests page 3. When it arrives, page becomes 3 and matches
									// the total, so pulling up is switched off.
									refreshScrollView.setMode(Mode.PULL_FROM_START);
									refreshScrollView.onRefreshComplete();
								}
								// New papers are appended rather than replacing earlier pages;
								// when a page comes back empty, the accumulated list is shown
								// again unchanged.
								if (entity.getEntity().getPaperList() != null
										&& entity.getEntity().getPaperList().size() > 0) {
									for (int i = 0; i < entity.getEntity().getPaperList().size(); i++) {
										paperList.add(entity.getEntity().getPaperList().get(i));
									}
									PhaseTestAdapter adapter = new PhaseTestAdapter(Activity_Phase_Test.this,
											paperList, type);
									listView.setAdapter(adapter);
								} else {
									PhaseTestAdapter adapter = new PhaseTestAdapter(Activity_Phase_Test.this,
											paperList, type);
									listView.setAdapter(adapter);
								}
								refreshScrollView.onRefreshComplete();
							}
						} else {
							// On a server-side failure the returned message is shown and page
							// stays unchanged.
							ConstantUtils.showMsg(Activity_Phase_Test.this, message);
							refreshScrollView.onRefreshComplete();
						}
					} catch (Exception e) {
						// A response that does not parse, or that lacks the entity or page, only
						// stops the refresh.
						refreshScrollView.onRefreshComplete();
					}
				} else {
					refreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ConstantUtils.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
			}

		});

	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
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
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Resetting page, clearing the list and attaching an empty adapter before the request
		// means a failed reload leaves an empty list rather than stale rows.
		page = 1;
		paperList.clear();
		listView.setAdapter(new PhaseTestAdapter(this, paperList, type));
		refreshScrollView.setMode(Mode.BOTH);
		getPhaseTestData(userId, subId, type, page, pageSize, exam_title);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The next page is asked for; page is advanced when it arrives, so a failed request is asked
		// for again.
		getPhaseTestData(userId, subId, type, page + 1, pageSize, exam_title);
	}
}
