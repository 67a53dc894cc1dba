/*
 * Maps pull gestures to page loads on the owner: pulling down resets the page counter and loads
 * page 1, pulling up advances the counter and loads the next page.
 */
package com.quarilia.mit_atrade.news;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class AnnounceRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final AtyAnnounce owner;

    AnnounceRefreshListener(final AtyAnnounce owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onPullDownToRefresh() {
        // Resetting to 0 first makes the pre-increment request page 1, which the load task treats
        // as a fresh list.
        owner.page = 0;
        owner.loadPage(++owner.page);
    }

    @Override
    public final void onPullUpToRefresh() {
        owner.loadPage(++owner.page);
    }
}
