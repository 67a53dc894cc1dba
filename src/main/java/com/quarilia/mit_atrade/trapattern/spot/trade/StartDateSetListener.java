package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Date;

/**
 * Handles a start-date pick. It writes the date into startDateText, checks it against today and
 * the end date, and starts the first load.
 */
final class StartDateSetListener implements
        DatePickerDialog.OnDateSetListener {
	
	final HisOrderFragment activity;
	 
	StartDateSetListener(HisOrderFragment activity){
		this.activity=activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.year = year;
		// DatePicker months are zero-based, so index 2 with day 5 becomes ".../03/05".
		activity.month = monthOfYear + 1;
		activity.day = dayOfMonth;
		String previousText = activity.startDateText.getText().toString();
		if (activity.month < 10) {
			if (dayOfMonth < 10) {
				activity.startDateText.setText(activity.year + "/" + "0" 
						+ activity.month + "/" + "0" + activity.day);
			} else {
				activity.startDateText.setText(activity.year + "/" + "0" 
						+ activity.month + "/" + activity.day);
			}
		} else {
			if (dayOfMonth < 10) {
				activity.startDateText.setText(activity.year + "/"
						+ activity.month + "/" + "0" + activity.day);
			} else {
				activity.startDateText.setText(activity.year + "/"
						+ activity.month + "/" + activity.day);
			}
		}
				
		try {
			// Text that cannot be parsed only prints the trace; no message is shown and nothing
			// loads.
			Date d1 = activity.dateFormat.parse(activity.startDateText.getText().toString());
			Date d2 = activity.dateFormat.parse(activity.endDateText.getText().toString());
						
			if (d1.after(new Date())) {
				activity.showMessage("开始日期还没发生！！！");
				activity.startDateText.setText(previousText);
				return;
				
			} else if (d1.after(d2)) {
				activity.showMessage("结束日期早于开始日期！！！");
				return;
			}else if (d2.after(new Date())) {
				activity.showMessage("结束日期还没发生！！！");
				return;
			}
			
			// Only the first valid pick loads data; later picks change the text alone.
			if (activity.firstLoad == true) {
				activity.firstLoad = false;
				activity.queryData();
			}
		} catch (ParseException e) {

			e.printStackTrace();
		}
	};

}
