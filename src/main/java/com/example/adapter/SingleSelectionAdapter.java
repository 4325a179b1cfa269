/*
 * Shows the options of one question, one row per option: the option order label on the left and
 * the option content beside it. Content that mentions a .jpg or .png is rendered as HTML in a
 * WebView, and all other content is shown as plain text with the HTML markup stripped. With exam
 * type 7 and type 2 the options come from qstMiddleEntity; every other case uses questionEntity.
 * The stored answer for question index current is fetched from StaticUtils according to the exam
 * type, and the option whose order label equals it is drawn with the highlight.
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

import com.example.entity.OptionEntity;
import com.example.entity.QstMiddleEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.utils.StaticUtils;
import com.example.ycexamination.R;

public class SingleSelectionAdapter extends BaseAdapter {

	private Context context;

	private QueryQuestionEntity questionEntity;

	private QstMiddleEntity qstMiddleEntity;
	
	/**
	 * Only consulted when examType is 7. A value of 2 picks qstMiddleEntity's option list, and any
	 * other value picks questionEntity's options.
	 */
	private int type;

	private int checkedPosition = -1;

	/**
	 * Both this field and answer are overwritten during each getView call. They only carry values
	 * within a single bind.
	 */
	private String optContent;

	private int current;// 当前选中的题目

	private int examType;// 测试类型(1为首页的测试入口，2为章节练习，3为在线模拟，4为能力分析，5为收藏,6为答案列表)

	private String answer;

	public SingleSelectionAdapter(Context context,
			QueryQuestionEntity questionEntity,QstMiddleEntity qstMiddleEntity,int type, int current,int examType) {
		this.context = context;
		this.questionEntity = questionEntity;
		this.qstMiddleEntity = qstMiddleEntity;
		this.type = type;
		this.current = current;
		this.examType = examType;
	}

	@Override
	public int getCount() {
		
		// The row count has to come from the same list that getView indexes. For example, examType
		// 7 with type 2 counts qstMiddleEntity's options, while examType 7 with type 3, or any
		// other exam type, counts questionEntity's options.
		if(examType == 7 && type == 1){
			return questionEntity.getOptions().size();
		}else if(examType == 7 && type ==2){
			return qstMiddleEntity.getOptionList().size();
		}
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
	
	public void setPosition(int position){
		this.checkedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_single_selection, null);
			viewHolder.option_text = (TextView) convertView
					.findViewById(R.id.option_text);
			viewHolder.optionContext_text = (TextView) convertView
					.findViewById(R.id.optionContext_text);
			viewHolder.optionContext_webView = (WebView) convertView
					.findViewById(R.id.optionContext_webView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// This picks the option list using the same rule as getCount, so a position is always
		// valid for the list being read.
		if(examType == 7 && type == 1){
			viewHolder.option_text.setText(questionEntity.getOptions()
					.get(position).getOptOrder());
			optContent = questionEntity.getOptions().get(position)
					.getOptContent();
		}else if(examType == 7 && type ==2){
			viewHolder.option_text.setText(qstMiddleEntity.getOptionList()
					.get(position).getOptOrder());
			optContent = qstMiddleEntity.getOptionList().get(position)
					.getOptContent();
		}else{
			viewHolder.option_text.setText(questionEntity.getOptions()
					.get(position).getOptOrder());
			optContent = questionEntity.getOptions().get(position)
					.getOptContent();	
		}

		// The check is a case-sensitive substring test, so content containing ".JPG" goes to the
		// text branch. Each branch shows one of the two content views and hides the other, which
		// resets a recycled row.
		if (optContent.contains(".jpg") || optContent.contains(".png")) {
			viewHolder.optionContext_webView.setVisibility(View.VISIBLE);
			viewHolder.optionContext_text.setVisibility(View.GONE);
			viewHolder.optionContext_webView.loadDataWithBaseURL(null,
					optContent, "text/html", "utf-8", null);
		} else {
			viewHolder.optionContext_webView.setVisibility(View.GONE);
			viewHolder.optionContext_text.setVisibility(View.VISIBLE);
			// Html.fromHtml followed by toString keeps only the text, so tags and styling in the
			// option are dropped.
			Spanned spanned = Html.fromHtml(optContent);
			viewHolder.optionContext_text.setText(spanned.toString());
		}

		// examType is fixed at construction, so the same branch runs on every bind, and current
		// picks which question's stored answer is read.
		if (examType == 1) {
			// 首页的测试
			answer = StaticUtils.getPositionKnowledgePoint(current);
		} else if (examType == 4) {
			// 能力分析
			answer = StaticUtils.getPositionCapacityError(current);
		} else if (examType == 6) {
			// 答案列表
			answer = StaticUtils.getPositionAnswerList(current);
		} else if(examType == 7){
			//继续做题
			answer = StaticUtils.getPositionContinuePractice(current);
		}
		
		// Marking uses an exact string match on the option order; with no stored answer (the other
		// exam types) no option is marked. Both background and text colour are set in each branch,
		// so a recycled row never keeps the previous option's highlight.
		if(examType == 7 && type == 1){
			if (questionEntity.getOptions().get(position).getOptOrder()
					.equals(answer)) {
				viewHolder.option_text
						.setBackgroundResource(R.drawable.option_yes);
				viewHolder.optionContext_text.setTextColor(context
						.getResources().getColor(R.color.color_option_yes));
			} else {
				viewHolder.option_text
						.setBackgroundResource(R.drawable.option_no);
				viewHolder.optionContext_text
						.setTextColor(context.getResources().getColor(
								R.color.color_00));
			}
			
		}else if(examType == 7 && type ==2){
			// In this branch the match is checked against qstMiddleEntity's option list, the same
			// list the row's label was read from.
			if (qstMiddleEntity.getOptionList().get(position).getOptOrder()
					.equals(answer)) {
				viewHolder.option_text
						.setBackgroundResource(R.drawable.option_yes);
				viewHolder.optionContext_text.setTextColor(context
						.getResources().getColor(R.color.color_option_yes));
			} else {
				viewHolder.option_text
						.setBackgroundResource(R.drawable.option_no);
				viewHolder.optionContext_text
						.setTextColor(context.getResources().getColor(
								R.color.color_00));
			}
		}else{
			if (questionEntity.getOptions().get(position).getOptOrder()
					.equals(answer)) {
				viewHolder.option_text
						.setBackgroundResource(R.drawable.option_yes);
				viewHolder.optionContext_text.setTextColor(context
						.getResources().getColor(R.color.color_option_yes));
			} else {
				viewHolder.option_text
						.setBackgroundResource(R.drawable.option_no);
				viewHolder.optionContext_text
						.setTextColor(context.getResources().getColor(
								R.color.color_00));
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
