// Stand-in for a Bugtags SDK internal (com.bugtags.library.obfuscated.e), written here from the
// callers (com.bugtags.library.BugtagsActivity), not the real SDK: an entry of obfuscated.a's
// fragment push stack.
package com.bugtags.library.obfuscated;

import android.os.Bundle;

public class e {
    public final Class<?> fragmentClass;
    public final Bundle args;
    public final int requestCode;

    e(Class<?> fragmentClass, Bundle args, int requestCode) {
        this.fragmentClass = fragmentClass;
        this.args = args;
        this.requestCode = requestCode;
    }
}
