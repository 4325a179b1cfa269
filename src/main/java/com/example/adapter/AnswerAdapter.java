/*
 * Builds the answer-sheet grid cells from two lists aligned by position. The answers list sets
 * each numbered cell's fill and text colour, and the markers list sets the frame around it.
 * getView reuses a recycled item_answer view through its ViewHolder and then sets every colour
 * again, so a cell keeps nothing from the question it showed before.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ycexamination.R;

import java.util.List;

/**
 * 答题卡: one cell per question, numbered from 1. A non-empty answer fills the number, a mark
 * (markers) frames it in red.
 */
public class AnswerAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Indexed by question position. A null or empty entry counts as unanswered.
	 */
	private List<String> answers;
	/**
	 * Aligned with answers by position. It may be null or shorter than answers, and a missing
	 * entry draws no frame.
	 */
	private List<Boolean> markers;

	public AnswerAdapter(Context context, List<String> answers,
			List<Boolean> markers) {
		this.context = context;
		this.answers = answers;
		this.markers = markers;
	}

	@Override
	public int getCount() {
		// A null answers list gives an empty grid instead of a crash.
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the answer string itself, where the other adapters here return the position.
		return answers.get(position);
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
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			holder.answer_dian = (TextView) convertView
					.findViewById(R.id.answer_dian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shown numbers start at 1, so position 0 reads "1" and position 9 reads "10".
		holder.answer_dian.setText(String.valueOf(position + 1));
		String answer = answers.get(position);
		// Both branches set the background and the text colour, because a recycled cell may still
		// carry the colours of an answered question.
		if (answer != null && answer.length() > 0) {
			// 已答
			holder.answer_dian.setBackgroundResource(R.color.color_begin_bg);
			holder.answer_dian.setTextColor(context.getResources().getColor(
					R.color.bg));
		} else {
			holder.answer_dian.setBackgroundResource(R.color.color_e0);
			holder.answer_dian.setTextColor(context.getResources().getColor(
					R.color.color_00));
		}
		// The bounds check lets markers be shorter than answers: with 10 answers and 5 markers,
		// cells 6 to 10 stay unframed.
		if (markers != null && position < markers.size()
				&& markers.get(position)) {
			// 已标记
			holder.layout.setBackgroundResource(R.color.color_red);
		} else {
			holder.layout.setBackgroundResource(R.color.color_transparency);
		}
		return convertView;
	}

	class ViewHolder {
		private LinearLayout layout;
		private TextView answer_dian;
	}
}
