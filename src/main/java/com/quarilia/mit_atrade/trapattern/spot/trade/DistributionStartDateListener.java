/*
 * Handles the start date picked for the distribution list. It writes the date into the fragment's
 * start text as zero-padded yyyy/MM/dd. It rejects a start after now, a start after the end text,
 * and an end after now. Only when all checks pass, and a click opened the picker, does it run the
 * fragment's query.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Date;

/**
 * @Description: 开始日期选择事件
 */
final class DistributionStartDateListener implements DatePickerDialog.OnDateSetListener {
    DistributionStartDateListener(DistributionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        fragment.year = year;
        // Months arrive zero-based, so index 9 becomes 10 and needs no padding. Day 7 still gets a
        // leading zero, so the text ends /10/07.
        fragment.month = month + 1;
        fragment.day = day;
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
            // Both texts parse to midnight, so picking today passes the not-after-now checks and
            // tomorrow fails them.
            Date startDate = fragment.dateFormat.parse(fragment.startDateText.getText().toString());
            Date endDate = fragment.dateFormat.parse(fragment.endDateText.getText().toString());
            //如果开始日期在今天以后
            if(startDate.after(new Date())){
                // Returns before querying. The rejected date stays in the start text, so an end
                // date picked later is compared against it.
                fragment.showMessage("开始日期还没发生！！！");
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
                        // Cleared before querying, so one opening of the picker can start only one
                        // query.
                        fragment.firstLoad = false;
                        fragment.queryData();
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    final DistributionFragment fragment;

}
