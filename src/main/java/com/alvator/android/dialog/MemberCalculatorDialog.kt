/*
 * A dialog that shows a member's spending and earnings summary, filled from a CalculatorEntity
 * carried by a Builder. Callers get a Builder from newBuilder(), set data and a button listener,
 * call build() and then showDialog(). build() goes through newInstance, which puts the builder
 * into the arguments and into mShownBuilder; setView later reads the entity from that builder to
 * fill the title texts, the price labels and the RecyclerView list. The static mBuilder is shared
 * by every instance, showDialog checks it before showing, and onDestroy clears it.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.mvp.entity.CalculatorEntity
import com.alvator.android.mvp.view.adapter.member.MemberCalculatorAdapter

class MemberCalculatorDialog : BaseDialogFragment<MemberCalculatorDialog.Builder>() {

    private var mMemberCalculatorAdapter: MemberCalculatorAdapter? = null

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.member_calculator_dialog, container, false)
        view.findViewById<ImageView>(R.id.image_cancel)
                .setOnClickListener {
                    dismiss()
                    // dismiss() here goes through the override below, so the listener runs after a
                    // dismiss that does not throw if the state was already saved.
                    mShownBuilder?.mOnButtonListener?.cancelClick()
                }
        view.findViewById<RecyclerView>(R.id.rv_earnings)
                .apply {
                    layoutManager = LinearLayoutManager(mContext)
                    // The adapter is kept in a field so the entity block further down can hand it
                    // the profit list.
                    mMemberCalculatorAdapter = MemberCalculatorAdapter(R.layout.member_item_calculator)
                    adapter = mMemberCalculatorAdapter
                }
        val tvAllExpensePrice = view.findViewById<TextView>(R.id.tv_all_expense_price)
        val tvEconomizePrice = view.findViewById<TextView>(R.id.tv_economize_price)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvSmallTitle = view.findViewById<TextView>(R.id.tv_small_title)
        val tvAllMoney = view.findViewById<TextView>(R.id.tv_all_money)
        val tvPayMoney = view.findViewById<TextView>(R.id.tv_pay_money)
        // The fields below are filled only when context, builder and entity are all non-null;
        // without an entity the views keep their layout values.
        mContext?.let { mContext ->
            val builder = mShownBuilder
            if (builder != null) {
                builder.mCalculatorEntity?.let {
                    // Only -1 and 1 change the pay button label; any other openState keeps the
                    // layout's text.
                    if (it.openState == -1) {
                        tvPayMoney.text = "立即购买"
                    } else if (it.openState == 1) {
                        tvPayMoney.text = "继续努力"
                    }
                    // With a null profitDetailList the adapter is not given data, so the list
                    // keeps whatever the adapter starts with.
                    if (null != it.profitDetailList) {
                        mMemberCalculatorAdapter?.setNewData(it.profitDetailList!!)
                    }
                    val expense = "¥" + it.consumerAmount
                    val expenseText = SpannableString(expense)
                    // The span covers index 0 to 1, only the "¥" prefix, at 33 px; for
                    // consumerAmount "128" the text is "¥128" and the digits keep the TextView's
                    // own size.
                    expenseText.setSpan(AbsoluteSizeSpan(33), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    val executive = "¥" + it.profitAmount
                    val executiveText = SpannableString(executive)
                    executiveText.setSpan(AbsoluteSizeSpan(33), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    tvAllExpensePrice.text = expenseText
                    tvEconomizePrice.text = executiveText
                    tvTitle.text = it.clubCardTitle
                    tvSmallTitle.text = it.openTimeMsg
                    // Unlike tvEconomizePrice, this shows profitAmount without the "¥" prefix or
                    // span.
                    tvAllMoney.text = it.profitAmount
                    // The pay button gets its click listener only when an entity is present.
                    tvPayMoney.setOnClickListener {
                        dismiss()
                        builder.mOnButtonListener?.submitClick()
                    }

                }
            } else {
                // Restored without its builder (the process was recreated): nothing to show.
                dismiss()
            }
        }


        return view
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drop the shared builder (and its listener) once this dialog is gone for good.
        if (isLastUserOf(mBuilder)) {
            mBuilder = null
        }
    }

    companion object {
        /**
         * Static, so one builder is shared by every instance. Each newBuilder() call replaces it.
         * A dialog shows the builder given to newInstance; one recreated after a configuration
         * change takes this one.
         */
        private var mBuilder: Builder? = null

        /**
         * mShownBuilder is set directly, so this instance keeps its own builder even if a later
         * newBuilder() call replaces mBuilder.
         */
        private fun newInstance(builder: Builder): MemberCalculatorDialog {
            val dialog = MemberCalculatorDialog()
            dialog.arguments = BaseDialogFragment.getArgumentBundle(builder)
            dialog.mShownBuilder = builder
            return dialog
        }

        /**
         * Each call creates a fresh Builder and overwrites the shared one, dropping any earlier
         * listener and data from mBuilder.
         */
        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }

    /**
     * Nothing is shown, and no error is raised, when the manager is destroyed or when mBuilder is
     * null, for example after onDestroy cleared it; the fixed tag is used every time.
     */
    fun showDialog(manager: FragmentManager) {
        val tag = "MemberCalculatorDialog"
        if (manager.isDestroyed) {
            return
        }
        if (mBuilder != null) {
            show(manager, tag)
        }
    }

    /**
     * Setters return the builder itself so calls can be chained, and build() only creates the
     * dialog without showing it.
     */
    class Builder: BaseDialogFragment.Builder<Builder, MemberCalculatorDialog>() {
        var mOnButtonListener: OnButtonListener? = null
        var mCalculatorEntity: CalculatorEntity? = null
        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            mOnButtonListener = onButtonListener
            return this
        }
        fun setData(entity: CalculatorEntity?): Builder {
            mCalculatorEntity = entity
            return this
        }

        override fun build(): MemberCalculatorDialog {
            return MemberCalculatorDialog.newInstance(this)
        }
    }

    /**
     * submitClick is called from the pay button and cancelClick from the cancel image, each after
     * the dialog is dismissed.
     */
    interface OnButtonListener {
        fun submitClick()
        fun cancelClick()
    }
}
