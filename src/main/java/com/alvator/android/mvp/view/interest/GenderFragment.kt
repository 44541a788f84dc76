/*
 * Lets the user choose a gender for InterestInTheLabelActivity, storing "man" or "woman" on the
 * activity and moving to page 1 on next; the close icon leaves for MainActivity after setting
 * result code 58.
 */
package com.alvator.android.mvp.view.interest

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.umeng.analytics.MobclickAgent

/**
 * 选择性别
 */
class GenderFragment : BaseFragment<IEmptyView, EmptyPresenter>() {

    override fun initData(savedInstanceState: Bundle?) {
        view!!.findViewById<ImageView>(R.id.img_finish).setOnClickListener {
            mContext.setResult(58)
            gotoActivity(mContext, MainActivity()::class.java, true)
        }

        // Seeds gender from the button checked when the view is set up; if no button is checked,
        // the activity's gender is left as it was.
        when (view!!.findViewById<RadioGroup>(R.id.rg_gender).checkedRadioButtonId) {
            R.id.btn_man -> (mContext as InterestInTheLabelActivity).gender = "man"
            R.id.btn_woman -> (mContext as InterestInTheLabelActivity).gender = "woman"
        }
        view!!.findViewById<Button>(R.id.btn_next).setOnClickListener {
            // On next, any state other than the man button, including no selection at all, is
            // stored as "woman".
            if (R.id.btn_man == view!!.findViewById<RadioGroup>(R.id.rg_gender).checkedRadioButtonId) {
                (mContext as InterestInTheLabelActivity).gender = "man"
            } else {
                (mContext as InterestInTheLabelActivity).gender = "woman"
            }
            (mContext as InterestInTheLabelActivity).toPage(1)
        }
    }

    override fun getPresenter(): EmptyPresenter? = null

    override fun getLayoutId(): Int = R.layout.fragment_gender

    override fun onStart() {
        super.onStart()
        // Page timing starts here and ends in onPause under the same name, "GenderFragment".
        MobclickAgent.onPageStart("GenderFragment") //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("GenderFragment")
    }


}
