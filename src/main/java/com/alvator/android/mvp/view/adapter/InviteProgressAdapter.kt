/*
 * Backs a list of String items whose convert binds nothing, so every row shows its layout as
 * inflated.
 */
package com.alvator.android.mvp.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class InviteProgressAdapter(layoutResId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: String?) {
    }
}
