/*
 * Shows a membership dialog whose title, picture and button text depend on the integer state held
 * by its Builder: 1 for opened, 2 for renew, 3 for open, and 4 for the retention prompt, which
 * also reveals an extra section and loads a caller-given image. A caller gets a Builder from
 * newBuilder, sets the state, listener and image, builds the fragment and calls showDialog.
 * showDialog sends an open event to the Aliyun SLS log and then shows the fragment. In setView,
 * the submit and close buttons each dismiss the dialog, send a click event, and then pass the
 * state to the listener. The companion keeps one Builder that every instance shares, and onDestroy
 * may clear it. The four string fields are the dialog names sent with every log event.
 */
package com.alvator.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.utils.AliUtils

/**
 * 打开或续费会员的弹窗
 */
class MemberOpenTheRenewalDialog : BaseDialogFragment<MemberOpenTheRenewalDialog.Builder>() {
    /***
     * 开通成功弹窗
     */
    private var openSucceedDialog = "开通成功弹窗"

    /***
     * 去开通弹窗
     */
    var goOpenSucceedDialog = "去开通弹窗"

    /***
     * 去续费弹窗
     */
    var vtRenewDialog = "去续费弹窗"

    /***
     * 挽留弹窗
     */
    var detainmentDialog = "挽留弹窗"


    /**
     * Reads every setting from the builder it was given, so the builder must be set up before the
     * fragment's view is created.
     */
    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.member_open_the_renewal_dialog, container, false)
        val imgDelete: ImageView? = view.findViewById(R.id.img_delete)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val llAbandonState: LinearLayout = view.findViewById(R.id.ll_abandon_state)
        val imgPic: ImageView = view.findViewById(R.id.img_pic)
        val tvSubmit: TextView = view.findViewById(R.id.tv_submit)
        // Without a context, the bare layout is returned with no text set and no click listeners
        // attached.
        if (mContext == null) return view

        // Restored without its builder (the process was recreated): nothing to show.
        mShownBuilder?.let { getX ->
            tvSubmit.setOnClickListener {
                // Dismissing happens first, then the click log, then the listener callback, which
                // gets the state that chose the current layout.
                dismiss()
                clickConfirmBtSellingPoint(getX.state)

                getX.mOnButtonListener?.submitClickState(getX.state)
            }

            // Hidden by default so that only state 4 shows this section.
            llAbandonState.visibility = View.GONE


            imgDelete?.setOnClickListener {
                dismiss()
                // 取消按钮埋点
                clickCancelBtSellingPoint(getX.state)
                getX.mOnButtonListener?.cancelClick(getX.state)
            }

            // States 2 and 3 share a title and picture and differ only in button text. Any state
            // outside 1..4 keeps the layout's default text and image, but both buttons still work.
            if (1 == getX.state) {
                //开通成功弹窗
                tvTitle.text = "恭喜你\n成功开通赚钱卡！"
                // The non-null assertion is covered by the mContext check above.
                Glide.with(mContext!!).load(R.drawable.icon_member52).into(imgPic)
                tvSubmit.text = "开始赚钱"
            } else if (2 == getX.state) {
                //去续费弹窗
                tvTitle.text = "开通后才可以享受权益哦～"
                Glide.with(mContext!!).load(R.drawable.icon_member53).into(imgPic)
                tvSubmit.text = "立即续费"
            } else if (3 == getX.state) {
                //去开通弹窗
                tvTitle.text = "开通后才可以享受权益哦～"
                Glide.with(mContext!!).load(R.drawable.icon_member53).into(imgPic)
                tvSubmit.text = "立即开通"
            } else if (4 == getX.state) {
                //挽留弹窗
                llAbandonState.visibility = View.VISIBLE
                tvTitle.text = "真的要放弃购买赚钱卡吗？"
                // imagePath is read only here, so it matters only for state 4.
                Glide.with(mContext!!).load(getX.imagePath).into(imgPic)
                tvSubmit.text = "继续支付"
            }
        } ?: dismiss()
        return view
    }


    /**
     * Does nothing if the manager is destroyed or no builder has been created through newBuilder.
     * It reads the companion builder, not the one kept on the fragment.
     */
    fun showDialog(manager: FragmentManager) {
        if (manager.isDestroyed) return
        mBuilder?.let {
            // For example, state 4 sends the detainmentDialog name, and an unknown state sends an
            // empty name.
            val tName = if (1 == it.state) {
                openSucceedDialog

            } else if (4 == it.state) {
                detainmentDialog
            } else if (2 == it.state) {
                vtRenewDialog
            } else if (3 == it.state) {
                goOpenSucceedDialog
            } else {
                ""
            }
            // 打开弹窗UV埋点
            AliUtils.sendAliyunSlsClickLog(
                "",
                "弹窗UV",
                tName,
                "打开弹窗",
                "",
                "",
                "",
                ""
            )
            show(manager, "tag_member")
        }

    }


    /**
     * Every dismissal here allows state loss, so closing after the host has saved its state does
     * not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    /**
     * 取消按钮埋点
     */
    private fun clickCancelBtSellingPoint(clcikType: Int) {
        // Uses the same state-to-name mapping as showDialog, so open and cancel events for one
        // dialog share a name.
        val tName = when (clcikType) {
            1 -> {
                openSucceedDialog
            }
            2 -> {
                vtRenewDialog
            }
            3 -> {
                goOpenSucceedDialog
            }

            4 -> {
                detainmentDialog
            }
            else -> {
                ""
            }
        }
        AliUtils.sendAliyunSlsClickLog(
            "",
            "点击叉",
            tName,
            "叉",
            "",
            "",
            "",
            ""
        )
    }

    /**
     * 确认按钮埋点
     */
    private fun clickConfirmBtSellingPoint(clcikType: Int) {
        // The three values are chosen together. For example, state 2 sends the vtRenewDialog name,
        // the click item "点击立即续费" and the button "立即续费". Any other state sends all three empty.
        var tName = ""
        var clickItem = ""
        var buttonName = ""
        when (clcikType) {
            1 -> {
                tName = openSucceedDialog
                clickItem = "点击开始赚钱"
                buttonName = "开始赚钱"
            }
            2 -> {
                tName = vtRenewDialog
                clickItem = "点击立即续费"
                buttonName = "立即续费"
            }
            3 -> {
                tName = goOpenSucceedDialog
                clickItem = "点击立即开通"
                buttonName ="立即开通"
            }

            4 -> {
                tName = detainmentDialog
                clickItem = "点击继续支付"
                buttonName = "继续支付"
            }
            else -> {
                tName = ""
                clickItem = ""
                buttonName =""
            }
        }
        AliUtils.sendAliyunSlsClickLog(
            "",
            clickItem,
            tName,
            buttonName,
            "",
            "",
            "",
            ""
        )

    }

    /**
     * Both callbacks get the builder's state, so one listener can tell the four kinds of dialog
     * apart.
     */
    interface OnButtonListener {

        fun cancelClick(state: Int)

        fun submitClickState(state: Int)

    }


    /**
     * Each setter returns this so calls can be chained, and build passes this builder to
     * newInstance.
     */
    class Builder :
        BaseDialogFragment.Builder<MemberOpenTheRenewalDialog.Builder, MemberOpenTheRenewalDialog>() {
        /** 1.开通成功弹窗，2.去续费弹窗，3.去开通弹窗，4.挽留弹窗**/
        var state = 0

        fun setState(setState: Int): Builder {
            this.state = setState
            return this
        }

        /**
         * May stay null, in which case a click only dismisses the dialog and sends its log event.
         */
        var mOnButtonListener: OnButtonListener? = null

        fun setButtonOnClickListener(onButtonListener: OnButtonListener): Builder {
            mOnButtonListener = onButtonListener
            return this
        }

        var imagePath: String? = null

        fun setImagePath(setimagePath: String?): Builder {
            this.imagePath = setimagePath
            return this
        }

        override fun build(): MemberOpenTheRenewalDialog {
            return newInstance(this)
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
        private var mBuilder: MemberOpenTheRenewalDialog.Builder? = null
        /**
         * Keeps the builder directly on the new fragment as well as in its arguments, so that
         * instance shows the builder it was built from.
         */
        private fun newInstance(builder: MemberOpenTheRenewalDialog.Builder): MemberOpenTheRenewalDialog {
            val fragment = MemberOpenTheRenewalDialog()
            fragment.arguments = getArgumentBundle(builder)
            fragment.mShownBuilder = builder
            return fragment
        }

        fun newBuilder(): Builder {
            // Each call replaces the builder held in the companion, which is shared by every
            // instance of this dialog. A dialog shows the builder it was built with; one recreated
            // after a configuration change takes this one.
            mBuilder = Builder()
            // The assertion cannot fail because the field was assigned on the line above.
            return mBuilder!!
        }
    }
}
