/*
 * Draws an OTC quote table onto a Canvas in three passes: a header strip of column titles, a fixed
 * left column with each instrument's code and time, and a scrolling body of price cells. Every
 * column position and margin is derived from hitSlop, which is a quarter of the screen width in
 * portrait or of its height in landscape. Each row's values are looked up through keys in
 * ATradeApp.titleSource.getOtcDataItems(), with three entries per column. toScrollDistance always
 * returns 0, and a header tap only logs, so the header never changes the sort.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.datetime.DateUtil;
import com.quarilia.mit_atrade.commons.util.display.DisplayUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.common.title.TitleSource;
import com.sxjl.xsjy.fts.R;

/**
 * OTC交易市场行情列表控件<br>
 * 
 * @file WigOTCPriceListView.java
 */
public class WigOTCPriceListView extends BasePriceListView {

	// 分隔线颜色
	private int lineColor = getResources().getColor(R.color.bgcolor);
	private int lineColorAlt = getResources().getColor(R.color.bgcolor2);
	
	// 停牌时传给图标绘制的标记值（不对应任何涨跌颜色，故绘制锁定图标）
	private final int otcIconId = 10001;
	// 图标
	private Bitmap flatBitmap;// 平盘
	private Bitmap fallBitmap;// 下跌
	private Bitmap riseBitmap;// 上涨
	private Bitmap lockBitmap;// 锁定

	// 是否为四行情行情
	private boolean quoteModeFour;
  
	/**
	 * Decodes the four trend icons once, then sets hitSlop, the unit every width in this class is
	 * built from; e.g. a 1080 px wide portrait screen gives hitSlop 270.
	 */
	public WigOTCPriceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Log.i(logTag, "0、初始化WigOTCPriceListView=====OTC==>");
		
		// 获取资源
		Resources res = getResources();
		
		// 加载图片资源
		flatBitmap = BitmapFactory.decodeResource(res, R.drawable.hangqing_flat);
		fallBitmap = BitmapFactory.decodeResource(res, R.drawable.hangqing_fall);
		riseBitmap = BitmapFactory.decodeResource(res, R.drawable.hangqing_rise);
		lockBitmap = BitmapFactory.decodeResource(res, R.drawable.hangqing_lock);
	
		// 容差值为屏幕尺寸的1/4
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hitSlop = (int) DisplayUtil.screenHeight() / 4;
		} else {
			hitSlop = (int) DisplayUtil.screenWidth() / 4;
		}

		// 四行情行情标记
		quoteModeFour = ATradeApp.quoteMode == 4;
	}

	/**
	 * titles is assigned only when ATradeApp.titleSource is set; otherwise only an error is
	 * logged.
	 */
	@Override
	protected final void onInitialize() {

		if (ATradeApp.titleSource != null) {
			titles = TitleSource.getOtcTitles();
		} else {
			Log.e(logTag, "0、初始化异常=====titles和单元格宽度==>");
		}
	}

	/**
	 * Returns 0 whatever the velocity.
	 */
	@Override
	protected final int toScrollDistance(float velocity) {
		return 0;
	}

	/**
	 * Fills the header and draws the first title in the left-margin area. The remaining titles go
	 * into a clipped, horizontally offset layer so they move with the body columns.
	 */
	@Override
	protected final void drawBackground(Canvas canvas) {

		// 绘制表头背景
		tabBackground.setBounds(0, 0, this.getWidth(), getHeaderHeight());
		tabBackground.draw(canvas);

		// 表头的基线位置====> 留出下面一根空白线的位置
		int baseline = getHeaderHeight() - (int) Math.ceil(strokeWidth);

		// 绘制左侧分隔线
		fillPaint.setColor(lineColor);
		// Separators span the middle three fifths of the header; e.g. a header of 80 gives y 16 to
		// 64.
		canvas.drawLine(getLeftMargin(), getHeaderHeight() / 5, getLeftMargin(), getHeaderHeight() * 4 / 5, fillPaint);
		// 绘制分隔线旁的高亮线
		fillPaint.setColor(lineColorAlt);
		canvas.drawLine(getLeftMargin() + 1, getHeaderHeight() / 5, getLeftMargin() + 1, getHeaderHeight() * 4 / 5, fillPaint);
		
		// 绘制表头左边第一列的品种名称
		textPaint.setTextSize(textSize);
		textPaint.setColor(CommonUtil.LIGHT_GRAY_COLOR);
		// The first title is centred in a box hitSlop wide, which is narrower than the left margin
		// of hitSlop plus a quarter.
		drawCenteredText(0, 0, hitSlop, baseline, titles[0], canvas);

		// 绘制表头其余的列
		int x = 0;
		// Clipping to the area right of the left margin stops offset titles from drawing over the
		// fixed first title.
		canvas.save();
		canvas.clipRect(getLeftMargin(), 0, getRight(), getHeaderHeight());
		canvas.translate(getColumnOffset(0), 0);
		for (int i = 1; i < titles.length; i++) {

			textPaint.setTextSize(textSize);

			// 从第二列起左移半个表头高度
			if (i == 2) {
				// From column 2 on, every title and separator is drawn half a header height
				// further left; e.g. with hitSlop 270 and header 80, column 2 starts at 230 and
				// column 3 at 500.
				x = x - (int) (getHeaderHeight() / 2.0f);
			}
			
			// This branch only runs if the base class reports a sorted column, since this class
			// never changes the sort.
			if (sortState.getSortColumn() == i) {
				// 排序下三角绘制在表头行
				drawFittedText(x, hitSlop, baseline, titles[i], canvas);
			} else {
				// 品种名称====> 完整显示
				int j = (i == 1) ? (x - (int) (hitSlop / 3.0f)) : (x - (int) (hitSlop / 5.0f));
				// 标题为“0”的列不显示标题
				if ("0".equals(titles[i])) {
					// Title boxes are widened by half a header height and start a third of hitSlop
					// left of x for column 1, or a fifth for later columns; e.g. hitSlop 270 with
					// header 80 gives a box 310 wide at x − 90 or x − 54.
					drawCenteredText(j, 0, hitSlop + (int) (getHeaderHeight() / 2.0f), baseline, "", canvas);
				} else {
					drawCenteredText(j, 0, hitSlop + (int) (getHeaderHeight() / 2.0f), baseline, titles[i], canvas);
				}
			}
			
			// 表头列之间的竖向分隔线
			// 画线时alt高亮线在颜色线右边1px
			int y = (i == 1) ? x : (x + (int) (getHeaderHeight() / 3.0f));
			// A separator is drawn at x for column 1 and a third of a header height right of x
			// after that, even for a "0" title.
			fillPaint.setColor(lineColor);
			canvas.drawLine(y, getHeaderHeight() / 5, y, getHeaderHeight() * 4 / 5, fillPaint);
			fillPaint.setColor(lineColorAlt);
			canvas.drawLine(y + 1, getHeaderHeight() / 5, y + 1, getHeaderHeight() * 4 / 5, fillPaint);

			
			// 单元格逐个向右偏移
			x += hitSlop;
		}
		canvas.restore();

	}

	/**
	 * Walks rows from firstVisibleRow, shifted by firstRowOffset, and stops once the summed
	 * heights pass the body height or the rows run out.
	 */
	@Override
	protected final void drawRows(Canvas canvas) {

		int n = getRowCount();
		canvas.save();
		canvas.clipRect(getLeftMargin(), getHeaderHeight(), getRight(), getHeight());
		canvas.translate(getColumnOffset(0), getHeaderHeight() + firstRowOffset);

		int r = firstVisibleRow;
		int y = 0;
		for (int available = getBodyHeight() - firstRowOffset; y < available && r < n; r++) {
			int height = getRowHeight(r);

			// 绘制每一行的背景，pressedRow是点击行
			if (pressedRow == r) {
				// The pressed row gets a filtered headerColor band across the whole body width;
				// other rows clear the filter so it doesn't carry over to them.
				fillPaint.setColorFilter(grayFilter);
				fillPaint.setColor(headerColor);
				canvas.drawRect(0, y, getRightMargin(), y + height, fillPaint);
			} else {
				fillPaint.setColorFilter(null);
			}
			
			// x advances two thirds of hitSlop past column 1 and a full hitSlop past each later
			// column; e.g. hitSlop 270 gives 0, 180, 450.
			int x = 0;
			// 循环绘制具体的数据
			for (int j = 1; j < titles.length; j++) {
				
				// 数据项的key值
				String dataItem = ATradeApp.titleSource.getOtcDataItems().get(j * 3);
				// Column j reads key j*3 for its value and j*3+1 for its reference price, so
				// column 2 reads entries 6 and 7.
				String high_low = ATradeApp.titleSource.getOtcDataItems().get(j * 3 + 1);
				EntyMarket itemData = priceData.getMarkets().get(r);

				// 设置文字颜色
				textPaint.setColor(itemData.getColors().get(dataItem));
				textPaint.setTextSize(textSize);
				
				// 获取数据：现价
				String currentPrice = itemData.getQuoteValues().get(dataItem);
				// 获取数据：最高价、最低价
				String referencePrice = itemData.getQuoteValues().get(high_low);

				// 判断是否数字
				if(NumberUtil.isNumeric(currentPrice)) {
					
					String value = "";
					// 标题为“0”的列不格式化数值
					int w = 0;
					// For a "0" title, value stays blank and w becomes half of hitSlop. w only
					// shifts the status icon of column 2.
					if ("0".equals(titles[j])) {
						w = hitSlop / 2;
					} else {
						w = hitSlop / 4;
						value = NumberUtil.formatNumber(currentPrice, 1, quoteModeFour);
					}
					// 显示品种现价及状态图标
					if (j == 2 && currentPrice != null) {
						
						// Entry 4 of the key list is the key of the status value tested here.
						String otc = ATradeApp.titleSource.getOtcDataItems().get(4);
						// 如果是停牌（2）状态则显示锁定图标
						if("2".equals(itemData.getQuoteValues().get(otc))) {
							// The icon sits half of w left of x; e.g. hitSlop 270 gives w 67 and
							// an offset of 33.5 px.
							drawTrendIcon(x - w * 0.5f, y - height / 5, height, otcIconId, canvas);
						}else {
							drawTrendIcon(x - w * 0.5f, y - height / 5, height, itemData.getColors().get(dataItem), canvas);
						}
						
						// 上方绘制价格
						drawPriceText(x, y - height / 5, hitSlop, height, currentPrice, canvas, itemData.getColors().get(dataItem));
						// 下方绘制最低价
						drawCenteredText(x, y + height / 4, hitSlop, height,
								"低:" + NumberUtil.formatPrice(referencePrice), canvas);
					} else if (j == 3) {
						// 显示品种现价
						drawPriceText(x, y - height / 5, hitSlop, height, currentPrice, canvas, itemData.getColors().get(dataItem));
						// 下方绘制最高价
						drawCenteredText(x, y + height / 4, hitSlop, height,
								"高:" + NumberUtil.formatPrice(referencePrice), canvas);
					} else {
						// Other numeric columns are centred a quarter of hitSlop left of x. A
						// non-numeric value leaves the cell empty, but x still advances.
						drawCenteredText(x - hitSlop / 4, y, hitSlop, height, value, canvas);
					}
					
				}

				// 第一列宽度为容差值的2/3，其余列为容差值
				x += j == 1 ? hitSlop * 2 / 3 : hitSlop;
				
			}
			y += height;
			
			// 每一行底部线条的绘制
			float linetop = y - strokeWidth;
			// Each row ends in a two-tone rule: lineTopColor strokeWidth above the row bottom, and
			// lineBottomColor 1 px below that.
			linePaint.setColor(lineTopColor);
			canvas.drawLine(0, linetop, this.getRightMargin(), linetop, linePaint);
			linePaint.setColor(lineBottomColor);
			canvas.drawLine(0, linetop + 1, this.getRightMargin(), linetop + 1, linePaint);
		}
		canvas.restore();
		// Cleared again after restore because the loop can end on the pressed row with the filter
		// still set.
		fillPaint.setColorFilter(null);

	}

	/**
	 * Uses the same visible-row walk as drawRows, clipped to the left margin. It draws the code
	 * from key entry 0 and the time from entry 1, formatted by DateUtil.formatTimeString.
	 */
	@Override
	protected final void drawFixedColumn(Canvas canvas) {

		int n = getRowCount();
		int r = firstVisibleRow;
		int y = 0;
		canvas.save();
		canvas.clipRect(0, getHeaderHeight(), getLeftMargin(), getHeight());
		canvas.translate(0, getHeaderHeight() + firstRowOffset);
		for (int available = getBodyHeight() - firstRowOffset; y < available && r < n; r++) {
			int height = getRowHeight(r);

			// 画表格左边第一列背景
			if (pressedRow == r) {
				fillPaint.setColorFilter(grayFilter);
				fillPaint.setColor(headerColor);
				canvas.drawRect(0, y, getLeftMargin(), y + height, fillPaint);
			} else {
				fillPaint.setColorFilter(null);
			}
			
			// 字段内容的key值，如品种名字等
			String offer_code = ATradeApp.titleSource.getOtcDataItems().get(0);
			String deal_time = ATradeApp.titleSource.getOtcDataItems().get(1);

			// 画表格左边第一列内容
			textPaint.setTextSize(textSize);
			drawLeftText(y, hitSlop, height,
					priceData.getMarkets().get(r).getQuoteValues().get(offer_code), canvas);
			
			// 时间字段格式化后显示
			String closeTime = DateUtil.formatTimeString(priceData.getMarkets().get(r).getQuoteValues()
					.get(deal_time));
			drawHighlightText(y, hitSlop, height, closeTime, canvas);
			
			y += height;
			// 画每一行底部线条
			float linetop = y - strokeWidth;
			// These rules extend to getRightMargin, but the clip cuts them off at the left margin.
			linePaint.setColor(lineTopColor);
			canvas.drawLine(0, linetop, this.getRightMargin(), linetop, linePaint);
			linePaint.setColor(lineBottomColor);
			canvas.drawLine(0, linetop + 1, this.getRightMargin(), linetop + 1, linePaint);
		}
		canvas.restore();
		fillPaint.setColorFilter(null);
	}

	/**
	 * E.g. hitSlop 270 gives 270 + 67 = 337.
	 */
	@Override
	protected final int getLeftMargin() {
		return hitSlop + hitSlop / 4;
	}

	/**
	 * One hitSlop per column after the first; e.g. five titles with hitSlop 270 give 1080.
	 */
	@Override
	protected final int getRightMargin() {
		if (titles == null) {
			return 0;
		} else {
			// 除第一列外每列宽度为容差值
			return (Math.max(0, titles.length - 1) * hitSlop);
		}
	}

	@Override
	protected final void onHeaderTouched(float x) {
		// OTC不做排序处理
		Log.i(logTag, "点击了头部不做排序处理====>");
	}
	
	/**
	 * 绘制涨跌图标（平盘、下跌、上涨，其余为锁定）
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @param height 行高
	 * @param dataItem 涨跌颜色
	 * @param canvas
	 */
	private void drawTrendIcon(float x, float y, int height, int dataItem, Canvas canvas){
		// 文字高度
		float canvasHeight = textPaint.descent() - textPaint.ascent();
		// baseY偏移量
		float offsetY = y + height - (height - canvasHeight) / 2 - textPaint.descent() ;
		// The colour value is matched exactly against three CommonUtil colours, so otcIconId and
		// any unmatched colour fall through to the lock icon.
		if (dataItem == CommonUtil.WHITE_COLOR) {
			canvas.drawBitmap(flatBitmap, x , offsetY , textPaint);
		} else if (dataItem == CommonUtil.GREEN_COLOR) {
			canvas.drawBitmap(fallBitmap, x , offsetY , textPaint);
		} else if (dataItem == CommonUtil.RED_COLOR) {
			canvas.drawBitmap(riseBitmap, x , offsetY , textPaint);
		} else {
			canvas.drawBitmap(lockBitmap, x , offsetY , textPaint);
		}
	}
	
	/**
	 * Draws a price as a large leading part plus its last two characters at 22dp. "5" becomes
	 * "5.00", "12" becomes "12.00" and "12.5" becomes "12.50".
	 */
	private void drawPriceText(float x, float y, int columnWidth, int rowHeight, CharSequence text, Canvas canvas, int color){
		// 没有小数点时补“.00”
	    String currentPrice = text.toString();
	    if(currentPrice.indexOf('.') < 0) {
	    	currentPrice = currentPrice + ".00";
	    }
		
	    // 只有一位小数时补一个0
		String[] arrayPrice = currentPrice.split("\\.");
		if(arrayPrice.length > 1) {
			if(arrayPrice[1].length() == 1) {
				currentPrice += "0";
			}
		}
		textPaint.setColor(color);
		
	    // Zero prices such as "0" or "0.00" are drawn as "--" at 22dp instead of digits.
	    if (Double.valueOf(currentPrice) == 0) {
			float tempTextWidth = 0;
			String placeholderText = "";
			tempTextWidth = textPaint.measureText(placeholderText);
			float tempTextSize = textSize;
			while (true) {
				if (columnWidth - tempTextWidth < 6) {
					tempTextSize -= 2;
					textPaint.setTextSize(tempTextSize);
					tempTextWidth = textPaint.measureText(placeholderText);
				} else {
					break;
				}
			}
			x += (columnWidth - tempTextWidth) / 3;
			float canvasHeight = textPaint.descent() - textPaint.ascent();
			float offsetY = y + rowHeight - (rowHeight - canvasHeight) / 2 - textPaint.descent();
			canvas.drawText(placeholderText, x, offsetY, textPaint);
			textPaint.setTextSize(DisplayUtil.dipToPxInt(22));
			canvas.drawText("--", x + tempTextWidth, offsetY, textPaint);
			// 复原
			textPaint.setTextSize(tempTextSize);
			textPaint.setColor(CommonUtil.WHITE2_COLOR);
	    } else {
	    	// 字符串从后往前开始取两个（如“20.00” ==> “00”）
			String smallText = currentPrice.substring(currentPrice.length() - 2);
			// A value with two or more decimals is left as it is, and the split still takes its
			// last two characters; e.g. "20.125" gives "20.1" and "25".
			String largeText = currentPrice.substring(0, currentPrice.length() - 2);
			float tempTextWidth = 0;
			tempTextWidth = textPaint.measureText(largeText);
			float tempTextSize = textSize;
			// The leading part is first measured at the paint's current size, then shrunk from
			// textSize in 2 px steps until at least 6 px of the column stays free.
			while (true) {
				if (columnWidth - tempTextWidth < 6) {
					tempTextSize -= 2;
					textPaint.setTextSize(tempTextSize);
					tempTextWidth = textPaint.measureText(largeText);
				} else {
					break;
				}
			}
			// Text starts a third of the leftover width in; e.g. a column of 270 and text 150 wide
			// gives x + 40.
			x += (columnWidth - tempTextWidth) / 3;
			float canvasHeight = textPaint.descent() - textPaint.ascent();
			float offsetY = y + rowHeight - (rowHeight - canvasHeight) / 2 - textPaint.descent();
			canvas.drawText(largeText, x, offsetY, textPaint);
			// The last two characters follow the leading part at a fixed 22dp, whatever the
			// shrink.
			textPaint.setTextSize(DisplayUtil.dipToPxInt(22));
			canvas.drawText(smallText, x + tempTextWidth, offsetY, textPaint);
			// 复原
			textPaint.setTextSize(tempTextSize);
			// The size stays at the shrunk value and the colour is left as WHITE2, so the low or
			// high line that drawRows draws next uses both.
			textPaint.setColor(CommonUtil.WHITE2_COLOR);
	    }
	}
}
