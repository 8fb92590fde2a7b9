/*
 * Robolectric test of WebViewController's fragment stack: it loads a URL into the first web view
 * inside a given container, pushes a second web view for another URL, and pops back to the first
 * fragment.
 */
package com.galvovo.sdk.component.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewControllerTest {

    @Test
    public void loadsUrlIntoFirstWebView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The controller is given the container by id, so the container needs a generated id and
        // must be part of the activity's content.
        container.setId(View.generateViewId());
        activity.setContentView(container);

        WebViewController controller = new WebViewController(activity, container.getId());
        controller.loadUrl("http://bbs.example.com/index");
        // Runs posted main-looper work, such as the fragment commit, before the view tree is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        BaseWebView webView = (BaseWebView) controller.getCurrentFragment().getWebView();
        Object parent = webView.getParent();
        // The web view may sit deeper inside the fragment's layout, so the walk climbs parents
        // until it meets the container or runs out of parents.
        while (parent != null && parent != container) {
            parent = ((View) parent).getParent();
        }
        assertEquals(container, parent);
        assertEquals("http://bbs.example.com/index", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://bbs.example.com/index", webView.getLoadUrl());

        WebViewModuleFragment root = controller.getCurrentFragment();
        controller.addWebView();
        controller.loadUrl("http://bbs.example.com/detail");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://bbs.example.com/detail", ((BaseWebView) controller.getCurrentFragment().getWebView()).getLoadUrl());
        // Loading into the new top web view leaves the first one's URL untouched.
        assertEquals("http://bbs.example.com/index", webView.getLoadUrl());
        controller.popStack();
        assertEquals(root, controller.getCurrentFragment());
    }
}
