/*
 * Shows the support phone number and WeChat ID stored in shared preferences, and offers calling,
 * copying the WeChat ID and opening feedback.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToSystemActivityUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import kotlinx.android.synthetic.main.activity_customer_service.*

class CustomerServiceActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_customer_service
    }

    override fun initData(savedInstanceState: Bundle?) {
        setMyActionBar(findViewById(R.id.titleBar), null)
        // Both values are shown as stored under these keys; the buttons below read the displayed
        // text, so calling and copying use exactly what is on screen.
        tv_phone.text = sp_getString("Service_tel")
        tv_wechat.text = sp_getString("Service_weChat")
        //拨打电话
        tv_call.setOnClickListener {
            ToSystemActivityUtils.call(this, tv_phone.text.toString())
        }
        //复制
        tv_copy.setOnClickListener {
            ToastUtils.show(mContext, "已复制到剪贴板")
            StringUtils.copy(tv_wechat.text.toString(), mContext)
        }
        //问题反馈
        tv_feedback.setOnClickListener {
            gotoActivity(mContext, FeedbackActivity().javaClass, false)
        }
    }

    // Returning null means this screen has no presenter; nothing here calls one.
    override fun getPresenter(): EmptyPresenter? {
        return null
    }
}
