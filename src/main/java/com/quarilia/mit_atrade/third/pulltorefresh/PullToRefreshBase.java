/*
 * The container intercepts a vertical drag only when the wrapped view is already at its top (or
 * bottom) and the mode allows that end, then grows the matching bar by half the finger's travel.
 * Reaching refreshHeight switches the state to release-to-refresh; an up in that state pins the
 * bar at refreshHeight and calls the listener, while any other ending collapses the bars. While
 * refreshing, every touch goes to the wrapped view until onRefreshComplete resets. Subclasses
 * supply the view, the two edge tests and the placement of the bars.
 */
package com.quarilia.mit_atrade.third.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sxjl.xsjy.fts.R;

/**
 * 下拉刷新控件基类：包住一个可刷新视图 T。在 T 顶部下拉（或底部上拉）超过提示栏高度后松手，
 * 进入刷新状态并回调刷新监听的 onPullDownToRefresh()（或 onPullUpToRefresh()），调用方取完数据后调 onRefreshComplete() 收起提示栏。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 刷新方式：不可拉动、只可下拉、只可上拉、上下都可拉 */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        /** 是否允许在列表顶部下拉 */
        final boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /** 是否允许在列表底部上拉 */
        final boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新监听：onPullDownToRefresh() 下拉刷新，onPullUpToRefresh() 上拉加载。
     *
     * @param <V> 可刷新的视图类型（如 ListView）
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    /** 拉动阻尼：提示栏只随手指移动一半的距离 */
    private static final float FRICTION = 2.0f;

    /**
     * STATE_RELEASE_TO_REFRESH means the bar is at or past refreshHeight; only STATE_REFRESHING
     * blocks new pulls.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /** 顶部提示栏（下拉刷新） */
    final TextView headerLoadingView;
    /** 底部提示栏（上拉加载） */
    final TextView footerLoadingView;

    private final T refreshableView;
    private final int touchSlop;
    /** 刷新中提示栏的高度，也是松手即刷新的拉动距离 */
    private final int refreshHeight;

    /**
     * Starts with top pull only; setMode can change this at any time.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    private int state = STATE_RESET;
    /**
     * Which bar the current or last pull uses; it is set when a drag is recognised and read until
     * the next reset.
     */
    private boolean pullingFromStart;
    private boolean beingDragged;
    /**
     * Y of the down; the pull distance is measured from here, so the slop travel is included in
     * the bar height.
     */
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 48 dp in pixels; e.g. a density of 2.0 gives 96 px.
        refreshHeight = (int) (48 * getResources().getDisplayMetrics().density);
        headerLoadingView = createLoadingView(context, R.string.ptr_pull_down);
        footerLoadingView = createLoadingView(context, R.string.ptr_pull_up);
        // Runs inside this constructor, before the subclass's own field initialisers, so fields
        // the subclass declares are still unset when it is called.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 建可刷新视图；子类在这里把 headerLoadingView / footerLoadingView 放到它的两端 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新视图已在最顶端，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新视图已在最底端，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    /** 底部提示栏拉高（或进入刷新）后调用，子类可在这里让它保持可见 */
    protected void onFooterResized() {
    }

    private static TextView createLoadingView(Context context, int textRes) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setText(textRes);
        return view;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }

    public final boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** 刷新结束：收起提示栏，可以再次拉动 */
    public final void onRefreshComplete() {
        // Also cuts short a pull in progress; once idle, a call does nothing.
        if (state != STATE_RESET) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 刷新中、不可拉动或没有刷新监听时，触摸都交给列表
        if (state == STATE_REFRESHING || refreshListener == null
                || (!mode.allowsStart() && !mode.allowsEnd())) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every down re-reads the start point and clears the drag flag; whether to pull is
                // decided on later moves.
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float dy = event.getY() - initialY;
                    // A downward move past the slop starts a top pull if the view is at its top;
                    // the bottom pull mirrors this with a negative distance.
                    if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                        beingDragged = true;
                        pullingFromStart = true;
                    } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                        beingDragged = true;
                        pullingFromStart = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the wrapped view; later moves arrive
        // in onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches this layout did not claim are not consumed, so they go back to its parent.
        if (!beingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // Half the finger's travel, with the sign flipped for the bottom bar; e.g. 150 px
                // down gives a 75 px bar.
                int distance = Math.round((pullingFromStart ? dy : -dy) / FRICTION);
                // Moving back past the start keeps the bar closed instead of giving it a negative
                // height.
                pullTo(Math.max(0, distance));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // 拉够了距离再松手才刷新，否则收回
                if (event.getActionMasked() == MotionEvent.ACTION_UP && state == STATE_RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else {
                    reset();
                }
                break;
            default:
                break;
        }
        // Every event of a claimed drag is consumed, including actions not listed above.
        return true;
    }

    private void pullTo(int distance) {
        TextView loadingView = pullingFromStart ? headerLoadingView : footerLoadingView;
        setLoadingHeight(loadingView, distance);
        // E.g. with refreshHeight 96, a bar of 96 px or more arms the refresh, and pulling back
        // under 96 disarms it.
        if (distance >= refreshHeight) {
            state = STATE_RELEASE_TO_REFRESH;
            loadingView.setText(R.string.ptr_release);
        } else {
            state = STATE_PULLING;
            loadingView.setText(pullingFromStart ? R.string.ptr_pull_down : R.string.ptr_pull_up);
        }
    }

    private void startRefreshing() {
        state = STATE_REFRESHING;
        TextView loadingView = pullingFromStart ? headerLoadingView : footerLoadingView;
        // Snaps the bar to refreshHeight, whatever distance the finger reached.
        setLoadingHeight(loadingView, refreshHeight);
        loadingView.setText(R.string.ptr_refreshing);
        if (refreshListener != null) {
            if (pullingFromStart) {
                refreshListener.onPullDownToRefresh();
            } else {
                refreshListener.onPullUpToRefresh();
            }
        }
    }

    private void reset() {
        state = STATE_RESET;
        // Both bars close, whichever one was pulled.
        setLoadingHeight(headerLoadingView, 0);
        setLoadingHeight(footerLoadingView, 0);
        headerLoadingView.setText(R.string.ptr_pull_down);
        footerLoadingView.setText(R.string.ptr_pull_up);
    }

    private void setLoadingHeight(TextView loadingView, int height) {
        // Needs layout params, so the bar must already sit in a parent before any pull or reset.
        ViewGroup.LayoutParams params = loadingView.getLayoutParams();
        // A list measures a child of height 0 at its natural size, so a closed bar is 1 px and hidden.
        params.height = Math.max(height, 1);
        loadingView.setLayoutParams(params);
        // INVISIBLE keeps the 1 px slot while hiding the text.
        loadingView.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
        // Only the bottom bar gets the hook, and only when it opens; closing it does not call the
        // hook.
        if (loadingView == footerLoadingView && height > 0) {
            onFooterResized();
        }
    }
}
