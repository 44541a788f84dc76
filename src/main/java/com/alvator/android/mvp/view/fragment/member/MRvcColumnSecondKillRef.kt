/*
 * Binds a mutable property reference to one MemberFragment's mRvcColumnSecondKill, reading and
 * writing that RecyclerView field through the receiver kept by MutablePropertyReference0.
 */
package com.alvator.android.mvp.view.fragment.member

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Bound property reference to [MemberFragment.mRvcColumnSecondKill].
 */
internal class MRvcColumnSecondKillRef(fragment: MemberFragment) : MutablePropertyReference0(fragment) {

    override fun get(): Any = (this.receiver as MemberFragment).mRvcColumnSecondKill

    /**
     * Throws on null or a non-RecyclerView value instead of assigning it.
     */
    override fun set(value: Any?) {
        (this.receiver as MemberFragment).mRvcColumnSecondKill = value as RecyclerView
    }

    override val name: String
        get() = "mRvcColumnSecondKill"

    override fun getOwner(): KDeclarationContainer = MemberFragment::class

    /**
     * Names the getter and its RecyclerView return type in JVM descriptor form.
     */
    override fun getSignature(): String = "getMRvcColumnSecondKill()Landroidx/recyclerview/widget/RecyclerView;"

}
