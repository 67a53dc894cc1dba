/*
 * Handles picking a row in the goods list: the chosen row's map goes back to the calling screen as
 * the "map" extra with result code 2, and the activity closes.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 选中某项
 */
final class GpItemClickListener implements AdapterView.OnItemClickListener {
	final AtyChooseOtcGp gpActivity;

	GpItemClickListener(AtyChooseOtcGp activity) {
		gpActivity = activity;
	}

	@Override
	@SuppressWarnings({"RedundantTypeArguments", "unchecked"})
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> map = new HashMap<String, String>();
		// The row is read at position minus one, e.g. adapter position 3 reads dataList entry 2;
		// the empty HashMap made above is replaced, not filled.
		map = gpActivity.dataList.get(position-1);

		Intent intent = new Intent();
		// The cast selects the Serializable overload of putExtra, so the stored map must be
		// serializable at runtime.
		intent.putExtra("map", (Serializable) map);
		gpActivity.setResult(2, intent);
		gpActivity.finish();
	}
}
