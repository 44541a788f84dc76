/*
 * Binds the headViewMemberNotAvailable property of one MemberFragment as a mutable property
 * reference: get reads the fragment's current view and set assigns a new one.
 */
package com.alvator.android.mvp.view.fragment.member

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class HeadViewMemberNotAvailableReference(fragment: MemberFragment) :
    MutablePropertyReference0Impl(
        fragment,
        MemberFragment::class.java,
        "headViewMemberNotAvailable",
        "getHeadViewMemberNotAvailable()Landroid/view/View;", 0
    ) {
        override operator fun get(): Any? {
            return (receiver as MemberFragment).headViewMemberNotAvailable
        }

        /**
         * The value is cast to a non-null View, so passing null or any other type throws instead
         * of clearing the field.
         */
        override fun set(value: Any?) {
            (receiver as MemberFragment).headViewMemberNotAvailable = value as View
        }
    }
