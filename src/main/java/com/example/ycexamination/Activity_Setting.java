/*
 * Settings menu that routes taps to other screens and gates most of them on login state read once
 * in initView. A userId of 0 in the "userId" preferences counts as logged out: gated entries then
 * open Login and close this screen. Study record and change-major also need a non-zero subId. When
 * a user is stored, the saved email and the logout entry are shown; logout resets four preference
 * values to 0 or empty and returns to Login.
 */
package com.example.ycexamination;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.application.BaseActivity;
import com.example.utils.ConstantUtils;

public class Activity_Setting extends BaseActivity {

	private LinearLayout back_layout;
	private TextView title,user_zhanghao,quid_login;
	private ImageView back_image;
	private RelativeLayout accountsMessage_layout,feedback_layout,OffLine_layout,
	aboutWe_layout,studyRecord_layout,myCourse_layout,Modify_exam_layout;
	/**
	 * Read once during view setup; a login finished elsewhere only shows up when this screen is
	 * created again.
	 */
	private int userId,subId;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		// The layout is inflated before super.onCreate, so view lookups made during the base
		// onCreate find these widgets.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		userId=getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		subId=getSharedPreferences("subId", MODE_PRIVATE).getInt("subId", 0);

		back_layout=(LinearLayout)findViewById(R.id.back_layout);
		back_image=(ImageView)findViewById(R.id.back_image);
		title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.setting));

		user_zhanghao=(TextView)findViewById(R.id.user_zhanghao);
		

		accountsMessage_layout=(RelativeLayout)findViewById(R.id.accountsMessage_layout);
		feedback_layout=(RelativeLayout)findViewById(R.id.feedback_layout);
		OffLine_layout=(RelativeLayout)findViewById(R.id.OffLine_layout);
		aboutWe_layout=(RelativeLayout)findViewById(R.id.aboutWe_layout);
		studyRecord_layout=(RelativeLayout)findViewById(R.id.studyRecord_layout);
		myCourse_layout=(RelativeLayout)findViewById(R.id.myCourse_layout);
		quid_login=(TextView)findViewById(R.id.quid_login);
		Modify_exam_layout=(RelativeLayout)findViewById(R.id.Modify_exam_layout);
		
		// Only a non-zero userId shows the logout entry and the account email; otherwise their
		// visibility stays as the layout sets it.
		if(userId!=0){
			quid_login.setVisibility(View.VISIBLE);
			user_zhanghao.setVisibility(View.VISIBLE);
			email=getSharedPreferences("email", MODE_PRIVATE).getString("email", "");
			user_zhanghao.setText(email);
		}
	}
    @Override
    public void addOnClick() {
    	back_layout.setOnClickListener(this);
    	back_image.setOnClickListener(this);
    	quid_login.setOnClickListener(this);
    	accountsMessage_layout.setOnClickListener(this);
    	feedback_layout.setOnClickListener(this);
    	OffLine_layout.setOnClickListener(this);
    	aboutWe_layout.setOnClickListener(this);
    	studyRecord_layout.setOnClickListener(this);
    	myCourse_layout.setOnClickListener(this);
    	Modify_exam_layout.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent is shared, and each case sets its target class before starting it.
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.back_layout:
			finish();
			break;
		case R.id.back_image:
			finish();
			break;
		case R.id.studyRecord_layout://学习记录
			// Logged-out taps open Login and finish this screen, so going back from Login does not
			// land here.
			if(userId==0){
				intent.setClass(Activity_Setting.this, Activity_Login.class);
				startActivity(intent);
				finish();
			}else if(subId==0){
				ConstantUtils.showMsg(Activity_Setting.this, "请选择专业");
			}else{
				intent.setClass(Activity_Setting.this, Activity_Study_Record.class);
			    startActivity(intent);
			}
			
			break;
		case R.id.accountsMessage_layout:// 账号信息
			if(userId==0){
				intent.setClass(Activity_Setting.this, Activity_Login.class);
				startActivity(intent);
				finish();
			}else{
				intent.setClass(Activity_Setting.this, Activity_MyMessage.class);
				startActivity(intent);
			}
			
			break;
		case R.id.OffLine_layout:// 离线下载
			if(userId==0){
				intent.setClass(Activity_Setting.this, Activity_Login.class);
				startActivity(intent);
				finish();
			}else{
				
			intent.setClass(Activity_Setting.this, Activity_OffLine.class);
			startActivity(intent);
			}
			break;
		// My courses and about-us open without any login check.
		case R.id.myCourse_layout:// 我的课程
			intent.setClass(Activity_Setting.this, Activity_MyCourse.class);
		    startActivity(intent);
			break;
		case R.id.Modify_exam_layout://修改专业
			if(userId==0){
				intent.setClass(Activity_Setting.this, Activity_Login.class);
				startActivity(intent);
				finish();
			}else if(subId==0){
				ConstantUtils.showMsg(Activity_Setting.this, "请选择专业");
			}else{
			    intent.setClass(Activity_Setting.this, Activity_Modify_Exam.class);
			    startActivity(intent);
			}
			break;
		case R.id.feedback_layout:// 建议反馈
			if(userId==0){
				intent.setClass(Activity_Setting.this, Activity_Login.class);
				startActivity(intent);
				finish();
			}else{
			intent.setClass(Activity_Setting.this, Activity_FeedBack.class);
			startActivity(intent);
			}
			break;
		case R.id.aboutWe_layout:// 关于我们
			intent.setClass(Activity_Setting.this, Activity_AboutWe.class);
			startActivity(intent);
			break;
			
		case R.id.quid_login://退出登录
			 // Logout writes 0 or empty strings rather than removing the keys; other screens read
			 // 0 as no user.
			 getSharedPreferences("userId", MODE_PRIVATE).edit().putInt("userId", 0).commit();
			 getSharedPreferences("subId", MODE_PRIVATE).edit().putInt("subId", 0).commit();
			 getSharedPreferences("email", MODE_PRIVATE).edit().putString("email", "").commit();
			 
			 getSharedPreferences("subName", MODE_PRIVATE).edit().putString("subName", "").commit();
			 	// The views are hidden, this screen finishes, and Login is started with the shared
			 	// Intent.
			 	quid_login.setVisibility(View.GONE);
			 	user_zhanghao.setVisibility(View.GONE);
			 	finish();
			intent.setClass(Activity_Setting.this, Activity_Login.class);
			startActivity(intent);
			break;
			
		}
		
	}

}
