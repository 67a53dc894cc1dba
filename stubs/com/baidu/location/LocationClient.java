// Stand-in for the Baidu location SDK class com.baidu.location.LocationClient (used by
// AtyBindMobile through ATradeApp.locationClient). The device's location service is not rebuilt:
// start() begins no lookup and no location is delivered (the app's code does not wait for one).
package com.baidu.location;

import android.content.Context;

/**
 * Stand-in: a location client that keeps its options and its started state, and reports nothing.
 */
public final class LocationClient {

    private LocationClientOption option;
    private boolean started;

    /** The context is taken as the SDK takes it; this stand-in does not need it. */
    public LocationClient(Context context) {
    }

    /** Options for the next start. */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
