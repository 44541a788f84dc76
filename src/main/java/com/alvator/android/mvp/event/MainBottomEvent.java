/*
 * Wraps one PictureListEntity reference in a public field, stored as given, null included.
 */
package com.alvator.android.mvp.event;

import com.alvator.android.mvp.entity.PictureListEntity;

public class MainBottomEvent {

    public PictureListEntity data;

    public MainBottomEvent(PictureListEntity data) {
        this.data = data;
    }
}
