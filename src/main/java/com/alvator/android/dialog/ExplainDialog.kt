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
         * This is static and is replaced by newBuilder, so a shown dialog reads the most recently
         * created builder. It is never cleared here.
         */
        private var mBuilder: Builder? = null

        private fun newInstance(builder: Builder): ExplainDialog {
            val fragment = ExplainDialog()
            fragment.arguments = getArgumentBundle(builder)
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
        mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.layout_explain_dialog, container, false)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvMessage: TextView = view.findViewById(R.id.tv_message)
        val tvSubmit: Button = view.findViewById(R.id.tv_submit)
        // Without a builder, the layout defaults stay and the button does nothing.
        mBuilder?.let { builder ->
            tvTitle.text = builder.title
            tvMessage.text = builder.message
            tvSubmit.setOnClickListener {
                dismiss()
            }
        }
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
