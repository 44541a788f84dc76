/*
 * Declares a card adapter for ShareFashionPersonEntity items whose convert binds no data.
 */
package com.alvator.android.mvp.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.mvp.entity.ShareFashionPersonEntity

class ShareEarningCardAdapter(layoutResId:Int) : BaseQuickAdapter<ShareFashionPersonEntity, BaseViewHolder>(layoutResId) {
    /**
     * Rows keep whatever the inflated layout contains, since nothing is set per item.
     */
    override fun convert(helper: BaseViewHolder, item: ShareFashionPersonEntity) {
    }
}
