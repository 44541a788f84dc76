/*
 * A serializable value holder for a message text, a picture string and an integer state type, all
 * set together by its single constructor.
 */
package com.alvator.android.mvp.entity;

import java.io.Serializable;

public class LabelEntity implements Serializable {

    private static final long serialVersionUID = -2984922603757030767L;

    public String message="";

    public String pic = "";

    public int stateType = 0;

    /**
     * The arguments overwrite the field defaults, so null arguments leave null fields.
     */
    public LabelEntity(String message, String pic, int stateType) {
        this.message = message;
        this.pic = pic;
        this.stateType = stateType;
    }

}
