/*
 * Builds a two-level expandable list of exam points from publicEntity.getEntity().getPointList(),
 * with each point's getExamPointSon() list as its children. Both levels share one row layout.
 * Group rows use the bg colour and show an open or close icon when they have children. Child rows
 * are indented, use the f1 colour, hide that icon, and show a payment marker when needPay is
 * "need". One child can be marked as chosen through setGroupPosition and setChildPosition, while
 * group rows always show the unchosen icon.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.entity.PointEntity;
import com.example.entity.PublicEntity;
import com.example.ycexamination.R;

public class Select_Topic_Adapter extends BaseExpandableListAdapter {

	private Context context;

	private PublicEntity publicEntity;
	
	/**
	 * Both positions start at -1, which matches no row, so nothing is marked until the caller sets
	 * both of them. The pair is compared only in getChildView.
	 */
	private int positionGroup=-1;
	
	private int positionChild=-1;

	public Select_Topic_Adapter(Context context, PublicEntity publicEntity) {
		this.context = context;
		this.publicEntity = publicEntity;
	}
	
	/**
	 * Only stores the value. Rows pick it up the next time they are bound, and it only takes
	 * effect together with a matching child position.
	 */
	public void setGroupPosition(int positionGroup){
		this.positionGroup =  positionGroup;
	}
	
	public void setChildPosition(int positionChild){
		this.positionChild = positionChild;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return publicEntity.getEntity().getPointList().get(groupPosition)
				.getExamPointSon().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_topic, null);
			viewHolder.group_layout = (LinearLayout) convertView
					.findViewById(R.id.group_layout);
			// The indent is applied only when a child row is first inflated. A recycled child row
			// keeps it, because padding is not set again on the rebind path.
			viewHolder.group_layout
					.setPadding((int) context.getResources().getDimension(
							R.dimen.x7), 0, 0, 0);
			viewHolder.topic_select = (ImageView) convertView
					.findViewById(R.id.topic_select);
			viewHolder.topic_open = (ImageView) convertView
					.findViewById(R.id.topic_open);
			viewHolder.topic_title = (TextView) convertView
					.findViewById(R.id.topic_title);
			viewHolder.ispay_text = (TextView) convertView
					.findViewById(R.id.ispay_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The colour, icon visibility and select icon are all set again on every bind, so a row
		// recycled from another child never keeps stale state.
		viewHolder.group_layout.setBackgroundColor(context.getResources()
				.getColor(R.color.color_f1));
		viewHolder.topic_open.setVisibility(View.GONE);
		viewHolder.topic_select.setBackgroundResource(R.drawable.topic_select);
		viewHolder.topic_title.setText(publicEntity.getEntity().getPointList()
				.get(groupPosition).getExamPointSon().get(childPosition)
				.getName());
		// needPay must be non-null for every child. Any value other than exactly "need" hides the
		// marker.
		if (publicEntity.getEntity().getPointList().get(groupPosition)
				.getExamPointSon().get(childPosition).getNeedPay()
				.equals("need")) {
			viewHolder.ispay_text.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ispay_text.setVisibility(View.GONE);
		}
		int faId = publicEntity.getEntity().getPointList().get(groupPosition)
				.getId();
		int id = publicEntity.getEntity().getPointList().get(groupPosition)
				.getExamPointSon().get(childPosition).getId();

		// A child is marked only when both positions match. For example, with group 2 and child 0
		// set, only the first child of the third point shows the selected icon, and every other
		// child is reset to the plain icon.
		if (positionGroup == groupPosition
				&& positionChild == childPosition) {
			viewHolder.topic_select
					.setBackgroundResource(R.drawable.topic_select_yes);
		} else {
			viewHolder.topic_select
					.setBackgroundResource(R.drawable.topic_select);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This has no null check, so every point must carry a non-null child list, even if it is
		// empty. getGroupView and isChildSelectable rely on that as well.
		return publicEntity.getEntity().getPointList().get(groupPosition)
				.getExamPointSon().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return publicEntity.getEntity().getPointList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// There is one group row per point. The list comes from the same PublicEntity on every
		// call, so changes to it show up the next time the rows are bound.
		return publicEntity.getEntity().getPointList().size();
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
					R.layout.item_select_topic, null);
			viewHolder.group_layout = (LinearLayout) convertView
					.findViewById(R.id.group_layout);
			viewHolder.topic_select = (ImageView) convertView
					.findViewById(R.id.topic_select);
			viewHolder.topic_open = (ImageView) convertView
					.findViewById(R.id.topic_open);
			viewHolder.topic_title = (TextView) convertView
					.findViewById(R.id.topic_title);
			viewHolder.ispay_text = (TextView) convertView
					.findViewById(R.id.ispay_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.group_layout.setBackgroundColor(context.getResources()
				.getColor(R.color.bg));
		viewHolder.topic_select.setBackgroundResource(R.drawable.topic_select);

		// The open or close icon appears only when the point has at least one child. isExpanded
		// picks which of the two images is shown.
		if (publicEntity.getEntity().getPointList().get(groupPosition)
				.getExamPointSon().size() > 0) {
			viewHolder.topic_open.setVisibility(View.VISIBLE);
			if (isExpanded) {
				viewHolder.topic_open
						.setBackgroundResource(R.drawable.open_select);
			} else {
				viewHolder.topic_open
						.setBackgroundResource(R.drawable.close_select);
			}
		} else {
			viewHolder.topic_open.setVisibility(View.GONE);
		}

		viewHolder.topic_title.setText(publicEntity.getEntity().getPointList()
				.get(groupPosition).getName());
		int id = publicEntity.getEntity().getPointList().get(groupPosition)
				.getId();
		PointEntity pointEntity = publicEntity.getEntity().getPointList()
				.get(groupPosition);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows count as selectable whenever their group has any children. The list view only
		// asks this about existing children, so in practice it returns true for each child.
		return publicEntity.getEntity().getPointList().get(groupPosition)
				.getExamPointSon().size() > 0;
	}

	class ViewHolder {
		private LinearLayout group_layout;
		private ImageView topic_select;
		private ImageView topic_open;
		private TextView topic_title;
		private TextView ispay_text;
	}

}
