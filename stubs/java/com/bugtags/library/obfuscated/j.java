// Stand-in for a Bugtags SDK internal (com.bugtags.library.obfuscated.j), written here from the
// callers (com.bugtags.library.BugtagsActivity), not the real SDK: process-wide settings.
// K()/d(boolean): whether the permissions have been asked for; isTrackingLocation(): location
// tracking is off (nothing turns it on); B(): READ_PHONE_STATE was granted, so the phone state may be read.
package com.bugtags.library.obfuscated;

public class j {
    private static boolean permissionsAsked;
    private static boolean trackingLocation;
    static boolean phoneStateGranted;

    public static boolean K() {
        return permissionsAsked;
    }

    public static void d(boolean asked) {
        permissionsAsked = asked;
    }

    public static boolean isTrackingLocation() {
        return trackingLocation;
    }

    public static void B() {
        phoneStateGranted = true;
    }
}
