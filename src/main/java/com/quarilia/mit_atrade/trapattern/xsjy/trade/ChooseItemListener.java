/*
 * Returns the tapped listing row to the launching screen as result code 2 with the row map in the
 * "map" extra, then closes the chooser.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择挂单项处理器。 选择一个合适的挂单
 */
final class ChooseItemListener implements OnItemClickListener {
	
	final AtyChooseXsjyGp owner;
	ChooseItemListener (AtyChooseXsjyGp aty) {
		owner = aty;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Map<String, String> map = new HashMap<String, String>();

		// The position is shifted down by one, so the row at position 1 maps to dataList index 0.
		map = owner.dataList.get(position - 1);

		Intent intent = new Intent();
		intent.putExtra("map", (Serializable) map);

		owner.setResult(2, intent);
		owner.finish();

	}
};
