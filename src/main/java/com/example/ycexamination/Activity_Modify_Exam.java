/*
 * Lets the user set the exam date for the subject saved under subId and posts the choice for the
 * user saved under userId. On load it fetches the subject's date data: a reply whose message is
 * englishExamDate hides the list and opens a date-time picker dialog, while any other successful
 * reply fills a list of selectable times. A list choice is confirmed with yes_timeText; the
 * picker's answer arrives as a local broadcast with the action modify (with a time extra) or
 * cancel. Both routes end in commitTime, which closes the screen on success.
 */
package com.example.ycexamination;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.adapter.TimeAdapter;
import com.example.application.BaseActivity;
import com.example.entity.PublicEntity;
import com.example.entity.SubAllEntity;
import com.example.entity.SubListEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.utils.DateTimePickDialogUtil;
import com.example.view.NoScrollListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 设置考试的详细时间
 *
 */
public class Activity_Modify_Exam extends BaseActivity  {
	
	private LinearLayout back_layout,zong_layout;
	private TextView title;
	private NoScrollListView listView;
	private AsyncHttpClient httpClient;
	private List<SubListEntity> list;//时间集合
	private int userId,subId;//用户Id,科目Id
	private ProgressDialog progressDialog;
	private TimeAdapter adapter;
	private TextView yes_timeText,cancel_time_text;
	private String yesSelectTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_exam);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initView() {
		// Both ids fall back to 0 when never saved, and 0 is then sent to the server unchanged.
		userId = getSharedPreferences("userId",MODE_PRIVATE).getInt("userId", 0);
		subId = getSharedPreferences("subId",MODE_PRIVATE).getInt("subId", 0);
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		title = (TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.modify_exam));
		listView = (NoScrollListView)findViewById(R.id.listView);
		yes_timeText = (TextView)findViewById(R.id.yes_timeText);
		cancel_time_text = (TextView)findViewById(R.id.cancel_time_text);
		zong_layout = (LinearLayout) findViewById(R.id.zong_layout);//英文自考是隐藏的
		getHttpModifyData(subId);
	}
	private void getHttpModifyData(int subId) {
		// The subject id is appended straight onto the URL, so subId 5 gives modifyExam_url
		// followed by 5.
		String url=Address.modifyExam_url+subId;
		httpClient.get(url,new TextHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				ConstantUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				ConstantUtils.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(data)){
					try {
						SubAllEntity entity = JSONObject.parseObject(data, SubAllEntity.class);
						String result = entity.getMessage();
						if(entity.isSuccess()){
							// The message field doubles as a mode marker on success, choosing
							// between the picker dialog and the list.
							if("englishExamDate".equals(result)){//英文自考
								zong_layout.setVisibility(View.GONE);
								// Created once; the pattern gives year, month and day, then hours
								// and minutes, used as the picker's starting value.
								if(sdf==null){
									sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
								}
								String initStartDateTime = sdf.format(new Date());
								// The dialog is built once and reused if the data loads again.
								if(dateTimePickDialog==null){
									dateTimePickDialog = new DateTimePickDialogUtil(Activity_Modify_Exam.this,initStartDateTime,"modify");
								}
								dateTimePickDialog.dateTimePickDialog();
							}else{
								zong_layout.setVisibility(View.VISIBLE);
								// With no entries no adapter is set, so the list offers nothing to
								// click.
								if(entity.getEntity()!=null&&entity.getEntity().size()>0){
									list= entity.getEntity();
									adapter = new TimeAdapter(Activity_Modify_Exam.this, null, list);
									listView.setAdapter(adapter);
								}
							}
						}else{
							ConstantUtils.showMsg(Activity_Modify_Exam.this, result);
						}
					} catch (Exception e) {
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				ConstantUtils.exitProgressDialog(progressDialog);
			}
		
		});
	}
	
	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		yes_timeText.setOnClickListener(this);
		cancel_time_text.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.yes_timeText:
			// Nothing is sent until a row has been chosen; a chosen time shorter than ten
			// characters is ignored as well.
			if(yesSelectTime==null||yesSelectTime.length()<10){//尚未选择时间
				break;
			}
			// Only the first ten characters of the chosen time are sent as appDate.
			String time = yesSelectTime.substring(0,10);
			commitTime(time,false);//确认设置
			break;
		case R.id.cancel_time_text:
			finish();//取消设置
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交服务器，确定选择时间
	 * @param time
	 * @param isEnglish (true 是英文自考)
	 */
	private void commitTime(String time,boolean isEnglish){
		
		RequestParams params = new RequestParams();
		// Posts the user, the subject and the date; a success reply shows a message and closes the
		// screen.
		params.put("cusId",userId);
		params.put("subId", subId);
		params.put("appDate", time);
		Log.i("lala", userId+"..."+subId+"..."+time);
		httpClient.post(Address.settingExamTime_url,params,new TextHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				ConstantUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				ConstantUtils.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(data)){
					try {
						PublicEntity entity = JSONObject.parseObject(data, PublicEntity.class);
						String result = entity.getMessage();
						if(entity.isSuccess()){
							ConstantUtils.showMsg(Activity_Modify_Exam.this, "设置成功");
							finish();
						}else{
							ConstantUtils.showMsg(Activity_Modify_Exam.this, result);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				ConstantUtils.exitProgressDialog(progressDialog);
			}
			
		});
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Clicks can only happen once the load callback has set both list and adapter, so neither
		// is null here.
		yesSelectTime = list.get(position).getExamTime();//选择的时间
		// Marks the chosen row so the adapter can redraw the selection.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only on the first resume and kept until onDestroy, so repeated resumes do not
		// register it twice.
		if(broadCast==null){
			broadCast = new MyBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("modify");
			filter.addAction("cancel");
			LocalBroadcastManager.getInstance(this).registerReceiver(broadCast, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadCast != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCast);
		}
	}

	private MyBroadCast broadCast;
	class MyBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// cancel closes the screen; modify sends the picker's time as given, without the
			// ten-character cut used for list rows.
			if("cancel".equals(action)){
				finish();
			}else if("modify".equals(action)){
				String time = intent.getStringExtra("time");
				commitTime(time,true);
			}
		}
	}
	private DateTimePickDialogUtil dateTimePickDialog;//表示设置时间弹出框
	private SimpleDateFormat sdf;
}
