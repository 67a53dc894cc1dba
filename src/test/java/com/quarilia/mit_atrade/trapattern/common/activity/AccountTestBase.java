package com.quarilia.mit_atrade.trapattern.common.activity;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quarilia.mit_atrade.testing.AppTestBase;
import com.sxjl.xsjy.fts.R;

import org.robolectric.RuntimeEnvironment;

import apphost.Device;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the settings and account-opening screens shared by this area's tests: list choices. */
abstract class AccountTestBase extends AppTestBase {

    /** Picks an item of the single-choice dialog on top. */
    protected void choose(int which) {
        ListView list = ((AlertDialog) Device.showingDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        device.idle(200);
    }

    /** Picks a row of the list popup on top (the account-opening screen's selections). */
    protected void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lview_problem_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        device.idle(200);
    }
}
