/*
 * Supplies the views for a BulletinAdapter. For each position it inflates the member bulletin
 * layout through getRootView and loads the user's head image with Glide. It then writes one
 * message line that joins username, open message and open type with three spaces, plus the open
 * time.
 */
package com.alvator.android.mvp.view.adapter.member

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.mvp.entity.NotifyMemberEntity
import com.alvator.android.widget.bulletin.BulletinAdapter

class MemberBulletinAdapter(var mContext: Context, data: List<NotifyMemberEntity>) : BulletinAdapter<NotifyMemberEntity>(mContext, data) {

    override fun getView(position: Int): View {
        val view = getRootView(R.layout.member_layout_anim_blulletin)
        val notifyMemberEntity = mData[position]
        Glide.with(mContext).load(notifyMemberEntity.headImg).into(view.findViewById<ImageView>(R.id.iv_head))
        view.findViewById<TextView>(R.id.tv_msg).text = notifyMemberEntity.username + "   " + notifyMemberEntity.openMsg +"   "+ notifyMemberEntity.openType
        view.findViewById<TextView>(R.id.tv_time).text = "${notifyMemberEntity.openTime}"
        return view
    }
}
