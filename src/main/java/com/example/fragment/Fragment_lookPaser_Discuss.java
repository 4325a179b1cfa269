/*
 * Shows the review page for one essay-style question: the question HTML under a fixed label, the
 * user's answer or a placeholder, and the analysis HTML. The arguments are handed over through
 * keep() and kept() in the same slot order as the selection page. Type 1 reads questionEntity, and
 * any other value reads qstMiddleEntity. There is no options list and no right or wrong verdict,
 * because there is no correct answer to compare against.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.application.BaseFragment;
import com.example.entity.QstMiddleEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.ycexamination.R;

@SuppressLint("ValidFragment")
public class Fragment_lookPaser_Discuss extends BaseFragment {

	private View lookPaserDiscuss;
	private TextView topic_name, user_rusult, answer_paswer;
	private QueryQuestionEntity questionEntity;
	private QstMiddleEntity qstMiddleEntity;
	private int type, current;
	private WebView topicName_webView,answer_paswer_webView;
	/**
	 * Holds the content loaded by the latest setPaserMessage call. It is only read inside that
	 * method.
	 */
	private String qstContent;

	/** The system's way to build the page anew; onCreate takes its question back from kept(). */
	public Fragment_lookPaser_Discuss() {
	}

	/**
	 * Slot order for kept(): 0 question entity, 1 middle entity, 2 type, 3 current.
	 */
	public Fragment_lookPaser_Discuss(QueryQuestionEntity questionEntity, QstMiddleEntity qstMiddleEntity, int type, int current) {
		keep(questionEntity, qstMiddleEntity, type, current);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The casts depend on the constructor's slot order. A null type or current would fail when
		// unboxed.
		Object[] kept = kept();
		questionEntity = (QueryQuestionEntity) kept[0];
		qstMiddleEntity = (QstMiddleEntity) kept[1];
		type = (Integer) kept[2];
		current = (Integer) kept[3];
	}

	@Override
	public View getLayoutView(LayoutInflater inflater) {
		// It is inflated without a parent, and initView later searches inside this view.
		lookPaserDiscuss = inflater.inflate(R.layout.fragment_lookpaser_discuss, null);
		return lookPaserDiscuss;
	}

	@Override
	public void initView() {
		// lookPaserDiscuss must already be set by getLayoutView.
		topic_name = (TextView) lookPaserDiscuss.findViewById(R.id.topic_name);
		topicName_webView = (WebView) lookPaserDiscuss.findViewById(R.id.topicName_webView);
		user_rusult = (TextView) lookPaserDiscuss.findViewById(R.id.user_rusult);
		answer_paswer = (TextView) lookPaserDiscuss.findViewById(R.id.answer_paswer);
		answer_paswer_webView = (WebView) lookPaserDiscuss.findViewById(R.id.answer_paswer_webView);
		// Either branch makes the same call, and setPaserMessage decides by type.
		if (type == 1) {
			setPaserMessage(type);
		} else {
			setPaserMessage(type);
		}
	}

	/**
	 * Loads the question and analysis HTML and the user's answer from questionEntity when type is
	 * 1, otherwise from qstMiddleEntity.
	 */
	private void setPaserMessage(int type) {
		if (type == 1) {
			qstContent = questionEntity.getQstContent();
			topicName_webView.setVisibility(View.VISIBLE);
			topic_name.setVisibility(View.GONE);
			// Only the question web view gets these settings; the analysis web view keeps its
			// defaults.
			WebSettings settings = topicName_webView.getSettings();  
	        settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);  
	        settings.setLoadWithOverviewMode(true);  
			// Every question gets the same label, because qstType is not checked on this page.
			topicName_webView.loadDataWithBaseURL(null,"[论述题]"+qstContent, "text/html", "utf-8", null);
			String userAnswer = questionEntity.getUserAnswer();
			String qstAnalyze = questionEntity.getQstAnalyze();
			// TextUtils.isEmpty treats both null and "" as no answer.
			if (TextUtils.isEmpty(userAnswer)) {
				user_rusult.setText("无答案");
			} else {
				user_rusult.setText(userAnswer);
			}
			answer_paswer.setVisibility(View.GONE);
			answer_paswer_webView.setVisibility(View.VISIBLE);
			// The analysis is loaded as an HTML string with no base URL.
			answer_paswer_webView.loadDataWithBaseURL(null, qstAnalyze, "text/html", "utf-8", null);
		} else {
			// Same steps as above, reading from qstMiddleEntity.
			qstContent = qstMiddleEntity.getQstContent();
			topicName_webView.setVisibility(View.VISIBLE);
			topic_name.setVisibility(View.GONE);
			WebSettings settings = topicName_webView.getSettings();  
	        settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);  
	        settings.setLoadWithOverviewMode(true);  
			topicName_webView.loadDataWithBaseURL(null,"[论述题]"+qstContent, "text/html", "utf-8", null);
			String userAnswer = qstMiddleEntity.getUserAnswer();
			String qstAnalyze = qstMiddleEntity.getQstAnalyze();
			// Since equals is called on userAnswer, it must be non-null here, and only "" gets the
			// placeholder.
			if (userAnswer.equals("")) {
				user_rusult.setText("无答案");
			} else {
				user_rusult.setText(userAnswer);
			}
			answer_paswer.setVisibility(View.GONE);
			answer_paswer_webView.setVisibility(View.VISIBLE);
			answer_paswer_webView.loadDataWithBaseURL(null, qstAnalyze, "text/html", "utf-8", null);
		}
	}

	/**
	 * No click handlers are set on this page.
	 */
	@Override
	public void addOnClick() {

	}

}
