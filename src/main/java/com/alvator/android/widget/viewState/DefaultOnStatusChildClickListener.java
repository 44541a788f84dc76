/*
 * A listener whose callbacks do nothing, so a subclass overrides only the one it needs.
 */
package com.alvator.android.widget.viewState;

import android.view.View;

/**
 *@desc  默认不处理，按需重写
 */
public class DefaultOnStatusChildClickListener implements OnStatusChildClickListener {
    @Override
    public void onEmptyChildClick(View view) {
    }

    @Override
    public void onErrorChildClick(View view) {
    }
}
