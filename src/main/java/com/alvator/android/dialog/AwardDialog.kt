/*
 * Shows a dialog with a title and a message that the close icon dismisses. Callers chain
 * newBuilder(), setTitle, setMessage and build(), then call showDialog. newInstance gives the
 * builder to the fragment directly, and newBuilder also keeps it in the companion's shared
 * mBuilder. setView falls back to that shared builder when the framework recreated the fragment,
 * and it dismisses the dialog when neither builder exists.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

/**
 * describe:发放-悬浮窗
 */

class AwardDialog : BaseDialogFragment<AwardDialog.Builder>() {

    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        var view = inflater.inflate(R.layout.layout_award_dialog, container, false)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.let {
            tvTitle.text = it.title
            tvMsg.text = it.msg
        } ?: dismiss()
        return view
    }

    /**
     * Every dismissal, including the close icon and the one in setView, goes through
     * dismissAllowingStateLoss, so closing after the host has saved its state does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    class Builder : BaseDialogFragment.Builder<Builder, AwardDialog>() {
        var title: String = ""
        var msg: String = ""

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(msg: String): Builder {
            this.msg = msg
            return this
        }

        override fun build(): AwardDialog {
            return AwardDialog.newInstance(this)
        }
    }


    /**
     * Does nothing on a destroyed manager or when newBuilder was never called; otherwise the
     * dialog is added under the tag "IncomeDialog".
     */
    fun showDialog(manager: FragmentManager) {
        if (manager.isDestroyed) {
            return
        }
        if (mBuilder == null) {
            return
        }

        show(manager, "IncomeDialog")
    }

    companion object {
        /**
         * Holds only the latest newBuilder result, so a recreated dialog shows the last builder's
         * text.
         */
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): AwardDialog {
            val fragment = AwardDialog()
            val bundle = getArgumentBundle(builder)
            fragment.arguments = bundle
            fragment.mShownBuilder = builder
            return fragment
        }
        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }
}
