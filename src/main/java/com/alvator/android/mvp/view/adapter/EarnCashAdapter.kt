/*
 * A multi-type adapter whose row type comes from each entity's typeState, with a null item or null
 * typeState mapped to type 0.
 */
package com.alvator.android.mvp.view.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.alvator.android.mvp.entity.MultipleHomeEntity
import com.alvator.android.mvp.listener.EarnCashClickView

class EarnCashAdapter(data: List<MultipleHomeEntity>) : MultipleItemRvAdapter<MultipleHomeEntity, BaseViewHolder>(data) {

    private lateinit var earnCashClickView: EarnCashClickView

    constructor(data: List<MultipleHomeEntity>, earnCashClickView: EarnCashClickView) : this(data) {
        this.earnCashClickView = earnCashClickView
        // The library needs finishInitialize after construction; only this constructor calls it,
        // after the listener field is assigned.
        finishInitialize();
    }

    override fun getViewType(t: MultipleHomeEntity?): Int {
        return t?.typeState ?: 0;
    }

    override fun registerItemProvider() {
    }
}
