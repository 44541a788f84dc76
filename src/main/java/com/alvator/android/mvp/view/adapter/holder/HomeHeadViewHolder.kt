/*
 * Holds the header row of a RecyclerView list. When the holder is built, it looks up each child
 * view once so that binding code can fill the banner, titles, pinned item, prices, participants,
 * tabs and empty-data views without searching again. The init block assigns every field with
 * findViewById. The non-null lateinit fields are therefore set before any outside code reads them,
 * while img_pic1 and img_pic2 stay nullable.
 */
package com.alvator.android.mvp.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.alvator.android.R

class HomeHeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    //轮播图
    lateinit var imgBanner: ImageView

    //标题
    lateinit var tvTitle: TextView
    //副标题
    lateinit var tvSmallTitle: TextView

    //置顶商品图片
    lateinit var imgTopCommodityPic: ImageView
    //置顶商品标题
    lateinit var tvTopCommodityTitle: TextView
    //置顶商品原价
    lateinit var tvTopCommodityOriginalPrice: TextView
    //置顶商品当日现价
    lateinit var tvTopCommodityDayCurrentPrice: TextView
    //置顶累计团购价格
    lateinit var tvSumGroupBookingPrice: TextView
    //提交按钮
    lateinit var tvSubmit: TextView
    //参与量
    lateinit var tvTakePartInPeople: TextView
    //结束时间
    lateinit var tvEndTime: TextView

    //参与者列表布局
    lateinit var llPeopleList: LinearLayout

    //标题二
    lateinit var tvTitle2: TextView
    /**
     * Subtitle shown under tvTitle2, paired the same way tvSmallTitle is paired with tvTitle.
     */
    lateinit var tvSmallTitle2: TextView

    //Tab选择标签
    lateinit var tlHomeGroupBooking: TabLayout

    //空数据布局
    lateinit var llEmptyData: RelativeLayout

    //提交按钮图片
    lateinit var imgSubmit: ImageView

    //参与人数LinearLayout
    lateinit var llParticipant: LinearLayout

    /**
     * Unlike the lateinit fields above, these two images are nullable, so callers must check them
     * for null before use.
     */
    var img_pic1: ImageView? = null
    var img_pic2: ImageView? = null

    /**
     * Runs once, at construction, and assigns every lateinit field, so reading one after the
     * holder exists never fails as uninitialized.
     */
    init {
        imgBanner = view.findViewById(R.id.img_Banner)
        tvTitle = view.findViewById(R.id.tv_title)
        tvSmallTitle = view.findViewById(R.id.tv_small_title)
        imgTopCommodityPic = view.findViewById(R.id.img_top_commodity_pic)
        tvTopCommodityTitle = view.findViewById(R.id.tv_top_commodity_title)
        tvTopCommodityOriginalPrice = view.findViewById(R.id.tv_top_commodity_original_price)
        tvTopCommodityDayCurrentPrice = view.findViewById(R.id.tv_top_commodity_day_current_price)
        tvSumGroupBookingPrice = view.findViewById(R.id.tv_sum_group_booking_price)
        tvSubmit = view.findViewById(R.id.tv_submit)
        tvTakePartInPeople = view.findViewById(R.id.tv_take_part_in_people)
        tvEndTime = view.findViewById(R.id.tv_end_time)
        llPeopleList = view.findViewById(R.id.ll_people_list)
        tvTitle2 = view.findViewById(R.id.tv_title_2)
        tvSmallTitle2 = view.findViewById(R.id.tv_small_title_2)
        tlHomeGroupBooking = view.findViewById(R.id.tl_home_group_booking)
        llEmptyData = view.findViewById(R.id.ll_empty_data)
        imgSubmit = view.findViewById(R.id.img_submit)
        llParticipant = view.findViewById(R.id.ll_participant)

        // findViewById returns null when the id is absent from the view, and these nullable fields
        // can hold that result.
        img_pic1 = view.findViewById(R.id.img_pic1)
        img_pic2 = view.findViewById(R.id.img_pic2)
    }
}
