/*
 * Shows short and long toasts through one Toast kept in the companion object, so a new message
 * replaces the text of the shared toast instead of stacking a second one. The CharSequence
 * overloads do the work; the resource-id overloads resolve the string first, and the show
 * overloads for a Context or View forward to the short form. reset drops the shared Toast so the
 * next call builds a fresh one from the application context.
 */
package com.alvator.android.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

/**
 * The private constructor and the throwing init block stop instances from being made; all use goes
 * through the companion.
 */
class ToastUtils private constructor(){

    init {
        throw UnsupportedOperationException("此工具类不可实例化")
    }

    companion object {

        //复用的Toast实例
        private var mToast : Toast?= null

        fun reset(){
            // After this, the next show call takes the build branch again, using the context
            // passed to that call.
            this.mToast = null
        }
        /** Toast 短时间显示  */
        fun showShortToast(context: Context, charSequence: CharSequence) {
            try {
                // Only the first call builds the Toast, so its 15sp text and centered gravity stay
                // for all later calls until reset; each call sets its own duration.
                if (mToast == null) {
                    mToast = Toast.makeText(context.applicationContext, charSequence, Toast.LENGTH_SHORT)
                    //修改字体
                    val toastView: TextView? = mToast!!.view?.findViewById<View>(android.R.id.message) as TextView?
                    toastView?.textSize = 15f
                    mToast!!.setGravity(Gravity.CENTER, 0, 0)
                } else {
                    mToast!!.setText(charSequence)
                    mToast!!.duration = Toast.LENGTH_SHORT
                }
                mToast!!.show()
            } catch (e: Exception) {
                e.stackTrace
            }

        }

        /** Toast 长时间显示  */
        fun showLongToast(context: Context, charSequence: CharSequence) {
            try {
                if (mToast == null) {
                    // If a long call comes first, the shared Toast starts with LENGTH_LONG; later
                    // short calls set their own duration.
                    mToast = Toast.makeText(context.applicationContext, charSequence, Toast.LENGTH_LONG)
                    //修改字体
                    val toastView = mToast!!.view?.findViewById<View>(android.R.id.message) as TextView?
                    toastView?.textSize = 15f
                    mToast!!.setGravity(Gravity.CENTER, 0, 0)
                } else {
                    mToast!!.setText(charSequence)
                    mToast!!.duration = Toast.LENGTH_LONG
                }
                mToast!!.show()
            } catch (e: Exception) {
                e.stackTrace
            }

        }

        /** Toast 短时间显示  */
        fun showShortToast(context: Context, resId: Int) {
            // The id is resolved before the try in showShortToast, so an id with no string throws
            // to the caller.
            val charSequence = context.resources.getString(resId)
            showShortToast(context, charSequence)
        }

        /** Toast 长时间显示  */
        fun showLongToast(context: Context, resId: Int) {
            val charSequence = context.resources.getString(resId)
            showLongToast(context, charSequence)
        }

        fun show(context: Context, msg: CharSequence) {
            showShortToast(context, msg)
        }

        fun show(context: Context, stringId: Int) {
            showShortToast(context, stringId)
        }

        fun show(view: View, msg: CharSequence) {
            // The View overloads only borrow the view's context.
            val context = view.context
            show(context, msg)

        }

        fun show(view: View, stringId: Int) {
            val context = view.context
            show(context, stringId)
        }
    }

}
