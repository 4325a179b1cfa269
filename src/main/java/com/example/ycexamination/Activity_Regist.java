/*
 * Registration screen: it reads email, phone, password and confirmation, checks them locally, and
 * posts them to the register endpoint through an AsyncHttpClient. A tap on the affirm_message view
 * runs verificationMessage, which either shows the first rule that fails or calls registerUser. On
 * a successful response the returned user id is stored in the "userId" preferences, Login is
 * opened with the entered credentials and a type flag of 1, and this screen closes. The progress
 * dialog and HTTP client are created in initView and used by the request callbacks.
 */
package com.example.ycexamination;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class Activity_Regist extends BaseActivity {

	private LinearLayout back_layout;
	private TextView title;
	private EditText regist_email, regist_passWord,regist_affirm_passWord,regist_phone;
	private CheckBox regist_checkBox;
	private TextView affirm_message, client_agreement, connection;
	private ImageView back_image;

	/**
	 * Built on the first tap of the connection view and kept, so later taps reuse the same title
	 * and buttons.
	 */
	private AlertDialog.Builder builder;
	private AsyncHttpClient httpClient;
	/**
	 * Shown when a registration request starts and dismissed from the response callbacks.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate, so any view lookup made while the base
		// onCreate runs already finds these widgets.
		setContentView(R.layout.activity_regist);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// Both objects must exist before registerUser runs, because its callbacks use them.
		progressDialog = new ProgressDialog(Activity_Regist.this);
		httpClient = new AsyncHttpClient();

		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.regist);

		regist_email = (EditText) findViewById(R.id.regist_email);
		regist_phone = (EditText) findViewById(R.id.regist_phone);
		regist_passWord = (EditText) findViewById(R.id.regist_passWord);
		regist_affirm_passWord = (EditText) findViewById(R.id.regist_affirm_passWord);
		// The checkbox gets no listener; its state is only read during validation.
		regist_checkBox = (CheckBox) findViewById(R.id.regist_checkBox);

		affirm_message = (TextView) findViewById(R.id.affirm_message);
		connection = (TextView) findViewById(R.id.connection);
		client_agreement = (TextView) findViewById(R.id.client_agreement);
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
		connection.setOnClickListener(this);
		client_agreement.setOnClickListener(this);
		affirm_message.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Back layout and back image both close the screen; the other ids open the dial dialog,
		// open the agreement screen, or run validation.
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.back_image:
			finish();
			break;
		case R.id.connection:
			showConnectionDialog();
			break;
		case R.id.client_agreement:
			Intent intent = new Intent(Activity_Regist.this,
					Activity_Server_Agreement.class);
			startActivity(intent);
			break;
		case R.id.affirm_message:
			
			verificationMessage();
			break;
		default:
			break;
		}

	}

	private void showConnectionDialog() {
		// setCancelable(false) means the user must choose one of the two buttons to dismiss the
		// dialog.
		if (builder == null) {
			builder = new AlertDialog.Builder(Activity_Regist.this);

			builder.setTitle("确认播出电话？")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 打开拨号界面
									Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010123456"));
									// The intent uses ACTION_DIAL, which opens the dialer with the
									// number filled in but leaves placing the call to the user.
									intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intentPhone);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								// The negative button adds nothing beyond the default dismissal.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			builder.create().show();
		} else {
			// On later taps, Builder.show() creates and shows a new dialog from the stored
			// settings.
			builder.show();
		}

	}

	/** 
	 *	校验注册信息输入是否正确
	 */
	private void verificationMessage() {
		// Checks run in a fixed order and stop at the first failure: all four fields non-empty,
		// agreement checked, email format, phone format, password lengths, then equality. For
		// example, an empty phone together with a bad email reports the empty phone, because
		// emptiness is checked before format.
		String email = regist_email.getText().toString();
		String phone= regist_phone.getText().toString();
		String psWord = regist_passWord.getText().toString();
		String afWord = regist_affirm_passWord.getText().toString();

		if (TextUtils.isEmpty(email)) {
			ConstantUtils.showMsg(this, "邮箱不能为空");
		} else if(TextUtils.isEmpty(phone)){
			ConstantUtils.showMsg(this, "手机号不能为空");
		} else if (TextUtils.isEmpty(psWord)) {
			ConstantUtils.showMsg(this, "密码不能为空");
		} else if (TextUtils.isEmpty(afWord)) {
			ConstantUtils.showMsg(this, "确认密码不能为空");
		} else if(!regist_checkBox.isChecked()){
			ConstantUtils.showMsg(this, "请阅读优才客户端用户协议");
		} else if(!ConstantUtils.isEmail(email)){
			ConstantUtils.showMsg(this, "请输入正确的邮箱");
		} else if (!ConstantUtils.isMobile(phone)) {
			ConstantUtils.showMsg(this, "请输入正确的手机号");
		} else if (psWord.length() > 20 || psWord.length() < 4) {
			ConstantUtils.showMsg(this, "密码为4-20位");
		} else if (afWord.length() > 20 || afWord.length() < 4) {
			ConstantUtils.showMsg(this, "确认密码密码为4-20位");
		}else if(!psWord.equals(afWord)){
			ConstantUtils.showMsg(this, "密码和确认密码不一致");
		} else {
			// The phone comes first here, matching registerUser's mobile parameter.
			registerUser(phone,email,psWord,afWord);
		}

	}
	/** 
	 *	注册
	 */
	private void registerUser(final String mobile,final String email,final String userPassword , String confirmPwd) {
		// The dialog is shown before the request is queued and is dismissed in onSuccess or
		// onFailure.
		ConstantUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("email", email);
		params.put("userPassword", userPassword);
		// Both password and confirmation are sent, although they were already checked to be equal.
		params.put("confirmPwd", confirmPwd);
		Log.i("lala", mobile+",,"+email);
		httpClient.post(Address.register_url, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,	String data) {
					    // The dialog is dismissed first, so it closes whatever the body holds,
					    // including an empty body, which is otherwise ignored.
					    ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							try {
								// The body is parsed as JSON into PublicEntity; a parse error or a
								// missing entity throws into the catch below.
								PublicEntity publicEntity= JSONObject.parseObject(data, PublicEntity.class);
								String message=publicEntity.getMessage();
								if (publicEntity.isSuccess()) {// 注册成功后保存用户id
									// The new user id is saved under "userId" in the "userId"
									// preferences file, where the other screens read it with 0
									// meaning no user.
									getSharedPreferences("userId", MODE_PRIVATE).edit().putInt("userId",publicEntity.getEntity().getId()).commit();
									Intent intent = new Intent(Activity_Regist.this,
											Activity_Login.class);
									
									intent.putExtra("type", 1);// 注册成功标记
									intent.putExtra("mobile", mobile);// 手机
									intent.putExtra("email", email);// 邮箱
									intent.putExtra("userPassWord", userPassword);// 密码
									
									startActivity(intent);
									
									// Finishing after startActivity removes this form from the
									// back stack, so going back from Login does not return to it.
									finish();
								} else {
									// When the server refuses, its own message is shown and the
									// form keeps what was entered.
									ConstantUtils.showMsg(Activity_Regist.this, message);
								}
							} catch (Exception e) {
								ConstantUtils.exitProgressDialog(progressDialog);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Network or HTTP errors show a generic failure message.
						ConstantUtils.showMsg(Activity_Regist.this, "获取数据失败");
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

}
