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

class IncomeDialog : BaseDialogFragment<IncomeDialog.Builder>() {


    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //设置弹窗样式
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        //填充布局文件
        val view = inflater.inflate(R.layout.layout_income_dialog, container, false)
        val imgDelete = view.findViewById<ImageView >(R.id.img_delete)
        imgDelete.setOnClickListener {
            dismiss()
        }

        val tvTitle=view.findViewById<TextView>(R.id.tv_title)
        val tvMsg=view.findViewById<TextView>(R.id.tv_msg)

        if(mShownBuilder!=null){
            tvTitle.text=mShownBuilder!!.title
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

    class Builder : BaseDialogFragment.Builder<Builder, IncomeDialog>() {
        /**
         * Empty defaults leave the text views blank when a setter is skipped.
         */
        var title: String? = ""
        var msg: String? = ""

        fun setTitle(title : String): Builder {
            this.title=title
            return this
        }

        fun setMessage(msg : String): Builder {
            this.msg=msg
            return this
        }

        override fun build(): IncomeDialog {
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
         * Shared by all instances and replaced by each newBuilder call. setView reads title and
         * msg from the builder the dialog was built with, or from here when it was recreated, not
         * from the arguments.
         */
        private var mBuilder : IncomeDialog.Builder? = null

        private fun newInstance(builder: IncomeDialog.Builder): IncomeDialog {
            val _dialogFragment = IncomeDialog()
            val args = BaseDialogFragment.getArgumentBundle(builder)
            _dialogFragment.arguments = args
            _dialogFragment.mShownBuilder = builder
            return _dialogFragment
        }

        fun newBuilder(): IncomeDialog.Builder {
            mBuilder = IncomeDialog.Builder()
            return mBuilder as Builder
        }
    }
}
