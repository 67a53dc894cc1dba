/*
 * Handles clicks on the popup's first row by dismissing the owning bar's popupWindow, but only
 * when it exists and is showing.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
    {
        private final BottomMenuBar owner;

        DismissClickListener(BottomMenuBar owner)
        {
            this.owner = owner;
        }

        public final void onClick(View v)
        {
            if ((this.owner.popupWindow != null) && (this.owner.popupWindow.isShowing())) {
                this.owner.popupWindow.dismiss();
            }
        }
    }
