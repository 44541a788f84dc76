/*
 * Callback for a tapped label, given its index in the list passed to setLabels, the tapped view
 * and its entry.
 */
package com.alvator.android.widget.lable;

import android.view.View;

import com.alvator.android.mvp.entity.LabelEntity;

public interface OnLabelClickListener {
    void onClick(int position, View v, LabelEntity data);
}
