/*
 * Walks one push notification through the app; each step reads what the previous one left, so the
 * order of the three steps matters. First, a "showed" feedback broadcast is stored in KdbbDB with
 * the task id parsed from its custom content. Next, a "clicked" broadcast starts
 * XGPushBlankActivity in a new task. Last, that activity reports the task id to /app/msg-push,
 * shows a popup with the message content, opens the product page from the right button and
 * finishes.
 */
package com.kd.koudaibaobiao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.util.KdbbDB;
import com.kd.koudaibaobiao.xgpush.XGNotification;
import com.kd.koudaibaobiao.xgpush.XGPushBlankActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XGPushTest {

	@Test
	public void shownThenClickedPushIsStoredAsksForItsActionAndOpensThePageFromTheRightButton() {
		AppTestSupport.backend();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra("type", "showed").putExtra("msg_id", 7L)
				.putExtra("title", "口袋保镖").putExtra("content", "重疾险限时特惠").putExtra("custom_content", "{\"task_id\":\"9002\"}"));
		// Broadcast receivers run on the main looper; idling it delivers the broadcast before the
		// database is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<XGNotification> stored = KdbbDB.findAllByClass(XGNotification.class);
		// The newest stored row must hold the task_id "9002" parsed from custom_content.
		assertEquals("9002", stored.get(stored.size() - 1).getTask_id());

		// The click broadcast carries no task id, yet the report below must still send "9002".
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra("type", "clicked").putExtra("action_type", 0L));
		shadowOf(Looper.getMainLooper()).idle();
		Intent blank = shadowOf(app).getNextStartedActivity();
		assertEquals(XGPushBlankActivity.class.getName(), blank.getComponent().getClassName());
		// The activity is started from the application context, outside any activity task, so
		// FLAG_ACTIVITY_NEW_TASK must be set.
		assertTrue((blank.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The count is taken before the blank activity is created, so the request it sends is the
		// one awaited.
		int before = CommunityPageTest.count("/app/msg-push");
		XGPushBlankActivity activity = Robolectric.buildActivity(XGPushBlankActivity.class, blank).setup().get();
		assertEquals("9002", CommunityPageTest.waitFor("/app/msg-push", before).get("task_id"));
		// Gives the popup 800 ms to appear after the report's answer.
		AppTestSupport.settle(800);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("重疾险限时特惠", ((TextView) popup.getContentView().findViewById(R.id.push_contentView)).getText().toString());
		popup.getContentView().findViewById(R.id.push_btn_right).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommunityActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/insurance/get-detail?id=3001"));
		// After opening the page, the blank activity finishes itself.
		assertTrue(activity.isFinishing());
	}
}
