/*
 * Lets callers read and replace MemberFragment.headViewMemberOpenUp through a bound property
 * reference whose receiver is the fragment passed to the constructor.
 */
package com.alvator.android.mvp.view.fragment.member

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Bound property reference to [MemberFragment.headViewMemberOpenUp].
 */
internal class HeadViewMemberOpenUpRef(fragment: MemberFragment) : MutablePropertyReference0(fragment) {

    override fun get(): Any = (this.receiver as MemberFragment).headViewMemberOpenUp

    /**
     * Only a non-null View is accepted; any other value makes the cast throw before the field
     * changes.
     */
    override fun set(value: Any?) {
        (this.receiver as MemberFragment).headViewMemberOpenUp = value as View
    }

    override val name: String
        get() = "headViewMemberOpenUp"

    override fun getOwner(): KDeclarationContainer = MemberFragment::class

    override fun getSignature(): String = "getHeadViewMemberOpenUp()Landroid/view/View;"

}
