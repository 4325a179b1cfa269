/*
 * Lists exam dates from whichever of its two lists was given, preferring chineseDateList when both
 * are non-null. Each row shows only the first ten characters of its examTime. A single
 * selectedPosition field decides which row is drawn highlighted; the caller sets it and then
 * triggers the redraw. getView sets both the highlight and the plain colours on every call, so a
 * recycled row never keeps an old highlight.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.entity.SubEntity;
import com.example.entity.SubListEntity;
import com.example.ycexamination.R;

import java.util.List;

/**
 * 考试时间列表. One of the two lists is given (the main screen's chineseDateList, or the modify
 * screen's list), the other is null. The row set by setSelectedPosition shows as selected.
 */
public class TimeAdapter extends BaseAdapter {

	private Context context;
	private List<SubEntity> chineseDateList;
	private List<SubListEntity> list;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public TimeAdapter(Context context, List<SubEntity> chineseDateList,
			List<SubListEntity> list) {
		this.context = context;
		this.chineseDateList = chineseDateList;
		this.list = list;
	}

	/** 选中的行, shown after notifyDataSetChanged */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// chineseDateList wins when both lists are given. getView applies the same rule, so the
		// row count and the rows agree.
		if (chineseDateList != null) {
			return chineseDateList.size();
		}
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position; callers look the entry up in their own list.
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
					R.layout.item_select_time, null);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When both lists are null, getCount returns 0 and this line is never reached.
		String time = chineseDateList != null ? chineseDateList.get(position)
				.getExamTime() : list.get(position).getExamTime();
		// 只显示日期部分, 即提交的 "yyyy-MM-dd"
		if (time != null && time.length() > 10) {
			// A 19-character value keeps characters 0 to 9. A null value, or one of ten characters
			// or fewer, is shown unchanged.
			time = time.substring(0, 10);
		}
		holder.time_text.setText(time);
		// The comparison is made on every bind, so setting another position moves the highlight on
		// the next redraw.
		if (position == selectedPosition) {
			holder.time_text.setBackgroundResource(R.color.color_begin_bg);
			holder.time_text.setTextColor(context.getResources().getColor(
					R.color.bg));
		} else {
			holder.time_text.setBackgroundResource(R.color.bg);
			holder.time_text.setTextColor(context.getResources().getColor(
					R.color.setting_text));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView time_text;
	}
}
