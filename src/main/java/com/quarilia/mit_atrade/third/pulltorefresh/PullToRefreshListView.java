/*
 * Adapts a ListView to the pull-to-refresh base by implementing the hooks it uses:
 * createRefreshableView builds the inner list, isReadyForPullStart and isReadyForPullEnd say
 * whether a drag at either edge may start pulling, and onFooterResized keeps the growing footer in
 * view. The base class supplies the header and footer loading views, and they are placed inside
 * the list as non-selectable rows, so the adapter's rows sit between them.
 */
package com.quarilia.mit_atrade.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。提示栏是内部 ListView 的头视图和尾视图，所以列表里第一条数据的
 * position 是 1（点击监听里用 position - 1 取数据）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        // 布局里写给本控件的列表属性（分割线等）也用在内部 ListView 上
        ListView listView = new ListView(context, attrs);
        // The standard framework id lets lookups for android.R.id.list find this inner list.
        listView.setId(android.R.id.list);
        // A height of 1 pixel keeps the loading rows in the list but practically invisible;
        // INVISIBLE still reserves that pixel.
        headerLoadingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        footerLoadingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        headerLoadingView.setVisibility(View.INVISIBLE);
        footerLoadingView.setVisibility(View.INVISIBLE);
        // Passing false for isSelectable keeps the header and footer rows from being clicked or
        // selected, and because they are added to a fresh list they take the first and last
        // positions.
        listView.addHeaderView(headerLoadingView, null, false);
        listView.addFooterView(footerLoadingView, null, false);
        return listView;
    }

    @Override
    protected final boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // An empty list has nothing to scroll, so a pull may start at once.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // Ready only when position 0, the header, is shown and its top has not moved above the top
        // padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected final boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int childCount = listView.getChildCount();
        if (childCount == 0) {
            return true;
        }
        View lastChild = listView.getChildAt(childCount - 1);
        // getCount includes the header and footer, so count - 1 is the footer row; ready when it
        // is shown and its bottom lies within the bottom padding.
        return listView.getLastVisiblePosition() >= listView.getCount() - 1
                && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    protected final void onFooterResized() {
        // 上拉时尾部提示栏变高，列表跟着滚到底，让它一直露出来
        ListView listView = getRefreshableView();
        listView.setSelection(listView.getCount() - 1);
    }

    public final void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
