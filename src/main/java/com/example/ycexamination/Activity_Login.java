/*
 * Logs a user in either with account and password or through Sina Weibo or QQ by ShareSDK, then
 * stores the returned user id and email in shared preferences and closes. A registration screen
 * can start it with type 1 and mobile and password extras, which prefill the form. Both paths post
 * through the one AsyncHttpClient, parse the reply as a PublicEntity and finish only when
 * isSuccess is true; otherwise the server's message is shown. For third-party login onClick sets
 * thirdPartyType before showUser, and onComplete passes that tag with the platform's user id and
 * name to thirdPartyLogin.
 */
package com.example.ycexamination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSONObject;
import com.example.application.BaseActivity;
import com.example.entity.PublicEntity;
import com.example.entity.UserMessageEntity;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;

public class Activity_Login extends BaseActivity implements PlatformActionListener {
	
	private TextView title;
	private LinearLayout back_layout;
	private ImageView back_image;
	private EditText login_NikeName,login_passWord;
	private TextView free_regist,forget_word,login_text;
	private LinearLayout sin_layout,qq_layout;
	private TextView direct_into;
	/**
	 * Any value other than 1, including the default 0 when the extra is missing, leaves the form
	 * empty.
	 */
	private int type;//1表示 注册成功自动登录
	private String mobile,email,userPassWord;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		// Runs before super.onCreate, so type and the prefill values are already set when the base
		// class's onCreate runs.
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}
	
	private void getIntentMessage() {
	  Intent intent = getIntent();//判断是否从注册界面过来
	  type = intent.getIntExtra("type", 0);
	  if(type==1){
		  mobile = intent.getStringExtra("mobile");//电话号码
		  email = intent.getStringExtra("email");//邮箱
		  userPassWord = intent.getStringExtra("userPassWord");//密码
	  }
	}

	@Override
	public void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView)findViewById(R.id.back_image);
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.login);
		
		login_NikeName = (EditText)findViewById(R.id.login_NikeName);
		login_passWord = (EditText)findViewById(R.id.login_passWord);
		
		free_regist = (TextView)findViewById(R.id.free_regist);
		forget_word = (TextView)findViewById(R.id.forget_word);
		login_text = (TextView)findViewById(R.id.login_text);
		sin_layout = (LinearLayout)findViewById(R.id.sin_layout);
		qq_layout = (LinearLayout)findViewById(R.id.qq_layout);
		direct_into = (TextView)findViewById(R.id.direct_into);
		if(type==1){//设置值
			// The mobile number fills the account field, so a login straight after registration
			// uses the phone number as the account.
			login_NikeName.setText(mobile);
			login_passWord.setText(userPassWord);
		}
	}
	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
		free_regist.setOnClickListener(this);
		forget_word.setOnClickListener(this);
		login_text.setOnClickListener(this);
		sin_layout.setOnClickListener(this);
		qq_layout.setOnClickListener(this);
		direct_into.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.back_image://返回
			finish();
			break;
		case R.id.login_text://登录
			String nikeName = login_NikeName.getText().toString();
			String psWord = login_passWord.getText().toString();
			// Checked in order; only the first empty field is reported and no request is sent.
			if(TextUtils.isEmpty(nikeName)){
				ConstantUtils.showMsg(this, "用户名不能为空");
			}else if(TextUtils.isEmpty(psWord)){
				ConstantUtils.showMsg(this, "密码不能为空");
			}else{
				user_Login(nikeName,psWord);
			}
			break;
		case R.id.free_regist://注册
			intent.setClass(this, Activity_Regist.class);
			startActivity(intent);
			// This screen closes when going to registration; registration can open a new login
			// screen with type 1.
			finish();
			break;
		case R.id.sin_layout:
			// Must be set before showUser, because onComplete reads it later as the appType sent
			// to the server.
			thirdPartyType = "XL";
			Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			sinaWeibo.setPlatformActionListener(this);
			// The result comes back through this listener's onComplete, onCancel or onError.
			sinaWeibo.showUser(null);
			break;
		case R.id.qq_layout:
			thirdPartyType="QQ";
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.showUser(null);
			break;
		case R.id.direct_into:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 普通登录
	 * @param account
	 * @param userPassword
	 */
	private void user_Login(String account,String userPassword){
		
	  // Shown before the post; both callbacks hide it again.
	  ConstantUtils.showProgressDialog(progressDialog);
	  RequestParams params = new RequestParams();
	  params.put("account", account);
	  params.put("userPassword", userPassword);
	  httpClient.post(Address.login_url,params,new TextHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, String data) {
			ConstantUtils.exitProgressDialog(progressDialog);
			// An empty reply body leaves the screen open and shows nothing.
			if(!TextUtils.isEmpty(data)){
				try{
					PublicEntity entity = JSONObject.parseObject(data,PublicEntity.class);
					String message = entity.getMessage();
					if(entity.isSuccess()){
						UserMessageEntity userEntity = entity.getEntity();
						// User id and email each go into their own preference file named after the
						// key; other screens read userId from here with a default of 0.
						getSharedPreferences("userId",MODE_PRIVATE).edit().putInt("userId", userEntity.getId()).commit();
						getSharedPreferences("email",MODE_PRIVATE).edit().putString("email", userEntity.getEmail()).commit();
						finish();
					}else{
						ConstantUtils.showMsg(Activity_Login.this, message);
					}
				}catch(Exception e){
					// A parse failure or a missing entity only hides the dialog; the screen stays
					// open.
					ConstantUtils.exitProgressDialog(progressDialog);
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
	
	/*************************第三方平台登录*********************************/
	 private String thirdPartyType;
	
	@Override
	public void onCancel(Platform platform, int action) {
		ConstantUtils.showMsg(this, "您取消了登录");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Name and id are taken from the platform's Db after it reports completion.
		String userName = platform.getDb().getUserName();  
		platform.getDb().getUserIcon();
	    String userId = platform.getDb().getUserId();  
	    platform.getDb().getUserGender();
	    Log.i("lala", ".........zoule");
	    // The callback may arrive off the main thread, so the request and its progress dialog are
	    // started on the UI thread.
	    runOnUiThread(new Runnable(){
			@Override
			public void run() {
				thirdPartyLogin(userId,thirdPartyType,userName);
			}
	     });
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		ConstantUtils.showMsg(this, "登录失败");
	}
	
	/**
	 * 向服务器提交第三方登录信息
	 */
	private void thirdPartyLogin(String appId,String type,String name){
		
		RequestParams params = new RequestParams();
		params.put("appId", appId);
		params.put("appType", type);//类型
		params.put("cusName",name);//名称
		Log.i("lala",appId+"..."+type+"..."+name);
		httpClient.post(Address.thirdPartyLogin_url,params,new TextHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// Here the dialog appears when the request starts instead of before post is
				// called.
				ConstantUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Log.i("lala", data);
				ConstantUtils.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(data)){
					try {
						PublicEntity entity = JSONObject.parseObject(data,PublicEntity.class);
						String message = entity.getMessage();
						if(entity.isSuccess()){
							UserMessageEntity userEntity = entity.getEntity();
							// When the reply text has no "email" substring anywhere, the user's
							// name is stored under the email key instead, so that key is still
							// filled.
							if(!data.contains("email")){
								getSharedPreferences("email",MODE_PRIVATE).edit().putString("email",userEntity.getName()).commit();
							}else{
								getSharedPreferences("email",MODE_PRIVATE).edit().putString("email",userEntity.getEmail()).commit();
							}
							getSharedPreferences("userId",MODE_PRIVATE).edit().putInt("userId", userEntity.getId()).commit();
							finish();
						}else{
							ConstantUtils.showMsg(Activity_Login.this, message);
						}
					} catch (Exception e) {
						Log.i("lala","....");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A failed request only hides the dialog; no message is shown.
				ConstantUtils.exitProgressDialog(progressDialog);
				Log.i("lala", "coule////");
			}
		});
	}

}
