/*
 * Result listener that ignores the status and shows the given message in a dialog on the
 * fragment's host activity.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class DialogErrorCallback implements ResponseHandler.ResultListener {
  final ZhaipaiFragment fragment;

  DialogErrorCallback(final ZhaipaiFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onResult(int status, String message) {
    fragment.showDialog(fragment.getActivity(), message);
  }
}
