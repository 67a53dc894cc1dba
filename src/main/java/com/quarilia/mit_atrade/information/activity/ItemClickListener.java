/*
 * Opens AtyInforDetails for a tapped article. It copies ID, TYPE, TITLE and other fields from the
 * row map into intent extras, though AtyInforDetails reads only ID.
 */
package com.quarilia.mit_atrade.information.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final AtyInformation informationActivity;

	ItemClickListener(AtyInformation informationActivity) {
		this.informationActivity = informationActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The row is looked up through the inner ListView, whose getItemAtPosition maps the
		// clicked position to the adapter item and counts any header rows the list holds.
		ListView lv = informationActivity.listView.getRefreshableView();
		Map<String, String> item = (Map<String, String>) lv
				.getItemAtPosition(position);
		// A key missing from the map puts a null extra.
		intent.putExtra("ID", item.get("ID"));
		intent.putExtra("TYPE", item.get("TYPE"));
		intent.putExtra("TITLE", item.get("TITLE"));
		intent.putExtra("SUB_TITLE", item.get("SUB_TITLE"));
		intent.putExtra("IMAGE_URL", item.get("IMAGE_URL"));
		intent.putExtra("FOCUS", item.get("FOCUS"));
		intent.putExtra("FAVORITE_STATUS", item.get("FAVORITE_STATUS"));
		intent.putExtra("HAS_COMMENTS", item.get("HAS_COMMENTS"));
		intent.putExtra("SUPPORT_STATUS", item.get("SUPPORT_STATUS"));
		intent.setClass(informationActivity, AtyInforDetails.class);
		informationActivity.startActivity(intent);
	}
}
