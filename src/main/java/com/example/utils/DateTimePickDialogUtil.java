/*
 * Shows a modal picker dialog seeded from a formatted date-time string and reports the outcome by
 * local broadcast instead of a callback. The constructor only stores the activity, the starting
 * text and the action name. dateTimePickDialog inflates the layout, seeds both pickers from one
 * Calendar and wires the buttons. Receivers registered with LocalBroadcastManager in the same
 * process get either the caller's action or the fixed "cancel" action.
 */
package com.example.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.example.ycexamination.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框 (time_layout). The pickers start at initDateTime ("yyyy年MM月dd日 HH:mm").
 * "确定" broadcasts the given action with extra "time", the chosen date as "yyyy-MM-dd" (the
 * appDate the fixed-date list also sends; the time of day is not sent); "取消" or back
 * broadcasts "cancel".
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;
	private String action;

	public DateTimePickDialogUtil(Activity activity, String initDateTime,
			String action) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.action = action;
	}

	/** 弹出日期时间选择框 */
	public void dateTimePickDialog() {
		View layout = activity.getLayoutInflater().inflate(
				R.layout.time_layout, null);
		final DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) layout
				.findViewById(R.id.timepicker);
		Calendar calendar = Calendar.getInstance();
		// If initDateTime is null or does not match the pattern, parse throws and the calendar
		// keeps the current date and time, so the pickers open at now.
		try {
			calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
					Locale.CHINA).parse(initDateTime));
		} catch (Exception e) {
		}
		// Calendar.MONTH is zero-based, which is also what DatePicker.init takes and getMonth
		// returns, so no offset is applied in either direction.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		new AlertDialog.Builder(activity).setTitle(initDateTime)
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fresh Calendar starts at now, and set overwrites only year, month and
						// day. The yyyy-MM-dd format drops the leftover time fields, so they never
						// reach the extra.
						Calendar c = Calendar.getInstance();
						c.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth());
						Intent intent = new Intent(action);
						intent.putExtra("time", new SimpleDateFormat(
								"yyyy-MM-dd", Locale.CHINA).format(c.getTime()));
						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() rather than dismiss(), so the negative button also reaches the
						// OnCancelListener and sends the same broadcast as pressing back.
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("cancel"));
					}
				}).show();
	}
}
