/*
 * Builds a two-level expandable list from a SubAllEntity. The top-level rows come from
 * getEntity(), and each row's children come from its getExamPointSon() list. Both levels use the
 * same row layout, which shows the name, the question count and the count of questions the user
 * answered correctly. The expand arrow appears only on top-level rows that have children: it shows
 * the up image when the row is expanded and the down image when it is collapsed.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.entity.SubAllEntity;
import com.example.entity.SubEntity;
import com.example.entity.SubListEntity;
import com.example.ycexamination.R;

import java.util.List;

public class PracticeConditionAdapter extends BaseExpandableListAdapter {

	private Context context;

	/**
	 * Every callback reads the data straight from this object rather than from a copy, so
	 * getEntity() must stay non-null for as long as the adapter is in use.
	 */
	private SubAllEntity subAllEntity;

	public PracticeConditionAdapter(Context context, SubAllEntity subAllEntity) {
		this.context = context;
		this.subAllEntity = subAllEntity;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list view only asks for children below getChildrenCount, so a top-level row with a
		// null child list is never indexed here.
		return subAllEntity.getEntity().get(groupPosition).getExamPointSon()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions. Together with hasStableIds returning false, this lets the list
		// view key rows by position only.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows at both levels inflate the same layout and fill the same four holder fields, so the
		// holder read back from a recycled row always has all of its views.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_practice_condition, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.sub_name = (TextView) convertView
					.findViewById(R.id.sub_name);
			viewHolder.shiti_num = (TextView) convertView
					.findViewById(R.id.shiti_num);
			viewHolder.right_num = (TextView) convertView
					.findViewById(R.id.right_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 二级菜单没有子项在展开符号
		viewHolder.imageView.setVisibility(View.GONE);
		viewHolder.sub_name.setText(subAllEntity.getEntity()
				.get(groupPosition).getExamPointSon().get(childPosition)
				.getName());
		// The count is turned into a String before setText, because setText with an int argument
		// would treat the number as a string resource id.
		viewHolder.shiti_num.setText(subAllEntity.getEntity()
				.get(groupPosition).getExamPointSon().get(childPosition)
				.getQstCount()
				+ "");
		viewHolder.right_num.setText(subAllEntity.getEntity()
				.get(groupPosition).getExamPointSon().get(childPosition)
				.getCusRightQstNum()
				+ "");
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A top-level entry may come without a child list, as getGroupView allows.
		List<SubListEntity> children = subAllEntity.getEntity().get(groupPosition)
				.getExamPointSon();
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return subAllEntity.getEntity().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// There is one top-level row per entry. An empty entity list shows nothing, while a null
		// list would fail here.
		return subAllEntity.getEntity().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_practice_condition, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.sub_name = (TextView) convertView
					.findViewById(R.id.sub_name);
			viewHolder.shiti_num = (TextView) convertView
					.findViewById(R.id.shiti_num);
			viewHolder.right_num = (TextView) convertView
					.findViewById(R.id.right_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null child list and an empty child list are treated the same way: the arrow is hidden.
		// For example, a row with 3 children shows the up image when expanded and the down image
		// when collapsed.
		if (subAllEntity.getEntity().get(groupPosition).getExamPointSon() != null
				&& subAllEntity.getEntity().get(groupPosition)
						.getExamPointSon().size() > 0) {
			// Visibility is set again in both branches, because a recycled row may come in with
			// the arrow hidden or shown by its previous use.
			viewHolder.imageView.setVisibility(View.VISIBLE);
			if (isExpanded) {
				viewHolder.imageView.setBackgroundResource(R.drawable.up);
			} else {
				viewHolder.imageView.setBackgroundResource(R.drawable.down);
			}
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
		}
		viewHolder.sub_name.setText(subAllEntity.getEntity().get(groupPosition)
				.getName());
		viewHolder.shiti_num.setText(subAllEntity.getEntity()
				.get(groupPosition).getQstCount()
				+ "");
		viewHolder.right_num.setText(subAllEntity.getEntity()
				.get(groupPosition).getCusRightQstNum()
				+ "");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected. Group rows follow the list view's default behaviour.
		return true;
	}

	class ViewHolder {
		private ImageView imageView;
		private TextView sub_name;
		private TextView shiti_num;
		private TextView right_num;
	}

}
