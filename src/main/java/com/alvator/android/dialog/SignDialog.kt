package com.alvator.android.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import java.lang.ref.WeakReference

class SignDialog : BaseDialogFragment<SignDialog.Builder>() {

    /**
     * Kept as a field so onDestroyView can remove the same Runnable instance that setView posted.
     */
    private val runnable = object : Runnable {
        override fun run() {
            dismiss()
        }
    }

    private var mHandler: MyHandler? = null

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val parent = inflater.inflate(R.layout.layout_sign_dialog, container,
            false)

        val tv_integral = parent.findViewById<TextView>(R.id.tv_integral)
        val tv_data = parent.findViewById<TextView>(R.id.tv_sign_data)
        val llSign = parent.findViewById<LinearLayout>(R.id.ll_sign)
        val tvHint = parent.findViewById<TextView>(R.id.tv_sign_hint)
        tvHint.text = "连续签到7天，最好领88元现金红包"

        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.run {
            tv_integral.text = this.integral
        } ?: dismiss()
        mHandler = MyHandler(mContext)
        // Close the dialog automatically after three seconds
        mHandler?.postDelayed(runnable , 3000)
        return parent
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the pending dismiss keeps the three-second timer from firing after the view is
        // gone.
        mHandler?.removeCallbacks(runnable)
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        // This clears the shared builder once the dialog that bound it is finally gone, so
        // showDialog on any instance does nothing until newBuilder is called again.
        if (isLastUserOf(mBuilder)) {
            mBuilder = null
        }
    }

    fun showDialog(manager: FragmentManager) {
        var flag = false
        if (manager.isDestroyed) {
            flag = true
        }
        // The dialog shows only when the manager is alive and a builder exists. Otherwise the call
        // is dropped silently.
        if (!flag && mBuilder != null) {
            show(manager, "SignDialog")
        }
    }
    companion object {
        /**
         * The builder created last, shared by every instance and replaced by newBuilder. A dialog
         * shows the builder it was built with; one recreated after a configuration change takes
         * this one.
         */
        var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): SignDialog {
            val fragment = SignDialog()
            fragment.arguments = BaseDialogFragment.getArgumentBundle(builder)
            fragment.mShownBuilder = builder
            return fragment
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }

        class MyHandler(context: Context?) : Handler() {
            private var mContent: WeakReference<Context>

            init {
                mContent = WeakReference(context)
            }

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
            }
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, SignDialog>() {
        var integral: String? = null
        var day: Int = 0

        fun withIntegral(integral: String): Builder {
            this.integral = integral
            return this
        }

        fun setSignDay(day: Int): Builder {
            this.day = day
            return this
        }

        override fun build(): SignDialog {
            return newInstance(this)
        }
    }
}
