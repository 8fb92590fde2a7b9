// Stand-in for Tencent XG push's XGPushBaseReceiver: written here from the app's callers
// (xgpush.XGMessageReceiver), not the real SDK. There is no push server; a push is delivered by a
// broadcast to the receiver, which onReceive turns into the matching callback:
//
//   action com.tencent.android.tpush.action.PUSH_MESSAGE   -> onTextMessage
//       extras "title", "content", "custom_content" (String)
//   action com.tencent.android.tpush.action.FEEDBACK, extra "type" (String) says which:
//       "showed"     -> onNotifactionShowedResult; extras "msg_id" (long), "title", "content",
//                       "custom_content", "activity" (String), "notification_action_type" (int)
//       "clicked"    -> onNotifactionClickedResult; extras "action_type" (long: 0 clicked,
//                       2 cleared), "msg_id" (long), "title", "content", "custom_content"
//       "register"   -> onRegisterResult; extras "error_code" (int), "token" (String)
//       "unregister" -> onUnregisterResult; extra "error_code" (int)
//       "set_tag"    -> onSetTagResult; extras "error_code" (int), "tag" (String)
//       "delete_tag" -> onDeleteTagResult; extras "error_code" (int), "tag" (String)
//   Any other action or type is ignored.
//
// e.g. adb shell am broadcast -a com.tencent.android.tpush.action.FEEDBACK --es type clicked --el action_type 0
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
            return;
        }
        if (!ACTION_FEEDBACK.equals(action)) {
            return;
        }
        String type = intent.getStringExtra("type");
        int errorCode = intent.getIntExtra("error_code", 0);
        String tag = intent.getStringExtra("tag");
        if ("showed".equals(type)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent.getLongExtra("msg_id", 0L),
                    intent.getStringExtra("title"), intent.getStringExtra("content"),
                    intent.getStringExtra("custom_content"), intent.getStringExtra("activity"),
                    intent.getIntExtra("notification_action_type", 0)));
        } else if ("clicked".equals(type)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra("action_type", 0L),
                    intent.getLongExtra("msg_id", 0L), intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        } else if ("register".equals(type)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
        } else if ("unregister".equals(type)) {
            onUnregisterResult(context, errorCode);
        } else if ("set_tag".equals(type)) {
            onSetTagResult(context, errorCode, tag);
        } else if ("delete_tag".equals(type)) {
            onDeleteTagResult(context, errorCode, tag);
        }
    }
}
