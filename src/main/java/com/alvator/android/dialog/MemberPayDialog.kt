/*
 * Shows a dialog that lets the user pay an order either from their balance or through the Ali
 * option, then passes the choice to the host. A caller gets a Builder from newBuilder(), which
 * also becomes the shared companion builder, sets the data and an OnButtonListener, builds, and
 * calls showDialog. setView reads the amounts from the builder the dialog holds, hides the balance
 * option when the balance is too low, and wires click logging and the pay button to the listener.
 * onDestroy clears the shared builder unless the activity is only being recreated.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.mvp.entity.ClubCardServiceData
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToastUtils

class MemberPayDialog : BaseDialogFragment<MemberPayDialog.Builder>() {

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.member_pay_dialog, container, false)


        view.findViewById<ImageView>(R.id.iv_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The fifth argument joins pay amount, member id and card name with hyphens, e.g.
                // "80.00-123-Gold"; a missing builder or data gives "null" in each slot.
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "\u70b9\u51fb\u53c9",
                    dialogCommonStr,
                    "\u53c9",
                    "${mShownBuilder?.clubCardServiceData?.payMoney}-${mShownBuilder?.clubCardServiceData?.memberId}-${mShownBuilder?.clubCardServiceData?.clubCardName}",
                    "",
                    "",
                    ""
                )

                // Dismisses before notifying; the listener is still reachable through the builder
                // this dialog holds.
                dismiss()
                mShownBuilder?.mOnButtonListener?.cancelClick()
            }
        })

        val tvBalance = view.findViewById<TextView>(R.id.tv_balance)
        val llBalance = view.findViewById<LinearLayout>(R.id.ll_balance)
        val llAli = view.findViewById<LinearLayout>(R.id.ll_ali)
        val cbBalance = view.findViewById<CheckBox>(R.id.cb_balance)
        val cbAli = view.findViewById<CheckBox>(R.id.cb_ali)
        val tvPayMoney = view.findViewById<TextView>(R.id.tv_pay_money)


        val tvBalanceTitle = view.findViewById<TextView>(R.id.tv_balance_title)
        val rlNotSufficientFunds = view.findViewById<RelativeLayout>(R.id.rl_not_sufficient_funds)
        val viewInterval = view.findViewById<View>(R.id.view_interval)
        val viewInterval2 = view.findViewById<View>(R.id.view_interval2)

        // The Ali option starts selected, so the pay button works at once, even when the balance
        // row is hidden for lack of funds.
        cbAli.isChecked = true
        // Each checkbox click clears the other, so at most one stays checked. Tapping the box that
        // is already checked unchecks it and leaves neither checked, which the pay button answers
        // with a toast.
        cbBalance.setOnClickListener { cbAli.isChecked = false }
        cbAli.setOnClickListener { cbBalance.isChecked = false }


        // Tapping anywhere on a row selects its option outright, unlike a checkbox tap, which
        // toggles.
        llBalance!!.setOnClickListener {

            AliUtils.sendAliyunSlsClickLog(
                "",
                "\u70b9\u51fb\u4f59\u989d",
                dialogCommonStr,
                "\u652f\u4ed8\u65b9\u5f0f",
                "${mShownBuilder?.clubCardServiceData?.payMoney}-${mShownBuilder?.clubCardServiceData?.memberId}-${mShownBuilder?.clubCardServiceData?.clubCardName}",
                "",
                "",
                ""
            )

            cbBalance.isChecked = true
            cbAli.isChecked = false
        }
        llAli!!.setOnClickListener {
            AliUtils.sendAliyunSlsClickLog(
                "",
                "\u70b9\u51fb\u652f\u4ed8\u5b9d",
                dialogCommonStr,
                "\u652f\u4ed8\u65b9\u5f0f",
                "${mShownBuilder?.clubCardServiceData?.payMoney}-${mShownBuilder?.clubCardServiceData?.memberId}-${mShownBuilder?.clubCardServiceData?.clubCardName}",
                "",
                "",
                ""
            )

            cbBalance.isChecked = false
            cbAli.isChecked = true
        }

        // A local copy lets the null check smart-cast, so the pay-button lambda below can pass a
        // non-null context to the toast.
        val mContext = mContext
        if (mContext != null) {
            // Restored without its builder (the process was recreated): nothing to show.
            mShownBuilder?.apply {
                // With a builder but no data, the dialog stays open with the layout's defaults and
                // the pay button has no listener.
                clubCardServiceData?.let { data ->
                    tvBalanceTitle.text = "\u4f59\u989d\uff08\u5269\u4f59\u00a5${data.balanceAmount}\uff09"
                    val balance = data.balanceAmount.toDouble() // 当前余额
                    val payMoney = data.payMoney.toDouble() // 订单金额

                    // E.g. balance 50.00 and payMoney 80.00: 50.0 < 80.0, so the shortage row and
                    // the second divider show while the balance row and first divider hide. Equal
                    // amounts keep the balance option, since the comparison is strict.
                    if (balance < payMoney) { // 当前余额小于订单金额
                        rlNotSufficientFunds.isVisible = true
                        llBalance!!.isVisible = false
                        viewInterval.isVisible = false
                        viewInterval2.isVisible = true
                    } else {
                        rlNotSufficientFunds.isVisible = false
                        llBalance!!.isVisible = true
                        viewInterval.isVisible = true
                        viewInterval2.isVisible = false
                    }

                    tvBalance.text = "\u4f59\u989d\uff08\u5269\u4f59\u00a5${data.balanceAmount}\uff09"
                    tvPayMoney.text = "\u786e\u8ba4\u652f\u4ed8\u00a5${data.payMoney}"

                    tvPayMoney.setOnClickListener {
                        // The balance branch is tested first, so it wins if both boxes were ever
                        // checked. The dialog closes only after the listener has been called.
                        if (cbBalance.isChecked || cbAli.isChecked) {
                            if (cbBalance.isChecked) { // 余额支付
                                mShownBuilder?.mOnButtonListener?.balancePayClick()
                                dismiss()
                            } else { // 支付宝支付
                                if (cbAli.isChecked) {
                                    mShownBuilder?.mOnButtonListener?.aliPayClick()
                                    dismiss()
                                }
                            }
                        } else {
                            ToastUtils.show(mContext, "\u8bf7\u9009\u62e9\u60a8\u7684\u652f\u4ed8\u65b9\u5f0f")
                        }
                    }


                }
            } ?: dismiss()
        }




        return view
    }

    override fun dismiss() {
        // Allowing state loss avoids the exception that a plain dismiss throws once the host has
        // saved its state; every dismiss() call in this class goes through here.
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared builder holds the host's listener; drop it once this dialog is gone for good.
        if (activity?.isChangingConfigurations != true) {
            mBuilder = null
        }
    }


    interface OnButtonListener {
        fun aliPayClick()

        fun balancePayClick()

        fun cancelClick()
    }

    /**
     * Carries the card data and listener to the dialog; its setters return the builder itself so
     * calls can be chained.
     */
    class Builder : BaseDialogFragment.Builder<Builder, MemberPayDialog>() {

        var clubCardServiceData: ClubCardServiceData? = null
        var mOnButtonListener: OnButtonListener? = null
        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            this.mOnButtonListener = onButtonListener
            return this
        }

        fun setData(data: ClubCardServiceData?): Builder {
            this.clubCardServiceData = data
            return this
        }

        override fun build(): MemberPayDialog {
            // The dialog keeps this builder as mShownBuilder, so later newBuilder() calls do not
            // change what it shows.
            return MemberPayDialog.newInstance(this)
        }
    }

    companion object {
        /**
         * Shared by every instance: each newBuilder() call replaces it. A dialog reads its data and
         * listener from the builder it was built with; one recreated after a configuration change
         * takes this one.
         */
        var mBuilder: Builder? = null
        /**
         * Stores the builder both in the argument bundle, through the base class, and directly on
         * the fragment for setView to read.
         */
        private fun newInstance(builder: Builder): MemberPayDialog {
            val fragment = MemberPayDialog()
            fragment.arguments = getArgumentBundle(builder)
            fragment.mShownBuilder = builder
            return fragment
        }

        /**
         * Replaces the shared builder, so any builder made earlier is no longer the one a
         * recreated dialog picks up.
         */
        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder as Builder
        }
    }

    fun showDialog(manager: FragmentManager) {
        // Does nothing when the manager is gone or the shared builder has been cleared by
        // onDestroy or was never made.
        if (manager.isDestroyed || mBuilder == null) {
            return
        }
        AliUtils.sendAliyunSlsClickLog("", "\u5f39\u7a97UV", dialogCommonStr, "\u6253\u5f00\u5f39\u7a97", "", "", "", "")
        // The open event is logged before the dialog is added under this tag.
        show(manager, "IncomeDialog")
    }


    // ---------- start - AliYunSls property - start ----------
    private val dialogCommonStr: String = "选择支付方式弹窗"
    // ---------- end - AliYunSls property - end ----------
}
