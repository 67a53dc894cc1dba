/*
 * Finishes AtyInforDetails when its back image is clicked; the id check ignores clicks from any
 * other view.
 */
package com.quarilia.mit_atrade.information.activity;

import android.view.View;

import com.sxjl.xsjy.fts.R;

final class BackClickListener implements View.OnClickListener {
	final AtyInforDetails detailActivity;

	BackClickListener(AtyInforDetails detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.infor_detail_img_back) {
			detailActivity.finish();
		}
	}
}
