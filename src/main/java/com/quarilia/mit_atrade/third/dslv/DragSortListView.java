/*
 * Touch handling is one state machine, handleTouch, fed from both onInterceptTouchEvent and
 * onTouchEvent. A down on a row's right-end square starts a drag at once: the row is copied into a
 * bitmap that dispatchDraw paints over the list, move events track the finger and report position
 * changes, and an up reports the drop. A mostly horizontal move on any other data row becomes a
 * swipe that slides the row and, if released past half the width, asks the remove listener to
 * delete it. The list itself never reorders or removes data.
 */
package com.quarilia.mit_atrade.third.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可拖动排序、可横滑删除的 ListView。
 * <ul>
 * <li>按住一行右端的拖动区（与行高等宽的方块）上下拖动：拖过新位置时报给拖动监听 {@link DragListener}，
 * 松手时把起止位置报给放下监听 {@link DropListener}，由监听者在 adapter 里移动数据。</li>
 * <li>把一行横向滑出一半以上宽度，或调用 {@link #removeItem(int)}：报给删除监听 {@link RemoveListener}，由监听者删去数据。</li>
 * </ul>
 * 报出的位置都是 adapter 里的下标（不算头视图）。
 */
public class DragSortListView extends ListView {

    /** 拖动监听：拖动中的行从 from 移到 to 时调用 */
    public interface DragListener {
        void drag(int from, int to);
    }

    /** 放下监听：松手时调用，from 为原位置，to 为放下后的位置 */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** 删除监听：要删除 which 行时调用 */
    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * touchMode goes back to TOUCH_NONE only on up or cancel, so it holds across every event of
     * one gesture.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_SWIPE = 2;

    private DragListener dragListener;
    private DropListener dropListener;
    private RemoveListener removeListener;

    /**
     * Minimum horizontal travel, in pixels, before a move can turn into a swipe.
     */
    private final int touchSlop;
    private final Paint floatPaint = new Paint();

    private int touchMode = TOUCH_NONE;
    private int downX;
    private int downY;
    /** 按下的行及其 adapter 下标 */
    private View touchedRow;
    /**
     * Stays INVALID_POSITION when the down missed a data row; touchedRow is then null, which keeps
     * later moves from starting a swipe.
     */
    private int touchedPos = INVALID_POSITION;

    /** 拖动中：原位置、当前位置、浮动的行图像及其上边缘 */
    private int srcPos;
    private int dragPos;
    private Bitmap floatBitmap;
    private int floatTop;
    /**
     * Distance from the row's top to the finger when the drag starts, kept so the floating copy
     * does not jump to put its top under the finger.
     */
    private int grabOffsetY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Alpha 200 of 255 makes the dragged copy slightly see-through over the rows beneath it.
        floatPaint.setAlpha(200);
    }

    /** 设置拖动监听 */
    public final void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    /** 设置放下监听 */
    public final void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /** 设置删除监听 */
    public final void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    /** 删除 which 行：交给删除监听去删 */
    public final void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the gesture away from the child row; later events then arrive
        // through onTouchEvent, which runs the same handler.
        if (handleTouch(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handleTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** 处理拖动和横滑；返回 true 表示事件已被拖动或横滑用掉 */
    private boolean handleTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchMode != TOUCH_NONE) {
                    // 同一次按下先经过 onInterceptTouchEvent 再到 onTouchEvent
                    return true;
                }
                downX = x;
                downY = y;
                touchedRow = null;
                touchedPos = INVALID_POSITION;
                int listPos = pointToPosition(x, y);
                // Header rows come first, so subtracting their count gives the adapter index; e.g.
                // list position 3 with 2 headers is data row 1.
                int dataPos = listPos - getHeaderViewsCount();
                // The list adapter's count includes headers and footers, so the data range
                // excludes them; e.g. 2 headers, 10 rows and 1 footer give a count of 13 and valid
                // rows 0..9.
                if (listPos == INVALID_POSITION || getAdapter() == null || dataPos < 0
                        || dataPos >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                    return false;
                }
                // Child views are indexed from the first visible position, not from the top of the
                // list.
                touchedRow = getChildAt(listPos - getFirstVisiblePosition());
                touchedPos = dataPos;
                // The handle is the square at the row's right end, as wide as the row is high;
                // e.g. a row 1080 px wide and 120 px high can be dragged from x 960 onward.
                if (touchedRow != null && x >= touchedRow.getRight() - touchedRow.getHeight()) {
                    startDrag(y);
                    return true;
                }
                // A down anywhere else is left to the list, so taps, long presses and scrolling
                // still work until a swipe is recognised.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DRAG) {
                    dragTo(y);
                    return true;
                }
                if (touchMode == TOUCH_NONE && touchedRow != null) {
                    int dx = x - downX;
                    int dy = y - downY;
                    // A swipe needs horizontal travel past the slop and more than twice the
                    // vertical travel; e.g. with slop 16, dx 40 and dy 15 qualifies, but dx 40 and
                    // dy 25 does not.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                        touchMode = TOUCH_SWIPE;
                        // The list has already seen the down, so it is told to cancel; otherwise
                        // it would still treat the gesture as a press or a scroll.
                        cancelListTouch(event);
                    }
                }
                if (touchMode == TOUCH_SWIPE) {
                    // The row follows the finger sideways; translation moves only the drawing, not
                    // the row's place in the layout.
                    touchedRow.setTranslationX(x - downX);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (touchMode == TOUCH_DRAG) {
                    // Only an up counts as a drop; a cancel just removes the floating copy.
                    stopDrag(up);
                    touchMode = TOUCH_NONE;
                    return true;
                }
                if (touchMode == TOUCH_SWIPE) {
                    // The row is put back before the remove call, so a view the list reuses is not
                    // left shifted.
                    touchedRow.setTranslationX(0);
                    touchMode = TOUCH_NONE;
                    // 滑出一半以上宽度才删除
                    if (up && Math.abs(x - downX) > getWidth() / 2) {
                        // E.g. on a 1080 px wide list, the finger must end more than 540 px from
                        // where it went down, in either direction.
                        removeItem(touchedPos);
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as a second finger, are swallowed while a drag or swipe is
                // under way and passed on otherwise.
                return touchMode != TOUCH_NONE;
        }
    }

    /** 让 ListView 自己放弃这次按下（不再当作点击、长按或滚动） */
    private void cancelListTouch(MotionEvent event) {
        // A copy is altered rather than the real event, which still travels on; recycle returns
        // the copy to the pool.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Calling super skips this class's override, so the cancel does not re-enter handleTouch.
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void startDrag(int y) {
        touchMode = TOUCH_DRAG;
        srcPos = touchedPos;
        dragPos = touchedPos;
        // Bitmap.createBitmap rejects zero sizes, hence the 1 px floor for a row that has not been
        // laid out yet.
        floatBitmap = Bitmap.createBitmap(Math.max(1, touchedRow.getWidth()),
                Math.max(1, touchedRow.getHeight()), Bitmap.Config.ARGB_8888);
        // A snapshot of the row as it looks now; the real row stays in place in the list.
        touchedRow.draw(new Canvas(floatBitmap));
        grabOffsetY = y - touchedRow.getTop();
        floatTop = touchedRow.getTop();
        invalidate();
    }

    private void dragTo(int y) {
        floatTop = y - grabOffsetY;
        // Probes the list's horizontal middle, so the finger's x does not matter; a point between
        // rows or past the end gives INVALID_POSITION, and then only the copy moves.
        int listPos = pointToPosition(getWidth() / 2, y);
        if (listPos != INVALID_POSITION) {
            int lastData = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1;
            // Clamps to the data rows, so hovering over a header gives 0 and hovering over a
            // footer gives the last row.
            int target = Math.max(0, Math.min(lastData, listPos - getHeaderViewsCount()));
            if (target != dragPos) {
                if (dragListener != null) {
                    // Each step is reported from the last reported position, and a fast move can
                    // skip rows; e.g. drag(2, 5) can arrive in one call.
                    dragListener.drag(dragPos, target);
                }
                dragPos = target;
            }
        }
        // 拖到上下边缘附近时滚动列表
        int edge = getHeight() / 6;
        // E.g. a list 1200 px high has 200 px edge zones and scrolls 50 px per move event inside
        // them.
        if (y < edge) {
            smoothScrollBy(-edge / 4, 0);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge / 4, 0);
        }
        invalidate();
    }

    private void stopDrag(boolean drop) {
        // Clearing the bitmap is what hides the floating copy on the next draw.
        floatBitmap = null;
        invalidate();
        // The drop listener hears only of an up whose final position differs from the start;
        // dragging back to the origin reports nothing.
        if (drop && dropListener != null && dragPos != srcPos) {
            dropListener.drop(srcPos, dragPos);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            // Painted after the children so the copy lies on top, at the left edge and at the
            // finger's height minus the grab offset.
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }
}
