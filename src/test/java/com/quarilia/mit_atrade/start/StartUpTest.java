/*
 * Tests the start from AtyWelcome against the stub server: the addresses and lists it loads, an
 * unreachable server, a refused registration, and an agreement shown on every start. Each test
 * that changes the shared static server restores it in a finally block so that later tests find it
 * running with its usual settings.
 */
package com.quarilia.mit_atrade.start;

import android.app.Activity;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.testing.AppTestBase;

import org.junit.Test;

import apphost.Device;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1-J5: from the launcher to the home screen, against the replacement server. */
public class StartUpTest extends AppTestBase {

    @Test
    public void startReachesHomeWithServerData() throws Exception {
        // Both fields are cleared so the assertions below prove that the start itself set them,
        // not setUpDevice.
        ATradeApp.serverUrl = null;
        ATradeApp.marketHost = null;
        AtyHome home = startApp();
        assertEquals("http://127.0.0.1:18080", ATradeApp.serverUrl);
        assertEquals("127.0.0.1:18090", ATradeApp.marketHost);
        assertEquals(2, ATradeApp.pictureList.size());
        assertEquals(3, ATradeApp.menuList.size());
        assertTrue(texts(home).contains("资金明细"));
    }

    @Test
    public void noServerReachableSaysSo() throws Exception {
        server.stop();
        try {
            Activity welcome = device.launch(AtyWelcome.class);
            // With no server reachable, the welcome screen opens nothing further and stays to show
            // its message.
            assertNull(device.waitForNext(welcome, 3000));
            assertTrue(texts(welcome).contains("无法连接服务器，请稍后重试"));
        } finally {
            server = StubServer.start();
        }
    }

    @Test
    public void registrationFailureShowsServerMessage() throws Exception {
        // The server's refusal message must appear on the welcome screen as sent. Only REGISTER is
        // reset afterwards.
        server.setSetting("REGISTER", "N");
        server.setSetting("REGISTER_MSG", "系统维护中");
        try {
            Activity welcome = device.launch(AtyWelcome.class);
            assertNull(device.waitForNext(welcome, 4000));
            assertTrue(texts(welcome).contains("系统维护中"));
        } finally {
            server.setSetting("REGISTER", "Y");
        }
    }

    @Test
    public void agreeFlagAShowsTheAgreementEveryStart() throws Exception {
        server.setSetting("AGREEFLAG", "A");
        try {
            // The welcome screen is launched directly because startAppToFirstPage() would tap the
            // dialog's positive button and close the agreement.
            Activity welcome = device.launch(AtyWelcome.class);
            assertNull(device.waitForNext(welcome, 4000));
            assertNotNull(Device.showingDialog());
            assertTrue(texts(welcome).contains("同意"));
        } finally {
            server.setSetting("AGREEFLAG", "B");
        }
    }
}
