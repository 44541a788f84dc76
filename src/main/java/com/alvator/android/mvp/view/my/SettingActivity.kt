/*
 * Settings screen. It shows the nickname taken from a JSON extra and opens the nickname editor for
 * a result. It also opens the password, about and agreement screens and signs the user out.
 * Sign-out posts to the server behind a progress dialog. Only on success does it reset the stored
 * login values, flag MyApplication for a member-page refresh, broadcast a logged-out LoginEvent
 * and a sticky MainEvent(0), and pass MainActivity's class to ActivityStateManage. Requests are
 * tagged with this activity and cancelled in onDestroy.
 */
package com.alvator.android.mvp.view.my

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.api.Constant
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.CommonConfig
import com.alvator.android.mvp.entity.PersonageEntity
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.ActivityStateManage
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveInt
import com.alvator.android.utils.sharedPreference.sp_saveString
import org.greenrobot.eventbus.EventBus

/**
 * 功能描述：设置（昵称、修改密码、关于我们、用户协议、退出登录）
 */
class SettingActivity : BaseActivity<IEmptyView, EmptyPresenter>() {

    override fun initData(savedInstanceState: Bundle?) {
        setMyActionBar(findViewById<TitleBar>(R.id.titleBar), "设置")

        // 个人中心传来的用户信息（JSON）
        intent.extras?.getString("personage")?.let {
            val personage = CommonConfig.fromJson(it, PersonageEntity::class.java)
            findViewById<TextView>(R.id.tv_nick).text = personage.nickName
        }

        findViewById<LinearLayout>(R.id.ll_nick).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("nick", findViewById<TextView>(R.id.tv_nick).text.toString())
            // Sends the current text as "nick" and starts the editor with request code 55; the
            // edited name comes back through onActivityResult.
            gotoActivity(mContext, NickUpdateActivity::class.java, 55, false, bundle)
        }
        findViewById<LinearLayout>(R.id.ll_modify_pwd).setOnClickListener {
            gotoActivity(mContext, ModifyPwdActivity::class.java, false)
        }
        findViewById<LinearLayout>(R.id.ll_about_me).setOnClickListener {
            gotoActivity(mContext, AboutMeActivity::class.java, false)
        }
        findViewById<LinearLayout>(R.id.ll_agreement).setOnClickListener {
            gotoActivity(mContext, AboutAgreementActivity::class.java, false)
        }
        findViewById<Button>(R.id.btn_out_login).setOnClickListener { outLogin() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // NickUpdateActivity 返回修改后的昵称
        if (resultCode == 55) {
            // If the Intent or its extra is missing, the text is set to null, which shows an empty
            // nickname.
            findViewById<TextView>(R.id.tv_nick).text = data?.getStringExtra("nick")
        }
    }

    /**
     * 退出登录：通知服务端后清除本地登录信息，回到首页
     */
    private fun outLogin() {
        // Tagged with this activity, so the cancelTag call in onDestroy drops the request if the
        // screen closes before it completes.
        OkGo.post<BaseEntity<String?>>("https://api.app-service.example/sqrj-api/user/loginOut")
                .tag(this)
                .execute(object : DialogCallback<BaseEntity<String?>>(this) {
                    override fun onSuccess(response: Response<BaseEntity<String?>>) {
                        // The phone, sid, user id, interest flag and level are overwritten with
                        // empty or default values rather than removed from storage.
                        sp_saveString("phone", "")
                        sp_saveString("sid", "")
                        sp_saveBool("isSetInterest", false)
                        sp_saveString("userID", "")
                        sp_saveInt("levelCode", 0)
                        // 会员页据此刷新，各页面据 LoginEvent 重新请求
                        MyApplication.instance().isOutLogin = true
                        EventBus.getDefault().post(LoginEvent(Constant.LoginStateOutLogin))
                        // Posted sticky, so a MainEvent subscriber that registers after this post
                        // still receives it.
                        EventBus.getDefault().postSticky(MainEvent(0))
                        ActivityStateManage.finishAllActivityOnly(MainActivity::class.java)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Only errors reported with state 0 are shown as a toast; other states get
                        // only the superclass handling called above.
                        if (state == 0) {
                            content?.let { ToastUtils.show(mContext, it) }
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }
}
