/*
 * Runs the app's home screen. It shows the chosen subject's progress ring, days until the exam, a
 * motivational line, a six-tile module grid and a sliding subject menu. Everything is refetched
 * over HTTP whenever the activity resumes or a "select_subId" local broadcast arrives. One shared
 * onClick handles both the screen's own views and the buttons of three full-screen dialogs, which
 * are built on demand. The fields radioGroup, cb1–cb3, start_answer and cancel are re-pointed at
 * whichever dialog was built last. The flags isDiacuss and iszuJuan tell onClick which dialog is
 * live. Preference values of 0 for userId or subId send the user to login or to a prompt instead
 * of a feature.
 */
package com.example.ycexamination;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.adapter.TimeAdapter;
import com.example.application.BaseActivity;
import com.example.application.YCApplication;
import com.example.entity.PublicEntity;
import com.example.entity.QueryPaperEntity;
import com.example.entity.SubAllEntity;
import com.example.entity.SubEntity;
import com.example.entity.SubListEntity;
import com.example.entity.UserMessageEntity;
import com.example.fragment.Fragment_Sliding_Contents;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.utils.DateTimePickDialogUtil;
import com.example.utils.RequestContextHttpClient;
import com.example.utils.ScreenUtil;
import com.example.view.RoundProgressBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class MainActivity extends BaseActivity {

	private GridView module_gridView;
	private ImageView setting_image;
	private SlidingMenu slidingMenu;
	private TextView days_text;
	private TextView subName;
	private String subNameString;
	private LinearLayout ability_assess_layout;
	private LinearLayout slidingMenu_layout;
	private LinearLayout study_plan_layout;
	private RoundProgressBar roundProgress;
	/**
	 * Read from preferences by getUserMessage; 0 means no logged-in user, and every feature entry
	 * checks it first.
	 */
	private int userId;
	/**
	 * Current subject id; 0 means none chosen. It is refreshed on resume and again by the
	 * "select_subId" broadcast.
	 */
	private int subId;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * Difficulty 1–3 taken from the radio group of the assembled-paper dialog and posted as
	 * "level".
	 */
	private int level;
	private Dialog zuJuanDialog;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private TextView start_answer;
	private TextView cancel;
	/**
	 * Quoted source names collected from the checked boxes. It is cleared before every submit so
	 * earlier choices don't linger.
	 */
	private List<String> source;
	private Dialog discussDialog;
	/**
	 * Set true only when the essay dialog is opened, so the shared cancel button dismisses
	 * discussDialog instead of zuJuanDialog.
	 */
	private boolean isDiacuss;
	/**
	 * Chooses the branch in the start_answer case: true posts an assembled paper, false posts an
	 * essay self-test.
	 */
	private boolean iszuJuan;
	private MyBroadCast broadCast;
	/**
	 * Question count 1 or 2 from the essay dialog's radio group, posted as "num".
	 */
	private int num;
	private Dialog selectTimeDialog;
	private ListView listView;
	/**
	 * Exam time of the row last tapped in the select-time dialog; stays null until a row is
	 * tapped, which blocks the confirm button.
	 */
	private String yesSelectTime;
	private DateTimePickDialogUtil dateTimePickDialog;
	private SimpleDateFormat sdf;
	private RadioGroup radioGroup;
	private TimeAdapter adapter;
	private TextView yes_timeText;
	private TextView cancel_time_text;
	/**
	 * Module badge data; null until getModuleLabelData succeeds, and ModuleAdapter skips badges
	 * while it is null.
	 */
	private SubAllEntity labelEntity;
	private TextView jpushMessage;
	private TextView unfinish_text;
	/**
	 * Paper opened by the unfinish_text click; written only when the server reports one, which is
	 * also when that text is made visible.
	 */
	private QueryPaperEntity unfinishedPaper;
	private PackageManager packageManager; // 包管理器
	private PackageInfo packageInfo; // 封装了程序的版本信息
	/**
	 * Drawable ids parallel to names: index i is both the tile image and the tile label for grid
	 * position i.
	 */
	private int[] images;
	/**
	 * Tile labels in grid order. onItemClick's switch cases 0–5 depend on this order, and getCount
	 * uses its length.
	 */
	private String[] names;
	private ModuleAdapter moduleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that any view lookups made during the base
		// class's setup can find these ids.
		setContentView(R.layout.activity_main);

		super.onCreate(savedInstanceState);
		initSlidingMenu();

		// Needs httpClient and progressDialog, which initView creates, to be non-null by this
		// point.
		getUpgradeInfo();
	}

	/**
	 * Loads the two ids from two separate preference files, each with default 0 when never
	 * written.
	 */
	private void getUserMessage() {
		userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt(
				"userId", 0);
		subId = getSharedPreferences("subId", Context.MODE_PRIVATE).getInt(
				"subId", 0);
	}

	@Override
	public void initView() {
		progressDialog = new ProgressDialog(this);
		// A single client is shared by every request on this screen.
		httpClient = new RequestContextHttpClient();
		source = new ArrayList<>();
		roundProgress = (RoundProgressBar) findViewById(R.id.roundProgress);
		subName = (TextView) findViewById(R.id.subName);
		unfinish_text = (TextView) findViewById(R.id.unfinish_text);
		module_gridView = (GridView) findViewById(R.id.module_gridView);
		setting_image = (ImageView) findViewById(R.id.setting_image);
		days_text = (TextView) findViewById(R.id.days_text);
		jpushMessage = (TextView) findViewById(R.id.jpushMessage);
		ability_assess_layout = (LinearLayout) findViewById(R.id.ability_assess_layout);
		slidingMenu_layout = (LinearLayout) findViewById(R.id.slidingMenu_layout);
		study_plan_layout = (LinearLayout) findViewById(R.id.study_plan_layout);

		images = new int[] { R.drawable.know, R.drawable.phase, R.drawable.er,
				R.drawable.practice, R.drawable.self_test, R.drawable.set_volume };

		names = new String[] { "知识点练习", "阶段测试", "真题练习", "智能错题练习", "论述题自测",
				"组卷模考" };

		// The adapter reads images, names and labelEntity straight from the activity, so those
		// arrays must be assigned before it is set on the grid.
		moduleAdapter = new ModuleAdapter();
		module_gridView.setAdapter(moduleAdapter);
	}

	@Override
	public void addOnClick() {
		// Only the main-screen views are registered here. The dialog buttons register this same
		// listener when their dialog is built.
		setting_image.setOnClickListener(this);
		ability_assess_layout.setOnClickListener(this);
		slidingMenu_layout.setOnClickListener(this);
		study_plan_layout.setOnClickListener(this);
		module_gridView.setOnItemClickListener(this);
		unfinish_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.setting_image:
			// 设置
			intent.setClass(MainActivity.this, Activity_Setting.class);
			startActivity(intent);
			break;

		case R.id.yes_timeText:
			if (yesSelectTime == null) { // 尚未选择时间
				break;
			}
			// Keeps the first ten characters, the length of a yyyy-MM-dd date. A value that begins
			// with such a date plus a time is cut down to the date alone before it is sent.
			String selectedDate = yesSelectTime.substring(0, "2015-12-10".length());
			// Passes false because this path comes from selectTimeDialog, which commitTime then
			// closes on success.
			commitTime(selectedDate,false);
			break;
		case R.id.cancel_time_text:
			selectTimeDialog.dismiss();
			break;
		case R.id.unfinish_text:
			// Opens the saved unfinished paper as exam type 7, identified by its id.
			intent.setClass(MainActivity.this, Activity_Begin_Exam.class);
			intent.putExtra("examType", 7);
			intent.putExtra("subId", subId);
			intent.putExtra("id", unfinishedPaper.getId());
			startActivity(intent);
			break;
		case R.id.ability_assess_layout:
			// 能力评估
			if (userId == 0) {
				intent.setClass(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			} else {
				if (subId == 0) {
					ConstantUtils.showMsg(this, "请选择专业");
				} else {
					intent.setClass(MainActivity.this,
							Activity_Abillity_Assess.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.slidingMenu_layout: // 专业订阅
			if (userId == 0) {
				intent.setClass(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			} else {
				// Toggles the sliding subject menu built in initSlidingMenu; picking a subject
				// there arrives back through MyBroadCast.
				slidingMenu.toggle(true);
			}
			break;
		case R.id.study_plan_layout: // 学习计划
			if (userId == 0) {
				intent.setClass(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			} else {
				if (subId == 0) {
					ConstantUtils.showMsg(this, "请选择专业");
				} else {
					intent.setClass(MainActivity.this,
							Activity_Study_Record.class);
					startActivity(intent);
				}
			}
			break;

		case R.id.start_answer:
			// Reads the radio group of whichever dialog was built last; rb1–rb3 mean difficulty in
			// one layout and question count in the other.
			int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
			// 组卷模考
			if (iszuJuan) {
				source.clear();
				if (checkedRadioButtonId == R.id.rb1) {
					level = 1;
				} else if (checkedRadioButtonId == R.id.rb2) {
					level = 2; // 难度等级
				} else if (checkedRadioButtonId == R.id.rb3) {
					level = 3;
				} else {
					ConstantUtils.showMsg(this, "请选择难度");
					return;
				}

				if ((!cb1.isChecked()) && (!cb2.isChecked())
						&& (!cb3.isChecked())) {
					ConstantUtils.showMsg(this, "请选择试卷来源");
					return;
				}

				if (cb1.isChecked()) {
					source.add("'theSpecialTest'");
				}

				if (cb2.isChecked()) {
					source.add("'examSprint'");
				}

				if (cb3.isChecked()) {
					source.add("'zhenTi'");
				}

				// Joins the sources with a trailing comma kept after each. For example, cb1 and
				// cb3 checked give "'theSpecialTest','zhenTi',".
				StringBuffer section = new StringBuffer();
				for (int i = 0; i < source.size(); i++) {
					section.append(source.get(i) + ",");
				}

				// The same Intent object is handed on and completed only when the server accepts
				// the paper.
				getHttpData(userId, subId, level, section.toString(), intent);
			} else {
				if (checkedRadioButtonId == R.id.rb1) // 论述题
				{
					num = 1;
				} else if (checkedRadioButtonId == R.id.rb2) {
					num = 2;
				} else {
					ConstantUtils.showMsg(this, "请选择题数");
					return;
				}
				// Essay path: only rb1 and rb2 are valid here, mapped to num 1 and 2; anything
				// else stops with a prompt.
				getDiacussTest(userId, subId, num, intent);
			}
			break;

		case R.id.cancel: // 取消考试
			// isDiacuss was set when the dialog was opened, so the shared cancel id closes the
			// right one.
			if (isDiacuss) {
				discussDialog.dismiss();
			} else {
				zuJuanDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the paper options and opens the exam screen as type 6 only when the response's entity
	 * message is "is_ok". Any other entity message, or an unsuccessful response, is shown as a
	 * toast. The dialog is dismissed once a response body has been parsed, whatever its outcome.
	 */
	private void getHttpData(int userId, int subId, int level, String section,
			final Intent intent) {
		ConstantUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("level", level);
		params.put("section", section);
		httpClient.post(Address.zuJuanExam_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						try {
							if (TextUtils.isEmpty(responseString)) {
								return;
							}

							PublicEntity paper = JSON.parseObject(
									responseString, PublicEntity.class);

							String message = paper.getMessage();
							boolean success = paper.isSuccess();
							if (success) {
								String msg = paper.getEntity().getMsg();
								if ("is_ok".equals(msg)) {
									intent.setClass(MainActivity.this,
											Activity_Begin_Exam.class);

									// 组卷模考
									intent.putExtra("examType", 6);
									intent.putExtra("subId", subId);
									// The whole parsed PublicEntity goes to the exam screen as the
									// "entity" extra, so the exam screen receives the questions
									// from here.
									intent.putExtra("entity", paper);
									startActivity(intent);
								} else {
									ConstantUtils.showMsg(MainActivity.this,
											msg);
								}
							} else {
								ConstantUtils
										.showMsg(MainActivity.this, message);
							}
							// Reached on both outcomes, but not on an empty body, a parse error or
							// a network failure; in those cases the dialog stays open.
							zuJuanDialog.dismiss();
						} catch (Exception e) {
							ConstantUtils.exitProgressDialog(progressDialog);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Same request flow as getHttpData for essay self-tests: it posts the question count and opens
	 * the exam screen as type 5 on "is_ok".
	 */
	private void getDiacussTest(int userId, int subId, int num,
			final Intent intent) {
		ConstantUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("num", num);
		Log.i("lala", userId + "..." + subId + "..." + num);
		httpClient.post(Address.diacussTest_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						try {
							if (TextUtils.isEmpty(responseString)) {
								return;
							}

							PublicEntity paper = JSON.parseObject(
									responseString, PublicEntity.class);

							String message = paper.getMessage();
							boolean success = paper.isSuccess();
							if (success) {
								String msg = paper.getEntity().getMsg();
								if ("is_ok".equals(msg)) {
									intent.setClass(MainActivity.this,
											Activity_Begin_Exam.class);

									// 论述题自测
									intent.putExtra("examType", 5);
									intent.putExtra("subId", subId);
									intent.putExtra("entity", paper);
									startActivity(intent);
								} else {
									ConstantUtils.showMsg(MainActivity.this,
											msg);
								}
							} else {
								ConstantUtils
										.showMsg(MainActivity.this, message);
							}
							discussDialog.dismiss();
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Posts the chosen exam date for the current user and subject. isEnglish is true when the date
	 * came from the "main" broadcast and false when it came from selectTimeDialog.
	 */
	private void commitTime(String time,final boolean isEnglish) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("appDate", time);

		Log.i("lala", userId + "..." + subId + "..." + time);
		httpClient.post(Address.settingExamTime_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog is shown from onStart, so it appears only once the
						// request actually begins.
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						try {
							if (TextUtils.isEmpty(responseString)) {
								return;
							}

							PublicEntity paper = JSON.parseObject(
									responseString, PublicEntity.class);
							String message = paper.getMessage();
							boolean success = paper.isSuccess();
							if (success) {
								ConstantUtils.showMsg(MainActivity.this, "设置成功");
								// Refetches the exam-time data so days_text shows the new
								// countdown straight away.
								getExamTimeData(userId, subId);
								// The broadcast path never goes through showSelectTimeDialog, so
								// it is only the dialog path that has a dialog to close.
								if(!isEnglish){
									selectTimeDialog.dismiss();
								}
							} else {
								ConstantUtils.showMsg(MainActivity.this,
										message);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent();
		switch (position) {
		case 0: {
			// 知识点练习
			if (userId == 0) {
				intent.setClass(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			} else {
				if (subId == 0) {
					ConstantUtils.showMsg(MainActivity.this, "请选择专业");
				} else {
					intent.setClass(MainActivity.this,
							Activity_Select_Topic.class);
					startActivity(intent);
				}
			}
			break;
		}

		case 1: {
			if (userId == 0) {
				intent.setClass(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			} else {
				if (subId == 0) {
					ConstantUtils.showMsg(MainActivity.this, "请选择专业");
				} else {
					intent.setClass(MainActivity.this,
							Activity_Phase_Test.class);
					// 阶段测试
					intent.putExtra("type", 2);
					intent.putExtra("title", "阶段测试");
					startActivity(intent);
				}
			}
			break;
		}

		case 2:
			if (userId == 0) {
				intent.setClass(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			} else {
				if (subId == 0) {
					ConstantUtils.showMsg(MainActivity.this, "请选择专业");
				} else {
					intent.setClass(MainActivity.this,
							Activity_Phase_Test.class);

					// 真题练习
					intent.putExtra("type", 3);
					intent.putExtra("title", "真题练习");
					startActivity(intent);
				}
			}
			break;

		case 3:
			if (userId == 0) {
				intent.setClass(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			} else {
				if (subId == 0) {
					ConstantUtils.showMsg(MainActivity.this, "请选择专业");
				} else {
					// 智能错题练习
					intent.setClass(MainActivity.this,
							Activity_Capacity_Error.class);
					startActivity(intent);
				}
			}
			break;

		case 4:
			if (userId == 0) {
				intent.setClass(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			} else {
				if (subId == 0) {
					ConstantUtils.showMsg(MainActivity.this, "请选择专业");
				} else {
					// Both flags are set before the request, so the dialog built later routes
					// start_answer and cancel to the essay branch.
					isDiacuss = true;
					iszuJuan = false;
					getDiscussNum();
				}
			}
			break;
		case 5:
			if (userId == 0) {
				intent.setClass(MainActivity.this, Activity_Login.class);
				startActivity(intent);
			} else {
				if (subId == 0) {
					ConstantUtils.showMsg(MainActivity.this, "请选择专业");
				} else {
					// Sets the flags the opposite way before the dialog opens, so the start button
					// builds an assembled paper.
					iszuJuan = true;
					isDiacuss = false;
					popupZuJuan();
				}
			}
			break;
		}
	}

	// 获取论述题总数量
	private void getDiscussNum() {

		// Parsed with org.json here instead of fastjson. A missing "message", "success" or
		// "entity" key raises an exception that the catch below swallows, so no dialog appears.
		ConstantUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		httpClient.post(Address.diacussTestNum_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						try {
							if (TextUtils.isEmpty(responseString)) {
								return;
							}

							org.json.JSONObject json = new org.json.JSONObject(responseString);
							String message = json.getString("message");
							boolean flag = json.getBoolean("success");
							if (flag) {
								// The count is read as a string and put straight into the dialog
								// title; it is not checked as a number.
								String entity = json.getString("entity");
								popupDiscuss(entity);
							} else {
								ConstantUtils.showMsg(MainActivity.this,
										message);
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Toggles the essay dialog. If it is showing, it is closed and dropped; otherwise a new
	 * full-screen one is built and its controls are bound to the shared fields.
	 */
	private void popupDiscuss(String entity) {
		if (discussDialog != null && discussDialog.isShowing()) {
			discussDialog.dismiss();
			discussDialog = null;
		} else {
			discussDialog = new Dialog(this, R.style.answer_dialog);
			discussDialog.show();

			// The window is sized to the full screen after show(), so the style's default size
			// does not apply.
			android.view.WindowManager.LayoutParams lp = discussDialog
					.getWindow().getAttributes();
			lp.width = ScreenUtil.getInstance(this).getScreenWidth();
			lp.height = ScreenUtil.getInstance(this).getScreenHeight();
			discussDialog.getWindow().setAttributes(lp);

			discussDialog.setContentView(R.layout.dialog_diacuss_layout);
			radioGroup = (RadioGroup) discussDialog
					.findViewById(R.id.radioGroup);
			TextView diacuss_num = (TextView) discussDialog
					.findViewById(R.id.diacuss_num);
			// This layout has only two checkboxes, so cb3 keeps whatever the last paper dialog
			// assigned. The essay branch of onClick never reads the checkboxes.
			cb1 = (CheckBox) discussDialog.findViewById(R.id.cb1);
			cb2 = (CheckBox) discussDialog.findViewById(R.id.cb2);
			start_answer = (TextView) discussDialog
					.findViewById(R.id.start_answer);
			cancel = (TextView) discussDialog.findViewById(R.id.cancel);

			diacuss_num.setText("论述题自测-共(" + entity + ")道");
			start_answer.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}

	}

	/**
	 * Toggles the assembled-paper dialog, built the same way as the essay dialog but with three
	 * source checkboxes whose state onClick reads.
	 */
	private void popupZuJuan() {
		if (zuJuanDialog != null && zuJuanDialog.isShowing()) {
			zuJuanDialog.dismiss();
			zuJuanDialog = null;
		} else {
			zuJuanDialog = new Dialog(this, R.style.answer_dialog);
			zuJuanDialog.show();

			android.view.WindowManager.LayoutParams lp = zuJuanDialog
					.getWindow().getAttributes();
			lp.width = ScreenUtil.getInstance(this).getScreenWidth();
			lp.height = ScreenUtil.getInstance(this).getScreenHeight();
			zuJuanDialog.getWindow().setAttributes(lp);

			zuJuanDialog.setContentView(R.layout.activity_zj_layout);
			radioGroup = (RadioGroup) zuJuanDialog.findViewById(R.id.radioGroup);
			
			cb1 = (CheckBox) zuJuanDialog.findViewById(R.id.cb1);
			cb2 = (CheckBox) zuJuanDialog.findViewById(R.id.cb2);
			cb3 = (CheckBox) zuJuanDialog.findViewById(R.id.cb3);
			start_answer = (TextView) zuJuanDialog.findViewById(R.id.start_answer);
			cancel = (TextView) zuJuanDialog.findViewById(R.id.cancel);

			start_answer.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}

	}

	/**
	 * 初始化侧滑菜单
	 */
	public void initSlidingMenu() {
		// The menu slides in from the left and can be dragged from anywhere on the screen.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindOffsetRes(R.dimen.menu_offset_with);
		// The menu's width is set from the screen height. For example, a display height of 1920
		// gives 1920 / 2.5 = 768 pixels.
		int behindWidth = (int) (this.getWindowManager().getDefaultDisplay()
				.getHeight() / 2.5);
		slidingMenu.setBehindWidth(behindWidth);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.sliding_layout);
		// The subject list fragment is placed into the sliding_layout container that exists once
		// setMenu has inflated the menu layout.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.sliding_layout, new Fragment_Sliding_Contents())
				.commit();
	}

	// 未完成试卷
	public void getHttpUnFinishedData(int cusId, int subId) {
		// Runs without a progress dialog because it is one of four background refreshes started
		// together.
		RequestParams params = new RequestParams();
		params.put("cusId", cusId);
		params.put("subId", subId);
		httpClient.post(Address.unFinished_url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							if (TextUtils.isEmpty(responseString)) {
								return;
							}
							PublicEntity paper = JSON.parseObject(
									responseString, PublicEntity.class);
							String message = paper.getMessage();
							boolean success = paper.isSuccess();
							if (success) {
								UserMessageEntity entity = paper.getEntity();
								// A null entity and a null recent paper both hide the link, so it
								// shows only when an unfinished paper exists.
								if (entity == null) {
									unfinish_text.setVisibility(View.GONE);
									return;
								} else {
									QueryPaperEntity recentPaper = entity
											.getRecentlyNotFinishPaper();
									if (recentPaper == null) {

										unfinish_text.setVisibility(View.GONE);
									} else {
										unfinish_text.setVisibility(View.VISIBLE);
										// Stored so the unfinish_text click can pass its id; while
										// the link is hidden the stored value cannot be reached.
										unfinishedPaper = entity
												.getRecentlyNotFinishPaper();
									}
								}
							} else {
								ConstantUtils
										.showMsg(MainActivity.this, message);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	// 考试进度
	public void getExamPercentageData(int cusId, int subId) {
		RequestParams params = new RequestParams();
		params.put("cusId", cusId);
		params.put("subId", subId);
		httpClient.post(Address.examPercentage_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							if (TextUtils.isEmpty(responseString)) {
								return;
							}
							org.json.JSONObject json = new org.json.JSONObject(responseString);
							String message = json.getString("message");
							boolean flag = json.getBoolean("success");
							if (flag) {
								double entity = json.getDouble("entity");
								// Converts the fraction to a whole percent by truncation. For
								// example, 0.456 becomes 45, and 0.999 becomes 99, not 100.
								int percentage = (int) (entity * 100);
								roundProgress.setProgress(percentage);
								// Only runs after a successful progress fetch, because the
								// fallback message depends on the percentage.
								getJpushMessage(percentage);
							} else {
								ConstantUtils
										.showMsg(MainActivity.this, message);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	@Override
	protected void onResume() {
		// User and subject are re-read on every resume so that a login or subject change made on
		// another screen shows when the user returns here.
		super.onResume();
		getUserMessage();
		// Registered once per activity instance and removed in onDestroy. The null check stops
		// later resumes from adding the same receiver again.
		if (broadCast == null) {
			broadCast = new MyBroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("select_subId");
			intentFilter.addAction("main");
			LocalBroadcastManager.getInstance(this).registerReceiver(broadCast, intentFilter);
		}

		subNameString = getSharedPreferences("subName", Context.MODE_PRIVATE)
				.getString("subName", "");
		// With no saved subject name, none of the data requests are sent and the header shows the
		// placeholder text.
		if (TextUtils.isEmpty(subNameString)) {
			subName.setText("专业列表");
		} else {
			subName.setText(subNameString);
			// These four requests refresh independent parts of the screen and may complete in any
			// order.
			getHttpUnFinishedData(userId, subId);
			getExamPercentageData(userId, subId);
			getExamTimeData(userId, subId);
			getModuleLabelData();
		}
	}

	/**
	 * Shows the server's module message, or a built-in line chosen by percentage when the server
	 * returns the "空" marker.
	 */
	private void getJpushMessage(final int percentage) {
		httpClient.get(Address.jpushMessage_url,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							if (responseString.isEmpty()) {
								return;
							}
							PublicEntity paper = JSON.parseObject(
									responseString, PublicEntity.class);
							String message = paper.getMessage();
							boolean success = paper.isSuccess();
							if (success) {
								String entity = paper.getEntity()
										.getModuleInformation();
								if ("空".equals(entity)) {
									// Only exact multiples of ten have a line. A value such as 45
									// matches no case and leaves the previous text in place.
									switch (percentage) {
									case 10:
										jpushMessage.setText("成功不是将来才有的，而是从决定去做的那一刻起，持续累积而成。");
										break;
									case 20:
										jpushMessage.setText("不积跬步无以至千里，完成20%的做题进度。");
										break;
									case 30:
										jpushMessage.setText("每天进步一点点，哪怕1%的进步。");
										break;
									case 40:
										jpushMessage.setText("停留就是退步，向50%进军。");
										break;
									case 50:
										jpushMessage.setText("备考不是没有态度的应付，而是优秀态度的执行！已完成一半。");
										break;
									case 60:
										jpushMessage.setText("对自己狠一点，你就会发现自己的优秀，已完成60%。");
										break;
									case 70:
										jpushMessage.setText("滴水穿石，非因其力量，而因其坚韧不拔，已完成70%");
										break;
									case 80:
										jpushMessage.setText("已完成80%，目前不远了。");
										break;
									case 90:
										jpushMessage.setText("离成功只差最后一小步，坚持。");
										break;
									case 100:
										jpushMessage.setText("恭喜完成全部题库练习，预祝顺利通过考试。");
										break;
									}
								} else {
									jpushMessage.setText(entity);
								}
							} else {
								ConstantUtils
										.showMsg(MainActivity.this, message);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	/**
	 * Replaces labelEntity and redraws the grid so that getView can show each tile's badge.
	 */
	private void getModuleLabelData() {
		httpClient.get(Address.moduleLabel_url,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (TextUtils.isEmpty(responseString)) {
							return;
						}
						try {
							labelEntity = JSONObject.parseObject(
									responseString, SubAllEntity.class);
							String message = labelEntity.getMessage();
							if (labelEntity.isSuccess()) {
								moduleAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	// 根据专业id，获取距离考试的时间
	private void getExamTimeData(int cusId, int subId) {
		// Sets the countdown and then checks the entity message. A missing Chinese exam date opens
		// the list picker; a missing English date opens the date-time picker. The two "has" cases
		// need no action.
		RequestParams params = new RequestParams();
		params.put("cusId", cusId);
		params.put("subId", subId);
		Log.i("lala", subId + "...." + cusId);
		httpClient.post(Address.examTime_url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						try {
							if (TextUtils.isEmpty(responseString)) {
								return;
							}

							PublicEntity paper = JSONObject.parseObject(
									responseString, PublicEntity.class);
							String message = paper.getMessage();
							boolean success = paper.isSuccess();

							if (success) {
								String msg = paper.getEntity().getMessage();
								// The countdown is written before any date prompt, so days_text
								// updates even when a dialog follows.
								days_text.setText(paper.getEntity()
										.getRemainingDay() + "天");
								if ("noHasChineseDate".equals(msg)) {
									// The raw body is checked for the key, so the picker opens
									// only when the server actually sent the list.
									if (responseString
											.contains("chineseDateList")) {
										List<SubEntity> chineseDateList = paper.getEntity()
												.getChineseDateList();
										showSelectTimeDialog(chineseDateList);
									}
								} else if ("hasChineseDate".equals(msg)) {
									

								} else if ("noHasEnglishDate".equals(msg)) {
									
									// The formatter and the picker are created once and then
									// reused. The picker therefore keeps the time string from its
									// first creation.
									if (sdf == null) {
										sdf = new SimpleDateFormat(
												"yyyy年MM月dd日 HH:mm");
									}

									String thisTime = sdf.format(new Date());
									if (dateTimePickDialog == null) {
										// The "main" tag is the same string as the action that
										// MyBroadCast answers by calling commitTime with the
										// broadcast's time extra.
										dateTimePickDialog = new DateTimePickDialogUtil(
												MainActivity.this, thisTime,"main");
									}
									dateTimePickDialog.dateTimePickDialog();

								} else if ("hasEnglishDate".equals(msg)) {

								}
							} else {
								ConstantUtils
										.showMsg(MainActivity.this, message);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	// 弹出选择考试时间对话框
	private void showSelectTimeDialog(List<SubEntity> chineseDateList) {
		// Toggles the date-list dialog. Its confirm and cancel buttons go through the shared
		// onClick, and row taps are handled here.
		if (selectTimeDialog != null && selectTimeDialog.isShowing()) {
			selectTimeDialog.dismiss();
			selectTimeDialog = null;
		} else {
			selectTimeDialog = new Dialog(this, R.style.answer_dialog);
			selectTimeDialog.show();

			android.view.WindowManager.LayoutParams lp = selectTimeDialog
					.getWindow().getAttributes();
			lp.width = ScreenUtil.getInstance(this).getScreenWidth();
			lp.height = ScreenUtil.getInstance(this).getScreenHeight();
			selectTimeDialog.getWindow().setAttributes(lp);

			selectTimeDialog.setContentView(R.layout.dialog_select_time);
			
			yes_timeText = (TextView) selectTimeDialog
					.findViewById(R.id.yes_timeText);
			
			cancel_time_text = (TextView) selectTimeDialog
					.findViewById(R.id.cancel_time_text);
			yes_timeText.setOnClickListener(this);
			cancel_time_text.setOnClickListener(this);
			
			listView = (ListView) selectTimeDialog
					.findViewById(R.id.listView);

			// The list passed in is the one read by the row listener below, so each position
			// matches its row.
			adapter = new TimeAdapter(this, chineseDateList, null);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Saves the tapped row's time for the confirm button and moves the adapter's
					// highlight to that row.
					yesSelectTime = chineseDateList.get(position).getExamTime();
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetChanged();
				}

			});
		}
	}

	/**
	 * Fetches a plain-text "versionName,url" body and opens the update screen when the name
	 * differs from the installed versionName. Any difference counts, not just a newer version.
	 */
	private void getUpgradeInfo() {

		// 获取packagemanager的实例
		packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		try {
			// GET_CONFIGURATIONS is passed here, but only versionName is read later.
			packageInfo = packageManager.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		httpClient.get(Address.UPDATA_URL, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				ConstantUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				ConstantUtils.exitProgressDialog(progressDialog);
				if (TextUtils.isEmpty(responseString)) {
					return;
				}
				// Splits at the first comma only. For example, "1.3,a/b.apk" gives the name "1.3"
				// and the url "a/b.apk", and a body with no comma is ignored.
				int idx = responseString.indexOf(",");
				if (idx < 0) {
					return;
				}
				String versionname = responseString.substring(0, idx);
				String updataUrl = responseString.substring(idx + 1,
						responseString.length());

				if ((versionname != null)
						&& (updataUrl != null)
						&& !versionname.equals(packageInfo.versionName)) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							UpdateEditionActivity.class);
					intent.putExtra("name", versionname);
					intent.putExtra("url", updataUrl);
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				ConstantUtils.exitProgressDialog(progressDialog);
			}

		});
	}

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				// After exit(), control falls through to the base class's handling of the key.
				YCApplication.getInstance().exit();
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Receives local broadcasts. "select_subId" switches subject and reruns the same four
	 * refreshes as onResume; "main" commits a time from the date-time picker.
	 */
	class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("select_subId".equals(action)) {
				String subjectName = intent.getStringExtra("subName");
				subName.setText(subjectName);
				// Closes the sliding menu once a subject is picked.
				slidingMenu.toggle(false);
				// The new id is read from preferences rather than from the intent, so the sender
				// must save it before broadcasting.
				subId = getSharedPreferences("subId", Context.MODE_PRIVATE)
						.getInt("subId", 0);
				getHttpUnFinishedData(userId, subId);
				getExamPercentageData(userId, subId);
				getExamTimeData(userId, subId);
				getModuleLabelData();
			} else if ("main".equals(action)) {
				String time = intent.getStringExtra("time");
				// Passes true so commitTime leaves selectTimeDialog alone on this path.
				commitTime(time,true);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the one-time registration in onResume; broadCast is null only if onResume never
		// ran.
		if(broadCast!=null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCast);
		}
		
	}

	/**
	 * Fills the six module tiles from images and names. When labelEntity has data, it also shows
	 * one of three badge images per tile.
	 */
	class ModuleAdapter extends BaseAdapter {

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
			ViewHolder holder;
			// Recycled tiles reuse their ViewHolder, so views are looked up only when a tile is
			// first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_main_module, null);
				holder.module_layout = (LinearLayout) convertView.findViewById(R.id.module_layout);
				holder.module_image = (ImageView) convertView
						.findViewById(R.id.module_image);
				holder.module_text = (TextView) convertView
						.findViewById(R.id.module_text);
				holder.mian_image = (ImageView) convertView
						.findViewById(R.id.mian_image);
				holder.tui_image = (ImageView) convertView
						.findViewById(R.id.tui_image);
				holder.xin_image = (ImageView) convertView
						.findViewById(R.id.xin_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.module_layout.setBackgroundResource(images[position]);
			holder.module_image.setBackgroundResource(images[position]);
			holder.module_text.setText(names[position]);

			if (labelEntity != null) {
				List<SubListEntity> entity = labelEntity.getEntity();
				if (entity != null && entity.size() > 0) {
					// Reads the entry at the tile's own position, so the label list needs an entry
					// for each of the six tiles.
					int moduleTag = entity.get(position).getModuleTag();
					// Tags 0, 1 and 2 each show exactly one badge and hide the others. Any other
					// tag leaves the visibility from the recycled view unchanged.
					if (moduleTag == 0) {
						holder.mian_image.setVisibility(View.VISIBLE);
						holder.tui_image.setVisibility(View.GONE);
						holder.xin_image.setVisibility(View.GONE);
					} else if (moduleTag == 1) {
						holder.mian_image.setVisibility(View.GONE);
						holder.tui_image.setVisibility(View.VISIBLE);
						holder.xin_image.setVisibility(View.GONE);
					} else if (moduleTag == 2) {
						holder.mian_image.setVisibility(View.GONE);
						holder.tui_image.setVisibility(View.GONE);
						holder.xin_image.setVisibility(View.VISIBLE);
					}
				}
			}
			return convertView;
		}

		/**
		 * Caches the tile's views so getView skips findViewById when it reuses a tile.
		 */
		class ViewHolder {
			private ImageView module_image;
			private TextView module_text;
			private ImageView mian_image;
			private ImageView tui_image;
			private ImageView xin_image;
			private LinearLayout module_layout;
		}

	}

}
