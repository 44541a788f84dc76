/*
 * Shows a points amount with a plus sign in front, plus a close icon and a button that leads back
 * to MainActivity. newBuilder() stores the builder in the shared mBuilder, setIntegral fills it,
 * build() attaches it to a new fragment, and showDialog adds that fragment. When the framework
 * recreates the fragment, setView falls back to the shared builder. If no builder is left, setView
 * dismisses the dialog.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.utils.ActivityStateManage
import com.alvator.android.utils.AliUtils

import org.greenrobot.eventbus.EventBus

/**
 * describe:离开详情弹窗
 */
class BrowseDialog : BaseDialogFragment<BrowseDialog.Builder>() {

    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.layout_browse_dialog, container, false)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        val tvIntegral = view.findViewById<TextView>(R.id.tv_integral_)
        // Posts MainEvent(2) as a sticky event, so a subscriber that registers later still
        // receives it. It then passes MainActivity's class to finishAllActivityOnly, sends a click
        // log, and closes the dialog.
        view.findViewById<TextView>(R.id.tv_get_integral).setOnClickListener {
            EventBus.getDefault().postSticky(MainEvent(2))
            // The MainActivity instance is created only to read its class.
            ActivityStateManage.finishAllActivityOnly(MainActivity().javaClass)
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击获取更多积分",
                "普通商品详情页",
                "获取更多积分",
                "",
                "",
                "",
                ""
            )
            dismiss()
        }
        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.let {
            // The value is shown exactly as given with a plus in front, so "50" becomes "+50".
            tvIntegral.text = "+${it.integral}"
        } ?: dismiss()
        return view
    }

    /**
     * Skips showing when the manager is destroyed or when no builder was made through newBuilder.
     */
    fun showDialog(manager: FragmentManager) {
        if (manager.isDestroyed) {
            return
        }
        if (mBuilder == null) {
            return
        }

        show(manager, "BrowseDialog")
    }

    /**
     * Uses dismissAllowingStateLoss so that dismissing after the host saved its state, or from
     * inside setView, does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    class Builder : BaseDialogFragment.Builder<Builder, BrowseDialog>() {
        // 积分
        var integral: String = ""
        fun setIntegral(integral: String): Builder {
            this.integral = integral
            return this
        }

        override fun build(): BrowseDialog {
            return BrowseDialog.newInstance(this)
        }
    }

    companion object {
        private var mBuilder: Builder? = null
        private fun newInstance(builder: Builder): BrowseDialog {
            val fragment = BrowseDialog()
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
