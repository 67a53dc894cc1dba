/*
 * OK button of the expiry-date popup; the chosen yyyyMMdd text is parsed with the screen's
 * dateFormat and printed with its displayDateFormat.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.View;
import android.widget.PopupWindow;

import java.text.ParseException;

/**
 * 有效期选择框的确定：把所选日期（selectedDate，yyyyMMdd）以 yyyy-MM-dd 显示在有效期上，关闭选择框。
 */
final class DatePickerOkListener implements View.OnClickListener {

    final StopLossOrderFragment owner;
    final PopupWindow popupWindow;

    DatePickerOkListener(StopLossOrderFragment owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        try {
            owner.tvInvalidDate.setText(owner.displayDateFormat.format(owner.dateFormat.parse(owner.selectedDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the popup closes whether or not parsing worked.
        popupWindow.dismiss();
    }
}
