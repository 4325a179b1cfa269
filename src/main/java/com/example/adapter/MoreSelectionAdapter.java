/*
 * Shows each option of one multiple-choice question as a row and marks the options found in a
 * stored answer. Option content goes to a WebView when it mentions a .jpg or .png file, and is
 * otherwise turned from HTML into plain text. The answer string comes from a StaticUtils lookup
 * picked by examType and keyed by current. A row is highlighted when that string contains the
 * option's order label.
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

import com.example.entity.QueryQuestionEntity;
import com.example.utils.StaticUtils;
import com.example.ycexamination.R;

//多项选择的选项(点击查看解析后)
public class MoreSelectionAdapter extends BaseAdapter {

	private Context context;
	private QueryQuestionEntity questionEntity;
	/**
	 * Index of this question, used only as the key for the answer lookup.
	 */
	private int current; // 当前习题
	/**
	 * Only 1, 4, 6 and 7 pick an answer source in getView.
	 */
	private int examType; //考试类型: 1:知识点练习   4:专项考试  6：假两题
	/**
	 * Set during getView and kept between calls; it holds the same value for every row of one
	 * question.
	 */
	private String answer;
	private int checkedPosition = -1; // 默认都未被选中

	public MoreSelectionAdapter(Context context,
			QueryQuestionEntity questionEntity, int current,int examType) {
		this.context = context;
		this.questionEntity = questionEntity;
		this.current = current;
		this.examType = examType;
	}

	@Override
	public int getCount() {
		return questionEntity.getOptions().size();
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
		// Inflate and look up views only for a new row; recycled rows reuse the holder from their
		// tag.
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
		holder.option_text.setText(questionEntity.getOptions().get(position)
				.getOptOrder());
		String optContent = questionEntity.getOptions().get(position)
				.getOptContent();
		// A plain substring test, so any content naming a .jpg or .png file, such as an img tag,
		// is rendered as HTML in the WebView.
		if (optContent.contains(".jpg") || optContent.contains(".png")) {
			// Both visibilities are set in each branch because a recycled row may still show the
			// other view from its earlier option.
			holder.optionContext_webView.setVisibility(View.VISIBLE);
			holder.optionContext_text.setVisibility(View.GONE);
			WebSettings webSettings = holder.optionContext_webView.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setLoadWithOverviewMode(true);
			holder.optionContext_webView.loadDataWithBaseURL(null, optContent,
					"text/html", "utf-8", null);
		} else {
			holder.optionContext_webView.setVisibility(View.GONE);
			holder.optionContext_text.setVisibility(View.VISIBLE);
			// toString drops the spans, so the row shows only the text of the HTML with its tags
			// removed.
			Spanned span = Html.fromHtml(optContent);
			holder.optionContext_text.setText(span.toString());
		}
		if(examType==1){   //知识点练习
			answer = StaticUtils.getPositionKnowledgePoint(current);
		}else if(examType==4){   //专项考试
			answer = StaticUtils.getPositionCapacityError(current);
		}else if(examType==6){   //假两题
			answer = StaticUtils.getPositionAnswerList(current);
		}else if(examType==7){   //继续做题
			answer = StaticUtils.getPositionContinuePractice(current);
		}
		// contains makes this a set test. With answer "AC", rows A and C get the selected look and
		// B does not. Both branches reset background and color so a recycled row loses an earlier
		// highlight.
		if(answer.contains(questionEntity.getOptions().get(position).getOptOrder())){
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
