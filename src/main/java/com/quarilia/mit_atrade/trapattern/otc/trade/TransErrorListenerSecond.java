/*
 * Result listener for an OtcTradeFragment request that shows the returned message in a dialog over
 * the fragment's activity.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class TransErrorListenerSecond implements ResponseHandler.ResultListener {
    final OtcTradeFragment fragment;

    TransErrorListenerSecond(OtcTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int requestCode, String message) {
        this.fragment.showDialog(this.fragment.getActivity(), message);
    }
}
