/*
 * Runs sign-in by phone number and SMS code, with links to password login and registration. Input
 * watchers enable the code and login buttons, and the click handlers check formats before handing
 * requests to CodeLoginPresenter. The presenter answers through the ICodeLoginView callbacks:
 * sendSucceed starts a countdown, showData saves the session and routes onward, and showError
 * shows a dialog. Each child screen is started with 58, and a result of 58 from it makes this
 * screen report 58 and finish as well.
 */
package com.alvator.android.mvp.view.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.mvp.entity.CodeLoginEntity
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.listener.ICodeLoginView
import com.alvator.android.mvp.persenter.CodeLoginPresenter
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.utils.SoftKeyboardUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveInt
import com.alvator.android.utils.sharedPreference.sp_saveString

import kotlinx.android.synthetic.main.activity_verification_code.*

import org.greenrobot.eventbus.EventBus

class VerificationCodeActivity :
    BaseActivity<ICodeLoginView, CodeLoginPresenter>(), ICodeLoginView {

    override fun getLayoutId(): Int {
        return R.layout.activity_verification_code
    }

    override fun isHaveAnim(): Boolean {
        return false
    }

    override fun getPresenter(): CodeLoginPresenter? {
        return CodeLoginPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        ///////手机号/验证码输入框提示////
        edit_phone.addTextChangedListener(textWatcher)
        edit_code.addTextChangedListener(textWatcher)

        //返回
        img_return.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gotoFinish()
            }
        })

        //验证码获取
        tv_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The value is trimmed the same way as in the watcher, so spaces around the number
                // don't fail the empty or format checks.
                var phone = edit_phone.text.toString().trim()
                //手机号未填写
                if (TextUtils.isEmpty(phone)) {

                    // Empty and malformed numbers get separate toasts and return before the
                    // presenter is asked to send; a null presenter makes the send call do nothing.
                    ToastUtils.show(this@VerificationCodeActivity.mContext, "请输入手机号！")
                    return
                }

                //手机号格式错误
                if (!StringUtils.isPhone(phone)) {
                    ToastUtils.show(this@VerificationCodeActivity.mContext, "手机号格式错误，请重新输入！")
                    return
                }

                //发送验证码
                mPresenter?.sendCode(phone)
            }
        })

        //登录
        btn_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                login()
            }

        })

        //密码登录
        tv_user_pwd_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Password login and registration are both started with 58, so their success
                // result reaches onActivityResult here.
                gotoActivity(mContext, PwdLoginActivity::class.java, 58, false)
            }

        })

        //用户注册
        tv_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gotoActivity(mContext, RegisterActivity::class.java, 58, false)
            }

        })

        ll_main.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SoftKeyboardUtils.hintKbTwo(this@VerificationCodeActivity)
            }

        })

    }

    /**
     * 登录
     */
    private fun login() {
        //手机号码
        var phone = edit_phone.text.toString().trim()
        //验证码
        var code = edit_code.text.toString().trim()

        //手机号格式错误
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.show(mContext, "手机号格式错误，请重新输入！")
            return
        }

        // The code must pass isCheckCode with a length argument of 6; the hint text comes from a
        // string resource rather than a literal.
        if (!StringUtils.isCheckCode(code, 6)) {
            ToastUtils.show(mContext, R.string.str_hint_code)
            return
        }

        //发送登录
        mPresenter?.codeLogin(phone, code)
    }

    /**
     * 显示数据
     */
    override fun showData(bean: CodeLoginEntity) {
        //手机号码
        var phone = edit_phone.text.toString().trim()
        // Session fields come from the response, but phone is read from the input field, so the
        // stored value is the trimmed number the user typed.
        sp_saveString("sid", bean.sid)
        sp_saveString("userID", bean.userId)
        sp_saveInt("levelCode", bean.levelCode)
        sp_saveBool("isSetInterest", bean.alreadySetInterest)
        sp_saveString("phone", phone)
        sp_saveString("REGISTERTIME", bean.registerTime)
        // LoginEvent is posted before navigation, so subscribers learn of the login whichever
        // route is taken next.
        EventBus.getDefault().post(LoginEvent("login"))

        // Follows the same routing as SetPwdActivity: a user without interests goes to the
        // interest screen with 58; otherwise 58 is set for the caller and the main screen opens,
        // with no explicit finish() here.
        if (!bean.alreadySetInterest) {
            gotoActivity(mContext, InterestInTheLabelActivity::class.java, 58, false)
        } else {
            setResult(58)
            gotoActivity(mContext, MainActivity::class.java, true)
        }


    }

    /**
     * 错误信息
     */
    override fun showError(message: String?, code: Int, state: Int) {
        // A null message shows nothing. Only code 2012 gets a second button label and a rightClick
        // that opens registration; leftClick has an empty body.
        message?.let {
            val button = if (code == 2012) "去注册" else ""
            //弹框
            val dialog = MessageDialog.newBuilder()
                .setMessage(it)
                .setHintMessage("知道了", button)
                .setHintColor(R.color.color666666, R.color.colorF20C34)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                    override fun rightClick() {
                        if (code == 2012) {
                            gotoActivity(
                                mContext, RegisterActivity::class.java,
                                58, false
                            )
                        }
                    }

                    override fun leftClick() {
                    }

                }).build()
            //调用show方法的标签值，相当于tag
            val supportFragmentManager = getSupportFragmentManager()
            // The tag is the fragment tag under which the dialog is added.
            dialog.show(supportFragmentManager, "message")
        }
    }

    /**
     * 验证码发送成功
     */
    override fun sendSucceed() {
        ToastUtils.show(mContext, "验证码已发送")
        // Passes tv_code and 60 to the base countdown helper once the send has succeeded.
        baseCountDownTimer(tv_code, 60)
    }

    //接受返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When password login or registration ends with 58, this screen passes 58 upward and
        // closes too.
        if (requestCode == 58 && resultCode == 58) {
            setResult(58)
            finish()
        }
    }

    /**
     * 输入框监听
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val phone = edit_phone.text.toString().trim()
            //手机号
            if (TextUtils.isEmpty(phone) || phone.length < 11) {
                tv_code.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                tv_code.isEnabled = false
            } else {
                tv_code.setTextColor(ContextCompat.getColor(mContext, R.color.colorF20C34))
                tv_code.isEnabled = true
            }


            val code = edit_code.text.toString().trim()
            // Login is enabled once both trimmed fields are non-empty; format checks wait for
            // login().
            btn_login.isEnabled = !(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code))
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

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
        // hides the keyboard and is consumed.
        if (mIsSoftKeyboardShowing) {
            SoftKeyboardUtils.hintKbTwo(this)
            return true
        }
        return super.onTouchEvent(event)
    }

}
