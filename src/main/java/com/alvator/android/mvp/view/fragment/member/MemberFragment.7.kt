package com.alvator.android.mvp.view.fragment.member

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.RedPacketTimeEntity
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.activity.member.MemberPayActivity
import com.alvator.android.mvp.view.adapter.member.AddOnTtemAdapter
import com.alvator.android.mvp.view.adapter.member.RedPacketTimeAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DoubleClickPrevent

// This file is an excerpt of the MemberFragment class. It holds the click wiring for the
// member page: the red packet and add-on lists, the shortcut labels that scroll the list,
// and the calculator entry. Members used here but declared in other parts of the class:
//   private lateinit var llRate: LinearLayout
//   private lateinit var llSecondKill: LinearLayout
//   private lateinit var llFreeOfCharge: LinearLayout
//   private lateinit var llExclusive: LinearLayout
//   private var mPresenter: MemberPresenter?
//   fun openStateDialog(state: Int, imagePath: String?)
class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(), IMemberView,
    IRefreshLoadListener {
    private lateinit var llNextOpen: LinearLayout
    private lateinit var tvLabel6: TextView
    private lateinit var tvLabel7: TextView
    private lateinit var tvLabel8: TextView
    private lateinit var tvLabel9: TextView
    private lateinit var tvAddOnItem: TextView

    private lateinit var tvNiceNameOpen: TextView
    private lateinit var mAddOnTimeAdapter: AddOnTtemAdapter
    internal lateinit var mRedPacketTimeAdapter: RedPacketTimeAdapter
    private var showEndTime = ""

    private fun openMemberListener() {
        mRedPacketTimeAdapter.setOnItemClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_red_packet_get -> {
                    // The fast-click check comes first, so a repeated tap sends neither the log
                    // nor the red packet request.
                    if (DoubleClickPrevent.isFastClick()) return@setOnItemClickListener
                    // Only 0, -1 and 1 are handled; any other openState makes the tap do nothing.
                    when (openState) {
                        0, -1 -> {
                            openStateDialog(2, null)
                            AliUtils.sendAliyunSlsClickLog("", "【领红包】", sellingPointsTitle, "领红包", "", "", "", "")
                        }
                        1 -> {
                            // A null prizeName is logged as an empty string.
                            AliUtils.sendAliyunSlsClickLog("", "【领红包】", sellingPointsTitle, "领红包", "", mRedPacketTimeAdapter.data[position].prizeName?:"", "", "")
                            getRedPackage(adapter.data[position] as RedPacketTimeEntity)
                        }
                    }
                }
            }
        }
        mAddOnTimeAdapter.setOnItemClickListener { _, _, position ->
            val details = mAddOnTimeAdapter.data[position]
            var event = if (openState == 0 || openState == -1) "点击凑单商品" else "商品进入详情页"
            // Logging comes before the fast-click check, so a tap that is then ignored is still
            // logged.
            AliUtils.sendAliyunSlsClickLog("", event, sellingPointsTitle, "凑单推荐", "", details.productId, details.prodAppShowTitle, details.numIid)
            if (DoubleClickPrevent.isFastClick()) return@setOnItemClickListener
            else {
                // Only -1 blocks opening the details; 0 still reaches getDetails, though its log
                // event matches -1.
                if (openState == -1) {
                    openStateDialog(2, null)
                    return@setOnItemClickListener
                }
                getDetails(details.productId)
            }
        }

        llNextOpen.setOnClickListener {
            if (DoubleClickPrevent.isFastClick()) return@setOnClickListener
            else {
                gotoActivity(mContext, MemberPayActivity().javaClass, false)
                AliUtils.sendAliyunSlsClickLog("", "点击续费优惠", sellingPointsTitle, "续费优惠", showEndTime, "", "", "")
            }
        }

        tvLabel6.setOnClickListener {
            // Scrolls by the gap between the section's top and recyclerViewScrollHeight. For
            // example, a top of 1200 with 400 already scrolled gives scrollBy(0, 800), which lands
            // the section at the list's top.
            val y = llRate.top - recyclerViewScrollHeight
            // The view!! throws if the click arrives after the fragment's view is gone.
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
            AliUtils.sendAliyunSlsClickLog("", "点击广告位", sellingPointsTitle, "icon", "每日领神券", "", "", "")
        }
        tvLabel7.setOnClickListener {
            val y = llSecondKill.top - recyclerViewScrollHeight
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
            AliUtils.sendAliyunSlsClickLog("", "点击广告位", sellingPointsTitle, "icon", "会员秒杀", "", "", "")
        }
        tvLabel8.setOnClickListener {
            val y = llFreeOfCharge.top - recyclerViewScrollHeight
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
            AliUtils.sendAliyunSlsClickLog("", "点击广告位", sellingPointsTitle, "icon", "免单特权", "", "", "")
        }
        tvLabel9.setOnClickListener {
            val y = llExclusive.top - recyclerViewScrollHeight
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
            AliUtils.sendAliyunSlsClickLog("", "点击广告位", sellingPointsTitle, "icon", "专享折扣", "", "", "")
        }

        tvAddOnItem.setOnClickListener {
            // Logging comes before the state check, so a tap blocked by state -1 is still logged.
            AliUtils.sendAliyunSlsClickLog("", "点击去凑单", sellingPointsTitle, "免单特权", userFreeOrderDiff, "", "", "")
            if (openState == -1) {
                openStateDialog(2, null)
                return@setOnClickListener
            }
            val y = llExclusive.top - recyclerViewScrollHeight
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
        }
        tvNiceNameOpen.setOnClickListener {
            mPresenter?.getCalculatorInfo()
            AliUtils.sendAliyunSlsClickLog("", "点击计算器", sellingPointsTitle, "计算器", "", "", "", "")
        }
    }

    /**
     * Treated as 0, -1 or 1 by the click handlers; -1 also blocks the add-on paths.
     */
    internal var openState = 0
    internal var sellingPointsTitle = "我的会员-未开通"
    /**
     * Subtracted from section tops to get the scroll distance.
     */
    private var recyclerViewScrollHeight = 0
    private var userFreeOrderDiff = ""
}
