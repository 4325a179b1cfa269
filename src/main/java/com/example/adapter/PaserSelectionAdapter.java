/*
 * Lists the options of a question for viewing, without marking any answer. The mode is fixed by
 * type. When type is 1, options come from the QueryQuestionEntity, using getOptions when it holds
 * entries and getOptionList otherwise. Any other type reads the QstMiddleEntity's getOptionList.
 * getCount and getView must apply the same rule so that every position indexes the same list.
 * Option content naming a .jpg or .png goes to a WebView; other content is shown as plain text
 * stripped from HTML.
 */
package com.example.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.entity.QstMiddleEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.ycexamination.R;

public class PaserSelectionAdapter extends BaseAdapter {
	private Context context;
	private QueryQuestionEntity questionEntity;
	/**
	 * Selects the data source: 1 means questionEntity, any other value means qstMiddleEntity.
	 */
	private int type;
	private QstMiddleEntity qstMiddleEntity;
	/**
	 * Holds the last option content read in the type 1 branch of getView.
	 */
	private String optContent;
	private int current;   //当前题目

	public PaserSelectionAdapter(Context context,
			QueryQuestionEntity questionEntity,QstMiddleEntity qstMiddleEntity, int type,int current) {
		this.context = context;
		this.questionEntity = questionEntity;
		this.qstMiddleEntity = qstMiddleEntity;
		this.type = type;
		this.current = current;
	}

	@Override
	public int getCount() {   //type=1取questionEntity实体类,否则取qstMiddleEntity
		// Nested ternary. With type 1 and getOptions holding three entries the count is 3. With
		// type 1 and getOptions null or empty, the size of getOptionList is used. Any other type
		// uses qstMiddleEntity's getOptionList.
		return type == 1 ? (questionEntity.getOptions() != null && questionEntity
				.getOptions().size() > 0) ? questionEntity
				.getOptions().size() : questionEntity.getOptionList().size()
				: qstMiddleEntity.getOptionList().size();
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
		// A new row is inflated and its views cached in the tag; a recycled row reuses that
		// holder.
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
		if (type == 1) {
			// Same null-or-empty check as getCount, so the row reads from the list whose size was
			// reported.
			if (questionEntity.getOptions() != null
					&& questionEntity.getOptions().size() > 0) {
				holder.option_text.setText(questionEntity.getOptions()
						.get(position).getOptOrder());
				optContent = questionEntity.getOptions().get(position)
						.getOptContent();
			} else {
				holder.option_text.setText(questionEntity.getOptionList()
						.get(position).getOptOrder());
				optContent = questionEntity.getOptionList().get(position)
						.getOptContent();
			}
			// Unlike the answer adapters, WebSettings are not changed here; the WebView loads the
			// HTML with the settings it already has.
			if (optContent.contains(".jpg") || optContent.contains(".png")) {
				holder.optionContext_webView.setVisibility(View.VISIBLE);
				holder.optionContext_text.setVisibility(View.GONE);
				holder.optionContext_webView.loadDataWithBaseURL(null,
						optContent, "text/html", "utf-8", null);
			} else {
				// Both visibilities are set on every call because rows are recycled between image
				// and text options.
				holder.optionContext_webView.setVisibility(View.GONE);
				holder.optionContext_text.setVisibility(View.VISIBLE);
				Spanned span = Html.fromHtml(optContent);
				holder.optionContext_text.setText(span.toString());
			}
		} else {
			holder.option_text.setText(qstMiddleEntity.getOptionList()
					.get(position).getOptOrder());
			// This local hides the optContent field, so this branch leaves the field as it was.
			String optContent = qstMiddleEntity.getOptionList().get(position)
					.getOptContent();
			if (optContent.contains(".jpg") || optContent.contains(".png")) {
				holder.optionContext_webView.setVisibility(View.VISIBLE);
				holder.optionContext_text.setVisibility(View.GONE);
				holder.optionContext_webView.loadDataWithBaseURL(null,
						optContent, "text/html", "utf-8", null);
			} else {
				// Html.fromHtml followed by toString keeps only the text, with markup removed.
				holder.optionContext_webView.setVisibility(View.GONE);
				holder.optionContext_text.setVisibility(View.VISIBLE);
				Spanned span = Html.fromHtml(optContent);
				holder.optionContext_text.setText(span.toString());
			}
		}

		return convertView;
	}

	class ViewHolder {
		private TextView option_text;
		private TextView optionContext_text;
		private WebView optionContext_webView;
	}

}
