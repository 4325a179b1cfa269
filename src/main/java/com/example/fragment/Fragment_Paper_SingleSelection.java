/*
 * Shows one single-choice or true/false question from a QstMiddleEntity as HTML in a WebView, with
 * its options in a non-scrolling list. Tapping an option records its option order in StaticUtils,
 * keyed by the question index current, but only for exam types 2 and 3. It then marks the row in
 * the adapter and sends a local "exam" broadcast carrying examType and the question index. The
 * three inputs pass through keep() in the constructor and come back from kept() in onCreate.
 * getLayoutView fills singleView before initView reads it, and addOnClick needs the option_list
 * that initView assigns.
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

import com.example.adapter.PaperSingleSelectionAdapter;
import com.example.application.BaseFragment;
import com.example.entity.QstMiddleEntity;
import com.example.utils.StaticUtils;
import com.example.view.NoScrollListView;
import com.example.ycexamination.R;

/**
 * 单选页面
 */
public class Fragment_Paper_SingleSelection extends BaseFragment {

	private View singleView;
	private TextView topic_name;
	private WebView topicName_webView;
	private NoScrollListView option_list;
	private PaperSingleSelectionAdapter singleAdapter;
	private QstMiddleEntity qstMiddleEntity;
	private int current;
	private int examType;// 考试模式
	private Intent castIntent;

	/** The system's way to build the page anew; onCreate takes its question back from kept(). */
	public Fragment_Paper_SingleSelection() {
	}

	/**
	 * The values go to keep() rather than to fields; onCreate reads them back by index, so this
	 * argument order must match the casts there.
	 */
	public Fragment_Paper_SingleSelection(QstMiddleEntity qstMiddleEntity, int current, int examType) {
		keep(qstMiddleEntity, current, examType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index 0 is the entity, 1 is current and 2 is examType, the same order keep() received
		// them in; a different order would fail the casts.
		Object[] kept = kept();
		qstMiddleEntity = (QstMiddleEntity) kept[0];
		current = (Integer) kept[1];
		examType = (Integer) kept[2];
	}

	@Override
	public View getLayoutView(LayoutInflater inflater) {
		singleView = inflater.inflate(R.layout.fragment_singselection, null);
		return singleView;
	}

	@Override
	public void initView() {
		// One intent is built here and reused for every tap; its extras are overwritten each time.
		castIntent = new Intent("exam");
		topic_name = (TextView) singleView.findViewById(R.id.topic_name);
		topicName_webView = (WebView) singleView.findViewById(R.id.topicName_webView);
		String qstContent = qstMiddleEntity.getQstContent();
		// The question is shown only through the WebView, so the plain TextView is hidden.
		topicName_webView.setVisibility(View.VISIBLE);
		topic_name.setVisibility(View.GONE);
		WebSettings settings = topicName_webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		// Type 1 gets the single-choice prefix and any other type gets the true/false prefix; the
		// text is loaded as HTML with no base URL.
		if (qstMiddleEntity.getQstType() == 1) {
			topicName_webView.loadDataWithBaseURL(null, "[单选题]" + qstContent, "text/html", "utf-8", null);
		} else {
			topicName_webView.loadDataWithBaseURL(null, "[判断题]" + qstContent, "text/html", "utf-8", null);
		}

		option_list = (NoScrollListView) singleView.findViewById(R.id.option_list);

		singleAdapter = new PaperSingleSelectionAdapter(getActivity(), qstMiddleEntity, current, examType);
		option_list.setAdapter(singleAdapter);

	}

	@Override
	public void addOnClick() {
		option_list.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The tapped position indexes the entity's option list directly, so adapter rows must
		// follow that list's order.
		String optOrder = qstMiddleEntity.getOptionList().get(position).getOptOrder();
		// Any other examType stores no answer, but the row is still marked and the broadcast still
		// goes out.
		if (examType == 2) {// 阶段测试
			StaticUtils.setPositionPhaseTest(current, optOrder);
		} else if (examType == 3) {// 历年真题
			StaticUtils.setPositionZhenTi(current, optOrder);
		}

		// The selected index is set before notifyDataSetChanged so the redraw shows the new
		// choice.
		singleAdapter.setPosition(position);
		singleAdapter.notifyDataSetChanged();
		// Receivers learn which mode and which question index changed.
		castIntent.putExtra("examType", examType);
		castIntent.putExtra("position", current);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(castIntent);
	}
}
