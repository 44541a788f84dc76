/*
 * Binds or changes the Alipay account used for withdrawals, calling the server directly through
 * OkGo instead of through a presenter. The isModifyAli extra picks the title and decides whether
 * the current binding is loaded to prefill both fields. Submit first asks the server to check the
 * name and account. Only a true answer moves on to SMSCertification under request code 56. A
 * result of 56 from that screen is passed unchanged to this screen's caller, so the "ali" extra
 * reaches BalanceWithdrawActivity.
 */
package com.alvator.android.mvp.view.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.AliEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_change_ali.*

class ChangeAliActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_ali
    }

    // Stays false when the activity is started without extras, which gives the bind mode.
    private var isModifyAli: Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            isModifyAli = bundle.getBoolean("isModifyAli", false)
        }
        // One watcher is shared by both fields, and every edit re-checks both of them.
        edit_name.addTextChangedListener(textWatcher)
        edit_ali.addTextChangedListener(textWatcher)

        btn_submit.setOnClickListener {
            val name = edit_name.text.toString().trim()
            val ali = edit_ali.text.toString().trim()
            cheAliInfo(name, ali)
        }
        if (isModifyAli) {
            setMyActionBar(titleBar, "修改支付宝")
            // Only the modify mode loads the existing binding.
            getAliInfo()
            tv_hint.text = "请绑定您的支付宝账号，用于提现打款；请仔细核对您的账号信息， 以确保能成功的打款。"
        } else {
            setMyActionBar(titleBar, "绑定支付宝")
            tv_hint.text = " 请绑定您的支付宝账号，用于提现打款；请仔细核对您的账号信息， 以确保能成功的打款。"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The SMS result data is forwarded as-is with the same code 56, and this screen closes so
        // the caller gets control back straight away.
        if (requestCode == 56 && resultCode == 56) {
            setResult(56, data)
            finish()
        }
    }

    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            val name = edit_name.text.toString().trim()
            val ali = edit_ali.text.toString().trim()
            // Submit stays disabled until both trimmed fields are non-empty.
            btn_submit.isEnabled = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(ali)
        }
    }

    private fun getAliInfo() {
        // The tag ties the request to this activity so onDestroy can cancel it.
        OkGo.post<BaseEntity<AliEntity>>("https://api.diaryapp.example/api/user/balance/get_bind_alipay_account_info").tag(this)
            .execute(object : DialogCallback<BaseEntity<AliEntity>>(this) {

                override fun onSuccess(response: Response<BaseEntity<AliEntity>>) {
                    val data = response.body().data
                    if (data != null) {
                        // setText fires the shared watcher, so prefilled values enable submit
                        // without typing.
                        edit_name.setText(Editable.Factory.getInstance().newEditable(data.alipayName))
                        edit_ali.setText(Editable.Factory.getInstance().newEditable(data.alipayAccount))
                    }

                }

                override fun onMyError(msg: String?, code: Int, errorType: Int) {
                    super.onMyError(msg, code, errorType)
                    // A toast is shown only when errorType is 0 and a message is present; other
                    // error types show nothing here.
                    if (errorType == 0 && msg != null) {
                        ToastUtils.show(mContext, msg)
                    }
                }
            })
    }

    // The server answers with a Boolean. Only true goes on to the SMS step. False or a null data
    // field leaves the user on this screen with no message.
    private fun cheAliInfo(name: String, alipayAccount: String) {

        OkGo.post<BaseEntity<Boolean>>("https://api.diaryapp.example/api/user/balance/check_alipay_account_info").tag(this)
            .params("alipayRealname", name)
            .params("alipayAccount", alipayAccount)
            .execute(object : DialogCallback<BaseEntity<Boolean>>(this) {

                override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                    val data = response.body().data
                    if (data != null) {
                        if (data) {
                            val bundle = Bundle()
                            bundle.putString("name", name)
                            bundle.putString("ali", alipayAccount)
                            // The checked name and account go along in the bundle. The shared code
                            // 56 sends the result back to onActivityResult above.
                            gotoActivity(mContext, SMSCertification().javaClass, 56, false, bundle)

                        }
                    }
                }

                override fun onMyError(msg: String?, code: Int, errorType: Int) {
                    super.onMyError(msg, code, errorType)
                    if (errorType == 0 && msg != null) {
                        ToastUtils.show(mContext, msg)
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request still tagged with this activity, so its callbacks do not write to
        // views of a destroyed screen.
        OkGo.getInstance().cancelTag(this)
    }

}
