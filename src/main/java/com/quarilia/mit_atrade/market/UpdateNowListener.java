/*
 * Dialog button handler that closes the update prompt, starts a download through LogoutHelper from
 * the map's DOWNURL entry, then finishes the activity.
 */
package com.quarilia.mit_atrade.market;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.LogoutHelper;

import java.util.Map;

/**
 * 描述: 升级提示“立刻升级”：关闭对话框，按 DOWNURL 下载新版本并关闭多板块行情界面
 */
final class UpdateNowListener implements DialogInterface.OnClickListener {
	/**AtyManyMarket参数*/
	final AtyManyMarket market;

	/**更新信息*/
	final Map updateInfo;

	UpdateNowListener(AtyManyMarket market, Map updateInfo) {
		this.market = market;
		this.updateInfo = updateInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// updateInfo must hold DOWNURL.
		new LogoutHelper(market).download(updateInfo.get("DOWNURL").toString());
		// The activity closes right after the download call returns, not when the download
		// completes.
		market.finish();
	}
}
