/*
 * Receives replies for the fragment's request helpers, which are built with this handler, and
 * applies them to the fragment according to msg.what. A goods-list reply fills the spinner list,
 * picks the first goods if none is set, and starts the one-second quote refresh. Each quote reply
 * replaces currentGoods and repaints the price panel. An order reply either confirms and clears
 * the inputs or passes the failure to the fragment's helper. Every field it touches belongs to the
 * fragment, so the fragment's views must exist before replies arrive.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交易操作处理handler
 */

final class TradeHandler extends Handler {
	final SaleTradeFragment fragment;

	TradeHandler(SaleTradeFragment f) {
		fragment = f;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
            // 下单请求返回
			case 10011 :
				if (msg.obj != null)
					try {
						Map<String, Object> map2 = (Map<String, Object>) msg.obj;
						// On success the inputs are cleared and the quote for the current goods is
						// requested again, so the quote values refresh after the order.
						if (CommonUtil.isStateSuccess(map2)) {
							fragment.showDialog(fragment.context,"下单成功！");
							fragment.priceInput.setText("");
							fragment.gpNumInput.setText("");
							fragment.quoteService
									.queryWareInfo(
									fragment.currentGoods.get("WAREID"));
						} else {
							fragment.helper.handleResponse(null, fragment.context, map2, true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
			break;

            // 请求行情返回
			case 10003 :
				if (msg.obj != null) {
					Map<String, Object> map = (Map<String, Object>) msg.obj;

					if (CommonUtil.isStateSuccess(map)) {
						ArrayList<Object> quoteDatas = (ArrayList<Object>) map.get("DATAS");
						// An empty or missing DATAS list leaves the panel and currentGoods
						// unchanged.
						if (quoteDatas == null || quoteDatas.isEmpty())
							break;
						Map<String, String> unresolvedGoods = (Map<String, String>) quoteDatas.get(0);

						// MINPICKUPNUM is set to "1" only when the reply already carries that key;
						// an absent key is not added.
						if (unresolvedGoods.containsKey("MINPICKUPNUM")) {
							unresolvedGoods.put("MINPICKUPNUM", "1");
						}

						// The quote map replaces the spinner's selected map, so later price steps
						// and the order use this reply's LIMITUP, LIMITDOWN and price values.
						fragment.currentGoods = unresolvedGoods;
						// Each price is coloured by comparing it with YCLOSEPRICE through
						// CommonUtil.compareColor.
						int salColor = CommonUtil.compareColor(fragment.currentGoods
								.get("SALPRICE1"),
										fragment.currentGoods.get("YCLOSEPRICE"));

						fragment.salePriceText.setTextColor(salColor);
						fragment.salePriceText
								.setText(NumberUtil.formatPrice(fragment.currentGoods
										.get("SALPRICE1")));
						fragment.saleNumText
								.setText(NumberUtil.formatQuantity(fragment.currentGoods
										.get("SALQTY1")));

						int buyColor = CommonUtil.compareColor(fragment.currentGoods
								.get("BUYPRICE1"),
										fragment.currentGoods.get("YCLOSEPRICE"));

						fragment.buyPriceText.setTextColor(buyColor);
						fragment.buyPriceText
								.setText(NumberUtil.formatPrice(fragment.currentGoods
										.get("BUYPRICE1")));
						fragment.buyNumText
								.setText(NumberUtil.formatQuantity(fragment.currentGoods
										.get("BUYQTY1")));

						int zxColor = CommonUtil.compareColor(fragment.currentGoods
								.get("NEWPRICE"), fragment.currentGoods
										.get("YCLOSEPRICE"));

						fragment.newPriceText.setTextColor(zxColor);
						fragment.newPriceText
								.setText(NumberUtil.formatPrice(fragment.currentGoods
										.get("NEWPRICE")));

						// RATE is shown only when present. A value that formats to "--" is grey,
						// one starting with "-" is green, and any other is red.
						if (MapUtil.hasValue(fragment.currentGoods, "RATE"))
							if ("--"
									.equals(NumberUtil
											.formatPrice(fragment.currentGoods.get("RATE"))))
								{
								fragment.rateText.setTextColor(CommonUtil.GRAY_COLOR);
								fragment.rateText.setText("--");
							} else {
								if (fragment.currentGoods.get("RATE")
											.startsWith("-"))
									fragment.rateText
											.setTextColor(CommonUtil.GREEN_COLOR);
								else
									fragment.rateText
											.setTextColor(CommonUtil.RED_COLOR);
								fragment.rateText.setText(NumberUtil
										.formatRate(fragment.currentGoods
												.get("RATE")));
							}
						int zsColor = CommonUtil
								.compareColor(fragment.currentGoods
										.get("LIMITUP"),
												fragment.currentGoods
														.get("YCLOSEPRICE"));

						fragment.raiseStopText.setTextColor(zsColor);
						fragment.raiseStopText.setText(NumberUtil.formatDecimal(fragment.currentGoods
								.get("LIMITUP"), 2));

						int dtColor = CommonUtil
								.compareColor(fragment.currentGoods
										.get("LIMITDOWN"),
												fragment.currentGoods
														.get("YCLOSEPRICE"));

						fragment.loseStopText.setTextColor(dtColor);
						fragment.loseStopText
								.setText(NumberUtil
										.formatDecimal(fragment.currentGoods.get("LIMITDOWN"), 2));
						// 刷新可挂手数
						if (fragment.buySellMode == 0) {
							fragment.canGpNumText
									.setText(NumberUtil
											.formatDecimal(fragment.currentGoods.get("BMAXNUM"),
											2));
						} else {
							fragment.canGpNumText
									.setText(NumberUtil
											.formatDecimal(fragment.currentGoods.get("SMAXNUM"),
											2));
						}
					} else {
						fragment.helper.handleResponse(
								null,
								fragment.context, map, true);

					}
				}
			break;

            // 请求品种列表返回
			case 10002 :
				if (msg.obj != null)
					try {
						@SuppressWarnings("unchecked")
						Map<String, Object> map1 = (Map<String, Object>) msg.obj;
						if (CommonUtil.isStateSuccess(map1)) {
							List<Map<String, String>> sourceGoods = (ArrayList<Map<String, String>>) map1
									.get("DATAS");
							if (sourceGoods != null && sourceGoods.size() > 0) {
								List<Map<String, String>> unresolvedResult1 = new ArrayList<Map<String, String>>();
								// Copies the reply's entries before goodsList is cleared and
								// refilled, so the spinner list takes them in order.
								for (int i = 0; i < sourceGoods.size(); i++) {
									unresolvedResult1.add(sourceGoods.get(i));
								}

								if (fragment.currentGoods.size() <= 0)
									fragment.currentGoods = sourceGoods.get(0);

								fragment.goodsList.clear();
								fragment.goodsList.addAll(unresolvedResult1);

								// The new refresh task runs every 1000 ms after a 1000 ms delay,
								// but only while the timer exists. Each successful list reply
								// schedules another task on the same timer.
								fragment.refreshTask = new PriceRefreshTask(fragment);
								if (fragment.refreshTimer != null)
									fragment.refreshTimer.schedule(
											fragment.refreshTask, 1000, 1000);

								// notifyDataSetChanged makes the spinner redraw from the refilled
								// goodsList.
								synchronized (fragment.goodsAdapter) {
									fragment.goodsAdapter.notifyDataSetChanged();
								}
							} else {
								AppLog.debug(SaleTradeFragment.TAG, "解析品种列表发生失败" + map1);
							}
						} else {
							fragment.helper.handleResponse(
									null,
									fragment.context, map1, true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						AppLog.debug(SaleTradeFragment.TAG, "解析品种列表发生异常");
					}
			break;
		}
	}

}
