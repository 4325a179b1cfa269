/*
 * Shows one essay question and lets the user type, confirm and later edit a free-text answer. The
 * question, its index and the exam type come back from kept() in onCreate. initView shows the
 * saved answer for that index in read mode, or the edit box when nothing is saved. Confirm writes
 * the text to StaticUtils and switches to read mode, and modification switches back to the edit
 * box.
 */
package com.example.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.application.BaseFragment;
import com.example.entity.QstMiddleEntity;
import com.example.utils.StaticUtils;
import com.example.ycexamination.R;

public class Fragment_Paper_Discuss extends BaseFragment {

	private QstMiddleEntity qstMiddleEntity; // 题目实体类
	private View discussView;
	private int current; // 题目索引
	private int examType; // 考试状态
	private TextView topic_name; // 题目名称
	private WebView topicName_webView; // 题目名称
	private EditText editText; // 编辑框编辑
	private TextView confirm; // 确定按钮
	private LinearLayout answer_edit; // 编辑框父布局
	private LinearLayout answer_text; // 用户回答题目内容父布局
	private TextView user_answer; // 显示用户回答的内容
	private TextView modification; // 修改按钮
	private String pointAnswer; // 索引对应的答案

	/** The system's way to build the page anew; onCreate takes its question back from kept(). */
	public Fragment_Paper_Discuss() {
	}

	/**
	 * Values go to keep() in the order onCreate reads them back: entity, index, exam type.
	 */
	public Fragment_Paper_Discuss(QstMiddleEntity qstMiddleEntity, int current,
			int examType) {
		keep(qstMiddleEntity, current, examType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object[] kept = kept();
		qstMiddleEntity = (QstMiddleEntity) kept[0];
		current = (Integer) kept[1];
		examType = (Integer) kept[2];
	}

	@Override
	public View getLayoutView(LayoutInflater inflater) {
		discussView = inflater.inflate(R.layout.fragment_discuss, null);
		return discussView;
	}

	@Override
	public void initView() {
		topic_name = (TextView) discussView.findViewById(R.id.topic_name);
		topicName_webView = (WebView) discussView
				.findViewById(R.id.topicName_webView);
		editText = (EditText) discussView.findViewById(R.id.editText);
		confirm = (TextView) discussView.findViewById(R.id.confirm);
		user_answer = (TextView) discussView.findViewById(R.id.user_answer);
		modification = (TextView) discussView.findViewById(R.id.modification);

		String topicName = qstMiddleEntity.getQstContent();
		topicName_webView.setVisibility(View.VISIBLE);
		topic_name.setVisibility(View.GONE);
		WebSettings webSettings = topicName_webView.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		topicName_webView.loadDataWithBaseURL(null, "[论述题]" + topicName,
				"text/html", "utf-8", null);
		answer_edit = (LinearLayout) discussView.findViewById(R.id.answer_edit);
		answer_text = (LinearLayout) discussView.findViewById(R.id.answer_text);
		// Only exam types 2 and 3 have an answer store here: getPositionPhaseTest is used for type
		// 2 and getPositionZhenTi for type 3.
		if (examType == 2) {
			pointAnswer = StaticUtils.getPositionPhaseTest(current);
		} else if (examType == 3) {
			pointAnswer = StaticUtils.getPositionZhenTi(current);

		}
		// An empty saved answer opens the edit box, and any text opens read mode showing that
		// text. Because confirm stores the text exactly as typed, confirming an empty box shows
		// the edit box again the next time this page is built.
		if (pointAnswer.equals("")) {
			answer_edit.setVisibility(View.VISIBLE);
			answer_text.setVisibility(View.GONE);
		} else {
			answer_edit.setVisibility(View.GONE);
			answer_text.setVisibility(View.VISIBLE);
			if (examType == 2) {
				user_answer
						.setText(StaticUtils.getPositionPhaseTest(current));
			} else if (examType == 3) {
				user_answer.setText(StaticUtils.getPositionZhenTi(current));

			}
		}
	}

	@Override
	public void addOnClick() {
		confirm.setOnClickListener(this);
		modification.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String answer;
		switch (v.getId()) {
		case R.id.confirm:
			// The text is stored unchanged, including an empty string, and shown in read mode at
			// once.
			answer = editText.getText().toString();
			if (examType == 2) {
				StaticUtils.setPositionPhaseTest(current, answer);
			} else if (examType == 3) {
				StaticUtils.setPositionZhenTi(current, answer);
			}
			answer_edit.setVisibility(View.GONE);
			answer_text.setVisibility(View.VISIBLE);
			user_answer.setText(answer);
			break;
		case R.id.modification:
			// Only the visibility changes; editText is not refilled from the saved answer here, so
			// it keeps whatever it last held.
			answer_edit.setVisibility(View.VISIBLE);
			answer_text.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
