/*
 * Hosts the gender, age and interest fragments as pages 0, 1 and 2 of vp_interest. toPage jumps
 * between them without animation, and the three public string fields start empty. Both exit paths
 * pass result code 58 back to the caller.
 */
package com.alvator.android.mvp.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.interest.AgeFragment
import com.alvator.android.mvp.view.interest.GenderFragment
import com.alvator.android.mvp.view.interest.InterestFragment
import kotlinx.android.synthetic.main.activity_interest_in_the_label.*
import java.util.ArrayList

class InterestInTheLabelActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    var gender = "" //性别
    var ageStart = "" //起始年龄
    var ageEnd = "" //结束年龄
    override fun getLayoutId(): Int =R.layout.activity_interest_in_the_label



    override fun getPresenter(): EmptyPresenter? =null



    override fun initData(savedInstanceState: Bundle?) {
        val fragments: MutableList<Fragment> = ArrayList()
        fragments.add(GenderFragment())
        fragments.add(AgeFragment())
        fragments.add(InterestFragment())

        val adapter = ViewPagerFragmentStateAdapter(this, fragments)
        vp_interest.adapter = adapter

    }

    /**
     * 跳转到指定页
     */
    fun toPage(page: Int) {
        vp_interest.setCurrentItem(page, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only when a child screen started with request 58 also returns 58 does this screen pass
        // 58 up and close. Other results are ignored.
        if (requestCode==58&&resultCode==58){
            setResult(58)
            finish()
        }
    }

    /**
     * Back skips super: it sets result 58 and opens MainActivity instead of returning to the
     * previous screen.
     */
    override fun onBackPressed() {
        setResult(58)
        gotoActivity(mContext,MainActivity()::class.java,true)
    }
}
