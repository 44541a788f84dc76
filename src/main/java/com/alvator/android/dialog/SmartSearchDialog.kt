package com.alvator.android.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

class SmartSearchDialog : BaseDialogFragment<SmartSearchDialog.Builder>() {
    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val parent = inflater.inflate(R.layout.layout_smart_search_dialog, container, false)
        val tv_message = parent.findViewById<TextView>(R.id.tv_message)
        val tv_cancel = parent.findViewById<TextView>(R.id.tv_cancel)
        val tv_search = parent.findViewById<TextView>(R.id.tv_search)
        val img_search_title = parent.findViewById<ImageView>(R.id.img_search_title)

        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.run {
            // Any other type, including null, gets the second header image.
            if (this.type == "Search_commodity") {
                img_search_title.setImageResource(R.drawable.icon_smart_search_head_bg)
            } else {
                img_search_title.setImageResource(R.drawable.icon_smart_search_head_bg2)
            }

            tv_message.text = mShownBuilder?.message

            //右边按钮点击
            tv_search.setOnClickListener {
                dismiss()
                mShownBuilder?.run {
                    // rightClick receives the same text shown in tv_message, which may be null or
                    // the empty default.
                    mOnButtonListener?.rightClick(mShownBuilder?.message)
                }
            }
            //左边按钮点击
            tv_cancel.setOnClickListener {
                dismiss()
                mShownBuilder?.run {
                    mOnButtonListener?.leftClick()
                }
            }
        } ?: dismiss()
        return parent
    }

    /**
     * 弹窗消失的监听回调
     * @param dialog
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mShownBuilder?.run {
            // This fires on every dismissal, including after either button, so mDismissListener is
            // not a cancel-only signal.
            mOnButtonListener?.mDismissListener()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!isLastUserOf(mBuilder)) {
            return
        }
        mBuilder?.run {
            // The listener is cleared before the shared builder is dropped, so a builder still
            // held elsewhere stops calling back.
            this.mOnButtonListener = null
        }
        mBuilder = null
    }

    /**
     * Unlike SignDialog, this shows even when mBuilder is null. A dialog built from a builder shows
     * that builder; one with no builder at all closes itself as soon as its view is created.
     */
    fun showDialog(manager: FragmentManager) {
        var flag = false
        if (manager.isDestroyed) {
            flag = true
        }
        if (flag) {
            return
        }
        show(manager, "smartSearchDialog")
    }

    companion object {
        /**
         * The builder created last, shared by every instance and replaced by newBuilder. A dialog
         * shows the builder it was built with; one recreated after a configuration change takes
         * this one.
         */
        var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): SmartSearchDialog {
            val fragment = SmartSearchDialog()
            fragment.arguments = BaseDialogFragment.getArgumentBundle(builder)
            fragment.mShownBuilder = builder
            return fragment
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, SmartSearchDialog>() {
        var state: Int = 0
        var type: String? = "Search_commodity"
        /**
         * The message defaults to an empty string rather than null.
         */
        var message: String? = ""
        var mOnButtonListener: OnButtonListener? = null

        fun withType(type: String?): Builder {
            this.type = type
            return this
        }

        fun withMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setButtonOnClickListener(listener: OnButtonListener): Builder {
            this.mOnButtonListener = listener
            return this
        }

        override fun build(): SmartSearchDialog {
            return newInstance(this)
        }
    }

    interface OnButtonListener {
        fun rightClick(searchContent: String?)
        fun leftClick()
        fun mDismissListener()
    }
}
