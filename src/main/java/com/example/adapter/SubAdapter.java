/*
 * Feeds an expandable list from one SubAllEntity: each entry of getEntity() is a group, and that
 * entry's childSubjectList supplies its children. Group rows and child rows both come from getRow.
 * getRow binds a recycled item_sub view and resets its padding and background every time, because
 * a view that last showed a child may be handed back for a group. Ids are plain positions, which
 * is why hasStableIds reports false.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.entity.SubAllEntity;
import com.example.entity.SubEntity;
import com.example.entity.SubListEntity;
import com.example.ycexamination.R;

import java.util.List;

/**
 * 专业列表: subjects as groups, their child subjects as children, in the order of getEntity()
 * and getChildSubjectList() (Fragment_Sliding_Contents indexes them by position).
 */
public class SubAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Held by reference. Every call reads its lists afresh, and nothing is copied.
	 */
	private SubAllEntity subAllEntity;

	public SubAdapter(Context context, SubAllEntity subAllEntity) {
		this.context = context;
		this.subAllEntity = subAllEntity;
	}

	/**
	 * Shared by getChildrenCount and getChild. It assumes getEntity() is non-null and
	 * groupPosition is in range.
	 */
	private List<SubEntity> getChildList(int groupPosition) {
		return subAllEntity.getEntity().get(groupPosition)
				.getChildSubjectList();
	}

	@Override
	public int getGroupCount() {
		// A null entity list shows no groups.
		return subAllEntity.getEntity() == null ? 0 : subAllEntity.getEntity()
				.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<SubEntity> childList = getChildList(groupPosition);
		// A group without a childSubjectList shows no children instead of failing.
		return childList == null ? 0 : childList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return subAllEntity.getEntity().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildList(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are only positions, so they change when entries move; hasStableIds returns false to
		// match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Groups are SubListEntity and children are SubEntity; both are read only for subjectName.
		return getRow(convertView, ((SubListEntity) getGroup(groupPosition))
				.getSubjectName(), false);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return getRow(convertView,
				((SubEntity) getChild(groupPosition, childPosition))
						.getSubjectName(), true);
	}

	/** Group and child rows share item_sub; child rows are indented and shaded. */
	private View getRow(View convertView, String name, boolean isChild) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sub, null);
			holder.sub_name = (TextView) convertView
					.findViewById(R.id.sub_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast applies to the dimension before the multiply. With x7 at 2.5px, a child row
		// gets 2*12 = 24px of left padding and a group row gets 2*8 = 16px.
		int indent = (int) context.getResources().getDimension(R.dimen.x7)
				* (isChild ? 12 : 8);
		// Only the left padding changes; the other three sides keep the view's current values.
		holder.sub_name.setPadding(indent, holder.sub_name.getPaddingTop(),
				holder.sub_name.getPaddingRight(),
				holder.sub_name.getPaddingBottom());
		// Set in both cases, since a recycled group view may have been a child row last time.
		holder.sub_name.setBackgroundResource(isChild ? R.color.color_f1
				: R.color.bg);
		holder.sub_name.setText(name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child responds to taps, so the list's child-click listener fires.
		return true;
	}

	class ViewHolder {
		private TextView sub_name;
	}
}
