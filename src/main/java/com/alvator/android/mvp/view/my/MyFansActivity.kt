/*
 * Shows the user's fans summary with two tabs of fan lists. initData wires the back button, binds
 * vpFans to an adapter over the still-empty fragments list, and then asks FansPresenter for the
 * top info. When fansTopInfo arrives, it fills the header, wires the copy action, builds both tab
 * titles with their counts, adds one FansFragment per title, attaches the TabLayoutMediator and
 * notifies the adapter. Tabs and pages therefore exist only after that answer.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.entity.FansTopInfoEntity
import com.alvator.android.mvp.entity.MyFansEntity
import com.alvator.android.mvp.listener.IFansView
import com.alvator.android.mvp.persenter.FansPresenter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.my.fragment.FansFragment
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_my_fans.*

class MyFansActivity: BaseActivity<IFansView, FansPresenter>(), IFansView {

    // Tab labels, where index i matches fragments[i] and the page built by
    // FansFragment.getInstance(i).
    private var titles: MutableList<String> = ArrayList()
    // The same list object is handed to mAdapter, so fragments added later appear after
    // notifyDataSetChanged.
    private val fragments: MutableList<Fragment> = ArrayList()
    private lateinit var mAdapter: ViewPagerFragmentStateAdapter

    override fun getPresenter(): FansPresenter {
        return FansPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_fans
    }

    override fun initData(savedInstanceState: Bundle?) {

        img_return.setOnClickListener {
            gotoFinish()
        }

        mAdapter = ViewPagerFragmentStateAdapter(mContext as FragmentActivity, fragments)
        // A limit of 2 covers both pages, so neither one is dropped when the user switches tabs.
        vpFans.offscreenPageLimit = 2
        vpFans.adapter = mAdapter

        mPresenter?.getFansTopInfo()
    }

    override fun showError(content: String?, code: Int, state: Int) {
        if (content != null) {
            ToastUtils.show(mContext, content)
        }
    }

    override fun fansTopInfo(data: FansTopInfoEntity) {
        val options = RequestOptions.circleCropTransform()
        Glide.with(mContext)
            .load(data.headImg)
            .apply(options)
            .placeholder(R.drawable.icon_img_empty_1)
            .into(img_my_head)
        tv_name.text = "队长名称:${data.nickName}"
        tv_invite_id.text = "邀请ID：${data.inviterCode}"
        tv_fans.text = data.allFansCount

        titles.clear()
        // Copying and the toast happen only when inviterCode is non-empty, but the click log is
        // sent on every tap.
        tv_copy.setOnClickListener {
            if (!TextUtils.isEmpty(data.inviterCode)) {
                ToastUtils.show(mContext, "已复制到剪贴板")
                StringUtils.copy(data.inviterCode, mContext)
            }
            AliUtils.sendAliyunSlsClickLog("","点击邀请ID复制","我的粉丝","复制","","","","")
        }
        titles.add("直属粉丝(${data.firstFansCount})")
        titles.add("间接粉丝(${data.sencondFansCount})")
        for (i in titles.indices) {
            fragments.add(FansFragment.getInstance(i))
        }
        // The mediator labels each tab from titles[position], so titles is filled before attach.
        val tabLayoutMediator = TabLayoutMediator(
            tabLayout, vpFans
        ) { tab: TabLayout.Tab, position: Int -> tab.text = titles[position] }
        tabLayoutMediator.attach()
        mAdapter.notifyDataSetChanged()
    }

    override fun directFans(data: MyFansEntity) {
    }

    override fun indirectFans(data: MyFansEntity) {
    }

}
