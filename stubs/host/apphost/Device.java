// Part of the host (stands in for a device): grants the app's permissions, starts activities,
// runs the main looper while the app's background work finishes, follows the activities the app
// starts, and reports each screen (texts and a screenshot).
package apphost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    private final File screenDir;
    private int screenCount;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final ServiceController<BackGoService> service;
    /** The quote service is created once the app has chosen its quote host (as startService does on a device). */
    private boolean serviceCreated;

    public Device(File screenDir) {
        this.screenDir = screenDir;
        screenDir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        // The quote service runs for real: bindService hands out its binder, as the system would.
        Intent serviceIntent = new Intent(app, BackGoService.class);
        service = Robolectric.buildService(BackGoService.class, serviceIntent);
        createServiceWhenHostKnown();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGoService.class),
                service.get().onBind(serviceIntent));
    }

    /** Ends the activities started and the quote service. */
    public void close() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        if (serviceCreated) {
            service.destroy();
        }
    }

    /** BackGoService connects in onCreate, so it is created only after AtyWelcome has set marketHost. */
    private void createServiceWhenHostKnown() {
        if (!serviceCreated && ATradeApp.marketHost != null) {
            service.create();
            serviceCreated = true;
        }
    }

    public <T extends Activity> T launch(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type), type);
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle(300);
        return controller.get();
    }

    /**
     * Runs the main looper for about the given time, its clock moving with real time, letting
     * background threads post their results and delayed messages come due.
     */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            createServiceWhenHostKnown();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the given screen starts another activity, and starts that one. */
    @SuppressWarnings("unchecked")
    public Activity waitForNext(Activity current, long timeoutMillis) throws ClassNotFoundException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle(100);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                return start(next, type);
            }
        }
        return null;
    }

    /** The dialog on top, if one is showing. */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints the activity, its visible texts (and those of a showing dialog), and saves a screenshot. */
    public void print(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== screen " + activity.getClass().getSimpleName() + ": " + texts);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("   dialog: " + dialogTexts);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screenDir, String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file.getPath());
    }

    /** Visible texts of the view tree, in drawing order. */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
