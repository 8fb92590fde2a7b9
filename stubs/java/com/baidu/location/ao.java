// Stand-in for a Baidu location SDK internal (com.baidu.location.ao), written here from its caller
// (the first commit's com.baidu.location.ap), not the real SDK. There is no location service: it
// owns the ap handler that routes messages to it, keeps the last location it is handed and the
// query suffix ("&og=1"/"&og=2") that came with it, and passes strings on to its listener Y.
package com.baidu.location;

import android.location.Location;

class ao {
    /** Receiver of what-2 strings. */
    interface a {
        void a(String s);
    }

    a Y;
    final ap handler = new ap(this);
    Location lastLocation;
    String lastSuffix;

    void b(Location location) {
        lastLocation = location;
    }

    private void a(String suffix, Location location) {
        lastSuffix = suffix;
        lastLocation = location;
    }

    static void access$3900(ao owner, String suffix, Location location) {
        owner.a(suffix, location);
    }
}
