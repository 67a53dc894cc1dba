package com.quarilia.mit_atrade.news;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshTypes;

final class AnnounceRefreshListener implements PullToRefreshTypes.OnRefreshListener {
    final AtyAnnounce owner;

    AnnounceRefreshListener(final AtyAnnounce owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onPullDownToRefresh() {
        owner.page = 0;
        owner.loadPage(++owner.page);
    }

    @Override
    public final void onPullUpToRefresh() {
        owner.loadPage(++owner.page);
    }
}
