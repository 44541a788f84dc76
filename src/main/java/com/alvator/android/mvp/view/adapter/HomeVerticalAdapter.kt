/*
 * Feeds GroupBuying items to a VerticalBannerView through BaseBannerAdapter. getView inflates one
 * row layout for the banner, and setItem fills a given view with one item's user name, message and
 * avatar image.
 */
package com.alvator.android.mvp.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.mvp.entity.GroupBuying
import com.alvator.android.widget.carousel.BaseBannerAdapter
import com.alvator.android.widget.carousel.VerticalBannerView

class HomeVerticalAdapter : BaseBannerAdapter<GroupBuying> {
    private var mDatas: List<GroupBuying>? = null
    constructor(datas: MutableList<GroupBuying>) : super(datas)

    override fun getView(parent: VerticalBannerView): View {
        // Passing null as the root leaves the inflated view unattached, so the layout_ attributes
        // on its root element have no parent to apply to here.
        return LayoutInflater.from(parent.context).inflate(R.layout.layout_anim_group_booking, null)
    }

    override fun setItem(view: View, data: GroupBuying) {
        val tv_msg = view.findViewById<TextView>(R.id.tv_msg)
        // Name and message are joined with three spaces, e.g. "user1" and "joined" give "user1
        // joined".
        tv_msg.text = data.username + "   " + data.msg
        val holderView = view.findViewById<ImageView>(R.id.iv_user_icon)
        Glide.with(MyApplication.instance()).load(data.imgPath).into(holderView)
    }
}
