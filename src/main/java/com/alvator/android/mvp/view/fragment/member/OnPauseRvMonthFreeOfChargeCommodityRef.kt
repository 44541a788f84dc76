/*
 * Gives a bound, writable reference to MemberFragment.rvMonthFreeOfChargeCommodity: reads and
 * writes go through the fragment captured as receiver, and name, owner and signature report that
 * property to reflection.
 */
package com.alvator.android.mvp.view.fragment.member

import com.alvator.android.widget.rv.AutoPollRecyclerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Bound property reference to [MemberFragment.rvMonthFreeOfChargeCommodity].
 */
internal class OnPauseRvMonthFreeOfChargeCommodityRef(fragment: MemberFragment) : MutablePropertyReference0(fragment) {

    override fun get(): Any = (this.receiver as MemberFragment).rvMonthFreeOfChargeCommodity

    /**
     * Accepts only an AutoPollRecyclerView; null or another type throws from the cast before
     * assignment.
     */
    override fun set(value: Any?) {
        (this.receiver as MemberFragment).rvMonthFreeOfChargeCommodity = value as AutoPollRecyclerView
    }

    override val name: String
        get() = "rvMonthFreeOfChargeCommodity"

    override fun getOwner(): KDeclarationContainer = MemberFragment::class

    override fun getSignature(): String = "getRvMonthFreeOfChargeCommodity()Lcom/alvator/android/widget/rv/AutoPollRecyclerView;"

}
