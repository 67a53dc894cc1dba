/*
 * One listener serves the year, month and day wheels; it ignores which wheel moved and both
 * values, and passes all three wheels to the screen's updateDateWheels.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import com.quarilia.mit_atrade.third.wheelview.OnWheelChangedListener;
import com.quarilia.mit_atrade.third.wheelview.WheelView;

/**
 * 有效期选择框的年、月、日滚轮转动：按新的年月重建日滚轮并更新所选日期。
 */
final class DateWheelChangedListener implements OnWheelChangedListener {

    final StopLossOrderFragment owner;
    final WheelView year;
    final WheelView month;
    final WheelView day;

    DateWheelChangedListener(StopLossOrderFragment owner, WheelView year, WheelView month, WheelView day) {
        this.owner = owner;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Runs for every wheel, because the number of days depends on both the year and the month.
        owner.updateDateWheels(year, month, day);
    }
}
