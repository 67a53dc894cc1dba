package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Date;

/**
 * Handles an end-date pick. Unlike the start listener, it does not check the start date against
 * today.
 */
final class EndDateSetListener implements
         DatePickerDialog.OnDateSetListener {
	
	final HisOrderFragment activity;
		 
		EndDateSetListener(HisOrderFragment activity){
			this.activity=activity;
		}
		/**
		 * 结束时间的监听事件
		 */
		@Override
		public final void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// These fields are shared with StartDateSetListener, so the last pick of either one
			// overwrites them.
			activity.year = year;
			activity.month = monthOfYear + 1;
			activity.day = dayOfMonth;
			if (activity.month < 10) {
				if (dayOfMonth < 10) {
					activity.endDateText.setText(activity.year + "/" + "0"
							+ activity.month + "/" + "0" + activity.day);
				} else {
					activity.endDateText.setText(activity.year + "/" + "0"
							+ activity.month + "/" + activity.day);
				}
			} else {
				if (dayOfMonth < 10) {
					activity.endDateText.setText(activity.year + "/"
							+ activity.month + "/" + "0" + activity.day);
				} else {
					activity.endDateText.setText(activity.year + "/"
							+ activity.month + "/" + activity.day);
				}
			}
			
			try {
				Date d1 = activity.dateFormat.parse(activity.startDateText.getText().toString());
				Date d2 = activity.dateFormat.parse(activity.endDateText.getText().toString());
				
				// The text is set before these checks run, so a rejected date still stays on
				// screen.
				if (d1.after(d2)) {
					activity.showMessage("结束日期早于开始日期！！！");
					return;
				}else if (d2.after(new Date())) {
					activity.showMessage("结束日期还没发生！！！");
					return;
				}
				if (activity.firstLoad == true) {
					activity.firstLoad = false;
					activity.queryData();
				}
			} catch (ParseException e) {

				e.printStackTrace();
			}
		};
}
