/*
 * Opens the share dialog for a link with text and image, for a local image file, or for a video
 * link. Each call builds a new OnekeyShare, turns off SSO authorization, sets the platform if one
 * is given, fills in content, and shows it with the MobSDK context. The first two methods also
 * install a callback that runs per platform at share time. It resets QQ's share type and copies
 * values captured from the method's own parameters, so QQ gets them even if other settings differ.
 */
package com.alvator.android.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import com.mob.MobSDK
import com.alvator.android.MyApplication
import java.io.File

object SharedUtils {

    /**
     * 一键分享
     * @param platform 分享平台  如QQ  W
     * @param title   分享标题
     * @param content  分享内容
     * @param uri  跳转连接
     * @param thumbImg 图片地址
     */
    fun showShare(platform: String?, title: String?, content: String?, uri: String?, thumbImg:String?, imgId: Int) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        // A null platform leaves the platform unset on the share object.
        if(platform !=null){
            oks.setPlatform(platform)
        }
        oks.setTitle(title) // title标题，腾讯QQ和QZone使用
        oks.setTitleUrl(uri) // titleUrl QQ和QZone分享跳转url
        oks.setText(content) // text是分享文本
        var bitmap :Bitmap? = null
        // The decoded bitmap is kept in a local variable so the QQ callback reuses it instead of
        // decoding the resource again.
        if (imgId > 0) {
            // 设置默认的图片
            bitmap = BitmapFactory.decodeResource(MyApplication.instance().resources, imgId)
            oks.setImageData(bitmap)
        }
        // Image data and image URL are set independently, so both can be present.
        if (!TextUtils.isEmpty(thumbImg)) {
            oks.setImageUrl(thumbImg)
        }

        // Only the QQ platform is changed; it is forced to a text share with the same title, URL,
        // text and images captured from this call.
        oks.shareContentCustomizeCallback = ShareContentCustomizeCallback { platform, paramsToShare ->
            if ("QQ" == platform?.name) {
                paramsToShare?.shareType = Platform.SHARE_TEXT
                paramsToShare?.title = title
                paramsToShare?.titleUrl = uri
                paramsToShare?.text = content
                if (imgId > 0  && paramsToShare != null) {
                    paramsToShare.imageData = bitmap
                }
                if (!TextUtils.isEmpty(thumbImg) && paramsToShare != null) {
                    paramsToShare.imageUrl = thumbImg
                }
            }
        }

        // The same uri serves as both the title link and the share URL.
        oks.setUrl(uri)
        oks.show(MobSDK.getContext())
    }

    /**
     * 一键分享图片
     * @param platform 分享平台  如QQ  W
     * @param saveFile   分享图片的file文件
     */
    fun showShare(platform: String?, saveFile: File?) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        if(platform !=null){
            oks.setPlatform(platform)
        }
        // With a null file no image path is set, but the dialog is still shown.
        if (saveFile !=null) {
            oks.setImagePath(saveFile.absolutePath) // 确保SDcard下面存在此张图片  设置本地图片的路径
        }
        // QQ is switched to an image share only when a file was given; other platforms keep the
        // settings above.
        oks.shareContentCustomizeCallback = ShareContentCustomizeCallback { platform, paramsToShare ->
            if ("QQ" == platform?.name ) {
                saveFile?.let {
                    paramsToShare?.imagePath = saveFile.absolutePath
                    paramsToShare?.shareType = Platform.SHARE_IMAGE
                }

            }
        }
        oks.show(MobSDK.getContext())

    }

    /**
     * 一键分享视频
     * @param platform 分享平台  如QQ  W
     * @param title   分享标题
     * @param content  分享内容
     * @param uri  跳转连接
     * @param thumbImg 图片地址 选填
     */
    fun showShareVideo(platform: String?, title: String?, content: String?, uri: String?, thumbImg:String?) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        if(platform !=null){
            oks.setPlatform(platform)
        }
        oks.setTitle(title) // title标题，腾讯QQ和QZone使用
        oks.setTitleUrl(uri) // titleUrl QQ和QZone分享跳转url
        oks.setText(content) // text是分享文本
        if (!TextUtils.isEmpty(thumbImg)) {
            // imageurl封面图, 腾讯QQ和QZone使用
            oks.setImageUrl(thumbImg)
        }
        // The uri is used both as the title link and as the video URL.
        oks.setVideoUrl(uri)
        oks.show(MobSDK.getContext())
    }
}
