/*
 * Handles the end-date pick on HisOrderFragment by storing the chosen year, 1-based month and day
 * in the fragment and writing them to the end-date text as year/MM/dd. It then parses both date
 * texts with the fragment's dateFormat. A start after the end, or an end later than now, shows a
 * message and stops. Otherwise a page-1 query runs, but only while firstLoad is set.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Date;

final class EndDateSetListener implements
         DatePickerDialog.OnDateSetListener {
	
	final HisOrderFragment fragment;
		 
		EndDateSetListener(HisOrderFragment fragment){
			this.fragment=fragment;
		}
		/**
		 * 结束时间的监听事件
		 */
		@Override
		public final void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			fragment.year = year;
			// DatePicker months are 0-based, so picker month 2 becomes 3; the branches below then
			// pad it to 03, and day 5 likewise to 05.
			fragment.month = monthOfYear + 1;
			fragment.day = dayOfMonth;
			if (fragment.month < 10) {
				if (dayOfMonth < 10) {
					fragment.endDateText.setText(fragment.year + "/" + "0"
							+ fragment.month + "/" + "0" + fragment.day);
				} else {
					fragment.endDateText.setText(fragment.year + "/" + "0"
							+ fragment.month + "/" + fragment.day);
				}
			} else {
				if (dayOfMonth < 10) {
					fragment.endDateText.setText(fragment.year + "/"
							+ fragment.month + "/" + "0" + fragment.day);
				} else {
					fragment.endDateText.setText(fragment.year + "/"
							+ fragment.month + "/" + fragment.day);
				}
			}
			
			try {
				Date d1 = fragment.dateFormat.parse(fragment.startDateText.getText().toString());
				Date d2 = fragment.dateFormat.parse(fragment.endDateText.getText().toString());
				
				// When either check fails, the new end text stays in the field and only the query
				// is skipped.
				if (d1.after(d2)) {
					fragment.showMessage("结束日期早于开始日期！！！");
					return;
				}else if (d2.after(new Date())) {
					fragment.showMessage("结束日期还没发生！！！");
					return;
				}
				if (fragment.firstLoad == true) {
					fragment.firstLoad = false;
					fragment.page = 1;
					fragment.loadingMore = false;
					fragment.queryData();
				}
			} catch (ParseException e) {

				e.printStackTrace();
			}
		};
}
