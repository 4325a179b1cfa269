/*
 * Shows each option of one multiple-choice question held in a QstMiddleEntity, and marks the
 * options that appear in a stored answer. Image content, detected by a .jpg or .png substring, is
 * loaded as HTML into a WebView. Other content is reduced from HTML to plain text. The answer is
 * read from StaticUtils by examType and current. An option is highlighted when its order label
 * occurs anywhere in that answer.
 */
package com.example.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.entity.QstMiddleEntity;
import com.example.utils.StaticUtils;
import com.example.ycexamination.R;

public class PaperMoreSelectionAdapter extends BaseAdapter {

	private Context context;
	private QstMiddleEntity qstMiddleEntity;
	/**
	 * Question index, passed only to the StaticUtils answer lookups.
	 */
	private int current; // 当前习题
	/**
	 * Only 2, 3 and 7 pick an answer source in getView.
	 */
	private int examType; //考试类型:2:阶段测试  3:历年真题
	private String answer;
	private int checkedPosition = -1; // 默认都未被选中

	public PaperMoreSelectionAdapter(Context context,QstMiddleEntity qstMiddleEntity, int current,int examType) {
		this.context = context;
		this.qstMiddleEntity = qstMiddleEntity;
		this.current = current;
		this.examType = examType;
	}

	@Override
	public int getCount() {
		return qstMiddleEntity.getOptionList().size();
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
		// New rows inflate item_single_selection and cache their views; recycled rows get the
		// cached holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_single_selection, null);
			holder.option_text = (TextView) convertView
					.findViewById(R.id.option_text);
			holder.optionContext_text = (TextView) convertView
					.findViewById(R.id.optionContext_text);
			holder.optionContext_webView = (WebView) convertView
					.findViewById(R.id.optionContext_webView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.option_text.setText(qstMiddleEntity.getOptionList().get(position).getOptOrder());
		String optContent = qstMiddleEntity.getOptionList().get(position).getOptContent();
		// Any content that mentions .jpg or .png goes to the WebView, with single-column layout
		// and overview mode so the page fits the row.
		if (optContent.contains(".jpg") || optContent.contains(".png")) {
			holder.optionContext_webView.setVisibility(View.VISIBLE);
			holder.optionContext_text.setVisibility(View.GONE);
			WebSettings webSettings = holder.optionContext_webView.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setLoadWithOverviewMode(true);
			holder.optionContext_webView.loadDataWithBaseURL(null, optContent,
					"text/html", "utf-8", null);
		} else {
			// Each branch sets both visibilities, since a recycled row can still have the other
			// view showing.
			holder.optionContext_webView.setVisibility(View.GONE);
			holder.optionContext_text.setVisibility(View.VISIBLE);
			Spanned span = Html.fromHtml(optContent);
			holder.optionContext_text.setText(span.toString());
		}
		// The answer depends only on current and examType, so every row of the same question gets
		// the same string.
		if (examType == 2) { //阶段测试
			answer = StaticUtils.getPositionPhaseTest(current);
		} else if (examType == 3) { //历年真题
			answer = StaticUtils.getPositionZhenTi(current);
		} else if (examType == 7) { //继续做题
			answer = StaticUtils.getPositionContinuePractice(current);
		}
		// Substring match lets one answer mark several rows. For example, "BD" highlights B and D
		// and leaves A and C plain. The else branch restores the plain look on recycled rows.
		if(answer.contains(qstMiddleEntity.getOptionList().get(position).getOptOrder())){
			holder.option_text.setBackgroundResource(R.drawable.topic_select_yes);
			holder.optionContext_text.setTextColor(context.getResources().getColor(R.color.color_option_yes));
		}else{
			holder.option_text.setBackgroundResource(R.drawable.topic_select);
			holder.optionContext_text.setTextColor(context.getResources().getColor(R.color.color_00));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView option_text;
		private TextView optionContext_text;
		private WebView optionContext_webView;
	}

}
