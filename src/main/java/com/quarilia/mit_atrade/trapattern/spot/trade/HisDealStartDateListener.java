/*
 * Handles the start date picked for the paged list. It writes the date into the start text as
 * zero-padded yyyy/MM/dd and puts the old text back if the date is after now. Otherwise it checks
 * the date against the end text and the current time, then restarts the query from page one, once
 * per click that opened the picker.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Date;

final class HisDealStartDateListener implements DatePickerDialog.OnDateSetListener {
    HisDealStartDateListener(HisDealFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        fragment.year = year;
        // The zero-based month index 11 becomes 12, which is written without padding.
        fragment.month = month + 1;
        fragment.day = day;
        // Kept so a start date after now can be undone below.
        String previousText = fragment.startDateText.getText().toString();

        if (fragment.month < 10) {
            if (day < 10) {
                fragment.startDateText.setText(fragment.year + "/" + "0" + fragment.month+"/"+"0"+fragment.day);
            } else {
                fragment.startDateText.setText(fragment.year + "/" + "0" + fragment.month+"/"+fragment.day);
            }
        } else {
            if (day < 10) {
                fragment.startDateText.setText(fragment.year + "/" + fragment.month+"/"+"0"+fragment.day);
            } else {
                fragment.startDateText.setText(fragment.year + "/" + fragment.month+"/"+fragment.day);
            }
        }
        try {
            // Both texts parse to midnight, so today passes the not-after-now checks and tomorrow
            // fails them.
            Date startDate = fragment.dateFormat.parse(fragment.startDateText.getText().toString());
            Date endDate = fragment.dateFormat.parse(fragment.endDateText.getText().toString());
            //如果开始日期在今天以后
            if(startDate.after(new Date())){
                fragment.showMessage("开始日期还没发生！！！");
                // Restores the earlier text, so the screen and any later query keep the previous
                // start date.
                fragment.startDateText.setText(previousText);
                return;
            }
            //开始日期在终点日期以后
            if(startDate.after(endDate)){
                fragment.showMessage("结束日期早于开始日期！！！");
            }else{
                //选择的结束日期在今天以后
                if(endDate.after(new Date())){
                    fragment.showMessage("结束日期还没发生！！！");
                }else{
                    //往后台传值 查询订单
                    if(fragment.firstLoad){
                        fragment.firstLoad = false;
                        // A new range starts at page one in replace mode, so its rows replace the
                        // list.
                        fragment.page = 1;
                        fragment.loadingMore = false;
                        fragment.queryData();
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    final HisDealFragment fragment;

}
