/*
 * Removal handler for the drag-sort list that drops the item at a position from the edit screen's
 * adapter and calls updateList only while no codes are selected.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.third.dslv.DragSortListView;

final class ItemRemoveListener implements DragSortListView.RemoveListener {
  final AtyEditOptional activity;

  ItemRemoveListener(AtyEditOptional activity) {
	this.activity = activity;
  }

  @Override
  public final void remove(int position) {
	// Positions at or past the adapter count are ignored.
	if (position < this.activity.adapter.getCount()) {
	  AtyEditOptional.Item item = this.activity.adapter.getItem(position);
	  this.activity.adapter.remove(item);

	  if (this.activity.selectedCodes.isEmpty())
		this.activity.updateList();
	}
  }
}
