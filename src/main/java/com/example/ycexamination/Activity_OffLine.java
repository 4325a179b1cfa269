/*
 * Lists the one exam paper saved for offline use, read as a single JSON string from the private
 * "downLoad" preferences. initView parses that string into a PublicEntity, picks a type from the
 * raw text, and hands the entity to DownAdapter, which shows one row titled according to that
 * type. The row's start button opens Activity_Begin_Exam with examType 8 and the same type. Its
 * remove button blanks the stored string and closes the screen, so the next visit finds nothing.
 */
package com.example.ycexamination;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.application.BaseActivity;
import com.example.entity.PublicEntity;
import com.example.utils.ConstantUtils;

public class Activity_OffLine extends BaseActivity {

	private ImageView back_image;
	private LinearLayout back_layout;
	private TextView title;
	private ListView listView;
	/**
	 * Set to 1 or 2 in initView before the adapter exists; DownAdapter reads it to choose the
	 * title getter and passes it on as the "type" extra.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_offline);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (TextView) findViewById(R.id.title);
		title.setText("离线下载");
		listView = (ListView) findViewById(R.id.listView);
		SharedPreferences spf = getSharedPreferences("downLoad", MODE_PRIVATE);
		String downloadJson = spf.getString("downLoad", "");
		// An empty value covers both a missing key (default "") and a removed paper, since removal
		// writes ""; in that case the list gets no adapter.
		if (TextUtils.isEmpty(downloadJson)) {
			ConstantUtils.showMsg(Activity_OffLine.this, "没有下载试题");
		} else {
			PublicEntity entity = JSONObject.parseObject(downloadJson, PublicEntity.class);
			// Stored papers with a middle list are shown by paper name, others by title
			if (downloadJson.contains("paperMiddleList")) {
				type = 2;
			} else {
				type = 1;
			}
			DownAdapter adapter = new DownAdapter(entity);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.back_image:
			finish();
			break;
		}
	}

	class DownAdapter extends BaseAdapter {

		private PublicEntity publicEntity;

		public DownAdapter(PublicEntity publicEntity) {
			this.publicEntity = publicEntity;
		}

		@Override
		public int getCount() {
			// There is always exactly one row, because only one downloaded paper is kept under the
			// single preference key.
			return 1;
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
			// A freshly inflated row caches its looked-up views in a ViewHolder tag. Listeners are
			// attached again on every call, so a recycled row acts on the current state.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_down_load, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.begin_exam = (TextView) convertView.findViewById(R.id.begin_exam);
				holder.remove_down = (TextView) convertView.findViewById(R.id.remove_down);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (type == 1) {
				holder.title.setText(publicEntity.getEntity().getPaperTitle());
			} else {
				holder.title.setText(publicEntity.getEntity().getPaper().getName());
			}
			holder.begin_exam.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Activity_OffLine.this, Activity_Begin_Exam.class);
					intent.putExtra("examType", 8);
					intent.putExtra("type", type);
					// subId is read from its own preference file at tap time and falls back to 0
					// when none is stored.
					intent.putExtra("subId", getSharedPreferences("subId", MODE_PRIVATE).getInt("subId", 0));
					startActivity(intent);
				}
			});
			holder.remove_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences spf = getSharedPreferences("downLoad", MODE_PRIVATE);
					// commit writes synchronously before finish, so a reopened screen sees the
					// empty string and shows the no-download message.
					spf.edit().putString("downLoad", "").commit();
					ConstantUtils.showMsg(Activity_OffLine.this, "下载试题移除成功");
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView title;
			private TextView begin_exam;
			private TextView remove_down;
		}
	}
}
