package com.alvator.android.mvp.view.fragment.member

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.adapter.SecondKillCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberBottomCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberSecondKillTimeAdapter
import com.alvator.android.mvp.view.adapter.member.PageMemberCategoryAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.TimeUtils
import com.alvator.android.widget.rv.AutoPollRecyclerView

// Member page: second-kill sessions and their commodities, member categories and their commodity lists.
class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(), IMemberView, IRefreshLoadListener {

    private var timer: CountDownTimer? = null
    private var timeRemaining: Long = 0
    private lateinit var mPageMemberCategoryAdapter: PageMemberCategoryAdapter
    private lateinit var mColumnSecondKillAdapter: SecondKillCommodityAdapter
    private lateinit var mMemberBottomCommodityAdapter: MemberBottomCommodityAdapter
    private lateinit var mRvSecondKill: RecyclerView
    private var mMemberSecondKillTimeAdapter: MemberSecondKillTimeAdapter? = null
    internal lateinit var mRvcColumnSecondKill: RecyclerView
    private var refreshLayoutHorizontal: SmartRefreshHorizontal? = null
    internal lateinit var rvMonthFreeOfChargeCommodity: AutoPollRecyclerView
    internal var openState: Int = 0
    private var isSumRefresh = true
    private var mCategoryId = ""
    private var mCategoryName = ""
    internal var sellingPointsTitle = "我的会员-未开通"
    private var startTimeScondKill = ""
    private var mSecondsKillTimeId = ""
    private var mDesc = ""
    private var secondKillNumber = 1
    private var isSecondKillRefresh = true
    private var isResume = true
    private var isHaveMinTime = false
    private var minTime: Long = 0


    override fun setCurrentRunningForegroundRefresh() {
        super.setCurrentRunningForegroundRefresh()
        mPresenter?.secondKill()
        isResume = true
        // Auto-scrolling resumes only in state 0 and only after the list view has been assigned.
        if (openState == 0 && this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.start()
        }

        Log.i("Start", "kais")
    }

    private fun onButtonListener() {
        refreshLayoutHorizontal?.setEnableRefresh(false)
        refreshLayoutHorizontal?.setEnableLoadMore(true)
        refreshLayoutHorizontal?.setOnLoadMoreListener {
            // Closes the load-more indicator after 200 ms, whether or not the request has
            // returned.
            it.finishLoadMore(200)
            // Switches commodityList to append mode for the next page.
            isSecondKillRefresh = false
            secondKillNumber++
            mPresenter?.getSecondKillLoadCommodityList(mSecondsKillTimeId, mDesc, secondKillNumber)
        }
        mMemberSecondKillTimeAdapter?.setOnItemClickListener { _, _, position ->
            mMemberSecondKillTimeAdapter?.data?.let { list ->
                list.forEach {
                    it.checked = false
                }
                list[position].checked = true
                mMemberSecondKillTimeAdapter?.notifyDataSetChanged()
                isSecondKillRefresh = true
                // A new session restarts paging at page 1 in replace mode, which matches the
                // request below.
                secondKillNumber = 1
                mSecondsKillTimeId = list[position].secondsKillTimeId
                mDesc = list[position].desc
                mPresenter?.getSecondKillLoadCommodityList(mSecondsKillTimeId, mDesc, secondKillNumber)
                // startTimeScondKill is sent with later commodity click logs, so it must follow
                // the selected session.
                startTimeScondKill = list[position].startTime

                AliUtils.sendAliyunSlsClickLog("", "点击秒杀场次", sellingPointsTitle, "会员秒杀", list[position].startTime, "", "", "")
            }
        }
        mColumnSecondKillAdapter.setOnItemClickListener { _, _, position ->
            if (!DoubleClickPrevent.isFastClick()) {

                // -1 and 0 show different dialogs; every other state opens the detail.
                when (openState) {
                    -1 -> {
                        openStateDialog(2, null)
                    }
                    0 -> {
                        openStateDialog(3, null)
                    }
                    else -> {
                        val data = mColumnSecondKillAdapter.data[position] as OneYuanToBuyCommodityEntity
                        //详情
                        mPresenter?.querySecondsProductDetail(data.prodSecondsKillId)
                    }
                }
                val data = mColumnSecondKillAdapter.data[position] as OneYuanToBuyCommodityEntity

                // Any state other than 0 and -1 logs the detail-page label.
                var sensor = if (openState != 0 && openState != -1) {
                    "商品进入详情页"
                } else {
                    "点击秒杀商品"
                }

                AliUtils.sendAliyunSlsClickLog("", sensor, sellingPointsTitle, "会员秒杀", startTimeScondKill, data.productId, data.prodAppShowTitle, data.numIid)
            }
        }
        mPageMemberCategoryAdapter.setOnItemClickListener { _, _, position ->
            mPageMemberCategoryAdapter.data.let { list ->
                list.forEach {
                    it.checked = false
                }
                list[position].checked = true
                mPageMemberCategoryAdapter.notifyDataSetChanged()
                isSumRefresh = true
                mCategoryId = list[position].categoryId
                mCategoryName = list[position].categoryName
                // Each category request asks for page 1 with 20 items.
                mPresenter?.getCategoryBottomCommodity(mCategoryId, 20, 1)

                AliUtils.sendAliyunSlsClickLog("", "点击类目", sellingPointsTitle, "专享折扣", mCategoryName, "", "", "")
            }
        }
        mMemberBottomCommodityAdapter.setOnItemClickListener { _, _, position ->
            if (!DoubleClickPrevent.isFastClick()) {
                var data = mMemberBottomCommodityAdapter.data[position] as OneYuanToBuyCommodityEntity


                when (openState) {
                    -1 -> {
                        openStateDialog(2, null)
                    }
                    0 -> {
                        openStateDialog(3, null)
                    }
                    else -> {
                        getDetails(data.productId)
                    }
                }

                // Only openState 1 logs the detail-page label here.
                var sensor = if (openState == 1) {
                    "商品进入详情页"
                } else {
                    "点击专享折扣商品"
                }

                AliUtils.sendAliyunSlsClickLog("", sensor, sellingPointsTitle, "专享折扣", mCategoryName, data.productId, data.prodAppShowTitle, data.numIid)
            }
        }

    }

    private var defaultCheckedPosition:Int = 0

    // 秒杀时间
    override fun secondKillDetails(data: SeckillTimeEntity) {
        // Resets paging so the commodity request below replaces the list from page 1 instead of
        // appending.
        secondKillNumber = 1

        isHaveMinTime = false
        defaultCheckedPosition = 0
        isSecondKillRefresh = true
        data.activityList?.let { list ->
            if (list.isNotEmpty()) {
                var minTime: MutableList<Long> = mutableListOf()

                list.forEach {

                    // Only sessions whose start is still ahead give a positive value; sessions
                    // already started or ended are skipped.
                    val time = TimeUtils.getTimeRemaining(it.startStandardTime, data.localDate)
                    if (time > 0) {
                        minTime.add(time)
                    }

                }

                // isHaveMinTime stays false when every session has started, and the field minTime
                // then keeps its previous value.
                if (minTime.isNotEmpty()) {
                    isHaveMinTime = true
                    // The local list shadows the field, so the field must be reached through this.
                    this.minTime = minTime.minOrNull() ?: this.minTime
                }


                var isDefaultCheck = false
                var endTime = ""
                // If several sessions are "疯抢中", the last one wins: its index, end time, id and
                // desc overwrite the earlier ones.
                list.forEachIndexed { index, it ->
                    if (it.desc == "疯抢中") {
                        it.checked = true
                        defaultCheckedPosition = index
                        endTime = it.endStandardTime

                        mSecondsKillTimeId = it.secondsKillTimeId
                        mDesc = it.desc

                        isDefaultCheck = true
                    } else {
                        it.checked = false
                    }
                }

                // No running session: check the first one and count down to its start
                if (!isDefaultCheck) {
                    defaultCheckedPosition = 0
                    list.firstOrNull()?.let {
                        it.checked = true
                        endTime = it.startStandardTime

                        mSecondsKillTimeId = it.secondsKillTimeId
                        mDesc = it.desc

                        isDefaultCheck = true
                    }
                }

                if (!TextUtils.isEmpty(endTime) && isDefaultCheck) {
                    val time = TimeUtils.getTimeRemaining(endTime, data.localDate)
                    // The old timer is cancelled even when no new one starts, so a past or zero
                    // remaining time leaves no countdown running.
                    timer?.cancel()
                    if (time > 0) {
                        countDownTimer(time)
                    }
                }

                // Always a valid index, since it is 0 or an index from the non-empty list.
                startTimeScondKill = list[defaultCheckedPosition].startTime

                mMemberSecondKillTimeAdapter?.setNewData(list)



                // Positions 0 to 4 are left where they are; only a checked session past index 4 is
                // scrolled to.
                if (defaultCheckedPosition > 4) {
                    mRvSecondKill.smoothScrollToPosition(defaultCheckedPosition)
                }

                //获取秒杀商品
                mPresenter?.getSecondKillLoadCommodityList(mSecondsKillTimeId, mDesc, 1)
            }
        }
    }


    override fun commodityList(data: PageSeckillEntity) {
        // Without a next page, load-more is closed for good, but this page's items are still shown
        // below.
        if (!data.hasNextPage) {

            refreshLayoutHorizontal?.finishLoadMoreWithNoMoreData()

        }
        data.list?.let {
            if (isSecondKillRefresh) {
                mColumnSecondKillAdapter.setNewData(it)

                // The guard covers a response that arrives before this view is assigned.
                if (this::mRvcColumnSecondKill.isInitialized) {
                    mRvcColumnSecondKill.scrollToPosition(0)
                }
            } else {
                mColumnSecondKillAdapter.addData(it)
            }


        }
    }

    override fun commodityCategoryBottomList(data: ChoicenessEntity) {
        data.categoryList?.let {
            if (it.isNotEmpty()) {
                // The first category is checked and loaded by default.
                it[0].checked = true
                mCategoryId = it[0].categoryId
                mCategoryName = it[0].categoryName

                mPageMemberCategoryAdapter.setNewData(it)
                //获取商品
                mPresenter?.getCategoryBottomCommodity(it[0].categoryId, 20, 1)
            }
        }
    }

    override fun getCategoryBottomCommodity(data: PageSeckillEntity) {
        if (!data.hasNextPage) {
            // view!! throws if the response arrives after the fragment's view is gone.
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMoreWithNoMoreData()
        }
        data.list?.let {
            if (isSumRefresh) {
                mMemberBottomCommodityAdapter.setNewData(it)
            } else {
                mMemberBottomCommodityAdapter.addData(it)
            }


        }
    }
}
