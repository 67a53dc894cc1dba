package com.quarilia.mit_atrade.trapattern.common.activity;

import android.app.Activity;
import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import apphost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J21: the settings screen opens "about us"; nine taps on the icon set the server address. */
public class AboutUsTest extends AccountTestBase {

    @Test
    public void settingsOpenAboutUsAndSetServer() throws Exception {
        Activity quotes = startMode(AccountType.NFXG);
        Activity set = open(quotes, quotes.findViewById(R.id.ibtnSet));
        click(set.findViewById(R.id.set_item_about_us));
        Activity about = device.waitForNext(set, 5000);
        assertTrue(about instanceof AtySet_AboutUs);
        assertEquals("关于我们", text(about, R.id.txtTitle));

        // One tap short of the trigger count: the assertion after the loop proves no dialog is
        // showing yet.
        for (int i = 0; i < 8; i++) {
            about.findViewById(R.id.set_aboutus_icon).performClick();
        }
        assertNull(Device.showingDialog());
        click(about.findViewById(R.id.set_aboutus_icon));
        assertTrue(texts(about).contains("服务器网络"));
        EditText ip = (EditText) Device.showingDialog().findViewById(R.id.edtServerIP);
        assertEquals("127.0.0.1", ip.getText().toString());
        EditText port = (EditText) Device.showingDialog().findViewById(R.id.edtServerPort);
        assertEquals("18080", port.getText().toString());
        // 测试连接 tries the address typed: nothing listens on 18099.
        port.setText("18099");
        click(Device.showingDialog().findViewById(R.id.btnServerOk));
        device.idle(1000);
        assertEquals("连接失败！", latestToast());
        port.setText("18080");
        click(Device.showingDialog().findViewById(R.id.btnServerOk));
        device.idle(1000);
        // The toast is passed as the failure message so a mismatch shows the real text; only the
        // prefix is compared because the elapsed time after it varies.
        assertTrue(latestToast(), latestToast().startsWith("连接成功！\n耗时"));
        // A third OK, after the successful test, is what stores the address.
        click(Device.showingDialog().findViewById(R.id.btnServerOk));
        assertEquals("Server=http://127.0.0.1:18080", PreferenceStore.getString(about, "ParamList"));
        assertEquals("http://127.0.0.1:18080", ATradeApp.serverUrl);

        // Check: a blank address clears the setting.
        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.set_aboutus_icon).performClick();
        }
        // Lets the dialog appear before it is read.
        device.idle(200);
        ((EditText) Device.showingDialog().findViewById(R.id.edtServerIP)).setText("");
        click(Device.showingDialog().findViewById(R.id.btnServerOk));
        assertEquals("网络参数配置已清空！", latestToast());
        assertEquals("", PreferenceStore.getString(about, "ParamList"));
    }
}
