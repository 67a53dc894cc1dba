package com.quarilia.mit_atrade.commons.widget.bottommenu;

import android.app.Activity;
import android.view.View;

/**
 * Second entry of the popup shown when the current screen's tab is tapped again
 * (R.array.query_menu_labels, "刷新"): closes the popup and rebuilds the current screen, so it
 * loads its data anew.
 */
final class Option2ClickListener implements View.OnClickListener
    {
        private final BottomMenuBar owner;

        Option2ClickListener(BottomMenuBar owner)
        {
            this.owner = owner;
        }

        public final void onClick(View v)
        {
            if ((this.owner.popupWindow != null) && (this.owner.popupWindow.isShowing())) {
                this.owner.popupWindow.dismiss();
            }
            ((Activity) this.owner.getContext()).recreate();
        }
    }
