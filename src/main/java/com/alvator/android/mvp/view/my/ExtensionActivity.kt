/*
 * Shows a poster with the user's invite QR code and invite code, takes a snapshot of that poster
 * as a bitmap, and offers share sheets that send it as an image or as a link card to WeChat,
 * Moments or QQ, or save it to storage. The user entity comes as JSON from the intent extras, or
 * from a server request when the extras yield none. In both cases into() fills the poster first
 * and capturePosterLater() snapshots it afterwards. Both share buttons stay inert until the entity
 * and the bitmap both exist. The bitmap and the saved file are shared by the share sheets,
 * showShare and saveBitmap.
 */
package com.alvator.android.mvp.view.my

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.mob.MobSDK
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.CommonConfig
import com.alvator.android.mvp.entity.PersonageEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.FileUtils
import com.alvator.android.utils.QRCodeUtil
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import java.io.File

class ExtensionActivity : BaseActivity<IEmptyView, EmptyPresenter>() {

    /**
     * Poster snapshot. It is null until the delayed capture runs, and onDestroy recycles it and
     * sets it back to null.
     */
    private var convertViewToBitmap: Bitmap? = null
    private var mPersonageEntity: PersonageEntity? = null

    /**
     * File written from the poster bitmap, set by the QQ image path or by saveBitmap. Once it is
     * non-null, later QQ image shares skip the permission request and reuse it.
     */
    private var saveFile: File? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_extension
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {

        val titleBar: TitleBar = findViewById(R.id.titleBar)
        setMyActionBar(titleBar, null)

        // A missing key hands the default "" to CommonConfig.fromJson. If that gives null, the
        // server fetch below supplies the entity instead.
        intent.extras?.let {
            val string = it.getString("persionage", "")
            mPersonageEntity = CommonConfig.fromJson(string, PersonageEntity::class.java)
        }

        if (mPersonageEntity == null) {
            getMyInfo()
        }

        // With a null entity this call does nothing. The success callback of getMyInfo calls it
        // again once data arrives.
        into()

        findViewById<TextView>(R.id.tv_share_poster).setOnClickListener {
            // Both checks are needed because sharedPopPic dereferences both with !!. A tap before
            // the fetch returns or within the 800 ms delay is ignored.
            if (convertViewToBitmap == null || mPersonageEntity == null)
                return@setOnClickListener
            sharedPopPic()
        }

        findViewById<TextView>(R.id.tv_share_link).setOnClickListener {
            if (convertViewToBitmap == null || mPersonageEntity == null)
                return@setOnClickListener
            sharedLinkPop()
        }

        // This path only runs when the entity came from the extras.
        mPersonageEntity?.also {
            capturePosterLater()
        }

    }

    /**
     * Capture waits 800 ms so the QR image and invite text set by into() are laid out before the
     * frame is drawn into a bitmap.
     */
    private fun capturePosterLater() {
        Handler().postDelayed({
            val bitmap: Bitmap? =
                ViewUtils.convertViewToBitmap(findViewById<FrameLayout>(R.id.fl_generate_img))
            // A null result from the conversion leaves both share buttons inert.
            convertViewToBitmap = bitmap
        }, 800)
    }


    /**
     * Image share sheet, previewing the snapshot. Every platform gets the bitmap, and the invite
     * URL is passed but not used by showShare for "pic".
     */
    private fun sharedPopPic() {
        val weiPopDialog = SharedDialog.newBuilder()
            .setBitmapPic(convertViewToBitmap!!)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(ScreenUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                override fun weXClick() {
                    showShare(Wechat.NAME, "pic", mPersonageEntity!!.inviteUrl)
                }

                override fun wePClick() {
                    showShare(WechatMoments.NAME, "pic", mPersonageEntity!!.inviteUrl)
                }

                override fun qQClick() {
                    // QQ image shares take a file path in showShare's callback, so the first tap
                    // asks for storage and writes the bitmap. On denial, or if the write yields
                    // null, the share still goes ahead, and the callback then leaves the QQ params
                    // unchanged.
                    if (saveFile == null) {
                        AndPermission.with(this@ExtensionActivity)
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted(Action<List<String>> {
                                saveFile = if (convertViewToBitmap != null)
                                    FileUtils.saveFile(convertViewToBitmap!!, true) else null
                                showShare(QQ.NAME, "pic", mPersonageEntity!!.inviteUrl)
                            })
                            .onDenied { showShare(QQ.NAME, "pic", mPersonageEntity!!.inviteUrl) }
                            .start()
                    } else {
                        showShare(QQ.NAME, "pic", mPersonageEntity!!.inviteUrl)
                    }
                }

                override fun saveClick() {
                    saveBitmap()
                }

                override fun cancelClick() {

                }
            })
            .build()
        weiPopDialog.show(supportFragmentManager, "sharedDialog")
    }

    /**
     * Link share sheet with no preview image. Each platform gets the title, text, logo and invite
     * URL card. Save still writes the poster bitmap.
     */
    private fun sharedLinkPop() {
        val weiPopDialog = SharedDialog.newBuilder()
            .setBitmapPic(null)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(ScreenUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                override fun weXClick() {
                    showShare(Wechat.NAME, "link", mPersonageEntity!!.inviteUrl)
                }

                override fun wePClick() {
                    showShare(WechatMoments.NAME, "link", mPersonageEntity!!.inviteUrl)
                }

                override fun qQClick() {
                    showShare(QQ.NAME, "link", mPersonageEntity!!.inviteUrl)
                }

                override fun saveClick() {
                    saveBitmap()
                }

                override fun cancelClick() {

                }
            })
            .build()
        weiPopDialog.show(supportFragmentManager, "sharedDialog")
    }


    /**
     * Draws a 68 dp square QR code of the invite URL in black on white. If createQRCodeBitmap
     * returns null, the image view is left as it is. The invite code text is set either way.
     */
    private fun into() {
        mPersonageEntity?.let {
            QRCodeUtil.createQRCodeBitmap(
                it.inviteUrl,
                DensityUtils.dip2px(mContext, 68f),
                DensityUtils.dip2px(mContext, 68f),
                "UTF-8", "H", "1", Color.BLACK, Color.WHITE
            )?.let {
                findViewById<ImageView>(R.id.img_code).setImageBitmap(it)
            }

            val textView: TextView = findViewById(R.id.tv_invite)
            textView.text = "邀请码：" + mPersonageEntity?.inviterCode
        }
    }

    /**
     * POST tagged with this activity so onDestroy can cancel it. A response whose data is null
     * leaves the entity null, and the screen then stays without QR code, text or snapshot.
     */
    private fun getMyInfo() {
        OkGo.post<BaseEntity<PersonageEntity>>("https://api.appserver.example/sqrj-api/user/userInfo")
            .tag(this)
            .execute(object : DialogCallback<BaseEntity<PersonageEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<PersonageEntity>>) {
                    val personageEntity = response.body().data
                    if (personageEntity != null) {
                        mPersonageEntity = personageEntity
                        into()
                        // The capture must come after into(), so the new QR image and text are in
                        // the view when it is drawn.
                        capturePosterLater()
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (convertViewToBitmap != null) {
            convertViewToBitmap!!.recycle()
            convertViewToBitmap = null
        }

        // Cancels a pending getMyInfo request, so its callback cannot touch views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Each grant writes the bitmap again through FileUtils.saveFile and replaces saveFile, which
     * the QQ path then reuses. The toast shows only when a file came back, and denial does
     * nothing.
     */
    private fun saveBitmap() {
        AndPermission.with(this)
            .runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(Action<List<String>> {
                saveFile = if (convertViewToBitmap != null)
                    FileUtils.saveFile(convertViewToBitmap!!, true) else null
                if (saveFile != null) ToastUtils.show(mContext, "保存成功")
            })
            .onDenied { }
            .start()
    }


    /**
     * When platfrom is null, no platform is set on the share. The uri is used only for link
     * shares.
     */
    private fun showShare(platfrom: String?, type: String, uri: String?) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        if (platfrom != null) {
            oks.platform = platfrom
        }

        // "pic" sends only the snapshot bitmap. Any other type builds a link card with title,
        // text, the app logo and the uri as both title link and target.
        if ("pic" == type) {
            oks.imageData = convertViewToBitmap
        } else {
            oks.title = "邀请您加入省钱日记"
            oks.titleUrl = uri //分享的链接
            oks.text = "先领券，再购物，够省钱！"
            oks.imageData = BitmapFactory.decodeResource(resources, R.mipmap.logo)
            oks.url = uri //网友点击链接后的跳转地址
        }

        // QQ image shares use the saved file path
        oks.setShareContentCustomizeCallback { shareplatform, paramsToShare ->
            if ("pic" == type && shareplatform != null && QQ.NAME == shareplatform.name) {
                if (saveFile != null) {
                    paramsToShare?.imagePath = saveFile!!.absolutePath
                    paramsToShare?.shareType = Platform.SHARE_IMAGE
                }
            }
        }

        // Shown with the MobSDK context rather than with this activity.
        oks.show(MobSDK.getContext())
    }


}
