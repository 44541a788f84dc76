/*
 * Handles phone-and-password sign-in: two text fields control whether the login button is enabled,
 * and a tap validates the input locally before posting it to the password login endpoint. A
 * successful reply is stored in shared preferences and announced over EventBus, and the user is
 * then sent either to interest-tag setup or to the main screen. Error replies with state 0 open a
 * message dialog whose right button leads to password recovery, password setup or registration,
 * depending on the code. Code 58 links the screens: when a screen started with request code 58
 * returns 58, this one passes 58 back and closes.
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
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.mvp.entity.CodeLoginEntity
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.my.ModifyPwdActivity
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.SoftKeyboardUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveInt
import com.alvator.android.utils.sharedPreference.sp_saveString

import kotlinx.android.synthetic.main.activity_pwd_login.*

import org.greenrobot.eventbus.EventBus

/**
 * 密码登录页面
 */
class PwdLoginActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    /**
     * 输入框输入监听
     */
    private val textWatcher = object : TextWatcher {
        // Both fields share this watcher, so it runs after every edit of either one. The button is
        // enabled only when both trimmed values are non-empty, so a phone field holding just "  "
        // keeps it disabled.
        override fun afterTextChanged(s: Editable?) {
            val phone = edit_phone.text.toString().trim()
            val pwd = edit_pwd.text.toString().trim()

            btn_login.isEnabled = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Tracks whether the password is shown in plain text. It starts false, which matches the
     * masked default, and setPwdShowOrHide flips it.
     */
    private var isShowPwd: Boolean = false

    /**
     * Starts true and is read only in onTouchEvent, where true makes every touch that reaches the
     * activity close the keyboard.
     */
    private var mIsSoftKeyboardShowing = true

    override fun getLayoutId(): Int {
        return R.layout.activity_pwd_login
    }

    /**
     * Returns no presenter; the network call is made directly in requestLoginData.
     */
    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        edit_phone.addTextChangedListener(textWatcher)
        edit_pwd.addTextChangedListener(textWatcher)
        img_return.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                //点击返回按钮
                gotoFinish()
            }
        })
        tv_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                //点击跳转至注册页面
                gotoActivity(mContext, RegisterActivity().javaClass, false)
            }

        })
        cb_pwd_show_hide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                //设置密码显示/隐藏
                setPwdShowOrHide()
            }
        })
        btn_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                //密码登录点击发起登录
                login()
            }
        })
        tv_code_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                //点击验证码登录跳转至验证码登录页面
                gotoActivity(mContext, VerificationCodeActivity().javaClass, 58, true)
            }
        })
        tv_forget_pwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                //跳转至找回密码页面
                val bundle = Bundle()
                // The forgetPwd key, holding the same string as its value, is the same marker that
                // the 2016 and 2017 branches in setCodeState send.
                bundle.putString("forgetPwd", "forgetPwd")
                gotoActivity(mContext, ModifyPwdActivity().javaClass, 58, false, bundle)
            }
        })
        ll_main.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //点击空白处关闭键盘
                SoftKeyboardUtils.hintKbTwo(this@PwdLoginActivity)
            }
        })
    }

    /**
     * 登陆发起请求
     */
    private fun login() {
        // Checks run in order, phone first. The first failure shows a toast and returns, so the
        // request is sent only when both checks pass.
        val phone = edit_phone.text.toString().trim()
        val pwd = edit_pwd.text.toString().trim()
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.show(mContext, "手机号格式错误，请重新输入！")
            return
        }
        if (!StringUtils.isPassword(pwd)) {
            ToastUtils.show(mContext, "6-16位数字字母混合,不能全为数字,不能全为字母,首位不能为数字")
            return
        }
        requestLoginData(phone, pwd)
    }

    /**
     * 密码显示隐藏
     */
    private fun setPwdShowOrHide() {
        // Each call flips the mode: shown becomes masked with the box set checked, and masked
        // becomes plain text with the box set unchecked.
        if (isShowPwd) {
            isShowPwd = false
            cb_pwd_show_hide.isChecked = true
            edit_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            // After the transformation is swapped, the caret is placed at the end of the existing
            // text.
            edit_pwd.setSelection(edit_pwd.text.toString().length)
        } else {
            isShowPwd = true
            cb_pwd_show_hide.isChecked = false
            edit_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            edit_pwd.setSelection(edit_pwd.text.toString().length)
        }
    }

    /**
     * 密码是否正确发起网络请求校验
     */
    private fun requestLoginData(phone: String, pwd: String) {
        // The phone is sent as the userName form parameter and the trimmed password as passWord.
        val params = mutableMapOf<String, String>()
        params["userName"] = phone
        params["passWord"] = pwd
        // Tagging the request with the activity lets onDestroy cancel it through the same tag.
        OkGo.post<BaseEntity<CodeLoginEntity>>("https://api.app.example/app-api/user/pwdLogin")
                .tag(this)
                .params(params)
                .execute(object : DialogCallback<BaseEntity<CodeLoginEntity>>(this@PwdLoginActivity) {
                    override fun onSuccess(response: Response<BaseEntity<CodeLoginEntity>>) {
                        val data = response.body().data
                        // A reply without data stores nothing, posts no event and stays on this
                        // screen.
                        if (data != null) {
                            // All session values are saved before LoginEvent is posted, so any
                            // subscriber reading these keys gets the new values.
                            sp_saveString("sid", data.sid)
                            sp_saveInt("levelCode", data.levelCode)
                            sp_saveString("userID", data.userId)
                            sp_saveString("phone", phone)
                            sp_saveString("REGISTERTIME", data.registerTime)
                            sp_saveBool("isSetInterest", data.alreadySetInterest)
                            EventBus.getDefault().post(LoginEvent("login"))
                            // Users without interests go to the tag screen with code 58 while this
                            // activity stays open. Otherwise, result 58 is set for the caller, the
                            // main screen opens and this one finishes.
                            if (!data.alreadySetInterest) {
                                //进入设置兴趣标签
                                gotoActivity(mContext, InterestInTheLabelActivity().javaClass, 58, false)
                            } else {
                                setResult(58)
                                gotoActivity(mContext, MainActivity().javaClass, false)
                                finish()
                            }


                        }
                    }

                    override fun onMyError(content: String, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // The base handler runs first, and the dialog follows only when state is
                        // 0. For example, content "x", code 2016 and state 0 show "x" with a 找回密码
                        // button.
                        if (state == 0) {
                            setCodeState(content, code)
                        }
                    }
                })
    }

    /**
     * 设置2012 2016 2017状态
     */
    fun setCodeState(content: String?, code: Int) {
        // Null content shows nothing. The code picks the right button label; a code other than
        // 2016, 2017 or 2012 keeps the initial label, and its right click does nothing.
        if (content != null) {
            var string = ""
            when (code) {
                2016 -> {
                    string = "找回密码"
                }
                2017 -> {
                    string = "设置密码"
                }
                2012 -> {
                    string = "去注册"
                }
            }
            MessageDialog.newBuilder()
                    .setMessage(content).setHintMessage("知道了", string)
                    .setHintColor(R.color.color666666, R.color.colorF20C34)
                    .setAnimation(R.style.DialogAnimFromCenter)
                    .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                        // Repeats the code switch: 2016 opens the recovery screen, 2017 opens the
                        // same screen with an added title, and 2012 opens registration, each
                        // passing 58.
                        override fun rightClick() {
                            when (code) {
                                2016 -> {
                                    val bundle = Bundle()
                                    bundle.putString("forgetPwd", "forgetPwd")
                                    gotoActivity(mContext, ModifyPwdActivity().javaClass, 58, false, bundle)
                                }
                                2017 -> {
                                    val bundle = Bundle()
                                    bundle.putString("forgetPwd", "forgetPwd")
                                    bundle.putString("title", "设置密码")
                                    gotoActivity(mContext, ModifyPwdActivity().javaClass, 58, false, bundle)
                                }
                                2012 -> {
                                    gotoActivity(mContext, RegisterActivity().javaClass, 58, false)
                                }
                            }
                        }

                        // The left button has no action of its own.
                        override fun leftClick() {
                        }
                    }).build()
                    .show(supportFragmentManager, "message")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels any login request still pending under this activity's tag.
        OkGo.getInstance().cancelTag(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes only when both the request code and the result code are 58, passing 58 on to this
        // screen's caller; any other result leaves it open.
        if (requestCode == 58 && resultCode == 58) {
            setResult(58)
            finish()
        }
    }

    /**
     * 点击空白处关闭键盘
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches that no child view consumed arrive here. While the flag is true, the keyboard is
        // hidden and the touch is consumed; otherwise default handling runs.
        if (mIsSoftKeyboardShowing) {
            SoftKeyboardUtils.hintKbTwo(this)
            return true
        }
        return super.onTouchEvent(event)
    }
}
