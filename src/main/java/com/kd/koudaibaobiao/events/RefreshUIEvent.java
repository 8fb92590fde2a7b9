/*
 * Carries one integer refresh type, such as EVENT_LOGIN, EVENT_LOGOUT or 2, to subscribers.
 */
package com.kd.koudaibaobiao.events;

public class RefreshUIEvent extends UIBaseEvent {
    /**
     * The constructor always overwrites it.
     */
    private int type = EVENT_DEFAULT;

    public RefreshUIEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
