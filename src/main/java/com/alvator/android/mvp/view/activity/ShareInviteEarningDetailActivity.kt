/*
 * Shows the list of invite reward details and lets the user share an invite link. initData reads
 * the share link, title and text from shared preferences, builds the list and asks the presenter
 * for data. The presenter answers through getDatasSucceed or showError. getDatasSucceed hands the
 * list to the adapter and then switches between the list layout and the empty layout. The invite
 * button opens a bottom share dialog, and each platform button there passes the stored link to
 * showShare, which builds and shows a OnekeyShare panel.
 */
package com.alvator.android.mvp.view.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.hjq.bar.TitleBar
import com.mob.MobSDK
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.InviteRewardDetailItemEntity
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.IShareEarningCardAwardDetailView
import com.alvator.android.mvp.persenter.ShareEarningCardAwardDetailPresenter
import com.alvator.android.mvp.view.adapter.ShareAwardDetailAdapter
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString

class ShareInviteEarningDetailActivity : BaseActivity<IShareEarningCardAwardDetailView, ShareEarningCardAwardDetailPresenter>(),
    IShareEarningCardAwardDetailView, IRefreshLoadListener, View.OnClickListener {

    private var isRefresh = true
    /**
     * Last list from the presenter; null until the first success, and switchContentShow decides
     * the visible layout from it.
     */
    private var mDetailDatas: List<InviteRewardDetailItemEntity>? = null
    private lateinit var shareAwardDetialAdapter: ShareAwardDetailAdapter
    private lateinit var mLlNormalContent: LinearLayout
    private lateinit var mLlEmptyContent: LinearLayout
    private lateinit var mBtnGotoInvite: Button
    /**
     * These share fields are filled once in initData and read by the dialog callbacks on every
     * share, so a share uses the values stored when the activity started.
     */
    var shareJumpUrl = ""
    var shareTitle = ""
    var shareText = ""

    override fun initData(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(titleBar,"奖励明细")
        // The request starts before the views and adapter below are assigned, and getDatasSucceed
        // uses both, so its answer has to arrive after initData finishes.
        mPresenter?.getInviteRewardDetailList()
        mLlNormalContent = findViewById(R.id.ll_normal_content)
        mLlEmptyContent = findViewById(R.id.ll_empty_contgent)
        mBtnGotoInvite = findViewById(R.id.btn_goto_invite)

        var shareLink =
            sp_getString("shareJumpUrl", "")
        // Trimming strips whitespace around the stored value; a missing key gives an empty string.
        shareJumpUrl = shareLink.trim()
        var sTitle =
            sp_getString("shareitle", "")
        shareTitle = sTitle.trim()
        var ShareText =
            sp_getString("shareText", "")
        shareText = ShareText.trim()

        val rvInviteEarningDetail: RecyclerView = findViewById(R.id.rv_invite_earning_detail)
        shareAwardDetialAdapter =  ShareAwardDetailAdapter(R.layout.item_invite_earning_details_layout)
        val rvLayoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvInviteEarningDetail.layoutManager = rvLayoutManager
        rvInviteEarningDetail.adapter =  shareAwardDetialAdapter
        mBtnGotoInvite.setOnClickListener(this)
    }

    /**
     * Refresh asks for the whole list again, and the result replaces the adapter rows rather than
     * being appended.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        mPresenter?.getInviteRewardDetailList()

    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
    }

    override fun onClick(p0: View?) {
        sharedLinkPop()
    }

    override fun getDatasSucceed(data: List<InviteRewardDetailItemEntity>) {
        mDetailDatas = data
        // setNewData replaces the rows, and the layout switch below then follows the new list.
        shareAwardDetialAdapter.setNewData(mDetailDatas)
        switchContentShow()
    }
    /**
     *切换展示 数据为空的样式
     */
    private fun switchContentShow() {
        // A null or empty list, for example zero rewards, hides the list layout and shows the
        // empty layout with the invite button.
        if (mDetailDatas != null && mDetailDatas!!.size > 0){
            mLlNormalContent.visibility = View.VISIBLE
            mLlEmptyContent.visibility = View.GONE
        }else{
            mLlNormalContent.visibility = View.GONE
            mLlEmptyContent.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_earning_details
    }

    override fun getPresenter(): ShareEarningCardAwardDetailPresenter {
        return ShareEarningCardAwardDetailPresenter()
    }

    /**
    分享一个小卡片弹窗
     */
    private fun sharedLinkPop() {
        // The dialog is as wide as the screen, as tall as its content and pinned to the bottom.
        // Only the three platform buttons share anything; save and cancel do nothing here.
        val sharedDialog = SharedDialog.newBuilder().setShareHide(4)
            .setBitmapPic(null).setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(ScreenUtils.getScreenWidth(mContext) * 1, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM).setButtonOnClickListener(object :
                SharedDialog.OnButtonListener {
                override fun weXClick() {
                    showShare(Wechat.NAME,"link", shareJumpUrl)
                }

                override fun wePClick() {
                    showShare(WechatMoments.NAME,"link", shareJumpUrl)
                }

                override fun qQClick() {
                    showShare(QQ.NAME,"link", shareJumpUrl)
                }

                override fun saveClick() {
                }

                override fun cancelClick() {

                }

            }).build()

        sharedDialog.show(supportFragmentManager, "sharedDialog")
    }

    /** 通过OneKeyShare分享链接到指定平台 */
    private fun showShare(platform: String?, type:String, uri:String) {
        // Each call builds a new OnekeyShare, so settings from one share do not carry over to the
        // next.
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()

        // A null platform leaves setPlatform uncalled.
        platform?.let { oks.setPlatform(it) }
        oks.setTitle(shareTitle)
        // The same link is used for the title link and the page link, and the bundled image is
        // decoded again on every share.
        oks.setTitleUrl(uri)
        oks.setText(shareText)
        oks.setImageData(BitmapFactory.decodeResource(resources, R.drawable.share_redpkg_icon))
        oks.setUrl(uri)
        // 启动分享GUI
        oks.show(MobSDK.getContext())
    }

    override fun showError(msg: String?, errorCode: Int, errorType: Int) {
        // Only a non-null message is shown; errorCode and errorType are not used.
        msg?.let { ToastUtils.show(mContext, it) }
    }
}
