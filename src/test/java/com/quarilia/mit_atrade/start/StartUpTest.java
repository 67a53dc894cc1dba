package com.quarilia.mit_atrade.start;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.testing.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J1-J5: from the launcher to the home screen, against the replacement server. */
public class StartUpTest extends AppTestBase {

    @Test
    public void startReachesHomeWithServerData() throws Exception {
        AtyHome home = startApp();
        assertEquals("http://127.0.0.1:18080", ATradeApp.serverUrl);
        assertEquals(2, ATradeApp.pictureList.size());
        assertEquals(3, ATradeApp.menuList.size());
        assertFalse(home.isFinishing());
    }
}
