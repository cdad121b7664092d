/*
 * Shows a dialog with a date picker and a time picker, which can be preset from a "yyyy-MM-dd
 * HH:mm" string, and passes the chosen moment to callers. The constructor inflates the layout and
 * looks up both pickers and both buttons. Each setter wires one button to build a Calendar from
 * the pickers' current values and pass it to the caller's listener, together with the dialog and
 * the clicked view. Both setters return the dialog so calls can be chained.
 */
package com.nd.hbs.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.nd.hbs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeDialog extends Dialog {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button datetime_btn_ok;
	private Button datetime_btn_cancle;

	public DateTimeDialog(Context context, String defDateTime) {
		super(context);

		setContentView(R.layout.datetime_dlg);
		setTitle("选择时间");
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		datetime_btn_ok = (Button) findViewById(R.id.datetime_btn_ok);
		datetime_btn_cancle = (Button) findViewById(R.id.datetime_btn_cancle);
		// When the default is null, the pickers keep their initial values.
		if (defDateTime != null) {
			try {
				// 默认时间日期
				SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm", Locale.getDefault());
				// Text that does not match yyyy-MM-dd HH:mm throws ParseException, which the catch
				// below only prints, so the pickers are left as they were.
				Date date = sdfDateFormat.parse(defDateTime);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Calendar.MONTH is zero-based, which is what DatePicker expects, so no adjustment
				// is needed; null means no date-change listener is attached.
				datePicker.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE), null);
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 设置确定按钮
	public DateTimeDialog setOkListener(final OnClickListener onClickListener) {
		datetime_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts from the current time, so seconds and milliseconds come from the moment
				// of the click; only year, month, day, hour and minute come from the pickers.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, datePicker.getYear());
				calendar.set(Calendar.MONTH, datePicker.getMonth());
				calendar.set(Calendar.DATE, datePicker.getDayOfMonth());
				calendar.set(Calendar.HOUR_OF_DAY,
						timePicker.getCurrentHour());
				calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
				// The dialog is not dismissed here; the listener receives it and can dismiss it.
				onClickListener.onClick(DateTimeDialog.this, v, calendar);
			}
		});

		return this;
	}

	// 设置取消按钮
	public DateTimeDialog setCancleListener(
			final OnClickListener onClickListener) {
		datetime_btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel builds the same Calendar as OK, so the listener gets the picked values
				// even on cancel.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, datePicker.getYear());
				calendar.set(Calendar.MONTH, datePicker.getMonth());
				calendar.set(Calendar.DATE, datePicker.getDayOfMonth());
				calendar.set(Calendar.HOUR_OF_DAY,
						timePicker.getCurrentHour());
				calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
				onClickListener.onClick(DateTimeDialog.this, v, calendar);
			}
		});

		return this;
	}

	public static interface OnClickListener {
		public void onClick(DateTimeDialog dialog, View v, Calendar calendar);
	}
}
