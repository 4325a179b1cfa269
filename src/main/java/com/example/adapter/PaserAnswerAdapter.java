package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.entity.QueryQuestionEntity;
import com.example.utils.StaticUtils;
import com.example.ycexamination.R;

import java.util.List;

/**
 * 解析的答题卡: green when the user's answer equals isAsr, red otherwise. Essays (qstType 6) have
 * no verdict and only show whether they were answered. With no question list (papers) the cells
 * come from the pager's answer list, without a verdict.
 */
public class PaserAnswerAdapter extends BaseAdapter {

	private Context context;
	private List<QueryQuestionEntity> questionList;

	public PaserAnswerAdapter(Context context,
			List<QueryQuestionEntity> questionList) {
		this.context = context;
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		if (questionList != null) {
			return questionList.size();
		}
		List<String> answers = StaticUtils.getContinuePracticeAnswerList();
		return answers == null ? 0 : answers.size();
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_answer, null);
			holder.answer_dian = (TextView) convertView
					.findViewById(R.id.answer_dian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.answer_dian.setText(String.valueOf(position + 1));
		int color;
		if (questionList == null
				|| questionList.get(position).getQstType() == 6) {
			String answer = questionList == null ? StaticUtils
					.getPositionContinuePractice(position) : questionList
					.get(position).getUserAnswer();
			color = answer != null && answer.length() > 0 ? R.color.color_begin_bg
					: R.color.color_7d;
		} else {
			QueryQuestionEntity entity = questionList.get(position);
			String isAsr = entity.getIsAsr();
			color = isAsr != null && isAsr.equals(entity.getUserAnswer()) ? R.color.color_option_yes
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
