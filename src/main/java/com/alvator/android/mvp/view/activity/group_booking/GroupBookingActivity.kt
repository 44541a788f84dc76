/*
 * Drives a group-buying page whose RecyclerView shows an inflated header above a two-column grid.
 * The grid holds session goods, one section title and paged category goods. Loading runs as a
 * chain of presenter requests and view callbacks: homeGroupBooking fills the header and requests
 * sessions, and secondKillDetails picks the default session, builds the tabs and requests that
 * session's goods. commodityList then rebuilds the middle section and, on a full load, requests
 * categories, whose first entry feeds the paged bottom list in getBottomCommodityLoadInfo. The
 * shared flags isRefresh, isSecondKillRefresh and isRefreshSecondRequest decide whether each step
 * rebuilds the list or patches it. Three CountDownTimers follow the float window, the header
 * product and the session schedule, and onDestroy cancels all of them.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.hjq.bar.TitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.GroupBookingEntity
import com.alvator.android.mvp.entity.GroupBookingTopInfoEntity
import com.alvator.android.mvp.entity.GroupBookingUserInfo
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.listener.IAGroupBookingView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.A_GroupBookingPresenter
import com.alvator.android.mvp.view.adapter.GroupBookingBulletinAdapter
import com.alvator.android.mvp.view.adapter.group_booking.DiffGroupBookingCallback
import com.alvator.android.mvp.view.adapter.group_booking.PageGroupBookingAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.alvator.android.utils.log.LogImpl
import com.alvator.android.widget.WrapContentGridLayoutManager
import com.alvator.android.widget.bulletin.BulletinView

import java.util.Collections

/**
 * Implements the page's view callbacks and the pull-refresh and load-more hooks that initData
 * registers.
 */
class GroupBookingActivity : BaseActivity<IAGroupBookingView, A_GroupBookingPresenter>(), IAGroupBookingView,
    IRefreshLoadListener {
    private lateinit var mAdapter: PageGroupBookingAdapter
    private lateinit var tlHomeGroupBooking: TabLayout
    private lateinit var imgBanner: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSmallTitle: TextView
    private lateinit var imgTopCommodityPic: ImageView
    private lateinit var tvTopCommodityTitle: TextView
    private lateinit var tvTopCommodityOriginalPrice: TextView
    private lateinit var tvTopCommodityDayCurrentPrice: TextView
    private lateinit var tvSumGroupBookingPrice: TextView
    private lateinit var tvSubmit: TextView
    private lateinit var tvTakePartInPeople: TextView
    lateinit var tvEndTime: TextView

    /**
     * Pixel width of one session tab, set so that about 5.5 tabs fill the screen minus 20dp. For
     * example, a 1080px screen at density 3 gives (1080 - 60) / 5.5 = 185.45, which truncates to
     * 185.
     */
    private var mSecondKillItemTabWidth = 0

    /**
     * The order matters: the header must be inflated and passed through addView before listener()
     * or any data callback touches the lateinit header fields, and the first request is sent last.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(titleBar, null)
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        setRefresh(refreshLayout, true, true)
        setIRefreshLoadListener(this)
        val width = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dip2px(
            mContext, 20f
        )
        mSecondKillItemTabWidth = (width / 5.5).toInt()
        mAdapter = PageGroupBookingAdapter(lists)
        val rcy = findViewById<RecyclerView>(R.id.rv_home_group_booking)
        // A two-column grid in which each row's width comes from the entity's spanSize, so span 2
        // fills a row and span 1 puts two items side by side.
        rcy.layoutManager = WrapContentGridLayoutManager(mContext, 2)
        val rcyNeed = findViewById<RecyclerView>(R.id.rv_home_group_booking)
        rcyNeed.adapter = mAdapter
        mAdapter.setSpanSizeLookup { _, position ->
            mAdapter.data[position].spanSize
        }
        // The header is inflated against the RecyclerView's parent only to get layout params.
        // attachToRoot is false because the adapter adds the header itself.
        val mInflater = layoutInflater
        val header = mInflater.inflate(
            R.layout.layout_group_booking_head, findViewById<RecyclerView>(R.id.rv_home_group_booking).parent as ViewGroup,
            false)
        // Binds every lateinit header view, so it must run before any callback writes to them.
        addView(header)
        mAdapter.addHeaderView(header)
        listener()
        mPresenter?.getHomePageGroupBooking()
        AliUtils.sendAliyunSlsClickLog(
            "",
            "页面UV",
            "拼团-活动页",
            "打开页面",
            "",
            "",
            "",
            ""
        )

    }

    /**
     * lists is the adapter's full list on a full load. The three lists below hold the section
     * title, the session goods and the latest page of category goods, so a tab switch can rebuild
     * the list without refetching the other sections.
     */
    private var lists = mutableListOf<GroupBookingEntity>()
    private var bottomTitleLists = mutableListOf<GroupBookingEntity>()
    private var centerLists = mutableListOf<GroupBookingEntity>()
    private var bottomLists = mutableListOf<GroupBookingEntity>()
    private lateinit var llEmptyData: RelativeLayout
    private lateinit var llParticipant: LinearLayout
    private lateinit var tvTitle2: TextView
    private lateinit var tvSmallTitle2: TextView

    private fun listener() {
        // Type 11 rows are session goods and open the session detail with type 1. Any other row
        // opens the category detail only when it carries a commodity, so the type 12 title, which
        // has none, does nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (DoubleClickPrevent.isFastClick()) {
                return@setOnItemClickListener
            }
            val entity = mAdapter.data[position]
            if (entity.type == 11) {
                var id = entity?.oneYuanToBuyCommodityEntity?.prodSecondsKillId
                // A null or empty id becomes "", so the id!! below cannot throw.
                if (TextUtils.isEmpty(id)) {
                    id = ""
                }
                var startTime = entity?.oneYuanToBuyCommodityEntity?.newStartTime
                // Falls back to the start time of the last chosen session, which is kept in the
                // newStartTime field.
                if (TextUtils.isEmpty(startTime)) {
                    startTime = newStartTime
                }
                mPresenter?.querySecondsProductDetail(id!!, 1, startTime!!)
            } else {
                if (entity?.oneYuanToBuyCommodityEntity != null) {
                    mPresenter?.getCategoryDetails(entity.oneYuanToBuyCommodityEntity!!.prodCategoryGoodsId)
                }
            }
        }
    }

    /**
     * Header state kept for later use: superValueContent and its title go into the section title
     * row, and groupBookingTopInfoEntity lets onResume decide whether to animate the bulletin.
     */
    private var groupBookingTopInfoEntity: GroupBookingTopInfoEntity? = null
    private var mDesc = ""
    private var superValueContent = ""
    private var superValueContentTitle = ""
    private var showGroupBooking = false
    /**
     * Entry point of the load chain. It stores the header data, builds the section title row,
     * fills the header and shows or hides the float window. Only after all of that does it request
     * the sessions through secondKill.
     */
    override fun homeGroupBooking(data: GroupBookingTopInfoEntity) {
        groupBookingTopInfoEntity = data
        showGroupBooking =data.showGroupBooking
        superValueContent = data.superValueContent
        superValueContentTitle = data.superValueContentTitle
        //背景色
        findViewById<RecyclerView>(R.id.rv_home_group_booking).setBackgroundColor(
            Color.parseColor(
                data.pageColor
            )
        )
        //播报内容
        if (data.groupBuyingList != null) {
            // The bulletin animates only when it has more than one item, which is the same rule
            // onResume uses when restarting it.
            val groupBookingAdapter = GroupBookingBulletinAdapter(mContext, data.groupBuyingList!!)
            findViewById<BulletinView>(R.id.bulletin_view)?.setAdapter(groupBookingAdapter)
            if (data.groupBuyingList!!.size > 1) {
                findViewById<BulletinView>(R.id.bulletin_view)?.startAnim()
            }
        }

        // bottomTitleLists always holds exactly one type 12 title spanning both columns. Its id
        // "100" keeps it apart from the bottom goods ids "1000", "1001" and so on, and
        // commodityList and getBottomCommodityLoadInfo splice it into the list later.
        bottomTitleLists.clear()
        val entity = GroupBookingEntity()
        entity.superValueContent = superValueContent
        entity.superValueContentTitle = superValueContentTitle
        entity.type = 12
        entity.spanSize = 2
        entity.groupBookingId = "100"
        bottomTitleLists.add(entity)
        setHeaderData(data)
        //浮窗
        if(data.floatWindowDTO == null){
            findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.GONE
        }
        // When a float window is present, the box shows only while endTime is positive. The click
        // listener is attached whether or not the box shows.
        data.floatWindowDTO?.apply {
            if (endTime > 0) {
                findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.VISIBLE
                Glide.with(mContext).load(backgroundImg).into(findViewById<ImageView>(R.id.img_extra))
                // endTime is an absolute time; countDownTimerActivity subtracts the server time
                // from it.
                countDownTimerActivity(endTime)
            }else{
                findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.GONE
            }
            findViewById<FrameLayout>(R.id.ll_down_box).setOnClickListener(HomeGroupBookingClickListener(this,this@GroupBookingActivity))
        }
        mPresenter?.secondKill()
    }

    /**
     * Fills the header: banners, participants, advertisement texts, and the featured product with
     * its action button.
     */
    private fun setHeaderData(data: GroupBookingTopInfoEntity) {
        data.bannerDTOList?.apply {
            // One banner fills imgPic1, two or more fill both, and any extra entries are ignored.
            if (size == 1) {
                Glide.with(mContext).load(this[0].picture).into(imgPic1)
                Glide.with(mContext).load("").into(imgPic2)
            } else if (size >=2) {
                Glide.with(mContext).load(this[0].picture).into(imgPic1)
                Glide.with(mContext).load(this[1].picture).into(imgPic2)
            } else {
                Glide.with(mContext).load("").into(imgPic1)
                Glide.with(mContext).load("").into(imgPic2)
            }
            imgPic1.setOnClickListener(SetHeaderDataClickListener1(this,this@GroupBookingActivity))
            imgPic2.setOnClickListener(SetHeaderDataClickListener2(this,this@GroupBookingActivity))
        }


        if (data.groupBuyingUser != null) {
            setPeople(data.groupBuyingUser!!)
        }
        Glide.with(mContext).load(data.bannerImgPathForAD).into(imgBanner)
        tvTitle.text = data.groupBuyingContentForADTitle
        tvSmallTitle.text = data.groupBuyingContentForAD
        tvTitle2.text = data.limitQuantityTitle
        tvSmallTitle2.text = data.limitQuantity
        // With no featured product, the empty placeholder shows and the participant row hides,
        // while the product text views keep whatever they held before.
        if (data.secondsKillProductDTO == null) {
            llEmptyData.visibility = View.VISIBLE
            llParticipant.visibility = View.GONE
        }
        // The daily price is written even when there is no featured product.
        tvTopCommodityDayCurrentPrice.text = "日常拼团价:￥" + data.dailyGroupPrice
        val product = data.secondsKillProductDTO
        if (product != null) {
            llEmptyData.visibility = View.GONE
            Glide.with(mContext).load(product.mainPicUrl).into(imgTopCommodityPic)
            tvTopCommodityTitle.text = product.prodAppShowTitle
            tvTopCommodityOriginalPrice.text = "淘宝价：￥" + StringUtils.convertNumFormat(product.wirelessSalePrice)
            tvSumGroupBookingPrice.text =
                StringUtils.convertNumFormat(product.afterCashGiftPrice)
            // The product countdown starts only for a positive groupEndTime; otherwise any earlier
            // product timer keeps running.
            if(product.groupEndTime>0)countCommodityDownTimerActivity(
                product.groupEndTime,
                product.prodSecondsKillId,
                product.robStatusValue
            )
            // Both the text button and the animated image button open the detail with type 2,
            // which querySecondsProductDetail logs under the headline group-buy label.
            tvSubmit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (DoubleClickPrevent.isFastClick()) {
                        return
                    }
                    mPresenter?.querySecondsProductDetail(product.prodSecondsKillId, 2)
                }
            })
            imgSubmit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (DoubleClickPrevent.isFastClick()) {
                        return
                    }
                    mPresenter?.querySecondsProductDetail(product.prodSecondsKillId, 2)
                }
            })
            // robStatusValue picks the button. "hasGone" and "hasRob" show an enabled static text
            // button, "beginRob" swaps in the animated image, and "notStartRob" shows a disabled
            // text button and hides participants. Any other value leaves visibility as it was.
            if ("hasGone" == product.robStatusValue) { //拼完
                tvSubmit.setBackgroundResource(R.drawable.icon_group_booking42)
                tvSubmit.text = "本场拼团已拼完~"
                tvSubmit.isEnabled = (true)
                tvSubmit.visibility = View.VISIBLE
                imgSubmit.visibility = View.GONE
                llParticipant.visibility = View.VISIBLE
            } else if ("hasRob" == product.robStatusValue) { //已经拼过了
                tvSubmit.setBackgroundResource(R.drawable.icon_group_booking42)
                tvSubmit.text = "已经拼过了~"
                tvSubmit.isEnabled = (true)
                tvSubmit.visibility = View.VISIBLE
                imgSubmit.visibility = View.GONE
                llParticipant.visibility = View.VISIBLE
            } else if ("beginRob" == product.robStatusValue) { //立即拼单
                Glide.with(mContext).asGif().load(R.drawable.icon_group_booking44).into(imgSubmit)
                tvSubmit.visibility = View.GONE
                imgSubmit.visibility = View.VISIBLE
                llParticipant.visibility = View.VISIBLE
            } else if ("notStartRob" == product.robStatusValue) { //拼团活动未开始
                tvSubmit.setBackgroundResource(R.drawable.icon_group_booking42)
                tvSubmit.text = "拼团活动未开始~"
                tvSubmit.isEnabled = (false)
                tvSubmit.visibility = View.VISIBLE
                imgSubmit.visibility = View.GONE
                llParticipant.visibility = View.GONE
            }

        }
    }

    /**
     * Session state: secondKillTimeEntity backs tab clicks, and mSecondsKillTimeId and mDesc
     * identify the default session. newStartTime holds the chosen session's display start time,
     * which is copied onto each session good.
     */
    private var secondKillTimeEntity: SeckillTimeEntity? = null
    private var mSecondsKillTimeId: String = ""
    /**
     * Stays false until the delayed default tab selection has run, so that selection only restyles
     * the tab and does not request goods a second time. A pull refresh resets it.
     */
    private var isRefreshSecondRequest = false
    /**
     * True until the first onResume, and again after each onPause.
     */
    var isPause = true
    private var categoryName: String = ""
    private var categoryId: String = ""
    private var newStartTime = ""
    private var defaultCheckedPosition = 0
    /**
     * Picks the default session, sets the schedule timer, rebuilds the tabs and requests that
     * session's goods. An empty or null session list goes straight to commodityList with no goods.
     */
    override fun secondKillDetails(data: SeckillTimeEntity) {
        secondKillTimeEntity = data
        isHaveMinTime = false

        if (data.activityList != null && !data.activityList!!.isEmpty()) {
            var isOperationOn = false
            val times: MutableList<Long> = ArrayList()
            // For example, sessions giving remaining values of 600000 and 4200000 make minTime
            // 600000. Sessions already started give no positive value and are skipped, and if none
            // remain isHaveMinTime stays false.
            for (activity in data.activityList!!) {
                //计算 活动场次卡牌的最小的 开始时间 差值
                val time = TimeUtils.getTimeRemaining(activity.startStandardTime, data.localDate)
                if (time > 0) {
                    times.add(time)
                }
            }
            val min: Long
            if (!times.isEmpty()) {
                isHaveMinTime = true
                min = Collections.min(times)
                minTime = min
            }

            // This local shadows the field and holds the timestamp the schedule timer counts
            // toward: the end of a running session, or the start of the first session.
            var newStartTime = ""
            for (i in data.activityList!!.indices) {
                val activity = data.activityList!![i]
                // A session whose desc is "疯抢中" counts as running. If several match, the last one
                // sets the default position, id and desc.
                if ("疯抢中" == activity.desc) { //疯抢中
                    activity.isChecked = (true)
                    newStartTime = activity.endStandardTime
                    defaultCheckedPosition = i
                    mSecondsKillTimeId = activity.secondsKillTimeId
                    mDesc = activity.desc
                    isOperationOn = true
                } else {
                    activity.isChecked = (false)
                }
            }
            // With no running session, the loop checks the first session and breaks, making it the
            // default.
            if (!isOperationOn) {
                defaultCheckedPosition = 0
                for (activity in data.activityList!!) {
                    activity.isChecked = (true)
                    newStartTime = activity.startStandardTime
                    mSecondsKillTimeId = activity.secondsKillTimeId
                    mDesc = activity.desc
                    isOperationOn = true
                    break
                }
            }

            // The field gets the default session's display startTime, which commodityList and the
            // click fallback both use.
            this.newStartTime = data.activityList!![defaultCheckedPosition].startTime


            // The previous schedule timer is cancelled even when the new remaining time is not
            // positive, which leaves no timer running.
            if (!TextUtils.isEmpty(newStartTime) && isOperationOn) {
                val time = TimeUtils.getTimeRemaining(newStartTime, data.localDate)
                timer?.cancel()
                if (time > 0) {
                    countDownTimer(time)
                }
            }

            // The listener is attached before setSecondTime, so the delayed default selection
            // restyles its tab.
            listenerTab()
            setSecondTime(data)
            // isClickGetData is false here, while the tab listener passes true.
            mPresenter?.getCommodityList(mSecondsKillTimeId, mDesc,false)
        } else {
            // No session: no session goods, and the chain goes on to the bottom section.
            commodityList(PageSeckillEntity(), false)
        }

    }

    private var isSecondKillRefresh = false
    /**
     * On a full load (isSecondKillRefresh false), lists is cleared and rebuilt and the chain
     * continues to the categories. After a tab click, the new session goods replace the middle
     * section through a diff against the title and bottom goods already held.
     */
    override fun commodityList(data: PageSeckillEntity,isClickGetData: Boolean) {
        if (!isSecondKillRefresh) {
            lists.clear()
            mAdapter.notifyDataSetChanged()
        }

        centerLists.clear()
        if (data.list != null) {
            // Session goods span both columns and get ids "2000", "2001", …, "20010". Each one
            // carries the current newStartTime for the click handler.
            for ((i, oneYuanToBuy) in data.list!!.withIndex()) {
                val entity = GroupBookingEntity()
                entity.type = 11
                entity.spanSize = 2
                entity.groupBookingId = "200$i"
                oneYuanToBuy.newStartTime = newStartTime
                entity.oneYuanToBuyCommodityEntity = oneYuanToBuy
                centerLists.add(entity)
            }
        }
        lists.addAll(centerLists)
        if (isSecondKillRefresh) {//点击Tab刷新，走这个请求
            // The diff list keeps the same order as the full build: session goods, then the title,
            // then the bottom goods.
            var list = mutableListOf<GroupBookingEntity>()
            list.addAll(centerLists)
            list.addAll(bottomTitleLists)
            list.addAll(bottomLists)
            val diffCallback=DiffGroupBookingCallback(list)
            mAdapter.setNewDiffData(diffCallback)
        } else {
            mPresenter?.getChoicenessListInfo()
        }
    }

    /**
     * Only the first category is used: its name labels later analytics and its id drives paging in
     * onMyLoad. A null or empty category list stops the chain here.
     */
    override fun commodityChoicenessBottomList(data: ChoicenessEntity) {
        val categoryList = data.categoryList
        if (!categoryList.isNullOrEmpty()) {
            categoryName = categoryList[0].categoryName
            categoryId = categoryList[0].categoryId
            mPresenter?.getListInfo(
                categoryList[0].categoryId,
                20,
                pageIndex
            )
        }
    }


    /**
     * Fills the bottom section with one page of category goods, two per row, replacing the adapter
     * contents on a refresh and appending otherwise.
     */
    override fun getBottomCommodityLoadInfo(data: PageSeckillEntity) {
        if (!data.hasNextPage) {
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMoreWithNoMoreData()
        }
        // A null page still hands lists to the adapter on a refresh, so the session goods show
        // even without category goods.
        if (data.list == null) {
            if (isRefresh) {
                mAdapter.setNewData(lists)
            }
            return
        }
        // bottomLists holds only the latest page, and its ids restart at "1000" on each page.
        bottomLists.clear()
        data.list!!.forEachIndexed { index, value ->
            val entity = GroupBookingEntity()
            entity.type = 13
            entity.spanSize = 1
            entity.groupBookingId = "100$index"
            entity.oneYuanToBuyCommodityEntity = value
            bottomLists.add(entity)
        }


        //标题项只添加一次
        var isHave = false
        // The title row is added once, before the first page, and later pages go beneath it.
        loop@ for (i in lists) {
            if (i.type == 12) {
                isHave = true
                break@loop
            }
        }
        if (!isHave) {
            lists.addAll(bottomTitleLists)
        }
        lists.addAll(bottomLists)

        // A refresh hands lists to the adapter. On load more, if the adapter already shares the
        // lists instance, the appended items only need a notify. Otherwise, as after a diff update
        // replaced the adapter data, the new page is added to the adapter directly.
        if (isRefresh) {
            mAdapter.setNewData(lists)
        } else if (mAdapter.data === lists) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(bottomLists)
        }
    }

    private var isRefresh = true
    /**
     * Resets all three flags so the next chain does a full rebuild, then restarts from the header
     * request. The loading indicator hides after a fixed 1.5 s, whatever the response.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        isSecondKillRefresh = false
        isRefreshSecondRequest = false
        mPresenter?.getHomePageGroupBooking()
        showLoading()
        Handler().postDelayed({ hideLoading()}, 1500)
    }

    /**
     * An empty categoryId means no category has loaded, so paging ends at once; otherwise the next
     * page of 20 is requested.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        if (TextUtils.isEmpty(categoryId)) {
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            mPresenter?.getListInfo(categoryId, 20, pageIndex)
        }
    }

    private var timerActivity: CountDownTimer? = null

    /**
     * 活动是否结束倒计时
     */
    private fun countDownTimerActivity(time: Long) {
        // Cancels any previous float-window timer first, and an end time at or before the server
        // time starts nothing. For example, an end time 90000 past serviceTime gives diff 90000,
        // which is passed as both of the first two time arguments.
        timerActivity?.cancel()
        var time = time
        val diff: Long =
            time - TimeManager.getInstance().serviceTime
        if (diff <= 0) {
            return
        }
        time = diff
        timerActivity = ActivityCountDownTimer(this, time, time, 1000L).start()
    }
    private var timerCommodityActivity: CountDownTimer? = null

    /**
     * 商品倒计是否结束
     */
    private fun countCommodityDownTimerActivity(time: Long, prodSecondsKillId: String?, state: String?) {
        // Follows the same rule as the float-window timer, passing the product id and rob state
        // along, with null values replaced by "".
        timerCommodityActivity?.cancel()
        var time = time
        val diff: Long =
            time - TimeManager.getInstance().serviceTime
        if (diff <= 0) {
            return
        }
        time = diff
        timerCommodityActivity = CommodityCountDownTimer(
            this,
            state ?: "",
            prodSecondsKillId ?: "",
            time,
            time,
            1000L
        ).start()
    }


    private var timer: CountDownTimer? = null
    private var timeRemaining: Long = 0
    /**
     * Does not cancel an earlier timer itself; secondKillDetails does that before calling. Each
     * tick also counts minTime down toward the next session start and requests the sessions when
     * it reaches zero, so a session opening mid-countdown is picked up without a refresh.
     */
    private fun countDownTimer(time: Long) {
        timer = object : CountDownTimer(time, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                timeRemaining = millisUntilFinished
                minTime -= 1000
                // Fires on ticks that land in (-2000, 0]. For example, a minTime of 1500 goes to
                // 500, -500 and -1500, so the last two ticks both request the sessions.
                if (minTime <= 0 && minTime > -2000 && isHaveMinTime) {
                    mPresenter?.secondKill()
                }
            }

            // Reaching the end of the countdown, whether a running session's end or the first
            // session's start, reloads the sessions.
            override fun onFinish() {
                mPresenter?.secondKill()
            }
        }.start()
    }
    var timePos = 0
    private var minTime: Long = 0
    private var isHaveMinTime = false

    /**
     * Cancels all three timers so none keeps firing after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerCommodityActivity?.cancel()
        timer?.cancel()
        timerActivity?.cancel()
    }

    private lateinit var imgPic1: ImageView
    private lateinit var imgPic2: ImageView
    private lateinit var imgSubmit: ImageView
    override fun getGroupBookingUserInfo(data: GroupBookingUserInfo) {
        setPeople(data)
    }

    private lateinit var llPeopleList: LinearLayout
    /**
     * For example, groupPeopleNum 128 gives "已有128人参与拼团，" of length 11. The prefix has 2
     * characters and the suffix 6, so indices 2 and 5 bracket "128" for the colour.
     */
    private fun setPeople(data: GroupBookingUserInfo) {
        val mTakePartInPeople = "已有" + data.groupPeopleNum + "人参与拼团，"
        val spannableString: SpannableString = ViewUtils.setTextViewColor(
            mTakePartInPeople,
            "#EA0A05",
            2,
            mTakePartInPeople.length - 6
        )
        tvTakePartInPeople.text = (spannableString)


        llPeopleList.removeAllViews()
        val mDip2px = DensityUtils.dip2px(mContext, 42f)
        val mScreenWidth = ScreenUtils.getScreenWidth(mContext) -
                DensityUtils.dip2px(mContext, 25f)
        // Each avatar takes 42dp: 35dp wide plus a 7dp margin. For example, 1080px at density 3
        // gives (1080 - 75) / 126 = 7 by integer division, so at most 6 avatars are added and the
        // trailing icon makes 7.
        val maxNumber = mScreenWidth / mDip2px
        val imgList = data.imgList
        if (imgList != null) {
            for (img in imgList) {
                val imageView = ImageView(mContext)
                Glide.with(mContext).load(img).into(imageView)
                val linearLayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                linearLayoutParams.leftMargin = DensityUtils.dip2px(mContext, 7f)
                linearLayoutParams.width = DensityUtils.dip2px(mContext, 35f)
                linearLayoutParams.height = DensityUtils.dip2px(mContext, 35f)
                imageView.layoutParams = linearLayoutParams
                llPeopleList.addView(imageView)
                if (maxNumber - 1 == llPeopleList.childCount) break
            }
            // The trailing icon is added even when imgList is empty, while a null imgList adds
            // nothing at all.
            val imageView = ImageView(mContext)
            imageView.setImageResource(R.drawable.icon_group_booking41)
            val linearLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            linearLayoutParams.leftMargin = DensityUtils.dip2px(mContext, 7f)
            linearLayoutParams.width = DensityUtils.dip2px(mContext, 35f)
            linearLayoutParams.height = DensityUtils.dip2px(mContext, 35f)
            imageView.layoutParams = linearLayoutParams
            llPeopleList.addView(imageView)
        }

    }

    /**
     * 初始化场次
     */
    private fun setSecondTime(entity: SeckillTimeEntity) {
        // Rebuilds every tab from scratch. addTab with false keeps each addition from selecting a
        // tab, so the selection comes from the delayed step below.
        if (entity.activityList != null && !entity.activityList!!.isEmpty()) {
            tlHomeGroupBooking.removeAllTabs()
            for (activity in entity.activityList!!) {
                val tabItemView: View = View.inflate(mContext, R.layout.layout_tab_group_booking, null)
                val tv = tabItemView.findViewById<TextView>(R.id.tv_pitch_on_time)
                val fl_main = tabItemView.findViewById<FrameLayout>(R.id.fl_main)
                val linearParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                linearParams.width = mSecondKillItemTabWidth
                fl_main.layoutParams = linearParams
                // The selected and unselected layouts both get the same time and desc, and
                // setTabLayoutViewState switches between them.
                tv.text = activity.startTime
                val desc = tabItemView.findViewById<TextView>(R.id.tv_pitch_on_state)
                desc.text = activity.desc
                val tvTime = tabItemView.findViewById<TextView>(R.id.tv_time)
                tvTime.text = activity.startTime
                val tvState = tabItemView.findViewById<TextView>(R.id.tv_state)
                tvState.text = activity.desc
                val tab = tlHomeGroupBooking.newTab()
                tab.customView = tabItemView
                tlHomeGroupBooking.addTab(tab, false)
            }

            // Recomputes the default position by the same rule as secondKillDetails: the last
            // "疯抢中" session, or else the first.
            var isRush = false
            var i = 0
            for (activity in entity.activityList!!) {
                if ("疯抢中" == activity.desc) { //疯抢中
                    defaultCheckedPosition = i
                    isRush = true
                } else {
                    activity.isChecked = (false)
                }
                i++
            }
            if (!isRush) {
                defaultCheckedPosition = 0
            }
            // Selection is posted 300 ms later, and the flag is set only after select() returns.
            // On a first load or after a pull refresh, this selection therefore restyles the tab
            // without requesting goods that secondKillDetails has already asked for.
            tlHomeGroupBooking.postDelayed({
                try {
                    val tab = tlHomeGroupBooking.getTabAt(defaultCheckedPosition)
                    tab?.select()
                    isRefreshSecondRequest = true
                } catch (e: java.lang.Exception) {
                    e.stackTrace
                }
            }, 300)


        }
    }

    private fun listenerTab() {
        // Clearing first keeps repeated session loads from stacking listeners.
        tlHomeGroupBooking.clearOnTabSelectedListeners()
        tlHomeGroupBooking.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                setTabLayoutViewState(tab, false)
                LogImpl.log_msg("TDT", "执行Un", 2)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogImpl.log_msg("TDT", "执行n", 2)
                setTabLayoutViewState(tab, true)
                // Taps are handled only once the default selection has run.
                if (!isRefreshSecondRequest) return
                if (tab != null) {
                    isSecondKillTimePosition = tab.position
                    val activityList = secondKillTimeEntity?.activityList
                    if (activityList != null) {
                        val activity = activityList[tab.position]
                        // Stays true until the next pull refresh, so later commodityList results
                        // take the diff path instead of a full rebuild.
                        isSecondKillRefresh = true
                        newStartTime = activity.startTime
                        mPresenter?.getCommodityList(
                            activity.secondsKillTimeId,
                            activity.desc,true
                        )
                        AliUtils.sendAliyunSlsClickLog(
                            "",
                            "点击限时秒拼场次",
                            "拼团-活动页",
                            "限时秒拼",
                            activity.startTime,
                            "",
                            "",
                            ""
                        )
                    }
                }
            }

        })
    }

    /**
     * Each custom tab holds two layouts and shows exactly one: the pitch-on layout when selected,
     * the other when not.
     */
    private fun setTabLayoutViewState(tab: TabLayout.Tab?, isSelecton: Boolean) {
        val tabItemView = tab?.customView
        tabItemView?.apply {

            val ll_no_select = findViewById<LinearLayout>(R.id.ll_no_select)
            val ll_pitch_on = findViewById<LinearLayout>(R.id.ll_pitch_on)
            if (isSelecton) {
                ll_no_select.visibility = View.GONE
                ll_pitch_on.visibility = View.VISIBLE
            } else {
                ll_no_select.visibility = View.VISIBLE
                ll_pitch_on.visibility = View.GONE
            }
        }
    }

    private var isSecondKillTimePosition = 0
    /**
     * type is 1 for a session good and 2 for the header buttons; it is passed on as
     * groupBookingState and picks the analytics label. The session id is copied into
     * prodCategoryGoodsId before serialising, so the data carries it in the field the category
     * path also sets.
     */
    override fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity, type: Int, startTime: String?) {
        val bundle = Bundle()
        data.prodCategoryGoodsId = data.prodSecondsKillId
        bundle.putString("details_data", data.toJson())
        bundle.putInt("groupBookingState", type)
        gotoActivity(mContext, GroupBookingDetailsActivity::class.java, false, bundle)

        if (type == 2) {
            AliUtils.sendAliyunSlsClickLog(
                "",
                "商品进入详情页",
                "拼团-活动页",
                "万人拼团",
                "",
                data.prodSecondsKillId,
                data.prodAppShowTitle,
                data.numIid
            )
        } else {
            AliUtils.sendAliyunSlsClickLog(
                "",
                "商品进入详情页",
                "拼团-活动页",
                "限时秒拼",
                startTime,
                data.prodSecondsKillId,
                data.prodAppShowTitle,
                data.numIid
            )
        }

    }

    /**
     * Category goods open the same detail screen with state 0 and log the first category's name.
     */
    override fun getCategoryDetailsData(data: OneYuanToBuyCommodityEntity) {
        val bundle = Bundle()
        bundle.putString("details_data", data.toJson())
        bundle.putInt("groupBookingState", 0)
        gotoActivity(mContext, GroupBookingDetailsActivity::class.java, false, bundle)
        AliUtils.sendAliyunSlsClickLog(
            "",
            "商品进入详情页",
            "拼团-活动页",
            "超值拼团",
            categoryName,
            data.prodCategoryGoodsId,
            data.prodAppShowTitle,
            data.numIid
        )
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        hideLoading()
        findViewById<BulletinView>(R.id.bulletin_view)?.finishAnim()
    }

    /**
     * Restarts the bulletin only when it has more than one item, matching homeGroupBooking;
     * onPause stops it and hides the loading indicator.
     */
    override fun onResume() {
        super.onResume()
        isPause = false
        if ((groupBookingTopInfoEntity?.groupBuyingList?.size ?: 0) > 1) {
            findViewById<BulletinView>(R.id.bulletin_view)?.startAnim()
        }
    }

    /**
     * A null message shows nothing.
     */
    override fun showError(str: String?, code: Int, state: Int) {
        str?.apply {
            ToastUtils.show(mContext, str)
        }
    }

    private fun addView(view: View) {
        imgBanner = view.findViewById(R.id.img_Banner)
        tvTitle = view.findViewById(R.id.tv_title)
        tvSmallTitle = view.findViewById(R.id.tv_small_title)
        imgTopCommodityPic = view.findViewById(R.id.img_top_commodity_pic)
        tvTopCommodityTitle = view.findViewById(R.id.tv_top_commodity_title)
        tvTopCommodityOriginalPrice = view.findViewById(R.id.tv_top_commodity_original_price)
        tvTopCommodityDayCurrentPrice = view.findViewById(R.id.tv_top_commodity_day_current_price)
        tvSumGroupBookingPrice = view.findViewById(R.id.tv_sum_group_booking_price)
        tvSubmit = view.findViewById(R.id.tv_submit)
        tvTakePartInPeople = view.findViewById(R.id.tv_take_part_in_people)
        tvEndTime = view.findViewById(R.id.tv_end_time)
        llPeopleList = view.findViewById(R.id.ll_people_list)
        tvTitle2 = view.findViewById(R.id.tv_title_2)
        tvSmallTitle2 = view.findViewById(R.id.tv_small_title_2)
        tlHomeGroupBooking = view.findViewById(R.id.tl_home_group_booking)
        llEmptyData = view.findViewById(R.id.ll_empty_data)
        imgSubmit = view.findViewById(R.id.img_submit)
        llParticipant = view.findViewById(R.id.ll_participant)
        imgPic1 = view.findViewById(R.id.img_pic1)
        imgPic2 = view.findViewById(R.id.img_pic2)
    }

    /**
     * Shows the share sheet at the bottom, full screen width with wrap-content height; the button
     * listener receives the product details and the share data.
     */
    private fun sharedPic(data: SharedDataEntity, productId: String?, productName: String?, numIid: String?) {
        val dialog = SharedDialog.newBuilder()
            .setShareHide(4)
            .setBitmapPic(null)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(ScreenUtils.getScreenWidth(mContext) * 1, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(SharedPicButtonListener(productId, productName, numIid, data))
            .build()
        dialog.show(supportFragmentManager, "sharedDialog")

    }

    /**
     * Passes straight through to sharedPic.
     */
    override fun sharedData(data: SharedDataEntity, productId: String?, productName: String?, numIid: String?) {
        sharedPic(data, productId, productName, numIid)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_crowdordering
    }

    /**
     * Creates a new presenter on each call.
     */
    override fun getPresenter(): A_GroupBookingPresenter? {
        return A_GroupBookingPresenter()
    }

}
