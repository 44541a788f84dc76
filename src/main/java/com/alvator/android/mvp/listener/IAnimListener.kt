/*
 * Animation-end callback whose single method has an empty default body, so implementers may leave
 * it out.
 */
package com.alvator.android.mvp.listener

/**
 * describe:动画结束的回调
 **/
interface IAnimListener {
    fun animEndValue(float: Any){}
}
