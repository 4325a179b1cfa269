/*
 * Shows the answer analysis for exam questions. With intent type 1 it fetches one question by its
 * id; otherwise it fetches a whole paper record by record id, laid out either as a flat question
 * list or as groups of questions. Server replies are parsed with fastjson into PublicEntity, and
 * setExamPager turns each question into one ViewPager page while filling answerList and
 * collectList, which other handlers index by page. questionsPosition is kept by onPageSelected and
 * links the pager to the four-item toolbar grid (correction, answer card, wrong-only toggle,
 * collect) and to the answer-card dialog, which share one onItemClick. The wrong-only toggle
 * clears the shared lists before rebuilding, because setExamPager only appends to them.
 */
package com.example.ycexamination;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.adapter.PaserAnswerAdapter;
import com.example.application.BaseActivity;
import com.example.entity.PaperMiddleEntity;
import com.example.entity.PublicEntity;
import com.example.entity.QstMiddleEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.fragment.Fragment_lookParser_Selection;
import com.example.fragment.Fragment_lookPaser_Discuss;
import com.example.utils.Address;
import com.example.utils.ConstantUtils;
import com.example.utils.ScreenUtil;
import com.example.utils.StaticUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 查看解析
 */
public class Activity_lookParser extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private LinearLayout back_layout, layout_grid;
	private ImageView back_image;
	private TextView title;
	private ViewPager viewPager;
	private GridView gridView_one;
	/**
	 * Toolbar icons by grid position. Index 3 is the collect icon, which setCollectImage swaps in
	 * place.
	 */
	private int[] imageOne;
	private String[] textOne;
	/**
	 * Holds the same imageOne and textOne arrays by reference, so writing an element and calling
	 * notifyDataSetChanged redraws that cell.
	 */
	private MyAdapter adapterOne;
	/**
	 * Index of the page on screen. It selects the matching entry in collectList, questionList or
	 * qstMiddleEntities when correcting or collecting.
	 */
	private int questionsPosition = 0;
	private List<String> answerList;
	/**
	 * One collected flag per question in page order, true when the server sent a non-zero
	 * favoritesId.
	 */
	private List<Boolean> collectList;
	/**
	 * Questions from all groups, flattened in page order, so a page index can find its
	 * QstMiddleEntity in grouped mode.
	 */
	private List<QstMiddleEntity> qstMiddleEntities;
	private List<PaperMiddleEntity> paperMiddleList;
	private List<QueryQuestionEntity> questionList, errorQuestionList;
	/**
	 * True while only the wrong questions are shown. It makes onPageSelected and the answer card
	 * use errorQuestionList.
	 */
	private boolean isError;
	private PaserAnswerAdapter adapter;
	private List<Fragment> fragments;
	private Dialog answerDialog;
	private AsyncHttpClient httpClient;
	private PublicEntity publicEntity;
	private ProgressDialog progressDialog;
	/**
	 * type comes from the intent (1 means a single question). paperType comes from the paper
	 * record (1 means a flat list) and is forced to 1 in wrong-only mode.
	 */
	private int userId, subId, paperType, type, id;
	private int qstId;
	private QueryQuestionEntity questionEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent and preferences are read before super.onCreate runs, so type and id are
		// already set for anything it triggers.
		setContentView(R.layout.activity_lookparser);
		// 获取userID
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	/** 获取userID */
	private void getIntentMessage() {
		// Missing preference or extra values fall back to 0 and are sent to the server as 0.
		userId = getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getInt("userId", 0);
		subId = getSharedPreferences("subId", Context.MODE_PRIVATE)
				.getInt("subId", 0);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		id = intent.getIntExtra("id", 0);
	}

	@Override
	public void initView() {
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		collectList = new ArrayList<Boolean>();
		answerList = new ArrayList<String>();
		fragments = new ArrayList<Fragment>();
		qstMiddleEntities = new ArrayList<QstMiddleEntity>();
		imageOne = new int[] { R.drawable.error_correction,
				R.drawable.answer_paser, R.drawable.look_error,
				R.drawable.collect };
		textOne = new String[] { "题目纠错", "答题卡", "仅查看错题", "收藏" };
		layout_grid = (LinearLayout) findViewById(R.id.layout_grid);
		gridView_one = (GridView) findViewById(R.id.gridView_one);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		title = (TextView) findViewById(R.id.title);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		// Type 1 gives the toolbar-style background and text colour in MyAdapter.getView.
		adapterOne = new MyAdapter(imageOne, 1, textOne);
		gridView_one.setAdapter(adapterOne);
		// In single mode id is a question id. Otherwise it is the paper record id passed to
		// getLookPaserData, and only then is the toolbar grid made visible.
		if (type == 1) {
			// 查看单个解析
			title.setText("查看解析");
			getLookSingleParser(userId, id);
		} else {
			layout_grid.setVisibility(View.VISIBLE);
			// 查看全部解析
			getLookPaserData(userId, subId, id);
		}
	}

	/** 查看单个试题的解析 */
	private void getLookSingleParser(int userId, int id) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("qstId", id);
		// Every request in this class logs its parameters under the tag "lala".
		Log.i("lala", userId + "..." + id);
		httpClient.post(Address.lookSingleParser_url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						try {
							if (!TextUtils.isEmpty(responseString)) {
								publicEntity = JSON.parseObject(responseString,
										PublicEntity.class);
								String message = publicEntity.getMessage();
								if (publicEntity.isSuccess()) {
									// Builds a one-element list so the single question goes
									// through the same pager setup as a paper. Page index 0 is
									// passed to the fragment.
									questionList = new ArrayList<QueryQuestionEntity>();
									questionEntity = publicEntity.getEntity()
											.getQueryQuestion();
									questionList.add(questionEntity);
									int qstType = questionEntity.getQstType();
									// Types 1 and 3 (single choice, true/false) and 2 and 4
									// (multiple, indefinite) all use the selection fragment. Type
									// 6 (essay) uses the discuss fragment. Any other type adds no
									// page.
									switch (qstType) {
									case 1:
									case 3:
										// 单选 判断
										answerList.add(questionEntity
												.getUserAnswer());
										fragments
												.add(new Fragment_lookParser_Selection(
														questionList.get(0),
														null, 1, 0));
										break;
									case 2:
									case 4:
										// 多选 不定项
										answerList.add(questionEntity
												.getUserAnswer());
										fragments
												.add(new Fragment_lookParser_Selection(
														questionList.get(0),
														null, 1, 0));
										break;
									case 6:
										// 问答题
										answerList.add(questionEntity
												.getUserAnswer());
										fragments
												.add(new Fragment_lookPaser_Discuss(
														questionList.get(0),
														null, 1, 0));
										break;
									}
									// The adapter is set only after the fragment list is filled,
									// so the pager sees its final page count.
									viewPager.setAdapter(new ViewPagerAdater(
											getSupportFragmentManager(),
											fragments));
								} else {
									// 获取数据 失败
									ConstantUtils.showMsg(
											Activity_lookParser.this, message);
								}
							}
						} catch (Exception e) {
						}
					}

				});
	}

	/** 加载解析页面数据 */
	private void getLookPaserData(int userId, int subId, int paperRecordId) {
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("id", paperRecordId);
		Log.i("lala", userId + "..." + subId + "..." + paperRecordId);
		httpClient.post(Address.lookParserOrContinuePractice, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						ConstantUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						ConstantUtils.exitProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							getContinueJsonMessage(responseString);
						}
					}
				});
	}

	/** json数据 */
	private void getContinueJsonMessage(String msg) {
		// Only called from a non-empty response body. On failure the server message is shown and
		// nothing is built.
		publicEntity = JSONObject.parseObject(msg, PublicEntity.class);
		String message = publicEntity.getMessage();
		if (publicEntity.isSuccess()) {
			// Paper type 1 carries a flat question list. Any other type carries groups, each with
			// a getQstMiddleList.
			paperType = publicEntity.getEntity().getPaperRecord().getType();
			if (paperType == 1) {
				questionList = publicEntity.getEntity().getQueryQuestionList();
			} else {
				paperMiddleList = publicEntity.getEntity().getPaperMiddleList();
			}
			// The wrong-question list is kept from this response so the toolbar toggle can switch
			// to it later without another request.
			errorQuestionList = publicEntity.getEntity().getErrorQuestionList();
			// When wrong-only mode is already on, the pager is rebuilt from the wrong questions as
			// a flat list, whatever the paper type.
			if (isError) {
				paperType = 1;
				setExamPager(errorQuestionList, null, paperType);
			} else {
				if (paperType == 1) {
					setExamPager(questionList, null, paperType);
				} else {
					setExamPager(null, paperMiddleList, paperType);
				}
			}

		} else {
			ConstantUtils.showMsg(this, message);
		}
	}

	/** 设置题库信息 */
	private void setExamPager(List<QueryQuestionEntity> listQuestion,
			List<PaperMiddleEntity> paperMiddleList, int type) {
		// type 1 takes a flat list. Other values walk each group's getQstMiddleList in order.
		// The new pages start at page 0 without onPageSelected.
		questionsPosition = 0;
		// The flat branch replaces questionList with the list it is given, so later index lookups
		// by page use the list that is actually shown.
		if (type == 1) {
			questionList = listQuestion;
			if (listQuestion != null && listQuestion.size() > 0) {
				title.setText("1/" + listQuestion.size());
				// Each question adds one collectList entry whatever its type, but a page and an
				// answer only for types 1–4 and 6.
				for (int i = 0; i < listQuestion.size(); i++) {
					int favoritesId = listQuestion.get(i).getFavoritesId();
					if (favoritesId == 0) {
						collectList.add(false);
					} else {
						collectList.add(true);
					}
					QueryQuestionEntity questionEntity = listQuestion.get(i);
					int qstType = listQuestion.get(i).getQstType();
					switch (qstType) {
					case 1:
					case 3:
						// 单选 或 判断
						Log.i("lala", listQuestion.get(i).getQstContent());
						answerList.add(questionEntity.getUserAnswer());
						fragments.add(new Fragment_lookParser_Selection(
								questionEntity, null, type, i));
						break;
					case 2:
					case 4:
						// 多选 不定项
						answerList.add(questionEntity.getUserAnswer());
						fragments.add(new Fragment_lookParser_Selection(
								questionEntity, null, type, i));
						break;
					case 6:
						// 问答
						answerList.add(questionEntity.getUserAnswer());
						fragments
								.add(new Fragment_lookPaser_Discuss(
										questionEntity, null, type, i));
						break;
					}
				}
				// Hands the collected user answers, in page order, to StaticUtils for other
				// screens to read.
				StaticUtils.setContinuePracticeAnswerList(answerList);
				// Only switches to the filled icon. An uncollected first question leaves the icon
				// as it was.
				if (collectList.get(0)) {
					setCollectImage(R.drawable.collect_yes);
				}
				viewPager.setAdapter(new ViewPagerAdater(
						getSupportFragmentManager(), fragments));
			}
		} else {
			// 试题在所有题干中的连续序号
			int position = -1;
			// In grouped mode the title total comes from the record's getQstCount, not from the
			// number of pages built.
			title.setText("1/"
					+ publicEntity.getEntity().getPaperRecord().getQstCount());
			QstMiddleEntity qstMiddleEntity;
			if (paperMiddleList != null && paperMiddleList.size() > 0) {
				for (int i = 0; i < paperMiddleList.size(); i++) {
					for (int j = 0; j < paperMiddleList.get(i)
							.getQstMiddleList().size(); j++) {
						// Counted before use, so starting at -1 gives the first question position
						// 0. For example, groups of 2 and 3 questions give positions 0–4, and the
						// second group's first question gets 2.
						position++;
						qstMiddleEntity = paperMiddleList.get(i)
								.getQstMiddleList().get(j);
						int favoritesId = qstMiddleEntity.getFavoritesId();
						// 保存收藏状态
						if (favoritesId == 0) {
							collectList.add(false);
						} else {
							collectList.add(true);
						}
						// Kept in the same order as the pages so collect and correction can find
						// the question by questionsPosition.
						qstMiddleEntities.add(qstMiddleEntity);
						int qstType = qstMiddleEntity.getQstType();
						switch (qstType) {
						case 1:
						case 3:
							answerList.add(qstMiddleEntity.getUserAnswer());
							fragments
									.add(new Fragment_lookParser_Selection(
											null, qstMiddleEntity, type,
											position));
							break;
						case 2:
						case 4:
							answerList.add(qstMiddleEntity.getUserAnswer());
							fragments
									.add(new Fragment_lookParser_Selection(
											null, qstMiddleEntity, type,
											position));
							break;
						case 6:
							answerList.add(qstMiddleEntity.getUserAnswer());
							fragments.add(new Fragment_lookPaser_Discuss(null,
									qstMiddleEntity, type, position));
							break;
						}
					}
				}
				StaticUtils.setContinuePracticeAnswerList(answerList);
				if (collectList.get(0)) {
					// 设置收藏图片
					setCollectImage(R.drawable.collect_yes);
				}
				viewPager.setAdapter(new ViewPagerAdater(
						getSupportFragmentManager(), fragments));
			}
		}
	}

	/** 设置收藏图片 */
	private void setCollectImage(int id) {
		// Changes the shared array that MyAdapter reads, so the next redraw shows the new icon in
		// the collect cell.
		imageOne[3] = id;
		adapterOne.notifyDataSetChanged();
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// The toolbar grid and the answer-card grid both call this activity's onItemClick, which
		// tells them apart by parent id.
		gridView_one.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only back_layout is handled here. Other ids, back_image included, fall to default after
		// super.onClick.
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.gridView_one:
			switch (position) {
			case 0:
				// 题目纠错
				Intent intent = new Intent(this,
						Activity_Error_Correction.class);
				// The id comes from a different source by layout: a flat list entry's getId, or a
				// grouped entry's getQstId, both at the current page.
				intent.putExtra("questionId", paperType == 1 ? questionList
						.get(questionsPosition).getId() : qstMiddleEntities.get(
						questionsPosition).getQstId());
				startActivity(intent);
				break;
			case 1:
				// 答题卡
				showAnswerDialog();
				break;
			case 2:
				// 查看错题
				if (textOne[2].equals("仅查看错题")) {
					// 获取错题数据
					errorQuestionList = publicEntity.getEntity()
							.getErrorQuestionList();
					// The mode changes only when there are wrong questions to show; otherwise the
					// pages, title and collect stay with the whole paper.
					if (errorQuestionList != null && errorQuestionList.size() > 0) {
						textOne[2] = "查看全部";
						adapterOne.notifyDataSetChanged();
						isError = true;
						// 设置数据
						paperType = 1;
						// The lists are cleared before rebuilding because setExamPager appends to
						// them, and collectList must line up with the new pages from index 0.
						collectList.clear();
						fragments.clear();
						answerList.clear();
						setExamPager(errorQuestionList, null, paperType);
					}else{
						ConstantUtils.showMsg(Activity_lookParser.this, "无错题");
					}
				} else {
					// Switches back to the full paper. paperType is read from the record again,
					// since wrong-only mode had forced it to 1.
					textOne[2] = "仅查看错题";
					adapterOne.notifyDataSetChanged();
					isError = false;
					paperType = publicEntity.getEntity().getPaperRecord()
							.getType();
					if (paperType == 1) {
						questionList = publicEntity.getEntity()
								.getQueryQuestionList();
						if (questionList != null && questionList.size() > 0) {
							// 清空数据
							collectList.clear();
							fragments.clear();
							answerList.clear();
							setExamPager(questionList, null, paperType);
						}else{
							ConstantUtils.showMsg(Activity_lookParser.this, "无试题");
						}
					} else {
						paperMiddleList = publicEntity.getEntity()
								.getPaperMiddleList();
						if (paperMiddleList != null && paperMiddleList.size() > 0) {
							// 清空数据
							collectList.clear();
							fragments.clear();
							answerList.clear();
							// Only the grouped branch clears qstMiddleEntities, because only
							// grouped mode reads it by page index.
							qstMiddleEntities.clear();
							setExamPager(null, paperMiddleList,
									paperType);
						} else {
							ConstantUtils.showMsg(Activity_lookParser.this, "无试题");
						}
					}
				}
				break;
			case 3:
				// 收藏
				if (collectList.get(questionsPosition)) {
					// 取消收藏
					cancelCollect();
				} else {
					// 添加收藏
					collectQuestion();
				}
				break;

			default:
				break;
			}
			break;
		// A tap in the answer card jumps the pager to that question, which fires onPageSelected,
		// and then closes the card.
		case R.id.answer_gridView:
			viewPager.setCurrentItem(position);
			answerDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/** 显示答题卡 */
	private void showAnswerDialog() {
		// Toggles: a call while the card is showing closes it and drops the reference. Otherwise a
		// new dialog is built each time.
		if (answerDialog != null && answerDialog.isShowing()) {
			answerDialog.dismiss();
			answerDialog = null;
		} else {
			answerDialog = new Dialog(this, R.style.answer_dialog);
			answerDialog.show();
			WindowManager.LayoutParams lp = answerDialog.getWindow()
					.getAttributes();
			// The card spans the full screen width and a third of its height, anchored to the top.
			lp.width = ScreenUtil.getInstance(this).getScreenWidth();
			lp.height = ScreenUtil.getInstance(this).getScreenHeight() / 3;
			lp.gravity = Gravity.TOP;
			Window window = answerDialog.getWindow();
			window.setWindowAnimations(R.style.dialogWindowAnim);
			window.setAttributes(lp);
			answerDialog.setContentView(R.layout.dialog_answer);
			GridView answer_gridView = (GridView) answerDialog
					.findViewById(R.id.answer_gridView);
			TextView submit_paper = (TextView) answerDialog
					.findViewById(R.id.submit_paper);
			TextView cancel = (TextView) answerDialog
					.findViewById(R.id.cancel);
			// Submit and cancel in the shared card layout are hidden, since this screen only
			// reviews answers.
			submit_paper.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			answer_gridView.setOnItemClickListener(this);
			// The card lists the same questions the pager shows: the wrong questions, the flat
			// list, or the flattened groups.
			if (isError) {
				adapter = new PaserAnswerAdapter(this,
						errorQuestionList);
				answer_gridView.setAdapter(adapter);
			} else {
				adapter = new PaserAnswerAdapter(this,
						paperType == 1 ? questionList : qstMiddleEntities);
				answer_gridView.setAdapter(adapter);
			}
		}
	}

	/** 收藏 */
	private void collectQuestion() {
		// Picks the question id the same way as the correction entry: getId for flat lists,
		// getQstId for grouped entries.
		if (paperType == 1) {
			qstId = questionList.get(questionsPosition).getId();
		} else {
			qstId = qstMiddleEntities.get(questionsPosition).getQstId();
		}
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("qstId", qstId);
		Log.i("lala", userId + ".." + subId + ".." + qstId);
		httpClient.post(Address.collect_url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ConstantUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				ConstantUtils.exitProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ConstantUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(responseString)) {
						PublicEntity publicEntity = JSONObject.parseObject(
								responseString, PublicEntity.class);
						String message = publicEntity.getMessage();
						if (publicEntity.isSuccess()) {
							// 设置收藏图片
							collectList.set(questionsPosition, true);
							setCollectImage(R.drawable.collect_yes);
						} else {
							ConstantUtils.showMsg(Activity_lookParser.this,
									message);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/** 取消收藏 */
	private void cancelCollect() {
		if (paperType == 1) {
			qstId = questionList.get(questionsPosition).getId();
		} else {
			qstId = qstMiddleEntities.get(questionsPosition).getQstId();
		}
		// Unlike collectQuestion, the progress dialog is shown here before posting, not in
		// onStart.
		ConstantUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("cusId", userId);
		params.put("subId", subId);
		params.put("qstId", qstId);
		httpClient.post(Address.cancelCollect_url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						ConstantUtils.exitProgressDialog(progressDialog);
						try {
							if (!TextUtils.isEmpty(responseString)) {
								PublicEntity publicEntity = JSONObject
										.parseObject(responseString, PublicEntity.class);
								String message = publicEntity.getMessage();
								if (publicEntity.isSuccess()) {
									// Marks the current page uncollected and puts back the plain
									// collect icon.
									collectList
											.set(questionsPosition, false);
									setCollectImage(R.drawable.collect);
								} else {
									ConstantUtils.showMsg(
											Activity_lookParser.this, message);
								}
							}
						} catch (Exception e) {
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
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Records the page for the toolbar actions, then updates the title and collect icon to
		// match it.
		questionsPosition = position;
		if (isError) {
			title.setText(position + 1 + "/" + errorQuestionList.size());
		} else {
			// This branch tests the intent's type, not paperType. Single mode counts questionList,
			// and paper mode uses the record's question count.
			if (type == 1) {
				title.setText(position + 1 + "/" + questionList.size());
			} else {
				title.setText(position
						+ 1
						+ "/"
						+ publicEntity.getEntity().getPaperRecord()
								.getQstCount());
			}
		}
		// 判断当前题目是否收藏
		if (collectList.get(position)) {
			setCollectImage(R.drawable.collect_yes);
		} else {
			setCollectImage(R.drawable.collect);
		}
	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {
		private int[] images;
		private int type;
		private String[] texts;

		public MyAdapter(int[] images, int type, String[] texts) {
			super();
			this.images = images;
			this.type = type;
			this.texts = texts;
		}

		@Override
		public int getCount() {
			// The count follows images, so texts must have at least as many entries.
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
			// Views are inflated and coloured once. Recycled views keep their holder and colours,
			// and only the icon and text are reset.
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
				// Type 1 uses the toolbar background with R.color.bg text. Any other type uses an
				// R.color.bg background with R.color.color_00 text.
				if (type == 1) {
					holder.item_layout.setBackgroundResource(R.color.color_begin_bg);
					holder.text.setTextColor(getResources().getColor(
							R.color.bg));
				} else {
					holder.item_layout.setBackgroundResource(R.color.bg);
					holder.text.setTextColor(getResources().getColor(
							R.color.color_00));
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setBackgroundResource(images[position]);
			holder.text.setText(texts[position]);
			return convertView;
		}

		class ViewHolder {
			private LinearLayout item_layout;
			private ImageView image;
			private TextView text;
		}
	}

	/**
	 * ViewPager 适配器. A state adapter removes the pages of the list it replaces, so switching to
	 * wrong-only and back shows the new list's pages, not old ones found again by position.
	 */
	public class ViewPagerAdater extends FragmentStatePagerAdapter {

		private List<Fragment> fragments;

		public ViewPagerAdater(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored fragment itself. A new adapter is set each time the list is
			// rebuilt, so the pager reads the current contents.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
