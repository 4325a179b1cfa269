/*
 * Shows one multiple-choice or indefinite-choice question from a QstMiddleEntity and keeps the
 * user's chosen options as a comma-separated answer in StaticUtils. The entity, its index current
 * and the exam type pass through keep() and return in onCreate. initView turns the saved answer
 * for current into answerList, with one slot per option in getOptionList order. Each tap flips one
 * slot, repaints the tapped row, rebuilds the answer from all slots and stores it for examType 2,
 * 3 or 7.
 */
package com.example.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.adapter.PaperMoreSelectionAdapter;
import com.example.application.BaseFragment;
import com.example.entity.QstMiddleEntity;
import com.example.utils.StaticUtils;
import com.example.view.NoScrollListView;
import com.example.ycexamination.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Paper_MoreSelection extends BaseFragment {

	private View moreLayout; // 多选界面
	private PaperMoreSelectionAdapter paperMoreAdapter; // 适配器
	private NoScrollListView option_list; // 选项 ListView
	private WebView topicName_webView; // 题目 WebView
	private TextView topic_name; // 题目名称

	private int current; // 题目索引
	private int examType; // 考试类型
	private QstMiddleEntity qstMiddleEntity; // 题目实体类
	private List<String> answerList; // 答案集合
	private StringBuffer buffer;// 用户选择的答案

	/** The system's way to build the page anew; onCreate takes its question back from kept(). */
	public Fragment_Paper_MoreSelection() {
	}

	/**
	 * keep() must receive the entity, current and examType in this order, because onCreate casts
	 * the kept array back by position.
	 */
	public Fragment_Paper_MoreSelection(QstMiddleEntity qstMiddleEntity,
			int current, int examType) {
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
		moreLayout = inflater.inflate(R.layout.fragment_singselection, null);
		return moreLayout;
	}

	@Override
	public void initView() {
		// 每个选项对应一个答案位置，未选中时为空字符串，已保存的答案中的选项填入其选项号
		List<String> saved = StaticUtils.getPaperTypeAnswer(examType);
		// With no saved list every option starts unchosen. An option counts as chosen when its
		// order appears in the saved string, so "B,D" over options A to D gives ["", B, "", D].
		String answer = saved == null ? "" : saved.get(current);
		answerList = new ArrayList<String>();
		for (int i = 0; i < qstMiddleEntity.getOptionList().size(); i++) {
			String optOrder = qstMiddleEntity.getOptionList().get(i).getOptOrder();
			answerList.add(answer.contains(optOrder) ? optOrder : "");
		}

		topic_name = (TextView) moreLayout.findViewById(R.id.topic_name);
		topicName_webView = (WebView) moreLayout
				.findViewById(R.id.topicName_webView);
		String qt_name = "";
		String topicName = qstMiddleEntity.getQstContent();
		topicName_webView.setVisibility(View.VISIBLE);
		topic_name.setVisibility(View.GONE);
		WebSettings webSettings = topicName_webView.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		// Type 2 gets the multiple-choice label and any other type the indefinite-choice label,
		// placed before the question HTML in the WebView.
		if (qstMiddleEntity.getQstType() == 2) {
			qt_name = "[多选题]";
			topicName_webView.loadDataWithBaseURL(null, qt_name + topicName,
					"text/html", "utf-8", null);
		} else {
			qt_name = "[不定向选择题]";
			topicName_webView.loadDataWithBaseURL(null, qt_name + topicName,
					"text/html", "utf-8", null);
		}

		option_list = (NoScrollListView) moreLayout
				.findViewById(R.id.option_list);
		paperMoreAdapter = new PaperMoreSelectionAdapter(getActivity(),
				qstMiddleEntity, current, examType);
		option_list.setAdapter(paperMoreAdapter);
	}

	@Override
	public void addOnClick() {
		option_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		buffer = new StringBuffer();// 每次点击选项的时候，都先清空StringBuffer内容。
		TextView option_text = (TextView) view
				.findViewById(R.id.option_text);
		TextView optionContext_text = (TextView) view
				.findViewById(R.id.optionContext_text);

		String optOrder = qstMiddleEntity.getOptionList().get(position)
				.getOptOrder();
		// An empty slot means the option is not chosen, so a tap selects it here and clears it in
		// the else branch; position indexes both the slot and the option.
		if (answerList.get(position).equals("")) {
			answerList.set(position, optOrder);
			option_text
					.setBackgroundResource(R.drawable.topic_select_yes);
			optionContext_text.setTextColor(getResources().getColor(
					R.color.color_option_yes));
			// 循环遍历答案集合，拼写答案
			for (int i = 0; i < answerList.size(); i++) {
				// The tapped slot was just filled, so the buffer is never empty here and always
				// ends in a comma before deleteCharAt.
				String chosenOrder = answerList.get(i);
				if (chosenOrder.equals("")) {
					buffer.append("");
				} else {
					buffer.append(chosenOrder + ",");

				}
			}
			// 去除最后一个 ,
			buffer.deleteCharAt(buffer.length() - 1);
			// For example, [A, "", C, ""] joins to "A,C," and is stored as "A,C". Exam types 2, 3
			// and 7 each have their own store, and other types store nothing.
			if (examType == 2) {
				StaticUtils.setPositionPhaseTest(current, buffer.toString());
			} else if (examType == 3) {
				StaticUtils.setPositionZhenTi(current, buffer.toString());
			} else if (examType == 7) {
				StaticUtils.setPositionContinuePractice(current, buffer.toString());
			}
		} else {
			answerList.set(position, "");
			option_text.setBackgroundResource(R.drawable.topic_select);
			optionContext_text.setTextColor(getResources().getColor(
					R.color.color_00));
			for (int i = 0; i < answerList.size(); i++) {
				String chosenOrder = answerList.get(i);
				if (chosenOrder.equals("")) {
					buffer.append("");
				} else {
					buffer.append(chosenOrder + ",");
				}
			}
			// Clearing the last chosen option leaves every slot empty and the buffer empty, so the
			// comma is dropped only when present, and an empty string is stored.
			if (buffer != null && buffer.length() != 0) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
			if (examType == 2) {
				StaticUtils.setPositionPhaseTest(current, buffer.toString());
			} else if (examType == 3) {
				StaticUtils.setPositionZhenTi(current, buffer.toString());
			} else if (examType == 7) {
				StaticUtils.setPositionContinuePractice(current, buffer.toString());
			}
		}
	}
}
