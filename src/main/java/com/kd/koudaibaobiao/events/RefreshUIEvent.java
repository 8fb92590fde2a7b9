package com.kd.koudaibaobiao.events;

public class RefreshUIEvent extends UIBaseEvent {
    /**
     * -1 matches UIBaseEvent.EVENT_DEFAULT; the constructor always overwrites it.
     */
    private int type = -1;

    public RefreshUIEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
