/*
 * Shows a dialog with one of six message panels, chosen by an integer state and filled with a
 * message text. Callers get a Builder from newBuilder, set the state, message and
 * OnButtonListener, build it and call showDialog. setView hides every panel, shows the one for the
 * state, fills its text and wires its buttons. Every button dismisses the dialog, and confirm
 * buttons first pass the state to rightClick. The companion keeps the latest Builder in mBuilder
 * for a recreated dialog, and onDestroy clears it.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

class ZeroYuanBuyDialog : BaseDialogFragment<ZeroYuanBuyDialog.Builder>() {
    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.layout_zero_yuan_buy_dialog, container, false)
        val llFailure = view.findViewById<LinearLayout>(R.id.ll_failure)
        val llActivityFinish = view.findViewById<LinearLayout>(R.id.ll_activity_finish)
        val llGetActivity = view.findViewById<LinearLayout>(R.id.ll_get_activity)
        val llRestrictionMum = view.findViewById<LinearLayout>(R.id.ll_restriction_num)
        val llGoPay = view.findViewById<LinearLayout>(R.id.ll_go_pay)
        val llLootAll = view.findViewById<LinearLayout>(R.id.ll_loot_all)
        // Every panel starts hidden, so at most one is visible. A state outside 1 to 6, such as
        // the Builder default 0, leaves the dialog open with no panel shown.
        llFailure.visibility = View.GONE
        llActivityFinish.visibility = View.GONE
        llGetActivity.visibility = View.GONE
        llRestrictionMum.visibility = View.GONE
        llGoPay.visibility = View.GONE
        llLootAll.visibility = View.GONE
        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.let {
            if (it.state == 1) {
                llFailure.visibility = View.VISIBLE
                val tvFailureMessage = view.findViewById<TextView>(R.id.tv_failure_message)
                tvFailureMessage.text = it.message
                val tvKnowFailure = view.findViewById<TextView>(R.id.tv_know_failure)
                tvKnowFailure.setOnClickListener {
                    dismiss()
                }
            } else if (it.state == 2) {
                llActivityFinish.visibility = View.VISIBLE
                val tvActivityFinishMessage = view.findViewById<TextView>(R.id.tv_activity_finish_message)
                tvActivityFinishMessage.text = it.message
                val tvActivityFinishKnow = view.findViewById<TextView>(R.id.tv_activity_finish_know)
                tvActivityFinishKnow.setOnClickListener {
                    dismiss()
                }
            } else if (it.state == 3) {
                llGetActivity.visibility = View.VISIBLE
                val tvGoPay = view.findViewById<TextView>(R.id.tv_go_pay)
                val ivGetActivity = view.findViewById<ImageView>(R.id.iv_get_activity)
                val tvGetActivityMessage = view.findViewById<TextView>(R.id.tv_get_activity_message)
                tvGetActivityMessage.text = it.message
                ivGetActivity.setOnClickListener {
                    dismiss()
                }
                tvGoPay.setOnClickListener {
                    // The listener is read from mShownBuilder when the click happens, not captured
                    // when the view is built. rightClick gets the panel's state, so one listener
                    // can tell which confirm button was pressed.
                    mShownBuilder?.mOnButtonListener?.rightClick(3)
                    dismiss()
                }
            } else if (it.state == 4) {
                llRestrictionMum.visibility = View.VISIBLE
                val tvRestrictionMessage = view.findViewById<TextView>(R.id.tv_restriction_message)
                val tvNextBuy = view.findViewById<TextView>(R.id.tv_next_buy)
                val tvGiveUp = view.findViewById<TextView>(R.id.tv_give_up)
                tvNextBuy.setOnClickListener {
                    mShownBuilder?.mOnButtonListener?.rightClick(4)
                    dismiss()
                }
                tvGiveUp.setOnClickListener {
                    dismiss()
                }
                tvRestrictionMessage.text = it.message
            } else if (it.state == 5) {
                llGoPay.visibility = View.VISIBLE
                val tvBuySmallMessage = view.findViewById<TextView>(R.id.tv_buy_small_message)
                val tvBuyMessage = view.findViewById<TextView>(R.id.tv_buy_message)
                val tvBuyMessageEnd = view.findViewById<TextView>(R.id.tv_buy_message_end)
                val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
                val tvSubmit = view.findViewById<TextView>(R.id.tv_submit)
                // With a null or empty message, the three texts in this panel keep whatever the
                // layout sets.
                if (!TextUtils.isEmpty(it.message)) {
                    // A message like "A&^&B&^&C" puts A in the main text, B in the ending text and
                    // C in the small text.
                    if (it.message!!.contains("&^&")) {
                        try {
                            val list = it.message!!.split("&^&")
                            tvBuyMessage.text = list[0]
                            tvBuyMessageEnd.text = list[1]
                            tvBuySmallMessage.text = list[2]
                        } catch (e: Exception) {
                            e.stackTrace
                        }
                    } else {
                        tvBuyMessage.text = it.message
                    }
                }
                tvSubmit.setOnClickListener {
                    mShownBuilder?.mOnButtonListener?.rightClick(5)
                    dismiss()
                }
                tvCancel.setOnClickListener {
                    // Only this panel's cancel button reaches leftClick. The other dismiss-only
                    // buttons close the dialog without telling the listener.
                    mShownBuilder?.mOnButtonListener?.leftClick()
                    dismiss()
                }
            } else if (it.state == 6) {
                llLootAll.visibility = View.VISIBLE
                val tvCancel = view.findViewById<TextView>(R.id.tv_loot_all_calcel)
                val tvNextBuy = view.findViewById<TextView>(R.id.tv_loot_all_next_buy)
                tvCancel.setOnClickListener {
                    dismiss()
                }
                tvNextBuy.setOnClickListener {
                    mShownBuilder?.mOnButtonListener?.rightClick(6)
                    dismiss()
                }
            }
        } ?: dismiss()
        return view
    }

    fun showDialog(manager: FragmentManager) {
        // If the manager is already destroyed, nothing is shown, so no transaction is committed on
        // it.
        if (manager.isDestroyed) {
            return
        }
        // The fixed tag means every instance of this dialog is added under the same fragment tag.
        show(manager, "ZeroYuanBuyDialog")
    }

    class Builder : BaseDialogFragment.Builder<Builder, ZeroYuanBuyDialog>() {
        /**
         * Selects the panel in setView: 1 to 6 map to the six panels, and any other value shows
         * none.
         */
        var state: Int = 0
        /**
         * Defaults to an empty string, which state 5 treats the same as null.
         */
        var message: String? = ""
        /**
         * May stay null, in which case button clicks only dismiss the dialog.
         */
        var mOnButtonListener: OnButtonListener? = null
        fun withState(state: Int): Builder {
            this.state = state
            return this
        }

        fun withMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            mOnButtonListener = onButtonListener
            return this
        }

        override fun build(): ZeroYuanBuyDialog {
            // Each build creates a new fragment tied to this Builder. Build only after the
            // with-calls, since newInstance reads the Builder at that moment.
            return newInstance(this)
        }
    }

    interface OnButtonListener {
        /**
         * Called only from the cancel button of state 5.
         */
        fun leftClick()
        /**
         * Receives 3, 4, 5 or 6, the state whose confirm button was clicked.
         */
        fun rightClick(state: Int)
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
         * Holds the Builder from the most recent newBuilder call, along with its listener, until
         * onDestroy clears it or a later newBuilder replaces it.
         */
        var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): ZeroYuanBuyDialog {
            val fragment = ZeroYuanBuyDialog()
            // Arguments come from the Builder as well. The same Builder is also set as
            // mShownBuilder directly, so this instance does not depend on the shared mBuilder.
            fragment.arguments = getArgumentBundle(builder)
            fragment.mShownBuilder = builder
            return fragment
        }

        /**
         * 创建弹窗的 Builder
         */
        fun newBuilder(): Builder {
            // Replaces the shared builder. A dialog shows the builder it was built with; only one
            // recreated after a configuration change takes the shared one.
            mBuilder = Builder()
            // Non-null, because it was assigned on the line above.
            return mBuilder!!
        }
    }
}
