/*
 * Shows a title/message dialog with one or two buttons whose texts, colours and click listener
 * come from a Builder. The flow is newBuilder(), the chained setters, build(), then show or
 * showDialog. setView binds from the instance's shown builder, or from the companion's shared one
 * after recreation. Button clicks call the listener and then dismiss. onDestroyView drops the
 * shared builder and its listener when isLastUserOf(mBuilder) returns true.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.widget.ButtonBgUi

class MessageDialog: BaseDialogFragment<MessageDialog.Builder>() {
    companion object {
        /**
         * This is one static builder for all MessageDialogs. newBuilder() replaces it and
         * onDestroyView clears it once the dialog that bound it is finally gone.
         */
        var mBuilder :Builder? = null
        /**
         * The arguments come from getArgumentBundle, and the builder is also kept on the instance
         * so that setView can bind it right away.
         */
        private fun newInstance(builder: Builder): MessageDialog {
            val f = MessageDialog()
            val args = BaseDialogFragment.getArgumentBundle(builder)
            f.arguments = args
            f.mShownBuilder = builder
            return f
        }

        @JvmStatic
        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder

        mySetStyle()
        val rootView = inflater.inflate(R.layout.dialog_message, container, false)
        val title = rootView.findViewById<TextView>(R.id.title)
        val message = rootView.findViewById<TextView>(R.id.message)
        val tvMessageNoTitle = rootView.findViewById<TextView>(R.id.tv_message_no_title)
        val tvCancel = rootView.findViewById<ButtonBgUi>(R.id.tv_cancel)
        val tvsubmit = rootView.findViewById<ButtonBgUi>(R.id.tv_submit)
        val viewInterval = rootView.findViewById<View>(R.id.view_interval)
        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.let {
            title.text = it.mTitle
            message.text = it.mMessage
            tvCancel.text = it.mLeftMsg
            tvsubmit.text = it.mRightMsg
            // The colours are resource ids turned into colour ints through the context, so without
            // a context the buttons keep their layout colours.
            if (this.mContext != null) {
                tvCancel.setTextColor(ContextCompat.getColor(mContext!!, it.mLeftTvColor!!))
                tvsubmit.setTextColor(ContextCompat.getColor(mContext!!, it.mRightTvColor!!))
            }
            // An empty right label makes a single-button dialog. For example, setHintMessage("OK",
            // "") hides the right button and its separator and leaves only the left button.
            if (TextUtils.isEmpty(it.mRightMsg)) {
                tvsubmit.visibility = View.GONE
                viewInterval.visibility = View.GONE
            } else {
                tvsubmit.visibility = View.VISIBLE
                viewInterval.visibility = View.VISIBLE
            }
            // With no title, the title and message views go INVISIBLE and keep their space, while
            // the message is shown in tv_message_no_title instead.
            if (TextUtils.isEmpty(it.mTitle)){
                title.visibility = View.INVISIBLE
                message.visibility = View.INVISIBLE
                tvMessageNoTitle.visibility = View.VISIBLE
                tvMessageNoTitle.text = it.mMessage
            }else{
                title.visibility = View.VISIBLE
                message.visibility = View.VISIBLE
                tvMessageNoTitle.visibility = View.GONE
            }
            tvCancel.setOnClickListener {
                // The callback fires before dismiss(). Dismissing leads to onDestroyView clearing
                // the builder's listener, so calling the listener afterwards could find it gone.
                mShownBuilder?.mOnButtonListener?.leftClick()
                dismiss()
            }
            tvsubmit.setOnClickListener {
                // Listener first, then dismiss, for the same reason as the left button.
                mShownBuilder?.mOnButtonListener?.rightClick()
                dismiss()
            }
        } ?: dismiss()
        return rootView
    }

    /**
     * The caller's tag is ignored and "MessageDialog" is always used; nothing happens if the
     * manager is already destroyed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed) {
            return
        }
        super.show(manager, "MessageDialog")
    }
    /**
     * This is a convenience form of show with the same destroyed-manager check.
     */
    fun showDialog(manager: FragmentManager) {
        if (manager.isDestroyed) {
            return
        }
        show(manager, "MessageDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isLastUserOf(mBuilder)) {
            // The listener is cleared on the builder object itself, so any instance still holding
            // that same builder as its shown builder no longer calls back into the caller.
            mBuilder?.mOnButtonListener = null
            mBuilder = null
        }
    }
    interface OnButtonListener {
        fun leftClick()
        fun rightClick()
    }
    /**
     * The defaults are empty texts and two default colour ids. Left unset, the right button is
     * hidden and the title area is replaced by tv_message_no_title.
     */
    class Builder : BaseDialogFragment.Builder<MessageDialog.Builder, MessageDialog>() {
        var mTitle = ""
        var mMessage = ""
        var mLeftMsg = ""
        var mRightMsg = ""
        /**
         * These hold colour resource ids, not colour values, and setView resolves them with
         * ContextCompat.getColor.
         */
        var mLeftTvColor :Int?= R.color.Color_5A585F
        var mRightTvColor :Int?= R.color.Color_0084FF
        var mOnButtonListener:OnButtonListener?= null
        fun setTitle(title :String) :Builder{
            this.mTitle = title
            return this
        }
        fun setMessage(message :String):Builder{
            this.mMessage = message
            return this
        }
        fun setHintMessage(leftMsg :String, rightMsg :String):Builder{
            mLeftMsg = leftMsg
            mRightMsg = rightMsg
            return this
        }

        /**
         * The default arguments are the same ids as the field defaults, so setHintColor() with no
         * arguments restores the default colours.
         */
        fun setHintColor(leftTvColor: Int = R.color.Color_5A585F,rightTvColor :Int =R.color.Color_0084FF):Builder{
            this.mLeftTvColor = leftTvColor
            this.mRightTvColor = rightTvColor
            return this
        }
        fun setButtonOnClickListener(onButtonListener :OnButtonListener):Builder{
            this.mOnButtonListener = onButtonListener
            return this
        }
        override fun build(): MessageDialog {
            // Each build() makes a new instance from this builder, so one builder can back several
            // dialogs.
            return MessageDialog.newInstance(this)
        }
    }

}
