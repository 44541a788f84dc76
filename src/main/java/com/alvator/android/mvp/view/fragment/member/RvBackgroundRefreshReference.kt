/*
 * Binds the rvMonthFreeOfChargeCommodity list of one MemberFragment as a mutable property
 * reference; it reads and writes the same property as RvForegroundRefreshReference.
 */
package com.alvator.android.mvp.view.fragment.member

import com.alvator.android.widget.rv.AutoPollRecyclerView
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class RvBackgroundRefreshReference(fragment: MemberFragment) : MutablePropertyReference0Impl(
    fragment,
    MemberFragment::class.java,
    "rvMonthFreeOfChargeCommodity",
    "getRvMonthFreeOfChargeCommodity()Lcom/alvator/android/widget/rv/AutoPollRecyclerView;", 0
) {
    override operator fun get(): Any? {
        return (receiver as MemberFragment).rvMonthFreeOfChargeCommodity
    }

    /**
     * The value is cast to a non-null AutoPollRecyclerView, so null or any other type throws.
     */
    override fun set(value: Any?) {
        (receiver as MemberFragment).rvMonthFreeOfChargeCommodity = value as AutoPollRecyclerView
    }
}
