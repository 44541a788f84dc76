/*
 * Decides at launch where the app goes from stored flags, then leaves the splash screen. A repeat
 * launcher start on a task that is already running just closes the splash. Otherwise the stored
 * "firstIN" flag, the "sid" token, any incoming intent data and the "isSetInterest" flag pick the
 * guide, login, main or interest screen.
 */
package com.alvator.android.mvp.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.utils.ActivityStateManage
import com.alvator.android.utils.sharedPreference.sp_getBool
import com.alvator.android.utils.sharedPreference.sp_getString

class SplashActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    private var firstIn = true

    override fun initData(savedInstanceState: Bundle?) {
        // When the splash is not the task root and was started by the launcher MAIN intent, it
        // finishes at once, so the screens already in the task stay in front.
        if (!isTaskRoot) {
            val mainIntent = intent
            if (mainIntent != null) {
                val action = mainIntent.action
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }

        //获取存储的用户信息
        val token_uid = sp_getString("sid")
        firstIn = sp_getBool("firstIN")
        val hasInterest = sp_getBool("isSetInterest")

        // A false "firstIN" flag sends the user to the guide before the token is checked.
        if (!firstIn) {
            gotoActivity(mContext, GuideActivity::class.java, true)
        } else {
            // An empty "sid" means no stored login, so the verification code screen opens.
            if (TextUtils.isEmpty(token_uid)) {
                gotoActivity(mContext, VerificationCodeActivity::class.java, true)
            } else {
                // Intent data, such as a link the app was opened with, is forwarded to
                // MainActivity, and this branch skips the interest check.
                if (intent.data != null) {
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.data = getIntent().data
                    startActivity(intent)
                    finish()
                    ActivityStateManage.finishAllActivityOnly(MainActivity::class.java)
                } else {
                    if (hasInterest) {
                        gotoActivity(mContext, MainActivity::class.java, true)
                    } else {
                        gotoActivity(mContext, InterestInTheLabelActivity::class.java, true)
                    }
                }
            }
        }
    }

    override fun initImmersionBar() {
    }

    override fun isHaveAnim(): Boolean {
        return false
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_spla_sh
    }
}
