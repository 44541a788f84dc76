/*
 * Shows four guide images in a ViewPager2 and shows the open button only on the last page; that
 * button leads to the verification-code login screen. initData fills mList, binds the adapter,
 * saves the firstIN flag and registers the page callback, which onDestroy unregisters.
 */
package com.alvator.android.mvp.view.activity

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.MyGuideAdapter
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.utils.sharedPreference.sp_saveBool
import kotlinx.android.synthetic.main.activity_guide.*
import java.util.ArrayList

class GuideActivity : BaseActivity<IEmptyView, EmptyPresenter>() {

    private val mList: MutableList<Int> = ArrayList()


    override fun getLayoutId(): Int =R.layout.activity_guide


    override fun getPresenter(): EmptyPresenter? =null



    override fun initData(savedInstanceState: Bundle?) {
        mList.add(R.mipmap.icon_guide_1)
        mList.add(R.mipmap.icon_guide_2)
        mList.add(R.mipmap.icon_guide_3)
        mList.add(R.mipmap.icon_guide_4)


        val adapter = MyGuideAdapter(R.layout.item_guide)
        vp_guide.adapter = adapter
        adapter.setNewData(mList)
        // The flag is saved as soon as the guide is shown, not when the user reaches the end, so
        // leaving early still counts.
        sp_saveBool("firstIN",true)

        vp_guide.registerOnPageChangeCallback(onPageChangeCallback)

        tv_new_open.setOnClickListener{
            gotoActivity(mContext, VerificationCodeActivity()::class.java,true)
        }



    }
    private val onPageChangeCallback :ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With four images the last index is 3, so pages 0 to 2 keep the button hidden.
                if (position==mList.size-1){
                    tv_new_open.visibility=View.VISIBLE
                }else{
                    tv_new_open.visibility=View.GONE
                }
            }
        }


    override fun onDestroy() {
        super.onDestroy()
        vp_guide.unregisterOnPageChangeCallback(onPageChangeCallback)
    }
}
