/*
 * A navigation contract for finishing the current screen or opening an Activity class, optionally
 * finishing the caller and passing a Bundle or request code.
 */
package com.alvator.android.base

import android.content.Context
import android.os.Bundle

interface ISkipView{
    fun gotoFinish()
    fun gotoActivity(context: Context, cls: Class<*>, isFinish: Boolean)
    fun gotoActivity(context: Context, cls: Class<*>, isFinish: Boolean, bundle: Bundle?)
    fun gotoActivity(context: Context, cls: Class<*>, requestCode: Int, isFinish: Boolean)
    fun gotoActivity(context: Context, cls: Class<*>, requestCode: Int, isFinish: Boolean, bundle: Bundle?)

}
