/*
 * Draws a price table on a canvas, with a fixed left column and data columns that scroll sideways,
 * by filling in the hooks of BasePriceListView. onInitialize sizes columnWidths from
 * ATradeApp.titleSource. drawBackground then paints the header and recomputes each column width
 * from its title and the sort state. drawFixedColumn and drawRows lay out rows starting at
 * firstVisibleRow using those widths, taking row content from priceData markets looked up by
 * titleSource keys. A header tap updates sortState and then either redraws or notifies
 * sortListener.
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
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;

public class WigSalePriceListView extends BasePriceListView {

    public WigSalePriceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onInitialize() {
        // Both a source and a non-empty column list are required; the width array gets one slot
        // per column and stays all zeros until drawBackground writes it.
        if (ATradeApp.titleSource != null && !CollectionUtils.isEmpty(ATradeApp.titleSource.getColumns())) {
            titles = ATradeApp.titleSource.getTitles();
            columnWidths = new int[ATradeApp.titleSource.getColumns().size()];
            // If titleSource is missing or has no columns, columnWidths becomes empty and titles
            // is left unchanged.
            AppLog.debug(logTag, "0、初始化titles和单元格宽度=======>" + columnWidths);
        } else {
            AppLog.error(logTag, "0、初始化异常=====titles和单元格宽度==>" + columnWidths);
            columnWidths = new int[0];
        }
    }

    @Override
    protected final int getLeftMargin() {
        // The fixed column's width is hitSlop plus 36 dp in pixels; for example, hitSlop 100 and
        // 36 dp at 108 px give 208.
        return hitSlop + (int) DisplayUtil.dipToPx(36.0f);
    }

    @Override
    protected final int getRightMargin() {
        // Without titles the scrollable area has no width, so it reports 0.
        if (titles == null) {
            return 0;
        }
        if (columnWidths != null && columnWidths.length > 0) {
            int width = 0;
            // This starts at 1 because column 0 is the fixed column, and it assumes columnWidths
            // holds at least titles.length entries.
            for (int i = 1; i < titles.length; i++) {
                width += columnWidths[i];
            }
            // One header height is added on top of the column sum, matching the header-height
            // insets used when cells are drawn.
            width += getHeaderHeight();
            return width;
        } else {
            // When no widths are known, each scrollable column counts as hitSlop; 4 titles,
            // hitSlop 100 and a header of 60 give 3*100+60 = 360.
            int width = Math.max(0, titles.length - 1) * hitSlop + getHeaderHeight();
            return width;
        }
    }

    @Override
    protected final int toScrollDistance(float pxDistance) {
        // Pixels map one to one onto the scroll distance, with the fraction dropped, so 12.7
        // becomes 12.
        return (int) pxDistance;
    }


    @Override
    protected final void drawBackground(Canvas canvas) {
        tabBackground.setBounds(0, 0, getWidth(), getHeaderHeight());
        tabBackground.draw(canvas);
        // The baseline sits the stroke width, rounded up, above the header bottom; a 1.5 stroke
        // lifts the text 2 px.
        int textBaseline = getHeaderHeight() - (int) Math.ceil(strokeWidth);
        textPaint.setTextSize(textSize);
        textPaint.setColor(CommonUtil.LIGHT_GRAY_COLOR);

        // 12、行情-品种编号表头
        columnWidths[0] = getLeftMargin();
        // Column 0's width is pinned to the fixed column width each frame, so drawRows and
        // getRightMargin see the same value.
        drawCenteredText(0, 0, columnWidths[0], textBaseline, titles[0], canvas);

        // 13、计算其他左右移动
        canvas.save();
        // 剪切区域
        AppLog.debug(logTag, "3、drawHeader===右边的宽度 getRight()=======>" + getRight());
        // The clip starts a third of a header height past the fixed column, so scrolled titles
        // never paint over the column 0 title; the translate then shifts by the horizontal scroll
        // offset.
        canvas.clipRect(getLeftMargin() + (int) (getHeaderHeight() / 3.0f), 0, getRight(), getHeaderHeight());
        canvas.translate(getColumnOffset(0), 0);
        int accumulatedWidth = 0;

        // 14、行情-品种名称-第二列文字
        AppLog.debug(logTag, "3、 drawHeader===第二列文字 =======>" + columnWidths[0]);
        for (int col = 1; col < titles.length; col++) {
            textPaint.setTextSize(textSize);
            int titleLength = titles[col].length();
            int textWidth = (int) textPaint.measureText(titles[col].toString());
            // The sorted column widens to make room for the sort arrow, and its text starts two
            // thirds of a header height in, after the arrow.
            if ((sortState.getSortColumn() == col)) {
                int allLength;
                if(titleLength > 2) {
                    // With hitSlop 100 and a title measuring 90 px, the width becomes 130 and the
                    // arrow is drawn 30 px into the column.
                    columnWidths[col] = hitSlop + (textWidth / 3);
                    allLength = textWidth / 3;

                    drawSortArrow(allLength + accumulatedWidth, hitSlop, textBaseline, canvas);
                } else {
                    columnWidths[col] = hitSlop;
                    drawSortArrow(accumulatedWidth, hitSlop, textBaseline, canvas);
                }
                drawFittedText(accumulatedWidth + (getHeaderHeight() * 2 / 3), columnWidths[col], textBaseline,
                        titles[col], canvas);
            } else {
                if(titleLength > 2) {
                    // An unsorted title longer than two characters gets 1.2 times hitSlop, e.g.
                    // 120 for hitSlop 100.
                    columnWidths[col] = (int) (hitSlop * 1.2);
                } else {
                    columnWidths[col] = hitSlop;
                }

                drawCenteredText(accumulatedWidth, 0,
                        columnWidths[col] + (int) (getHeaderHeight() / 2.0f), textBaseline, titles[col], canvas);
            }
            // Each column is placed right after the previous ones, and these widths are what
            // drawRows later reads.
            accumulatedWidth += columnWidths[col];
        }

        canvas.restore();
        drawArrows(canvas);
    }

    @Override
    protected final void onHeaderTouched(float xTouch) {
        int index = -1;
        if (xTouch > getLeftMargin()) {
            // Only taps to the right of the fixed column resolve to an index; a tap on the fixed
            // column leaves -1 and returns below.
            index = getColumnIndexAt(xTouch - getColumnOffset(13));
            AppLog.debug(logTag, "4、如果点击不是最左边品种编号，则计算索引所在位置====>" + index);
        }
        if (sortListener == null || index == -1 || !enabled) {
            return;
        }
        boolean ascending = true;
        // Tapping the column already sorted flips its direction, while any other column starts
        // ascending.
        if (sortState.getSortColumn() == index) {
            ascending = !sortState.isAscending();
        }
        sortState.setSort(index, ascending);
        int rowCount = getRowCount();
        // sortState is already updated at this point, so with zero or one row the arrow changes on
        // redraw without the listener being called.
        if (rowCount <= 1) {
            // supress sorting up of only one row...
            requestRedraw();
        } else {
            AppLog.debug(logTag, "4、排序====>" + sortListener);
            sortListener.onSortChanged(new BasePriceListView.SortState(index, ascending));
        }
    }

    @Override
    protected final void drawFixedColumn(Canvas canvas) {
        int rowCount = getRowCount();
        int row = firstVisibleRow;
        // The first row is shifted down by firstRowOffset, so the usable height shrinks by that
        // amount; the loop stops when rows fill it or the data runs out.
        int heightLimit = getBodyHeight() - firstRowOffset;
        canvas.save();
        canvas.clipRect(0, getHeaderHeight(), getLeftMargin(), getHeight());

        canvas.translate(0, getHeaderHeight() + firstRowOffset);

        int heightOffset = 0;
        // 剔除表头后的底部页面
        while (heightOffset < heightLimit && (row < rowCount)) {
            // Column keys 0 and 1 select the code and name values shown in the fixed column for
            // this row.
            int rowHeight = getRowHeight(row);
            // 设置行背景色和灰阶滤镜
            fillPaint.setColor(backgroundColor);
            fillPaint.setColorFilter(grayFilter);
            // 默认品种编号左侧的数据(品种编号)
            String marketMnemonic = ATradeApp.titleSource.getColumnKeys().get(0);
            // 默认品种名称左侧的数据(品种名称)
            String marketName = ATradeApp.titleSource.getColumnKeys().get(1);
            textPaint.setTextSize(textSize);
            // 品种编号
            drawLeftText(heightOffset, hitSlop, rowHeight, priceData.getMarkets().get(row).getQuoteValues()
                    .get(marketMnemonic), canvas);
            // 品种名称
            drawHighlightText(heightOffset, hitSlop, rowHeight, priceData.getMarkets().get(row)
                    .getQuoteValues().get(marketName), canvas);
            // 绘制上下分割线
            heightOffset += rowHeight;

            // Draw top and bottom line.
            float y = heightOffset - strokeWidth;
            linePaint.setColor(lineTopColor);
            // The top line spans only the fixed column, while the bottom line runs out to
            // getRightMargin.
            canvas.drawLine(0, y, getLeftMargin(), y, linePaint);

            linePaint.setColor(lineBottomColor);
            canvas.drawLine(0, y + 1, getRightMargin(), y + 1, linePaint);

            row++;
        }
        canvas.restore();
        fillPaint.setColorFilter(null);
    }


    /**
     * 2、绘制表头以下数据
     */
    @Override
    protected final void drawRows(Canvas canvas) {
        int rowCount = getRowCount();
        canvas.save();
        // Clipping to the right of the fixed column keeps scrolled cells from covering it;
        // translating by the column offset applies the horizontal scroll.
        canvas.clipRect(getLeftMargin(), getHeaderHeight(), getRight(), getHeight());
        canvas.translate(getColumnOffset(0), getHeaderHeight() + firstRowOffset);
        int row = firstVisibleRow;
        int heightOffset = 0;
        int heightLimit = getBodyHeight() - firstRowOffset;

        // 剔除表头后的底部页面
        while (heightOffset < heightLimit && (row < rowCount)) {
            int rowHeight = getRowHeight(row);

            // The pressed row gets a header-colored band across the whole scrollable width before
            // its cells are drawn.
            if ((pressedRow == row)) {
                // 1、触摸源移动到了当前行
                fillPaint.setColorFilter(grayFilter);
                fillPaint.setColor(headerColor);
                canvas.drawRect(0, heightOffset, getRightMargin(), heightOffset + rowHeight, fillPaint);
            } else {
                // 2、触摸源没有移动到当前行
                fillPaint.setColorFilter(null);
            }

            // 行情-品种名称 数据背景
            int accumulatedWidth = 0;
            // col 从1开始：其他列数据
            for (int col = 1; col < titles.length; col++) {
                Paint paintEnty = new Paint();
                // Column keys are stored three per column: index col*3 holds the data key and
                // col*3+2 the type flag. For example, column 2 reads its key at index 6 and its
                // type at index 8. A type of "2" (a quantity) is shown with formatQuantity;
                // anything else uses formatPrice.
                String key = ATradeApp.titleSource.getColumnKeys().get(col * 3);// 当前表头标识
                EntyMarket entyMarket = priceData.getMarkets().get(row);
                // A cell's background comes from the market's flags for this column key, falling
                // back to backgroundColor when the map lacks that key.
                if (!MapUtil.isEmpty(entyMarket.getFlags()) && entyMarket.getFlags().containsKey(key)) {
                    paintEnty.setColor(entyMarket.getFlags().get(key));
                } else {
                    paintEnty.setColor(backgroundColor);
                }
                // The rectangle is inset a third of a header height, like the text; at
                // accumulatedWidth 0 with header 60 and width 100 it spans x 20 to 160.
                canvas.drawRect(new Rect(accumulatedWidth + (int) (getHeaderHeight() / 3.0f), heightOffset + 1,
                        accumulatedWidth + getHeaderHeight() + columnWidths[col], heightOffset + rowHeight), paintEnty);

                // Text color is looked up per market and column key in the market's colors map.
                textPaint.setColor(priceData.getMarkets().get(row).getColors().get(key));

                // 按列类型选择数值格式
                if("2".equals(ATradeApp.titleSource.getColumnKeys().get(col * 3 + 2))){
                    drawCenteredText(accumulatedWidth + (int) (getHeaderHeight() / 3.0f), heightOffset,
                            columnWidths[col], rowHeight, NumberUtil.formatQuantity(priceData.getMarkets().get(row).getQuoteValues()
                                    .get(key)), canvas);
                } else {
                    drawCenteredText(accumulatedWidth + (int) (getHeaderHeight() / 3.0f), heightOffset,
                            columnWidths[col], rowHeight, NumberUtil.formatPrice(priceData.getMarkets().get(row).getQuoteValues()
                                    .get(key)), canvas);
                }
                // The running x offset must use the same widths as the header so that cells line
                // up under their titles.
                accumulatedWidth += columnWidths[col];
            }

            // 绘制上下分割线
            heightOffset += rowHeight;

            // Draw top and bottom line.
            float y = heightOffset - strokeWidth;
            linePaint.setColor(lineTopColor);
            // In this scrolled space both separator lines run from 0 to getRightMargin.
            canvas.drawLine(0, y, getRightMargin(), y, linePaint);
            linePaint.setColor(lineBottomColor);
            canvas.drawLine(0, y + 1, getRightMargin(), y + 1, linePaint);

            row++;
        }
        // The restore undoes the clip and translate, and clearing the filter keeps the gray filter
        // of a pressed row from leaking into later drawing.
        canvas.restore();
        fillPaint.setColorFilter(null);
    }
}
