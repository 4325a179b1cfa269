/*
 * Colours the review answer sheet. Each getView call turns the question at that position into a
 * fastjson JSONObject, so any bean with qstType, isAsr and userAnswer getters works, and picks a
 * background from those three values. Every cell gets a background and the same text colour on
 * each call, so a recycled view carries no colour over from its last question.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.ycexamination.R;

import java.util.List;

/**
 * 解析的答题卡: green when the user's answer equals isAsr, red otherwise. Essays (qstType 6) have
 * no verdict and only show whether they were answered. The list holds the pages' questions, plain
 * (QueryQuestionEntity) or sectioned (QstMiddleEntity), which both carry qstType, isAsr, userAnswer.
 */
public class PaserAnswerAdapter extends BaseAdapter {

	private Context context;
	/**
	 * A wildcard list because it may hold either entity type. Only their JSON property names are
	 * relied on.
	 */
	private List<?> questionList;

	public PaserAnswerAdapter(Context context, List<?> questionList) {
		this.context = context;
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the question.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_answer, null);
			holder.answer_dian = (TextView) convertView
					.findViewById(R.id.answer_dian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.answer_dian.setText(String.valueOf(position + 1));
		// The conversion uses the bean's getters. Renaming getUserAnswer, getIsAsr or getQstType
		// changes the keys read below, and every cell then falls into the default branches.
		JSONObject question = (JSONObject) JSON.toJSON(questionList.get(position));
		String answer = question.getString("userAnswer"), isAsr = question.getString("isAsr");
		int color;
		// getIntValue gives 0 for a missing key, so such a question is judged like any non-essay.
		if (question.getIntValue("qstType") == 6) {
			color = answer != null && answer.length() > 0 ? R.color.color_begin_bg
					: R.color.color_7d;
		} else {
			// Uses exact string equality: isAsr "AB" with userAnswer "AB" is green, while "BA" or
			// an unanswered null is red.
			color = isAsr != null && isAsr.equals(answer) ? R.color.color_option_yes
					: R.color.color_red;
		}
		holder.answer_dian.setBackgroundResource(color);
		holder.answer_dian.setTextColor(context.getResources().getColor(
				R.color.bg));
		return convertView;
	}

	class ViewHolder {
		private TextView answer_dian;
	}
}
