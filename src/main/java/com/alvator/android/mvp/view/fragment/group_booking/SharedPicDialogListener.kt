/*
 * Reacts to the buttons of the share dialog. The WeChat, Moments and QQ buttons each pass the same
 * title, content, URL and image from data to SharedUtils.showShare, differing only in the platform
 * name, and then log the choice. Cancel shares nothing and only logs. Every log is filed under the
 * floating-window share dialog with the productId, productName and numIid given here.
 */
package com.alvator.android.mvp.view.fragment.group_booking

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.SharedUtils

class SharedPicDialogListener(
    private val productId: String,
    private val productName: String,
    private val numIid: String,
    private val data: SharedDataEntity
) : SharedDialog.OnButtonListener {
    /**
     * Shares to WeChat chats and logs the WeChat choice.
     */
    override fun weXClick() {
        SharedUtils.showShare(
            Wechat.NAME,
            data.shareTitle,
            data.shareContent,
            data.shareUrl,
            data.shareImg,-1)
        AliUtils.sendAliyunSlsClickLog("","点击微信",
            "拼团-首页-浮窗","选择分享方式弹窗", "", productId,
            productName,numIid)
    }
    /**
     * Shares to WeChat Moments and logs the Moments choice.
     */
    override fun wePClick() {
        SharedUtils.showShare(
            WechatMoments.NAME,
            data.shareTitle,
            data.shareContent,
            data.shareUrl,
            data.shareImg,-1)
        AliUtils.sendAliyunSlsClickLog("","点击朋友圈",
            "拼团-首页-浮窗","选择分享方式弹窗", "", productId,
            productName,numIid)
    }
    /**
     * Shares to QQ and logs the QQ choice.
     */
    override fun qQClick() {
        SharedUtils.showShare(
            QQ.NAME,
            data.shareTitle,
            data.shareContent,
            data.shareUrl,
            data.shareImg,-1)
        AliUtils.sendAliyunSlsClickLog("","点击qq",
            "拼团-首页-浮窗","选择分享方式弹窗", "", productId,
            productName,numIid)
    }
    /**
     * Sends only the log, so the cancel tap is recorded without any share.
     */
    override fun cancelClick() {
        AliUtils.sendAliyunSlsClickLog("","点击取消",
            "拼团-首页-浮窗","选择分享方式弹窗", "", productId,
            productName,numIid)
    }
    override fun saveClick() {

    }

}
