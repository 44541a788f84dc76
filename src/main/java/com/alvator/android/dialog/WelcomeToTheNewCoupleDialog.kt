package com.alvator.android.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

class WelcomeToTheNewCoupleDialog : BaseDialogFragment<WelcomeToTheNewCoupleDialog.Builder>() {
    companion object {
        /**
         * One builder per class, shared by all instances; newBuilder overwrites it. A dialog shows
         * the builder it was built with; one recreated after a configuration change takes this one.
         */
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): WelcomeToTheNewCoupleDialog {
            val dialog = WelcomeToTheNewCoupleDialog()
            dialog.arguments = getArgumentBundle(builder)
            dialog.mShownBuilder = builder
            return dialog
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder as Builder
        }
    }

    public interface OnButtonListener {
        fun mDismissListener()
    }

    override fun setView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view: View = inflater.inflate(R.layout.layout_welcome_to_the_new_couple_dialog, container, false)
        val tvIntegral: TextView = view.findViewById(R.id.tv_integral)
        val layout: FrameLayout = view.findViewById(R.id.fl_main)
        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.let {
            tvIntegral.text = it.integral
        } ?: dismiss()
        // A tap anywhere on the root frame closes the dialog, and that dismissal then notifies the
        // listener through onDismiss.
        layout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal path, including the tap on the frame, as long as the builder's
        // listener hasn't been cleared yet.
        mShownBuilder?.mOnButtonListener?.mDismissListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared builder once the view is gone for good (not for a configuration change)
        // so the companion stops holding the listener; a later onDismiss then finds no listener and notifies nobody.
        if (activity?.isChangingConfigurations != true) {
            mBuilder?.mOnButtonListener = null
            mBuilder = null
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, WelcomeToTheNewCoupleDialog>(){
        var integral: String? = null
        var mOnButtonListener: OnButtonListener? = null

        fun setIntegral(integral: String): Builder {
            this.integral = integral
            return this
        }

        fun setButtonOnClickListener(
            onButtonListener: OnButtonListener
        ): Builder {
            mOnButtonListener = onButtonListener
            return this
        }

        override fun build(): WelcomeToTheNewCoupleDialog {
            return newInstance(this)
        }
    }

    fun showDialog(manager: FragmentManager){
        if (manager.isDestroyed) {
            return
        }
        show(manager, "SignDialog")
    }
}
