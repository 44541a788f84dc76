/*
 * Runs an invite-friends ranking page: it loads the page data from the server, fills banners and
 * rule text, builds one ranking fragment per tab, draws an invite QR code and may start a prize
 * countdown. The tab titles, fragment list and pager adapter share state: titles is filled first,
 * and fragments is rebuilt once the response arrives. Share buttons open a bottom sheet that sends
 * either a link or a snapshot of the poster view through OnekeyShare to WeChat, Moments or QQ.
 * Closing the poster overlay calls the close-pop endpoint, whose answer can open a two-step
 * red-packet dialog.
 */
package com.alvator.android.mvp.view.activity.invite

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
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
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.mob.MobSDK
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.dialog.ExtraRedPacketDialog
import com.alvator.android.dialog.InviteRuleDialog
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.InviteHomeEntity
import com.alvator.android.mvp.entity.PopInviteEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.fragment.InviteFriendFragment
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.FileUtils
import com.alvator.android.utils.QRCodeUtil
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.alvator.android.widget.super_textview.SuperTextView
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import java.io.File

class InviteFriendsPkActivity : BaseActivity<IEmptyView, EmptyPresenter>(), View.OnClickListener {
    /**
     * Set to false when a countdown starts and back to true when it finishes.
     */
    private var isPopBeClick = true
    /**
     * At most one countdown is kept; countDownTimer cancels the previous one before it creates
     * another.
     */
    private var timer: CountDownTimer? = null
    private lateinit var mAdapter: ViewPagerFragmentStateAdapter
    /**
     * Empty until the invite response arrives, so the rule dialog shows an empty message if it is
     * opened before then.
     */
    private var mRuleStr: String = ""
    /**
     * Used as the QR code content and as the shared link for all three platforms.
     */
    private var inviteQrUrl: String = ""
    private var titles: MutableList<String> = mutableListOf()
    /**
     * Starts empty and is filled in place by setInviteData, one entry per title, before mAdapter
     * is notified.
     */
    private var fragments : MutableList<Fragment> = mutableListOf()
    /**
     * Built once from inviteQrUrl; the null check in setInviteData stops later responses from
     * drawing it again.
     */
    private var createQRCodeBitmap: Bitmap? = null
    /**
     * Snapshot of the poster view, taken on the first sharedPic call and reused afterwards;
     * recycled in onDestroy.
     */
    private var convertViewToBitmap: Bitmap? = null
    /**
     * Set when the poster is written to storage; QR image sharing switches to this file path when
     * it is present.
     */
    private var saveFile: File? = null
    /**
     * These three are copied from the invite response and only used for link shares.
     */
    var shareTitle = ""
    var shareText = ""
    var sharePic = ""
    override fun initData(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(titleBar, "")


        // Order matters: setInviteData gives index 0 the yesterday ranking and every other index
        // the weekly one.
        titles.add("昨日榜单")
        titles.add("本周榜单")

        // The adapter is built around the fragments list while it is still empty; pages appear
        // only after setInviteData fills it and calls notifyDataSetChanged.
        mAdapter = ViewPagerFragmentStateAdapter(this, fragments)
        val viewPager2 = findViewById<ViewPager2>(R.id.vp_crunchies)
        viewPager2.adapter = mAdapter
        // Each tab takes its text from titles at the same position, so titles must hold an entry
        // for every page the adapter reports.
        val tabLayoutMediator = TabLayoutMediator(findViewById(R.id.tl_crunchies), findViewById(R.id.vp_crunchies), object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = (titles[position])
            }
        })
        //关于Tablayout和ViewPager2的联动，必须进行调用attach()，否则ViewPager2的滑动将不会处理Tab的状态，
        //也即是Tab的选中与未选中样式，而点击Tab上面的内容时，ViewPager2的内容还是会切换过去的
        tabLayoutMediator.attach()

        // The page content is filled in asynchronously by the callback of this request.
        inviteRequest()

        // The rule dialog reads mRuleStr when the tap happens, not when the listener is set.
        findViewById<TextView>(R.id.tv_rule).setOnClickListener {
            val levelDialog = InviteRuleDialog.newBuilder()
                    .setSize(DensityUtils.dip2px(mContext, 280F), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setMessage(mRuleStr)
                    .setAnimation(R.style.DialogAnimFromCenter)
                    .build()
            val supportFragmentManager = supportFragmentManager
            levelDialog.showDialog(supportFragmentManager)

        }
        // All four views are handled by the when block in onClick, keyed by view id.
        findViewById<ImageView>(R.id.img_shared_content).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.tv_shared_link).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.tv_shared_poster).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_delete).setOnClickListener(this)
    }

    /**
     * Requests are tagged with the activity so that onDestroy can cancel them by the same tag.
     */
    private fun inviteRequest(){
        val postRequest: PostRequest<BaseEntity<InviteHomeEntity>> = OkGo.post<BaseEntity<InviteHomeEntity>>("https://api.diary.example/api/user/popularize/get")
        postRequest.tag(this)
            .execute(object : DialogCallback<BaseEntity<InviteHomeEntity>>(){
                override fun onSuccess(response: Response<BaseEntity<InviteHomeEntity>>) {
                    val data = response.body().data
                    // A response with no data leaves the page as initData set it up, with no
                    // fragments.
                    if (data != null) {
                        setInviteData(data)
                    }
                }

                // A toast is shown only when state is 0 and a message is present; other errors are
                // left to the base callback.
                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0 && content != null){
                        ToastUtils.show(mContext, content)
                    }
                }
            })
    }

    /**
     * Runs after the user dismisses the poster overlay; a returned PopInviteEntity decides whether
     * the red-packet dialog opens.
     */
    private fun closePop(){
        val postRequest: PostRequest<BaseEntity<PopInviteEntity>> = OkGo.post<BaseEntity<PopInviteEntity>>("https://api.diary.example/api/user/popularize/closePop")
        postRequest.tag(this)
            .execute(object : DialogCallback<BaseEntity<PopInviteEntity>>(){
                override fun onSuccess(response: Response<BaseEntity<PopInviteEntity>>) {
                    val data = response.body().data
                    if (data != null) {
                        invitePopSucceed(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0 && content != null){
                        ToastUtils.show(mContext, content)
                    }
                }
            })
    }

    /**
     * Copies the response into views and fields, then rebuilds the ranking fragments and draws the
     * QR code.
     */
    private fun setInviteData(inviteHomeEntity: InviteHomeEntity){
        Glide.with(mContext).load(inviteHomeEntity.firstImgUrl).into(findViewById(R.id.img_top_activity_banner))
        Glide.with(mContext).load(inviteHomeEntity.secondImgUrl).into(findViewById(R.id.img_activity1))
        Glide.with(mContext).load(inviteHomeEntity.qrCodeImgUrl).into(findViewById(R.id.img_activity2))
        mRuleStr = inviteHomeEntity.popularizeRankRule
        inviteQrUrl = inviteHomeEntity.inviteQrUrl
        shareTitle = inviteHomeEntity.shareTitle
        shareText = inviteHomeEntity.shareText
        sharePic = inviteHomeEntity.sharePic
        // A positive value shows the countdown box; countDownTimer may still return without
        // starting if the time has already passed.
        if (inviteHomeEntity.extraPrizeRemainTimeMills > 0){
            findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.VISIBLE
            countDownTimer(inviteHomeEntity.extraPrizeRemainTimeMills)
        }

        // Clearing first keeps repeat responses from adding a second set of fragments.
        fragments.clear()
        for ((index, _) in titles.withIndex()){
            val fragment = InviteFriendFragment()
            val bundle = Bundle()
            // Each fragment gets its tab index, a fixed state of 1 and, when the list exists, its
            // ranking as JSON.
            bundle.putInt("position", index)
            bundle.putInt("state", 1)
            if (index == 0) {
                // If the list is null the data key is never put, so the fragment gets no ranking
                // data.
                inviteHomeEntity.yesterdayRankList?.let {
                    // Only the top five entries are passed: a list of 8 becomes indices 0 to 4,
                    // while a list of 3 is sent whole.
                    if (it.size > 5){
                        val subList = it.subList(0, 5)
                        bundle.putString("data", JSON.toJSONString(subList))
                    }else{
                        bundle.putString("data", JSON.toJSONString(it))
                    }
                }
            }else{
                inviteHomeEntity.weekRankList?.let {
                    if (it.size > 5){
                        val subList = it.subList(0, 5)
                        bundle.putString("data", JSON.toJSONString(subList))
                    }else{
                        bundle.putString("data", JSON.toJSONString(it))
                    }
                }
            }
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        // A limit of 2 covers both tabs, so neither page is dropped when the user switches tabs.
        findViewById<ViewPager2>(R.id.vp_crunchies).offscreenPageLimit = 2
        mAdapter.notifyDataSetChanged()
        if (createQRCodeBitmap == null){
            createQRCodeBitmap = QRCodeUtil.createQRCodeBitmap(inviteQrUrl, DensityUtils.dip2px(mContext, 110F),
                DensityUtils.dip2px(mContext, 110F), "UTF-8",
                "H", "1", Color.BLACK, Color.WHITE)
            // The factory may return null, in which case the QR image view is left unchanged.
            createQRCodeBitmap?.let {
                findViewById<ImageView>(R.id.img_cq_code).setImageBitmap(it)
            }
        }
    }

    /**
     * Does nothing unless needPop is true; otherwise it shows the prize image and countdown box
     * and opens the first red-packet dialog.
     */
    private fun invitePopSucceed(popInviteEntity: PopInviteEntity){
        if (popInviteEntity.needPop){
            Glide.with(mContext).load(popInviteEntity.extraPrizePicUrl).into(findViewById(R.id.img_extra))
            findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.VISIBLE
            if (popInviteEntity.extraPrizeRemainTimeMills > 0){
                countDownTimer(popInviteEntity.extraPrizeRemainTimeMills)
            }

            // The first dialog carries no amount or message and uses state "zz"; only its
            // separateClick acts, opening a second dialog with the real amounts.
            val levelDialog = ExtraRedPacketDialog.newBuilder()
                .setSize(DensityUtils.dip2px(mContext, 310F), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMoney("")
                .setMessage("")
                .setState("zz")
                .setButtonOnClickListener(object : ExtraRedPacketDialog.OnButtonListener {
                    override fun separateClick() {
                        // The second dialog shows the package amount and per-invite amount, and
                        // its center button goes straight to link sharing.
                        val levelDialog = ExtraRedPacketDialog.newBuilder()
                            .setSize(DensityUtils.dip2px(mContext, 310F), ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setMoney(popInviteEntity.extRedPackageAmout)
                            .setMessage(popInviteEntity.perInviteGetAmount)
                            .setButtonOnClickListener(object : ExtraRedPacketDialog.OnButtonListener {
                                override fun centerClick() {
                                    shareLink()
                                }

                                override fun separateClick() {}
                            })
                            .setAnimation(R.style.DialogAnimFromCenter)
                            .build()
                        val supportFragmentManager = supportFragmentManager
                        levelDialog.showDialog(supportFragmentManager)
                        AliUtils.sendAliyunSlsClickLog("", "点击拆红包", "邀请好友活动页", "邀请好友海报弹窗", "", "", "", "")
                    }

                    override fun centerClick() {}
                })
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
            val supportFragmentManager = supportFragmentManager
            levelDialog.showDialog(supportFragmentManager)
        }
    }

    /**
     * Each branch that shares or closes the overlay hides ll_shared first, then acts, then sends a
     * click log.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_shared_content -> {
                findViewById<RelativeLayout>(R.id.ll_shared).visibility = View.VISIBLE
                AliUtils.sendAliyunSlsClickLog("", "点击我要赚钱", "邀请好友活动页", "我要赚钱", "", "", "", "")
                AliUtils.sendAliyunSlsClickLog("", "弹窗UV", "邀请好友活动页", "打开弹窗", "", "", "", "")
            }
            R.id.img_delete -> {
                findViewById<RelativeLayout>(R.id.ll_shared).visibility = View.GONE
                // Closing the overlay is what triggers the close-pop request and any red-packet
                // dialog that follows.
                closePop()
                AliUtils.sendAliyunSlsClickLog("", "点击关闭按钮", "邀请好友活动页", "邀请好友海报弹窗", "", "", "", "")
            }
            R.id.tv_shared_link -> {
                findViewById<RelativeLayout>(R.id.ll_shared).visibility = View.GONE
                shareLink()
                AliUtils.sendAliyunSlsClickLog("", "点击分享链接", "邀请好友活动页", "邀请好友海报弹窗", "", "", "", "")
            }
            R.id.tv_shared_poster -> {
                findViewById<RelativeLayout>(R.id.ll_shared).visibility = View.GONE
                sharedPic()
                AliUtils.sendAliyunSlsClickLog("", "点击分享海报", "邀请好友活动页", "邀请好友海报弹窗", "", "", "", "")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_friends_pk
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    /**
     * The given value is taken as an end instant on the server clock, not as a duration, because
     * the current server time is subtracted from it.
     */
    private fun countDownTimer(timeMis: Long) {
        if (timer != null) {
            timer?.cancel()
        }
        // Example: with timeMis 1,000,000 and server time 940,000, timeLong is 60,000, so the
        // timer runs 60 s and ticks once a second.
        val timeLong = timeMis - TimeManager.getInstance().serviceTime
        if (timeLong <= 0) return
        isPopBeClick = false
        //参数1：总时间  参数2：间隔时间
        timer = object : CountDownTimer(timeLong, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Only the first three elements of the returned array are used, joined with colons
                // into the tv_time text.
                val countDownTime = TimeUtils.getCountDownTime(millisUntilFinished)
                findViewById<TextView>(R.id.tv_time).text = "${countDownTime[0]}:${countDownTime[1]}:${countDownTime[2]}"

            }
            override fun onFinish() {
                isPopBeClick = true
            }
        }.start()
    }

    /**
     * Storage permission is checked first; without it, a runtime request is made and saving
     * happens only in the granted callback, so saveFile is set later.
     */
    private fun saveBitmap(isShowToast: Boolean = false) {
        if (AndPermission.hasPermissions(mContext, Permission.Group.STORAGE)) {
            // 有权限，直接do anything.
            saveBitmapGetFile(isShowToast)
        } else {
            // 申请权限
            AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        saveBitmapGetFile(isShowToast)
                    }
                })
                .onDenied(object : Action<List<String>> {
                    // A refusal is ignored: nothing is saved and no message appears.
                    override fun onAction(data: List<String>) {}
                })
                .start()
        }
    }

    /**
     * Saves nothing until sharedPic has taken the poster snapshot; the toast needs both the flag
     * and a non-null file.
     */
    private fun saveBitmapGetFile(isShowToast: Boolean) {
        val bitmap = convertViewToBitmap
        if (bitmap != null) {
            saveFile =
                FileUtils.saveFile(bitmap, true)
            if (isShowToast && saveFile != null) {
                ToastUtils.show(mContext, "保存成功")
            }
        }
    }

    /**
     * Link sheet: each platform button shares inviteQrUrl with the title, text and picture from
     * the invite response.
     */
    fun shareLink() {
        val sharedDialog = SharedDialog.newBuilder()
            .setBitmapPic(null)
            .setShareHide(4)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(ScreenUtils.getScreenWidth(mContext) * 1, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                override fun cancelClick() {
                    AliUtils.sendAliyunSlsClickLog("", "点击取消", "邀请好友活动页", "分享连接", "", "", "", "")
                }

                override fun weXClick() {
                    showShare(Wechat.NAME, "link", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog("", "点击微信", "邀请好友活动页", "分享连接", "", "", "", "")
                }

                override fun wePClick() {
                    showShare(WechatMoments.NAME, "link", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog("", "点击微信朋友圈", "邀请好友活动页", "分享连接", "", "", "", "")
                }

                override fun qQClick() {
                    showShare(QQ.NAME, "link", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog("", "点击qq", "邀请好友活动页", "分享连接", "", "", "", "")
                }
                // The success toast is shown only once the file has actually been saved.
                override fun saveClick() {
                    saveBitmap(true)
                }
            })
            .build()
        sharedDialog.show(
            supportFragmentManager,
            "sharedDialog"
        )
    }

    /**
     * The poster view is turned into a bitmap only on the first call, so later layout changes do
     * not reach the shared image.
     */
    private fun sharedPic() {
        if (convertViewToBitmap == null) {
            convertViewToBitmap = ViewUtils.convertViewToBitmap(findViewById<FrameLayout>(R.id.ll_shared_pic))
        }
        var sharedDialog = SharedDialog.newBuilder()
            .setBitmapPic(null)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(ScreenUtils.getScreenWidth(mContext) * 1, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                override fun cancelClick() {
                    AliUtils.sendAliyunSlsClickLog("", "点击取消", "邀请好友活动页", "分享海报", "", "", "", "")
                }

                override fun weXClick() {
                    showShare(Wechat.NAME, "pic", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog("", "点击微信", "邀请好友活动页", "分享海报", "", "", "", "")
                }

                override fun wePClick() {
                    showShare(WechatMoments.NAME, "pic", inviteQrUrl)
                    AliUtils.sendAliyunSlsClickLog("", "点击朋友圈", "邀请好友活动页", "分享海报", "", "", "", "")
                }

                // saveBitmap may finish after showShare runs, because it can wait on a permission
                // prompt, so the first QQ share can go out before saveFile is set.
                override fun qQClick() {
                    try {
                        if (saveFile == null) {
                            saveBitmap()
                        }
                        showShare(QQ.NAME, "pic", inviteQrUrl)
                    } catch (e: Exception) {
                        e.stackTrace
                    }
                    AliUtils.sendAliyunSlsClickLog("", "点击qq", "邀请好友活动页", "分享海报", "", "", "", "")
                }

                override fun saveClick() {
                    saveBitmap(true)
                    AliUtils.sendAliyunSlsClickLog("", "点击保存图片", "邀请好友活动页", "分享海报", "", "", "", "")
                }
            })
            .build()
        sharedDialog.show(
            supportFragmentManager,
            "sharedDialog"
        )
    }


    /**
     * type "pic" shares the poster bitmap; any other value shares a link card made from
     * shareTitle, shareText, sharePic and uri.
     */
    private fun showShare(platformName: String?, type: String, uri: String) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        // With a null name no platform is set on the share.
        if (platformName != null) {
            oks.setPlatform(platformName)
        }

        if ("pic" == type) {
            oks.setImageData(convertViewToBitmap)
        } else {
            oks.setTitle(shareTitle)
            oks.setTitleUrl(uri)
            oks.setText(shareText)
            oks.setImageUrl(sharePic)
            oks.setUrl(uri)
        }
        oks.setShareContentCustomizeCallback(object :
            ShareContentCustomizeCallback {
            override fun onShare(platform: Platform?, paramsToShare: Platform.ShareParams?) {
                // For QQ image shares the file path replaces the bitmap data and the share type
                // becomes an image share, but only once saveFile exists.
                if ("pic" == type && "QQ" == platform?.name) {
                    if (saveFile != null) {
                        paramsToShare?.imagePath = saveFile!!.absolutePath
                        paramsToShare?.shareType = Platform.SHARE_IMAGE
                    }
                }
            }
        })
        oks.show(MobSDK.getContext())
    }

    /**
     * Cancels pending requests tagged with this activity, frees the poster bitmap and stops any
     * running countdown so no tick reaches a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(this)
        if (convertViewToBitmap != null) convertViewToBitmap?.recycle()
        convertViewToBitmap = null
        if (timer != null) timer?.cancel()
    }
}
