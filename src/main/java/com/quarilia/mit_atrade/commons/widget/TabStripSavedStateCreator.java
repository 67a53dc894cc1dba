/*
 * Parcelable creator that rebuilds WidgetPagerSlidingTabStrip.SavedState through its Parcel
 * constructor and allocates arrays of the requested size, as state restore needs.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WidgetPagerSlidingTabStrip.SavedState 的 Parcelable.Creator。
 */
final class TabStripSavedStateCreator implements Parcelable.Creator<WidgetPagerSlidingTabStrip.SavedState> {

    @Override
    public final WidgetPagerSlidingTabStrip.SavedState createFromParcel(Parcel parcel) {
        return new WidgetPagerSlidingTabStrip.SavedState(parcel);
    }

    @Override
    public final WidgetPagerSlidingTabStrip.SavedState[] newArray(int size) {
        return new WidgetPagerSlidingTabStrip.SavedState[size];
    }
}
