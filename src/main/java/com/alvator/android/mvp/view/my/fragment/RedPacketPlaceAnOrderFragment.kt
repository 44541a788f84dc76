/*
 * Shows one page of assist entries for a red packet, taken by page index from the host
 * RedPacketDetailsActivity's map. The host must be RedPacketDetailsActivity, because both the data
 * and the share popup are reached by casting mContext to it. The first page relabels its first
 * entry as "我". The last page gets an extra "图片" placeholder when it has fewer than 10 entries,
 * and tapping that placeholder opens the share popup.
 */
package com.alvator.android.mvp.view.my.fragment

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.Assist
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.RedPackeInviteAdapter
import com.alvator.android.mvp.view.my.red_packet.RedPacketDetailsActivity
import kotlinx.android.synthetic.main.fragment_red_packet_place_an_order.*

class RedPacketPlaceAnOrderFragment : BaseFragment<IEmptyView, EmptyPresenter>() {
    private lateinit var mAdapter: RedPackeInviteAdapter
    private var position: Int = 0

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let {
            position = it.getInt("pos", 0)
        }
        // Five-column grid with scrolling turned off in both directions.
        val layoutManager = object : GridLayoutManager(mContext, 5) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }

        }
        val datas = (mContext as RedPacketDetailsActivity).map
        rv_invite.layoutManager = layoutManager
        mAdapter = RedPackeInviteAdapter(R.layout.item_layotu_invite)
        rv_invite.adapter = mAdapter
        if (!datas.isEmpty()) {
            // If the map has no entry for this index, the list stays empty.
            val data = datas[position]
            if (data != null) {
                if (position == 0) {
                    data[0].phone = "我"
                }
                // Example: with 3 pages, page 2 holding 7 entries gets an eighth placeholder
                // entry, while a page of 10 gets none. The entry is added to the list held by the
                // activity.
                if (position == datas.size - 1 && data.size < 10) {
                    data.add(Assist(0.0, "图片"))
                }
                mAdapter.setNewData(data)
            }
        }
        mAdapter.setOnItemClickListener{_, _, pos ->
            val data = mAdapter.data[pos]
            when {
                // Only the placeholder entry reacts to taps; all other entries ignore them.
                data.phone == "图片" -> {
                    (mContext as RedPacketDetailsActivity).sharedPopPic()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_red_packet_place_an_order
    }

    // This page makes no requests, so it has no presenter.
    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    companion object {
        fun getInstance(position: Int): RedPacketPlaceAnOrderFragment {
            val fragment = RedPacketPlaceAnOrderFragment()
            val bundle = Bundle()
            bundle.putInt("pos", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
