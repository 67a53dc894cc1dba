/*
 * Turns pull gestures into announcement loads. Both directions increment home.pageNumber before
 * loading, and pull-down calls resetAnnouncements first. For example, with pageNumber at 3, a
 * pull-up loads page 4.
 */
package com.quarilia.mit_atrade;

/** 刷新监听实现 */
final class HomeRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2
{
    final AtyHome home;

    HomeRefreshListener(AtyHome home)
    {
        this.home = home;
    }

    @Override
    public final void onPullDownToRefresh()
    {
        this.home.resetAnnouncements();
        this.home.loadAnnouncements(++this.home.pageNumber);
    }

    @Override
    public final void onPullUpToRefresh()
    {
        this.home.loadAnnouncements(++this.home.pageNumber);
    }
}
