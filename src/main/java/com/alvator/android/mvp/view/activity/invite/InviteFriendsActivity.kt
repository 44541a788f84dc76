/*
 * Activity for the invite-friends campaign page. initData wires the tabs, the progress list and
 * the click handlers, then asks the presenter for the page data. The results come back through the
 * IInviteFriendsView overrides: inviteSucceed fills texts, images, prize rows, rank tabs, the QR
 * code and the countdown; invitePopSucceed shows the extra red-packet dialogs; showError shows a
 * toast. Pull-to-refresh sends the same request again. The two share flows use fields set by
 * inviteSucceed: link sharing sends inviteQrUrl with the server's title, text and picture, and
 * poster sharing renders ll_shared_pic once into convertViewToBitmap, which can be saved to a file
 * after a storage-permission check. onResume and onPause start and stop the ticker; onDestroy
 * recycles the poster bitmap, cancels requests tagged with this activity and the timer, and
 * unregisters the page callback.
 */
package com.alvator.android.mvp.view.activity.invite

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.mob.MobSDK
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.AwardDialog
import com.alvator.android.dialog.ExtraRedPacketDialog
import com.alvator.android.dialog.IncomeDialog
import com.alvator.android.dialog.InviteRuleDialog
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.InviteHomeEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.PopInviteEntity
import com.alvator.android.mvp.listener.IInviteFriendsView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.InviteFriendsPresenter
import com.alvator.android.mvp.view.adapter.InviteFriendsProgressAdapter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.fragment.InviteFriendFragment
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.FileUtils
import com.alvator.android.utils.QRCodeUtil
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.alvator.android.widget.VerticalScrollTextView
import com.alvator.android.widget.super_textview.SuperTextView
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import java.io.File

/**
 * description：邀请好友活动
 */

class InviteFriendsActivity : BaseActivity<IInviteFriendsView, InviteFriendsPresenter>(),
    View.OnClickListener, IInviteFriendsView, IRefreshLoadListener {

    /**
     * Poster bitmap, rendered from ll_shared_pic on the first sharedPic call and reused by later
     * shares and saves until onDestroy recycles it. While it is null, saveBitmapGetFile writes
     * nothing, so "save" in the link dialog does nothing before a poster has been rendered.
     */
    private var convertViewToBitmap: Bitmap? = null
    //邀请进度适配器
    private lateinit var inviteFriendsProgressAdapter: InviteFriendsProgressAdapter

    override fun getPresenter() = InviteFriendsPresenter()

    override fun getLayoutId() = R.layout.activity_invite_friends

    /**
     * This and the next three lists are filled by initView in layout order: six amount texts, six
     * hint texts, six red-packet frames and four extra red-packet texts. inviteSucceed indexes
     * them in parallel with the server lists, so index i in each list belongs to the same prize
     * slot.
     */
    private val listTvs = mutableListOf<TextView>()

    private val listTvHints = mutableListOf<TextView>()

    private val listFlRedPackets = mutableListOf<FrameLayout>()

    private val listExtraRedPackets = mutableListOf<TextView>()

    /**
     * Rebuilt in inviteSucceed with one InviteFriendFragment per entry of titles, followed by
     * mAdapter.notifyDataSetChanged. The same list object is passed to mAdapter in initData.
     */
    private val fragments = mutableListOf<Fragment>()

    private lateinit var mAdapter: ViewPagerFragmentStateAdapter

    /**
     * Together with the two income words below, this holds text received in inviteSucceed and
     * shown by the rule and income dialogs. It stays empty until the first successful response, so
     * a dialog opened earlier shows no message.
     */
    private var mRuleStr = ""

    private var cashIncomeWord = ""

    private var rebateIncomeWord = ""

    /**
     * Built only once, on the first successful response, from the inviteQrUrl of that response.
     * Later refreshes keep this bitmap even if the URL changes.
     */
    private var createQRCodeBitmap: Bitmap? = null

    /**
     * Set to false when a countdown starts and back to true in onFinish. It stays true when no
     * timer is started because the remaining time is zero or less.
     */
    var isPopBeClick = true

    /**
     * First entry of popularBannerList. img_activity clicks navigate only while this is non-null.
     */
    private var mPictureListEntity: PictureListEntity? = null

    /**
     * Address encoded in the QR bitmap and passed as the share URL by every link and poster share
     * button.
     */
    private var inviteQrUrl = ""

    /**
     * Tab titles, added in initData. TabLayoutMediator reads tab text by index, and the number of
     * entries decides how many rank fragments inviteSucceed creates.
     */
    private val titles = mutableListOf<String>()
    /**
     * Set by saveBitmapGetFile. When non-null, a QQ poster share uses this local file instead of
     * the in-memory bitmap.
     */
    private var saveFile: File? = null
    /**
     * The share title, text and picture URL come from inviteSucceed and are used only by the
     * "link" branch of showShare.
     */
    var shareTitle = ""
    var shareText = ""
    var sharePic = ""

    /**
     * The callback skips the first onPageSelected it receives after registration, so only later
     * page changes send a click log.
     */
    private var isFirstViewPager = true

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (isFirstViewPager) {
                isFirstViewPager = false
                return
            }
            // Position 0 is the first tab (titles[0]); every other position is logged as the
            // second tab.
            if (position == 0) {
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击昨日榜单",
                    "邀请好友活动页",
                    "邀请榜单",
                    "",
                    "",
                    "",
                    ""
                )
            } else {
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击本周榜单",
                    "邀请好友活动页",
                    "邀请榜单",
                    "",
                    "",
                    "",
                    ""
                )
            }
        }
    }

    /**
     * The order matters here. The titles must exist before the mediator asks for tab text, and the
     * adapter must be set before attach, because TabLayoutMediator.attach throws when the
     * ViewPager2 has no adapter.
     */
    override fun initData(savedInstanceState: Bundle?) {
        titles.add("昨日榜单")
        titles.add("本周榜单")
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(titleBar, "邀请好友活动")

        mAdapter = ViewPagerFragmentStateAdapter(this, fragments)
        findViewById<ViewPager2>(R.id.vp_crunchies).adapter = mAdapter
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tl_crunchies), findViewById<ViewPager2>(
                R.id.vp_crunchies
            )
        ) { tab, i -> tab.text = titles[i] }.attach()

        setRefresh(findViewById(R.id.mSmartRefreshLayout), false, true)
        // Registers this activity to receive the refresh and load callbacks, onMyRefresh and
        // onMyLoad.
        setIRefreshLoadListener(this)

        inviteFriendsProgressAdapter = InviteFriendsProgressAdapter(R.layout.layout_invite_slide_page_2)
        // Both scroll directions are disabled and nested scrolling is off, so the progress list
        // never scrolls by itself and drags go to the enclosing container.
        findViewById<RecyclerView>(R.id.tv_invite_progress).layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollHorizontally() = false
            override fun canScrollVertically() = false
        }
        findViewById<RecyclerView>(R.id.tv_invite_progress).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.tv_invite_progress).adapter = inviteFriendsProgressAdapter

        // Runs before the request because inviteSucceed indexes the view lists that initView
        // fills.
        initView()

        // The response is handled in inviteSucceed; onMyRefresh makes the same call.
        mPresenter?.inviteRequest()
        AliUtils.sendAliyunSlsClickLog("", "页面UV", "邀请好友活动页", "打开页面", "", "", "", "")
    }

    private fun initView() {
        listTvs.add(findViewById(R.id.tv_money1))
        listTvs.add(findViewById(R.id.tv_money2))
        listTvs.add(findViewById(R.id.tv_money3))
        listTvs.add(findViewById(R.id.tv_money4))
        listTvs.add(findViewById(R.id.tv_money5))
        listTvs.add(findViewById(R.id.tv_money6))
        listTvHints.add(findViewById(R.id.tv_money_hint1))
        listTvHints.add(findViewById(R.id.tv_money_hint2))
        listTvHints.add(findViewById(R.id.tv_money_hint3))
        listTvHints.add(findViewById(R.id.tv_money_hint4))
        listTvHints.add(findViewById(R.id.tv_money_hint5))
        listTvHints.add(findViewById(R.id.tv_money_hint6))
        listFlRedPackets.add(findViewById(R.id.fl_red_packet_1))
        listFlRedPackets.add(findViewById(R.id.fl_red_packet_2))
        listFlRedPackets.add(findViewById(R.id.fl_red_packet_3))
        listFlRedPackets.add(findViewById(R.id.fl_red_packet_4))
        listFlRedPackets.add(findViewById(R.id.fl_red_packet_5))
        listFlRedPackets.add(findViewById(R.id.fl_red_packet_6))
        listExtraRedPackets.add(findViewById(R.id.tv_extra_red_packet1))
        listExtraRedPackets.add(findViewById(R.id.tv_extra_red_packet2))
        listExtraRedPackets.add(findViewById(R.id.tv_extra_red_packet3))
        listExtraRedPackets.add(findViewById(R.id.tv_extra_red_packet4))

        findViewById<ImageView>(R.id.tv_rule).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.tv_shared_link).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.tv_shared_poster).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_shared_content).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_delete).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_select_more).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_click_invite).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_activity).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_to_pk).setOnClickListener(this)
        // Reads cashIncomeWord when tapped, so the dialog shows whatever the latest response
        // supplied, or an empty message before any response.
        findViewById<TextView>(R.id.textView2).setOnClickListener {
            val mDialog = IncomeDialog.newBuilder()
                .setTitle("现金收入说明")
                .setMessage(cashIncomeWord)
                .setSize(DensityUtils.dip2px(mContext, 280f), LinearLayout.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
            mDialog.showDialog(supportFragmentManager)
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击现金收入问号",
                "邀请好友活动页",
                "现金收入问号",
                "",
                "",
                "",
                ""
            )
        }

        // Same pattern as the cash dialog, but with rebateIncomeWord.
        findViewById<TextView>(R.id.textView).setOnClickListener {
            val mDialog = IncomeDialog.newBuilder()
                .setTitle("返利红包说明")
                .setMessage(rebateIncomeWord)
                .setSize(DensityUtils.dip2px(mContext, 280f), LinearLayout.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
            mDialog.showDialog(supportFragmentManager)
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击返利红包收入问号",
                "邀请好友活动页",
                "返利红包收入问号",
                "",
                "",
                "",
                ""
            )
        }

        // Paired with unregisterOnPageChangeCallback in onDestroy.
        findViewById<ViewPager2>(R.id.vp_crunchies).registerOnPageChangeCallback(onPageChangeCallback)
        try {
            // Gives every child of the ticker wrap-content RelativeLayout params aligned with the
            // parent. The cast assumes every child is a TextView; any exception stops the loop and
            // is caught below, so the rest of setup continues.
            for (i in 0 until findViewById<VerticalScrollTextView>(R.id.verticalScrollTextView).childCount) {
                val tvHome = findViewById<VerticalScrollTextView>(R.id.verticalScrollTextView).getChildAt(i) as TextView
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                params.alignWithParent = true
                tvHome.layoutParams = params
                if (i == findViewById<VerticalScrollTextView>(R.id.verticalScrollTextView).childCount - 1) {
                    break
                }
            }
        } catch (ex: Exception) {
            ex.stackTrace
        }

    }

    /**
     * The page and size arguments are ignored; a refresh reloads the whole page through the single
     * invite request.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        mPresenter?.inviteRequest()
    }

    /**
     * Load-more has no action because the page has no paged content.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_rule -> {
                val mDialog = InviteRuleDialog.newBuilder()
                    .setSize(DensityUtils.dip2px(mContext, 280f), LinearLayout.LayoutParams.WRAP_CONTENT)
                    .setMessage(mRuleStr)
                    .setAnimation(R.style.DialogAnimFromCenter)
                    .build()
                mDialog.showDialog(supportFragmentManager)
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击活动规则",
                    "邀请好友活动页",
                    "活动规则",
                    "",
                    "",
                    "",
                    ""
                )
            }
            R.id.img_activity -> {
                // Returns early when DoubleClickPrevent.isFastClick reports a rapid repeat tap, so
                // the navigation does not run twice.
                if (DoubleClickPrevent.isFastClick()) return
                // Does nothing until inviteSucceed has stored a banner.
                mPictureListEntity?.let {
                    navigationState(
                        it,
                        "邀请",
                        "邀请"
                    )
                }
            }
            R.id.img_select_more -> {
                if (DoubleClickPrevent.isFastClick()) return
                gotoActivity(mContext, InviteProgressActivity::class.java, false)
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击查看更多",
                    "邀请好友活动页",
                    "邀请进度",
                    "",
                    "",
                    "",
                    ""
                )
            }

            // Hides the share panel and reports the close to the presenter through closePop.
            R.id.img_delete -> {
                findViewById<RelativeLayout>(R.id.ll_shared).visibility = View.GONE
                mPresenter?.closePop()
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击关闭按钮",
                    "邀请好友活动页",
                    "邀请好友海报弹窗",
                    "",
                    "",
                    "",
                    ""
                )
            }

            // Opens the same share panel as img_shared_content. The two handlers differ only in
            // the first click-log event.
            R.id.img_click_invite -> {
                findViewById<RelativeLayout>(R.id.ll_shared).visibility = View.VISIBLE
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击邀请",
                    "邀请好友活动页",
                    "如何邀请好友",
                    "",
                    "",
                    "",
                    ""
                )
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "弹窗UV",
                    "邀请好友活动页",
                    "打开弹窗",
                    "",
                    "",
                    "",
                    ""
                )
            }

            R.id.img_shared_content -> {
                findViewById<RelativeLayout>(R.id.ll_shared).visibility = View.VISIBLE
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击我要赚钱",
                    "邀请好友活动页",
                    "我要赚钱",
                    "",
                    "",
                    "",
                    ""
                )
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "弹窗UV",
                    "邀请好友活动页",
                    "打开弹窗",
                    "",
                    "",
                    "",
                    ""
                )
            }

            R.id.tv_to_pk -> {
                if (DoubleClickPrevent.isFastClick()) {
                    return
                }
                gotoActivity(mContext, InviteFriendsPkActivity::class.java, false)
            }

            // The panel is hidden before the bottom share dialog opens, so the two are never
            // visible together.
            R.id.tv_shared_link -> {
                findViewById<RelativeLayout>(R.id.ll_shared).visibility = View.GONE
                shareLink()
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击分享链接",
                    "邀请好友活动页",
                    "邀请好友海报弹窗",
                    "",
                    "",
                    "",
                    ""
                )
            }

            // Hides the panel and then renders or reuses the poster bitmap inside sharedPic.
            R.id.tv_shared_poster -> {
                findViewById<RelativeLayout>(R.id.ll_shared).visibility = View.GONE
                sharedPic()
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击分享海报",
                    "邀请好友活动页",
                    "邀请好友海报弹窗",
                    "",
                    "",
                    "",
                    ""
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The isRunning check avoids starting the ticker a second time when it is already playing,
        // for example after inviteSucceed has started it.
        if (!findViewById<VerticalScrollTextView>(R.id.verticalScrollTextView).isRunning) {
            findViewById<VerticalScrollTextView>(R.id.verticalScrollTextView).startPlay()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the ticker while the activity is not visible; onResume restarts it.
        if (findViewById<VerticalScrollTextView>(com.alvator.android.R.id.verticalScrollTextView).isRunning) {
            findViewById<VerticalScrollTextView>(R.id.verticalScrollTextView).stopPlay()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycles the poster bitmap and clears the field, so nothing can draw or share the
        // recycled bitmap afterwards.
        if (convertViewToBitmap != null) {
            convertViewToBitmap!!.recycle()
        }
        convertViewToBitmap = null
        // Cancels OkGo requests tagged with this activity, so their responses no longer reach the
        // destroyed screen.
        OkGo.getInstance().cancelTag(this)
        // Cancelling the timer stops onTick from writing to tv_time after destroy.
        timer?.cancel()
        findViewById<ViewPager2>(R.id.vp_crunchies).unregisterOnPageChangeCallback(onPageChangeCallback)
    }

    private var timer: CountDownTimer? = null
    /**
     * Starts the countdown shown in tv_time. Any earlier timer is cancelled first, so at most one
     * timer runs at a time.
     */
    private fun countDownTimer(time: Long) {
        timer?.cancel()

        // The argument is treated as an end instant: the server time is subtracted from it.
        // Example: time 1_000_060_000 and serviceTime 1_000_000_000 give 60_000 ms, which is about
        // 60 ticks.
        var times = time - TimeManager.getInstance().serviceTime
        // When the end has already passed, the method returns after cancelling the old timer,
        // leaving isPopBeClick unchanged and tv_time at its last value.
        if (times <= 0L) return
        isPopBeClick = false
        //每1000毫秒回调一次onTick
        timer = object : CountDownTimer(times, 1000) {
            // Re-enables isPopBeClick once the countdown reaches zero.
            override fun onFinish() {
                isPopBeClick = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Joins the first three entries returned by TimeUtils.getCountDownTime with
                // colons, for the remaining milliseconds.
                val timeList = TimeUtils.getCountDownTime(millisUntilFinished)
                findViewById<TextView>(R.id.tv_time).text = timeList[0] + ":" + timeList[1] + ":" + timeList[2]
            }
        }.start()
    }

    override fun showError(str: String?, code: Int, state: Int, isFirstRequest: Boolean) {
        // Only state 0 with a non-null message shows a toast; every other state is silent.
        if (state == 0 && str != null) {
            ToastUtils.show(mContext, str)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun inviteSucceed(data: InviteHomeEntity) {

        // Only the first banner is used, and only a non-empty list replaces the stored banner and
        // image.
        if (data.popularBannerList != null && data.popularBannerList!!.isNotEmpty()) {
            mPictureListEntity = data.popularBannerList!![0]
            Glide.with(mContext).load(mPictureListEntity!!.picture).into(findViewById(R.id.img_activity))
        }

        // These values are kept for the share flows and dialogs. They are overwritten on every
        // refresh.
        shareTitle = data.shareTitle
        shareText = data.shareText
        sharePic = data.sharePic
        mRuleStr = data.popularizeRule
        cashIncomeWord = data.cashIncomeWord
        rebateIncomeWord = data.rebateIncomeWord
        inviteQrUrl = data.inviteQrUrl
        Glide.with(mContext).load(data.topBannerUrl).into(findViewById(R.id.img_top_activity_banner))
        // Only a non-empty broadcast list replaces the ticker data; otherwise the ticker keeps its
        // previous content.
        if (data.popularizeBroadcast != null && data.popularizeBroadcast!!.isNotEmpty()) {
            findViewById<VerticalScrollTextView>(R.id.verticalScrollTextView).setDataSource(data.popularizeBroadcast)
            findViewById<VerticalScrollTextView>(R.id.verticalScrollTextView).startPlay()
        }
        findViewById<TextView>(R.id.tv_all_income).text = data.totalIncome
        findViewById<TextView>(R.id.tv_cash_income).text = data.cashIncome
        findViewById<TextView>(R.id.tv_rebate_income).text = data.rebateIncome

        // A null or empty friends list hides the progress section, and a non-empty list shows it
        // and loads the rows. Together, the two checks set the section's visibility on every
        // response.
        if (data.inviteFriendsList == null || data.inviteFriendsList!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_invite_progress).visibility = View.GONE
        }

        if (data.inviteFriendsList != null && data.inviteFriendsList!!.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.ll_invite_progress).visibility = View.VISIBLE
            inviteFriendsProgressAdapter.setNewData(data.inviteFriendsList)
        }

        findViewById<TextView>(R.id.tv_invite_progress_title).text = data.inviteProgressTitle
        findViewById<TextView>(R.id.tv_invite_return_cash_title).text = data.registerWelfareTitle

        data.userPopularizePrizeList?.let { userPopularizePrizeList ->
            if (userPopularizePrizeList.isNotEmpty()) {
                // Fills one row for each of the six indices of listTvs, reading the prize at the
                // same index, so a non-empty prize list is expected to hold at least six entries.
                // Example: a redPackageAmount of 5 shows "5元现金/人".
                listTvs.indices.forEach {
                    listTvs[it].text = "${userPopularizePrizeList[it].redPackageAmount}元现金/人"
                    listTvHints[it].text = userPopularizePrizeList[it].redPackageTitle
                    // The frame's tag holds its index. The click handler reads it back to pick the
                    // prize from the list captured by this response, so each refresh replaces the
                    // listeners with ones bound to the new list.
                    listFlRedPackets[it].tag = it
                    listFlRedPackets[it].setOnClickListener { view ->
                        val position = view.tag as Int
                        val mDialog = AwardDialog.newBuilder()
                            .setSize(DensityUtils.dip2px(mContext, 280f), LinearLayout.LayoutParams.WRAP_CONTENT)
                            .setTitle("${userPopularizePrizeList[position].redPackageAmount}元/位")
                            .setMessage(userPopularizePrizeList[position].redPackageRuleText)
                            .setAnimation(R.style.DialogAnimFromCenter)
                            .build()
                        mDialog.showDialog(supportFragmentManager)
                        AliUtils.sendAliyunSlsClickLog(
                            "",
                            "点击邀请红包",
                            "邀请好友活动页",
                            "月赚3000不是梦",
                            userPopularizePrizeList[position].redPackageAmount,
                            "",
                            "",
                            ""
                        )

                    }
                }
            }
        }


        Glide.with(mContext).load(data.zeroBuyPicUrl).into(findViewById(R.id.img_invite_commodity))
        findViewById<TextView>(R.id.tv_all_red_packet).text = data.registerTotalRedPackage
        // Copies each server entry to the extra red-packet text at the same index. There are four
        // such views, so the list is indexed with that count in mind. An empty list leaves the
        // views unchanged.
        data.registerRedPackageList?.let { registerRedPackageList ->
            if (registerRedPackageList.isNullOrEmpty()) {
                return@let
            }
            registerRedPackageList.indices.forEach {
                listExtraRedPackets[it].text = registerRedPackageList[it]
            }
        }
        findViewById<TextView>(R.id.tv_hot_invite_friend_title).text = data.howToInviteFriendTitle
        findViewById<TextView>(R.id.tv_invite_friend_get_title).text = data.inviteTitle
        // The same minimum amount feeds both the yuan-sign label and the hint sentence.
        findViewById<TextView>(R.id.tv_min_money).text = "￥${data.minRedPackageAmount}"
        findViewById<TextView>(R.id.tv_get_money_hint).text = "确认收货获得${data.minRedPackageAmount}元"
        findViewById<TextView>(R.id.tv_invite_user_title).text = data.sampleTitle
        Glide.with(mContext).load(data.samplePicUrl).into(findViewById(R.id.img_invite_user_explain))

        Glide.with(mContext).load(data.extraPrizePicUrl).into(findViewById(R.id.img_extra))
        findViewById<TextView>(R.id.tv_extra_money).text = "${data.extraPrize}元"
        // The box and the countdown appear only when the value is positive. With zero or less, the
        // box keeps its current visibility.
        if (data.extraPrizeRemainTimeMills > 0) {
            findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.VISIBLE
            countDownTimer(data.extraPrizeRemainTimeMills)
        }
        // Rebuilds the rank fragments from scratch on every response. Each fragment gets its tab
        // position, a fixed state of 1 and, when the list exists, JSON of at most its first five
        // entries. Example: 8 entries send indices 0 to 4. A null list sends no "data" key.
        fragments.clear()
        titles.indices.forEach {
            val mFragment = InviteFriendFragment()
            val mBundle = Bundle()
            mBundle.putInt("position", it)
            mBundle.putInt("state", 1)
            if (it == 0) {
                if (data.yesterdayRankList != null) {
                    if (data.yesterdayRankList!!.size > 5) {
                        mBundle.putString(
                            "data",
                            JSON.toJSONString(data.yesterdayRankList!!.subList(0, 5))
                        )
                    } else {
                        mBundle.putString("data", JSON.toJSONString(data.yesterdayRankList))
                    }
                }
            } else {
                if (data.weekRankList != null) {
                    if (data.weekRankList!!.size > 5) {
                        mBundle.putString(
                            "data",
                            JSON.toJSONString(data.weekRankList!!.subList(0, 5))
                        )
                    } else {
                        mBundle.putString("data", JSON.toJSONString(data.weekRankList))
                    }
                }
            }
            mFragment.arguments = mBundle
            fragments.add(mFragment)
        }
        // A limit of 2 covers both tabs, so neither fragment is dropped when the user switches
        // tabs.
        findViewById<ViewPager2>(R.id.vp_crunchies).offscreenPageLimit = 2
        mAdapter.notifyDataSetChanged()
        // The bitmap is created only when none exists, at 110 dp square, in black on white. It is
        // shown only when creation returned a bitmap.
        if (createQRCodeBitmap == null) {
            createQRCodeBitmap = QRCodeUtil.createQRCodeBitmap(
                inviteQrUrl,
                DensityUtils.dip2px(mContext, 110f),
                DensityUtils.dip2px(mContext, 110f),
                "UTF-8",
                "H",
                "1",
                Color.BLACK,
                Color.WHITE
            )
            if (createQRCodeBitmap != null) {
                findViewById<ImageView>(R.id.img_cq_code).setImageBitmap(createQRCodeBitmap)
            }
        }
    }

    override fun invitePopSucceed(data: PopInviteEntity) {
        // When needPop is false, nothing on the page changes.
        if (data.needPop) {
            // Shows the extra-prize box whenever a pop is needed, but starts the countdown only
            // for a positive value, using the same end-instant handling as inviteSucceed.
            Glide.with(mContext).load(data.extraPrizePicUrl).into(findViewById(R.id.img_extra))
            findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.VISIBLE
            if (data.extraPrizeRemainTimeMills > 0) {
                countDownTimer(data.extraPrizeRemainTimeMills)
            }
            // The first dialog is built with empty money and message and a fixed state value. Its
            // centre button does nothing; its other button opens a second dialog showing the real
            // amounts.
            val mDialog = ExtraRedPacketDialog.newBuilder()
                .setSize(DensityUtils.dip2px(mContext, 310f), LinearLayout.LayoutParams.WRAP_CONTENT)
                .setMoney("")
                .setMessage("")
                .setState("zz")
                .setButtonOnClickListener(object : ExtraRedPacketDialog.OnButtonListener {
                    override fun centerClick() {

                    }

                    override fun separateClick() {
                        val mDialog = ExtraRedPacketDialog.newBuilder()
                            .setSize(
                                DensityUtils.dip2px(mContext, 310f),
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            .setMoney(data.extRedPackageAmout)
                            .setMessage(data.perInviteGetAmount)
                            .setButtonOnClickListener(object :
                                ExtraRedPacketDialog.OnButtonListener {
                                // Tapping the second dialog's centre button goes straight into the
                                // link-share flow.
                                override fun centerClick() {
                                    shareLink()
                                }

                                override fun separateClick() {
                                }
                            })
                            .setAnimation(R.style.DialogAnimFromCenter)
                            .build()
                        mDialog.showDialog(supportFragmentManager)
                        AliUtils.sendAliyunSlsClickLog(
                            "",
                            "点击拆红包",
                            "邀请好友活动页",
                            "邀请好友海报弹窗",
                            "",
                            "",
                            "",
                            ""
                        )
                    }
                })
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
            mDialog.showDialog(supportFragmentManager)
        }
    }

    private fun saveBitmap(isShowToast: Boolean = false) {
        // When permission is already held, the file is written immediately. Otherwise the request
        // is asynchronous: the file is written only in the granted callback, a denial does
        // nothing, and saveFile is still null when this method returns.
        if (AndPermission.hasPermissions(mContext, Permission.Group.STORAGE)) {
            saveBitmapGetFile(isShowToast)
        } else {
            AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .onGranted(Action {
                    saveBitmapGetFile(isShowToast)
                })
                .onDenied { }
                .start()
        }
    }

    private fun saveBitmapGetFile(isShowToast: Boolean) {
        convertViewToBitmap?.let {
            // The second argument of FileUtils.saveFile is always true here. The toast appears
            // only when the caller asked for it and a file was returned.
            saveFile = FileUtils.saveFile(it, true)
            if (isShowToast && saveFile != null) ToastUtils.show(mContext, "保存成功")
        }
    }

    /**
     * Bottom sheet for sharing the invite link. Each platform button calls showShare with the
     * "link" type and inviteQrUrl, then logs the click. The dialog is full screen width and cannot
     * be cancelled by the back key or an outside touch.
     */
    internal fun shareLink() {
        val sharedLinkDialog = SharedDialog.newBuilder()
            .setBitmapPic(null)
            .setShareHide(4)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(
                (ScreenUtils.getScreenWidth(mContext) * 1),
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                override fun cancelClick() {
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击取消",
                        "邀请好友活动页",
                        "分享连接",
                        "",
                        "",
                        "",
                        ""
                    )
                }

                override fun weXClick() {
                    showShare(Wechat.NAME, "link", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击微信",
                        "邀请好友活动页",
                        "分享连接",
                        "",
                        "",
                        "",
                        ""
                    )
                }

                override fun wePClick() {
                    showShare(WechatMoments.NAME, "link", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击微信朋友圈",
                        "邀请好友活动页",
                        "分享连接",
                        "",
                        "",
                        "",
                        ""
                    )
                }

                override fun qQClick() {
                    showShare(QQ.NAME, "link", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击qq",
                        "邀请好友活动页",
                        "分享连接",
                        "",
                        "",
                        "",
                        ""
                    )
                }

                // Saves the poster bitmap with a toast. This writes nothing until a poster share
                // has rendered that bitmap.
                override fun saveClick() {
                    saveBitmap(true)
                }
            })
            .build()
        sharedLinkDialog.show(supportFragmentManager, "sharedDialog")
    }

    private fun sharedPic() {
        // Renders the poster view only once. Later calls reuse that bitmap, so changes made to the
        // view after the first render are not in shared or saved posters.
        if (convertViewToBitmap == null) {
            convertViewToBitmap = ViewUtils.convertViewToBitmap(findViewById(R.id.ll_shared_pic))
        }
        val sharedLinkDialog = SharedDialog.newBuilder()
            .setBitmapPic(null)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(
                (ScreenUtils.getScreenWidth(mContext) * 1),
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                override fun cancelClick() {
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击取消",
                        "邀请好友活动页",
                        "分享海报",
                        "",
                        "",
                        "",
                        ""
                    )
                }

                override fun weXClick() {
                    // The "pic" type sends only convertViewToBitmap as image data; inviteQrUrl is
                    // passed but that branch does not use it.
                    showShare(Wechat.NAME, "pic", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击微信",
                        "邀请好友活动页",
                        "分享海报",
                        "",
                        "",
                        "",
                        ""
                    )
                }

                override fun wePClick() {
                    showShare(WechatMoments.NAME, "pic", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击朋友圈",
                        "邀请好友活动页",
                        "分享海报",
                        "",
                        "",
                        "",
                        ""
                    )
                }

                override fun qQClick() {
                    try {
                        // Tries to save the poster first, so the customize callback in showShare
                        // can switch QQ to a local file. If the permission request is still
                        // pending, saveFile stays null and the share falls back to the in-memory
                        // image data.
                        if (saveFile == null) {
                            saveBitmap()
                        }
                        showShare(QQ.NAME, "pic", inviteQrUrl)
                    } catch (ex: Exception) {
                        ex.stackTrace
                    }

                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击qq",
                        "邀请好友活动页",
                        "分享海报",
                        "",
                        "",
                        "",
                        ""
                    )
                }

                // Saves the poster with a success toast, and then logs the click.
                override fun saveClick() {
                    saveBitmap(true)
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击保存图片",
                        "邀请好友活动页",
                        "分享海报",
                        "",
                        "",
                        "",
                        ""
                    )
                }
            })
            .build()
        sharedLinkDialog.show(supportFragmentManager, "sharedDialog")
    }

    /**
     * Builds a OnekeyShare request. A null platform skips setPlatform. Type "pic" sets only the
     * poster bitmap; any other type sets title, title URL, text, image URL and URL from the share
     * fields and uri.
     */
    private fun showShare(platform: String?, type: String, uri: String?) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        if (platform != null) {
            oks.setPlatform(platform)
        }
        if ("pic" == type) {
            oks.imageData = convertViewToBitmap
        } else {
            oks.title = shareTitle
            oks.setTitleUrl(uri)
            oks.text = shareText
            oks.imageUrl = sharePic
            oks.url = uri
        }
        // 分享海报到QQ时改用已保存的本地图片
        oks.shareContentCustomizeCallback =
            ShareContentCustomizeCallback { plat, paramsToShare ->
                if ("pic" == type && "QQ" == plat?.name && saveFile != null) {
                    // The condition is checked inside the callback, so it uses the saveFile value
                    // at the moment the SDK calls back. Only a QQ "pic" share with a saved file is
                    // switched to a local image path with SHARE_IMAGE; every other case keeps the
                    // request unchanged.
                    paramsToShare?.imagePath = saveFile!!.absolutePath
                    paramsToShare?.shareType = Platform.SHARE_IMAGE
                }
            }
        // Uses the context held by MobSDK instead of this activity to show the share UI.
        oks.show(MobSDK.getContext())
    }
}
