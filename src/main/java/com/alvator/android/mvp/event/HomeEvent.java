/*
 * Carries one pause flag, set at construction, changeable through the setter and read back through
 * isPause.
 */
package com.alvator.android.mvp.event;

public class HomeEvent {


    private boolean isPause = false;

    public HomeEvent(boolean isPause) {
        this.isPause = isPause;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }
}
