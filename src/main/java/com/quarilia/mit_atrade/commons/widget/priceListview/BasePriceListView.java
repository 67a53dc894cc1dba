/*
 * Draws a scrollable price table on a SurfaceView, using a background DrawThread that sleeps on
 * its own monitor and repaints the surface each time requestRedraw notifies it. Touches go from
 * onTouch to a GestureDetectorCompat and TouchListener. TouchListener scales scroll and fling
 * distances into scrollContent calls: a vertical move changes firstVisibleRow and firstRowOffset,
 * and a horizontal move changes scrollX. A vertical drag that hits an end of the rows can open a
 * 50-pixel loading band, tracked by loadingState and loadingOffset, if the PullListener allows it.
 * setData replaces the market list while holding the draw thread's lock and re-anchors the rows so
 * the body stays filled. Subclasses supply the margins, the column and row drawing, header taps
 * and horizontal scroll scaling.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.ResourceIds;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.display.DisplayUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.BaseMarketList;
import com.sxjl.xsjy.fts.R;

import java.text.SimpleDateFormat;

public abstract class BasePriceListView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    protected static final int lineBottomColor;
    protected static final int lineTopColor;
    protected static final String logTag;
    /**
     * DrawThread sets this to System.currentTimeMillis() just before each drawContent call; being
     * static, it is shared by every instance.
     */
    protected static long lastDrawTime;
    public static SimpleDateFormat timeFormat;

    static {
        logTag = AppLog.makeTag(BasePriceListView.class);
        BasePriceListView.timeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss:SSS");
        lineTopColor = ATradeApp.getInstance().getResources().getColor(R.color.linetop);
        lineBottomColor = ATradeApp.getInstance().getResources().getColor(R.color.linebot);
        BasePriceListView.lastDrawTime = 0L;
    }

    protected Drawable arrowDown;
    protected Paint arrowPaint;
    protected Drawable arrowUp;
    protected int arrowColor;
    protected int arrowHighlightColor;
    protected int backgroundColor;

    protected int[] columnWidths;
    protected Context context;


    /**
     * Row index drawn as pressed, or -1 for none; onRowPressed sets it and onTouch clears it on
     * the next touch event.
     */
    protected int pressedRow;


    protected PullListener pullListener;
    protected int headerColor;
    protected int headerHeight;

    protected int textHeight;
    protected int textSize;
    protected int hitSlop;

    /**
     * Index of the row at the top of the body. It always pairs with firstRowOffset, and the scroll
     * methods update both together.
     */
    protected  int firstVisibleRow;
    /**
     * Y of firstVisibleRow's top edge relative to the body top, kept at or below 0; for example
     * -20 means 20 pixels of that row are hidden under the header.
     */
    protected  int firstRowOffset;
    /**
     * Pixels, 0 to 50, of the loading band now shown; drawContent shifts the rows by this amount
     * and getRowIndexAt undoes that shift for touches.
     */
    protected  int loadingOffset;
    protected  int loadingState;

    /**
     * Lets at most one loading band open per gesture: scrollContent clears it when a band opens,
     * and onTouch sets it again on ACTION_UP or ACTION_CANCEL.
     */
    protected  boolean loadAllowed;
    protected  Rect headerRect;
    /**
     * Horizontal shift of the scrollable columns, 0 or negative; scrollContent clamps it and
     * getColumnOffset adds it to column x positions.
     */
    protected  int scrollX;
    /**
     * Base height per row, -1 until getRowHeight fills it lazily; it is rebuilt at the row count
     * by setData and surfaceChanged.
     */
    protected  int[] rowHeights;

    protected GestureDetector.SimpleOnGestureListener gestureListener;

    protected  GestureDetectorCompat gestureDetector;
    protected  Paint linePaint;
    protected  Paint textPaint;
    protected  float strokeWidth;
    protected  ColorMatrixColorFilter grayFilter;
    protected  boolean enabled;

    protected  CharSequence[] titles;
    protected  Paint fillPaint;
    /**
     * True between surfaceChanged and surfaceDestroyed; DrawThread calls drawContent only while
     * this is set.
     */
    protected  boolean surfaceReady;

    // Int-backed pull-to-load states: loading at the top, at the bottom, or none.
    protected static final class LoadState
    {
        public static final int TOP = 1;
        public static final int BOTTOM = 2;
        public static final int IDLE = 3;
        private static final int[] values = { TOP, BOTTOM, IDLE };
        protected LoadState() {
        }

    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        this.scrollX = 0;
        this.firstRowOffset = 0;
        this.firstVisibleRow = 0;
        if (this.drawThread.getState() == Thread.State.NEW) {
            this.drawThread.start();
        }
    }

    /**
     * Called by DrawThread with the lock on the thread held, so setData cannot swap priceData
     * mid-draw. An empty titles array leaves the canvas unpainted.
     */
    public final void drawContent(final Canvas canvas) {

        if (this.titles == null || this.titles.length == 0) {
            return;
        }

        canvas.drawColor(this.backgroundColor);
        this.drawBackground(canvas);
        canvas.save();
        // Clips to the body so rows shifted by the loading band can never paint over the header.
        canvas.clipRect(0, this.getHeaderHeight(), this.getRight(), this.getHeight());
        if (this.loadingOffset > 0) {
            if (this.loadingOffset > 0) {
                // For TOP the band's bottom edge sits at header height plus loadingOffset, so with
                // a 39-pixel header and an offset of 50 it spans y 39 to 89 and slides out from
                // under the header. For BOTTOM its top is getHeight minus loadingOffset, and the
                // clip cuts off whatever lies below the view.
                final int loadingTop = (this.loadingState == LoadState.TOP) ? (this.loadingOffset - 50 + this.getHeaderHeight()) : (this.getHeight() - this.loadingOffset);
                canvas.drawRect(0.0f, (float) loadingTop, (float) this.getRight(), (float) (loadingTop + 50), this.fillPaint);
                // drawCenteredText measures the text width before it applies textSize, so the size
                // must already be set here for the centring to match.
                this.textPaint.setTextSize((float) this.textSize);
                this.drawCenteredText(0.0f, loadingTop, this.getWidth(), 50, this.getContext().getString(R.string.loading), canvas);
            }
            if (this.loadingState == LoadState.BOTTOM) {
                // Moves the rows up for a bottom band and down for a top band, so they sit clear
                // of the band.
                canvas.translate(0.0f, (float)(-this.loadingOffset));
            }
            else {
                canvas.translate(0.0f, (float)this.loadingOffset);
            }
        }
        if (this.getRowCount() > 0) {
            textPaint.setColor(CommonUtil.WHITE2_COLOR);
            drawFixedColumn(canvas);
            drawRows(canvas);
        }
        canvas.restore();
    }
    /**
     * The left arrow highlights once the columns have been scrolled more than hitSlop to the left.
     * The right one highlights while more than hitSlop of content is hidden to the right. Both
     * paths are built from the header height at first draw, and the right one again after a resize.
     */
    public final void drawArrows(final Canvas canvas) {
        if (-this.scrollX > this.hitSlop) {
            this.arrowPaint.setColor(this.arrowHighlightColor);
        }
        else {
            this.arrowPaint.setColor(this.arrowColor);
        }
        // The left path is a triangle whose tip sits one pixel inside the left margin. With a
        // 39-pixel header, midY is 19, the base lies 5 pixels to the right and the base spans y 15
        // to 23.
        if (this.leftArrowPath == null) {
            int left = this.getLeftMargin() + 1;
            int midY = (int)(this.getHeaderHeight() / 2.0f);
            int length = (int)(this.getHeaderHeight() / 7.0f);
            int top = midY - this.getHeaderHeight() / 9;
            int bottom = midY + this.getHeaderHeight() / 9;
            this.leftArrowPath = new Path();
            this.leftArrowPath.moveTo((float)left, (float)midY);
            this.leftArrowPath.lineTo((float)(left + length), (float)top);
            this.leftArrowPath.lineTo((float)(left + length), (float)bottom);
            this.leftArrowPath.close();
        }
        canvas.drawPath(this.leftArrowPath, this.arrowPaint);
        // getColumnOffset(0) equals scrollX plus the left margin, so this compares the left margin
        // plus scrollX plus the right margin, minus getRight, against hitSlop.
        if (this.getRightMargin() + this.getColumnOffset(0) - this.getRight() > this.hitSlop) {
            this.arrowPaint.setColor(this.arrowHighlightColor);
            this.drawScrollbar(canvas);
        }
        else {
            this.arrowPaint.setColor(this.arrowColor);
            this.drawScrollbar(canvas);
        }
    }
    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        // Drawing is enabled before the redraws requested below, because DrawThread skips
        // drawContent while this is false.
        this.surfaceReady = true;
        synchronized (this.drawThread) {
            // Dropped under the draw lock so drawScrollbar rebuilds the right arrow at the new
            // right edge.
            this.rightArrowPath = null;
        }
        final int rowCount = this.getRowCount();
        if (rowCount > 0) {
            this.initRowHeights();
            // remaining is the body space left after laying out rows from the current top. Rows
            // that end above the body top are folded into firstVisibleRow on the way.
            int remaining = this.getBodyHeight() - this.firstRowOffset;
            int row = this.firstVisibleRow;
            while (remaining > 0) {
                if (row >= rowCount) {
                    break;
                }
                final int rowHeight = this.getRowHeight(row++);
                remaining -= rowHeight;
                if (this.firstRowOffset + rowHeight <= 0) {
                    this.firstRowOffset += rowHeight;
                    ++this.firstVisibleRow;
                }
            }
            // When the body grew past the last row and the list is not at its top, the rows are
            // pulled back down by the gap. For example, a 300-pixel body at row 6, offset -20,
            // with 80-pixel rows and 10 rows, grows to 400 and ends at row 5, offset 0. Direction
            // flags are forced to vertical so a horizontal lock cannot block the scroll, then
            // restored.
            if (remaining > 0 && (this.firstVisibleRow > 0 || this.firstRowOffset < 0)) {
                final boolean decided = this.directionDecided;
                final boolean horizontal = this.horizontalScroll;
                this.directionDecided = true;
                this.horizontalScroll = false;
                this.scrollContent(0, -remaining);
                this.directionDecided = decided;
                this.horizontalScroll = horizontal;
                this.requestRedraw();
            }
        }
        this.requestRedraw();
    }
    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        // Stops drawing, and the interrupt ends the thread's wait. The replacement thread is not
        // started until surfaceCreated.
        this.surfaceReady = false;
        this.drawThread.interrupt();
        this.drawThread = new DrawThread(this.getHolder());
    }

    /**
     * Holds the draw thread's lock for the swap, so a draw in progress finishes first. A null
     * newSortState resets sorting to no column, ascending.
     */
    public final void setData(final BaseMarketList priceData, SortState newSortState) {
        synchronized (this.drawThread) {
            this.priceData = priceData;
            this.sortState.copyFrom(newSortState);
            this.initRowHeights();
            int remaining = this.getBodyHeight() - this.firstRowOffset;
            for (int row = this.firstVisibleRow; remaining > 0 && row < this.getRowCount(); ++row) {
                remaining -= this.getRowHeight(row);
            }
            // If the rows from the current position no longer fill the body, or the old top row is
            // past the new count, the last rows are aligned to the body bottom.
            if (remaining > 0 || this.firstVisibleRow >= this.getRowCount()) {
                this.alignLastRows();
            }
            // New data always closes any loading band.
            this.loadingOffset = 0;
            this.loadingState = LoadState.IDLE;
        }
        this.requestRedraw();
    }
    public final void setOnRowClickListener(RowClickListener rowClickListener) {
        this.rowClickListener = rowClickListener;
    }

    public final void setOnSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    private void initRowHeights() {
        this.rowHeights = new int[this.getRowCount()];
        for (int i = 0; i < this.rowHeights.length; ++i) {
            this.rowHeights[i] = -1;
        }
    }

    protected final int getBodyHeight() {
        return this.getHeight() - this.getHeaderHeight();
    }

    protected final int getRowCount() {
        if (this.priceData != null && this.priceData.getMarkets() != null) {
            return this.priceData.getMarkets().size();
        }
        return 0;
    }

    /**
     * Header text height plus the rounded-up stroke plus 4 dp; for example, a 30-pixel
     * headerHeight, a stroke of 1 and dipToPx(4) of 8 give 39.
     */
    protected final int getHeaderHeight() {
        return this.headerHeight + (int) Math.ceil(this.strokeWidth) + (int) DisplayUtil.dipToPx(4.0f);
    }

    /**
     * Precondition: rowHeights has been sized by initRowHeights and row is within it. Every row
     * gets the same base, headerHeight, plus the stroke and 15 dp; for example 30 + 1 + 30 gives
     * 61.
     */
    protected final int getRowHeight(final int row) {
        if (this.rowHeights[row] == -1) {
            this.rowHeights[row] = this.headerHeight;
        }
        return this.rowHeights[row] + (int) Math.ceil(this.strokeWidth) + (int) DisplayUtil.dipToPx(15.0f);
    }

    /**
     * Adds up widths from index 1 and returns the first column whose running right edge passes x.
     * With widths {100, 80, 90}, x 50 gives 1, x 120 gives 2 and x 200 gives 0; column 0's width
     * is not counted.
     */
    protected final int getColumnIndexAt(final float x) {
        int i = 1;
        int right = 0;
        while (i < this.columnWidths.length) {
            right += this.columnWidths[i];
            if (x < right) {
                return i;
            }
            ++i;
        }
        return 0;
    }

    /**
     * Returns the row under view y, firstVisibleRow for y at or above its top edge, or -1 below
     * the last row. With a 60-pixel header, offset -10 and 80-pixel rows, the first row spans 50
     * to 130, so y 150 returns firstVisibleRow + 1.
     */
    private int getRowIndexAt(final float y) {
        float adjustedY = y;
        // Undoes the canvas shift that drawContent applies for the loading band, so touches map to
        // the rows as drawn.
        if (this.loadingState == LoadState.BOTTOM) {
            adjustedY = y + this.loadingOffset;
        }
        else if (this.loadingState == LoadState.TOP) {
            adjustedY = y - this.loadingOffset;
        }
        int rowBottom = this.firstRowOffset + this.getHeaderHeight();
        int row = this.firstVisibleRow;
        if (rowBottom >= adjustedY) {
            return this.firstVisibleRow;
        }
        final int rowCount = this.getRowCount();
        while (rowBottom < adjustedY && row < rowCount) {
            rowBottom += this.getRowHeight(row);
            ++row;
        }
        if (rowBottom >= adjustedY) {
            return row - 1;
        }
        return -1;
    }

    protected final int getColumnOffset(final int x) {
        return x + this.scrollX + this.getLeftMargin();
    }

    /**
     * Blocks while DrawThread is drawing, because it holds its own monitor until it calls wait. A
     * request made during a draw therefore wakes it for one more pass and is not lost.
     */
    public final synchronized void requestRedraw() {
        synchronized (this.drawThread) {
            (this.drawThread).notifyAll();
        }
    }

    protected final void onRowPressed(final float y) {
        if (y > this.getHeaderHeight()) {
            this.pressedRow = this.getRowIndexAt(y);
            this.requestRedraw();
        }
    }

    /**
     * Only indices inside the current market list reach the listener, so taps below the last row
     * are dropped.
     */
    protected final void onRowTouched(final float y) {
        if (this.rowClickListener == null) {
            return;
        }
        final int rowIndexAt = this.getRowIndexAt(y);
        if (rowIndexAt >= 0 && rowIndexAt < this.getRowCount()) {
            this.rowClickListener.onRowClick(rowIndexAt);
        }
    }

    /**
     * Draws at 12 dp, a sixth of the width from the left. The baseline sits lower than centred, a
     * sixth of the spare height above the bottom, and the colour is reset to WHITE2 afterwards.
     */
    protected final void drawHighlightText(final float top, final int width, final int height, final CharSequence charSequence, final Canvas canvas) {
        final int textSize;
        textPaint.setTextSize(textSize = (int) DisplayUtil.dipToPx(12.0f));
        final float lineHeight = textPaint.descent() - textPaint.ascent();
        final float baseline = top + height - (height - lineHeight) / 6.0f - textPaint.descent();
        this.textPaint.setColor(CommonUtil.LIGHT_GRAY_COLOR);
        canvas.drawText(charSequence.toString(), width / 6.0f + 0.0f, baseline, this.textPaint);
        this.textPaint.setColor(CommonUtil.WHITE2_COLOR);
    }
    /**
     * Draws at 12 dp, a sixth of the width in, with the baseline at the vertical middle; colour is
     * left unchanged.
     */
    protected final void drawLeftText(final float top, final int width, final int height, final CharSequence charSequence, final Canvas canvas) {
        final int textSize = (int) DisplayUtil.dipToPx(12.0f);
        textPaint.setTextSize(textSize);
        canvas.drawText(charSequence.toString(), width / 6.0f + 0.0f, top + height - height / 2.0f, textPaint);
    }
    protected final void drawCenteredText(final float left, final float top, final int width, final int height, final CharSequence charSequence, final Canvas canvas) {
        final float measureText = this.textPaint.measureText(charSequence.toString());
        final float fontSize = this.textSize;
        this.textPaint.setTextSize(fontSize);
        final float lineHeight = this.textPaint.descent() - this.textPaint.ascent();
        // Centres the line box vertically. For example, a height of 50, a line height of 20 and a
        // descent of 4 put the baseline at top + 31.
        final float baseline = top + height - (height - lineHeight) / 2.0f - this.textPaint.descent();
        canvas.drawText(charSequence.toString(), left + (width - measureText) / 2.0f, baseline, this.textPaint);
    }

    /**
     * Shrinks the text by 2 pixels per pass, starting from textSize, until at least 6 pixels of
     * the width are spare. For example, text measuring 98 in a width of 100 drops to textSize - 2.
     * The paint keeps the reduced size afterwards. The baseline is centred in 0 to height of the
     * current canvas coordinates.
     */
    protected final void drawFittedText(final float x, final int width, final int height, final CharSequence charSequence, final Canvas canvas) {
        float measureText = this.textPaint.measureText(charSequence.toString());
        float fontSize = (float)this.textSize;
        while (width - measureText < 6.0f) {
            this.textPaint.setTextSize(fontSize -= 2.0f);
            measureText = this.textPaint.measureText(charSequence.toString());
        }
        final float lineHeight = this.textPaint.descent() - this.textPaint.ascent();
        final float baseline = 0.0f + height - (height - lineHeight) / 2.0f - this.textPaint.descent();
        canvas.drawText(charSequence.toString(), x, baseline, this.textPaint);
    }

    protected final void drawSortArrow(final int left, final int width, final int height, final Canvas canvas) {
        // Places the icon at the column's right edge, headerHeight/6 wide. With a 39-pixel header
        // it starts 6 pixels in from the right and runs from y 13 down to height minus 15. The
        // drawables are loaded once and cached.
        headerRect.set(left + width - this.getHeaderHeight() / 6, 0 + this.getHeaderHeight() / 3, left + width, height + 0 - this.getHeaderHeight() * 2 / 5);
        if (this.sortState.isAscending()) {
            if (this.arrowDown == null) {
                this.arrowDown = this.getContext().getResources().getDrawable(R.drawable.ic_arrow_down);
            }
            this.arrowDown.setBounds(this.headerRect);
            this.arrowDown.draw(canvas);
        }
        else {
            if (this.arrowUp == null) {
                this.arrowUp = this.getContext().getResources().getDrawable(R.drawable.ic_arrow_up);
            }
            this.arrowUp.setBounds(this.headerRect);
            this.arrowUp.draw(canvas);
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Every touch event clears the press highlight before the detector sees it, so a highlight
        // set by onShowPress lasts only until the next event.
        if (this.pressedRow != -1) {
            this.pressedRow = -1;
            this.requestRedraw();
        }
        final boolean onTouchEvent = this.gestureDetector.onTouchEvent(motionEvent);
        // Action values 1 and 3 are ACTION_UP and ACTION_CANCEL; they mark the end of a gesture,
        // which lets the next drag open a loading band.
        switch (motionEvent.getAction() & 0xFF) {
            case 1:
            case 3: {
                this.loadAllowed = true;
                break;
            }
        }
        return onTouchEvent;
    }

    /**
     * Axis lock for the current gesture: onDown clears all three flags, and the first
     * scrollContent call sets one axis, which then blocks moves on the other.
     */
    boolean directionDecided;
    boolean verticalScroll;
    boolean horizontalScroll;

    /**
     * A positive dx or dy means content moves toward its right edge or toward the last row,
     * following onScroll's distance sign.
     */
    protected final void scrollContent(final int dx, final int dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            if (!this.directionDecided) {
                this.directionDecided = true;
                this.horizontalScroll = true;
                this.verticalScroll = false;
            }
            if (!this.verticalScroll) {
                // The lower bound for scrollX is width minus both margins. scrollX is clamped to
                // at most 0 first and then raised to at least this bound.
                final int minScrollX = this.getWidth() - this.getLeftMargin() - this.getRightMargin();
                this.scrollX -= dx;
                this.scrollX = Math.min(this.scrollX, 0);
                this.scrollX = Math.max(this.scrollX, minScrollX);
            }
        }
        else {
            if (!this.directionDecided) {
                this.directionDecided = true;
                this.horizontalScroll = false;
                this.verticalScroll = true;
            }
            if (this.horizontalScroll) {
                return;
            }
            if (this.getRowCount() == 0) {
                return;
            }
            if (this.loadingState == LoadState.IDLE) {
                final int firstVisibleRow = this.firstVisibleRow;
                final int firstRowOffset = this.firstRowOffset;
                // Once idle, a drag only moves rows. A loading band is considered only when
                // neither firstVisibleRow nor firstRowOffset changed, meaning the rows are pinned
                // at that end.
                if (dy > 0) {
                    this.scrollRowsForward(dy);
                } else {
                this.scrollRowsBackward(dy);
            }
            if (firstVisibleRow != this.firstVisibleRow || firstRowOffset != this.firstRowOffset) {
                return;
            }
            if (dy > 0) {
                // A list sitting at row 0, offset 0 cannot open a bottom band, so content that
                // fits the body never triggers a bottom load.
                if ((this.firstVisibleRow != 0 || this.firstRowOffset != 0) && this.loadAllowed && this.pullListener != null) {
                    this.priceData.getMarkets().size();
                    if (this.pullListener.canLoadBottom()) {
                        this.loadingState = LoadState.BOTTOM;
                        this.loadingOffset = 50;
                        this.loadAllowed = false;
                    }
                }
            }
            else if (dy < 0 && this.loadAllowed && this.pullListener != null && this.pullListener.canLoadTop()) {
                this.loadingState = LoadState.TOP;
                this.loadingOffset = 50;
                this.loadAllowed = false;
            }
            return;
            } else {
            // While a band is open, a drag toward the band grows it up to 50 pixels, scrolling
            // rows first if the band has closed to 0. A drag away shrinks the band first and only
            // then scrolls rows. For example, a BOTTOM band at 50 with dy -30 leaves 20; a further
            // -40 closes it and scrolls rows back by 20.
            if (dy > 0) {
                if (this.loadingState == LoadState.BOTTOM) {
                    int rest = dy;
                    if (this.loadingOffset == 0) {
                        rest -= this.scrollRowsForward(dy);
                    }
                    if (this.loadingOffset < 50) {
                        this.loadingOffset = Math.min(50, this.loadingOffset + rest);
                    }
                }
                else {
                    final int min = Math.min(this.loadingOffset, dy);
                    this.loadingOffset -= min;
                    final int rest = dy - min;
                    if (rest > 0) {
                        this.scrollRowsForward(rest);
                    }
                }
            }
            else if (this.loadingState == LoadState.TOP) {
                int rest = dy;
                if (this.loadingOffset == 0) {
                    rest -= this.scrollRowsBackward(dy);
                }
                if (this.loadingOffset < 50) {
                    this.loadingOffset = Math.min(50, this.loadingOffset - rest);
                }
            }
            else {
                final int min2 = Math.min(this.loadingOffset, -dy);
                this.loadingOffset -= min2;
                final int rest = -dy - min2;
                if (rest > 0) {
                    this.scrollRowsBackward(-rest);
                }
            }
        }
        }
    }

    /**
     * Expects dy at or below 0. It rebuilds the position by stepping back from the row after the
     * top one, carrying the extra distance. Row 3 at offset -10 with 80-pixel rows and dy -100
     * ends at row 1, offset -70. The result is the part of dy consumed; it is less negative when
     * row 0 is reached first.
     */
    private int scrollRowsBackward(final int dy) {
        int remaining = -dy + this.getRowHeight(this.firstVisibleRow++) + this.firstRowOffset;
        this.firstRowOffset = 0;
        while (remaining > 0 && this.firstVisibleRow > 0) {
            if ((remaining -= this.getRowHeight(--this.firstVisibleRow)) <= 0) {
                this.firstRowOffset = remaining;
                remaining = 0;
            }
        }
        return dy + remaining;
    }

    /**
     * available starts as the negative body height plus the first row's offset, and grows until it
     * is the number of laid-out pixels below the body bottom. Scrolling takes at most that much,
     * then extends it one row at a time. For a 300-pixel body with 80-pixel rows at the top, dy 50
     * ends at offset -50 and returns 50.
     */
    private int scrollRowsForward(final int dy) {
        final int bodyHeight = this.getBodyHeight();
        int i = this.firstVisibleRow;
        int available = this.firstRowOffset - bodyHeight;
        final int rowCount = this.getRowCount();
        int remaining = dy;
        while (available < 0) {
            if (i >= rowCount) {
                break;
            }
            final int rowHeight = this.getRowHeight(i);
            ++i;
            available += rowHeight;
        }
        if (available == 0 && i >= rowCount) {
            return 0;
        }
        // Rows that cannot fill the body are only possible with firstVisibleRow at 0; any other
        // value throws here.
        if (available < 0) {
            if (this.firstVisibleRow > 0) {
                throw new RuntimeException("屏幕都不能显示满,这里不可能firstVisibleRowIndex > 0");
            }
            this.alignLastRows();
            return 0;
        } else {
            while (remaining > 0) {
                final int min = Math.min(remaining, available);
                remaining -= min;
                this.firstRowOffset -= min;
                while (this.firstRowOffset + this.getRowHeight(this.firstVisibleRow) <= 0) {
                    this.firstRowOffset += this.getRowHeight(this.firstVisibleRow);
                    ++this.firstVisibleRow;
                }
                if (i < rowCount) {
                    available = this.getRowHeight(i);
                    ++i;
                } else {
                    break;
                }
            }
            return dy - remaining;
        }
    }

    /**
     * Walks up from the last row until the rows fill the body, so the last row's bottom meets the
     * body bottom. For a 300-pixel body and 10 rows of 80, this gives row 6, offset -20. If every
     * row fits, the list is placed at row 0, offset 0.
     */
    private void alignLastRows() {
        int bodyHeight = this.getBodyHeight();
        int row = this.getRowCount() - 1;
        while (row >= 0) {
            if ((bodyHeight -= this.getRowHeight(row)) <= 0) {
                this.firstVisibleRow = row;
                this.firstRowOffset = bodyHeight;
                return;
            }
            --row;
        }
        this.firstVisibleRow = 0;
        this.firstRowOffset = 0;
    }

    /**
     * Called from the constructor before DrawThread starts, so a subclass's own field initializers
     * have not yet run when it executes.
     */
    protected abstract void onInitialize();
    protected abstract void onHeaderTouched(final float x);


    protected abstract void drawBackground(final Canvas canvas);


    protected BaseMarketList priceData;
    protected RowClickListener rowClickListener;

    /**
     * Updated in place by setData through copyFrom, so the object drawSortArrow reads stays the
     * same.
     */
    protected SortState sortState;
    protected SortListener sortListener;
    protected DrawThread drawThread;
    public static final class SortState
    {
        public static int noSortIndex = -1;
        private boolean ascending;
        private int sortColumn;

        public SortState() {
            this.sortColumn = SortState.noSortIndex;
            this.setSort(SortState.noSortIndex, false);
        }

        public SortState(final int sort, final boolean ascending) {
            this.sortColumn = SortState.noSortIndex;
            this.setSort(sort, ascending);
        }

        /**
         * A null argument resets this state to no sort column, ascending.
         */
        public final void copyFrom(SortState sortState) {
            if (sortState == null) {
                sortState = this;
                sortState.setSort(SortState.noSortIndex, true);
                return;
            }
            this.setSort(sortState.sortColumn, sortState.ascending);
        }

        public final void setSort(final int sortColumn, final boolean ascending) {
            this.ascending = ascending;
            this.sortColumn = sortColumn;
        }

        public final int getSortColumn() {
            return this.sortColumn;
        }

        /**
         * Changes only the column; the direction is kept.
         */
        public final void reset() {
            this.sortColumn = 0;
        }

        public final boolean isAscending() {
            return this.ascending;
        }
    }
    // Redraws the surface each time requestRedraw() wakes it up.
    final class DrawThread extends Thread {
        private SurfaceHolder holder;
        Canvas canvas;

        public DrawThread(final SurfaceHolder holder) {
            this.canvas = null;
            this.holder = holder;
        }

        @Override
        public final void run() {
            // The thread holds its own monitor for the whole loop and releases it only inside
            // wait, which is what makes requestRedraw and setData wait for a draw to finish.
            synchronized (this) {
                while (true) {
                    try {
                        if (holder != null && surfaceReady) {
                            canvas = holder.lockCanvas();
                            AppLog.info(logTag, "画布为=========>" + canvas);
                            BasePriceListView.lastDrawTime = System.currentTimeMillis();
                            drawContent(canvas);
                        } else {
                            // With the surface not ready, it still locks and posts a canvas when
                            // one is returned, without painting it.
                            canvas = holder.lockCanvas();
                            AppLog.info(logTag, "画布为null======>" + canvas);
                        }
                    } catch (Exception ex) {
                        AppLog.info(logTag, "myInvalidate======>" + ex.getMessage());
                        ex.printStackTrace();
                    } finally {
                        if (holder != null && canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                    try {
                        // Each notify from requestRedraw yields one draw. An interrupt here, or
                        // one that arrived during a draw, ends the thread.
                        this.wait();
                    } catch (InterruptedException ex2) {
                        ex2.printStackTrace();
                        return;
                    }
                }
            }
        }
    }
   protected abstract void drawRows(final Canvas canvas);

    protected abstract void drawFixedColumn(final Canvas canvas);
    /**
     * Turns an already-scaled horizontal distance into the dx that scrollContent receives.
     */
    protected abstract int toScrollDistance(final float distance);

    protected abstract  int getLeftMargin();
    protected abstract int getRightMargin();

    /**
     * Consulted when an idle vertical drag is pinned at an end and loadAllowed is set, to decide
     * whether a 50-pixel loading band opens there.
     */
    public interface PullListener
    {
        boolean canLoadTop();

        boolean canLoadBottom();
    }

    public interface SortListener
    {
        void onSortChanged(SortState sortState);
    }

    /**
     * row is an index into the current market list, always within 0 to getRowCount() - 1.
     */
    public interface RowClickListener
    {
        void onRowClick(int row);
    }

    public BasePriceListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.backgroundColor = CommonUtil.PAGE_DEFAULT_COLOR;
        this.enabled = true;
        this.surfaceReady = false;
        this.gestureListener = new TouchListener();
        this.sortState = new SortState();
        this.strokeWidth = 0.5f;

        this.pressedRow = -1;
        this.arrowColor = this.getResources().getColor(R.color.arrow);
        this.arrowHighlightColor = this.getResources().getColor(R.color.arrowhg);
        this.headerColor = this.getResources().getColor(R.color.headerbg);
        this.headerHeight = 0;
        this.hitSlop = 0;
        this.loadingOffset = 0;
        this.loadingState = LoadState.IDLE;
        this.loadAllowed = true;
        this.headerRect = new Rect();
        this.getHolder().addCallback(this);
        this.context = context;
        this.setOnTouchListener(this);
        (this.fillPaint = new Paint()).setAntiAlias(true);
        this.fillPaint.setColor(this.headerColor);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.fillPaint.setStrokeWidth(this.strokeWidth);
        (this.textPaint = new Paint()).setColor(CommonUtil.LIGHT_GRAY_COLOR);
        this.textPaint.setAntiAlias(true);
        (this.arrowPaint = new Paint()).setAntiAlias(true);
        this.arrowPaint.setColor(this.arrowColor);
        this.arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        (this.linePaint = new Paint()).setAntiAlias(true);
        this.linePaint.setColor(BasePriceListView.lineBottomColor);
        this.linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.gestureDetector = new GestureDetectorCompat(context, this.gestureListener);
        // Index 0 of this attribute set overrides hitSlop, which defaults to 80 dp.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.attrSet51);
        this.hitSlop = (int)DisplayUtil.dipToPx(80.0f);
        this.hitSlop = typedArray.getDimensionPixelSize(0, this.hitSlop);
        this.textSize = (int)DisplayUtil.dipToPx(15.0f);
        typedArray.recycle();
        this.grayFilter = new ColorMatrixColorFilter(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 39.0f, 0.0f, 1.0f, 0.0f, 0.0f, 66.0f, 0.0f, 0.0f, 1.0f, 0.0f, 83.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f });
        this.textPaint.setTextSize((float)this.textSize);
        this.textHeight = (int)(this.textPaint.descent() - this.textPaint.ascent());
        // The header is 1.5 times the text line height at 15 dp; getRowHeight also uses this as
        // every row's base height.
        this.headerHeight = (int)(this.textHeight * 1.5);
        this.tabBackground = this.context.getResources().getDrawable(R.drawable.ic_tab_bg);
        this.firstVisibleRow = 0;
        this.onInitialize();
        (BasePriceListView.this.drawThread = new DrawThread(this.getHolder())).start();
    }

    /**
     * The right arrow mirrors the left one, with its tip one pixel inside getRight, and is rebuilt
     * after surfaceChanged clears it. Behind it sits a tab background a third of the header height
     * wide, spanning the full header height.
     */
    private void drawScrollbar(final Canvas canvas) {
        if (this.rightArrowPath == null) {
            final int x = this.getRight() - 1;
            final int midY = (int)(this.getHeaderHeight() / 2.0f);
            final int length = (int)(this.getHeaderHeight() / 7.0f);
            final int top = midY - this.getHeaderHeight() / 9;
            final int bottom = midY + this.getHeaderHeight() / 9;
            (this.rightArrowPath = new Path()).moveTo((float)x, (float)midY);
            this.rightArrowPath.lineTo((float)(x - length), (float)top);
            this.rightArrowPath.lineTo((float)(x - length), (float)bottom);
            this.rightArrowPath.close();
        }
        this.tabBackground.setBounds(this.getRight() - (int)(this.getHeaderHeight() / 3.0f), 0, this.getRight(), this.getHeaderHeight());
        this.tabBackground.draw(canvas);
        canvas.drawPath(this.rightArrowPath, this.arrowPaint);
    }

    protected final class TouchListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public final boolean onSingleTapUp(final MotionEvent motionEvent) {
            // The header tap zone reaches 10 pixels below the header so taps near its edge still
            // count as header taps.
            if (motionEvent.getY() <= BasePriceListView.this.getHeaderHeight() + 10) {
                AppLog.info(BasePriceListView.logTag, "4、点击了表头====>");
                BasePriceListView.this.onHeaderTouched(motionEvent.getX());
            }
            else {
                BasePriceListView.this.onRowTouched(motionEvent.getY());
            }
            return false;
        }

        @Override
        public final boolean onDown(final MotionEvent motionEvent) {
            // Starts each gesture with no axis lock, so the first scroll decides the direction
            // again.
            BasePriceListView.this.directionDecided = false;
            BasePriceListView.this.verticalScroll = false;
            BasePriceListView.this.horizontalScroll = false;
            return false;
        }

        @Override
        public final void onShowPress(final MotionEvent motionEvent) {
            BasePriceListView.this.onRowPressed(motionEvent.getY());
        }

        @Override
        public final void onLongPress(final MotionEvent motionEvent) {
            BasePriceListView.this.onRowPressed(motionEvent.getY());
        }

        @Override
        public final boolean onScroll(final MotionEvent motionEvent, final MotionEvent motionEvent2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                // A horizontal distance is scaled by width/800 × 1.3 before the subclass converts
                // it; for example, a width of 1080 and a distance of 20 give 35.1. A vertical
                // distance is scaled by height/800, so a height of 1600 turns 10 into 20.
                distanceX = BasePriceListView.this.getWidth() * (distanceX / 800.0f) * 1.3f;
                BasePriceListView.this.scrollContent(BasePriceListView.this.toScrollDistance(distanceX), 0);
                BasePriceListView.this.requestRedraw();
            }
            else {
                distanceY = BasePriceListView.this.getHeight() * (distanceY / 800.0f);
                BasePriceListView.this.scrollContent(0, (int)distanceY);
                BasePriceListView.this.requestRedraw();
            }
            return false;
        }

        @Override
        public final boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) >= Math.abs(velocityY)) {
                // Fling velocity has the opposite sign to scroll distance, hence the negation. The
                // fling is applied as a single jump: a height of 1600 and a velocityY of -2000
                // move 8000 pixels forward, and the row scroll stops at the last row.
                velocityX = BasePriceListView.this.getWidth() * (-velocityX / 800.0f) * 3.0f;
                BasePriceListView.this.scrollContent(BasePriceListView.this.toScrollDistance(velocityX), 0);
            }
            else {
                velocityY = BasePriceListView.this.getHeight() * (-velocityY / 800.0f) * 2.0f;
                BasePriceListView.this.scrollContent(0, (int)velocityY);
            }
            BasePriceListView.this.requestRedraw();
            return false;
        }
    }

    protected Drawable tabBackground;
    protected Path leftArrowPath;
    protected Path rightArrowPath;
}
