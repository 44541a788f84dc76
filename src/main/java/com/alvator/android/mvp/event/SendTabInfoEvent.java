/*
 * Carries a position and a need-send flag, both set by the constructor and exposed through getters
 * and setters.
 */
package com.alvator.android.mvp.event;

public class SendTabInfoEvent {

    /**
     * These fields are package-private, so code in this package can also read them directly.
     */
    int pos = 0;
    boolean isNeedSend = false;
    public SendTabInfoEvent(int pos, boolean isNeedSend){

        this.pos = pos;
        this.isNeedSend = isNeedSend;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isNeedSend() {
        return isNeedSend;
    }

    public void setNeedSend(boolean needSend) {
        isNeedSend = needSend;
    }
}
