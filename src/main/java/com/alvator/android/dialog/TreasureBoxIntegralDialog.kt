package com.alvator.android.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

import java.lang.ref.WeakReference

class TreasureBoxIntegralDialog : BaseDialogFragment<TreasureBoxIntegralDialog.Builder>() {
    companion object {
        /**
         * One slot shared by every instance; each newBuilder call replaces it. setView reads the
         * builder the dialog was built with, or this one when the dialog was recreated.
         */
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): TreasureBoxIntegralDialog {
            val dialog = TreasureBoxIntegralDialog()
            dialog.arguments = getArgumentBundle(builder)
            dialog.mShownBuilder = builder
            return dialog
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder as Builder
        }

        /**
         * Handler() binds to the looper of the thread that creates it, which is the main thread in
         * setView, so the delayed dismiss runs there.
         */
        class MyHandler(context: Context?) : Handler() {
            private var mContent = WeakReference<Context?>(context)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
            }
        }
    }

    private val runnable = Runnable {
        dismiss()
    }
    private var mHandler: MyHandler? = null

    override fun setView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view: View = inflater.inflate(R.layout.layotu_treasure_box_integral_dialog, container, false)
        val tvGetIntegral: TextView = view.findViewById(R.id.tv_get_integral)
        if(null != mShownBuilder){
            // An unset integral is concatenated as the text "null".
            tvGetIntegral.setText("获得" + mShownBuilder?.integral + "个积分")
            mHandler = MyHandler(mContext)
            // Closes the dialog automatically after three seconds
            mHandler?.postDelayed(runnable, 3000)
        } else {
            // Restored without its builder (the process was recreated): nothing to show.
            dismiss()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the pending dismiss stops it from firing after the view is gone; nulling the
        // handler turns a repeat call into a no-op.
        if(null != mHandler){
            mHandler?.removeCallbacks(runnable)
            mHandler?.removeCallbacksAndMessages(null)
            mHandler = null
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, TreasureBoxIntegralDialog>(){
        var integral: String? = null

        fun setIntegral(integral: String): Builder {
            this.integral = integral
            return this
        }

        override fun build(): TreasureBoxIntegralDialog {
            return newInstance(this)
        }
    }

    fun showDialog(manager: FragmentManager){
        if (manager.isDestroyed) {
            return
        }
        show(manager, "TreasureBoxIntegralDialog")
    }
}
