/*
 * Shows the withdrawal screen: the bound Alipay account, the withdrawable balance, the fee terms
 * and a hint text, all loaded through WithdrawPresenter, which calls back into the
 * IBalanceWithdrawActivityView methods below. A withdrawal takes two server steps. The submit
 * button sends the amount to withdraw(), and withdrawSucceed then shows a confirm dialog with the
 * net amount and fee. Its right button sends the amount to apply(), and withdrawVerifySucceed then
 * closes the screen with result 57. Changing the account goes to ChangeAliActivity under request
 * code 56, and the new account returns as the "ali" extra.
 */
package com.alvator.android.mvp.view.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ViewGroup

import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.WithdrawDepositDialog
import com.alvator.android.mvp.entity.AliEntity
import com.alvator.android.mvp.entity.WithdrawInfoEntity
import com.alvator.android.mvp.entity.WithdrawPageEntity
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IBalanceWithdrawActivityView
import com.alvator.android.mvp.persenter.WithdrawPresenter
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_balance_withdraw.*

class BalanceWithdrawActivity : BaseActivity<IBalanceWithdrawActivityView, WithdrawPresenter>(), IBalanceWithdrawActivityView {
    override fun getPresenter(): WithdrawPresenter {
        return WithdrawPresenter()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_balance_withdraw
    }

    override fun initData(savedInstanceState: Bundle?) {

        setMyActionBar(titleBar, null)

        // These three loads are independent, so each result fills its own views whenever it
        // arrives.
        mPresenter?.getAliInfo()
        mPresenter?.getBalanceInfo()
        mPresenter?.getWordList()

        tv_copy_order.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isModifyAli",true)
            // Request code 56 must match the check in onActivityResult. ChangeAliActivity sees
            // isModifyAli as true and prefills the current account.
            gotoActivity(mContext, ChangeAliActivity().javaClass, 56, false, bundle)
        }

        edit_money.addTextChangedListener(textWatcher)

        tv_all_withdraw.setOnClickListener {
            edit_money.setText(Editable.Factory.getInstance().newEditable(""))
        }
        // Fills in the full withdrawable amount from the last page info. Before
        // withdrawPageInfoSucceed has run the field is null, and a tap does nothing.
        tv_all_withdraw.setOnClickListener {
            if (mWithdrawPageEntity != null)
                edit_money.setText(Editable.Factory.getInstance().newEditable(mWithdrawPageEntity!!.canWithdrawAmount))
        }

        btn_submit.setOnClickListener {
            val money = edit_money.text.toString().trim()
            // An empty amount is caught here with a toast; only the presenter sees non-empty
            // amounts.
            if (TextUtils.isEmpty(money)) {
                ToastUtils.show(mContext, "请输入提现金额")
            } else {
                mPresenter?.withdraw(money)
            }
        }

    }


    override fun onRestart() {
        super.onRestart()
        // Reloading on return keeps the shown account current even when the binding flow ended
        // without a result.
        mPresenter?.getAliInfo()
    }

    override fun succeed(aliEntity: AliEntity) {
        tv_user_ali.text = aliEntity.alipayAccount
    }


    override fun showError(str: String?, code: Int, state: Int) {
        if (str != null) {
            ToastUtils.show(mContext, str)
        }
    }

    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            // Reads the field again instead of using the editable argument; both hold the same
            // text. For example, "12.5" enables submit, while "0.00" and "" disable it.
            val money = edit_money.text.toString().trim()
            try {
                if (TextUtils.isEmpty(money)) {
                    btn_submit.isEnabled = false
                } else {
                    // Submit is enabled only for an amount above zero. Text that does not parse,
                    // such as ".", throws NumberFormatException, and the catch disables the
                    // button.
                    btn_submit.isEnabled = java.lang.Double.valueOf(money) > 0
                }
            } catch (e: Exception) {
                btn_submit.isEnabled = false
                e.stackTrace
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is used only when both the request code and the result code are 56.
        // ChangeAliActivity sends 56 when the SMS step succeeds.
        if (requestCode == 56 && resultCode == 56) {
            if (data != null) {
                val ali = data.getStringExtra("ali")
                tv_user_ali.text = ali
            }
        }
    }

    // Set by withdrawPageInfoSucceed and read only by the "all" button.
    private var mWithdrawPageEntity: WithdrawPageEntity? = null
    override fun withdrawSucceed(data: WithdrawInfoEntity) {
        // The amount is taken when the dialog is built. Confirming applies this value, even if the
        // field has been edited since.
        val money = edit_money.text.toString().trim()
        val dialog = WithdrawDepositDialog.newBuilder()
                .setMomey(data.gainHandAmount) //提现金额
                .setServiceCharge(data.withdrawFee)  //手续费
                .setAnimation(R.style.DialogAnimFromCenter)
                .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setButtonOnClickListener(object : WithdrawDepositDialog.OnButtonListener {
                    override fun rightClick() {
                        mPresenter?.apply(money)
                    }
                }).build()
        dialog.showDialog(supportFragmentManager)
    }

    override fun withdrawVerifySucceed(succeed: Boolean) {
        if (succeed) {
            mPresenter?.getBalanceInfo()
            ToastUtils.show(mContext, "提现成功")
            // Result 57 lets the screen that opened this one tell that a withdrawal succeeded.
            setResult(57)
            finish()
        }
    }

    override fun withdrawPageInfoSucceed(data: WithdrawPageEntity) {
        mWithdrawPageEntity = data
        edit_money.hint = "起提金额" + data.minWithdrawAmount
        tv_balance.text = "可提现金额：" + StringUtils.convertTwoDecimalNoFormat(data.canWithdrawAmount.toDouble()) + "元"

        // A zero or negative minimum fee shows only the rate. Otherwise the per-transaction
        // minimum is added, formatted by StringUtils.
        if (data.withdrawMinFee <= 0) {
            tv_service_charge.text = "收取 " + data.withdrawFeeRate + "手续费"
        } else {
            tv_service_charge.text = "收取 " + data.withdrawFeeRate +
                    "手续费，最低" +
                    StringUtils.convertTwoDecimalNoFormat(data.withdrawMinFee.toDouble()) + "元/笔"

        }

    }

    override fun wordListSucceed(data: MutableList<WordEntity>) {
        // Only the first entry's content is shown; an empty list leaves the hint unchanged.
        if(data.isNotEmpty()){
            tv_hint_info.text = data[0].wordContent
        }
    }
}
