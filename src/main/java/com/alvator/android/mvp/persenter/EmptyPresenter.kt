package com.alvator.android.mvp.persenter

import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.listener.IEmptyView

/**
 * 页面为空的错误界面
 */
class EmptyPresenter : BasePresenter<IEmptyView>() {

}
