/*
 * Handles a tap on a red packet time slot: it marks only that slot as checked, stores its position
 * on the fragment, and rebinds the fragment's red packet card views from the slot's records. Cards
 * are shown or hidden to match the record count. Each card gets a click handler that gates
 * claiming on the fragment's openState, the record's redExist flag and the slot's todayIsEnter
 * flag. A claim is passed to the presenter with the record's id and index.
 */
package com.alvator.android.mvp.view.fragment.member

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.mvp.entity.DailyRedPacketResult
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToastUtils

/**
 * Selects a red packet time slot and fills the red packet views with its records.
 */
internal class OpenMemberListener(private val fragment: MemberFragment) : BaseQuickAdapter.OnItemClickListener{
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The slot is read from mRedPacketTimeAdapter's data, not from the adapter argument, so
        // position must index that list.
        val entity = fragment.mRedPacketTimeAdapter.data[position] as DailyRedPacketResult
        for (item in fragment.mRedPacketTimeAdapter.data) {
            (item as DailyRedPacketResult).isChecked = false
        }
        fragment.positionRedPacket = position
        entity.isChecked = true
        fragment.mRedPacketTimeAdapter.notifyDataSetChanged()

        // With no records, every card, amount and use view is hidden, and the state labels are
        // left untouched.
        if (entity.redPacketRecord == null || entity.redPacketRecord!!.isEmpty() || entity.redPacketRecord == null || entity.redPacketRecord!!.isEmpty()) {
            for (i in fragment.clRedPacketViews.indices) {
                fragment.clRedPacketViews[i].visibility = View.GONE
                fragment.tvRedPacketAmountViews[i].visibility = View.GONE
                fragment.tvRedPacketUseViews[i].visibility = View.GONE

            }
            return
        }

        for (tvRedPacketStateView in fragment.tvRedPacketStateViews) {
            if (entity.todayIsEnter){
                tvRedPacketStateView.text = "领取"
            }else{
                tvRedPacketStateView.text = "待开放"
            }
        }

        val redPacketRecord = entity.redPacketRecord
        redPacketRecord?.let { record ->
            for (i in fragment.clRedPacketViews.indices) {
                /**
                 * Slot i is shown when a record exists for it. For example, with 2 records, slots
                 * 0 and 1 become VISIBLE and later ones INVISIBLE, which keeps their space.
                 */
                if (record.size - 1 >= i) {
                    fragment.clRedPacketViews[i].visibility = View.VISIBLE
                } else {
                    fragment.clRedPacketViews[i].visibility = View.INVISIBLE
                }
            }
            // The second row appears only when there are more than three records: 3 records hide
            // it, 4 show it.
            if (record.size <= 3) {
                fragment.llTwoLinesRedPacket.visibility = View.GONE
            } else {
                fragment.llTwoLinesRedPacket.visibility = View.VISIBLE
            }
            for (i in record.indices) {

                fragment.tvRedPacketAmountViews[i].text = record[i].redPacketAmount
                fragment.tvRedPacketUseViews[i].text = record[i].redPacketLimit
                fragment.tvRedPacketBg[i].isEnabled = !record[i].redExist

                // The tag carries the slot index into the click handler, which reads it back as
                // positon.
                fragment.clRedPacketViews[i].tag = i
                fragment.clRedPacketViews[i].setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val positon = v!!.tag as Int

                        if (fragment.openState == -1){
                            fragment.openStateDialog(2, null)
                            AliUtils.sendAliyunSlsClickLog("", "点击红包", fragment.sellingPointsTitle, "每天领神券", record[positon].redPacketId, "", "", "")
                            return
                        }

                        if (record[i].redExist){
                            ToastUtils.show(fragment.mContext, "您已经领取过了")
                        }else{
                            if (entity.todayIsEnter){
                                AliUtils.sendAliyunSlsClickLog("", "点击红包", fragment.sellingPointsTitle, "每天领神券", record[positon].redPacketId, "", "", "")
                                // If mPresenter is null, the safe call skips the claim without any
                                // message.
                                fragment.mPresenter?.receiveRedPacket(record[positon].redPacketId, positon)
                            }else{
                                ToastUtils.show(fragment.mContext, "您暂时还无法领取")
                            }
                        }
                    }
                })

                if (i == 3) {
                    fragment.tvASheetOf1.text = record[i].redPacketDesc
                }else if  (i == 4){
                    fragment.tvASheetOf5.text = record[i].redPacketDesc
                }
                // Index 5 is filled before this stops the loop, so at most six records are bound,
                // and each view list must hold at least that many entries or indexing throws.
                if (i >= 5) break
            }
        }
    }
}
