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

class InviteRuleDialog : BaseDialogFragment<InviteRuleDialog.Builder>() {


    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //设置弹窗样式
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        //填充布局文件
        val view = inflater.inflate(R.layout.layout_invite_rule, container, false)
        val imgDelete = view.findViewById<ImageView >(R.id.img_delete)
        imgDelete.setOnClickListener {
            dismiss()
        }
        val tvMsg=view.findViewById<TextView>(R.id.tv_msg)
        if(mShownBuilder!=null){
            tvMsg.text=mShownBuilder!!.msg
        }else{
            // Restored without its builder (the process was recreated): nothing to show.
            dismiss()
        }
        return view
    }

    /**
     * Allows dismissing after the host has saved its state, where plain dismiss would throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    class Builder : BaseDialogFragment.Builder<Builder, InviteRuleDialog>() {
        /**
         * Defaults to empty, so the rule text is blank unless setMessage is called.
         */
        var msg: String? = ""

        fun setMessage(msg : String): Builder {
            this.msg=msg
            return this
        }

        override fun build(): InviteRuleDialog {
            return newInstance(this)
        }
    }

    fun showDialog(manager: FragmentManager) {
        // Shows nothing until newBuilder has been called at least once.
        if (!manager.isDestroyed && mBuilder != null) {
            this.show(manager, "IncomeDialog")
        }
    }

    companion object {
        /**
         * Shared across instances. The text shown comes from the builder the dialog was built
         * with; a dialog recreated after a configuration change takes this one.
         */
        private var mBuilder : Builder? = null

        private fun newInstance(builder: Builder): InviteRuleDialog {
            val _dialogFragment = InviteRuleDialog()
            val args = BaseDialogFragment.getArgumentBundle(builder)
            _dialogFragment.arguments = args
            _dialogFragment.mShownBuilder = builder
            return _dialogFragment
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder as Builder
        }
    }
}
