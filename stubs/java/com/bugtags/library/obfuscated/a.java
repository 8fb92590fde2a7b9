// Stand-in for a Bugtags SDK internal (com.bugtags.library.obfuscated.a), written here from the
// callers (com.bugtags.library.BugtagsActivity), not the real SDK: an Activity holding a stack of
// fragments in R.id.btg_container. pushFragmentToPushStack shows a fragment on top (with an open
// transition when animated); BACK pops the top one, and onStackEmpty(entry) is called when the last
// one is popped.
package com.bugtags.library.obfuscated;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.bugtags.library.R;

import java.util.ArrayList;

public class a extends Activity {
    private final ArrayList<e> stack = new ArrayList<e>();

    public void pushFragmentToPushStack(Class<?> fragmentClass, Bundle args, boolean animated, int requestCode) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (animated) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.replace(R.id.btg_container, fragment);
        if (!stack.isEmpty()) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        stack.add(new e(fragmentClass, args, requestCode));
    }

    @Override
    public void onBackPressed() {
        if (stack.isEmpty()) {
            super.onBackPressed();
            return;
        }
        e top = stack.remove(stack.size() - 1);
        if (stack.isEmpty()) {
            onStackEmpty(top);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /** Called when the last entry has been popped; subclasses decide what follows. */
    public void onStackEmpty(e entry) {
    }
}
