/*
 * Click handler set on each banner image. Its onClick body is empty, so a tap does nothing
 * further.
 */
package com.quarilia.mit_atrade.commons.base.adapter;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    final BannerAdapter adapter;

    BannerClickListener(BannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
    }
}
