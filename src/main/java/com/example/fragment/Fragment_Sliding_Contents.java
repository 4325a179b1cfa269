/*
 * Builds a side menu that loads the subject tree from the server with a GET and shows it in an
 * expandable list. Picking a subject stores its id and name in shared preferences and sends a
 * local "select_subId" broadcast with the name. A subject can be a child row or a group row that
 * has no children. A group that has children only expands or collapses. The stored id is the
 * "subId" value that Fragment_Practice_History reads when it loads.
 */
package com.example.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.adapter.SubAdapter;
import com.example.application.BaseFragment;
import com.example.entity.SubAllEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.ycexamination.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class Fragment_Sliding_Contents extends BaseFragment implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {

	private View view;
	private TextView title_subject;
	private ExpandableListView sub_list;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * The click handlers index into this response. The list only gets an adapter after it is set,
	 * so there are no rows to click before then.
	 */
	private SubAllEntity subAllEntity;

	@Override
	public View getLayoutView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.sliding_select_contents, null);
		return view;
	}

	@Override
	public void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		title_subject = (TextView) view.findViewById(R.id.title_subject);
		sub_list = (ExpandableListView) view.findViewById(R.id.sub_list);
		getSubData(); // 获取课程名称
	}

	/**
	 * 获取课程下面的分目的接口
	 */
	private void getSubData() {
		// The dialog opens before the request, and both the success and failure paths close it.
		ConstantUtils.showProgressDialog(progressDialog);
		httpClient.get(Address.subList_url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				ConstantUtils.exitProgressDialog(progressDialog);
				// An empty body leaves the list without an adapter and shows no message.
				if (!TextUtils.isEmpty(data)) {
					try {
						subAllEntity = JSONObject.parseObject(data, SubAllEntity.class);
						String msg = subAllEntity.getMessage();
						if (subAllEntity.isSuccess()) {
							// The adapter is only set when the server reports success; otherwise
							// the server's message is shown.
							SubAdapter adapter = new SubAdapter(getActivity(), subAllEntity);
							sub_list.setAdapter(adapter);
						} else {
							ConstantUtils.showMsg(getActivity(), msg);
						}
					} catch (Exception e) {
						ConstantUtils.exitProgressDialog(progressDialog);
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
		sub_list.setOnGroupClickListener(this);
		sub_list.setOnChildClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// groupPosition picks the parent subject and childPosition picks its child, in the same
		// order as the adapter built from this response.
		int subId = subAllEntity.getEntity().get(groupPosition).getChildSubjectList()
				.get(childPosition).getSubjectId();
		String subName = subAllEntity.getEntity().get(groupPosition)
				.getChildSubjectList().get(childPosition).getSubjectName();
		// commit writes before the broadcast goes out, so a receiver that reads the preferences
		// sees the new subject.
		getActivity().getSharedPreferences("subId", Context.MODE_PRIVATE).edit().putInt("subId", subId).commit();
		getActivity().getSharedPreferences("subName", Context.MODE_PRIVATE).edit()
				.putString("subName", subName).commit();
		Intent clickIntent = new Intent("select_subId");
		clickIntent.putExtra("subName", subName);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(clickIntent);
		// Returning true marks the click as handled.
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false for a group with children leaves the list to expand or collapse it; a
		// group without children is handled like a child subject and selected.
		if (subAllEntity.getEntity().get(groupPosition).getChildSubjectList().size() > 0) {
			return false;
		} else {
			int subId = subAllEntity.getEntity().get(groupPosition).getSubjectId();
			String subName = subAllEntity.getEntity().get(groupPosition).getSubjectName();
			getActivity().getSharedPreferences("subId", Context.MODE_PRIVATE).edit()
					.putInt("subId", subId).commit();
			getActivity().getSharedPreferences("subName", Context.MODE_PRIVATE).edit()
					.putString("subName", subName).commit();
			Intent clickIntent = new Intent("select_subId");
			clickIntent.putExtra("subName", subName);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(clickIntent);
			// Returning true here keeps the list from treating the tap as an expand or collapse.
			return true;
		}
	}
}
