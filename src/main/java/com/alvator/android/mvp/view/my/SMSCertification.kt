/*
 * Confirms a pair of "name" and "ali" values with an SMS code before they are saved. The phone
 * number comes from shared preferences and is displayed through StringUtils.phoneRep. Tapping send
 * asks AliVerifyPresenter for a code, and sendSucceed starts a countdown on the send view. Submit
 * checks the code with StringUtils.isCheckCode(code, 6) and then passes name, ali and code to the
 * presenter. The presenter answers through submitSucceed or showError, and on success the ali
 * value returns with result code 56.
 */
package com.alvator.android.mvp.view.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.hjq.bar.TitleBar
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IAliVerifyView
import com.alvator.android.mvp.persenter.AliVerifyPresenter
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.widget.ClearEditText

/**
 * 功能描述：短信验证
 */
class SMSCertification : BaseActivity<IAliVerifyView, AliVerifyPresenter>(), IAliVerifyView{

    /**
     * Both stay empty when the activity starts without extras and are then sent to the presenter
     * as empty strings.
     */
    private var name = ""
    private var ali = ""

    override fun getPresenter() = AliVerifyPresenter()

    override fun initData(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(titleBar, null)

        intent.extras?.let {
            name = it.getString("name", "") // 姓名
            ali = it.getString("ali", "") // 支付宝
        }

        // 获取手机号码
        val phone = sp_getString("phone")
        // The display text goes through phoneRep, but sendCode receives the raw stored value.
        findViewById<TextView>(R.id.tv_phone).text = StringUtils.phoneRep(phone)

        /*-- 事件 --*/
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Because of the safe call, nothing is sent while mPresenter is null.
                mPresenter?.sendCode(phone)
            }
        })

        findViewById<Button>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val code = findViewById<ClearEditText>(R.id.edit_code).text.toString().trim()

                // A code failing the check with 6 gets a hint toast and returns before any request
                // is made.
                if (!StringUtils.isCheckCode(code, 6)) {
                    ToastUtils.show(mContext, R.string.str_hint_code)
                    return
                }

                // 短信验证（填写支付宝）
                mPresenter?.setAliSucceed(name, ali, code)
            }
        })

        // The button is enabled for any non-empty trimmed text, so a short code can enable it and
        // is only checked on submit.
        findViewById<ClearEditText>(R.id.edit_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            // 按钮的可用状态
            override fun afterTextChanged(s: Editable?) {
                // 获取验证码
                val code = findViewById<ClearEditText>(R.id.edit_code).text.toString().trim()

                // 按钮的可用状态
                findViewById<Button>(R.id.btn_submit).isEnabled = !TextUtils.isEmpty(code)
            }
        })
    }

    /**
     * Every non-null message is shown regardless of code or state.
     */
    override fun showError(str: String?, code: Int, state: Int) {
        str?.let { ToastUtils.show(mContext, str) }
    }

    override fun sendSucceed() {
        // The countdown starts only after the presenter reports that the code was sent, using 60
        // as its length.
        baseCountDownTimer(findViewById(R.id.tv_send_code), 60)
    }

    override fun submitSucceed(isSucceed: Boolean) {
        if (isSucceed){
            ToastUtils.show(mContext, "设置成功")

            val intent = Intent()
            intent.putExtra("ali", ali)
            // Returns the ali value received at launch, not anything read back from the server.
            setResult(56, intent) // 返回支付宝
            finish()
        } else {
            // The screen stays open on failure so the user can retry with another code.
            ToastUtils.show(mContext, "设置失败")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_smscertification
    }

}
