/*
 * Dispatches broadcasts to handlers registered per action string. setReceiverAction records a
 * handler and adds its action to an IntentFilter, which the caller passes when registering this
 * receiver. onReceive runs the handler whose key equals the incoming action.
 */
package com.kd.koudaibaobiao.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KDBBBroadcastReceiver extends BroadcastReceiver {

    private HashMap<String, ReceiverAction> actions = new HashMap<String, ReceiverAction>();
    private IntentFilter filter = new IntentFilter();

    /**
     * Map keys are unique, so at most one handler runs per broadcast, and an unregistered action
     * runs none.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Iterator<Map.Entry<String, ReceiverAction>> iter = actions.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ReceiverAction> entry = iter.next();
            String key = entry.getKey();
            if (action.equals(key)) {
                ReceiverAction val = entry.getValue();
                val.receiverAction(context, intent);
            }
        }
    }

    public IntentFilter setReceiverAction(String action, ReceiverAction receiverAction) {
        // The first handler for an action is kept and later ones for the same action are dropped.
        // The action is still added to the filter on every call.
        if (!actions.containsKey(action)) {
            actions.put(action, receiverAction);
        }
        this.filter.addAction(action);
        return this.filter;
    }

    public IntentFilter getFilter() {
        return filter;
    }

    /**
     * Replacing the filter leaves the handler map unchanged. Actions in the new filter that have
     * no handler are received but ignored.
     */
    public void setFilter(IntentFilter filter) {
        this.filter = filter;
    }

    public interface ReceiverAction {
        void receiverAction(Context context, Intent intent);
    }
}
