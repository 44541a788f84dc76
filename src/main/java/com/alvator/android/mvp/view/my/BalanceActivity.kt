/*
 * Shows the user's balance page: it fills its text views from the presenter's combined balance
 * info and routes taps to withdrawal, account details and a rebate explanation dialog. Page data
 * is requested at startup and requested again when the withdrawal screen returns result code 57. A
 * withdrawal tap asks the presenter to authorise. The IBalanceInfoView callbacks then lead on from
 * there: succeed opens withdrawal or a binding prompt, showError runs a binding check or shows a
 * toast, and auth opens an authorisation dialog that logs out and back in through the Alibc login
 * SDK before opening a web page.
 */
package com.alvator.android.mvp.view.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.ExplainDialog
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.mvp.entity.BalanceAllInfo
import com.alvator.android.mvp.listener.IBalanceInfoView
import com.alvator.android.mvp.persenter.BalanceInfoPresenter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.ToastUtils

/**
 * mPresenter is nullable here, so every call on it is guarded by a null check and silently skipped
 * when it is absent.
 */
class BalanceActivity : BaseActivity<IBalanceInfoView, BalanceInfoPresenter>(), IBalanceInfoView {
    override fun getLayoutId(): Int {
        return R.layout.activity_balance
    }

    override fun getPresenter(): BalanceInfoPresenter
        = BalanceInfoPresenter()

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.img_return).setOnClickListener { gotoFinish() }
        // Tapping withdraw only starts the presenter's authorisation step, and the click log is
        // sent even when no presenter exists.
        findViewById<View>(R.id.tv_withdraw_deposit).setOnClickListener { if (mPresenter != null) mPresenter!!.auth()
            AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击提现",
                    "我的余额",
                    "提现",
                    "",
                    "",
                    "",
                    ""
            )
        }
        // The log records the view's current label text rather than a fixed string, so changing
        // the label changes what is logged.
        findViewById<TextView>(R.id.tv_balance_detail).setOnClickListener {
            gotoActivity(mContext, AccountDetailsActivity::class.java, false)
            AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击账户明细",
                    "我的余额",
                    findViewById<TextView>(R.id.tv_balance_detail).getText().toString(),
                    "",
                    "",
                    "",
                    ""
            )
        }
        findViewById<TextView>(R.id.tv_return_money_hint).setOnClickListener {
            val dialog = ExplainDialog.newBuilder()
                    .setTitle("累计返利说明")
                    .setMessage("累计返利为历史已到账返利之和")
                    .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimation(R.style.DialogAnimFromCenter)
                    .build()
            dialog.showDialog(supportFragmentManager)
            AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击返利说明",
                    "我的余额",
                    "累计返利说明",
                    "",
                    "",
                    "",
                    ""
            )
        }
        // Page data is requested only here and in onActivityResult, so the figures are not
        // refreshed when the activity resumes in other ways.
        if (mPresenter != null) {
            mPresenter!!.getAllbalancePageInfo()
        }
    }

    /**
     * isBind decides between going straight to withdrawal and showing a prompt that offers to bind
     * an account first.
     */
    override fun succeed(isBind: Boolean) {
        if (isBind) {
            // The value is read from the displayed text, so it carries the "¥" prefix added in
            // balancePageAllInfo. For example, a canWithdrawAmount of 12.5 is passed on as
            // "¥12.5".
            val balance = findViewById<TextView>(R.id.tv_balance).getText().toString().trim()
            val bundle = Bundle()
            bundle.putString("balance", balance)
            // Request code 57 is the one onActivityResult matches, so this launch is what triggers
            // a page refresh afterwards.
            gotoActivity(
                    mContext, BalanceWithdrawActivity::class.java, 57, false,
                    bundle
            )
        } else {
            val dialog = MessageDialog.newBuilder()
                    .setMessage("您还未绑定支付宝账号！")
                    .setHintMessage("知道了", "立即前往")
                    .setHintColor(R.color.color666666, R.color.colorF20C34)
                    .setAnimation(R.style.DialogAnimFromCenter)
                    .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                        override fun leftClick() {}
                        // The binding screen opens with isModifyAli false and request code 56, and
                        // onActivityResult takes no action for that code.
                        override fun rightClick() {
                            val bundle = Bundle()
                            bundle.putBoolean("isModifyAli", false)
                            gotoActivity(
                                    mContext,
                                    ChangeAliActivity::class.java,
                                    56,
                                    false,
                                    bundle
                            )
                        }
                    })
                    .build()
            dialog.showDialog(supportFragmentManager)
        }
    }

    /**
     * State 5 is not shown to the user; it instead triggers the presenter's binding check. Any
     * other state shows str as a toast, and nothing happens when str is null.
     */
    override fun showError(str: String?, code: Int, state: Int) {
        if (state == 5) {
            if (mPresenter != null) {
                mPresenter!!.isBindAli()
            }
        } else if (str != null) {
            ToastUtils.show(mContext, str)
        }
    }

    /**
     * Summary amounts get " ¥" with a leading space, while tv_balance gets "¥" with no space,
     * which is the text that succeed later reads. Null text fields are shown as empty.
     */
    override fun balancePageAllInfo(data: BalanceAllInfo) {
        findViewById<TextView>(R.id.tv_total_pic).setText(" ¥" + data.totalRebateProfitNew)
        findViewById<TextView>(R.id.tv_rebate_pic).setText(" ¥" + data.consumePredictIncome)
        findViewById<TextView>(R.id.tv_conversion).setText(" ¥" + data.canWithdrawAmount)
        findViewById<TextView>(R.id.tv_balance).setText("¥" + data.canWithdrawAmount)
        findViewById<TextView>(R.id.tv_for_rebate_hint).setText(if (data.monthPredictIncomeText == null) "" else  data.monthPredictIncomeText)
        findViewById<TextView>(R.id.tv_explain).setText(if (data.balanceIncomeDesc == null) "" else  data.balanceIncomeDesc)
       findViewById<TextView>(R.id.tv_last_month_balance).setText(if (data.thisMonthPredictIncome == null) "" else  data.thisMonthPredictIncome)
       findViewById<TextView>(R.id.tv_last_month_estimate_money).setText(if (data.nextMonthPredictIncome == null) "" else  data.nextMonthPredictIncome)
       findViewById<TextView>(R.id.tv_explain).setText(if (data.incomeExplainText == null) "" else  data.incomeExplainText)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request and the result code must be 57, so a result from the binding screen,
        // launched with 56, does not refresh the page.
        if (requestCode == 57 && resultCode == 57) { //更新我的余额
            if (mPresenter != null) mPresenter!!.getAllbalancePageInfo()
        }
    }

    /**
     * data is kept as the uri that is opened once the user has confirmed the dialog and logged in.
     */
    override fun auth(data: String) {
        autoDialog(data)
    }
    /**
     * 百川申请授权
     */
    private fun authLoginBaiChuan(uri: String) {
        val instance = AlibcLogin.getInstance()
        // Both logout success and logout failure go on to showLogin, so a fresh login is always
        // shown. Only a login success opens the uri, and a login failure just toasts its message.
        instance.logout(object : AlibcLoginCallback {
            override fun onSuccess(i: Int, s: String, s1: String) {
                instance.showLogin(object : AlibcLoginCallback {
                    override fun onSuccess(i: Int, s: String, s1: String) {
                        authUriWebBaiChuan(uri)
                    }

                    override fun onFailure(i: Int, s: String) {
                        ToastUtils.show(mContext, s)
                    }
                })
            }

            override fun onFailure(code: Int, msg: String) {
                instance.showLogin(object : AlibcLoginCallback {
                    override fun onSuccess(i: Int, s: String, s1: String) {
                        authUriWebBaiChuan(uri)
                    }

                    override fun onFailure(i: Int, s: String) {
                        ToastUtils.show(mContext, s)
                    }
                })
            }
        })
    }

    /**
     * 百川申请授权
     */
    private fun authUriWebBaiChuan(uri: String) {
        // The uri is handed to toWebMember with the "authUri" tag, and this is the only step that
        // follows a successful login.
        toWebMember(uri, "authUri")
    }

    private fun autoDialog(data: String) {
        val dialog = MessageDialog.newBuilder()
            .setTitle("申请淘宝授权")
            .setMessage("应淘宝官方要求，获取推广收益前需要先进行官方授权！")
            .setHintMessage("取消", "前往淘宝授权")
            .setHintColor(R.color.color666666, R.color.colorF20C34)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                override fun leftClick() {}
                override fun rightClick() {
                    authLoginBaiChuan(data)
                }
            })
            .build()
        // Unlike the other dialogs, which call showDialog, this one is shown with the plain show
        // call under the tag "message".
        dialog.show(supportFragmentManager, "message")
    }

}
