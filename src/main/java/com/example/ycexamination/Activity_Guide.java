/*
 * Shows three inflated pages in a swipeable ViewPager, and a button on the last page opens
 * MainActivity, saves a boolean flag in shared preferences and closes this screen. initView builds
 * the page list and attaches the adapter, which serves those same three views by position.
 * addOnClick uses the button that initView looks up, so initView must have run first.
 */
package com.example.ycexamination;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.application.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class Activity_Guide extends BaseActivity {
	
	private ViewPager viewPager;
	/**
	 * Pages in display order; the adapter reads its count and items from this list, so it must be
	 * filled before setAdapter is called.
	 */
	private List<View> views;
	private View view1,view2,view3;
	private LayoutInflater inflater;
	private Button go_main;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initView() {
		views = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		// Inflated with no parent so that the pager can attach each page itself in
		// instantiateItem.
		view1 = inflater.inflate(R.layout.viewone, null);
		view2 = inflater.inflate(R.layout.viewtwo, null);
		view3 = inflater.inflate(R.layout.viewthree, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// The button sits inside the third page, so it is found through view3 and not through the
		// activity's own layout.
		go_main = (Button)view3.findViewById(R.id.go_main);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void addOnClick() {
		go_main.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.go_main:
			startActivity(new Intent(this,MainActivity.class));
			// commit writes the flag before finish runs, so it is already stored when this screen
			// closes.
			getSharedPreferences("isFrist", MODE_PRIVATE).edit().putBoolean("isFrist", true).commit();
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The same three View instances serve as both page content and page key, which is why
	 * isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			// Detaches the cached page only; instantiateItem adds that same instance back when the
			// page returns.
			container.removeView(views.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

	};
	
}
