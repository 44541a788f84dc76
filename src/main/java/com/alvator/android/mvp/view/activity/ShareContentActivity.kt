/*
 * Shows a product share poster built from a JSON "details" extra, lets the user share that poster
 * as an image to WeChat, WeChat Moments or QQ, save it, or copy a text blurb. initData fills the
 * views from mEntity and calls getTaoNewPassword. When that request succeeds it sets tbkPwd, draws
 * the QR code and captures ll_generate_img into convertViewToBitmap. saveBitmap writes that bitmap
 * to saveFile, and the share buttons read saveFile. Sharing, saving and copying only carry the
 * command and image after the password response has arrived.
 */
package com.alvator.android.mvp.view.activity

import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.CommonConfig
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.FileUtils
import com.alvator.android.utils.QRCodeUtil
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import java.io.File

import com.alvator.android.dialog.SharedDialog
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.SharedUtils
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import kotlinx.android.synthetic.main.activity_share_the_money.*

class ShareContentActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    // Parsed from the "details" extra and stays null when there are no extras, in which case no
    // view is filled and no password request is sent.
    var mEntity: OneYuanToBuyCommodityEntity? = null
    // Set only in the password response, after the QR code is drawn, so until then saving writes
    // nothing and the share dialog gets a null picture; onDestroy recycles it.
    var convertViewToBitmap: Bitmap? = null
    // Filled from the password response, so text copied before it arrives has nothing between the
    // brackets.
    private var tbkPwd = ""
    // Overwritten by each granted saveBitmap call; the share buttons send whatever file the latest
    // save produced, or nothing while it is null.
    var saveFile: File? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_share_the_money
    }

    override fun initData(savedInstanceState: Bundle?) {
        intent.extras?.run {
            val details = this.getString("details", "")
            mEntity = CommonConfig.fromJson(details, OneYuanToBuyCommodityEntity::class.java)
        }
        img_return.setOnClickListener {
            gotoFinish()
        }
        mEntity?.let { entity ->
            tv_shared_money.text = " ¥" + entity.sharePrice
            tv_title.text = entity.prodAppShowTitle
            tv_name.text = "　　  " + entity.prodAppShowTitle
            tv_original.text = "【原价】" + StringUtils.convertNumFormat(entity.wirelessSalePrice) + "元"
            tv_rate_end_price.text = "【券后价】" + StringUtils.convertNumFormat(entity.afterCouponPrice) + "元"
            tv_again_economize_money.text = "【用省钱日记再省】" + entity.sharePrice + "元"
            tv_channel.text = entity.sellerType
            // Only an exact match on this literal picks the orange badge; any other seller type,
            // null included, gets the red one.
            if (entity.sellerType == "淘宝") {
                tv_channel.setBackgroundResource(R.drawable.shape_orange_22)
            } else {
                tv_channel.setBackgroundResource(R.drawable.shape_red_22)
            }
            tv_current_price.text = " ¥" + entity.afterCouponPrice
            tv_original_cost.text = "原价 ¥" + entity.wirelessSalePrice
            // OR-ing keeps the paint's existing flags and only adds strikethrough.
            tv_original_cost.paint.flags = tv_original_cost.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

            // A coupon amount of zero or less hides the badge with GONE, so it also gives up its
            // layout space.
            if (entity.couponAmount > 0) {
                tv_ticket.visibility = View.VISIBLE
                tv_ticket.text = StringUtils.convertNumFormat(entity.couponAmount) + "元"
            } else {
                tv_ticket.visibility = View.GONE
            }

            //加载图片
            Glide.with(mContext).load(entity.mainPicUrl).placeholder(R.drawable.icon_img_empty_1).into(img_bottom_pic)
            if (mEntity != null) {
                getTaoNewPassword(entity)
            }
        }


        tv_share.setOnClickListener {
            AliUtils.sendAliyunSlsClickLog("", "分享图片", "普通商品详情页", "分享图片",
                "", mEntity?.productId, mEntity?.prodAppShowTitle, mEntity?.numIid)
            // The permission request inside saveBitmap finishes asynchronously, so the dialog
            // below is built at once and its buttons read saveFile only when tapped.
            saveBitmap(false)
            val sharedDialog = SharedDialog.newBuilder()
                .setBitmapPic(convertViewToBitmap)
                .setAnimation(R.style.ActionSheetDialogAnimation)
                .setCanceled(false, false)
                .setSize(mContext.let { ScreenUtils.getScreenWidth(it) * 1 }, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                    override fun weXClick() {
                        saveFile?.let { file ->
                            SharedUtils.showShare(Wechat.NAME, file)
                        }
                        // The daily share report is sent after the share call even when saveFile
                        // was null and nothing was shown.
                        dailyShare()
                    }

                    override fun wePClick() {
                        saveFile?.let { file ->
                            SharedUtils.showShare(WechatMoments.NAME, file)
                        }
                        dailyShare()
                    }

                    override fun qQClick() {
                        try {
                            saveFile?.let { file ->
                                SharedUtils.showShare(QQ.NAME, file)
                            }
                            dailyShare()
                        } catch (e: Exception) {
                            e.stackTrace
                        }

                    }

                    override fun saveClick() {
                        // Writes the bitmap again, this time to the album; the success toast
                        // appears only if the save returned a file.
                        saveBitmap(true)
                    }

                    override fun cancelClick() {

                    }

                }).build()
            sharedDialog.show(supportFragmentManager, "sharedDialog")
        }
        tv_copy.setOnClickListener {
            ToastUtils.show(mContext, "内容已复制")
            // Uses the raw price values rather than the convertNumFormat output shown in the
            // labels; a null field is appended as the text "null".
            val title = StringBuilder("").apply {
                append(mEntity?.prodAppShowTitle)
                append("\n ")
                append("【原价】")
                append(mEntity?.wirelessSalePrice)
                append("元\n ")
                append("【券后价】")
                append(mEntity?.afterCouponPrice)
                append("元\n ")
                append("【用省钱日记再省】")
                append(mEntity?.sharePrice)
                append("元\n ")
                append("---------------------------------------------------------\n")
                append("复制这条（")
                append(tbkPwd)
                append("）进入【tao宝】即可抢购")
            }.toString()
            StringUtils.copy(title, mContext)
            AliUtils.sendAliyunSlsClickLog("", "复制分享文案", "普通商品详情页", "复制分享文案", "",
                mEntity?.productId, mEntity?.prodAppShowTitle, mEntity?.numIid)
        }

    }

    // The screen has no presenter, so the base class receives null.
    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    private fun getTaoNewPassword(entity: OneYuanToBuyCommodityEntity) {
        // Tagged with the activity so onDestroy can cancel it before its callback touches
        // destroyed views.
        OkGo.post<BaseEntity<TaoNewPasswordEntity>>("https://api.app.example/app-api/product/getCommandByPromoteType")
            .tag(this)
            .params("numIid", entity.numIid)
            .params("promoteType", entity.promoteType)
            .execute(object : DialogCallback<BaseEntity<TaoNewPasswordEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<TaoNewPasswordEntity>>) {
                    // If the body has no data, none of the command, QR code or poster bitmap is
                    // set, so sharing and saving stay without an image.
                    response.body().data?.let { entity ->
                        tv_command.text = "复制这条（${entity.tbk_pwd}）进入【tao宝】即可抢购"
                        tbkPwd = entity.tbk_pwd
                        // The QR code encodes h5Path at 66 by 65 dp, converted to pixels for this
                        // screen.
                        val qrCodeBitmap: Bitmap? = QRCodeUtil.createQRCodeBitmap(
                            entity.h5Path, DensityUtils.dip2px(mContext, 66f),
                            DensityUtils.dip2px(mContext, 65f)
                        )
                        if (qrCodeBitmap != null) {
                            img_code.setImageBitmap(qrCodeBitmap)
                        }
                        // Captured after the command text and QR image are set, so that both are
                        // part of the shared poster.
                        convertViewToBitmap = ViewUtils.convertViewToBitmap(ll_generate_img)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // A toast is shown only for state 0 with a message; other errors are left to
                    // the superclass handler.
                    if (state == 0 && content != null) {
                        ToastUtils.show(mContext, content)
                    }
                }
            })
    }

    /**
     * @param isSavePicToAlbum 是否保存图片到系统相册
     */
    fun saveBitmap(isSavePicToAlbum: Boolean) {
        // The storage permission result arrives in a callback, so the file is written later, not
        // before this method returns.
        AndPermission.with(this).runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    // With no poster bitmap yet, nothing is written and saveFile keeps its
                    // previous value.
                    convertViewToBitmap?.let { bitmap ->
                        saveFile = FileUtils.saveFile(bitmap, isSavePicToAlbum)
                        if (isSavePicToAlbum && saveFile != null) {
                            ToastUtils.show(mContext, "保存成功")
                        }
                    }
                }
            })
            .onDenied(object : Action<List<String>> {
                // A denied permission is ignored, so no file is produced and no message is shown.
                override fun onAction(permissions: List<String>) {
                    //点击了拒绝勾选
                }
            })
            .start()
    }

    /**
     * 分享完成之后调用
     */
    fun dailyShare() {
        // Sends no parameters, and the success callback ignores the returned value.
        OkGo.post<BaseEntity<Boolean>>("https://api.app.example/app-api/user/score/dailyShare")
            .tag(this)
            .execute(object : DialogCallback<BaseEntity<Boolean>>() {
                override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels both requests tagged with this activity so their callbacks do not run against
        // destroyed views.
        OkGo.getInstance().cancelTag(this)
        // Recycling frees the poster's pixels, and nulling the field stops any later save from
        // using the recycled bitmap.
        convertViewToBitmap?.recycle()
        convertViewToBitmap = null
    }
}
