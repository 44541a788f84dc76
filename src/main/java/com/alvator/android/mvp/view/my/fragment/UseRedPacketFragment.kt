/*
 * Shows either double cards (position 0) or red packets (any other position) for the hosting
 * ViewRedPacketListActivity, whose product fields feed both the presenter requests and the click
 * logs. initData reads the position argument, picks the row layout and title, wires the tap
 * handler and then asks UseRedPacketPresenter for data. The presenter answers through
 * getRedFPacketListData or getDoubleCardListData, which mark the entry matching the activity's
 * stored selection and hand the list to the adapter. Tapping an unchecked row posts a
 * UseRedPacketEvent, sends a click log and calls gotoFinish, while tapping a checked row only
 * unchecks it. mContext is cast to that activity in several places, so the fragment needs that
 * host.
 */
package com.alvator.android.mvp.view.my.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.ChildRedPacketListEntity
import com.alvator.android.mvp.entity.RedPacketListEntity
import com.alvator.android.mvp.event.UseRedPacketEvent
import com.alvator.android.mvp.listener.IUseRedPacketClickView
import com.alvator.android.mvp.persenter.UseRedPacketPresenter
import com.alvator.android.mvp.view.adapter.ViewUseRedPacketAdapter
import com.alvator.android.mvp.view.my.red_packet.ViewRedPacketListActivity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_use_red_packet.*

import org.greenrobot.eventbus.EventBus

class UseRedPacketFragment : BaseFragment<IUseRedPacketClickView, UseRedPacketPresenter>(), IUseRedPacketClickView {
    /**
     * Mode index taken from the arguments: 0 selects double cards and any other value selects red
     * packets, and it decides the layout, title, request and log labels.
     */
    private var position = 0
    private lateinit var mAdapter: ViewUseRedPacketAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_use_red_packet
    }

    override fun getPresenter(): UseRedPacketPresenter? {
        return UseRedPacketPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Without arguments, position stays 0 and the fragment runs in double-card mode.
        if (arguments != null) {
            position = requireArguments().getInt("position", 0)
        }

        rv_red_packet.layoutManager = LinearLayoutManager(mContext)
        // The adapter is built only after position is known, since both its row layout and the
        // mode passed to it come from that value.
        mAdapter = if (position == 0) {
                ViewUseRedPacketAdapter(R.layout.item_layout_view_use_double_card, position)
            } else {
                ViewUseRedPacketAdapter(R.layout.item_layout_view_use_red_packet, position)
            }
        if (position == 0) {
            tv_title.text = "使用翻倍卡，订单返利金额翻倍，超划算！"
        } else {
            tv_title.text = "使用红包，订单返利金额更多，超划算！"
        }

        rv_red_packet.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            // The parameter position is the tapped row index and shadows the field, which is why
            // the mode check below is qualified with this@UseRedPacketFragment.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
                val mData: ChildRedPacketListEntity = mAdapter.data[position] as ChildRedPacketListEntity
                // A second tap on a checked row only clears its mark and redraws that row; no
                // event is posted and gotoFinish is not called.
                if (mData.isChecked) {
                    mData.isChecked = false;
                    mAdapter.notifyItemChanged(position)
                } else {
                    if (this@UseRedPacketFragment.position == 0) {
                        // A double-card choice carries the card record id and its timer, and the
                        // red-packet id and amount are sent as an empty string and 0.0.
                        EventBus.getDefault().post(UseRedPacketEvent("", 0.0, mData.doubleCardRecordId,mData.timer))
                        val proContext = mContext as ViewRedPacketListActivity
                        AliUtils.sendAliyunSlsClickLog(
                            "", "选中翻倍卡", "使用优惠下单更划算", "选中翻倍卡",
                            mData.timer, proContext?.productId, proContext?.prodAppShowTitle,
                            proContext?.numIid
                        )
                    } else {
                        // A red-packet choice carries the record id and amount, and the
                        // double-card id and timer are sent as empty strings.
                        EventBus.getDefault().post(
                            UseRedPacketEvent(
                                mData.redPackageRecordId,
                                mData.redPackageAmount,"",""
                            )
                        )

                        val proContext = mContext as ViewRedPacketListActivity
                        AliUtils.sendAliyunSlsClickLog(
                            "", "选中红包", "使用优惠下单更划算", "选中红包",
                            mData.redPackageRecordId, proContext?.productId, proContext?.prodAppShowTitle,
                            proContext?.numIid
                        )
                    }
                    // Reached for every new selection in either mode, after the event and the log
                    // have both been sent.
                    gotoFinish()
                }
            }
        })

        // The data request comes last, after the adapter and tap handler are attached, so the
        // callbacks below have an adapter to fill.
        if (position == 0) {
            val proContext = mContext as ViewRedPacketListActivity
            mPresenter?.getDoubleCard(proContext.numIid)
        } else {
            val proContext = mContext as ViewRedPacketListActivity
            mPresenter?.getUseRedPacketList(proContext.numIid,proContext.productType,
                proContext.afterCouponPrice, proContext.returnPrice)
        }


    }

    override fun showError(toastStr: String?, state: Int, type: Int) {
        toastStr?.let { ToastUtils.show(mContext, it) }
    }

    /**
     * Rows whose redPackageRecordId equals the activity's redPacketId are marked checked before
     * display; for example, a stored id A with rows A and B shows A checked.
     */
    override fun getRedFPacketListData(data: MutableList<ChildRedPacketListEntity>) {
        val proContext = mContext as ViewRedPacketListActivity
        // When a stored selection exists, the empty view is hidden without checking whether data
        // is empty.
        if (proContext.redPacketId!!.isNotEmpty()) {
            ll_empty.visibility = View.GONE
            for ( item in data){
                if (item.redPackageRecordId == proContext.redPacketId) {
                    item.isChecked = true
                }
            }
        } else if (data.isEmpty()) {
            ll_empty.visibility = View.VISIBLE
        } else {
            ll_empty.visibility = View.GONE
        }
        // setNewData replaces any earlier rows rather than appending to them.
        mAdapter.setNewData(data)
    }

    /**
     * Follows the red-packet flow but matches on doubleCardRecordId; a null list shows the empty
     * view and returns before the adapter is touched.
     */
    override fun getDoubleCardListData(data: RedPacketListEntity) {
        if (data.list == null) {
            ll_empty.visibility = View.VISIBLE
            return
        }
        val proContext = mContext as ViewRedPacketListActivity
        if (proContext.doubleCardRecordId!!.isNotEmpty()) {
            ll_empty.visibility = View.GONE
            for ( item in data.list!!){
                if (item.doubleCardRecordId == proContext.doubleCardRecordId) {
                    item.isChecked = true
                }
            }
        } else if (data.list!!.isEmpty()) {
            ll_empty.visibility = View.VISIBLE
        } else {
            ll_empty.visibility = View.GONE
        }
        mAdapter.setNewData(data.list!!)
    }


    /**
     * Stays false until the first onResume finishes, so the entry log is skipped on the initial
     * resume and sent on every later one.
     */
    private var isFirstResume = false

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            val proContext = mContext as ViewRedPacketListActivity
            if (position == 0) {
                AliUtils.sendAliyunSlsClickLog(
                    "", "点击翻倍卡", "使用优惠下单更划算", "翻倍卡","",
                    proContext?.productId, proContext?.prodAppShowTitle, proContext?.numIid
                )
            } else {

                AliUtils.sendAliyunSlsClickLog(
                    "", "点击红包", "使用优惠下单更划算", "红包","",
                    proContext?.productId, proContext?.prodAppShowTitle, proContext?.numIid
                )
            }
        }
        isFirstResume = true

    }
}
