/*
 * Runs the phone-number registration screen: it gates the send-code and register buttons on field
 * contents, checks input, and hands requests to RegisterPresenter. The presenter answers through
 * the IRegisterView callbacks sendSucceed, showData and showError. A successful registration
 * stores session values in shared preferences and posts a LoginEvent. It then offers a dialog that
 * leads to password setup, interest selection or the main screen. Request and result code 58 links
 * this screen to the screens it opens: a child returning 58 makes this activity also return 58 and
 * finish.
 */
package com.alvator.android.mvp.view.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.content.Intent

import androidx.core.content.ContextCompat

import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.mvp.entity.CodeLoginEntity
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.listener.IRegisterView
import com.alvator.android.mvp.persenter.RegisterPresenter
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.my.ModifyPwdActivity
import com.alvator.android.utils.SoftKeyboardUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveInt
import com.alvator.android.utils.sharedPreference.sp_saveString

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.EventBus

class RegisterActivity : BaseActivity<IRegisterView, RegisterPresenter>(), IRegisterView {

    //监听输入框，
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Recomputes both button states from the current trimmed field values on every edit,
        // whichever of the two watched fields changed.
        override fun afterTextChanged(s: Editable) {
            val phone: String = edit_phone.text.toString().trim()
            val codes: String = edit_code.text.toString().trim()
            var enableLogin = false

            // Only length is checked here, so "1380013800" (10 chars) keeps the send-code button
            // grey and disabled, while any 11-character entry enables it; format is checked on
            // click.
            if (TextUtils.isEmpty(phone) || phone.length < 11) {
                tv_code.setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.color999999
                    )
                )
                tv_code.setEnabled(false)
            } else {
                tv_code.setEnabled(true)
                tv_code.setTextColor(
                    ContextCompat.getColor(
                        mContext, R.color.colorF20C34
                    )
                )
            }
            // Enabling only needs both fields non-empty; phone format and code length are left to
            // register().
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(codes)) {
                enableLogin = true
            }
            btn_register.setEnabled(enableLogin)
        }

    }

    //设置是否显示软键盘标识
    private var mIsSoftKeyboardShowing: Boolean = true

    override fun getPresenter(): RegisterPresenter = RegisterPresenter()

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun initData(savedInstanceState: Bundle?) {

        img_return.setOnClickListener {
            gotoFinish()
        }

        btn_register.setOnClickListener {
            register()
        }
        // Both fields share one watcher, so editing either one re-evaluates both buttons.
        edit_phone.addTextChangedListener(textWatcher)
        edit_code.addTextChangedListener(textWatcher)
        tv_code.setOnClickListener {
            val phone: String = edit_phone.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(mContext, "请输入手机号！")
                return@setOnClickListener
            }
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.show(mContext, "手机号格式错误，请重新输入！")
                return@setOnClickListener
            }
            // The presenter reports back through sendSucceed on success or showError on failure.
            mPresenter?.sendCode(phone)

        }

        tv_user_agreement.setOnClickListener {
            toWeb("https://cms.notes-app.example/app/index.html#/userProtocol")
        }

        tv_privacy.setOnClickListener {
            toWeb("https://cms.notes-app.example/app/index.html#/privateProtocol")
        }

        // Tapping the root layout hides the soft keyboard.
        ll_main.setOnClickListener {
            SoftKeyboardUtils.hintKbTwo(this)
        }
    }

    /**
     * Validates the phone first and the code second, stopping at the first failure with a toast,
     * so at most one message shows per tap.
     */
    private fun register() {
        val phone: String = edit_phone.text.toString().trim()
        val code: String = edit_code.text.toString().trim()
        // The invite field is passed through unchecked and may be an empty string.
        val tagId: String = edit_invite.text.toString().trim()
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.show(mContext, "手机号格式错误，请重新输入！")
            return
        }
        // The code must satisfy StringUtils.isCheckCode with length 6 before any request is sent.
        if (!StringUtils.isCheckCode(code, 6)) {
            ToastUtils.show(mContext, R.string.str_hint_code)
            return
        }
        mPresenter?.register(phone, code, tagId)
    }

    override fun showData(data: CodeLoginEntity) {
        // The phone saved below is read from the field when the response arrives, not taken from
        // the request.
        val phone: String = edit_phone.text.toString().trim()

        // Stores the session values from the response under fixed keys, then notifies subscribers
        // with a "login" LoginEvent before showing the dialog.
        sp_saveString("sid", data.sid)
        sp_saveInt("levelCode", data.levelCode)
        sp_saveString("userID", data.userId)
        sp_saveString("phone", phone)
        sp_saveString("REGISTERTIME", data.registerTime)
        sp_saveBool("isSetInterest", data.alreadySetInterest)
        EventBus.getDefault().post(LoginEvent("login"));
        MessageDialog.newBuilder()
            .setTitle("注册成功")
            .setMessage("是否前往设置密码？")
            .setHintMessage("暂不设置","设置密码")
            .setHintColor(R.color.color666666,R.color.colorF20C34)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                override fun leftClick() {
                    // If interests are already set, it returns 58, finishes and opens
                    // MainActivity. Otherwise it opens interest selection with request code 58 and
                    // stays open, so onActivityResult can close it later.
                    if (data.alreadySetInterest){
                        setResult(58)
                        this@RegisterActivity.finish()
                        gotoActivity(mContext, MainActivity::class.java,true)
                    }else{
                        gotoActivity(
                            mContext,
                            InterestInTheLabelActivity::class.java,
                            58,
                            false
                        )
                    }
                }

                override fun rightClick() {
                    // Forwards the phone, the entered code and the interest flag so SetPwdActivity
                    // can continue without asking again.
                    val tvCode: String = edit_code.text.toString().trim()
                    val intent = Bundle()
                    intent.putString("phone", phone)
                    intent.putString("code", tvCode)
                    intent.putBoolean("isSetInterest",data.alreadySetInterest)
                    gotoActivity(
                        mContext,
                        SetPwdActivity::class.java,
                        58,
                        false,
                        intent
                    )
                }
            }).build()
            .show(getSupportFragmentManager(), "message");
    }

    override fun showError(message: String?, code: Int, state: Int) {
        // With a null message no dialog is shown at all.
        if (message != null) {
            var rightHint =""
            // Only error code 2016 gets a second button label; for any other code the right label
            // is empty.
            if (code == 2016){
                rightHint ="找回密码"
            }
            MessageDialog.newBuilder()
                .setMessage(message)
                .setHintMessage("知道了",rightHint)
                .setHintColor(R.color.color666666,R.color.colorF20C34)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : MessageDialog.OnButtonListener{
                    override fun leftClick() {

                    }

                    // The right button does nothing unless the code was 2016, in which case it
                    // opens ModifyPwdActivity in forgot-password mode with request code 58.
                    override fun rightClick() {
                        if (code == 2016){
                            val intent = Bundle()
                            intent.putString("forgetPwd","forgetPwd")
                            gotoActivity(
                                mContext,
                                ModifyPwdActivity::class.java,
                                58,
                                false,
                                intent
                            )
                        }
                    }
                }) .build()
                .showDialog(supportFragmentManager)

        }
    }

    override fun sendSucceed() {
        ToastUtils.show(mContext, "验证码已发送")
        // Starts a 60-unit countdown on the send-code button via baseCountDownTimer from the base
        // class.
        baseCountDownTimer(tv_code,60)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any screen opened with request code 58 that returns result 58 makes this screen pass 58
        // on and finish, unwinding the chain back to the screen that started registration.
        if (requestCode == 58){
            if (resultCode == 58) {
                setResult(58)
                this.finish()
            }
        }
    }
    /**
     * 判断是否需要隐藏键盘
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        //软键盘显示的情况下点击空白区域隐藏软键盘
        if (mIsSoftKeyboardShowing) {
            // While the flag is set, the touch is consumed here after hiding the keyboard, so the
            // default handling below is skipped.
            SoftKeyboardUtils.hintKbTwo(this)
            return true
        }
        return super.onTouchEvent(event)
    }

}
