/*
 * Shows the review page for one choice-type question: the question HTML with a label for its kind,
 * the options list, a right or wrong verdict, the user's answer, the correct answer and the
 * analysis HTML. The constructor hands its arguments to keep(), and onCreate reads them back from
 * kept(). getLayoutView must run before initView, because initView looks up every widget inside
 * the view it inflated. The type value picks the data source: 1 reads questionEntity, and any
 * other value reads qstMiddleEntity.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.adapter.PaserSelectionAdapter;
import com.example.application.BaseFragment;
import com.example.entity.QstMiddleEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.view.NoScrollListView;
import com.example.ycexamination.R;

@SuppressLint("ValidFragment")
public class Fragment_lookParser_Selection extends BaseFragment {

	private View lookParserView;
	private TextView topic_name, answer_paswer, right_result, result, user_rusult;
	private NoScrollListView option_list;
	private QueryQuestionEntity questionEntity;
	private PaserSelectionAdapter adapter;
	private QstMiddleEntity qstMiddleEntity;
	/**
	 * type chooses which entity fills the page; current is only passed through to the adapter.
	 */
	private int type, current;
	private WebView topicName_webView;
	/**
	 * Shared by both web views: the first branch reuses this field for the question view and then
	 * for the analysis view.
	 */
	private WebSettings settings;
	private WebView answer_paswer_webView;

	
	
	/** The system's way to build the page anew; onCreate takes its question back from kept(). */
	public Fragment_lookParser_Selection() {
	}

	/**
	 * The argument order fixes the slot indexes that onCreate casts back: 0 question entity, 1
	 * middle entity, 2 type, 3 current. Either entity may be null, as long as type selects the
	 * other one.
	 */
	public Fragment_lookParser_Selection(QueryQuestionEntity questionEntity, QstMiddleEntity qstMiddleEntity, int type, int current) {
		keep(questionEntity, qstMiddleEntity, type, current);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If keep's arguments were reordered, these casts would throw ClassCastException. A null
		// in slot 2 or 3 would throw NullPointerException when it is unboxed.
		Object[] kept = kept();
		questionEntity = (QueryQuestionEntity) kept[0];
		qstMiddleEntity = (QstMiddleEntity) kept[1];
		type = (Integer) kept[2];
		current = (Integer) kept[3];
	}

	@Override
	public View getLayoutView(LayoutInflater inflater) {
		// It is inflated with no parent, so the root's layout_* attributes are not applied at this
		// point.
		lookParserView = inflater.inflate(R.layout.fragment_lookparser_selection, null);
		return lookParserView;
	}

	@Override
	public void initView() {
		// lookParserView comes from getLayoutView, so this must run after that call.
		topic_name = (TextView) lookParserView.findViewById(R.id.topic_name);
		topicName_webView = (WebView) lookParserView.findViewById(R.id.topicName_webView);
		result = (TextView) lookParserView.findViewById(R.id.result);
		user_rusult = (TextView) lookParserView.findViewById(R.id.user_rusult);
		right_result = (TextView) lookParserView.findViewById(R.id.right_result);
		answer_paswer = (TextView) lookParserView.findViewById(R.id.answer_paswer);
		answer_paswer_webView=(WebView) lookParserView.findViewById(R.id.answer_paswer_webView);
		
		// Both branches pass type on unchanged, and setParserMessage does the real branching.
		if (type==1) {
			setParserMessage(type);
		}else {
			setParserMessage(type);
		}
	}

	/**
	 * Fills every widget from a single entity, chosen by type. The two branches run the same steps
	 * on different sources, and each hands the adapter only the entity it uses.
	 */
	private void setParserMessage(int type) {
		if (type == 1) {
			String qstContent = questionEntity.getQstContent();
			topicName_webView.setVisibility(View.VISIBLE);
			topic_name.setVisibility(View.GONE);
			// SINGLE_COLUMN lays the HTML out to fit the view's width, and overview mode starts
			// the page zoomed out to fit.
			settings = topicName_webView.getSettings();  
	        settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);  
	        settings.setLoadWithOverviewMode(true);
	        // Only qstType 1 to 4 get a label and content. Any other value loads nothing, so the
	        // web view is shown but stays blank.
	        if (questionEntity.getQstType() == 1) {
	        	// The content is loaded as an HTML string with a null base URL, so relative links
	        	// in it have no base to resolve against.
	        	topicName_webView.loadDataWithBaseURL(null, "[单选题]"+qstContent, "text/html", "utf-8", null);
			} else if (questionEntity.getQstType() == 2) {
				topicName_webView.loadDataWithBaseURL(null, "[多选题]"+qstContent, "text/html", "utf-8", null);
			} else if (questionEntity.getQstType() == 3) {
				topicName_webView.loadDataWithBaseURL(null, "[判断题]"+qstContent, "text/html", "utf-8", null);
			} else if (questionEntity.getQstType() == 4) {
				topicName_webView.loadDataWithBaseURL(null, "[不定项选择题]"+qstContent, "text/html", "utf-8", null);
			}
			option_list = (NoScrollListView) lookParserView.findViewById(R.id.option_list);
			// The adapter gets questionEntity and null in the middle-entity slot, which matches
			// type 1.
			adapter = new PaserSelectionAdapter(getActivity(), questionEntity, null, type, current);
			option_list.setAdapter(adapter);

			String isAsr = questionEntity.getIsAsr();
			String userAnswer = questionEntity.getUserAnswer();
			String qstAnalyze = questionEntity.getQstAnalyze();

			// This is exact string equality, so a correct answer "AB" and a user answer "BA" show
			// the wrong mark. isAsr must be non-null, because equals is called on it.
			if (isAsr.equals(userAnswer)) {
				result.setText("对");
			} else {
				result.setText("错");
			}

			// A null or empty user answer shows the no-answer placeholder instead.
			if (TextUtils.isEmpty(userAnswer)) {
				user_rusult.setText("无答案");
			} else {
				user_rusult.setText(userAnswer);
			}

			right_result.setText(isAsr);
			// The plain-text analysis field is hidden, and the analysis is shown as HTML in the
			// web view.
			answer_paswer.setVisibility(View.GONE);
			answer_paswer_webView.setVisibility(View.VISIBLE);
			settings = answer_paswer_webView.getSettings();  
	        settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);  
	        settings.setLoadWithOverviewMode(true);  
			answer_paswer_webView.loadDataWithBaseURL(null, qstAnalyze, "text/html", "utf-8", null);
			
		} else {

			// This mirrors the type-1 branch but reads everything from qstMiddleEntity.
			String qstContent = qstMiddleEntity.getQstContent();
			// Logs the content under the tag "lala", followed by a fixed suffix.
			Log.i("lala", qstContent+",,,");
			topicName_webView.setVisibility(View.VISIBLE);
			topic_name.setVisibility(View.GONE);
			// This local variable shadows the settings field for the question view only. The field
			// is reassigned below for the analysis view.
			WebSettings settings = topicName_webView.getSettings();  
	        settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);  
	        settings.setLoadWithOverviewMode(true);  
			if (qstMiddleEntity.getQstType() == 1) {
				topicName_webView.loadDataWithBaseURL(null,"[单选题]"+qstContent, "text/html", "utf-8", null);
			} else if (qstMiddleEntity.getQstType() == 2) {
				topicName_webView.loadDataWithBaseURL(null, "[多选题]"+qstContent, "text/html", "utf-8", null);
			} else if (qstMiddleEntity.getQstType() == 3) {
				topicName_webView.loadDataWithBaseURL(null, "[判断题]"+qstContent, "text/html", "utf-8", null);
			} else if (qstMiddleEntity.getQstType() == 4) {
				topicName_webView.loadDataWithBaseURL(null, "[不定项选择题]"+qstContent, "text/html", "utf-8", null);
			}

			option_list = (NoScrollListView) lookParserView.findViewById(R.id.option_list);
			// Here the question-entity slot is null and the middle entity is passed instead.
			adapter = new PaserSelectionAdapter(getActivity(), null, qstMiddleEntity, type, current);
			option_list.setAdapter(adapter);

			String isAsr = qstMiddleEntity.getIsAsr();
			String userAnswer = qstMiddleEntity.getUserAnswer();
			String qstAnalyze = qstMiddleEntity.getQstAnalyze();

			// The verdict uses the same exact-equality rule as the type-1 branch.
			if (isAsr.equals(userAnswer)) {
				result.setText("对");
			} else {
				result.setText("错");
			}

			if (TextUtils.isEmpty(userAnswer)) {
				user_rusult.setText("无答案");
			} else {
				user_rusult.setText(userAnswer);
			}

			right_result.setText(isAsr);
			answer_paswer.setVisibility(View.GONE);
			answer_paswer_webView.setVisibility(View.VISIBLE);
			
			settings = answer_paswer_webView.getSettings();  
	        settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);  
	        settings.setLoadWithOverviewMode(true);  
	        answer_paswer_webView.loadDataWithBaseURL(null, qstAnalyze, "text/html", "utf-8", null);
		}
	}

	/**
	 * No click handlers are set, so the page is read-only.
	 */
	@Override
	public void addOnClick() {

	}

}
