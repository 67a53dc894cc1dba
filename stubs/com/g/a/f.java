// Stand-in for the obfuscated runtime-permission library (com.g.a, an Rx-style permission
// requester), kept under the package and names its callers use. It asks through the support
// library (ContextCompat / Fragment.requestPermissions) and hands one combined result on.
package com.g.a;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: requests runtime permissions for an activity. {@code new f(activity).a(permissions).a(consumer)}
 * hands the consumer one {@link a_2}: at once when every permission is already granted, otherwise
 * after the user has answered the system dialog.
 */
public final class f {

    private static final String FRAGMENT_TAG = "com.g.a.PermissionFragment";

    private final FragmentActivity activity;

    public f(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Prepares a request for the given permissions; nothing is asked until a consumer is given. */
    public Request a(String[] permissions) {
        return new Request(permissions);
    }

    /** One pending permission request. */
    public final class Request {

        private final String[] permissions;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        /** Asks for the permissions not yet granted and hands the combined result to consumer. */
        public void a(a.a.c.f consumer) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                PermissionFragment.deliver(consumer, new a_2(true, false));
                return;
            }
            permissionFragment().request(missing.toArray(new String[0]), consumer);
        }
    }

    /** The headless fragment that receives the result, added to the activity once. */
    private PermissionFragment permissionFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }
}
