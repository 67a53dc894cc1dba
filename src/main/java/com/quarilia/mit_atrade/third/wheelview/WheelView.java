/*
 * Custom-drawn picker that shows rows around currentItem, with the selected row centred between
 * two lines. The adapter's TextViews are created in a hidden FrameLayout, then measured and drawn
 * directly onto the canvas instead of being added as children. onMeasure sizes the view from the
 * tallest row, and onDraw paints up to seven slots shifted by scrollingOffset. onTouchEvent turns
 * drags into scrollBy steps and taps into jumps, and every selection change goes through
 * setCurrentItem, which notifies the listeners.
 */
package com.quarilia.mit_atrade.third.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.quarilia.mit_atrade.third.wheelview.adapters.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直显示 5 项，中间一项为选中项。上下拖动转动滚轮，松手停在最近的一项；
 * 点中间以外的项则转到该项。选中项变化时通知 {@link OnWheelChangedListener}。
 * <p>
 * setViewAdapter(adapter) 设置数据，a(index) / a(index, animated) 设置选中项，
 * getCurrentItem() 取选中项，addChangingListener(listener) 添加变化监听。
 */
public class WheelView extends View {

    /** 显示的项数 */
    private static final int VISIBLE_ITEMS = 5;
    /** 每项的最小高度（dp） */
    private static final int MIN_ITEM_HEIGHT_DP = 40;

    private WheelTextAdapter adapter;
    private int currentItem;
    /** 拖动中不满一项的偏移（像素，向下为正） */
    private int scrollingOffset;
    /**
     * Pixel height of one row, set in onMeasure; it is 0 before the first measure, and onDraw and
     * onTouchEvent check for that.
     */
    private int itemHeight;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /** 各项视图的父视图（只用来生成和复用视图，不显示） */
    private final FrameLayout itemsParent;
    /** 按显示位置复用的项视图 */
    private final View[] itemViews = new View[VISIBLE_ITEMS + 2];
    private final Paint linePaint = new Paint();
    private final Paint centerPaint = new Paint();
    private final int touchSlop;

    private float lastTouchY;
    private float downY;
    /**
     * Set once the press has travelled past touchSlop; on release it decides between settling a
     * drag and jumping to a tapped row.
     */
    private boolean moved;

    /**
     * Registered on each adapter given to setViewAdapter, so notifyDataChangedEvent remeasures,
     * since row sizes may change, and redraws.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new FrameLayout(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(0xFF888888);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        centerPaint.setColor(0x220000F0);
    }

    /** 设置数据 adapter；选中项下标不变 */
    public final void setViewAdapter(WheelTextAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(dataObserver);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /** 添加选中项变化监听 */
    public final void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** 当前选中项的下标 */
    public final int getCurrentItem() {
        return currentItem;
    }

    /** 选中第 index 项；超出范围的下标不处理 */
    public final void a(int index) {
        a(index, false);
    }

    /**
     * 选中第 index 项；超出范围的下标不处理。animated 为 true 时同样直接转到该项。
     */
    public final void a(int index, boolean animated) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        scrollingOffset = 0;
        setCurrentItem(index);
        invalidate();
    }

    /** 换选中项并通知监听 */
    private void setCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // The loop runs over a copy, so a listener may add listeners during its callback
            // without breaking the iteration.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        int maxHeight = 0;
        View cached = null;
        // Every row is built and measured, and the view returned for one row is passed back as
        // cachedView for the next, so measuring normally reuses a single TextView.
        for (int i = 0; i < itemsCount(); i++) {
            View item = adapter.getItem(i, cached, itemsParent);
            if (item != null) {
                item.measure(unspecified, unspecified);
                maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, item.getMeasuredHeight());
                cached = item;
            }
        }
        // Rows measured at 30px on a density-2 screen give max(30, 80) = 80px per row, so the
        // wanted height is 5 * 80 = 400px plus padding.
        itemHeight = Math.max(maxHeight,
                (int) (MIN_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density));
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** 选中项的上边缘 */
    private int centerTop() {
        // Padding is not taken into account; with a height of 400 and itemHeight 80 the selected
        // row spans 160 to 240.
        return (getHeight() - itemHeight) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight <= 0) {
            return;
        }
        int width = getWidth();
        int centerTop = centerTop();
        canvas.drawRect(0, centerTop, width, centerTop + itemHeight, centerPaint);
        // With seven slots half is 3, so slot 3 holds currentItem and slots 0 to 6 hold
        // currentItem - 3 to currentItem + 3.
        int half = itemViews.length / 2;
        for (int slot = 0; slot < itemViews.length; slot++) {
            int index = currentItem + slot - half;
            if (adapter == null || index < 0 || index >= itemsCount()) {
                continue;
            }
            View item = adapter.getItem(index, itemViews[slot], itemsParent);
            if (item == null) {
                continue;
            }
            itemViews[slot] = item;
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            // With centerTop 160, itemHeight 80 and scrollingOffset 20, slot 2, one above the
            // centre, is drawn at 160 - 80 + 20 = 100.
            canvas.translate(0, centerTop + (slot - half) * itemHeight + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0 || itemHeight <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastTouchY = downY;
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    // The first step after crossing touchSlop measures from the press position in
                    // lastTouchY, so the slop distance is not lost.
                    scrollBy((int) (event.getY() - lastTouchY));
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // 停在最近的一项
                    if (scrollingOffset > itemHeight / 2) {
                        // A positive offset means the rows were dragged down, so the row above is
                        // nearer the centre; with itemHeight 80, an offset of 50 selects
                        // currentItem - 1 and an offset of 30 keeps the current row.
                        a(currentItem - 1);
                    } else if (scrollingOffset < -itemHeight / 2) {
                        a(currentItem + 1);
                    }
                } else {
                    // 点中某一项：转到该项
                    int offset = (int) Math.floor((event.getY() - centerTop()) / (float) itemHeight);
                    // With centerTop 160 and itemHeight 80, a tap at y 70 gives floor(-90 / 80) =
                    // -2, two rows up; a tap on the centre row gives 0 and changes nothing, and an
                    // index past either end is rejected by a().
                    a(currentItem + offset);
                }
                scrollingOffset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollingOffset = 0;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /** 拖动 dy 像素：每满一项高度换一个选中项，到两端为止 */
    private void scrollBy(int dy) {
        scrollingOffset += dy;
        // Integer division truncates toward zero, so the remainder keeps its sign: an offset of
        // 170 with itemHeight 80 gives steps 2 and a remainder of 10, which selects two rows
        // earlier, clamped to the ends.
        int steps = scrollingOffset / itemHeight;
        if (steps != 0) {
            scrollingOffset -= steps * itemHeight;
            setCurrentItem(Math.max(0, Math.min(itemsCount() - 1, currentItem - steps)));
        }
        // A downward remainder at the first row, or an upward one at the last row, is discarded,
        // so the wheel can't be dragged past either end.
        if ((currentItem == 0 && scrollingOffset > 0)
                || (currentItem == itemsCount() - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        invalidate();
    }
}
