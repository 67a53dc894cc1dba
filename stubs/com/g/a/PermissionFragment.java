// Stand-in part of the obfuscated runtime-permission library (com.g.a): the headless fragment
// through which com.g.a.f asks for permissions and gets the answer without owning the activity.
package com.g.a;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * Stand-in: headless support fragment that calls requestPermissions and turns
 * onRequestPermissionsResult into one combined {@link a_2} for the waiting consumer.
 */
public final class PermissionFragment extends Fragment {

    /** Consumers waiting for an answer, by request code. */
    private final SparseArray<a.a.c.f> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public PermissionFragment() {
        // Kept over configuration changes so that a pending consumer still gets its answer.
        setRetainInstance(true);
    }

    void request(String[] permissions, a.a.c.f consumer) {
        int requestCode = nextRequestCode++;
        pending.put(requestCode, consumer);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a.a.c.f consumer = pending.get(requestCode);
        pending.remove(requestCode);
        // An interrupted request comes back with no permissions: there is no answer to hand on.
        if (consumer == null || permissions.length == 0) {
            return;
        }
        boolean granted = true;
        boolean showRationale = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    showRationale = true;
                }
            }
        }
        deliver(consumer, new a_2(granted, showRationale));
    }

    /** Hands the result on; an exception from the consumer is not swallowed. */
    static void deliver(a.a.c.f consumer, a_2 result) {
        try {
            consumer.a(result);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
