/*
 * Builds a share-to-earn page as one vertical RecyclerView whose adapter carries seven inflated
 * header views, three of them holding nested lists with their own adapters. initData creates the
 * outer adapter, inflates and binds the headers in a fixed order, wires the click listeners and
 * asks the presenter for data. The presenter answers through getSareDataSucceed, which fills every
 * header, keeps the payload in mShareEarningCardData and copies the share fields into shared
 * preferences. Pull-to-refresh repeats the same request, clicks go through one onClick, and
 * onResume/onPause start and stop the scrolling broadcast text.
 */
package com.alvator.android.mvp.view.activity.invite

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.bumptech.glide.Glide
import com.hjq.bar.TitleBar
import com.mob.MobSDK
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.RuleDialog02
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.ShareEarningCardEnity
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.IShareEarningCardView
import com.alvator.android.mvp.persenter.ShareEarningCardPresenter
import com.alvator.android.mvp.view.activity.ShareInviteEarningDetailActivity
import com.alvator.android.mvp.view.adapter.EarningDetailAdapter
import com.alvator.android.mvp.view.adapter.InviteRankAdapter
import com.alvator.android.mvp.view.adapter.ShareEarningCardAdapter
import com.alvator.android.mvp.view.adapter.ShareExpertotAdapter
import com.alvator.android.mvp.view.my.BalanceActivity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.SharedUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_saveString
import com.alvator.android.widget.VerticalScrollTextView

/**
 * 分享赚现金界面
 */
class ShareEarningCardActivity : BaseActivity<IShareEarningCardView, ShareEarningCardPresenter>(), IShareEarningCardView, IRefreshLoadListener, View.OnClickListener {

    private lateinit var ivObtainableBg: ImageView
    private lateinit var mEarningDetailAdapter: EarningDetailAdapter
    private lateinit var inviteRankAdapter: InviteRankAdapter
    /**
     * Layout manager of the outer page list, which scrolls all seven headers as one column.
     */
    private lateinit var mRootRvLayoutManager: LinearLayoutManager
    /**
     * Latest payload from the presenter, and null until the first successful load. The rules
     * dialog and the share buttons read it, so before data arrives they show empty text or share
     * nothing.
     */
    private var mShareEarningCardData: ShareEarningCardEnity? = null
    /**
     * Set to true by a pull-to-refresh and false by a load-more, so it records which kind of
     * request came last.
     */
    private var isRefresh = true

    private lateinit var mVerticalScrollTextView: VerticalScrollTextView
    private lateinit var tvVipTextTitle: TextView
    private lateinit var tvAwardCount: TextView

    // 赚钱详情
    private lateinit var mRlAwardDetails: RelativeLayout
    private lateinit var tvGetCash: TextView
    private lateinit var tvShareEarningCard: TextView
    private lateinit var ivShareRules: ImageView
    private lateinit var tvShareWordDayEarn500NotDream: TextView
    private lateinit var shareExpectorAdapter: ShareExpertotAdapter

    private lateinit var ivHowtoEarning: ImageView
    private lateinit var tvShareWordHowToEarnText: TextView

    private lateinit var tvShareWordFriendOpenBonusInvite: TextView
    private lateinit var tvShareWordFriendOpenBonusRegister: TextView
    private lateinit var mSahreEarningCardAdapter: ShareEarningCardAdapter

    /**
     * The refresh gesture reloads the whole page with the same presenter call as the first load,
     * and the page size and index are not used.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        /**
         * 刷新功能
         */

        isRefresh = true
        mPresenter?.getShareEarningCardData()
    }

    /**
     * Fills every header from one payload, so it needs all header views bound first; initData
     * binds them after the request is sent, and this callback relies on arriving after that.
     */
    override fun getSareDataSucceed(data: ShareEarningCardEnity) {
        mShareEarningCardData = data
        // TextUtils.isEmpty is true for both null and "", so a missing URL falls back to the
        // bundled background instead of loading nothing into the ImageView.
        if (!TextUtils.isEmpty(data.shareWordYouCanGetPicUrl)) {
            Glide.with(mContext).load(data.shareWordYouCanGetPicUrl).into(ivObtainableBg)
        } else {
            ivObtainableBg.setImageResource(R.drawable.obtainable_bg)
        }
        if (!TextUtils.isEmpty(data.shareWordHowToEarnPicUrl)) {
            Glide.with(mContext).load(data.shareWordHowToEarnPicUrl).into(ivHowtoEarning)
        } else {
            ivHowtoEarning.setImageResource(R.drawable.share_earning_card_howto_earn_bg)
        }

        // A fixed run of leading spaces is put before the text so that its first line starts
        // indented inside its header.
        tvShareWordDayEarn500NotDream.text = "         " + data.shareWordDayEarn500NotDream
        tvShareWordHowToEarnText.text = "         " + data.shareWordHowToEarnText

        tvAwardCount.text = data.myCashBonus

        tvShareWordFriendOpenBonusInvite.text = data.shareWordFriendOpenBonusInvite
        tvShareWordFriendOpenBonusRegister.text = data.shareWordFriendOpenBonusRegister

        // setNewData replaces each nested list outright, so a refresh shows the new lists rather
        // than adding them to the old ones.
        mEarningDetailAdapter.setNewData(mShareEarningCardData!!.inviteBonusList)
        inviteRankAdapter.setNewData(mShareEarningCardData!!.inviteRankList)
        shareExpectorAdapter.setNewData(mShareEarningCardData!!.shareFashionPersonList)

        // The broadcast ticker gets its source and starts only when the list is non-null;
        // otherwise it keeps whatever it was showing before.
        mShareEarningCardData!!.shareWordBoardCastList?.let {
            mVerticalScrollTextView.setDataSource(it)
            mVerticalScrollTextView.startPlay()
        }

        // Stores the share title, jump URL and text under fixed preference keys, so code elsewhere
        // can read the last loaded share values.
        sp_saveString("shareitle", mShareEarningCardData!!.shareTitle)
        sp_saveString("shareJumpUrl", mShareEarningCardData!!.shareJumpUrl)
        sp_saveString("shareText", mShareEarningCardData!!.shareText)
    }

    /**
     * Shows the message as a toast only when it is non-null, and code and state do not change what
     * is shown.
     */
    override fun showError(str: String?, code: Int, state: Int){
        str?.let {
            ToastUtils.show(mContext, it)
        }
    }

    /**
     * A load-more only clears isRefresh and sends no request, so the page changes only on refresh.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
    }

    /**
     * The outer adapter is created before any header is inflated, because every initHeadView call
     * adds its view to that adapter. Headers are added in the order 01 to 07, and that sets their
     * order on screen. initViewAndListener comes last because it uses views bound by headers 01
     * and 02, and reading a lateinit field before it is set throws.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val toolBar: TitleBar = findViewById(R.id.titleBar)

        setMyActionBar(toolBar, "分享赚现金")
        setRefresh(findViewById<SmartRefreshLayout>(R.id.mShareClubCardRvRefresh), true, true)

        // Sends a page-view log entry to Aliyun SLS each time the page is set up.
        AliUtils.sendAliyunSlsClickLog("", "页面UV", "邀请开卡", "我的现金奖励", "", "", "", "")

        // Starts the first load; the result comes back through getSareDataSucceed or showError.
        mPresenter?.getShareEarningCardData()

        //适用于recyclerview滚动
        mRootRvLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_share_earningcard).layoutManager = mRootRvLayoutManager
        mSahreEarningCardAdapter = ShareEarningCardAdapter(R.layout.item_earning_card_invite_headview07_share_expertor_rvitem_layout)
        findViewById<RecyclerView>(R.id.rv_share_earningcard).adapter = mSahreEarningCardAdapter

        // Each header is inflated with the outer RecyclerView as parent but not attached (false),
        // so its layout params fit that list; addHeaderView does the attaching.
        var headView = layoutInflater.inflate(R.layout.item_earning_card_invite_headview01_invite_friend_headview01_layout, findViewById<RecyclerView>(R.id.rv_share_earningcard) as ViewGroup, false)
        initHeadView01(headView)

        headView = layoutInflater.inflate(R.layout.item_earning_card_invite_headview02_myaward_layout, findViewById<RecyclerView>(R.id.rv_share_earningcard) as ViewGroup, false)
        initHeadView02(headView)


        headView = layoutInflater.inflate(R.layout.item_earning_card_invite_headview03_dairy_earning_layout, findViewById<RecyclerView>(R.id.rv_share_earningcard) as ViewGroup, false)
        initHeadView03(headView)

        // Header 04 has only one view to bind, so it is handled inline instead of in its own
        // initHeadView method.
        headView = layoutInflater.inflate(R.layout.item_earning_card_invite_headview04_obtainable_layout, findViewById<RecyclerView>(R.id.rv_share_earningcard) as ViewGroup, false)
        ivObtainableBg = headView.findViewById(R.id.iv_obtainable_bg)
        mSahreEarningCardAdapter.addHeaderView(headView)


        headView = layoutInflater.inflate(R.layout.item_earning_card_invite_headview05_invite_ranking_layout, findViewById<RecyclerView>(R.id.rv_share_earningcard) as ViewGroup, false)
        initHeadView05(headView)

        headView = layoutInflater.inflate(R.layout.item_earning_card_invite_headview06_howto_earning_layout, findViewById<RecyclerView>(R.id.rv_share_earningcard) as ViewGroup, false)
        initHeadView06(headView)

        headView = layoutInflater.inflate(R.layout.item_earning_card_invite_headview07_share_expertor_layout, findViewById<RecyclerView>(R.id.rv_share_earningcard) as ViewGroup, false)
        initHeadView07(headView)

        initViewAndListener()
    }

    /**
     * The withdraw and share buttons are found in the activity layout itself, outside the
     * scrolling list. The rules icon and the award-details row come from headers 01 and 02.
     */
    private fun initViewAndListener() {
        tvGetCash = findViewById(R.id.tv_get_cash)
        tvShareEarningCard = findViewById(R.id.tv_share_earning_card)

        ivShareRules.setOnClickListener(this)
        tvGetCash.setOnClickListener(this)
        tvShareEarningCard.setOnClickListener(this)
        mRlAwardDetails.setOnClickListener(this)
    }


    /**
     * Binds the rules icon, the two bonus texts and the broadcast ticker, which later code writes
     * to, and then adds the header to the page.
     */
    private fun initHeadView01(headView1: View) {
        ivShareRules = headView1.findViewById(R.id.iv_share_rules)
        tvVipTextTitle = headView1.findViewById(R.id.tv_vip_text_title)

        tvShareWordFriendOpenBonusInvite = headView1.findViewById(R.id.tv_shareWordFriendOpenBonusInvite)
        tvShareWordFriendOpenBonusRegister = headView1.findViewById(R.id.tv_shareWordFriendOpenBonusRegister)

        mVerticalScrollTextView = headView1.findViewById(R.id.mVerticalScrollTextView)

        mSahreEarningCardAdapter.addHeaderView(headView1)
    }

    /**
     * Binds the award-details row and the cash total that getSareDataSucceed fills from
     * myCashBonus.
     */
    private fun initHeadView02(headView2: View) {
        mRlAwardDetails = headView2.findViewById(R.id.rl_award_details)
        tvAwardCount = headView2.findViewById(R.id.tv_award_count)

        mSahreEarningCardAdapter.addHeaderView(headView2)
    }

    /**
     * Sets up the nested daily-earnings list. Its adapter must exist before the first data
     * callback, which calls setNewData on it.
     */
    private fun initHeadView03(headView3: View) {
        val recyclerView = headView3.findViewById<RecyclerView>(R.id.rv_earnings_list)
        mEarningDetailAdapter = EarningDetailAdapter(R.layout.item_earning_card_invite_headview03_dairy_earning_rvitem_layout)

        tvShareWordDayEarn500NotDream = headView3.findViewById(R.id.tv_shareWordDayEarn500NotDream)

        //适用于recyclerview滚动
        val myLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = myLayoutManager
        recyclerView.adapter = mEarningDetailAdapter
        mSahreEarningCardAdapter.addHeaderView(headView3)
    }

    /**
     * Sets up the nested invite-ranking list, which is filled from inviteRankList.
     */
    private fun initHeadView05(headView5: View) {
        val rvInviteRanking = headView5.findViewById<RecyclerView>(R.id.rv_invite_ranking)
        inviteRankAdapter = InviteRankAdapter(R.layout.item_earning_card_invite_headview05_ranking_rv_item_layout)

        val myLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mContext)
        rvInviteRanking.layoutManager = myLayoutManager
        rvInviteRanking.adapter = inviteRankAdapter
        mSahreEarningCardAdapter.addHeaderView(headView5)
    }

    private fun initHeadView06(headView6: View) {
        ivHowtoEarning = headView6.findViewById(R.id.iv_howto_earning)
        tvShareWordHowToEarnText = headView6.findViewById(R.id.tv_shareWordHowToEarnText)
        mSahreEarningCardAdapter.addHeaderView(headView6)
    }

    /**
     * Sets up the last nested list, which is filled from shareFashionPersonList.
     */
    private fun initHeadView07(headView7: View) {
        val rvShareExpector = headView7.findViewById<RecyclerView>(R.id.rv_share_expector)
        val myLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mContext)
        shareExpectorAdapter = ShareExpertotAdapter(R.layout.item_earning_card_invite_headview07_share_expertor_rvitem_layout)

        rvShareExpector.layoutManager = myLayoutManager
        rvShareExpector.adapter = shareExpectorAdapter
        mSahreEarningCardAdapter.addHeaderView(headView7)
    }

    /**
     * DoubleClickPrevent.isFastClick drops a tap that comes too soon after the one before it, so a
     * double tap cannot open two dialogs or screens. The view id then chooses the action, and any
     * other id is ignored.
     */
    override fun onClick(v: View?) {
        if (DoubleClickPrevent.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_share_rules -> SharedFromCenterDialog()
            R.id.tv_get_cash -> {
                // 立即提现
                gotoActivity(mContext, BalanceActivity().javaClass, false)

                AliUtils.sendAliyunSlsClickLog("", "点击立即提现", "邀请开卡", "底部按钮", "", "", "", "")
            }
            R.id.tv_share_earning_card -> {
                AliUtils.sendAliyunSlsClickLog("", "点击立即分享", "邀请开卡", "底部按钮", "", "", "", "")
                sharedLinkPop()
            }
            R.id.rl_award_details -> {
                AliUtils.sendAliyunSlsClickLog("", "点击明细", "邀请开卡", "我的现金奖励", "", "", "", "")
                gotoActivity(mContext, ShareInviteEarningDetailActivity().javaClass, false)
            }
            else -> {
            }
        }
    }

    /**
     * Shows the rules dialog at 80% of screen width, for example 1080 px wide giving 864 px. Its
     * message falls back to empty text when no data has loaded or shareWordRule is null.
     */
    private fun SharedFromCenterDialog() {
        RuleDialog02.newBuilder()
                .setTitle("- 活动规则 -")
                .setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMessage(mShareEarningCardData?.shareWordRule?.toString().orEmpty())
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
                .showDialog(supportFragmentManager)
    }

    //分享弹窗
    private fun sharedLinkPop() {
        // The share sheet is full screen width and sits at the bottom. setCanceled(false, false)
        // is passed to the builder, and setShareHide gets 4 as its argument.
        val sharedPopWindow: SharedDialog
        sharedPopWindow = SharedDialog.newBuilder()
                .setShareHide(4)
                .setBitmapPic(null)
                .setAnimation(R.style.ActionSheetDialogAnimation)
                .setCanceled(false, false)
                .setSize(ScreenUtils.getScreenWidth(mContext) * 1, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setButtonOnClickListener(object : SharedDialog.OnButtonListener {

                    // Each platform button passes the loaded title, text, jump URL and picture to
                    // SharedUtils.showShare with its own platform name, and does nothing while
                    // mShareEarningCardData is null.
                    override fun weXClick() {
                        mShareEarningCardData?.let { SharedUtils.showShare(Wechat.NAME, it.shareTitle, it.shareText, it.shareJumpUrl, it.sharePic, -1) }
                    }

                    override fun wePClick() {
                        mShareEarningCardData?.let { SharedUtils.showShare(WechatMoments.NAME, it.shareTitle, it.shareText, it.shareJumpUrl, it.sharePic, -1) }
                    }

                    override fun qQClick() {
                        mShareEarningCardData?.let { SharedUtils.showShare(QQ.NAME, it.shareTitle, it.shareText, it.shareJumpUrl, it.sharePic, -1) }
                    }

                    override fun saveClick() {

                    }

                    override fun cancelClick() {

                    }
                })
                .build()
        sharedPopWindow.show(supportFragmentManager, "sharedDialog")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_earning_card
    }


    override fun getPresenter(): ShareEarningCardPresenter {
        return ShareEarningCardPresenter()
    }

    /**
     * 分享
     */
    private fun showShare(platform: String?, type: String?, uri: String?) {
        // Builds a ShareSDK one-key share. The platform is set only when one is given, title and
        // text come from the loaded data, and the link goes to both the title URL and the share
        // URL. The image is always the bundled red-packet drawable, not the loaded sharePic.
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        if (platform != null) {
            oks.setPlatform(platform)
        }
        oks.setTitle(mShareEarningCardData?.shareTitle)
        // titleUrl是标题的网络链接
        oks.setTitleUrl(uri)
        // text是分享文本
        oks.setText(mShareEarningCardData?.shareText)
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.share_redpkg_icon)
        Log.i("showPic", mShareEarningCardData?.sharePic)
        oks.setImageData(bitmap)
        oks.setUrl(uri)
        // 启动分享GUI
        oks.show(MobSDK.getContext())
    }

    /**
     * Restarts the broadcast ticker when the page comes back to the front. The isRunning check
     * keeps it from being started twice.
     */
    override fun onResume() {
        super.onResume()
        if (!mVerticalScrollTextView.isRunning()) {
            mVerticalScrollTextView.startPlay()
        }
    }

    /**
     * Stops the ticker while the page is hidden, the other half of the restart in onResume.
     */
    override fun onPause() {
        super.onPause()
        if (mVerticalScrollTextView.isRunning()) {
            mVerticalScrollTextView.stopPlay()
        }
    }

}
