/*
 * Feeds a list of favorited questions, one row per QueryQuestionEntity, showing each question's
 * content and the time it was favorited. Each row's two buttons act on that row's question. One
 * opens Activity_lookParser with type 1 and the question id. The other sends a local broadcast
 * with action "collect" carrying the same id. The adapter never changes its own list, so dropping
 * a row is left to whoever receives that broadcast.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.entity.QueryQuestionEntity;
import com.example.ycexamination.Activity_lookParser;
import com.example.ycexamination.R;

import java.util.List;

//收藏试题(点击查看解析后)
public class CollectExerciseAdapter extends BaseAdapter {

	private Context context;
	private List<QueryQuestionEntity> questionList;

	public CollectExerciseAdapter(Context context,
			List<QueryQuestionEntity> questionList) {
		this.context = context;
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_collect_exercise, null);
			holder.paperTitle = (TextView) convertView
					.findViewById(R.id.paperTitle);
			holder.paperTime = (TextView) convertView
					.findViewById(R.id.paperTime);
			holder.look_parswer = (TextView) convertView
					.findViewById(R.id.look_parswer);
			holder.cancel_collect = (TextView) convertView
					.findViewById(R.id.cancel_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.paperTitle.setText(questionList.get(position).getQstContent());
		holder.paperTime.setText(questionList.get(position).getFavTime());

		// Listeners are set again on every call, so a reused row's buttons act on the position it
		// shows now, not the one it was built for.
		holder.look_parswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_lookParser.class);
				intent.putExtra("type",1);         //收藏练习
				intent.putExtra("id", questionList.get(position).getId()); // 试题id
				context.startActivity(intent);
			}
		});

		holder.cancel_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = questionList.get(position).getId(); //试题id
				// Only the action and the question id travel; a receiver registered for "collect"
				// in this process does the actual unfavoriting.
				Intent intent = new Intent("collect");
				intent.putExtra("id", id);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView paperTitle;
		private TextView paperTime;
		private TextView look_parswer;
		private TextView cancel_collect;
	}

}
