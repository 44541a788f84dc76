/*
 * Lets the user choose a discount for an order across two UseRedPacketFragment pages: position 0
 * is labelled with the double-card count and position 1 with the red-packet count. Order details
 * arrive as intent extras and are kept in public fields on the activity. The "no discount" button
 * posts a UseRedPacketEvent carrying empty IDs and a zero amount over EventBus, then closes the
 * screen.
 */
package com.alvator.android.mvp.view.my.red_packet

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.event.UseRedPacketEvent
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.my.fragment.UseRedPacketFragment
import com.alvator.android.utils.AliUtils
import kotlinx.android.synthetic.main.activity_view_red_packet_list.*
import org.greenrobot.eventbus.EventBus

/**
 * 查看可用优惠券列表
 */
class ViewRedPacketListActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    private lateinit var mAdapter: ViewPagerFragmentStateAdapter
    var afterCouponPrice = 0.0 //下单前
    var redPackageAmount = 0.0 //红包抵扣金额
    var numIid = "" //商品ID
    var returnPrice = 0.0 //可返现
    /**
     * Feeds the red-packet tab label; for example, 3 gives "红包(3)". It is 0 when the extra is
     * absent.
     */
    var redCanUseCount = 0 //可用红包総量
    var doubleCardCanUseCount = 0 //可用翻倍卡總量
    var productType = ""
    var redPacketId = "" //红包ID
    var doubleCardRecordId = "" //翻倍卡ID
    var prodAppShowTitle = ""
    var productId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_view_red_packet_list
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        setMyActionBar(titleBar, null)
        val bundle = intent.extras
        // Every missing extra falls back to an empty string or zero, so these fields keep their
        // initial types and are never null. With no extras at all, they keep the defaults they
        // were declared with.
        if (bundle != null) {
            numIid = bundle.getString("numIid", "")
            productType = bundle.getString("productType", "")
            afterCouponPrice = bundle.getDouble("afterCouponPrice", 0.00)
            redPacketId = bundle.getString("redPacketId", "")
            returnPrice = bundle.getDouble("returnPrice", 0.0)
            doubleCardRecordId = bundle.getString("doubleCardRecordId", "")
            redCanUseCount = bundle.getInt("redCanUseCount", 0)
            doubleCardCanUseCount = bundle.getInt("doubleCardCanUseCount", 0)
            prodAppShowTitle = bundle.getString("prodAppShowTitle", "")
            productId = bundle.getString("productId", "")
        }
        val list: MutableList<Fragment> = ArrayList()
        val mTitleList: MutableList<String> = ArrayList()
        // Builds the fragments for positions 0 and 1, each receiving its index through the
        // "position" argument. The mediator reads labels by page position, so page 0 gets
        // mTitleList[0], the double-card label, and page 1 gets mTitleList[1], the red-packet
        // label.
        for (i in 0..1) {
            val fragment = UseRedPacketFragment()
            val bundle1 = Bundle()
            bundle1.putInt("position", i)
            fragment.arguments = bundle1
            list.add(fragment)
            mTitleList.add("翻倍卡($doubleCardCanUseCount)")
            mTitleList.add("红包($redCanUseCount)")
        }
        mAdapter = ViewPagerFragmentStateAdapter(this, list)
        vp_packet.adapter = mAdapter
        // Labels are built once from the counts read above, so they show the counts passed in when
        // the screen opened.
        TabLayoutMediator(
            tl_packet,
            vp_packet
        ) { tab, position -> tab.text = mTitleList[position] }.attach() //关联
        // With two pages and a limit of 2, both fragments stay alive while the user switches tabs.
        vp_packet.offscreenPageLimit = 2
        mAdapter.notifyDataSetChanged()

        //不使用优惠
        tv_non_use.setOnClickListener {
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击不使用优惠", "使用优惠下单更划算", "不使用优惠", "", "", "", ""
            )
            // Posted before finish so the choice is sent while the screen is closing. The empty
            // IDs and 0.0 amount mean no red packet or double card is applied.
            EventBus.getDefault().post(
                UseRedPacketEvent(
                    "", 0.0, "", ""
                )
            )
            finish()
        }
    }
}
