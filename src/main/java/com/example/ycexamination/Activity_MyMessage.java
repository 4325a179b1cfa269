/*
 * Shows the signed-in user's id, email, mobile and creation date, fetched on open by posting the
 * userId saved in shared preferences. initView reads that id and starts the request, and the reply
 * handler fills the four text views only when the server reports success, otherwise showing its
 * message. Both back controls close the screen.
 */
package com.example.ycexamination;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.application.BaseActivity;
import com.example.entity.PublicEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 我的信息界面
 *
 */
public class Activity_MyMessage extends BaseActivity {
	private ImageView back_image;
	private LinearLayout back_layout;
	private TextView title,user_Id,user_Email,user_Phone,user_Time;
	private int userId;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mymessage);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initView() {
		// 0 when no login has stored an id; the request is still sent with cusId 0.
		userId = getSharedPreferences("userId",MODE_PRIVATE).getInt("userId", 0);
		progressDialog = new ProgressDialog(this);
		httpClient= new AsyncHttpClient();
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView)findViewById(R.id.back_image);
		title = (TextView)findViewById(R.id.title);
		title.setText("帐号信息");
		user_Id = (TextView)findViewById(R.id.user_Id);
		user_Email = (TextView)findViewById(R.id.user_Email);
		user_Phone = (TextView)findViewById(R.id.user_Phone);
		user_Time = (TextView)findViewById(R.id.user_Time);
		getUserMessageData(userId);
	}
	private void getUserMessageData(int userId) {//获得用户的基本信息
		
	  RequestParams params = new RequestParams();
	  params.put("cusId",userId);
	  httpClient.post(Address.queryUserMessage_url,params,new TextHttpResponseHandler(){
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
					PublicEntity entity = JSONObject.parseObject(data,PublicEntity.class);
					String result = entity.getMessage();
					if(entity.isSuccess()){
						// The id is stored as an int elsewhere, so it is turned into text by
						// string concatenation; an int passed to setText would be read as a string
						// resource id.
						user_Id.setText(entity.getEntity().getId()+"");
						user_Email.setText(entity.getEntity().getEmail());
						// Concatenation also turns a missing mobile into the text null instead of
						// failing.
						user_Phone.setText(entity.getEntity().getMobile()+"");
						user_Time.setText(entity.getEntity().getCreatedate());
					}else{
						ConstantUtils.showMsg(Activity_MyMessage.this,result);
					}
				} catch (Exception e) {
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			// A failed request only hides the dialog, leaving the fields as the layout defines
			// them.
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
	 * Both back controls only close the screen; no state is saved.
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
		default:
			break;
		}
	}
}
