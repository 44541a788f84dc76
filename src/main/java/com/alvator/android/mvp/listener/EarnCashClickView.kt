/*
 * Marker view interface that adds no callbacks beyond those of IBaseView.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView

interface EarnCashClickView : IBaseView {
}
