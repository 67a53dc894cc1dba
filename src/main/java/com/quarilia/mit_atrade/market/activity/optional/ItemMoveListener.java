/*
 * Drop handler for the drag-sort list that moves an item in the edit screen's adapter by removing
 * it at from and reinserting it at to.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.third.dslv.DragSortListView;

final class ItemMoveListener implements DragSortListView.DropListener {
  final AtyEditOptional owner;

  ItemMoveListener(AtyEditOptional owner)
  {
	this.owner = owner;
  }

  @Override
  public final void drop(int from, int to) {
	AtyEditOptional.Item item = owner.adapter.getItem(from);
	owner.adapter.remove(item);
	owner.adapter.insert(item, to);
  }
}
