/*
 * Listener that buildMenu attaches to each tab view; a click passes its fixed position to
 * BottomMenuBar.clickTab, which selects that tab.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu;

import android.view.View;

final class MenuClickListener implements View.OnClickListener
    {
        private final BottomMenuBar owner;
        private final String label;
        private final int position;


        MenuClickListener(BottomMenuBar owner, String label, int position)
        {
            this.owner = owner;
            this.label = label;
            this.position = position;
        }

        public final void onClick(View v)
        {
            // 选择底部按钮
            BottomMenuBar.clickTab(this.owner, this.position);
        }
    }
