/*
 * View interface that declares nothing beyond what IBaseView provides.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView

interface IEmptyView :IBaseView{
}
