/*
 * Holds one tab position in a public int field set by the constructor.
 */
package com.alvator.android.mvp.event;

/**
 *    description : 主页的Event
 */
public class MainEvent {


    public int tagPos =0;

    public MainEvent(int tagPos) {
        this.tagPos = tagPos;
    }
}
