// Stand-in for the device helper com.device.notch.util.NotchUtil (called by BottomMenuBar).
// The device detection is not rebuilt: it reports a screen without a notch.
package com.device.notch.util;

/**
 * Stand-in: tells whether the screen has a notch; always no.
 */
public final class NotchUtil {

    private NotchUtil() {
    }

    public static boolean hasNotch() {
        return false;
    }
}
