/*
 * Shows a dialog that asks for an SMS verification code before a balance payment is confirmed.
 * When its builder carries card service data, it requests a code from the server as it opens.
 * After each successful send, it starts a 60-second countdown on the resend label. The
 * verification view keeps the latest entry in inputMsg, and the confirm button checks that entry
 * before passing it to the builder's listener. The companion holds the most recent builder, which
 * showDialog requires; teardown cancels the tagged requests and the timer, and onDestroy clears
 * the shared builder when isLastUserOf reports so.
 */
package com.alvator.android.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.ClubCardServiceData
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.widget.VerificationView

class MemberPayVerificationCodeDialog : BaseDialogFragment<MemberPayVerificationCodeDialog.Builder>() {

    /**
     * Only one countdown runs at a time: baseCountDownTimer cancels the previous one before
     * replacing it, and both destroy callbacks cancel it and set it to null.
     */
    private var timer: CountDownTimer? = null
    private var tvCode1: TextView? = null
    private var blancePayStr: String = "余额支付弹窗"
    /**
     * Holds the last string the verification view reported, including partial entries; it stays
     * empty until the user types.
     */
    private var inputMsg: String = ""

    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mySetStyle()
        // The builder this dialog was built with, or the shared one when it was recreated
        if (mShownBuilder == null) mShownBuilder = mBuilder
        val view = inflater.inflate(R.layout.member_verification_code_dialog, container, false)
        val close_iv = view.findViewById<ImageView>(R.id.close_iv)
        close_iv.setOnClickListener {
            AliUtils.sendAliyunSlsClickLog("", "点击叉", blancePayStr, "叉", "", "", "", "")
            dismiss()
        }

        val verifyView = view.findViewById<VerificationView>(R.id.verifyView)
        val tv_pay_money = view.findViewById<TextView>(R.id.tv_pay_money)
        tvCode1 = view.findViewById<TextView>(R.id.tv_code1)

        // The listener reports the current text and a completion flag, but only the text is kept,
        // so the length check on confirm decides whether the code is complete.
        verifyView.setListener { verifyString, complete ->
            val msg: String = "$verifyString,$complete"
            println(msg)
            inputMsg = verifyString
        }

        tvCode1?.setOnClickListener {
            AliUtils.sendAliyunSlsClickLog("", "点击重新发送", blancePayStr, "重新发送", "", "", "", "")
            //发验证码
            sendCode()
        }


        // Without a context, nothing below runs: no code is requested and no confirm handler is
        // set.
        mContext?.let { context ->
            val builder = mShownBuilder
            if (builder != null) {
                // The code is requested automatically and the confirm button wired only when data
                // is set; with null data the dialog still shows, but confirm does nothing.
                builder.clubCardServiceData?.let {
                    sendCode()
                    tv_pay_money.setOnClickListener {
                        AliUtils.sendAliyunSlsClickLog("", "点击确认", blancePayStr, "确认按钮", "", "", "", "")
                        if (TextUtils.isEmpty(inputMsg)) {
                            ToastUtils.show(context, "请输入验证码")
                            return@setOnClickListener
                        }
                        // For example, "12345" (five characters) shows the incomplete-code toast,
                        // while "123456" passes, and so does any longer string.
                        if (inputMsg.length < 6) {
                            ToastUtils.show(context, "请输入完整的验证码")
                            return@setOnClickListener
                        }
                        if (builder.mOnButtonListener != null) {
                            builder.mOnButtonListener?.balancePayClick(inputMsg)
                        }
                    }
                }
            } else {
                // Restored without its builder (the process was recreated): nothing to show.
                dismiss()
            }
        }

        return view
    }

    companion object {
        /**
         * Shared by all instances. Each newBuilder call replaces it. A dialog shows the builder it
         * was built with; one recreated after a configuration change takes this one.
         */
        private var mBuilder: Builder? = null

        /**
         * The builder goes into the arguments and also straight into mShownBuilder. A freshly
         * built dialog therefore uses its own builder even if newBuilder runs again before it is
         * shown.
         */
        private fun newInstance(mBuilder: Builder): MemberPayVerificationCodeDialog {
            val textAlertDialog = MemberPayVerificationCodeDialog()
            val bundle = BaseDialogFragment.getArgumentBundle(mBuilder)
            textAlertDialog.arguments = bundle
            textAlertDialog.mShownBuilder = mBuilder
            return textAlertDialog
        }

        fun newBuilder(): Builder {
            mBuilder = Builder()
            return mBuilder!!
        }
    }

    class Builder : BaseDialogFragment.Builder<Builder, MemberPayVerificationCodeDialog>() {
        var mOnButtonListener: OnButtonListener? = null
        var clubCardServiceData: ClubCardServiceData? = null

        fun setButtonOnClickListener(mOnClickListener: OnButtonListener): Builder {
            this.mOnButtonListener = mOnClickListener
            return this
        }

        fun setData(clubCardServiceData: ClubCardServiceData?): Builder {
            this.clubCardServiceData = clubCardServiceData
            return this
        }

        override fun build(): MemberPayVerificationCodeDialog {
            return newInstance(this)
        }
    }

    interface OnButtonListener {

        fun balancePayClick(msg: String)
    }

    fun showDialog(manager: FragmentManager) {
        // This checks the shared builder, not this instance's. If the manager is destroyed or no
        // builder exists, nothing is shown or logged.
        if (manager.isDestroyed || mBuilder == null) return
        AliUtils.sendAliyunSlsClickLog("", "弹窗UV", blancePayStr, "打开弹窗", "", "", "", "")
        show(manager, "IncomeDialog")
    }

    override fun dismiss() {
        // Allowing state loss lets the close button and the restore path in setView dismiss even
        // after state has been saved.
        dismissAllowingStateLoss()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (timer != null) timer?.cancel()
        timer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels in-flight sendCode requests tagged with this fragment, so their callbacks do not
        // use mContext after destruction.
        OkGo.getInstance().cancelTag(this)
        if (timer != null) timer?.cancel()
        timer = null
        if (isLastUserOf(mBuilder)) mBuilder = null
    }

    /**
     * Disables the label and counts down each second; the shown value is the remaining
     * milliseconds divided by 1000 with the fraction dropped, so l = 59400 shows 59. onFinish
     * re-enables the label and restores its resend text.
     */
    private fun baseCountDownTimer(mTextView: TextView?) {
        mTextView!!.isEnabled = false
        if (timer != null) timer!!.cancel()
        // 1000 * 60 = 60000 ms in total, ticking every 1000 ms.
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(l: Long) {
                mTextView.text = "${l / 1000} 秒"
            }

            override fun onFinish() {
                mTextView.isEnabled = true
                mTextView.text = "重新获取"
            }
        }
        timer!!.start()
    }

    private fun sendCode() {
        if (mContext == null) {
            return
        }
// Creating a hash map
        val map: MutableMap<String, String> = LinkedHashMap()
        // The body carries only the code type, and the tag(this) below lets onDestroy cancel the
        // request.
        map["smsCodeType"] = "paying"
        OkGo.post<BaseEntity<String>>("https://api.app.example/app-api/user/sendSmsCode")
            .tag(this)
            .params(map)
            .execute(object : DialogCallback<BaseEntity<String>>(mContext as Activity) {
                override fun onSuccess(response: Response<BaseEntity<String>>) {

                    ToastUtils.show(mContext!!, "验证码发送成功")
                    // The countdown starts only after a successful send, so a failed send leaves
                    // the resend label enabled.
                    if (tvCode1 != null) baseCountDownTimer(tvCode1)
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // A toast appears only when state is 0 and content is non-null; other states
                    // get only the handling in super.onMyError.
                    if (state == 0) {
                        if (content != null) ToastUtils.show(mContext!!, content)
                    }
                }
            })
    }
}
