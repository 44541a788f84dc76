/*
 * Shows a rule hint dialog with a title, a message and a close icon. The flow is newBuilder, then
 * setTitle and setMessage, then build, then showDialog. newInstance passes the builder directly as
 * mShownBuilder, and newBuilder also stores it in the companion's static mBuilder, which setView
 * uses when mShownBuilder is null.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

/**
 * description:提示规则
 */
class RuleDialog02 : BaseDialogFragment<RuleDialog02.Builder>() {

    /**
     * Inflates layout_dialog02_rule and fills it from the builder; with no builder at all it calls
     * dismiss yet still returns the view.
     */
    override fun setView(inflater: LayoutInflater, container: ViewGroup?,
                         savedInstanceState: Bundle?): View? {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view: View = inflater.inflate(R.layout.layout_dialog02_rule, container, false)
        val hintMessage = view.findViewById<TextView>(R.id.tv_message)
        val hintTitle = view.findViewById<TextView>(R.id.tv_Title)
        // Unlike a text button, the close control here is the ImageView iv_cancel_dialog.
        val know = view.findViewById<ImageView>(R.id.iv_cancel_dialog)
        if (mShownBuilder != null) {
            // A blank title keeps whatever tv_Title already shows from the layout.
            if (!TextUtils.isEmpty(mShownBuilder!!.mTitle)) {
                hintTitle.text = mShownBuilder!!.mTitle
            }
            // Always assigned, so an empty mMessage leaves the message area blank.
            hintMessage.text = mShownBuilder!!.mMessage
        } else {
            // Restored without its builder (the process was recreated): nothing to show.
            dismiss()
        }
        //关闭弹窗
        know.setOnClickListener { dismiss() }
        return view
    }

    /**
     * ui显示
     *
     * @param manager
     */
    fun showDialog(manager: FragmentManager) {
        // A destroyed manager makes this return without showing anything or reporting it.
        if (manager.isDestroyed) {
            return
        }
        // The tag hintDialog is the same one RuleDialog uses.
        show(manager, "hintDialog")
    }

    class Builder : BaseDialogFragment.Builder<RuleDialog02.Builder, RuleDialog02>() {
        //标题
        var mTitle = ""

        //内容
        var mMessage = ""
        /**
         * Returns this so title and message can be set in one chain.
         */
        fun setTitle(title: String): Builder {
            mTitle = title
            return this
        }

        /**
         * 设置提示文字
         *
         * @param message
         * @return
         */
        fun setMessage(message: String): Builder {
            mMessage = message
            return this
        }

        override fun build(): RuleDialog02 {
            return newInstance(this)
        }
    }

    companion object {
        //利用静态变量保留builder
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): RuleDialog02 {
            val fragment = RuleDialog02()
            fragment.arguments = getArgumentBundle(builder)
            fragment.mShownBuilder = builder
            return fragment
        }

        /**
         * 通过builder构造函数构建对象
         *
         * @return
         */
        fun newBuilder(): Builder {
            // Overwrites the static builder on every call, so only the most recent builder is kept
            // for a dialog that falls back on it.
            mBuilder = Builder()
            return mBuilder!!
        }
    }
}
