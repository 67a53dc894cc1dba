package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class AboutUsHandler extends Handler {

    /**
     * Holds the about-us activity so each message can be passed to its static handleServerCheckMessage.
     */
    final AtySet_AboutUs aboutUsActivity;

    AboutUsHandler(AtySet_AboutUs atySetAboutUs) {
        aboutUsActivity = atySetAboutUs;
    }

    @Override
    public void handleMessage(Message msg) {
        AtySet_AboutUs.handleServerCheckMessage(aboutUsActivity, msg);
    }

}
