/*
 * Binds the mMemberCardAdapter property of one MemberFragment as a mutable property reference: get
 * returns the fragment's current adapter and set replaces it.
 */
package com.alvator.android.mvp.view.fragment.member

import com.alvator.android.mvp.view.adapter.member.MemberCardAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MemberCardAdapterReference(fragment: MemberFragment) : MutablePropertyReference0Impl(
    fragment,
    MemberFragment::class.java,
    "mMemberCardAdapter",
    "getMMemberCardAdapter()Lcom/alvator/android/mvp/view/adapter/member/MemberCardAdapter;", 0
) {
    override operator fun get(): Any? {
        return (receiver as MemberFragment).mMemberCardAdapter
    }

    /**
     * The value is cast to a non-null MemberCardAdapter, so null or any other type throws instead
     * of clearing the adapter.
     */
    override fun set(value: Any?) {
        (receiver as MemberFragment).mMemberCardAdapter = value as MemberCardAdapter
    }
}
