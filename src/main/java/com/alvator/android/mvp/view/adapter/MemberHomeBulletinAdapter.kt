/*
 * Supplies the rows for a BulletinAdapter. getView inflates the bulletin layout through
 * getRootView and takes the entry at that position from mData. It then loads the head image with
 * Glide and shows the nickname and content joined by two spaces. Last, it shows the time
 * description.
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

class MemberHomeBulletinAdapter(mContext: Context, data: List<RushBuyRadioDTOEntity>) :
  BulletinAdapter<RushBuyRadioDTOEntity>(mContext, data) {

  /**
   * Kept so Glide can be started from getView; it holds the same Context that is handed to the
   * base constructor.
   */
  var mContext: Context = mContext


  override fun getView(position: Int): View {

    val view = getRootView(R.layout.member_home_layout_anim_blulletin)

    val bean = mData[position]

    Glide.with(mContext).load(bean.headImg).into(view.findViewById<ImageView>(R.id.img_portrait))
    val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
    tvMsg.text = bean.nickName + "  "+ bean.content

    val tvTime = view.findViewById<TextView>(R.id.tv_time)

    tvTime.text = bean.timeDesc.toString()

    return view
  }


}
