/*
 * Responds to SharedDialog buttons for the floating-window share. The QQ, WeChat and WeChat
 * Moments buttons each start ShareSDK sharing with the title, content, url and image from
 * SharedDataEntity. Every button except save logs a click event with the product fields.
 */
package com.alvator.android.mvp.view.activity.group_booking

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.SharedUtils

class SharedPicButtonListener(private val productId:String?, private val productName:String?,
                              private val numIid:String?, private val data:SharedDataEntity) : SharedDialog.OnButtonListener {
    /**
     * Cancel only logs and starts no share.
     */
    override fun cancelClick() {
        AliUtils.sendAliyunSlsClickLog("", "点击取消", "拼团-活动页-浮窗", "选择分享方式弹窗",
            "", productId, productName, numIid)
    }

    override fun qQClick() {
        // The platform NAME constant chooses the share target; the other arguments are the same
        // for all three platforms.
        SharedUtils.showShare(QQ.NAME, data.shareTitle, data.shareContent, data.shareUrl, data.shareImg, -1)
        // productId, productName and numIid may be null and are passed to the log unchanged.
        AliUtils.sendAliyunSlsClickLog("", "点击qq", "拼团-活动页-浮窗", "选择分享方式弹窗",
            "", productId, productName, numIid)
    }

    override fun saveClick() {
    }

    override fun weXClick() {
        SharedUtils.showShare(Wechat.NAME, data.shareTitle, data.shareContent, data.shareUrl, data.shareImg, -1)
        AliUtils.sendAliyunSlsClickLog("", "点击微信", "拼团-活动页-浮窗", "选择分享方式弹窗",
            "", productId, productName, numIid)
    }

    /**
     * Only the platform constant and the log label differ from the WeChat button.
     */
    override fun wePClick() {
        SharedUtils.showShare(WechatMoments.NAME, data.shareTitle, data.shareContent, data.shareUrl, data.shareImg, -1)
        AliUtils.sendAliyunSlsClickLog("", "点击朋友圈", "拼团-活动页-浮窗", "选择分享方式弹窗",
            "", productId, productName, numIid)
    }
}
