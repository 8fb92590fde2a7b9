// Stand-in for a Bugtags SDK internal (com.bugtags.library.obfuscated.g), written here from the
// callers (com.bugtags.library.BugtagsActivity), not the real SDK: the location tracker. There is no
// location service here; h() (restart tracking, on a location permission grant) counts the restarts.
package com.bugtags.library.obfuscated;

public class g {
    private static final g INSTANCE = new g();
    int restarts;

    public static g d() {
        return INSTANCE;
    }

    public void h() {
        restarts++;
    }
}
