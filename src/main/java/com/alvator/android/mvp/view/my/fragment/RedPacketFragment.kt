/*
 * Shows one tab of the user's red packets in a paged pull-to-refresh list and routes taps on each
 * row by the packet's use status. The tab index from arguments goes to the adapter and into every
 * list request. Refresh and load-more callbacks pass page numbers to the presenter, which answers
 * through redPacketListEntity, showError, redPacketCancel or getTaoPwd. The isRefresh flag is set
 * before each request and decides whether a result replaces the rows or is appended to them. The
 * first onResume starts the initial refresh, and onDestroy cancels the OkGo requests tagged with
 * this fragment.
 */
package com.alvator.android.mvp.view.my.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.OkGo
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.ChildRedPacketListEntity
import com.alvator.android.mvp.entity.RedPacketListEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.listener.IRedPacketListView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.RedPacketListPresenter
import com.alvator.android.mvp.view.activity.CommodityColumnActivity
import com.alvator.android.mvp.view.adapter.MyRedPacketAdapter
import com.alvator.android.mvp.view.my.red_packet.RedPacketDetailsActivity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToActivity
import com.alvator.android.utils.ToastUtils
import kotlinx.android.synthetic.main.layout_my_red_packet_fragment.*

class RedPacketFragment : BaseFragment<IRedPacketListView, RedPacketListPresenter>(),
    IRefreshLoadListener, IRedPacketListView {
    // Tab index read from the "pos" argument; it is handed to the adapter and sent as the list
    // type with every request.
    private var mPosition: Int = 0
    private lateinit var mAdapter: MyRedPacketAdapter
    // True when the latest request is a refresh and false for load-more. Replies and errors read
    // it, so it must be set before the presenter is called.
    private var isRefresh: Boolean = true

    companion object {
        /**
         * Stores the tab index under "pos", the key that initData reads back.
         */
        fun getInstance(position: Int): RedPacketFragment {
            val fragment = RedPacketFragment()
            val bundle = Bundle()
            bundle.putInt("pos", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_my_red_packet_fragment
    }

    override fun getPresenter(): RedPacketListPresenter = RedPacketListPresenter()

    // Guards onResume so the automatic refresh runs once in the fragment's lifetime rather than on
    // every return to it.
    private var isFirst: Boolean = true

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let {
            mPosition = it.getInt("pos", 0)
        }
        setRefresh(mRefreshOrder, true, true)
        // Registers this fragment as the refresh/load listener, so pulls and load-more reach
        // onMyRefresh and onMyLoad.
        setIRefreshLoadListener(this)

        mAdapter = MyRedPacketAdapter(R.layout.item_layout_red_packet, mPosition)
        rv_red_packet.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv_red_packet.adapter = mAdapter
        // The copy button is checked first, whatever the packet's status. Any other child click is
        // routed by useStatus, and an "expired" packet does nothing.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            (mAdapter.data[position] as ChildRedPacketListEntity?)?.let { redPacket ->
                if (view != null && view.id == R.id.but_copy) {
                    // A "cash" packet copies its streamId; every other type copies its tradeId.
                    if ("cash" == redPacket.redPackageType) {
                        StringUtils.copy(redPacket.streamId, mContext)
                    } else {
                        StringUtils.copy(redPacket.tradeId, mContext)
                    }
                    ToastUtils.show(mContext, "已复制到剪贴板")
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击复制",
                        "红包",
                        "已使用-复制",
                        redPacket.redPackageRecordId,
                        "",
                        "",
                        ""
                    )
                    return@let
                }
                when (redPacket.useStatus) {
                    "available" -> {
                        // Where the tap leads is decided by the packet's jumpType; see
                        // stateOfTheJump.
                        stateOfTheJump(
                            redPacket.jumpType,
                            redPacket.typeRelationId,
                            redPacket.specialTitle,
                            redPacket.jumpLink
                        )

                        AliUtils.sendAliyunSlsClickLog(
                            "",
                            "点击立即使用",
                            "红包",
                            "未使用-立即使用",
                            redPacket.redPackageRecordId,
                            "",
                            "",
                            ""
                        )
                        return@let
                    }
                    "using" -> {
                        // For a packet in use, the clicked view chooses between pay and cancel.
                        // The row position is passed on so that a successful cancel can remove
                        // that row.
                        useIngState(view, redPacket, position)
                        return@let
                    }
                    "used" -> {
                        // Any child click on a used packet opens the details screen; the view id
                        // only chooses which click log is sent afterwards.
                        val bundle = Bundle()
                        bundle.putString("redPackageRecordId", redPacket.redPackageRecordId)
                        // The packet's showSpecialConfigId is sent under the key "typeRelationId".
                        bundle.putString("typeRelationId", redPacket.showSpecialConfigId)
                        bundle.putBoolean("isAssistFinish", redPacket.isAssistFinish)
                        gotoActivity(
                            mContext,
                            RedPacketDetailsActivity().javaClass,
                            false,
                            bundle
                        )
                        when {
                            view != null && view.id == R.id.next_use -> {
                                AliUtils.sendAliyunSlsClickLog(
                                    "",
                                    "点击继续提现",
                                    "红包",
                                    "已使用-继续提现",
                                    redPacket.redPackageRecordId,
                                    "",
                                    "",
                                    ""
                                )
                            }
                            view != null && view.id == R.id.tv_select_details -> {
                                AliUtils.sendAliyunSlsClickLog(
                                    "",
                                    "点击查看详情",
                                    "红包",
                                    "已使用-查看详情",
                                    redPacket.redPackageRecordId,
                                    "",
                                    "",
                                    ""
                                )
                            }
                        }
                        return@let

                    }
                    "expired" -> {
                    }
                }
            }

        }

    }

    /**
     * 使用中
     */
    private fun useIngState(view: View?, data: ChildRedPacketListEntity, position: Int) {
        // Pay asks the presenter for a Taobao password and the reply arrives in getTaoPwd. Cancel
        // reaches redPacketCancel, and any other view does nothing.
        if (view != null && view.id == R.id.tv_go_pay) {
            mPresenter?.getTaoNewPassword(data.useRelationId, data.promoteType, data.redPackageRecordId)
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击去支付",
                "红包",
                "使用中-去支付",
                data.redPackageRecordId,
                "",
                "",
                ""
            )
        } else {
            if (view != null && view.id == R.id.tv_cancel_use) {
                mPresenter?.redPacketCancel(data.redPackageRecordId, position)
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击取消使用",
                    "红包",
                    "使用中-取消使用",
                    data.redPackageRecordId,
                    "",
                    "",
                    ""
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
            mRefreshOrder.autoRefresh()
        }
    }

    // The presenter takes the page index before the page size.
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        mPresenter?.redPacketRequest(pageIndex, pageSize, mPosition)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        mPresenter?.redPacketRequest(pageIndex, pageSize, mPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(this)
    }

    // Only a non-null message is shown. When state is 5, the empty view is shown if the failed
    // request was a refresh and hidden if it was load-more.
    override fun showError(str: String?, code: Int, state: Int) {
        str?.let {
            ToastUtils.show(mContext, it)

            if (state == 5) {
                if (isRefresh) {
                    ll_empty.visibility = View.VISIBLE
                } else {
                    ll_empty.visibility = View.GONE
                }

            }
        }
    }

    override fun redPacketListEntity(data: RedPacketListEntity) {
        // Load-more is allowed only while the server reports another page.
        if (data.hasNextPage) {
            mRefreshOrder.setEnableLoadMore(true)
        } else {
            mRefreshOrder.setEnableLoadMore(false)
        }
        // On refresh, a null or empty list shows the empty view and clears the old rows from the
        // adapter. On load-more, a null list adds nothing.
        if (isRefresh) {
            data.list?.let {
                if (!it.isEmpty()) {
                    mAdapter.setNewData(data.list)
                    ll_empty.visibility = View.GONE
                    return
                }
            }
            mAdapter.setNewData(null)
            ll_empty.visibility = View.VISIBLE
        }
        else
            mAdapter.addData(data.list ?: return)
    }

    // On success, removes the row at the position captured at click time and shows the empty view
    // once no rows remain. A failed cancel changes nothing.
    override fun redPacketCancel(isSucceed: Boolean, position: Int) {
        if (isSucceed) {
            ToastUtils.show(mContext, "取消成功")
            mAdapter.data.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            if (mAdapter.data.isEmpty()) {
                ll_empty.visibility = View.VISIBLE
            }
        }
    }

    // Maps jumpType to a destination. "product" opens details for id s; "common" and "special"
    // open the commodity column with s as specialConfigId and s1 as title; "h5" opens jumpLink.
    // Any other type does nothing.
    private fun stateOfTheJump(state: String, s: String, s1: String?, jumpLink: String = "") {
        when (state) {
            "product" -> {
                getDetails(s)
            }
            "common", "special" -> {
                val bundle = Bundle()
                bundle.putString("specialConfigId", s)
                bundle.putString("title", s1)
                bundle.putString("prodClickPage", "红包")
                bundle.putString("prodClickPos", "未使用-立即使用")
                gotoActivity(mContext, CommodityColumnActivity().javaClass, false, bundle)
            }
            "h5" -> {
                toWeb(jumpLink)
            }
        }
    }

    override fun getTaoPwd(data: TaoNewPasswordEntity) {
        // Taobao is opened only when coupon_click_url is non-empty; otherwise the tap has no
        // visible result.
        if (!TextUtils.isEmpty(data.coupon_click_url)) {
            ToActivity.toTaoBaoUseBaiChuan(
                mContext,
                data.coupon_click_url
            )
        }
    }

}
