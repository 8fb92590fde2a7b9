/*
 * Robolectric tests of BugtagsActivity: each test starts it with an int "type" extra and checks
 * which fragment class it puts into R.id.btg_container, and for type 100 that a back press
 * finishes it.
 */
package com.bugtags.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bugtags.library.obfuscated.x;
import com.bugtags.library.obfuscated.y;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BugtagsActivityTest {

    /**
     * Builds the activity through create, start and resume with the given type, then runs the
     * paused main looper so that posted work, such as a fragment commit, is done before any check.
     */
    private BugtagsActivity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BugtagsActivity.class).putExtra("type", type);
        BugtagsActivity activity = Robolectric.buildActivity(BugtagsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void type100ShowsReportScreenAndFinishesWhenStackEmpties() {
        BugtagsActivity activity = start(100);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.btg_container) instanceof y);
        assertFalse(activity.isFinishing());
        // The activity is not finishing before this call and is finishing after it, so this single
        // back press is what ends it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void type300ShowsSecondScreen() {
        BugtagsActivity activity = start(300);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.btg_container) instanceof x);
    }
}
