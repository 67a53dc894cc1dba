/*
 * Handles the start-date pick on HisOrderFragment by writing the chosen date as year/MM/dd into
 * the start-date text. It then parses both date texts with the fragment's dateFormat and checks
 * them against each other and against the current time. A start date in the future is rejected and
 * the earlier text is put back. A start after the end, or an end in the future, only shows a
 * message. A pick that passes every check starts a page-1 query only while firstLoad is still set.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Date;

final class StartDateSetListener implements
        DatePickerDialog.OnDateSetListener {
	
	final HisOrderFragment fragment;
	 
	StartDateSetListener(HisOrderFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		fragment.year = year;
		fragment.month = monthOfYear + 1;
		fragment.day = dayOfMonth;
		// Saved before the overwrite below so that a start date in the future can be undone.
		String previousText = fragment.startDateText.getText().toString();
		if (fragment.month < 10) {
			if (dayOfMonth < 10) {
				fragment.startDateText.setText(fragment.year + "/" + "0" 
						+ fragment.month + "/" + "0" + fragment.day);
			} else {
				fragment.startDateText.setText(fragment.year + "/" + "0" 
						+ fragment.month + "/" + fragment.day);
			}
		} else {
			if (dayOfMonth < 10) {
				fragment.startDateText.setText(fragment.year + "/"
						+ fragment.month + "/" + "0" + fragment.day);
			} else {
				fragment.startDateText.setText(fragment.year + "/"
						+ fragment.month + "/" + fragment.day);
			}
		}
				
		try {
			Date d1 = fragment.dateFormat.parse(fragment.startDateText.getText().toString());
			Date d2 = fragment.dateFormat.parse(fragment.endDateText.getText().toString());
						
			if (d1.after(new Date())) {
				fragment.showMessage("开始日期还没发生！！！");
				fragment.startDateText.setText(previousText);
				return;
				
			} else if (d1.after(d2)) {
				fragment.showMessage("结束日期早于开始日期！！！");
				return;
			}else if (d2.after(new Date())) {
				fragment.showMessage("结束日期还没发生！！！");
				return;
			}
			
			// Only the first valid pick after the picker opens loads data, from page 1.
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
