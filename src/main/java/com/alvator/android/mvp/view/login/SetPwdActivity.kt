/*
 * Lets a user set a login password for the phone number and verification code passed in the
 * launching Intent. initData reads those extras and wires the views. The submit button checks the
 * password locally, then setPwd posts phone, code and password and, on success, routes onward
 * according to the isSetInterest flag read at start. Back press follows the same routing without a
 * request. onActivityResult passes a result of 58 back to the caller, and onDestroy cancels any
 * request still tagged with this activity.
 */
package com.alvator.android.mvp.view.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.SoftKeyboardUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_set_pwd.*

class SetPwdActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    // Copied from the isSetInterest extra; it chooses between the interest screen and the main
    // screen after a successful submit or a back press.
    private var isAlreadySetInterest = false    //已经设置兴趣
    // Tracks whether the password is shown as plain text; it starts false, matching the masked
    // default, and flips on each tap of the toggle.
    private var isShowPwd = false
    private var mPhone: String = ""
    private var mCode: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_set_pwd
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Missing extras leave phone and code empty and the interest flag false, so the interest
        // screen is chosen later.
        val extras = intent.extras
        extras?.let {
            mPhone = extras.getString("phone", "")
            mCode = extras.getString("code", "")
            isAlreadySetInterest = extras.getBoolean("isSetInterest", false)
        }

        //返回
        img_return.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gotoFinish()
            }
        })

        //监听输入框
        edit_pwd.addTextChangedListener(textWatcher)

        //密码显示/隐藏
        cb_pwd_show_hide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setPwdShowOrHide()
            }
        })

        //手机号
        tv_phone.text = mPhone

        //确定
        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val pwd = edit_pwd.text.toString().trim()
                // The toast text states the rule shown to the user; any input that fails the check
                // stops here without a request.
                if (!StringUtils.isPassword(pwd)) {
                    ToastUtils.show(mContext, "6-16位数字字母混合,不能全为数字,不能全为字母,首位不能为数字")
                    return
                }

                setPwd(mPhone, mCode, pwd)
            }

        })

        ll_main.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SoftKeyboardUtils.hintKbTwo(this@SetPwdActivity)
            }

        })
    }

    //密码显示/隐藏
    private fun setPwdShowOrHide() {
        // Each call flips isShowPwd and swaps the transformation: shown becomes masked with
        // PasswordTransformationMethod, and masked becomes plain with
        // HideReturnsTransformationMethod.
        if (isShowPwd) {
            isShowPwd = false
            cb_pwd_show_hide.isChecked = true
            edit_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            isShowPwd = true
            cb_pwd_show_hide.isChecked = false
            edit_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }

    //设置密码
    private fun setPwd(phone: String, code: String, pwd: String) {
        val params = LinkedHashMap<String,String>()
        params.put("userName",phone)
        params.put("smsCode",code)
        params.put("passWord",pwd)
        // Tagging the request with this activity lets onDestroy cancel it with cancelTag(this).
        OkGo.post<BaseEntity<String>>("https://api.service.example/app-api/user/set/loginPassword").tag(this)
            .params(params)
            .execute(object : DialogCallback<BaseEntity<String>>(this@SetPwdActivity) {
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    // A user without interests goes to the interest screen with 58, the value
                    // onActivityResult later matches; otherwise this screen reports 58 to its
                    // caller, finishes and opens the main screen.
                    if (!isAlreadySetInterest) {
                        gotoActivity(
                            mContext,
                            InterestInTheLabelActivity::class.java,
                            58,
                            false
                        )
                    } else {
                        setResult(58)
                        finish()
                        gotoActivity(mContext, MainActivity::class.java, true)

                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // A toast appears only for state 0 with non-null content; other states are
                    // left to the superclass call above.
                    if (state == 0) {
                        content?.let {
                            ToastUtils.show(this@SetPwdActivity.mContext, it)
                        }
                    }
                }
            })
    }

    //返回键
    override fun onBackPressed() {
        // There is no super call, so back skips the default finish. It routes like a successful
        // submit, except the second branch has no explicit finish().
        if (!isAlreadySetInterest) {
            gotoActivity(
                mContext,
                InterestInTheLabelActivity::class.java,
                58,
                false
            )
        } else {
            setResult(58)
            gotoActivity(mContext, MainActivity::class.java, true)

        }
    }

    /**
     * 输入框监听
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Reads the field rather than s; an entry of only spaces trims to empty and keeps
            // submit disabled.
            val pwd = edit_pwd.text.toString().trim()
            btn_submit.isEnabled = !TextUtils.isEmpty(pwd)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(this)
    }

    //接收返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a child started with 58 that also returns 58 makes this screen pass 58 upward and
        // finish, so the chain of screens closes in turn.
        if (requestCode == 58 && resultCode == 58) {
            setResult(58)
            finish()
        }
    }
    //############################键盘收起##############################################
    //键盘收回
    private var mIsSoftKeyboardShowing = true

    /**
     * 点击除弹框外的区域收回键盘
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The flag starts true and nothing here sets it, so a touch not taken by a child view
        // hides the keyboard and is consumed, which skips super.onTouchEvent.
        if (mIsSoftKeyboardShowing) {
            SoftKeyboardUtils.hintKbTwo(this)
            return true
        }
        return super.onTouchEvent(event)
    }
}
