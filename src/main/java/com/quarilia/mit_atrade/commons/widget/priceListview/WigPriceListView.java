/*
 * Draws a spot-market quote table in three passes: header titles with sort arrows, a fixed left
 * column of code and time, and scrolling body cells with per-cell background colours.
 * drawBackground recomputes columnWidths on every header draw, and drawRows and getRightMargin
 * read those widths, so body columns follow the header layout. Row values are found through keys
 * in ATradeApp.titleSource.getDataItems(), three entries per column. Tapping a header column picks
 * or flips the sort order and passes it to sortListener.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.display.DisplayUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.common.title.TitleSource;

import java.util.List;

/**
 * 竞价(现货)市场行情列表控件<br>
 * 表格表头部分点击进行排序<br>
 * 
 * @file WigPriceListView.java
 */
public class WigPriceListView extends BasePriceListView {
	
	public WigPriceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sizes columnWidths to the number of column keys, and drawBackground fills them in. With no
	 * keys the array is empty and titles is not assigned.
	 */
	@Override
	protected final void onInitialize() {

		if (ATradeApp.titleSource == null || CollectionUtils.isEmpty(ATradeApp.titleSource.getColumnKeys())) {
			AppLog.error(logTag, "0、初始化异常=====titles和单元格宽度==>" + columnWidths);
			columnWidths = new int[0];
		} else {
			titles = TitleSource.getTitles();
			columnWidths = new int[ATradeApp.titleSource.getColumnKeys().size()];
			AppLog.debug(logTag, "0、初始化titles和单元格宽度=======>" + columnWidths);
		}
	}

	@Override
	protected final void drawBackground(Canvas canvas) {

		// 绘制表头背景
		tabBackground.setBounds(0, 0, this.getWidth(), getHeaderHeight());
		tabBackground.draw(canvas);
		// 表头的基线位置
		int baseline = getHeaderHeight() - (int) Math.ceil(strokeWidth);
		
		// 绘制表头左边第一列的品种名称
		textPaint.setTextSize(textSize);
		textPaint.setColor(CommonUtil.LIGHT_GRAY_COLOR);
		
		// 第一列宽度为左边距
		columnWidths[0] = getLeftMargin() ;
		drawCenteredText(0, 0, columnWidths[0], baseline, titles[0], canvas);
		
		// 绘制表头其余的列
		int x = 0;
		canvas.save();
		AppLog.debug(logTag, "3、drawHeader===右边的宽度 getRight()=======>" + this.getRight());
		
		// The clip starts a third of a header height past the left margin, the same offset
		// drawRows uses for cell backgrounds and text.
		canvas.clipRect(getLeftMargin() + (int) (getHeaderHeight() / 3.0f) , 0, getRight(), getHeaderHeight());
		
		canvas.translate(getColumnOffset(0), 0);
		AppLog.debug(logTag, "3、 drawHeader===第二列文字 =======>" + columnWidths[0]);
		for (int i = 1; i < titles.length; i++) {
			textPaint.setTextSize(textSize);
			
			// 品种名称====> 文字长度：超过两个字则有偏移
					int nLength = titles[i].length();
					int nFontSize = (int) textPaint.measureText(titles[i].toString()); 
					
					if (sortState.getSortColumn() == i) {

						// 标题超过两个字时加宽列并右移箭头
						if (nLength > 2) {
							// A sorted column adds a third of its measured title width; e.g.
							// hitSlop 270 and a 90 px title give 300, and its arrow moves right by
							// the same 30 px.
							columnWidths[i] = hitSlop + nFontSize / 3;
							drawSortArrow(x + nFontSize / 3, hitSlop, baseline,
									canvas);
						} else {
							columnWidths[i] = hitSlop;
							drawSortArrow(x, hitSlop, baseline, canvas);
						}

						
						// 排序下三角绘制在表头行
						if (nLength > 2) {
							drawFittedText(x + getHeaderHeight() * 2 / 3, columnWidths[i], baseline, titles[i], canvas);
						} else {
							drawFittedText(x + getHeaderHeight() * 2 / 3, columnWidths[i], baseline, titles[i], canvas);
						}

					}
					else {
						// 标题超过两个字时列宽为容差值的1.2倍，否则为容差值
						if (nLength > 2) {
							// E.g. hitSlop 270 gives 324 for a long title and 270 otherwise.
							columnWidths[i] = (int) (hitSlop * 1.2);
						} else {
							columnWidths[i] = hitSlop;
						}

						// 品种名称====> 完整显示
						int j = columnWidths[i] + (int) (getHeaderHeight() / 2.0f);
						drawCenteredText(x, 0, j, baseline, titles[i], canvas);
					}

					// 重新计算X的位置
					x += columnWidths[i];
			
		}
		canvas.restore();

		// 画排序箭头
		drawArrows(canvas);
	}

	/**
	 * Walks the visible rows the way drawRows does, clipped to the left margin. It draws the code
	 * from key entry 0 and the unformatted time value from entry 1.
	 */
	@Override
	protected final void drawFixedColumn(Canvas canvas) {

		int n = getRowCount();
		int r = firstVisibleRow;
		int y = 0;
		canvas.save();
		canvas.clipRect(0, getHeaderHeight(), getLeftMargin(), getHeight());
		canvas.translate(0, getHeaderHeight() + firstRowOffset);
		for (int available = getBodyHeight() - firstRowOffset; y < available
				&& r < n; r++) {
			int height = getRowHeight(r);

			// 画表格左边第一列背景
			fillPaint.setColor(backgroundColor);
			fillPaint.setColorFilter(grayFilter);
			
			// 字段内容的key值，如品种名字等
			String offer_code = ATradeApp.titleSource.getDataItems().get(0);
			String deal_time = ATradeApp.titleSource.getDataItems().get(1);

			// 画表格左边第一列内容
			textPaint.setTextSize(textSize);
			drawLeftText(y, hitSlop, height, priceData.getMarkets().get(r)
					.getQuoteValues().get(offer_code), canvas);
			
			drawHighlightText(y, hitSlop, height, priceData.getMarkets().get(r)
					.getQuoteValues().get(deal_time), canvas);
			
			y += height;
			// 画每一行底部线条，第一条线只画到左边距
			float linetop = y - strokeWidth;
			linePaint.setColor(lineTopColor);
			// The upper rule stops at the left margin, while the lower one runs to getRightMargin;
			// the clip cuts both.
			canvas.drawLine(0, linetop, getLeftMargin(), linetop, linePaint);
			linePaint.setColor(lineBottomColor);
			canvas.drawLine(0, linetop + 1, this.getRightMargin(), linetop + 1, linePaint);
		}
		canvas.restore();
		fillPaint.setColorFilter(null);
	}

	@Override
	protected final void drawRows(Canvas canvas) {

		int n = getRowCount();
		canvas.save();
		canvas.clipRect(getLeftMargin(), getHeaderHeight(), getRight(), getHeight());
		canvas.translate(getColumnOffset(0), getHeaderHeight() + firstRowOffset);

		int r = firstVisibleRow;
		int y = 0;
		for (int available = getBodyHeight() - firstRowOffset; y < available
				&& r < n; r++) {
			int height = getRowHeight(r);

			// 绘制每一行的背景，pressedRow是点击行
			if (pressedRow == r) {
				fillPaint.setColorFilter(grayFilter);
				fillPaint.setColor(headerColor);
				canvas.drawRect(0, y, getRightMargin(), y + height, fillPaint);
			} else {
				fillPaint.setColorFilter(null);
			}
			
			int x = 0;
			// 循环绘制具体的数据
			for (int j = 1; j < titles.length; j++) {

				// 单元格背景画笔
				Paint p = new Paint();
				
				// 数据项的key值
				List<String> mDataItemMap = ATradeApp.titleSource.getDataItems();
				// Column j reads key j*3 for its value and j*3+2 for its type; type "2" selects
				// quantity formatting, and anything else selects price formatting.
				String mDataItem = mDataItemMap.get(j * 3);
				EntyMarket itemData = priceData.getMarkets().get(r);
				
				// A colour from the row's flags map for this key replaces the plain
				// backgroundColor.
				if (!MapUtil.isEmpty(itemData.getFlags())
						&& itemData.getFlags().containsKey(mDataItem)) {
					p.setColor(itemData.getFlags().get(mDataItem));
				} else {
					p.setColor(backgroundColor);
				}

				// 开始位置
				int nLeft = x + (int) (getHeaderHeight() / 3.0f);
				int nTop = y + 1;
				int nRight = x + getHeaderHeight() + columnWidths[j];
				int nButtom = y + height;
				// 绘制单元格背景
				canvas.drawRect(new Rect(nLeft, nTop, nRight, nButtom), p);
				this.textPaint.setColor(itemData.getColors().get(mDataItem).intValue());
				// 按数据项类型选择数值格式
				if ("2".equals(ATradeApp.titleSource.getDataItems().get(j * 3 + 2)))
				{
					drawCenteredText(x
							+ (int)(getHeaderHeight() / 3.0f), y, columnWidths[j], height, NumberUtil.formatQuantity(
							itemData.getQuoteValues().get(mDataItem)), canvas);
				} else {
					drawCenteredText(x
							+ (int)(getHeaderHeight() / 3.0f), y, columnWidths[j], height, NumberUtil.formatPrice(
							itemData.getQuoteValues().get(mDataItem)), canvas);
				}
				
				// x advances by the widths computed in drawBackground, so cells line up under
				// their titles.
				x += columnWidths[j];
			}

			y += height;

			// 画每一行底部线条
			float linetop = y - strokeWidth;
			linePaint.setColor(lineTopColor);
			canvas.drawLine(0, linetop, this.getRightMargin(), linetop, linePaint);
			linePaint.setColor(lineBottomColor);
			canvas.drawLine(0, linetop + 1, this.getRightMargin(), linetop + 1, linePaint);
		}
		canvas.restore();
		fillPaint.setColorFilter(null);
	}

	/**
	 * E.g. hitSlop 270 plus 36dp, which is 108 px at density 3, gives 378.
	 */
	@Override
	protected final int getLeftMargin() {
		// 容差值加上36dp
		return hitSlop + (int) DisplayUtil.dipToPx(36);
	}

	/**
	 * E.g. widths 270, 324 and 300 with a header of 80 give 974; with no widths, each column
	 * counts as one hitSlop.
	 */
	@Override
	protected final int getRightMargin() {

		int nRight = 0;
		if (titles == null) {
			nRight = 0;
		} else {
			// 一屏展示不下需要左右滑动
			if (columnWidths == null || 0 >= columnWidths.length) {
				// 没有列宽时按每列一个容差值计算，再加上表头高度
				nRight = (Math.max(0, titles.length - 1) * hitSlop) + getHeaderHeight();
			} else {
				// 各列宽度相加，再加上表头高度
				for (int i = 1; i < titles.length; i++) {
					nRight += columnWidths[i];
				}
				nRight += getHeaderHeight();
			}
		}
		return nRight;
	}

	@Override
	protected final void onHeaderTouched(float x) {
		
		int col = -1;
		if(x > getLeftMargin()) {
			// Taps at or left of the left margin belong to the fixed column and leave col at −1,
			// so nothing happens.
			col = getColumnIndexAt(x - getColumnOffset(13));
			AppLog.debug(logTag, "4、如果点击不是最左边品种编号，则计算索引所在位置====>" + String.valueOf(col));
		}
		
		if (sortListener == null
				|| col == -1
				|| !enabled) {
			return;
		}

		boolean sort = true;
		// Tapping a new column sorts ascending; tapping the current sort column again flips its
		// direction.
		if (sortState.getSortColumn() == col) {
			// 再次点击同一列时切换升降序
			sort = !sortState.isAscending();
		}

		// 刷新状态
		sortState.setSort(col, sort);

		// 数据不超过一行时只重绘
		if (getRowCount() <= 1) {
			// 刷新界面
			requestRedraw();
			// With one row or fewer the new state is kept and the view redrawn, but sortListener
			// is not called.
			return;
		}

		AppLog.debug(logTag, "4、排序====>" + sortListener);
		// The listener receives a new SortState, not the shared sortState instance.
		sortListener.onSortChanged(new SortState(col, sort));
	}

	/**
	 * 滑动距离即为传入值
	 * 
	 * @param velocity
	 */
	@Override
	protected final int toScrollDistance(float velocity) {
		// E.g. 1234.7 becomes 1234, since the cast truncates toward zero.
		return (int) velocity;
	}
}
