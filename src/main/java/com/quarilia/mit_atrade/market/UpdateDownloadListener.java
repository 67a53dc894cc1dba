package com.quarilia.mit_atrade.market;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.LogoutHelper;

import java.util.Map;

/**
 * 描述: 下载更新开关监听
 */
final class UpdateDownloadListener implements DialogInterface.OnClickListener {
	/**AtyMarket参数*/
	final AtyMarket market;

	/**更新信息*/
	final Map updateInfo;

    /**
     * 构造UpdateDownloadListener方法
     * @param market AtyMarket参数
     * @param updateInfo 下载APK参数
     */
	UpdateDownloadListener(AtyMarket market, Map updateInfo) {
        this.market = market;
        this.updateInfo = updateInfo;
    }


	/**
	 * 触发操作
	 * @param dialog 对话框
	 * @param which 点击的按钮
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // updateInfo must hold DOWNURL, because the value is read with toString before finish
        // runs.
        new LogoutHelper(market).download(updateInfo.get("DOWNURL").toString());
        // The activity closes once the download has been started.
        market.finish();
    }
}
