/*
 * Supplies rows to a BulletinAdapter of RushBuyRadioDTOEntity items. For a position, it takes the
 * view returned by getRootView for the bulletin layout, finds the avatar, message and time views
 * by id, and fills them from the entity at that index in mData.
 */
package com.alvator.android.mvp.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.mvp.entity.RushBuyRadioDTOEntity
import com.alvator.android.widget.bulletin.BulletinAdapter

class HomeElsePageBulletinAdapter : BulletinAdapter<RushBuyRadioDTOEntity> {
    var mContext: Context

    constructor(mContext: Context, data: MutableList<RushBuyRadioDTOEntity>) : super(mContext, data) {
        this.mContext = mContext
    }

    override fun getView(position: Int): View {
        val view = getRootView(R.layout.member_home_layout_anim_blulletin)
        val entity = mData[position]
        val ivUserIcon = view.findViewById<ImageView>(R.id.iv_user_icon)
        val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        // Glide gets the application context, so this load follows the application's lifecycle
        // rather than a screen's.
        Glide.with(mContext.applicationContext).load(entity.headImg).into(ivUserIcon)
        tvMsg.text = entity.content.toString()
        tvTime.text = entity.timeDesc.toString()
        return view
    }
}
