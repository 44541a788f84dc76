/*
 * Binds fan list rows: a circle-cropped avatar loaded through Glide, the user's profile texts and
 * two earnings totals with fixed prefixes.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ChildEntity

/**
 * @Description : 粉丝列表
 */
class FansAdapter(layoutResId: Int) : BaseQuickAdapter<ChildEntity?, BaseViewHolder?>(layoutResId) {

    /**
     * Built once in init and reused for every avatar load, so all avatars share the same
     * circle-crop transform.
     */
    private var requestOptions: RequestOptions

    init {
        requestOptions = RequestOptions.circleCropTransform()
    }


    override fun convert(helper: BaseViewHolder, item: ChildEntity?) {
        // Only the first row shows the view_interval_3 spacer; setGone(false) removes it from the
        // layout elsewhere. Both branches run, so recycled rows reset correctly.
        if (helper.layoutPosition == 0) {
            helper.setGone(R.id.view_interval_3,true)
        } else {
            helper.setGone(R.id.view_interval_3,false)
        }
        // The non-null assertion throws on a null item before any text is set.
        Glide.with(mContext).load(item!!.headImg).apply(requestOptions).into(helper.getView<ImageView>(R.id.img_mine))
        //用户昵称
        helper.setText(R.id.tv_nick_name, item.nickName)
        //Vip等级
        helper.setText(R.id.tv_vip, item.levelName)
        //手机号码
        helper.setText(R.id.tv_phone_number, item.phone)
        //注册时间
        helper.setText(R.id.tv_register_time, item.regTimeFormat)
        //累计收益
        helper.setText(R.id.tv_earnings_total, "累计收益" + item.historyGainAmount)
        //预估收益
        helper.setText(R.id.tv_estimate_total, "预估收益" + item.expectGainAmount)
    }
}
