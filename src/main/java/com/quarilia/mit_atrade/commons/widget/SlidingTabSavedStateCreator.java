/*
 * Lets Android rebuild WidgetSlidingTab.SavedState from a Parcel through its Parcel constructor,
 * and allocates typed arrays of the requested size for the framework.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WidgetSlidingTab.SavedState 的 Parcelable.Creator。
 */
final class SlidingTabSavedStateCreator implements Parcelable.Creator<WidgetSlidingTab.SavedState> {

    @Override
    public final WidgetSlidingTab.SavedState createFromParcel(Parcel parcel) {
        return new WidgetSlidingTab.SavedState(parcel);
    }

    @Override
    public final WidgetSlidingTab.SavedState[] newArray(int size) {
        return new WidgetSlidingTab.SavedState[size];
    }
}
