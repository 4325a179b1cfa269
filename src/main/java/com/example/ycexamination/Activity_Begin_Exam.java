/*
 * Runs one timed question session: it reads a mode code (examType) and the stored user id, builds
 * the questions from a server response, an intent extra or saved download JSON, and shows a
 * fragment for each question of a handled type in a ViewPager. While parsing, it fills parallel
 * per-question lists (collect flags, marker flags, paper question entities) and an answer list
 * that is registered in StaticUtils; the answer sheet and submission read answers back through
 * StaticUtils.getPaperTypeAnswer. A Timer posts to a Handler once a second to count elapsed
 * seconds in time, which the pause button and the submit request use. Two button grids drive
 * collect, mark, error report, pause, answer sheet and submit, and a local "exam" broadcast moves
 * the pager forward.
 */
package com.example.ycexamination;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.adapter.AnswerAdapter;
import com.example.application.BaseActivity;
import com.example.entity.PaperMiddleEntity;
import com.example.entity.PublicEntity;
import com.example.entity.QstMiddleEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.fragment.Fragment_Discuss;
import com.example.fragment.Fragment_MoreSelection;
import com.example.fragment.Fragment_Paper_Discuss;
import com.example.fragment.Fragment_Paper_MoreSelection;
import com.example.fragment.Fragment_Paper_SingleSelection;
import com.example.fragment.Fragment_SingleSelection;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.utils.ScreenUtil;
import com.example.utils.StaticUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 开始考试
 */
public class Activity_Begin_Exam extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private LinearLayout back_layout, layout_one;
	private Chronometer exam_timepiece;
	private GridView gridView_one, gridView_two;
	private ViewPager viewPager;
	private TextView title;

	/**
	 * adapterOne and adapterTwo keep references to imageOne/textOne and imageTwo/textTwo, so
	 * changing an array entry and then calling notifyDataSetChanged redraws that grid cell.
	 */
	private MyAdapter adapterOne, adapterTwo;
	private int[] imageOne, imageTwo;
	private String[] textOne, textTwo;

	private List<Fragment> fragments;
	/**
	 * examType selects the mode and drives the branches in most methods; mode 7 resumes a saved
	 * record, and mode 8 is rewritten to 1 or 2 in initView.
	 */
	private int examType, subId, childId, qstId, paperId, id, paperRecordId;

	/**
	 * time starts at -1 because the first timer tick lands about 1 ms after startTime and brings
	 * it to 0; after that it equals the whole seconds elapsed while not paused. questionsPosition
	 * is the current page index and indexes collectList, markers, questionList and
	 * qstMiddleEntities.
	 */
	private int time = -1, questionsPosition, testTime, subjectId; // 时间数
	private boolean isShow, isStop;
	/**
	 * collectList and markers hold one flag per parsed question in page-building order; collect
	 * flags start from favoritesId, where 0 means not collected.
	 */
	private List<Boolean> collectList, markers;
	/**
	 * answerList serves the question-list modes and continue mode, and phaseTestAnswerList serves
	 * paper modes 2 and 3; each slot starts empty or with the saved answer.
	 */
	private List<String> answerList, phaseTestAnswerList;
	private long base;

	private ImageView back_image;
	private Dialog answerDialog;
	private AnswerAdapter adapter;

	/**
	 * type, paperTitle and the related ids are filled in submitExamPaper just before the submit
	 * request is built.
	 */
	private int type, paperType, typeJson;
	private String paperTitle;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private List<QueryQuestionEntity> questionList;

	private List<PaperMiddleEntity> paperMiddleList;

	private int userId;
	private PublicEntity publicEntity;
	private Timer timer; // 定时器
	private AlertDialog.Builder builder;
	private BroadCast broadCast;
	private List<QstMiddleEntity> qstMiddleEntities;
	private boolean typeExam; // 判断是练习还是套卷

	private String topicType;

	/**
	 * Runs on the main thread; message 1 from the timer adds one second unless isStop is set, so
	 * pausing freezes time without stopping the timer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (!isStop) {
					time++;
				}
				break;
			}
		};
	};

	/**
	 * 开始计时
	 */
	public void startTime() {
		// Starts the visible chronometer and a Timer that posts message 1 after 1 ms and then
		// every 1000 ms; the Handler does the counting so the field is updated on the main thread.
		// The timer is cancelled in onDestroy.
		exam_timepiece.start();
		// 定时器开始运行
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				android.os.Message message = new android.os.Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 1, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and intent extras are set up before super.onCreate; initView branches on
		// examType and topicType, so those fields have to be read first.
		setContentView(R.layout.activity_begin_exam);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取意图中的数据
	 */
	private void getIntentMessage() {
		// userId falls back to 0 when none is stored. Mode 1 reads topicType, childId and the
		// entity, modes 2 to 6 read only the entity, mode 7 reads the record id, and mode 8 reads
		// the extra "type" as an int where mode 1 reads the same key as a string.
		SharedPreferences sharedPreferences = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		userId = sharedPreferences.getInt("userId", 0);
		Intent intent = getIntent();
		examType = intent.getIntExtra("examType", 0);
		// 都有对应的subId
		subId = intent.getIntExtra("subId", 0);

		if (examType == 1) {
			topicType = intent.getStringExtra("type");
			// 知识点专项练习
			childId = intent.getIntExtra("childId", 0);
			publicEntity = (PublicEntity) intent.getSerializableExtra("entity");
		} else if (examType == 2 || examType == 3) {
			// 测验或者真题的json数据
			publicEntity = (PublicEntity) intent.getSerializableExtra("entity");
		} else if (examType == 4) {
			// 能力诊断题
			publicEntity = (PublicEntity) intent.getSerializableExtra("entity");
		} else if (examType == 5) {
			// 同步应试题
			publicEntity = (PublicEntity) intent.getSerializableExtra("entity");
		} else if (examType == 6) {
			// 客观题集体
			publicEntity = (PublicEntity) intent.getSerializableExtra("entity");
		} else if (examType == 7) {
			// 继续做题
			id = intent.getIntExtra("id", 0);
			Log.i("lala", id + ",,,,,");
		} else if (examType == 8) {
			// 已下载的数据
			typeJson = intent.getIntExtra("type", 0);
		}
	}

	@Override
	public void initView() {
		// All lists are created empty here, before any parse method runs, because the parse
		// methods only append to them.
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		fragments = new ArrayList<Fragment>();
		answerList = new ArrayList<String>();
		collectList = new ArrayList<Boolean>();
		markers = new ArrayList<Boolean>();
		timer = new Timer();
		qstMiddleEntities = new ArrayList<QstMiddleEntity>();
		phaseTestAnswerList = new ArrayList<String>();
		exam_timepiece = (Chronometer) findViewById(R.id.exam_timepiece);

		layout_one = (LinearLayout) findViewById(R.id.layout_one);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		title = (TextView) findViewById(R.id.title);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);

		// Icons and labels line up by index with the click positions in onItemClick: 0 collect, 1
		// mark, 2 error report, 3 save for later in the first grid; 0 pause, 1 answer sheet, 2
		// submit, 3 more in the second.
		imageOne = new int[] { R.drawable.collect, R.drawable.marker,
				R.drawable.error_correction, R.drawable.next_work };
		imageTwo = new int[] { R.drawable.pause, R.drawable.answer_sheet,
				R.drawable.send_paper, R.drawable.more };
		textOne = new String[] { "收藏", "标记", "纠错", "下次在做" };
		textTwo = new String[] { "暂停", "答题卡", "交卷", "更多" };

		gridView_one = (GridView) findViewById(R.id.gridView_one);
		gridView_two = (GridView) findViewById(R.id.gridView_two);

		adapterOne = new MyAdapter(imageOne, 1, textOne);
		gridView_one.setAdapter(adapterOne);

		adapterTwo = new MyAdapter(imageTwo, 2, textTwo);
		gridView_two.setAdapter(adapterTwo);

		// Mode 1 with a non-empty topicType fetches 100 questions for childId from the server;
		// without it, the entity from the intent is parsed directly.
		if (examType == 1) {
			if (!TextUtils.isEmpty(topicType)) {
				getExaminationQuestions(100, userId, subId, childId, "shunxu");
			} else {
				getJsonMessage(publicEntity);
			}
		} else if (examType == 2 || examType == 3) {
			// 测验或者真题
			getJsonPaperMessage(publicEntity);
		} else if (examType == 4) {
			// 能力诊断题
			getJsonMessage(publicEntity);
		} else if (examType == 5) {
			// 同步应试题
			getJsonMessage(publicEntity);
		} else if (examType == 6) {
			getJsonMessage(publicEntity);
		} else if (examType == 7) {
			getContinuePracticeData(userId, subId, id);
		} else if (examType == 8) {
			// Mode 8 parses the JSON saved under downLoad and then switches examType to 1 or 2, so
			// every later branch treats it as question-list practice or as a paper.
			String downLoad = getSharedPreferences("downLoad",
					Context.MODE_PRIVATE).getString("downLoad", "");
			publicEntity = JSONObject.parseObject(downLoad, PublicEntity.class);
			if (typeJson == 1) {
				examType = 1;
				getJsonMessage(publicEntity);
			} else {
				examType = 2;
				getJsonPaperMessage(publicEntity);
			}
		}
	}

	/**
	 * 知识点专项练习
	 * 
	 * @param num
	 *            试题数目
	 * @param userId
	 * @param subId
	 * @param pointIds
	 *            知识点id
	 * @param type
	 *            试题顺序
	 */
	private void getExaminationQuestions(int num, int userId, int subId,
			int pointIds, String type) {
		// needPay is sent as need. On success the response is accepted only when entity.msg equals
		// is_ok; otherwise that msg is shown. Parse exceptions are caught and ignored, which
		// leaves no pages.
		RequestParams params = new RequestParams();
		params.put("num", num);
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("pointIds", pointIds);
		params.put("needPay", "need");
		Log.i("lala", userId + "..." + subId + "..." + pointIds + "....");
		httpClient.post(Address.knowledgePoint_PracticeUrl, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								publicEntity = JSONObject.parseObject(
										responseString, PublicEntity.class);
								String message = publicEntity.getEntity()
										.getMsg();
								if ("is_ok".equals(message)) {
									getJsonMessage(publicEntity);
								} else {
									ConstantUtils.showMsg(
											Activity_Begin_Exam.this, message);
								}
							} catch (Exception e) {
							}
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
	 * 继续练习
	 * 
	 * @param userId
	 * @param subId
	 * @param id
	 */
	private void getContinuePracticeData(int userId, int subId, int id) {
		// Empty responses and failures only close the progress dialog; parsing and page building
		// happen in getContinueJsonMessage.
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("id", id);
		Log.i("lala", userId + "..." + subId + "...." + id);
		httpClient.post(Address.lookParserOrContinuePractice, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							getContinueJsonMessage(responseString);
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
	 * 解析试卷数据
	 * 
	 * @param publicEntity
	 */
	private void getJsonPaperMessage(PublicEntity publicEntity) {
		// The timer starts only when success is true; otherwise the server message is shown and no
		// pages are built.
		boolean success = publicEntity.isSuccess();
		String message = publicEntity.getMessage();
		if (success) {
			startTime();
			publicEntity.getEntity().getPaper();
			List<PaperMiddleEntity> paperMiddleList = publicEntity.getEntity()
					.getPaperMiddleList();
			if (paperMiddleList != null && paperMiddleList.size() > 0) {
				// Sections are flattened in order: each question adds one entry to collectList,
				// markers and qstMiddleEntities, while only types 1 and 3 (single), 2 and 4
				// (multiple) and 6 (discussion) also add an empty answer slot and a fragment.
				for (int i = 0; i < paperMiddleList.size(); i++) {
					PaperMiddleEntity paperMiddleEntity = paperMiddleList
							.get(i);
					List<QstMiddleEntity> qstList = paperMiddleEntity
							.getQstMiddleList();
					if (qstList != null && qstList.size() > 0) {
						for (int j = 0; j < qstList.size(); j++) {
							QstMiddleEntity qstMiddleEntity = qstList.get(j);
							int favoritesId = qstMiddleEntity.getFavoritesId();
							if (favoritesId == 0) {
								collectList.add(false);
							} else {
								collectList.add(true);
							}
							markers.add(false);
							qstMiddleEntities.add(qstMiddleEntity);
							int qstType = qstMiddleEntity.getQstType();
							switch (qstType) {
							// 单选
							case 1:
							case 3:
								phaseTestAnswerList.add("");
								Fragment_Paper_SingleSelection singleSelection = new Fragment_Paper_SingleSelection(
										qstMiddleEntity, phaseTestAnswerList.size() - 1, examType);
								fragments.add(singleSelection);
								break;
							// 多选
							case 2:
							case 4:
								phaseTestAnswerList.add("");
								Fragment_Paper_MoreSelection moreSelection = new Fragment_Paper_MoreSelection(
										qstMiddleEntity, phaseTestAnswerList.size() - 1, examType);
								fragments.add(moreSelection);
								break;
							// 讨论
							case 6:
								phaseTestAnswerList.add("");
								Fragment_Paper_Discuss discuss = new Fragment_Paper_Discuss(
										qstMiddleEntity, phaseTestAnswerList.size() - 1, examType);
								fragments.add(discuss);
								break;
							}
						}
					}

				}
				// The denominator counts answer slots, the same count onPageSelected uses for
				// modes 2 and 3.
				title.setText("1/" + phaseTestAnswerList.size());
				// Modes 2 and 3 register the list under different StaticUtils setters;
				// getPaperTypeAnswer(examType) is what the answer sheet and submit later read.
				if (examType == 2) {
					StaticUtils.setPhaseTestAnswerList(phaseTestAnswerList);
				} else if (examType == 3) {
					StaticUtils.setZhenTiAnswerList(phaseTestAnswerList);
				}
				// Page 0 is displayed without a page change callback, so its collect icon is set
				// here; later pages are handled in onPageSelected.
				if (collectList.get(0)) {
					setCollectImage(R.drawable.collect_yes);
				}
				viewPager.setAdapter(new ViewPagerAdater(
						getSupportFragmentManager(), fragments));
			}

		} else {
			ConstantUtils.showMsg(this, message);
		}

	}

	/**
	 * 解析继续练习数据
	 * 
	 * @param responseString
	 */
	private void getContinueJsonMessage(String responseString) {
		// paperType from the saved record is kept in a field because collect, submit and
		// onPageSelected use it to choose between qstMiddleEntities and questionList; both
		// branches pass it to setExamMessage.
		publicEntity = JSONObject.parseObject(responseString,
				PublicEntity.class);
		boolean success = publicEntity.isSuccess();
		String message = publicEntity.getMessage();
		if (success) {
			startTime();
			paperType = publicEntity.getEntity().getPaperRecord().getType();
			if (paperType == 1) {
				// 没有知识点范围
				setExamMessage(paperType);
			} else {
				// 有知识点范围做的试卷
				setExamMessage(paperType);
			}
		} else {
			ConstantUtils.showMsg(this, message);
		}
	}

	/**
	 * 显示考试的题目(继续练习)
	 * 
	 * @param type
	 */
	private void setExamMessage(int type) {
		// Type 2 rebuilds a paper from its sections, and any other value rebuilds from
		// queryQuestionList. Answer slots start from each question's saved userAnswer instead of
		// empty strings, so earlier choices reappear.
		if (type == 2) {
			// position starts at -1 and is raised before use, so it counts across sections: with
			// sections of 3 and 2 questions, the second section's first question gets 3.
			int position = -1;
			paperMiddleList = publicEntity.getEntity().getPaperMiddleList();
			// The denominator here is the record's qstCount rather than the number of parsed
			// questions.
			title.setText("1/"
					+ publicEntity.getEntity().getPaperRecord().getQstCount());
			if (paperMiddleList != null && paperMiddleList.size() > 0) {
				for (int i = 0; i < paperMiddleList.size(); i++) {
					for (int j = 0; j < paperMiddleList.get(i)
							.getQstMiddleList().size(); j++) {
						position++;
						QstMiddleEntity qstMiddleEntity = paperMiddleList
								.get(i).getQstMiddleList().get(j);
						int favoritesId = qstMiddleEntity.getFavoritesId();
						if (favoritesId == 0) {
							collectList.add(false);
						} else {
							collectList.add(true);
						}
						markers.add(false);
						qstMiddleEntities.add(qstMiddleEntity);
						int qstType = qstMiddleEntity.getQstType();
						switch (qstType) {
						// 单选
						case 1:
						case 3:
							answerList.add(qstMiddleEntity.getUserAnswer());
							Fragment_SingleSelection singleSelection = new Fragment_SingleSelection(
									null, qstMiddleEntity, type, position,
									examType);
							fragments.add(singleSelection);
							break;
						// 多选
						case 2:
						case 4:
							answerList.add(qstMiddleEntity.getUserAnswer());
							Fragment_Paper_MoreSelection moreSelection = new Fragment_Paper_MoreSelection(
									qstMiddleEntity, position, examType);
							fragments.add(moreSelection);
							break;
						// 讨论
						case 6:
							answerList.add(qstMiddleEntity.getUserAnswer());
							Fragment_Discuss discuss = new Fragment_Discuss(
									null, qstMiddleEntity, type, position,
									examType);
							fragments.add(discuss);
							break;
						}
					}
				}
				// Both branches store answerList with setContinuePracticeAnswerList before the
				// pager gets its adapter.
				StaticUtils.setContinuePracticeAnswerList(answerList);
				if (collectList.get(0)) {
					setCollectImage(R.drawable.collect_yes);
				}
				viewPager.setAdapter(new ViewPagerAdater(
						getSupportFragmentManager(), fragments));
			}
		} else {
			// Non-paper records use the same per-question loop as getJsonMessage, but pass the
			// record type to the fragments and keep the saved answers.
			questionList = publicEntity.getEntity().getQueryQuestionList();
			if (questionList != null && questionList.size() > 0) {
				title.setText("1/" + questionList.size());
				for (int i = 0; i < questionList.size(); i++) {
					int favoritesId = questionList.get(i).getFavoritesId();
					if (favoritesId == 0) {
						collectList.add(false);
					} else {
						collectList.add(true);
					}
					markers.add(false);
					QueryQuestionEntity queryQuestionEntity = questionList
							.get(i);
					int qstType = questionList.get(i).getQstType();
					switch (qstType) {
					// 单选
					case 1:
					case 3:
						answerList.add(queryQuestionEntity.getUserAnswer()); // 单选答案
						Fragment_SingleSelection singleSelection = new Fragment_SingleSelection(
								questionList.get(i), null, type, i, examType);
						fragments.add(singleSelection);
						break;
					// 多选
					case 2:
					case 4:
						answerList.add(queryQuestionEntity.getUserAnswer()); // 多选

						Fragment_MoreSelection moreSelection = new Fragment_MoreSelection(
								questionList.get(i), i, examType);
						fragments.add(moreSelection);
						break;
					// 讨论
					case 6:
						answerList.add(queryQuestionEntity.getUserAnswer());
						Fragment_Discuss discuss = new Fragment_Discuss(
								questionList.get(i), null, type, i, examType);
						fragments.add(discuss);
						break;
					}
				}
				StaticUtils.setContinuePracticeAnswerList(answerList);
				if (collectList.get(0)) {
					setCollectImage(R.drawable.collect_yes);
				}
				viewPager.setAdapter(new ViewPagerAdater(
						getSupportFragmentManager(), fragments));
			}
		}
	}

	/**
	 * 显示考试的题目
	 * 
	 * @param publicEntity
	 */
	private void getJsonMessage(PublicEntity publicEntity) {
		// Used by modes 1, 4, 5 and 6 and by mode 8 downloads. Every handled question starts with
		// an empty answer and fragment type 1, and the position passed to each fragment is its
		// index in questionList.
		boolean success = publicEntity.isSuccess();
		String message = publicEntity.getMessage();
		if (success) {
			startTime();
			questionList = publicEntity.getEntity().getQueryQuestionList();
			if (questionList != null && questionList.size() > 0) {
				Log.i("lala", questionList.size() + "...");
				title.setText("1/" + questionList.size());
				for (int i = 0; i < questionList.size(); i++) {
					int favoritesId = questionList.get(i).getFavoritesId();
					if (favoritesId == 0) {
						collectList.add(false);
					} else {
						collectList.add(true);
					}
					markers.add(false);
					int qstType = questionList.get(i).getQstType();
					switch (qstType) {
					// 单选
					case 1:
					case 3:
						answerList.add("");
						Fragment_SingleSelection singleSelection = new Fragment_SingleSelection(
								questionList.get(i), null, 1, i, examType);
						fragments.add(singleSelection);
						break;
					// 多选
					case 2:
					case 4:
						answerList.add("");
						Fragment_MoreSelection moreSelection = new Fragment_MoreSelection(
								questionList.get(i), i, examType);
						fragments.add(moreSelection);
						break;
					// 讨论
					case 6:
						answerList.add("");
						Fragment_Discuss discuss = new Fragment_Discuss(
								questionList.get(i), null, 1, i, examType);
						fragments.add(discuss);
						break;
					}
				}
				// Each mode stores the list under its own StaticUtils setter; a mode 8 download
				// arrives here already rewritten to 1.
				if (examType == 1) {
					// 专项练习
					StaticUtils.setKnowledgePointAnswerList(answerList);
				} else if (examType == 4) {
					// 能力诊断
					StaticUtils.setCapacityErrorAnswerList(answerList);
				} else if (examType == 5) {
					// 同步应试练习
					StaticUtils.setDiscussSelfTestAnswerList(answerList);
				} else if (examType == 6) {
					StaticUtils.setAnswerList(answerList);
				}

				if (collectList.get(0)) {
					setCollectImage(R.drawable.collect_yes);
				}
				viewPager.setAdapter(new ViewPagerAdater(
						getSupportFragmentManager(), fragments));
			}
		} else {
			ConstantUtils.showMsg(this, message);
		}
	}

	@Override
	public void addOnClick() {
		// The activity itself handles clicks, grid item clicks and page changes; onClick and
		// onItemClick pass each event to BaseActivity first.
		back_layout.setOnClickListener(this);
		gridView_one.setOnItemClickListener(this);
		gridView_two.setOnItemClickListener(this);
		back_image.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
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
		// cancel and submit_paper are views inside the answer sheet dialog, wired up in
		// showAnswerDialog.
		case R.id.cancel:
			answerDialog.dismiss();
			break;
		// 交卷
		case R.id.submit_paper:
			submitAnswerDialog(0, "确定提交试卷？");
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.gridView_one:
			switch (position) {
			case 0:
				// 收藏
				if (collectList.get(questionsPosition)) {
					// 取消收藏
					cancelCollect();
				} else {
					// 点击了收藏
					collectQuestion();
				}
				break;
			// 标记
			case 1:
				// Marking is local only: the flag in markers drives the icon here and is also
				// handed to the answer sheet adapter.
				if (markers.get(questionsPosition)) {
					// 已标记过，取消标记
					setMarkerImage(R.drawable.marker);
					markers.set(questionsPosition, false);
				} else {
					setMarkerImage(R.drawable.marker_yes);
					markers.set(questionsPosition, true);
				}

				break;
			// 纠错
			case 2:
				Log.i("lala", questionsPosition + "...");
				Intent intent = new Intent(this,
						Activity_Error_Correction.class);
				// Practice modes report the id from queryQuestionList, papers the qstId of the
				// flattened paper question. Other modes open the screen with no questionId extra.
				if (examType == 1 || examType == 4 || examType == 5
						|| examType == 6) {
					intent.putExtra("questionId", questionList
							.get(questionsPosition).getId());
				} else if (examType == 2 || examType == 3) {
					intent.putExtra("questionId", qstMiddleEntities.get(
							questionsPosition).getQstId());
				}
				startActivity(intent);
				break;
			// 下次再做
			case 3:
				// Save for later goes through the same confirm and submit path with optype 1.
				submitAnswerDialog(1, "确定下次在做？");
				break;
			}
			break;
		case R.id.gridView_two:
			switch (position) {
			// 暂停/开始
			case 0:
				// The button label holds the pause state. Pausing stops the chronometer and sets
				// isStop so the Handler stops counting; resuming sets the base to now minus time
				// seconds (time 75 shows 01:15) and restarts it.
				if (textTwo[0].equals("暂停")) {
					base = exam_timepiece.getBase();
					exam_timepiece.stop();
					isStop = true;
					textTwo[0] = "开始";
					adapterTwo.notifyDataSetChanged();
				} else {
					exam_timepiece
							.setBase(SystemClock.elapsedRealtime() - time * 1000);
					isStop = false;
					exam_timepiece.start();
					textTwo[0] = "暂停";
					adapterTwo.notifyDataSetChanged();
				}
				break;
			// 答题卡
			case 1:
				showAnswerDialog();
				break;
			// 交卷
			case 2:
				submitAnswerDialog(0, "确定提交试卷？");
				break;
			// 更多
			case 3:
				// More toggles the visibility of the first button row, with isShow tracking the
				// current state.
				if (isShow) {
					layout_one.setVisibility(View.GONE);
					isShow = false;
				} else {
					layout_one.setVisibility(View.VISIBLE);
					isShow = true;
				}
				break;
			}
			break;
		// 答题卡
		case R.id.answer_gridView:
			// Answer sheet cells map one to one to pages, so the clicked position is used directly
			// as the page index.
			viewPager.setCurrentItem(position);
			answerDialog.dismiss();
			break;
		}
	}

	/**
	 * 交卷
	 * 
	 * @param type
	 *            0:交卷 1:下次在做
	 */
	private void submitAnswerDialog(final int type, String title) {
		// The dialog cannot be dismissed by back or an outside touch; only the positive button
		// sends anything, passing type on as optype.
		builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitExamPaper(type);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();

	}

	/**
	 * 改变标记按钮背景
	 * 
	 * @param id
	 */
	private void setMarkerImage(int id) {
		// Changes slot 1 of the imageOne array that adapterOne reads, then redraws the grid.
		imageOne[1] = id;
		adapterOne.notifyDataSetChanged();
	}

	/**
	 * 点击收藏
	 */
	private void collectQuestion() {
		// Question-list modes send the questionList id, while papers (modes 2 and 3, and mode 7
		// with paperType 2) send the qstId of the flattened paper question on the current page.
		// For any other examType, qstId keeps its previous value.
		if (examType == 1 || examType == 4 || examType == 5 || examType == 6
				|| examType == 7) {
			if (examType == 7 && paperType == 2) {
				qstId = qstMiddleEntities.get(questionsPosition).getQstId();
			} else {
				qstId = questionList.get(questionsPosition).getId();
			}
		} else if (examType == 2 || examType == 3) {
			qstId = qstMiddleEntities.get(questionsPosition).getQstId();
		}
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("qstId", qstId);
		Log.i("lala", userId + ".." + subId + ".." + qstId);
		httpClient.post(Address.collect_url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity entity = JSONObject.parseObject(
										responseString, PublicEntity.class);
								String message = entity.getMessage();
								if (entity.isSuccess()) {
									// Only a success response flips the local flag for the page
									// and swaps the icon.
									collectList.set(questionsPosition, true);
									setCollectImage(R.drawable.collect_yes);
								} else {
									ConstantUtils.showMsg(
											Activity_Begin_Exam.this, message);
								}
							} catch (Exception e) {
							}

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
	 * 取消收藏
	 */
	private void cancelCollect() {
		if (examType == 1 || examType == 4 || examType == 5 || examType == 6
				|| examType == 7) {
			if (examType == 7 && paperType == 2) {
				qstId = qstMiddleEntities.get(questionsPosition).getQstId();
			} else {
				qstId = questionList.get(questionsPosition).getId();
			}
		} else if (examType == 2 || examType == 3) {
			qstId = qstMiddleEntities.get(questionsPosition).getQstId();
		}
		// Unlike collectQuestion, the progress dialog is shown before the request rather than in
		// onStart; both success and failure close it.
		ConstantUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("qstId", qstId);
		httpClient.post(Address.cancelCollect_url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity entity = JSONObject.parseObject(
										responseString, PublicEntity.class);
								String message = entity.getMessage();
								if (entity.isSuccess()) {
									collectList.set(questionsPosition, false);
									setCollectImage(R.drawable.collect);
								} else {
									ConstantUtils.showMsg(
											Activity_Begin_Exam.this, message);
								}
							} catch (Exception e) {

							}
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
	 * 提交试卷
	 * 
	 * @param optype
	 *            同上
	 */
	private void submitExamPaper(final int optype) {
		// Fills the paper fields per mode: mode 7 copies them from the saved record, modes 1, 4, 5
		// and 6 use type 1 with the entity's title and time, and modes 2 and 3 use type 2 with the
		// paper's data.
		if (examType == 1 || examType == 4 || examType == 5 || examType == 6
				|| examType == 7) {
			if (examType == 7) {
				type = publicEntity.getEntity().getPaperRecord().getType();
				paperTitle = publicEntity.getEntity().getPaperRecord()
						.getPaperName();
				testTime = publicEntity.getEntity().getPaperRecord()
						.getTestTime();
				paperRecordId = publicEntity.getEntity().getPaperRecord()
						.getId();
				paperId = publicEntity.getEntity().getPaper().getId();
			} else {
				type = 1;
				paperTitle = publicEntity.getEntity().getPaperTitle();
				testTime = publicEntity.getEntity().getTestTime();
			}
			// typeExam picks the record layout in submitQuestion: true walks queryQuestionList,
			// false walks the paper sections.
			if (examType == 7 && paperType == 2) {
				typeExam = false;
			} else {
				typeExam = true;
			}
		} else if (examType == 2 || examType == 3) {
			type = 2;
			paperTitle = publicEntity.getEntity().getPaper().getName();
			testTime = publicEntity.getEntity().getPaper().getReplyTime();
			subjectId = publicEntity.getEntity().getPaper().getSubjectId();
			paperId = publicEntity.getEntity().getPaper().getId();
			typeExam = false;
		}
		Log.i("lala", examType + ",,," + type + "...." + paperId + "..."
				+ paperTitle);
		RequestParams params = new RequestParams();
		params.put("paperRecord.type", type); // 默认 类型
		params.put("paperRecord.replyTime", testTime); // 默认
		params.put("paperRecord.paperName", paperTitle); // 默认
		params.put("paperTitle", paperTitle); // 默认
		params.put("optype", optype);
		params.put("cusId", userId + "");
		// testTime is the elapsed seconds counted by the Handler, while paperRecord.replyTime
		// carries the time value taken from the entity.
		params.put("testTime", time);
		params.put("subId", subId);
		if (examType == 2 || examType == 3) {
			params.put("paperRecord.epId", paperId);
		}
		if (examType == 7) {
			params.put("paperRecord.id", paperRecordId);
			params.put("paperRecord.epId", paperId);
		}
		// Answers come from StaticUtils by mode, and submitQuestion appends one record[n] group
		// per question to params before the post is sent.
		List<String> paperTypeAnswer = StaticUtils.getPaperTypeAnswer(examType);

		submitQuestion(params, paperTypeAnswer, typeExam);
		httpClient.post(Address.submit_ExamPaper_url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.i("lala", responseString);
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								org.json.JSONObject jsonObject = new org.json.JSONObject(
										responseString);
								String message = jsonObject
										.getString("message");
								// On success, entity is read as an int id; optype 0 opens the
								// report with it and closes this screen, and optype 1 only closes
								// it. Parse errors are caught silently.
								if (jsonObject.getBoolean("success")) {
									// 返回的成功的数据
									int entity = jsonObject.getInt("entity");
									if (optype == 0) {
										// 交卷查看解析
										Intent i = new Intent(
												Activity_Begin_Exam.this,
												Activity_Practice_Report.class);
										i.putExtra("paperId", entity);
										startActivity(i);
										finish();
									} else if (optype == 1) {
										finish();
									}
								} else {
									ConstantUtils.showMsg(
											Activity_Begin_Exam.this, message);
								}
							} catch (Exception e) {
							}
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
	 * 提交试题的数据
	 * 
	 * @param params
	 *            请求参数
	 * @param answer
	 *            用户的答案
	 * @param typeExam
	 *            true:练习 false:套卷
	 */
	private void submitQuestion(RequestParams params, List<String> answer,
			boolean typeExam) {
		// Practice records pair answer i with queryQuestionList item i, so the answer list must
		// not be longer than that list. Each record gets a fixed score of 10 and paperMiddle 20,
		// and a null isAsr becomes an empty answerLite.
		if (typeExam) {
			for (int i = 0; i < answer.size(); i++) {
				params.put("record[" + i + "].qstType",
						publicEntity.getEntity().getQueryQuestionList().get(i)
								.getQstType());
				params.put("record[" + i + "].pointId",
						publicEntity.getEntity().getQueryQuestionList().get(i)
								.getPointId());
				params.put("record[" + i + "].qstIdsLite", publicEntity
						.getEntity().getQueryQuestionList().get(i).getId());
				if (publicEntity.getEntity().getQueryQuestionList().get(i)
						.getIsAsr() != null) {
					params.put("record[" + i + "].answerLite", publicEntity
							.getEntity().getQueryQuestionList().get(i)
							.getIsAsr());
				} else {
					params.put("record[" + i + "].answerLite", "");
				}
				params.put("record[" + i + "].score", "10");
				// 非套卷一定是 20
				params.put("record[" + i + "].paperMiddle", 20);
				Log.i("lala", answer.get(i));
				params.put("record[" + i + "].userAnswer", answer.get(i));
			}
		} else {
			// Paper records use a running position across sections, in the same order used to
			// build the pages, so answer.get(position) matches each question: sections of 3 and 2
			// questions give record[0] to record[4].
			int position = -1;
			for (int i = 0; i < publicEntity.getEntity().getPaperMiddleList()
					.size(); i++) {
				List<QstMiddleEntity> qstMiddleList = publicEntity.getEntity()
						.getPaperMiddleList().get(i).getQstMiddleList();
				for (int j = 0; j < qstMiddleList.size(); j++) {
					position++;
					params.put("record[" + position + "].qstType",
							qstMiddleList.get(j).getQstType());
					params.put("record[" + position + "].pointId",
							qstMiddleList.get(j).getPointId());
					params.put("record[" + position + "].qstIdsLite",
							qstMiddleList.get(j).getQstId());
					params.put("record[" + position + "].answerLite",
							qstMiddleList.get(j).getIsAsr());
					params.put("record[" + position + "].score", "10");
					params.put("record[" + position + "].paperMiddle",
							qstMiddleList.get(j).getPaperMiddleId());
					params.put("record[" + position + "].userAnswer",
							answer.get(position));
				}
			}
		}
	}

	/**
	 * 答题卡
	 */
	private void showAnswerDialog() {
		// Acts as a toggle: a sheet that is showing is dismissed and dropped, and otherwise a new
		// one is built.
		if (answerDialog != null && answerDialog.isShowing()) {
			answerDialog.dismiss();
			answerDialog = null;
		} else {
			answerDialog = new Dialog(this, R.style.answer_dialog);
			answerDialog.show();
			// Attributes are changed after show and then applied to the window: full screen width,
			// one third of the screen height, pinned to the top.
			WindowManager.LayoutParams params = answerDialog.getWindow()
					.getAttributes();
			ScreenUtil instance = ScreenUtil.getInstance(this);
			params.width = instance.getScreenWidth();
			params.height = instance.getScreenHeight() / 3;
			params.gravity = Gravity.TOP;
			Window window = answerDialog.getWindow();
			window.setWindowAnimations(R.style.dialogWindowAnim);
			window.setAttributes(params);
			answerDialog.setContentView(R.layout.dialog_answer);
			GridView answer_gridView = (GridView) answerDialog
					.findViewById(R.id.answer_gridView);
			TextView submit_paper = (TextView) answerDialog
					.findViewById(R.id.submit_paper);
			TextView cancel = (TextView) answerDialog.findViewById(R.id.cancel);
			submit_paper.setOnClickListener(this);
			cancel.setOnClickListener(this);
			answer_gridView.setOnItemClickListener(this);
			List<String> paperTypeAnswer = StaticUtils
					.getPaperTypeAnswer(examType);
			// The adapter gets the mode's answer list from StaticUtils together with the markers
			// list, both in page order.
			adapter = new AnswerAdapter(this, paperTypeAnswer, markers);
			answer_gridView.setAdapter(adapter);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int postion) {
		// Stores the page for the toolbar actions, updates the n/total title using the same
		// denominator as the parse path, and refreshes both icons from the per-page flags.
		questionsPosition = postion;
		if (examType == 1 || examType == 4 || examType == 5 || examType == 6
				|| examType == 7) {
			if (examType == 7 && paperType == 1) {
				title.setText((postion + 1) + "/" + questionList.size());
			} else if (examType == 7 && paperType == 2) {
				title.setText((postion + 1)
						+ "/"
						+ publicEntity.getEntity().getPaperRecord()
								.getQstCount());
			} else {
				title.setText((postion + 1) + "/" + questionList.size());
			}
		} else if (examType == 2 || examType == 3) {
			title.setText((postion + 1) + "/" + phaseTestAnswerList.size());
		}
		if (collectList.get(postion)) {
			setCollectImage(R.drawable.collect_yes);
		} else {
			setCollectImage(R.drawable.collect);
		}
		if (markers.get(postion)) {
			setMarkerImage(R.drawable.marker_yes);
		} else {
			setMarkerImage(R.drawable.marker);
		}
	}

	/**
	 * 设置收藏的背景
	 * 
	 * @param id
	 */
	private void setCollectImage(int id) {
		imageOne[0] = id;
		adapterOne.notifyDataSetChanged();
	}

	/**
	 * Serves prebuilt fragments by index; the list is fully built before the adapter is set.
	 */
	public class ViewPagerAdater extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public ViewPagerAdater(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * Holds the arrays by reference, so edits made through setCollectImage, setMarkerImage or to
	 * textTwo show up after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private int[] images;
		private int type;
		private String[] texts;

		public MyAdapter(int[] images, int type, String[] texts) {
			this.images = images;
			this.type = type;
			this.texts = texts;
		}

		@Override
		public int getCount() {
			return images.length;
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_begin_gridview, null);
				holder.item_layout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.text = (TextView) convertView
						.findViewById(R.id.textView);
				// Colors are set only when a cell is inflated; each grid has its own adapter with
				// a fixed type, so recycled cells keep the right style.
				if (type == 1) {
					holder.item_layout.setBackgroundResource(R.color.color_begin_bg);
					holder.text.setTextColor(getResources().getColor(R.color.bg));
				}else {
					holder.item_layout.setBackgroundResource(R.color.bg);
					holder.text.setTextColor(getResources().getColor(R.color.color_00));
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Icon and text are rebound on every call, because a recycled view may have shown
			// another position.
			holder.image.setBackgroundResource(images[position]);
			holder.text.setText(texts[position]);
			return convertView;
		}

		class ViewHolder {
			private ImageView image;
			private TextView text;
			private LinearLayout item_layout;
		}
	}

	/**
	 * On action exam, moves the pager to the page after the sent position for any of modes 1 to 7;
	 * other modes and other actions are ignored.
	 */
	class BroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("exam".equals(action)) {
				int type = intent.getIntExtra("examType", 0);
				int position = intent.getIntExtra("position", 0);
				if (type == 1 || type == 4 || type == 5 || type == 6
						|| type == 7) {
					viewPager.setCurrentItem(position + 1);
				} else if (type == 2 || type == 3) {
					viewPager.setCurrentItem(position + 1);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is created and registered once, on the first resume, and stays registered
		// until onDestroy unregisters it.
		if (broadCast == null) {
			broadCast = new BroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("exam");
			LocalBroadcastManager.getInstance(this).registerReceiver(broadCast, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further tick messages to the Handler.
		timer.cancel();
		if (broadCast != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCast);
		}
	}
}
