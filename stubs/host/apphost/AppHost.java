// Host for running the app (stands in for a device): starts the replacement server, launches
// AtyWelcome under Robolectric, lets the looper run, follows the activities the app starts, and
// prints each screen it reaches (activity and visible texts) with a screenshot in target/screens.
// Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dapphost.mode=JQ]
package apphost;

import android.app.Activity;
import android.app.Dialog;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("apphost.log")) {
            ShadowLog.stream = System.out;
        }
        StubServer server = StubServer.start();
        try {
            ATradeApp.accountType = AccountType.valueOf(System.getProperty("apphost.mode", "JQ"));
            Device device = new Device(new File("target/screens"));
            Activity screen = device.launch(AtyWelcome.class);
            // Follow the screens the app opens by itself until it settles; a dialog waiting for
            // the user is answered with its positive button, as a user going along would.
            while (screen != null) {
                device.print(screen);
                Activity next = device.waitForNext(screen, 15000);
                Dialog dialog = Device.showingDialog();
                if (next == null && dialog != null && dialog.findViewById(R.id.dialog_positive) != null) {
                    dialog.findViewById(R.id.dialog_positive).performClick();
                    next = device.waitForNext(screen, 15000);
                }
                screen = next;
            }
        } finally {
            server.stop();
        }
    }
}
