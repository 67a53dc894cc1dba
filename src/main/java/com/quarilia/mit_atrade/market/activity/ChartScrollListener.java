/*
 * Reacts to each chart pan by mapping the visible X range onto the keys of series 0, then deciding
 * whether to page in older data or to show the refresh hint for newer data. Actions are throttled
 * to one per second through activity.mLastOperateTime. A pan at the left edge advances the static
 * mKlinePage and starts LoadEarlierTask, which sends the request and sets mHistoryRequested. A pan
 * at the right end, on a page above 0, records mOldLast and shows the hint. Every path except the
 * throttle's early return ends in activity.afterPanApplied.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.SystemClock;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.third.achartengine.KLinePaging;
import com.quarilia.mit_atrade.third.achartengine.tools.TouchHandler;

import java.util.SortedMap;

final class ChartScrollListener implements TouchHandler {

	final AtyTimesharingKLine activity;

	ChartScrollListener(AtyTimesharingKLine activity) {
		this.activity = activity;
	}

	@Override
	public final void panApplied() {
		// Nothing to do until the chart view, its members and a non-empty dataList are all in place.
		if (activity.mChartView == null
				|| activity.mChartView.renderer == null
				|| activity.mChartView.chart == null
				|| activity.mChartView.chart.series == null
				|| activity.mChartView.dataList == null
				|| activity.mChartView.dataList.size() <= 0) {
			return;
		}
		// The renderer's current min and max X bound the visible window; getRange returns the
		// series points inside it, keyed by X.
		double start = activity.mChartView.renderer.getMinX();
		double stop = activity.mChartView.renderer.getMaxX();
		SortedMap range = activity.mChartView.chart.series.getSeriesAt(0).getRange(start, stop,
				activity.mChartView.renderer.getSeriesRendererAt(0).isDisplayBoundingPoints());
		// Keys are Doubles, and the integer part is cut from their text before the '.'. For
		// example, 37.0 becomes "37.0" and then 37.
		String firstText = ((Double) range.firstKey()).toString();
		String lastText = ((Double) range.lastKey()).toString();
		int firstKey = NumberUtil.toInt(firstText.substring(0, firstText.indexOf(".")));
		int lastKey = NumberUtil.toInt(lastText.substring(0, lastText.indexOf(".")));
		int size = NumberUtil.toInt(AtyTimesharingKLine.mDataSize);
		int rowsNum = KLinePaging.ROWS_PER_PAGE * AtyTimesharingKLine.mKlinePage;

		// A pan within 1000 ms of the last recorded action only re-enables both arrow buttons and
		// returns, without afterPanApplied. The clock is reset only after a left-edge attempt or a
		// right-edge refresh.
		if (Math.abs(SystemClock.elapsedRealtime() - activity.mLastOperateTime) < 1000L) {
			AppLog.warn(AtyTimesharingKLine.TAG, "操作时间间隔太短");
			activity.mLeftButton
					.setEnabled(true);
			activity.mRightButton.setEnabled(true);
			return;
		}
		// miCount counts the points after the last visible one. For example, 240 points with
		// lastKey 200 gives 40. It is logged as the current scroll position before an earlier page
		// is requested.
		activity.miCount = activity.mChartView
				.dataList.size()
				- lastKey;
		AppLog.info(
				AtyTimesharingKLine.TAG,
				(new StringBuilder("开始位置:")).append(firstKey).append(";结束位置:")
						.append(lastKey)
						.append(activity.mChartView.dataList.get(lastKey - 1).get("HQTIME"))
						.append(";总数:").append(activity.mChartView.dataList.size())
						.append(";miCount:").append(activity.miCount).toString());
		// Left-edge path: the first visible key is 5 or less, and lastDownY < touchY, or touching
		// is set with lastDownX < touchX.
		if (firstKey <= 5
				&& (activity.mChartView.lastDownY < activity.mChartView.touchY  || (activity.mChartView.touching && activity.mChartView.lastDownX < activity.mChartView.touchX )) ) {
			// LoadEarlierTask sets mHistoryRequested after a send that does not throw. While it is
			// true, left-edge pans skip the request and only apply the pan.
			if (!activity.mHistoryRequested) {
				AppLog.debug(
						AtyTimesharingKLine.TAG,
						(new StringBuilder("######firstkey:"))
								.append(firstKey).append(";lastkey:")
								.append(lastKey).append(";mOldFirst:")
								.append(AtyTimesharingKLine.mOldFirst).append(";mOldLast:")
								.append(AtyTimesharingKLine.mOldLast).append(";rowsNum:")
								.append(rowsNum).append(";size:")
								.append(size).append(";mKlinePage:")
								.append(AtyTimesharingKLine.mKlinePage)
								.append(";mChartView.mOldY:").append(activity.mChartView.lastDownY)
								.append(";mChartView.oldY:").append(activity.mChartView.touchY)
								.append(";mChartView.isMove:").append(activity.mChartView.touching)
								.append(";mChartView.mOldX:").append(activity.mChartView.lastDownX)
								.append(";mChartView.oldX:").append(activity.mChartView.touchX)
								.append(";mChartView.mMapList.size():").append(
										activity.mChartView.dataList.size()).toString());

				AtyTimesharingKLine.mLoadEarlier = true;
				// The first visible key goes into the static mOldFirst, and the page is bumped
				// before the limit check, so each rejected case below has to step it back.
				AtyTimesharingKLine.mOldFirst = firstKey;
				AtyTimesharingKLine.mKlinePage++;
				AtyTimesharingKLine.mLoadEarlier = true;
				activity.showLoadingHint("正在加载更早的数据");
				AppLog.info(AtyTimesharingKLine.TAG,
						(new StringBuilder("向左移动游标（加载更早的数据），加载第"))
								.append(AtyTimesharingKLine.mKlinePage).append("页数据")
								.toString());
				// With no tradeDayIndexMap entry the page is rolled back and no request is sent.
				if (ATradeApp.tradeDayIndexes.containsKey(ATradeApp.wareCodeMap.get(ATradeApp.appData
						.getWareId()))) {
					// The limit is the tradeDayIndexes value for the current ware code plus 2. For
					// example, a value of 3 allows pages up to 5.0, so page 6 is stepped back to 5
					// and the toast is shown.
					float maxPage = Float.valueOf(
							ATradeApp.tradeDayIndexes
									.get(ATradeApp.wareCodeMap.get(ATradeApp.appData
											.getWareId())))
							+ 2.0F;
					AppLog.info(AtyTimesharingKLine.TAG,
							(new StringBuilder(
									"向左移动游标（加载更早的数据），查询："))
									.append(maxPage).toString());
					if ((float) AtyTimesharingKLine.mKlinePage <= maxPage) {
						// LoadEarlierTask runs on its own thread and reads the static mKlinePage
						// when it runs, so the page it sends is the incremented one.
						AppLog.info(AtyTimesharingKLine.TAG,
								(new StringBuilder("记录当前滑动位置："))
										.append(activity.miCount).toString());
						(new Thread(new LoadEarlierTask(this))).start();
					} else {
						AtyTimesharingKLine.mKlinePage--;
						activity.showToast("没有更早的数据啦");
					}
				} else {
					// With no index entry for the ware code, the page is stepped back without a
					// toast.
					AtyTimesharingKLine.mKlinePage--;
				}

				// The throttle clock restarts whether or not a request was sent.
				activity.mLastOperateTime = SystemClock.elapsedRealtime();
			}
			activity.afterPanApplied();
		} else {
			// Right-edge path needs a positive page, lastKey no more than one row short of the
			// end, and lastDownY > touchY or touching with lastDownX > touchX. Otherwise the pan is
			// only applied.
			if ((AtyTimesharingKLine.mKlinePage <= 0 || (activity.mChartView.dataList.size() - lastKey >= 2 || activity.mChartView.dataList
					.size() - lastKey < 0))
					|| !(activity.mChartView.lastDownY > activity.mChartView.touchY || (activity.mChartView.touching && activity.mChartView.lastDownX > activity.mChartView.touchX ))) {
				activity.afterPanApplied();
			} else {
				// mLoadEarlier is cleared, the opposite of the left path. This path sends no
				// request itself; it only stores the last visible key and shows the hint.
				AtyTimesharingKLine.mOldLast = lastKey;
				AtyTimesharingKLine.mLoadEarlier = false;
				activity.showRefreshHint("加载最新数据");
				AppLog.debug(
						AtyTimesharingKLine.TAG,
						(new StringBuilder("向右移动游标（加载最新数据），加载第"))
								.append(AtyTimesharingKLine.mKlinePage).append("页数据")
								.toString());
				activity.afterPanApplied();
				activity.mLastOperateTime = SystemClock.elapsedRealtime();
				return;
			}
		}
	}
}
