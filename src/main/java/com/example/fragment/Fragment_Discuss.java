/*
 * Shows one essay question and lets the user type, save and edit an answer. The constructor passes
 * the question, the middle entity and three ints through keep(), and onCreate reads them back by
 * position. initView picks the question text, loads it into a WebView, and shows either the editor
 * or the saved answer, which it looks up in StaticUtils by examType and current. confirm saves the
 * typed text to the same StaticUtils store, and modification reopens the editor.
 */
package com.example.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.application.BaseFragment;
import com.example.entity.QstMiddleEntity;
import com.example.entity.QueryQuestionEntity;
import com.example.utils.StaticUtils;
import com.example.ycexamination.R;

public class Fragment_Discuss extends BaseFragment {
	private View discussView;
	private TextView topic_name;
	private WebView topicName_webView;
	private EditText editText;
	private TextView confirm;
	private LinearLayout answer_edit;
	private LinearLayout answer_text;
	private TextView user_answer;
	private TextView modification;
	private QueryQuestionEntity questionEntity;
	private QstMiddleEntity qstMiddleEntity;
	private int type;
	private int current;
	private int examType;
	private String pointAnswer;
	private String qstContent;

	/** The system's way to build the page anew; onCreate takes its question back from kept(). */
	public Fragment_Discuss() {
	}

	public Fragment_Discuss(QueryQuestionEntity questionEntity,QstMiddleEntity qstMiddleEntity,int type,int current,int examType) {
		// onCreate reads these values back by index in this order; the ints are boxed to Integer,
		// which is Serializable, and cast back there.
		keep(questionEntity, qstMiddleEntity, type, current, examType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the fields are set before initView uses them.
		Object[] kept = kept();
		questionEntity = (QueryQuestionEntity) kept[0];
		qstMiddleEntity = (QstMiddleEntity) kept[1];
		type = (Integer) kept[2];
		current = (Integer) kept[3];
		examType = (Integer) kept[4];
	}

	@Override
	public View getLayoutView(LayoutInflater inflater) {
		discussView = inflater.inflate(R.layout.fragment_discuss, null);
		return discussView;
	}

	@Override
	public void initView() {
		topic_name = (TextView) discussView.findViewById(R.id.topic_name);
		topicName_webView = (WebView) discussView.findViewById(R.id.topicName_webView);
		editText = (EditText) discussView.findViewById(R.id.editText);
		confirm = (TextView) discussView.findViewById(R.id.confirm);
		user_answer = (TextView) discussView.findViewById(R.id.user_answer);
		modification = (TextView) discussView.findViewById(R.id.modification);
		
		// Only examType 7 with type 2 takes the text from qstMiddleEntity; every other case uses
		// questionEntity.
		if (examType == 7 && type == 2) {
			qstContent = qstMiddleEntity.getQstContent();
		}else {
			qstContent = questionEntity.getQstContent();
		}
		topicName_webView.setVisibility(View.VISIBLE);
		topic_name.setVisibility(View.GONE);
		// With a null base URL the page gets about:blank as its base; the label is put in front of
		// the question markup.
		topicName_webView.loadDataWithBaseURL(null, "[论述题]" + qstContent, "text/html", "utf-8", null);
		answer_edit = (LinearLayout) discussView.findViewById(R.id.answer_edit);
		answer_text = (LinearLayout) discussView.findViewById(R.id.answer_text);
		
		
		// examType picks which StaticUtils slot set holds the answer for position current; onClick
		// uses the same mapping when saving.
		if (examType == 1) {
			pointAnswer = StaticUtils.getPositionKnowledgePoint(current);
		} else if (examType == 4) {
			pointAnswer = StaticUtils.getPositionCapacityError(current);
		}else if (examType == 5) {
			pointAnswer = StaticUtils.getPositionDiacussSelf(current);
		}else if (examType == 6) {
			pointAnswer = StaticUtils.getPositionAnswerList(current);
		}else if (examType == 7) {
			pointAnswer = StaticUtils.getPositionContinuePractice(current);
		}
		// An empty saved answer means none yet, so the editor shows; any other text shows the
		// read-only answer with the modification button.
		if (pointAnswer.equals("")) {
			answer_edit.setVisibility(View.VISIBLE);
			answer_text.setVisibility(View.GONE);
		} else {
			answer_edit.setVisibility(View.GONE);
			answer_text.setVisibility(View.VISIBLE);
			// Repeats the lookup above, so user_answer shows the same text as pointAnswer.
			if (examType == 1) {
				user_answer.setText(StaticUtils.getPositionKnowledgePoint(current));
			} else if (examType == 4) {
				user_answer.setText(StaticUtils.getPositionCapacityError(current));
			}else if (examType == 5) {
				user_answer.setText(StaticUtils.getPositionDiacussSelf(current));
			}else if (examType == 6) {
				user_answer.setText(StaticUtils.getPositionAnswerList(current));
			}else if (examType == 7) {
				user_answer.setText(StaticUtils.getPositionContinuePractice(current));
			}
			
		} 
	}

	@Override
	public void addOnClick() {
		confirm.setOnClickListener(this);
		modification.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm:
			// Saved as typed, even when empty; an empty answer brings the editor back the next
			// time initView runs.
			String answer = editText.getText().toString();
			if (examType == 1) {
				StaticUtils.setPositionKnowledgePoint(current, answer);
			} else if (examType == 4) {
				StaticUtils.setPositionCapacityError(current, answer);
			} else if (examType == 5) {
				StaticUtils.setPositionDiacussSelf(current, answer);
			}else if (examType == 6) {
				StaticUtils.setPositionAnswerList(current, answer);
			}else if (examType == 7) {
				StaticUtils.setPositionContinuePractice(current, answer);
			}
			answer_edit.setVisibility(View.GONE);
			answer_text.setVisibility(View.VISIBLE);
			user_answer.setText(answer);
			break;
		case R.id.modification:
			// editText is not cleared, so it still holds the last typed text when the editor
			// reappears.
			answer_edit.setVisibility(View.VISIBLE);
			answer_text.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
