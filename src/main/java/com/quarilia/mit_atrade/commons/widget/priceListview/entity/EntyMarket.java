/*
 * Holds one quote row for the price list: the ware ID and name, the raw quote fields keyed by
 * column, and integer colour codes per column in colors and flags. The market list classes build
 * these objects and then change them in place. The Parcelable pair lets Android pass a row between
 * components by writing the five fields in a fixed order and reading them back through
 * MarketCreator.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * 行情数据封装类
 */
public class EntyMarket implements Parcelable {
	private String wareId;
	private String wareName;
	/** 行情数据标识 */
	private Map<String, String> quoteValues;
	/** 行情前景色标识 */
	private Map<String, Integer> colors;
	/** 行情背景色标识 */
	private Map<String, Integer> flags;

	/**
	 * Android looks up this static field by name when unparceling, and it hands each Parcel to the
	 * constructor below.
	 */
	public static final Parcelable.Creator<EntyMarket> CREATOR = new MarketCreator();

	public EntyMarket() {
	}

	@SuppressWarnings("rawtypes")
	public EntyMarket(Parcel parcelIn) {
		// Reads must follow writeToParcel exactly: two strings, then the quote, colour and flag
		// maps. Any other order would put data into the wrong fields.
		this.wareId = parcelIn.readString();
		this.wareName = parcelIn.readString();
		this.quoteValues = parcelIn.readHashMap(Map.class.getClassLoader());
		this.colors = parcelIn.readHashMap(Map.class.getClassLoader());
		this.flags = parcelIn.readHashMap(Map.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.wareId);
		dest.writeString(this.wareName);
		dest.writeMap(this.quoteValues);
		dest.writeMap(this.colors);
		dest.writeMap(this.flags);
	}

	public final String getWareId() {
		return wareId;
	}

	public final void setWareId(String wareId) {
		this.wareId = wareId;
	}

	public final String getWareName() {
		return wareName;
	}

	public final void setWareName(String wareName) {
		this.wareName = wareName;
	}

	public final Map<String, String> getQuoteValues() {
		return quoteValues;
	}

	public final void setQuoteValues(Map<String, String> quoteValues) {
		this.quoteValues = quoteValues;
	}

	public final Map<String, Integer> getColors() {
		return colors;
	}

	public final void setColors(Map<String, Integer> colors) {
		this.colors = colors;
	}

	public final Map<String, Integer> getFlags() {
		return flags;
	}

	public final void setFlags(Map<String, Integer> flags) {
		this.flags = flags;
	}

}
