/*
 * Screen that shows the shared marketData list in a price list view and keeps it current from
 * three sources. Message 11001 replaces the list with a full pull, a broadcast receiver applies
 * socket pushes, and message 11002 removes a stale code. onStart registers the receiver and binds
 * the quote service, and onStop undoes both and cancels the refresh timer and task, so the two
 * must stay paired. Messages 11003 and 11004 carry update-check replies that can open the update
 * dialog.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView.SortState;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.NormalMarketList;
import com.sxjl.xsjy.fts.R;

import java.util.List;
import java.util.Map;

/**
 * 说明: 行情选项Activity
 */
public class TZPActiyOptional extends AtyOptionalBase {
	// 消息接收者
	protected MessageBackReciver messageReceiver;

	// 行情列表
	protected BasePriceListView priceListView;

	@Override
	protected void onStart() {
		AppLog.debug(TAG, "2、注册Receiver和绑定Service=====>onStart");
		// 注册接收信息
		broadcastManager.registerReceiver(messageReceiver, filter);

		// 绑定Service
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

		super.onStart();
	}

	@Override
	protected void onStop() {
		AppLog.debug(TAG, "2、解除Service绑定和注销Receiver=====>onStop()");
		// 解除Service绑定
		unbindService(connection);
		// 注销接收者
		broadcastManager.unregisterReceiver(messageReceiver);
		// A cancelled Timer takes no further tasks, so the reference is dropped after cancel.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}

		super.onStop();
	}

	/**
	 * messageReceiver is created here, and onStart registers it, so this must have run before
	 * onStart.
	 */
	@Override
	protected final void initListView() {
		// 广播接收者
		messageReceiver = new MessageBackReciver();
		// 行情列表
		priceListView = (WigPriceListView) findViewById(R.id.optional_pricelistview);
		// 设置标题
		titleView.setText((CharSequence) ATradeApp.appData.getTitles().get(3));// 行情列表标题
		// 设置排序监听
		priceListView.setOnSortListener(this);
		// 设置行点击监听
		priceListView.setOnRowClickListener(this);
	}

	@Override
	protected final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 11001:
			Map data1 = (Map) msg.obj;

			// Only a reply that has a state and reports success is parsed; otherwise marketData
			// becomes null and the view is drawn empty.
			if (CommonUtil.hasState(data1) && CommonUtil.isStateSuccess(data1)) {
				try {
					List dataList = (List) data1
							.get("DATAS");

					// If NormalMarketList throws, marketData keeps its earlier value and only a
					// log line is written.
					marketData = new NormalMarketList(dataList);

					AppLog.debug(TAG, "1、拉取数据刷新=======>");
					// A new list discards any earlier sort, so sortState is reset before drawing.
					sortState.reset();
					priceListView.setData(marketData, sortState);

				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(TAG, "1、解析行情数据出错=======> " + e.getMessage()
							+ ";" + data1);

				}
			} else {
				AppLog.debug(TAG, "1、请求行情数据出错=======> " + data1);
				sortState.reset();
				marketData = null;
				priceListView.setData(marketData, sortState);
			}
			break;
		case 11002:
			// The code comes from QuoteSyncTask; that market is removed and the list redrawn, and
			// a null marketData ends in the catch and is logged.
			final String code = (String) msg.obj;
			if (!StringUtil.isEmpty(code)) {
				try {
					marketData.removeMarket(code);
					priceListView.setData(marketData, sortState);
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(TAG, "3、恢复字体背景颜色异常============>" + code);
				}
			} else {
				AppLog.debug(TAG, "3、恢复字体背景颜色为空=======> " + code);
			}
			break;
		case 11003:
			// The dialog opens only for a non-null, successful reply whose UPDATEFLG exists and is
			// not A.
			if (msg.obj != null) {
				Map versionInfo = (Map) msg.obj;
				if (CommonUtil.isStateSuccess(versionInfo)) {// 情况正常
					if (MapUtil.hasKey(versionInfo, "UPDATEFLG")) {// 判断UPDATEFLG这个属性是否存在
						if (!"A".equals(versionInfo.get("UPDATEFLG").toString())) {
							showUpdateDialog(versionInfo);
						}
					}
				}
			}
			break;
		case 11004:// 检测数据更新情况
			// Unlike 11003, a null obj here starts UpdateCheckTask on the executor, so sending
			// 11004 with no object triggers a fresh check.
			if (msg.obj != null) {
				Map versionInfo = (Map) msg.obj;
				if (CommonUtil.isStateSuccess(versionInfo)) {// 情况正常
					if (MapUtil.hasKey(versionInfo, "UPDATEFLG")) {// 判断UPDATEFLG这个属性是否存在
						if (!"A".equals(versionInfo.get("UPDATEFLG").toString())) {
							showUpdateDialog(versionInfo);
							return;
						}
					}
				}
			} else {
				executor.execute(new UpdateCheckTask());
			}
			break;
		}
	}

	@Override
	public final void onSortChanged(SortState sortState) {
		// The first sort creates an ascending sortState on the chosen column and ignores the
		// incoming direction; later sorts copy the incoming state whole.
		if (this.sortState == null) {
			this.sortState = new SortState(sortState.getSortColumn(), true);
		} else {
			this.sortState.copyFrom(sortState);
		}

		// 对数据排序
		marketData.sortMarkets(this.sortState.getSortColumn(),
				this.sortState.isAscending());

		priceListView.setData(marketData, this.sortState);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.mk_optional;
	}

	/**
	 * 说明: 消息接收者
	 */
	protected class MessageBackReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {

				// 获取推送数据
				List pushDataList = (List) intent
						.getSerializableExtra("message");

				// Pushes that arrive before a list exists, and empty pushes, are dropped.
				if (marketData != null && !CollectionUtils.isEmpty(pushDataList)) {
					marketData.applyPush(pushDataList);
					priceListView.setData(marketData, TZPActiyOptional.this.sortState);
				}
			} else {
				AppLog.debug(TAG, "2、接受非正式数据=====>" + intent);
			}
		}
	}
}
