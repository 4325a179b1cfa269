/*
 * Lists three practice modes from fixed string-resource arrays and, when a row is tapped, asks the
 * server for questions of that mode for the saved user and subject. userId and subId come from
 * shared preferences in initView, and the tapped position becomes the type. A successful reply
 * whose entity message is is_ok opens Activity_Begin_Exam with the whole parsed reply. The
 * progress dialog is shown on start and closed on both success and failure.
 */
package com.example.ycexamination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.application.BaseActivity;
import com.example.entity.PublicEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 智能错题练习: 顺序(type 1)、随机(type 2)、系统(type 3)
 */
public class Activity_Capacity_Error extends BaseActivity {

	private LinearLayout back_layout;
	private ImageView back_image;
	private TextView title;
	private ListView listView;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private int userId, subId;
	/**
	 * names and contents are parallel arrays indexed by row position. They must stay the same
	 * length, because getCount uses names only.
	 */
	private int[] names = { R.string.orderPractice, R.string.randomPractice,
			R.string.systemPractice };
	private int[] contents = { R.string.orderContent, R.string.randomContent,
			R.string.systemContent };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capacity_error);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// Both default to 0 when nothing is stored, and the request is then sent with cusId and
		// subId of 0.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		subId = getSharedPreferences("subId", MODE_PRIVATE).getInt("subId", 0);
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.capacity_error);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return names.length;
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
				// Rows are recycled: the layout is inflated only when there is no convertView, and
				// both texts are rewritten every time.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.item_capacity_error, null);
				}
				((TextView) convertView.findViewById(R.id.phase_title))
						.setText(names[position]);
				((TextView) convertView.findViewById(R.id.phase_content))
						.setText(contents[position]);
				return convertView;
			}
		});
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
		case R.id.back_image:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions 0, 1 and 2 map to types 1, 2 and 3, in the order of the names array.
		getQuestions(position + 1);
	}

	private void getQuestions(int type) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("type", type);
		httpClient.post(Address.capacity_Error_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Closed before any parsing, so the dialog goes away even when the body is
						// empty or parsing throws.
						ConstantUtils.exitProgressDialog(progressDialog);
						try {
							// An empty body ends the handler without any message.
							if (TextUtils.isEmpty(responseString)) {
								return;
							}
							PublicEntity paper = JSON.parseObject(
									responseString, PublicEntity.class);
							// There are three outcomes: a failed reply shows its message, an is_ok
							// entity opens the exam, and any other entity message is shown as it
							// is.
							if (!paper.isSuccess()) {
								ConstantUtils.showMsg(
										Activity_Capacity_Error.this,
										paper.getMessage());
							} else if ("is_ok".equals(paper.getEntity().getMsg())) {
								Intent intent = new Intent(
										Activity_Capacity_Error.this,
										Activity_Begin_Exam.class);
								// examType 4, the subject and the parsed reply go along as extras.
								// putExtra accepting paper means PublicEntity is Serializable or
								// Parcelable.
								intent.putExtra("examType", 4);
								intent.putExtra("subId", subId);
								intent.putExtra("entity", paper);
								startActivity(intent);
							} else {
								ConstantUtils.showMsg(
										Activity_Capacity_Error.this, paper
												.getEntity().getMsg());
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On a network or HTTP error the dialog is closed and nothing else is
						// shown.
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

}
