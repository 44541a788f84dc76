/*
 * Exposes MemberFragment.mMemberCardAdapter as a bound mutable property reference, routing get and
 * set through the fragment held as receiver and reporting name, owner and signature to reflection.
 */
package com.alvator.android.mvp.view.fragment.member

import com.alvator.android.mvp.view.adapter.member.MemberCardAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Bound property reference to [MemberFragment.mMemberCardAdapter].
 */
internal class OpenMemberListenerMemberCardAdapterRef(fragment: MemberFragment) :
        MutablePropertyReference0(fragment) {

    /**
     * The return type is inferred from the property expression rather than declared as Any.
     */
    override fun get() = (this.receiver as MemberFragment).mMemberCardAdapter

    override fun set(value: Any?) {
        (this.receiver as MemberFragment).mMemberCardAdapter = value as MemberCardAdapter
    }

    override val name: String
        get() = "mMemberCardAdapter"

    override fun getOwner(): KDeclarationContainer = MemberFragment::class

    override fun getSignature(): String = "getMMemberCardAdapter()Lcom/alvator/android/mvp/view/adapter/member/MemberCardAdapter;"
}
