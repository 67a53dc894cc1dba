// Stand-in for the status-bar tint library class com.statusbar.tint.TintHelper (called by
// AtyAnnounceDetails). It colours the system bars through the Window where the API has it (21+).
package com.statusbar.tint;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/**
 * Stand-in: tints the enabled system bars (status bar, navigation bar) of an activity with a
 * translucent black once {@link #applyTint()} is called.
 */
public final class TintHelper {

    /** The tint colour: black at 60 % opacity. */
    private static final int DEFAULT_TINT_COLOR = 0x99000000;

    private final Activity activity;
    private boolean statusBarTint;
    private boolean navigationBarTint;

    public TintHelper(Activity activity) {
        this.activity = activity;
    }

    public void enableStatusBarTint() {
        statusBarTint = true;
    }

    public void enableNavigationBarTint() {
        navigationBarTint = true;
    }

    /** Sets the tint on the enabled bars. Before API 21 the Window has no bar colours: nothing changes. */
    public void applyTint() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        if (statusBarTint) {
            window.setStatusBarColor(DEFAULT_TINT_COLOR);
        }
        if (navigationBarTint) {
            window.setNavigationBarColor(DEFAULT_TINT_COLOR);
        }
    }
}
