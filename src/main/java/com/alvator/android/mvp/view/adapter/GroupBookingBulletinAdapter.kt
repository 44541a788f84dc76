/*
 * Supplies one bulletin view per position for group-buying notices, each showing the user name and
 * message on one line next to an image loaded with Glide.
 */
package com.alvator.android.mvp.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.mvp.entity.GroupBuying
import com.alvator.android.widget.bulletin.BulletinAdapter

class GroupBookingBulletinAdapter(mcontext: Context, data: List<GroupBuying?>?)
    : BulletinAdapter<GroupBuying?>(mcontext, data) {

    var mcontext = mcontext

    override fun getView(position: Int): View? {

        val rootView: View = getRootView(R.layout.layout_anim_group_booking)

        // mData!! throws if the adapter was built with null data, and a null entry at this
        // position throws on the next line.
        val groupBuying = mData!![position]
        val tvMsg = rootView.findViewById<View>(R.id.tv_msg) as TextView
        tvMsg.text = "${groupBuying!!.username}   ${groupBuying.msg}"

        Glide.with(mcontext)
                .load(groupBuying.imgPath)
                .into(rootView.findViewById<ImageView>(R.id.img_mine))
        return rootView
    }
}
