/*
 * Asks the user to confirm a withdrawal, showing the amount credited and the service fee with
 * colored figures, and reports confirmation through OnButtonListener.rightClick. A caller fills a
 * Builder from newBuilder, calls build and then showDialog; newBuilder also stores that builder in
 * the companion slot, and build gives the new dialog its own reference in mShownBuilder. setView
 * reads the builder, fills both texts and wires the buttons: cancel only dismisses, while submit
 * notifies the listener and then dismisses. onDestroy clears the companion slot when isLastUserOf
 * reports true for it.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ViewUtils
import com.alvator.android.widget.ButtonBgUi

class WithdrawDepositDialog : BaseDialogFragment<WithdrawDepositDialog.Builder>() {
    override fun onDestroy() {
        super.onDestroy()
        // Drop the shared builder (and its listener) once this dialog is gone for good.
        if (isLastUserOf(mBuilder)) {
            mBuilder = null
        }
    }

    companion object {
        /**
         * Shared by all instances and replaced by each newBuilder call. A dialog shows the builder
         * it was built with; one recreated after a configuration change takes this one.
         */
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): WithdrawDepositDialog {
            val dialog = WithdrawDepositDialog()
            dialog.arguments = getArgumentBundle(builder)
            // Ties the instance to this builder, so a later newBuilder call that replaces the
            // shared slot doesn't change what an already built dialog shows.
            dialog.mShownBuilder = builder
            return dialog
        }

        fun newBuilder(): Builder {
            // Overwrites the shared slot; a dialog recreated after this call reads this newest
            // builder rather than the one it was built with.
            mBuilder = Builder()
            return mBuilder as Builder
        }
    }

    public interface OnButtonListener {
        fun rightClick()
    }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view: View = inflater.inflate(R.layout.layout_withdraw_deposit_dilaog, container, false)
        val tvMoney: TextView = view.findViewById(R.id.tv_money)
        val tvServiceCharge: TextView = view.findViewById(R.id.tv_service_charge)
        val btnCancel: ButtonBgUi = view.findViewById(R.id.btn_cancel)
        val btnSubmit: ButtonBgUi = view.findViewById(R.id.btn_submit)
        btnCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.let {
            val text ="到账金额：" + StringUtils.convertNumFormat(it.money) + "元"
            // Start index 5 is the length of the label 到账金额：, so the color range begins at the
            // formatted amount and runs to the end of the text, including 元.
            val spannableString = ViewUtils.setTextViewColor(text, "#F43C5C", 5, text.length)
            tvMoney.text = spannableString

            val text1 ="提现手续费：" + it.mServiceCharge + "元"
            // Same scheme with start index 6, the length of 提现手续费：, so the fee and 元 get the grey
            // color.
            val spannableString1 = ViewUtils.setTextViewColor(text1, "#999999", 6, text1.length)
            tvServiceCharge.text = spannableString1
            btnSubmit.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The listener runs before dismiss; with no listener set, submit only closes
                    // the dialog.
                    it.mOnButtonListener?.rightClick()
                    dismiss()
                }
            })
        } ?: dismiss()
        return view
    }

    class Builder : BaseDialogFragment.Builder<Builder, WithdrawDepositDialog>(){
        /**
         * These defaults are shown when setMomey or setServiceCharge is not called.
         */
        var money = 0.0
        var mServiceCharge = ""
        var mOnButtonListener: OnButtonListener? = null

        fun setMomey(money: Double): Builder {
            this.money = money
            return this
        }

        fun setServiceCharge(serviceCharge: String): Builder {
            this.mServiceCharge = serviceCharge
            return this
        }

        fun setButtonOnClickListener(
            onButtonListener: OnButtonListener
        ): Builder {
            mOnButtonListener = onButtonListener
            return this
        }

        override fun build(): WithdrawDepositDialog {
            return newInstance(this)
        }
    }

    fun showDialog(manager: FragmentManager){
        if (manager.isDestroyed) {
            return
        }
        show(manager, "WithdrawDepositDialog")
    }
}
