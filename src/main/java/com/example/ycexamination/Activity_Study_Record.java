/*
 * Study-record screen with three pages in a ViewPager: practice history, wrong answers and
 * collected questions. Tapping a tab label and swiping between pages both keep the highlighted
 * label and the shown page in step. A tap colors the labels and moves the pager, while
 * onPageSelected recolors the labels after a swipe. The back image and the back layout both close
 * the activity.
 */
package com.example.ycexamination;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.application.BaseActivity;
import com.example.fragment.Fragment_Collect_Exercise;
import com.example.fragment.Fragment_Error_Exercise;
import com.example.fragment.Fragment_Practice_History;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录界面
 */
public class Activity_Study_Record extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private LinearLayout back_layout;
	private ImageView back_image;
	private TextView title;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private TextView practiceHistory;
	private TextView errorExercise;
	private TextView collectExercise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_study_record);// 设置布局文件
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// 初始化控件
		fragments = new ArrayList<>();
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.study_jilu);
		practiceHistory = (TextView) findViewById(R.id.practiceHistory);
		errorExercise = (TextView) findViewById(R.id.errorExercise);
		collectExercise = (TextView) findViewById(R.id.collectExercise);
		viewPager = (ViewPager) findViewById(R.id.ViewPager);
		// The order of this list fixes the page index (0 history, 1 wrong answers, 2 collected),
		// and both onClick and onPageSelected depend on it.
		fragments.add(new Fragment_Practice_History());
		fragments.add(new Fragment_Error_Exercise());
		fragments.add(new Fragment_Collect_Exercise());
		// The adapter keeps a reference to this same list, so its page count follows the fragments
		// added above.
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				fragments));
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		back_image.setOnClickListener(this);
		// Registers this activity so a swipe reaches onPageSelected, which updates the label
		// colors.
		viewPager.setOnPageChangeListener(this);
		practiceHistory.setOnClickListener(this);
		errorExercise.setOnClickListener(this);
		collectExercise.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:// 返回按钮
			finish();
			break;
		case R.id.back_image:// 返回按钮
			finish();
			break;
		case R.id.practiceHistory:// 练习历史
			setSelectTextColor(practiceHistory, errorExercise, collectExercise);
			// If the page actually changes, setCurrentItem also fires onPageSelected, which
			// applies the same colors a second time with the same result.
			viewPager.setCurrentItem(0);
			break;
		case R.id.errorExercise:// 错误练习
			setSelectTextColor(errorExercise, practiceHistory, collectExercise);
			viewPager.setCurrentItem(1);
			break;
		case R.id.collectExercise:// 收藏练习
			setSelectTextColor(collectExercise, practiceHistory, errorExercise);
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves pages straight from the list it is given, and getCount uses the list size, so the
	 * three fragments added in initView give three pages.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 to 2 change the colors, which matches the three pages in the list.
		switch (position) {
		case 0:
			setSelectTextColor(practiceHistory, errorExercise, collectExercise);
			break;
		case 1:
			setSelectTextColor(errorExercise, practiceHistory, collectExercise);
			break;
		case 2:
			setSelectTextColor(collectExercise, practiceHistory, errorExercise);
			break;
		default:
			break;
		}
	}

	/**
	 * The first argument gets the selected color and the other two get the normal one, so the
	 * order of the arguments decides which label is highlighted.
	 */
	public void setSelectTextColor(TextView one, TextView two, TextView three) {
		one.setTextColor(getResources().getColor(R.color.color_option_yes));
		two.setTextColor(getResources().getColor(R.color.color_00));
		three.setTextColor(getResources().getColor(R.color.color_00));
	}

}
