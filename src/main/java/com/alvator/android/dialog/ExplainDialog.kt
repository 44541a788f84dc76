package com.alvator.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

/**
 * Dialog with a title, a message and one button that only dismisses it.
 */
class ExplainDialog : BaseDialogFragment<ExplainDialog.Builder>() {

    override fun onDestroy() {
        super.onDestroy()
        // Drop the shared builder (and its listener) once this dialog is gone for good.
        if (isLastUserOf(mBuilder)) {
            mBuilder = null
        }
    }

    companion object {
        /**
         * The builder created last, shared by every instance and replaced by newBuilder. A dialog
         * shows the builder it was built with; one recreated after a configuration change takes
         * this one. It is released in onDestroy.
         */
        private var mBuilder: Builder? = null

        private fun newInstance(builder: Builder): ExplainDialog {
            val fragment = ExplainDialog()
            fragment.arguments = getArgumentBundle(builder)
            fragment.mShownBuilder = builder
            return fragment
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder ?: throw NullPointerException()
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, ExplainDialog>() {
        override fun build(): ExplainDialog {
            return newInstance(this)
        }

        var title: String = ""
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        var message: String = ""
        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            this.mOnButtonListener = onButtonListener
            return this
        }

        var mOnButtonListener: OnButtonListener? = null
    }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.layout_explain_dialog, container, false)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvMessage: TextView = view.findViewById(R.id.tv_message)
        val tvSubmit: Button = view.findViewById(R.id.tv_submit)
        // Restored without its builder (the process was recreated), it has nothing to explain.
        mShownBuilder?.let { builder ->
            tvTitle.text = builder.title
            tvMessage.text = builder.message
            tvSubmit.setOnClickListener {
                dismiss()
            }
        } ?: dismiss()
        return view
    }

    interface OnButtonListener {
        fun leftClick()
        fun rightClick(state: Int)
    }

    fun showDialog(manager: FragmentManager) {
        if (manager.isDestroyed) return
        val tagName = "SignDialog"
        // Unlike DownLoadDialog, this does not check for an existing fragment with the tag, so
        // each call adds another instance.
        show(manager, tagName)
    }

}
