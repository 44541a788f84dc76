/*
 * Asks the user to confirm converting points into balance, showing the point count and the amount
 * it yields. The builder carries the points, the exchange rate and an OnButtonListener. Confirm
 * calls the listener's rightClick and then dismisses, while cancel only dismisses. newBuilder()
 * keeps the builder in the shared mBuilder so a recreated fragment can still fill its views.
 * onDestroy clears that shared builder unless the activity is only changing configuration.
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
import com.alvator.android.utils.ArithUtil
import com.alvator.android.widget.ButtonBgUi

/**
 * describe:兑换余额确认弹窗
 */
class ConversionDialog : BaseDialogFragment<ConversionDialog.Builder>() {
    interface OnButtonListener {
        fun rightClick()
    }
    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        var view = inflater.inflate(R.layout.layout_conversion_dilaog, container, false)
        val tvIntegral = view.findViewById<TextView>(R.id.tv_integral_)
        val tvMoney = view.findViewById<TextView>(R.id.tv_money)
        val btnCancel = view.findViewById<ButtonBgUi>(R.id.btn_cancel)
        val btnSubmit = view.findViewById<ButtonBgUi>(R.id.btn_confirm)
        btnCancel.setOnClickListener {
            dismiss()
        }
        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.let {
            tvIntegral.text = "${it.integral}个积分"
            // ArithUtil.div divides the points by the rate, so 1000 points at a rate of 100 give
            // 10, which is shown before the balance unit.
            val div = ArithUtil.div(it.integral, it.mScoreExchangeRate)
            tvMoney.text = "${div}元余额"
            // The click parameter is ignored so that it still refers to the builder, whose
            // listener runs before the dialog closes.
            btnSubmit.setOnClickListener { _ ->
                it.mOnButtonListener?.rightClick()
                dismiss()
            }
        } ?: dismiss()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Keeps the builder through a rotation so the recreated dialog can refill its views. When
        // the activity is null or not changing configuration, mBuilder is cleared, so a later
        // restore finds nothing and dismisses.
        if (activity?.isChangingConfigurations != true) {
            mBuilder = null
        }
    }

    /**
     * Has no builder check, so when no builder exists the dialog appears and setView dismisses it
     * at once.
     */
    fun showDialog(manager: FragmentManager) {
        if (manager.isDestroyed) {
            return
        }
        show(manager, "converDialog")
    }

    class Builder : BaseDialogFragment.Builder<Builder, ConversionDialog>() {
        var integral: Int = 0
        /**
         * Stays 0 unless setScoreExchangeRate is called.
         */
        var mScoreExchangeRate = 0 // 积分兑换余额比例
        var mOnButtonListener: OnButtonListener? = null
        fun setIntegral(integral: Int): Builder {
            this.integral = integral
            return this
        }
        fun setScoreExchangeRate(mScoreExchangeRate: Int):Builder{
            this.mScoreExchangeRate = mScoreExchangeRate
            return this
        }
        fun  setButtonOnClickListener(onBtButtonListener: OnButtonListener):Builder{
            this.mOnButtonListener = onBtButtonListener
            return this
        }

        override fun build(): ConversionDialog {
            return ConversionDialog.newInstance(this)
        }
    }


    companion object {
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): ConversionDialog {
            val fragment = ConversionDialog()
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
