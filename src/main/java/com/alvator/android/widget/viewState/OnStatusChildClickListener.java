/*
 * Tells a click on the empty layout's action view apart from one on the error layout's.
 */
package com.alvator.android.widget.viewState;

import android.view.View;

/**
 *@desc  空布局/错误布局里点击控件的回调
 */
public interface OnStatusChildClickListener {
    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);
}
