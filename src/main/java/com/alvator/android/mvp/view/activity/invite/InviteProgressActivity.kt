/*
 * Shows an invite-progress screen: a three-page ViewPager2 of InviteFriendFragment tabs above an
 * income summary that one POST request fills in. initData builds the pages, attaches the tab
 * titles and registers the page callback, then starts inviteRequest. On success, inviteData stores
 * two explanation texts in fields and writes the income amounts into TextViews. The two help
 * dialogs read those fields only when clicked. Clicks, tab changes and page opens are logged
 * through AliUtils, and onDestroy unregisters the callback and cancels requests tagged with this
 * activity.
 */
package com.alvator.android.mvp.view.activity.invite

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.dialog.IncomeDialog
import com.alvator.android.mvp.entity.InviteProgressEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.fragment.InviteFriendFragment
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.ToastUtils

/*
 *   desc :邀请进度
 */
class InviteProgressActivity: BaseActivity<IEmptyView, EmptyPresenter>() {
    private lateinit var mAdapter: ViewPagerFragmentStateAdapter
    /**
     * Holds the cash-income explanation shown in its dialog; it stays empty until inviteRequest
     * succeeds, so a click before then opens a dialog with no message.
     */
    private var cashIncomeWord = ""
    private var rebateIncomeWord = ""
    // The first page selection is triggered by setup, not by the user, and is not logged
    private var isFirstViewPager = true

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_progress
    }

    /**
     * No presenter is used here; all work happens directly in the activity.
     */
    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(titleBar, "邀请进度")
        val tabs: MutableList<String> = ArrayList()
        val listFragment = mutableListOf<Fragment>()
        tabs.add("成功邀请")
        tabs.add("未确认收货")
        tabs.add("未下单好友")
        // Each page gets its tab index as "position" and a fixed "state" of 2, so fragment i
        // matches tab title i.
        for (i in tabs.indices) {
            val fragment = InviteFriendFragment()
            val bundle = Bundle()
            bundle.putInt("position", i)
            bundle.putInt("state", 2)
            fragment.arguments = bundle
            listFragment.add(fragment)
        }
        mAdapter = ViewPagerFragmentStateAdapter(this@InviteProgressActivity, listFragment)
        findViewById<ViewPager2>(R.id.vp_invite).adapter = mAdapter
        // The mediator titles tabs by indexing the same tabs list, so tabs and listFragment must
        // keep the same length and order.
        val tabLayoutMediator =
            TabLayoutMediator(
                findViewById(R.id.tl_invite),
                findViewById(R.id.vp_invite),
                object : TabLayoutMediator.TabConfigurationStrategy {
                    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                        tab.text = tabs[position]
                    }
                })
        tabLayoutMediator.attach()
        // With a limit equal to the page count (3), every page stays alive while the user swipes
        // between tabs.
        findViewById<ViewPager2>(R.id.vp_invite).offscreenPageLimit = tabs.size
        mAdapter.notifyDataSetChanged()
        // The first onPageSelected call after registration is swallowed by isFirstViewPager, so
        // only later tab changes are logged.
        findViewById<ViewPager2>(R.id.vp_invite).registerOnPageChangeCallback(onPageChangeCallback)
        inviteRequest()
        // The span covers characters 4 to 7, which are the three characters after the
        // four-character label. This shows that unit suffix at 21 pixels, with no dip flag set.
        val spannableString = SpannableString("现金收入(元)")
        val wordSizeSpan = AbsoluteSizeSpan(21)
        spannableString.setSpan(wordSizeSpan, 4, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_cash_income).text = spannableString
        // Same pattern as above, but the label is six characters long, so the span runs from 6 to
        // 9 to cover the suffix.
        val spannableString2 = SpannableString("返利红包收入(元)")
        val wordSizeSpan2 = AbsoluteSizeSpan(21)
        spannableString2.setSpan(wordSizeSpan2, 6, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.rv_rebate_income).text = spannableString2
        // The message is read from cashIncomeWord at click time, so the dialog shows whatever the
        // latest response stored.
        findViewById<TextView>(R.id.tv_cash_income).setOnClickListener {
            val mDialog = IncomeDialog.newBuilder()
                .setTitle("现金收入说明")
                .setMessage(cashIncomeWord)
                .setSize(DensityUtils.dip2px(mContext,280F),ConstraintLayout.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
            mDialog.showDialog(supportFragmentManager)
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击现金收入问号",
                "邀请好友活动页-邀请进度",
                "现金收入问号",
                "",
                "",
                "",
                ""
            )
        }
        findViewById<TextView>(R.id.rv_rebate_income).setOnClickListener {
            val mDialog = IncomeDialog.newBuilder()
                .setTitle("返利红包说明")
                .setMessage(rebateIncomeWord)
                .setSize(DensityUtils.dip2px(mContext,280F),ConstraintLayout.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
            mDialog.showDialog(supportFragmentManager)
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击返利红包收入问号",
                "邀请好友活动页-邀请进度",
                "返利红包收入问号",
                "",
                "",
                "",
                ""
            )
        }
        // A page-open event is logged once each time initData runs.
        AliUtils.sendAliyunSlsClickLog(
            "",
            "页面UV",
            "邀请好友活动页-邀请进度",
            "打开页面",
            "",
            "",
            "",
            ""
        )
        findViewById<ImageView>(R.id.img_select_red_packet).setOnClickListener {
            // Rapid repeat taps are dropped so only one RedPacketActivity is started.
            if (DoubleClickPrevent.isFastClick()) return@setOnClickListener
            gotoActivity(mContext, RedPacketActivity().javaClass, false)
        }
    }

    private val onPageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            // Positions 0, 1 and 2 map to the three tabs in creation order; any other position
            // logs nothing.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (isFirstViewPager) {
                    isFirstViewPager = false
                    return
                }
                when (position) {
                    0 -> {
                        AliUtils.sendAliyunSlsClickLog(
                            "",
                            "点击成功邀请",
                            "邀请好友活动页-邀请进度",
                            "成功邀请",
                            "",
                            "",
                            "",
                            ""
                        )
                    }
                    1 -> {
                        AliUtils.sendAliyunSlsClickLog(
                            "",
                            "点击未确认收货",
                            "邀请好友活动页-邀请进度",
                            "未确认收货",
                            "",
                            "",
                            "",
                            ""
                        )
                    }
                    2 -> {
                        AliUtils.sendAliyunSlsClickLog(
                            "",
                            "点击未下单好友",
                            "邀请好友活动页-邀请进度",
                            "未下单好友",
                            "",
                            "",
                            "",
                            ""
                        )
                    }
                }
            }
        }

    /**
     * Posts popularizeStatus=received and tags the request with this activity, so onDestroy can
     * cancel it by that tag.
     */
    private fun inviteRequest() {
        OkGo.post<BaseEntity<InviteProgressEntity>>("https://api.example/diary-api/user/popularize/inviteProgress")
            .params("popularizeStatus", "received")
            .tag(this@InviteProgressActivity)
            .execute(object : DialogCallback<BaseEntity<InviteProgressEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<InviteProgressEntity>>) {
                    // A response with null data is ignored, and the income views keep their layout
                    // text.
                    response.body().data?.let { inviteData(it) }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // A toast is shown only when state is 0 and there is a message to show.
                    if (state == 0 && content != null) {
                        ToastUtils.show(mContext, content)
                    }
                }
            })
    }

    /**
     * Stores both explanation texts for the dialogs, then copies the total, received and
     * not-received cash and rebate amounts into their TextViews as given.
     */
    private fun inviteData(entity: InviteProgressEntity) {
        cashIncomeWord = entity.cashIncomeWord
        rebateIncomeWord = entity.rebateIncomeWord
        findViewById<TextView>(R.id.tv_all_income).text = entity.totalIncome
        findViewById<TextView>(R.id.tv_has_been_booked).text = entity.receivedCashIncome
        findViewById<TextView>(R.id.tv_has_been_booked_2).text = entity.receivedRebateIncome
        findViewById<TextView>(R.id.tv_not_has_been_booked).text = entity.notReceivedCashIncome
        findViewById<TextView>(R.id.tv_not_has_been_booked_2).text = entity.notReceivedRebateIncome
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callback and cancelling tagged requests keeps page events and network
        // callbacks from reaching a destroyed activity.
        findViewById<ViewPager2>(R.id.vp_invite).unregisterOnPageChangeCallback(onPageChangeCallback)
        OkGo.getInstance().cancelTag(this)
    }
}
