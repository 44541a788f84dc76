/*
 * Each item is an Int drawable resource id, set directly as the image of R.id.img in its row.
 */
package com.alvator.android.mvp.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R

class MyGuideAdapter(layoutResId: Int): BaseQuickAdapter<Int, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Int) {
        helper.setImageResource(R.id.img,item)
    }
}
