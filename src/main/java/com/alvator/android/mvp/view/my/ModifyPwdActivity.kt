/*
 * Lets the user set a new password in one of two modes, chosen by the "forgetPwd" extra: in
 * forgetPwd mode the user types a phone number, and otherwise the phone saved under "phone" is
 * shown masked through StringUtils.phoneRep. initData must run first, because it fills mPwdState,
 * which every later branch reads; it then sets the title and phone views and wires the listeners.
 * Tapping tv_code asks ModifyPresenter for a code with type "findpwd" or "modifypwd", and
 * btn_set_pwd validates the fields before calling findPwd or mofifyPwd. The presenter answers
 * through sendSucceed, modifySucceed and showError, and showError can open RegisterActivity.
 */
package com.alvator.android.mvp.view.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.mvp.listener.IModifyView
import com.alvator.android.mvp.persenter.ModifyPresenter
import com.alvator.android.mvp.view.login.RegisterActivity
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import kotlinx.android.synthetic.main.activity_modify_pwd.*

class ModifyPwdActivity : BaseActivity<IModifyView, ModifyPresenter>(), IModifyView {
    // Filled from the "title" extra; when it is empty, the title is chosen from mPwdState instead.
    private var mTitle = ""
    // Only the exact value "forgetPwd" selects forget-password mode; any other value, including
    // the empty default, selects modify mode.
    private var mPwdState = ""

    override fun getPresenter(): ModifyPresenter {
        return ModifyPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_pwd
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no extras, both fields keep their empty defaults, which gives modify mode with the
        // modify title.
        val bundle = intent.extras
        if (bundle != null) {
            mTitle = bundle.getString("title", "")
            mPwdState = bundle.getString("forgetPwd", "")
        }
        if (!TextUtils.isEmpty(mTitle)) {
            setMyActionBar(titleBar, mTitle)
        } else {
            if ("forgetPwd" == mPwdState) {
                setMyActionBar(titleBar, "忘记密码")
            } else {
                setMyActionBar(titleBar, "修改密码")
            }
        }
        // In forgetPwd mode tv_code starts disabled and grey until textWatcher sees a phone; in
        // modify mode it starts enabled in red and textWatcher never changes it.
        if ("forgetPwd" == mPwdState) {
            tv_phone.visibility = View.GONE
            edit_phone.visibility = View.VISIBLE
            tv_code.isEnabled = false
            tv_code.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
        } else {
            tv_phone.visibility = View.VISIBLE
            edit_phone.visibility = View.GONE
            val phone = sp_getString("phone")
            tv_phone.text = StringUtils.phoneRep(phone)
            tv_code.isEnabled = true
            tv_code.setTextColor(ContextCompat.getColor(mContext, R.color.colorF20C34))
        }
        // One watcher is shared by all three fields, so any edit re-checks every field together.
        edit_phone.addTextChangedListener(textWatcher)
        edit_code.addTextChangedListener(textWatcher)
        edit_pwd.addTextChangedListener(textWatcher)
        btn_set_pwd.setOnClickListener {
            setPwd()
        }
        tv_code.setOnClickListener {
            // Only a typed phone is checked for emptiness and format; the saved phone is sent as
            // stored.
            if ("forgetPwd" == mPwdState) {
                val phone = edit_phone.text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(mContext, "请输入手机号！")
                    return@setOnClickListener
                }
                if (!StringUtils.isPhone(phone)) {
                    ToastUtils.show(mContext, "手机号格式错误，请重新输入！")
                    return@setOnClickListener
                }
                mPresenter?.sendCode(phone, "findpwd")
            } else {
                val phone = sp_getString("phone")
                mPresenter?.sendCode(phone, "modifypwd")
            }
        }
    }

    //修改密码
    private fun setPwd() {
        val phone = edit_phone.text.toString().trim()
        val code = edit_code.text.toString().trim()
        val pwd = edit_pwd.text.toString().trim()
        // Checks run in the order phone, code, password, and the first failure shows its toast and
        // returns; the modify branch has no phone check, and mofifyPwd receives no phone.
        if ("forgetPwd" == mPwdState) {
            //忘记密码
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.show(mContext, "手机号格式错误，请重新输入！")
                return
            }
            if (!StringUtils.isCheckCode(code,6)) {
                ToastUtils.show(mContext, R.string.str_hint_code)
                return
            }
            if (!StringUtils.isPassword(pwd)) {
                ToastUtils.show(mContext, "6-16位数字字母混合,不能全为数字,不能全为字母,首位不能为数字")
                return
            }
            mPresenter?.findPwd(phone, code, pwd)
        } else {
            if (!StringUtils.isCheckCode(code,6)) {
                ToastUtils.show(mContext, R.string.str_hint_code)
                return
            }
            if (!StringUtils.isPassword(pwd)) {
                ToastUtils.show(mContext, "6-16位数字字母混合,不能全为数字,不能全为字母,首位不能为数字")
                return
            }
            mPresenter?.mofifyPwd(code, pwd)
        }
    }

    override fun modifySucceed() {
        ToastUtils.show(mContext, "修改成功")
        // Result 131 is set before gotoFinish so a caller that started this screen for a result
        // can read it.
        setResult(131)
        gotoFinish()
    }

    override fun showError(content: String?, code: Int, state: Int) {
        if (content != null) {
            var positive = ""
            // Only code 2012 gives the dialog a right button label; for any other code, positive
            // stays empty and rightClick does nothing.
            if (code == 2012) {
                // 需要去注册
                positive = "去注册"
            }
            val dialog = MessageDialog.newBuilder()
                .setMessage(content)
                .setHintMessage("知道了", positive)
                .setHintColor(
                    R.color.color666666,
                    R.color.colorF20C34
                )
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                    override fun rightClick() {
                        if (code == 2012) {
                            // This screen is marked with result 58 and RegisterActivity is started
                            // with request code 58; when it returns 58, onActivityResult passes 58
                            // on and closes this screen too.
                            setResult(58)
                            gotoActivity(
                                mContext,
                                RegisterActivity().javaClass,
                                58,
                                true
                            )
                        }
                    }
                    override fun leftClick() {}
                })
                .build()
            dialog.show(supportFragmentManager, "message")
        }
    }

    override fun sendSucceed() {
        ToastUtils.show(mContext, "验证码已发送")
        // Runs only after the presenter reports that the code was sent, passing tv_code and 60 to
        // baseCountDownTimer.
        baseCountDownTimer(tv_code, 60)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 58, so if the register screen ends any
        // other way, this screen stays open.
        if (requestCode == 58 && resultCode == 58) {
            setResult(58)
            finish()
        }
    }

    // Built during construction, so it already exists when initData registers it on the fields.
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
        override fun afterTextChanged(s: Editable?) {
            // Values are trimmed, so a field holding only spaces counts as empty.
            val phone = edit_phone.text.toString().trim()
            val code = edit_code.text.toString().trim()
            val pwd = edit_pwd.text.toString().trim()
            if ("forgetPwd" == mPwdState) {
                if (TextUtils.isEmpty(phone)) {
                    tv_code.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color999999
                        )
                    )
                    tv_code.isEnabled = false
                } else {
                    tv_code.isEnabled = true
                    tv_code.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorF20C34
                        )
                    )
                }
                // The button enables once every field this mode needs is non-empty; format checks
                // wait until setPwd.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                    btn_set_pwd.isEnabled = false
                } else {
                    btn_set_pwd.isEnabled = true
                }
            } else {
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                    btn_set_pwd.isEnabled = false
                } else {
                    btn_set_pwd.isEnabled = true
                }
            }
        }
    }
}
