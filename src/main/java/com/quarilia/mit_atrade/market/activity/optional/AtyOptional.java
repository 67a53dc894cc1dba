/*
 * Shows live prices for the optional instruments, kept in the static AtyOptionalBase.marketData
 * shared with the base class. handleMessage replaces that data on a fetch result (11001), restores
 * a row's colours (11002) and shows update prompts (11003, 11004), while MessageBackReciver merges
 * socket pushes into it. After every change the list is redrawn with the current sortState.
 * onStart registers the receiver and binds the service, and onStop undoes both in reverse order
 * and cancels the refresh timer.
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
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.sxjl.xsjy.fts.R;

import java.util.List;
import java.util.Map;

/**
 * 自选会员
 */
public class AtyOptional extends AtyOptionalBase {
	protected BasePriceListView priceListView;
	protected MessageBackReciver receiver;

	@Override
	protected final void initListView() {
		// Created here because onStart registers it; it must exist before the first onStart.
		receiver = new MessageBackReciver();
		priceListView = (WigPriceListView) this.findViewById(R.id.optional_pricelistview);
		titleView.setText((CharSequence) ATradeApp.appData.getTitles().get(3));
		priceListView.setOnSortListener(this);
		priceListView.setOnRowClickListener(this);
	}

	@Override
	public final void onSortChanged(SortState ss) {
		// The first sort always starts ascending whatever ss says; later sorts copy column and
		// direction from ss.
		if (sortState == null) {
			sortState = new SortState(ss.getSortColumn(), true);
		} else {
			sortState.copyFrom(ss);
		}
		// The shared data is sorted in place, so later pushes and redraws keep this order.
		AtyOptionalBase.marketData.sortMarkets(sortState.getSortColumn(), sortState.isAscending());
		priceListView.setData(AtyOptionalBase.marketData, sortState);
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		/**
		 * 拉取行情数据并刷新列表
		 */
		case 11001: {
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			if (CommonUtil.hasState(result) && CommonUtil.isStateSuccess(result)) {
				try {
					List<Map<String, String>> datas = (List<Map<String, String>>) result.get("DATAS");
					AtyOptionalBase.marketData = new NormalMarketList(datas);
					AppLog.debug(TAG, "1、拉取数据刷新=======>");
					// New data clears the sort, so the list shows in server order with no sort
					// arrow.
					sortState.reset();
					priceListView.setData(AtyOptionalBase.marketData, sortState);
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(TAG, "1、解析行情数据出错=======> " + e.getMessage() + ";" + result);
				}
			} else {
				AppLog.debug(TAG, "1、请求行情数据出错=======> " + String.valueOf(result));
				/** 请求行情数据出错，那只能去掉箭头了 **/
				sortState.reset();
				AtyOptionalBase.marketData = null;
				priceListView.setData(AtyOptionalBase.marketData, sortState);
			}
			break;
		}
		/**
		 * 恢复字体背景色
		 */
		case 11002:
			String id = (String) msg.obj;
			if (!StringUtil.isEmpty(id)) {
				try {
					// The market with this id gets its colours back in marketData (the row
					// stays), then the list is redrawn.
					AtyOptionalBase.marketData.removeMarket(id);
					priceListView.setData(AtyOptionalBase.marketData, sortState);
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(TAG, "3、恢复字体背景颜色异常============>" + String.valueOf(id));
				}
			} else {
				AppLog.debug(TAG, "3、恢复字体背景颜色为空=======> " + String.valueOf(id));
			}
			break;
		// A prompt appears only when UPDATEFLG is present and not "A".
		case 11003:
			if (msg.obj != null) {
				Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
				if (CommonUtil.isStateSuccess(resultMap)) {
					if (MapUtil.hasKey(resultMap, "UPDATEFLG")
							&& !"A".equals(resultMap.get("UPDATEFLG").toString())) {
						showUpdateDialog(resultMap);
					}
				}
			}
			break;
		case 11004:
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
				if (CommonUtil.isStateSuccess(resultMap)) {
					if (MapUtil.hasKey(resultMap, "UPDATEFLG")
							&& !"A".equals(resultMap.get("UPDATEFLG").toString())) {
						showUpdateDialog(resultMap);
					}
				}
			} else {
				// With no result yet, the check is run on the executor; its result presumably
				// comes back as a message.
				executor.execute(new UpdateCheckTask());
			}
			break;
		}
	}

	protected class MessageBackReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			// Only this action is applied; pushes are ignored until a fetch has filled marketData,
			// and empty push lists are skipped.
			if (action.equals("SOCKET_PUSH_DATA_ACTION")) {
				List<DetailHolder> objs = (List<DetailHolder>) intent.getSerializableExtra("message");
				if (AtyOptionalBase.marketData != null && !CollectionUtils.isEmpty(objs)) {
					AtyOptionalBase.marketData.applyPush(objs);
					priceListView.setData(AtyOptionalBase.marketData, sortState);
				}
			} else {
				AppLog.debug(TAG, "2、接受非正式数据=====>" + String.valueOf(intent));
			}
		}
	}

	@Override
	protected void onStart() {
		AppLog.debug(TAG, "2、注册Receiver和绑定Service=====>onStart");
		broadcastManager.registerReceiver(receiver, filter);
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	protected void onStop() {
		AppLog.debug(TAG, "2、解除Service绑定和注销Receiver=====>onStop()");
		// Unbinds and unregisters in the reverse of onStart's order, then stops the periodic
		// refresh and nulls its fields so a later start can create new ones.
		unbindService(connection);
		broadcastManager.unregisterReceiver(receiver);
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

    @Override
    public final int getLayoutId() {
        return R.layout.mk_optional;
    }

}
