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

class MemberRuleDialog : BaseDialogFragment<MemberRuleDialog.Builder>() {

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.member_layout_rule_dialog, container, false)
        val close_iv = view.findViewById<ImageView>(R.id.close_iv)
        close_iv.setOnClickListener {
            dismiss()
        }

        val tv_msg = view.findViewById<TextView>(R.id.tv_msg)
        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.let {
            tv_msg.text = it.msg
        } ?: dismiss()
        return view
    }

    companion object {
        /**
         * Shared by all instances and replaced by newBuilder. A dialog shows the message of the
         * builder it was built with; one recreated after a configuration change takes this one.
         */
        private var mBuilder: Builder? = null

        private fun newInstance(mBuilder: Builder): MemberRuleDialog {
            val textAlertDialog = MemberRuleDialog()
            val bundle = BaseDialogFragment.getArgumentBundle(mBuilder)
            textAlertDialog.arguments = bundle
            textAlertDialog.mShownBuilder = mBuilder
            return textAlertDialog
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, MemberRuleDialog>() {
        var msg: String = ""

        fun setMessage(msg: String): Builder {
            this.msg = msg
            return this
        }

        override fun build(): MemberRuleDialog {
            return newInstance(this)
        }
    }


    fun showDialog(manager: FragmentManager) {
        // Nothing is shown until newBuilder has been called at least once, or when the manager is
        // already destroyed.
        if (manager.isDestroyed || mBuilder == null) return
        show(manager, "MemberRuleDialog")
    }

    override fun dismiss() {
        // Allowing state loss avoids an exception when dismissed after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }
}
