/*
 * Lets the user pick an age band inside InterestInTheLabelActivity. It uses the activity's gender
 * to show only the matching radio group. It writes the band of the currently checked button into
 * the activity's ageStart and ageEnd, and a change listener keeps them in sync. The close icon
 * goes to page 0 and the next button to page 2, and every cast requires this activity as the host.
 */
package com.alvator.android.mvp.view.interest

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.umeng.analytics.MobclickAgent

/**
 * 选择年龄段
 */
class AgeFragment : BaseFragment<IEmptyView, EmptyPresenter>() {

    override fun initData(savedInstanceState: Bundle?) {
        view!!.findViewById<ImageView>(R.id.img_finish).setOnClickListener {
            (mContext as InterestInTheLabelActivity).toPage(0)
        }
        // Next only changes the page; the age values are already stored, because each selection
        // writes them at once.
        view!!.findViewById<Button>(R.id.btn_next).setOnClickListener {
            (mContext as InterestInTheLabelActivity).toPage(2)
        }

        // Any gender other than exactly "man", including null, falls through to the woman group.
        if ("man" == (mContext as InterestInTheLabelActivity).gender) {
            view!!.findViewById<LinearLayout>(R.id.ll_gender_man).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_gender_woman).visibility = View.GONE
            view!!.findViewById<RadioButton>(R.id.rBtn_gender_man_age_2).isChecked
            // The first selection is applied here because the listener below fires only on later
            // changes. With nothing checked the id is -1, no branch matches, and ageStart and
            // ageEnd keep their previous values.
            checkMan(view!!.findViewById<RadioGroup>(R.id.rg_gender_man_age).getCheckedRadioButtonId())
            view!!.findViewById<RadioGroup>(R.id.rg_gender_man_age).setOnCheckedChangeListener { group, checkedId ->
                checkMan(checkedId)
            }
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_gender_man).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_gender_woman).visibility = View.VISIBLE
            cheWoman(view!!.findViewById<RadioGroup>(R.id.rg_gender_woman_age).getCheckedRadioButtonId())
            view!!.findViewById<RadioGroup>(R.id.rg_gender_woman_age).setOnCheckedChangeListener { group, checkedId ->
                cheWoman(checkedId)
            }
        }
    }

    /**
     * Maps a woman-group button to an age range stored as strings on the activity; for example
     * rBtn_gender_woman_age_3 sets ageStart "21" and ageEnd "30". Any other id leaves both values
     * unchanged.
     */
    private  fun cheWoman(checkedId: Int) {
        when (checkedId) {
            R.id.rBtn_gender_woman_age_2 -> {
                (mContext as InterestInTheLabelActivity).ageStart = "0"
                (mContext as InterestInTheLabelActivity).ageEnd = "20"
            }
            R.id.rBtn_gender_woman_age_3 -> {
                (mContext as InterestInTheLabelActivity).ageStart = "21"
                (mContext as InterestInTheLabelActivity).ageEnd = "30"
            }
            R.id.rBtn_gender_woman_age_4 -> {
                (mContext as InterestInTheLabelActivity).ageStart = "31"
                (mContext as InterestInTheLabelActivity).ageEnd = "40"
            }
            R.id.rBtn_gender_woman_age_5 -> {
                (mContext as InterestInTheLabelActivity).ageStart = "41"
                (mContext as InterestInTheLabelActivity).ageEnd = "100"
            }
        }
    }

    /**
     * Uses the same four bands as cheWoman (0–20, 21–30, 31–40, 41–100), keyed by the man group's
     * button ids, so changing a band means editing both methods.
     */
    private fun checkMan(checkedId: Int){
        when (checkedId) {
            R.id.rBtn_gender_man_age_2 -> {
                (mContext as InterestInTheLabelActivity).ageStart = "0"
                (mContext as InterestInTheLabelActivity).ageEnd = "20"
            }
            R.id.rBtn_gender_man_age_3 -> {
                (mContext as InterestInTheLabelActivity).ageStart = "21"
                (mContext as InterestInTheLabelActivity).ageEnd = "30"
            }
            R.id.rBtn_gender_man_age_4 -> {
                (mContext as InterestInTheLabelActivity).ageStart = "31"
                (mContext as InterestInTheLabelActivity).ageEnd = "40"
            }
            R.id.rBtn_gender_man_age_5 -> {
                (mContext as InterestInTheLabelActivity).ageStart = "41"
                (mContext as InterestInTheLabelActivity).ageEnd = "100"
            }
        }
    }


    /**
     * No presenter is supplied for this screen; all chosen values live on the hosting activity.
     */
    override fun getPresenter(): EmptyPresenter? = null

    override fun getLayoutId(): Int = R.layout.fragment_age

    /**
     * onPageStart in onResume pairs with onPageEnd in onPause, not in onStop.
     */
    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The page name must match the one passed to onPageEnd so the two calls bracket the same
        // visit.
        MobclickAgent.onPageStart("AgeFragment") //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("AgeFragment")
    }
}
