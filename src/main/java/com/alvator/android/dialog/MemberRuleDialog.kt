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
        val view = inflater.inflate(R.layout.member_layout_rule_dialog, container, false)
        val close_iv = view.findViewById<ImageView>(R.id.close_iv)
        close_iv.setOnClickListener {
            dismiss()
        }

        val tv_msg = view.findViewById<TextView>(R.id.tv_msg)
        mBuilder?.let {
            tv_msg.text = it.msg
        }
        return view
    }

    companion object {
        /**
         * Shared by all instances. newBuilder replaces it and setView reads the message from here,
         * so the text comes from the last builder created.
         */
        private var mBuilder: Builder? = null

        private fun newInstance(mBuilder: Builder): MemberRuleDialog {
            val textAlertDialog = MemberRuleDialog()
            val bundle = BaseDialogFragment.getArgumentBundle(mBuilder)
            textAlertDialog.arguments = bundle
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
