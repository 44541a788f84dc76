package com.alvator.android.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

class ReceiveRedPacketDialog() : BaseDialogFragment<ReceiveRedPacketDialog.Builder>() {
    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewTornDown = false
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val contentView =
            inflater.inflate(R.layout.layout_receive_red_packet_dialog, container, false)
        val imgDelete: ImageView = contentView.findViewById(R.id.img_delete)
        val imgGetRedPacket: ImageView = contentView.findViewById(R.id.img_get_red_packet)
        val tvMoney: TextView = contentView.findViewById(R.id.tv_money)
        // Each listener runs before dismiss(), so it fires while the dialog is still shown.
        // Restored without its builder (the process was recreated), it has no amount to offer.
        mShownBuilder?.let { builder ->
            tvMoney.text = builder.msg
            imgGetRedPacket.setOnClickListener {
                builder.mOnButtonListener?.centerClick()
                dismiss()
            }
            imgDelete.setOnClickListener {
                builder.mOnButtonListener?.cancelClick()
                dismiss()

            }
        } ?: dismiss()

        return contentView
    }

    private var viewTornDown = false

    override fun onDestroyView() {
        viewTornDown = true
        super.onDestroyView()
    }

    /**
     * Runs on every dismissal except when the view is torn down, including after either button.
     * So mDismissListener always follows cancelClick or centerClick.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (mShownBuilder != null && !viewTornDown) {
            mShownBuilder!!.mOnButtonListener?.mDismissListener()
        }

    }

    /**
     * Nothing is shown until newBuilder() has been called at least once, or after the manager is
     * destroyed.
     */
    fun showDialog(manager: FragmentManager) {
        if (manager.isDestroyed || mBuilder == null) {
            return
        }
        this.show(manager, "IncomeDialog")
    }

    /**
     * Every dismissal, including the button handlers, skips the state-loss check, so it also works
     * after onSaveInstanceState.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    class Builder : BaseDialogFragment.Builder<Builder, ReceiveRedPacketDialog>() {
        override fun build(): ReceiveRedPacketDialog {
            return newInstance(this)
        }

        var msg: String? = ""
        var mOnButtonListener: OnButtonListener? = null
        fun setMessage(msg: String): Builder {
            this.msg = msg
            return this
        }

        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            this.mOnButtonListener = onButtonListener
            return this
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drop the shared builder (and its listener) once this dialog is gone for good.
        if (isLastUserOf(mBuilder)) {
            mBuilder = null
        }
    }

    companion object {
        var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): ReceiveRedPacketDialog {
            val fragment =
                ReceiveRedPacketDialog()
            fragment.arguments = getArgumentBundle(builder)
            fragment.mShownBuilder = builder
            return fragment
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }

    interface OnButtonListener {
        fun cancelClick()
        fun centerClick()
        fun mDismissListener()
    }
}
