/*
 * Parcel factory for EntyMarket that rebuilds each row through its Parcel constructor and creates
 * arrays typed as EntyMarket.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MarketCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new EntyMarket[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcelIn) {
		return new EntyMarket(parcelIn);
	}
}
