package com.alvator.android.mvp.view.fragment.member

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.adapter.SecondKillCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberBottomCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberSecondKillTimeAdapter
import com.alvator.android.mvp.view.adapter.member.RedPacketTimeAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.log.LogImpl
import kotlinx.android.synthetic.main.fragment_member.*
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(),IRefreshLoadListener,IMemberView {

    companion object {
        /**
         * 通知ui线程（主线程）
         */
        class MyHandler(context: Context) : Handler() {
            private var mContent: WeakReference<Context>

            init {
                // Held weakly so the handler does not keep the context alive.
                this.mContent = WeakReference(context);

            }
        }
    }
    lateinit var headViewMemberNotAvailable: View
    lateinit var headViewMemberOpenUp: View
    private var isMemberInitNoOpen = false
    private var isMemberInitOpen = false
    private lateinit var mColumnSecondKillAdapter: SecondKillCommodityAdapter
    private var mHandler: Companion.MyHandler? = null
    private lateinit var mMemberBottomCommodityAdapter: MemberBottomCommodityAdapter
    private lateinit var mMemberSecondKillTimeAdapter: MemberSecondKillTimeAdapter
    lateinit var mRedPacketTimeAdapter: RedPacketTimeAdapter
    private var recyclerViewScrollHeight : Int = 0
    private var isSumRefresh = true
    private var isFirst = true
    var sellingPointsTitle = "我的会员-未开通"
    private var isFirstSendAliClickLog = true

    var openState = 0 //是否开通会员 0,未开通  1,已开通  其他,已过期

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view can be created again for the same fragment, so the check stops a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        mMemberBottomCommodityAdapter = MemberBottomCommodityAdapter(R.layout.item_member_commodity)
        rv_member.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        rv_member.adapter = mMemberBottomCommodityAdapter
        mHandler = MyHandler(mContext)
        setRefresh(mSmartRefreshLayout, true, true)
        setIRefreshLoadListener(this)
        mRedPacketTimeAdapter = RedPacketTimeAdapter(R.layout.member_item_red_packet_time)
        mMemberSecondKillTimeAdapter = MemberSecondKillTimeAdapter(R.layout.item_member_second_kill_g)
        mColumnSecondKillAdapter = SecondKillCommodityAdapter(R.layout.item_column_seckill)
        mPresenter?.openMemberState(isFirst)

        //监听recycler滑动距离
        rv_member.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            val paddingBottom: Int = DensityUtils.dip2px(mContext, 50f)
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adds dy either way, so the value is the net vertical scroll since the listener
                // was attached, e.g. +900, +700, -300 gives 1300.
                if (dy < 0) {
                    recyclerViewScrollHeight -= Math.abs(dy)
                }else{
                    recyclerViewScrollHeight += dy
                }

                LogImpl.log_msg("TAG_高度",recyclerViewScrollHeight.toString())
                // Offset tracking runs in every state, but the bottom bar and padding are only
                // toggled while not opened; other states keep whatever was last set.
                if(openState != 0) return
                // At 1400 px or more the bottom bar appears, and the list gets 50dp of bottom
                // padding so its last items are not hidden behind the bar.
                if (recyclerViewScrollHeight >= 1400) {
                    ll_bottom_view.visibility = View.VISIBLE
                    rv_member.setPadding(0, 0, 0, paddingBottom)
                }else{
                    ll_bottom_view.visibility = View.GONE
                    rv_member.setPadding(0, 0, 0, 0)
                }
            }
        })

        // The close button is shown only when MemberActivity hosts this fragment.
        if (mContext is MemberActivity) {
            img_left_cancel.visibility = View.VISIBLE
            img_left_cancel.setOnClickListener {
                gotoFinish()
            }
        } else {
            img_left_cancel.visibility = View.GONE
        }

    }


    //会员开通状态
    override fun memberState(state: Int) {
        isSumRefresh = true
        openState = state

        sellingPointsTitle = when(openState){
            0 -> {
                "我的会员-未开通"
            }
            1 -> {
                "我的会员-已开通"
            }
            else -> {
                "我的会员-已过期"
            }
        }

        if (state == 0) {
            ll_no_open_bottom_info.visibility = View.VISIBLE
            // Each header is inflated only once per fragment; later calls reuse it and just rebind
            // it through the init method below.
            if (!isMemberInitNoOpen) {
                headViewMemberNotAvailable = layoutInflater.inflate(
                        R.layout.item_head_member_not_available, rv_member.parent as ViewGroup, false)
                fl_anim.visibility = View.VISIBLE
                img_delete.visibility = View.VISIBLE
                isMemberInitNoOpen = true
            }
            initHeadViewMemberNotAvailable(headViewMemberNotAvailable)
            mPresenter?.notOpenMember(isFirst)
        } else {
            ll_no_open_bottom_info.visibility = View.GONE

            if (!isMemberInitOpen) {
                headViewMemberOpenUp = layoutInflater.inflate(
                        R.layout.item_head_member_open_up,
                        rv_member.parent as ViewGroup, false
                )
                fl_anim.visibility = View.GONE
                img_delete.visibility = View.GONE
                isMemberInitOpen = true
                // Reset the padding when switching to an opened state, because the scroll listener
                // stops touching it once openState is not 0.
                rv_member.setPadding(0, 0, 0, 0)
            }
            initHeadViewHeadViewMemberOpenUp(headViewMemberOpenUp)
            mPresenter?.openMember(state, isFirst)
        }

        onButtonListener()
        //秒杀商品
        mPresenter?.secondKill()

        // Only the first memberState call passes true to the presenter; every later refresh passes
        // false.
        isFirst = false

        // The UV log goes out at most once per fragment, only when hosted by MemberActivity, and
        // uses the title set above, so it must follow that assignment.
        if((mContext is MemberActivity) && isFirstSendAliClickLog){
            isFirstSendAliClickLog = false
            AliUtils.sendAliyunSlsClickLog("","页面UV", sellingPointsTitle,"打开页面","","","","")
        }

    }




}
