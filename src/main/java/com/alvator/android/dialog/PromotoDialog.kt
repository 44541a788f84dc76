/*
 * Shows a promotion text dialog with Cancel and Copy buttons that report back through
 * OnButtonListener. A caller gets a Builder from newBuilder(), sets the text and listener, then
 * calls build() and showDialog(). newBuilder() also stores that builder in the companion. build()
 * hands the builder to the new fragment directly, and setView reads the text and listener from it,
 * falling back to the companion builder after recreation. onDestroy clears the companion builder's
 * listener unless the activity is only changing configuration.
 */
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

class PromotoDialog : BaseDialogFragment<PromotoDialog.Builder>() {


    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val contentView =
            inflater.inflate(R.layout.layout_promoto_dialog, container, false)
        val tvPromotoContent: TextView = contentView.findViewById(R.id.tv_promoto_content)
        val btnCancel: Button = contentView.findViewById(R.id.btn_cancel)
        val btnCopy: Button = contentView.findViewById(R.id.btn_copy)

        // Text and listener come from the builder this dialog was built with, not from a builder
        // created later by newBuilder().
        if (mShownBuilder != null) {
            tvPromotoContent.text = mShownBuilder?.info
            btnCancel.setOnClickListener {
                dismiss()
                mShownBuilder?.mOnButtonListener?.cancelClick()
            }

            btnCopy.setOnClickListener {
                dismiss()
                mShownBuilder?.mOnButtonListener?.copyClick(mShownBuilder?.info)
            }
        } else {
            // Restored without its builder (the process was recreated): nothing to show.
            dismiss()
        }

        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // During a configuration change the listener is kept, because the recreated dialog reads
        // it from the shared builder. Otherwise it is dropped so the companion no longer holds it.
        if (activity?.isChangingConfigurations != true) {
            mBuilder?.mOnButtonListener = null
        }
    }

    fun showDialog(manager: FragmentManager) {
        // A destroyed manager cannot take the transaction that show() commits, so the call returns
        // quietly instead.
        if (manager.isDestroyed) {
            return
        }
        this.show(manager, "promotoDialog")
    }

    class Builder : BaseDialogFragment.Builder<Builder, PromotoDialog>() {
        var info: String? = ""
        override fun build(): PromotoDialog {
            return newInstance(this)
        }
        var mOnButtonListener: OnButtonListener? = null
        fun setInfo(info: String?): Builder {
            this.info = info
            return this
        }

        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            this.mOnButtonListener = onButtonListener
            return this
        }
    }

    interface OnButtonListener {
        fun cancelClick()
        fun copyClick(msg: String?)
    }

    companion object {
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): PromotoDialog {
            val fragment = PromotoDialog()
            fragment.arguments = getArgumentBundle(builder)
            // This is set only here, so a fragment the system recreates from its arguments has no
            // builder until setView falls back to mBuilder.
            fragment.mShownBuilder = builder
            return fragment
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }
}
