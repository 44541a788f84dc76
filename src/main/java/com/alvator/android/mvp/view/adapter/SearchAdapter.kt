/*
 * Binds each suggestion string to the tv_search_info text view of the row layout passed to the
 * constructor.
 */
package com.alvator.android.mvp.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R

/**
 * 搜索联想词
 */
class SearchAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_search_info, item)
    }
}
