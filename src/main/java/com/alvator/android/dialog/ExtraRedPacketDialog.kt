package com.alvator.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

class ExtraRedPacketDialog : BaseDialogFragment<ExtraRedPacketDialog.Builder>() {
    interface OnButtonListener {
        /**
         * 开启额外红包
         */
        fun separateClick()

        /**
         * 去邀请
         */
        fun centerClick()
    }

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //设置弹窗样式
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        //填充布局文件
        val view = inflater.inflate(R.layout.layout_extra_red_packet_dialog, container, false)

        val flGetRedPacket1 = view.findViewById<FrameLayout>(R.id.fl_get_red_packet_1)
        val flGetRedPacket2 = view.findViewById<FrameLayout>(R.id.fl_get_red_packet_2)

        // Both panels start hidden so that exactly one is made visible below.
        flGetRedPacket1.visibility=View.GONE
        flGetRedPacket2.visibility=View.GONE

        val imgSeparate = view.findViewById<ImageView>(R.id.img_separate)
        val tvMoney = view.findViewById<TextView>(R.id.tv_money)
        val tvExtraMoney = view.findViewById<TextView>(R.id.tv_extra_money)
        val tvGoInvite = view.findViewById<TextView>(R.id.tv_go_invite)

        val _mBuilder = mShownBuilder
        if(_mBuilder!=null) {

            // Only a state of exactly "zz" shows the second panel. Any other value, including the
            // default empty string, shows the first.
            if("zz" ==_mBuilder.state){//弹出第二次红包
                flGetRedPacket2.visibility=View.VISIBLE
                //开额外红包
                imgSeparate.setOnClickListener {
                    // Dismisses before calling back, to this dialog's own builder's listener.
                    dismiss()
                    _mBuilder.mOnButtonListener?.separateClick()
                }
            }else{
                flGetRedPacket1.visibility=View.VISIBLE
                tvMoney.text=_mBuilder.money
                // With setMessage("5") this reads "－邀请一位可获得5元－". Left unset, the amount is empty.
                tvExtraMoney.text = "－邀请一位可获得${_mBuilder.extraMoney}元－"
                //去邀请
                tvGoInvite.setOnClickListener {
                    dismiss()
                    _mBuilder.mOnButtonListener?.centerClick()
                }


            }
        } else {
            // Restored without its builder (the process was recreated): nothing to show or do.
            dismiss()
        }

        return view
    }

    override fun dismiss() {
        // Allows dismissing after the host has saved its state, where plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    fun showDialog(manager: FragmentManager) {
        // Does nothing until newBuilder has been called at least once.
        if (!manager.isDestroyed && mBuilder != null) {
            this.show(manager, "IncomeDialog")
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, ExtraRedPacketDialog>() {
        var mOnButtonListener: OnButtonListener? = null
        var money: String? = ""
        var extraMoney: String? = ""
        var state = ""

        fun setMoney(money: String): Builder {
            this.money = money
            return this
        }
        fun setState(state: String): Builder {
            this.state = state
            return this
        }

        fun setMessage(extraMoney: String): Builder {
            this.extraMoney = extraMoney
            return this
        }

        override fun build(): ExtraRedPacketDialog {
            return newInstance(this)
        }
        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            mOnButtonListener = onButtonListener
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
        /**
         * The builder created last, shared by every instance. A dialog shows the builder it was
         * built with; one recreated after a configuration change takes this one.
         */
        private var mBuilder: Builder? = null

        private fun newInstance(builder: Builder): ExtraRedPacketDialog {
            val _dialogFragment = ExtraRedPacketDialog()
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
