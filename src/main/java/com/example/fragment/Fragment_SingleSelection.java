/*
 * Shows one single-choice or true/false question as HTML in a WebView and its options in a
 * non-scrolling list. The question is read from one of two entity kinds, chosen by examType and
 * type. Only examType 7 with type 2 reads QstMiddleEntity; every other case reads
 * QueryQuestionEntity. A tap records the chosen option order in StaticUtils for the modes it
 * handles, marks the row, and sends a local "exam" broadcast with the mode and question index. The
 * inputs pass through keep() and come back from kept() in onCreate in the same order.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.adapter.SingleSelectionAdapter;
import com.example.application.BaseFragment;
import com.example.entity.QstMiddleEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.utils.StaticUtils;
import com.example.view.NoScrollListView;
import com.example.ycexamination.R;

/**
 * 单选页面
 */
public class Fragment_SingleSelection extends BaseFragment {

	private View singleView;
	private TextView topic_name;
	private WebView topicName_webView;
	private NoScrollListView option_list;
	private SingleSelectionAdapter singleAdapter;
	private QueryQuestionEntity questionEntity;
	private QstMiddleEntity qstMiddleEntity;
	private String optOrder;
	private int type;
	private int current;
	private int examType;// 考试模式
	private Intent castIntent;
	private String qstContent;
	private int qstType;

	/** The system's way to build the page anew; onCreate takes its question back from kept(). */
	public Fragment_SingleSelection() {
	}

	/**
	 * The five values are handed to keep() in this order; onCreate reads them back by indexes 0 to
	 * 4, so the two orders must match.
	 */
	public Fragment_SingleSelection(QueryQuestionEntity questionEntity, QstMiddleEntity qstMiddleEntity, int type,
			int current, int examType) {
		keep(questionEntity, qstMiddleEntity, type, current, examType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object[] kept = kept();
		questionEntity = (QueryQuestionEntity) kept[0];
		qstMiddleEntity = (QstMiddleEntity) kept[1];
		type = (Integer) kept[2];
		current = (Integer) kept[3];
		examType = (Integer) kept[4];
	}

	@Override
	public View getLayoutView(LayoutInflater inflater) {
		singleView = inflater.inflate(R.layout.fragment_singselection, null);
		return singleView;
	}

	@Override
	public void initView() {
		castIntent = new Intent("exam");
		topic_name = (TextView) singleView.findViewById(R.id.topic_name);
		topicName_webView = (WebView) singleView.findViewById(R.id.topicName_webView);
		// For example, examType 1 with type 2 still takes the last branch and reads
		// questionEntity; only the pair 7 and 2 switches to qstMiddleEntity.
		if (examType == 7 && type == 1) { // 继续练习，继续阶段练习和任务阶段情况
			qstContent = questionEntity.getQstContent();
			qstType = questionEntity.getQstType();
		} else if (examType == 7 && type == 2) {
			qstContent = qstMiddleEntity.getQstContent();
			qstType = qstMiddleEntity.getQstType();
		} else {
			qstContent = questionEntity.getQstContent();
			qstType = questionEntity.getQstType();
		}
		topicName_webView.setVisibility(View.VISIBLE);
		topic_name.setVisibility(View.GONE);
		WebSettings settings = topicName_webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		// Type 1 gets the single-choice prefix and any other type gets the true/false prefix.
		if (qstType == 1) { // 单选
			topicName_webView.loadDataWithBaseURL(null, "[单选题]" + qstContent, "text/html", "utf-8", null);
		} else { // 判断
			topicName_webView.loadDataWithBaseURL(null, "[判断题]" + qstContent, "text/html", "utf-8", null);
		}

		option_list = (NoScrollListView) singleView.findViewById(R.id.option_list);

		// The adapter is given the entity in use and null for the other, following the same rule
		// as the content choice above.
		if (examType == 7 && type == 1) { // 继续练习，继续阶段练习和任务阶段情况
			singleAdapter = new SingleSelectionAdapter(getActivity(), questionEntity, null, type, current, examType);
			option_list.setAdapter(singleAdapter);
		} else if (examType == 7 && type == 2) {
			singleAdapter = new SingleSelectionAdapter(getActivity(), null, qstMiddleEntity, type, current, examType);
			option_list.setAdapter(singleAdapter);
		} else {
			singleAdapter = new SingleSelectionAdapter(getActivity(), questionEntity, null, type, current, examType);
			option_list.setAdapter(singleAdapter);
		}

	}

	@Override
	public void addOnClick() {
		option_list.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		// The option source must match the one the adapter was built from, or the tapped position
		// would index a different list.
		if (examType == 7 && type == 1) {
			optOrder = questionEntity.getOptions().get(position).getOptOrder();
		} else if (examType == 7 && type == 2) {
			optOrder = qstMiddleEntity.getOptionList().get(position).getOptOrder();
		} else {
			optOrder = questionEntity.getOptions().get(position).getOptOrder();
		}

		// For example, examType 7 and current 3 store the tapped option's order under question 3
		// through setPositionContinuePractice. Modes not listed, such as 2 or 3, store nothing but
		// still update the row and broadcast.
		if (examType == 1) {// 知识点
			StaticUtils.setPositionKnowledgePoint(current, optOrder);
		} else if (examType == 4) { // 能力报告的参与
			StaticUtils.setPositionCapacityError(current, optOrder);
		} else if (examType == 6) {// 加入答题卡后的集合编辑
			StaticUtils.setPositionAnswerList(current, optOrder);
		} else if (examType == 7) {
			StaticUtils.setPositionContinuePractice(current, optOrder);
		}

		// The row is marked before notifyDataSetChanged so the redraw shows the choice, and the
		// broadcast then tells listeners which question changed.
		singleAdapter.setPosition(position);
		singleAdapter.notifyDataSetChanged();
		castIntent.putExtra("examType", examType);
		castIntent.putExtra("position", current);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(castIntent);
	}
}
