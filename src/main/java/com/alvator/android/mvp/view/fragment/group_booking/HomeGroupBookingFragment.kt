/*
 * Shows the group-booking home page: a header with a banner, a featured group-buy product and
 * participant avatars, a row of session tabs, and a two-column grid of session goods and category
 * goods backed by one list. Loading runs as a chain in which each view callback issues the next
 * presenter request: home data in homeGroupBooking, then sessions via secondKill into
 * secondKillDetails, then session goods into commodityList, then categories into
 * commodityChoicenessBottomList, then a page of the first category into
 * getBottomCommodityLoadInfo. The shared flags isRefresh, isSecondKillRefresh and
 * isRefreshSecondRequest decide whether a step clears the grid, diffs new rows into it or appends
 * to it. Several CountDownTimers drive the session, float-window and featured-product countdowns,
 * and the session timer requests the sessions again when the earliest one begins; onDestroy
 * cancels them all.
 */
package com.alvator.android.mvp.view.fragment.group_booking

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.GroupBookingEntity
import com.alvator.android.mvp.entity.GroupBookingTopInfoEntity
import com.alvator.android.mvp.entity.GroupBookingUserInfo
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.listener.IGroupBookingView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.GroupBookingPresenter
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingDetailsActivity
import com.alvator.android.mvp.view.adapter.GroupBookingBulletinAdapter
import com.alvator.android.mvp.view.adapter.group_booking.DiffGroupBookingCallback
import com.alvator.android.mvp.view.adapter.group_booking.HomeGroupBookingAdapter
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

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts both as the presenter's view, receiving each loaded section through the IGroupBookingView
 * callbacks, and as the refresh and load-more listener registered on the SmartRefreshLayout in
 * initData.
 */
class HomeGroupBookingFragment : BaseFragment<IGroupBookingView, GroupBookingPresenter>(),
    IGroupBookingView, IRefreshLoadListener {

    /**
     * Backing list of the grid, in this order: session goods (type 11, full width), one title row
     * (type 12, full width), then category goods (type 13, half width, so two per row).
     * commodityList clears it on a full reload and getBottomCommodityLoadInfo appends to it page
     * by page.
     */
    private var lists = mutableListOf<GroupBookingEntity>()
    /**
     * Id and desc of the session whose goods secondKillDetails requests: the running session or,
     * if none runs, the first one.
     */
    private var mSecondsKillTimeId: String = ""
    private var mDesc: String = ""
    /**
     * Inverted flag: onLoginEvent sets it false on logout, and onResume then reloads the page once
     * and sets it back to true.
     */
    private var isFirst = true
    private lateinit var mAdapter: HomeGroupBookingAdapter
    /**
     * Width of one session tab in px: screen width less 20dp, divided by 5.5, so five and a half
     * tabs span the screen; for example 1080 px with 20dp = 60 px gives 1020 / 5.5 = 185.
     */
    private var mSecondKillItemTabWidth: Int = 0
    lateinit var tlHomeGroupBooking: TabLayout
    /**
     * Milliseconds until the earliest upcoming session start, lowered by 1000 on each tick of
     * timer; it only triggers a reload while isHaveMinTime is true.
     */
    private var minTime = 0L
    private val requestOptions: RequestOptions = RequestOptions.circleCropTransform()
    var timePos: Int = 0;
    /**
     * Latest session list; onTabSelected reads the clicked session from it by tab position.
     */
    private var secondKillTimeEntity: SeckillTimeEntity? = null;
    /**
     * startTime of the selected session; stamped onto every session item in commodityList and used
     * as the fallback start time when a session item is clicked.
     */
    private var newStartTime: String = ""
    private var isHaveMinTime = false;
    /**
     * Holds the single type-12 title row built in homeGroupBooking, inserted ahead of the category
     * goods.
     */
    private var bottomTitleLists = mutableListOf<GroupBookingEntity>()
    private var showGroupBooking = false
    private var superValueContent = ""
    private var superValueContentTitle = ""
    /**
     * Session-goods rows from the latest commodityList call.
     */
    private var centerLists = mutableListOf<GroupBookingEntity>()
    /**
     * True for a full reload (first load, pull-to-refresh, resume after logout), false for
     * load-more; getBottomCommodityLoadInfo hands lists to the adapter only when it is true.
     */
    private var isRefresh = true
    /**
     * Category-goods rows of the most recently loaded page only; cleared before each page is
     * built.
     */
    private var bottomLists = mutableListOf<GroupBookingEntity>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_group_booking
    }

    override fun getPresenter(): GroupBookingPresenter {
        return GroupBookingPresenter()
    }

    /**
     * Gate for onTabSelected: false while setSecondTime rebuilds the tabs, so the programmatic
     * selection requests no goods; true once the delayed selection has run.
     */
    private var isRefreshSecondRequest: Boolean = false
    var isPause: Boolean = true;
    /**
     * Counts down to the selected session's end, or the first session's start when none runs, and
     * requests the sessions again; restarted by secondKillDetails.
     */
    private var timer: CountDownTimer? = null;
    /**
     * Counts down to the float window's end time.
     */
    private var timerActivity: CountDownTimer? = null;
    /**
     * Counts down to the featured product's groupEndTime.
     */
    private var timerCommodityActivity: CountDownTimer? = null
    private var timeRemaining: Long = 0L
    /**
     * Hides the loading indicator after a pull-to-refresh; replaced on each refresh.
     */
    private var timerRefresh: Timer? = null
    /**
     * requireView() throws unless the view exists, so this must run after the layout is inflated.
     * Registration is guarded because EventBus throws when the same subscriber registers twice.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val mSmartRefreshLayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        setRefresh(mSmartRefreshLayout, true, true)
        setIRefreshLoadListener(this)
        mSecondKillItemTabWidth =
            ((ScreenUtils.getScreenWidth(mContext)
                .toDouble() - DensityUtils.dip2px(mContext, 20f)
                .toDouble())
                    / 5.5).toInt()
        mAdapter = HomeGroupBookingAdapter(lists)
        val rvHomeGroupBooking =
            requireView().findViewById<RecyclerView>(R.id.rv_home_group_booking)
        // Two spans per row; the span size lookups below return 2 for full-width rows and 1 for
        // half-width ones.
        rvHomeGroupBooking.layoutManager = WrapContentGridLayoutManager(mContext, 2)

        requireView().findViewById<RecyclerView>(R.id.rv_home_group_booking)
            .adapter = mAdapter
        // Sizes each row from the spanSize stored on its entity; listener() sets another lookup
        // that reads mAdapter.data instead of lists.
        mAdapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
                return lists.get(position).spanSize
            }
        })
        // Inflated against the grid's parent so its layout params resolve, but not attached; the
        // adapter owns it as a header.
        val inflate: View =
            layoutInflater.inflate(
                R.layout.home_group_booking_head,
                (rvHomeGroupBooking.parent as ViewGroup),
                false
            )
        // Binds the header views to the lateinit fields before any callback reads them.
        addView(inflate)
        mAdapter.addHeaderView(inflate)
        listener()
        // Starts the loading chain; the grid fills step by step as each callback arrives.
        mPresenter?.getHomePageGroupBooking()
    }

    /**
     * Header views bound by addView; reading any of them before initData has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var llEmptyData: RelativeLayout
    lateinit var llParticipant: LinearLayout
    lateinit var imgBanner: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvSmallTitle: TextView
    lateinit var imgTopCommodityPic: ImageView
    lateinit var tvTopCommodityTitle: TextView
    lateinit var tvTopCommodityOriginalPrice: TextView
    lateinit var tvTopCommodityDayCurrentPrice: TextView
    lateinit var tvSumGroupBookingPrice: TextView
    lateinit var tvSubmit: TextView
    lateinit var imgSubmit: ImageView
    lateinit var tvTakePartInPeople: TextView
    lateinit var llPeopleList: LinearLayout
    lateinit var tvEndTime: TextView
    lateinit var tvTitle2: TextView
    lateinit var tvSmallTitle2: TextView

    private fun addView(view: View) {
        imgBanner = view.findViewById(R.id.img_Banner);
        tvTitle = view.findViewById(R.id.tv_title);
        tvSmallTitle = view.findViewById(R.id.tv_small_title);
        imgTopCommodityPic = view.findViewById(R.id.img_top_commodity_pic);
        tvTopCommodityTitle = view.findViewById(R.id.tv_top_commodity_title);
        tvTopCommodityOriginalPrice = view.findViewById(R.id.tv_top_commodity_original_price);
        tvTopCommodityDayCurrentPrice = view.findViewById(R.id.tv_top_commodity_day_current_price);
        tvSumGroupBookingPrice = view.findViewById(R.id.tv_sum_group_booking_price);
        tvSubmit = view.findViewById(R.id.tv_submit);
        tvTakePartInPeople = view.findViewById(R.id.tv_take_part_in_people);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        llPeopleList = view.findViewById(R.id.ll_people_list);
        tvTitle2 = view.findViewById(R.id.tv_title_2);
        tvSmallTitle2 = view.findViewById(R.id.tv_small_title_2);
        tlHomeGroupBooking = view.findViewById(R.id.tl_home_group_booking);
        llEmptyData = view.findViewById(R.id.ll_empty_data);
        imgSubmit = view.findViewById(R.id.img_submit);
        llParticipant = view.findViewById(R.id.ll_participant);

    }

    /**
     * Routes item clicks: session goods request the session detail with type 1, other rows request
     * category details by prodCategoryGoodsId.
     */
    private fun listener() {

        mAdapter.setOnItemClickListener { _, _, i ->
            run {
                // Rapid repeat taps are dropped, so one tap issues one detail request.
                if (DoubleClickPrevent.isFastClick()) return@setOnItemClickListener
                val mHomeGroupBookingEntity = mAdapter.data[i] as GroupBookingEntity
                if (mHomeGroupBookingEntity.type == 11) {
                    var newStartTime =
                        mHomeGroupBookingEntity.oneYuanToBuyCommodityEntity?.newStartTime
                    var prodSecondsKillId =
                        mHomeGroupBookingEntity.oneYuanToBuyCommodityEntity?.prodSecondsKillId
                    // An empty or null id becomes "" and an empty start time falls back to the
                    // selected session's newStartTime, so the non-null assertions below hold.
                    if (TextUtils.isEmpty(prodSecondsKillId)) {
                        prodSecondsKillId = ""
                    }
                    if (TextUtils.isEmpty(newStartTime)) {
                        newStartTime = this@HomeGroupBookingFragment.newStartTime
                    }
                    LogImpl.log_msg("TAG_StartTime_1", newStartTime.toString())
                    mPresenter?.querySecondsProductDetail(prodSecondsKillId!!, 1, newStartTime!!)
                } else {
                    // Rows whose commodity entity is null issue no request.
                    mHomeGroupBookingEntity.oneYuanToBuyCommodityEntity?.let { it ->
                        mPresenter?.getCategoryDetails(it.prodCategoryGoodsId)
                    }
                }

            }
        }
        // Same span rule as in initData, but read from the adapter's current data, which after a
        // diff update is a list other than lists.
        mAdapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
                val homeGroupBookingEntity = mAdapter.data[position] as GroupBookingEntity
                return homeGroupBookingEntity.spanSize
            }
        })
    }

    /**
     * Only shows a toast; code and state are ignored and a null message shows nothing.
     */
    override fun showError(str: String?, code: Int, state: Int) {
        if (str != null) ToastUtils.show(mContext, str)
    }

    /**
     * Fills the header from the home data: texts, daily price, participants, and the featured
     * product block whose buttons and participant row depend on robStatusValue.
     */
    private fun setHeaderData(data: GroupBookingTopInfoEntity) {
        LogImpl.log_msg("TDT", "执行--==", 2)
        val with = Glide.with(mContext).load(data.bannerImgPath)
        with.into(imgBanner);
        tvTitle.text = data.groupBuyingContentForADTitle
        tvSmallTitle.text = data.groupBuyingContentForAD
        tvTitle2.text = data.limitQuantityTitle
        tvSmallTitle2.text = data.limitQuantity
        tvTopCommodityDayCurrentPrice.text = "日常拼团价:￥${data.dailyGroupPrice}"
        if (data.groupBuyingUser != null)
            setPeople(data.groupBuyingUser!!)
        // Without a featured product the empty placeholder shows and the participant row is
        // hidden.
        if (data.secondsKillProductDTO == null) {
            llEmptyData.visibility = View.VISIBLE;
            llParticipant.visibility = View.GONE
        }
        data.secondsKillProductDTO?.let { commodity ->
            llEmptyData.visibility = View.GONE
            Glide.with(mContext).load(commodity.mainPicUrl).into(imgTopCommodityPic);
            tvTopCommodityTitle.text = commodity.prodAppShowTitle
            tvTopCommodityOriginalPrice.text = "淘宝价：￥${
                StringUtils.convertNumFormat(
                    commodity.wirelessSalePrice
                )
            }"
            tvSumGroupBookingPrice.text =
                StringUtils.convertNumFormat(commodity.afterCashGiftPrice)
            // groupEndTime is an absolute time measured against the server clock; 0 or less starts
            // no countdown.
            if (commodity.groupEndTime > 0) {
                countCommodityDownTimerActivity(
                    commodity.groupEndTime,
                    commodity.prodSecondsKillId,
                    commodity.robStatusValue
                )
            }
            // The text button and the animated image button both request the product detail with
            // type 2 and an empty session start time.
            tvSubmit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (DoubleClickPrevent.isFastClick()) return
                    mPresenter?.querySecondsProductDetail(
                        commodity.prodSecondsKillId,
                        2, ""
                    )
                }
            });
            imgSubmit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (DoubleClickPrevent.isFastClick()) return
                    mPresenter?.querySecondsProductDetail(
                        commodity.prodSecondsKillId,
                        2, ""
                    )

                }
            });
            // Each of the four statuses sets both buttons and the participant row; a status
            // matching none leaves the views as the previous data set them.
            if ("hasGone" == commodity.robStatusValue) {//已拼完
                tvSubmit.setBackgroundResource(R.drawable.icon_group_booking42);
                tvSubmit.text = "本场拼团已拼完~"
                tvSubmit.isEnabled = true
                tvSubmit.visibility = View.VISIBLE
                imgSubmit.visibility = View.GONE
                llParticipant.visibility = View.VISIBLE
            } else if ("hasRob" == commodity.robStatusValue) {//已拼过
                tvSubmit.setBackgroundResource(R.drawable.icon_group_booking42);
                tvSubmit.text = "已经拼过了~"
                tvSubmit.isEnabled = true
                tvSubmit.visibility = View.VISIBLE
                imgSubmit.visibility = View.GONE
                llParticipant.visibility = View.VISIBLE
            } else if ("beginRob" == commodity.robStatusValue) {//正在开始
                // Only the running status shows the animated image in place of the text button.
                val load = Glide.with(mContext).asGif().load(R.drawable.icon_group_booking44)
                load.into(imgSubmit)
                tvSubmit.visibility = View.GONE
                imgSubmit.visibility = View.VISIBLE
                llParticipant.visibility = View.VISIBLE
            } else if ("notStartRob" == commodity.robStatusValue) {//活动未开始
                tvSubmit.setBackgroundResource(R.drawable.icon_group_booking42);
                tvSubmit.text = "拼团活动未开始~"
                // Before the start the button cannot be tapped and participants stay hidden.
                tvSubmit.isEnabled = false
                tvSubmit.visibility = View.VISIBLE
                imgSubmit.visibility = View.GONE
                llParticipant.visibility = View.GONE
            }
        }
    }

    private var groupBookingTopInfoEntity: GroupBookingTopInfoEntity? = null
    /**
     * Index of the tab to select: the last session carrying the running label, else 0; written by
     * secondKillDetails and setSecondTime.
     */
    private var defaultCheckedPosition = 0
    /**
     * First callback of the chain: stores the super-value texts, rebuilds the title row, applies
     * the page color, bulletin, header and float window, then requests the sessions.
     */
    override fun homeGroupBooking(data: GroupBookingTopInfoEntity) {
        groupBookingTopInfoEntity = data
        showGroupBooking = data.showGroupBooking
        superValueContent = data.superValueContent
        superValueContentTitle = data.superValueContentTitle
        // Cleared before adding so the title list keeps exactly one row across reloads; its id
        // "100" differs from the "100$index" ids of category goods (index 0 gives "1000").
        bottomTitleLists.clear()
        val mGroupBookingEntity = GroupBookingEntity()
        mGroupBookingEntity.superValueContent = superValueContent
        mGroupBookingEntity.superValueContentTitle = superValueContentTitle
        mGroupBookingEntity.type = 12
        mGroupBookingEntity.spanSize = 2
        mGroupBookingEntity.groupBookingId = "100"
        bottomTitleLists.add(mGroupBookingEntity)

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // homePageColor must be a valid color string.
        val parseColor = Color.parseColor(data.homePageColor)
        requireView().findViewById<RecyclerView>(R.id.rv_home_group_booking)
            .setBackgroundColor(parseColor)
        val groupBuyingList = data.groupBuyingList
        if (groupBuyingList != null) {
            val groupBookingBulletinAdapter =
                GroupBookingBulletinAdapter(mContext, groupBuyingList)
            requireView().findViewById<BulletinView>(R.id.bulletin_view)
                ?.setAdapter(groupBookingBulletinAdapter)
            // A single entry has nothing to rotate, so the animation starts only for two or more.
            if (groupBuyingList.size > 1) {
                requireView().findViewById<BulletinView>(R.id.bulletin_view)?.startAnim()
            }
        }

        setHeaderData(data)
        // The float window shows only when its DTO exists and its endTime is positive; the click
        // listener is attached whenever the DTO exists.
        if (data.floatWindowDTO == null)
            requireView().findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.GONE;
        data.floatWindowDTO?.let { floatWindowDTO ->
            if (floatWindowDTO.endTime > 0) {
                requireView().findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.VISIBLE;
                Glide.with(mContext).load(floatWindowDTO.backgroundImg)
                    .into(requireView().findViewById<ImageView>(R.id.img_extra))
                countDownTimerActivity(floatWindowDTO.endTime);
            } else {
                requireView().findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.GONE;
            }
            requireView().findViewById<FrameLayout>(R.id.ll_down_box)
                .setOnClickListener(FloatWindowClickListener(floatWindowDTO, this))
        }
        // Next step of the chain: the session list.
        mPresenter?.secondKill()
    }

    /**
     * Stops the bulletin animation and hides the loading indicator while off screen; onResume
     * starts the animation again.
     */
    override fun onPause() {
        super.onPause()
        isPause = true
        hideLoading()
        requireView().findViewById<BulletinView>(R.id.bulletin_view)?.finishAnim()
    }

    override fun onResume() {
        super.onResume()
        isPause = false
        requireView().findViewById<BulletinView>(R.id.bulletin_view)?.startAnim()
        // isFirst is false only after a logout event; the reload resets the flags so the chain
        // clears and rebuilds the grid.
        if (!isFirst) {
            isFirst = true
            isRefresh = true
            isSecondKillRefresh = false
            mPresenter?.getHomePageGroupBooking()
        }
    }

    /**
     * Handles the session list: finds the earliest upcoming start, picks the session to show,
     * restarts timer, rebuilds the tabs and requests that session's goods.
     */
    override fun secondKillDetails(entity: SeckillTimeEntity) {
        secondKillTimeEntity = entity
        isHaveMinTime = false

        // minTime becomes the shortest positive wait until any session starts. countDownTimer uses
        // it to refetch sessions when that session begins. isHaveMinTime stays false when every
        // start time has passed. With no session there are no session goods, and the chain goes on
        // to the bottom section.
        if (entity.activityList.isNullOrEmpty()) {
            commodityList(PageSeckillEntity(), false)
            return
        }
        // For example, starts 120000 ms ahead, 5000 ms past and 3600000 ms ahead give list
        // [120000, 3600000] and minTime 120000; the past start is dropped.
        val list: MutableList<Long> = ArrayList()
        entity.activityList!!.forEach {
            val time = TimeUtils.getTimeRemaining(it.startStandardTime, entity.localDate)
            if (time > 0) {
                list.add(time)
            }
        }
        if (list.isNotEmpty()) {
            isHaveMinTime = true
            val min = list.minOrNull()
            if (min != null) {
                minTime = min;
            }
        }
        var isContainState = false;
        var qdsj = "";
        // Marks every session whose desc is the running label; if several match, the last one wins
        // for the id, desc and position.
        entity.activityList!!.forEachIndexed { index, it ->
            if ("疯抢中" == it.desc) {
                it.isChecked = true
                qdsj = it.endStandardTime;
                isContainState = true;
                mSecondsKillTimeId = it.secondsKillTimeId
                mDesc = it.desc
                defaultCheckedPosition = index
            } else {
                it.isChecked = false
            }
        }
        if (!isContainState) {
            defaultCheckedPosition = 0
            // No session is running: select the first one
            entity.activityList!!.forEachIndexed { _, it ->
                run {
                    // return@forEachIndexed only skips to the next element, so once the first
                    // element is taken every later one is skipped.
                    if (isContainState) return@forEachIndexed;
                    it.isChecked = true
                    isContainState = true;
                    // For a session not yet running the countdown targets its start; for a running
                    // one, above, it targets its end.
                    qdsj = it.startStandardTime;
                    mSecondsKillTimeId = it.secondsKillTimeId
                    mDesc = it.desc
                }
            }
        }
        // defaultCheckedPosition is a valid index here because the list is non-empty and the index
        // was taken from it.
        newStartTime = entity.activityList!![defaultCheckedPosition].startTime
        if (!TextUtils.isEmpty(qdsj) && isContainState) {
            val time = TimeUtils.getTimeRemaining(qdsj, entity.localDate)
            // Any earlier timer is cancelled first so only one runs; a non-positive remaining time
            // leaves no timer running.
            timer?.cancel()
            if (time > 0) {
                countDownTimer(time)
            }
        }
        // The listener must be in place before setSecondTime adds the tabs and later selects one.
        listenerTab();
        setSecondTime(entity);
        // Requests goods for the chosen session; on a full reload isSecondKillRefresh is false, so
        // commodityList rebuilds the grid.
        mPresenter?.getCommodityList(
            mSecondsKillTimeId,
            mDesc, false, false
        );
    }

    /**
     * True after a session tab click: commodityList then diffs the new session goods in instead of
     * clearing the grid and reloading the bottom section.
     */
    private var isSecondKillRefresh = false
    /**
     * Turns session goods into full-width type-11 rows stamped with newStartTime. On a full reload
     * the grid is cleared first and the chain continues to the categories; after a tab click the
     * adapter gets a diff of the new session goods, the title row and the last loaded category
     * page, and no further request is made.
     */
    override fun commodityList(data: PageSeckillEntity, isClickRequestData: Boolean) {
        if (!isSecondKillRefresh) {
            lists.clear()
            mAdapter.notifyDataSetChanged()
        }
        centerLists.clear()
        data.list?.forEachIndexed { index, result ->
            val mHomeGroupBookingEntity = GroupBookingEntity()
            mHomeGroupBookingEntity.type = 11
            mHomeGroupBookingEntity.spanSize = 2
            // Ids take the form "200" plus the index, e.g. "2000", "2001", so they stay apart from
            // the "100" ids of the other row types.
            mHomeGroupBookingEntity.groupBookingId = "200$index"
            result.newStartTime = newStartTime
            mHomeGroupBookingEntity.oneYuanToBuyCommodityEntity = result
            centerLists.add(mHomeGroupBookingEntity)
        }
        lists.addAll(centerLists)

        if (isSecondKillRefresh) {
            val mutableListOf = mutableListOf<GroupBookingEntity>()
            mutableListOf.addAll(centerLists)
            mutableListOf.addAll(bottomTitleLists)
            mutableListOf.addAll(bottomLists)
            val diffNewData = DiffGroupBookingCallback(mutableListOf)
            mAdapter.setNewDiffData(diffNewData)
        } else {
            mPresenter?.getChoicenessListInfo();
        }
    }

    private var categoryName: String = ""
    private var categoryId: String = ""
    /**
     * Uses only the first category: its name feeds the click log in getCategoryDetailsData and its
     * id feeds onMyLoad; a null or empty category list ends the chain with no bottom section.
     */
    override fun commodityChoicenessBottomList(data: ChoicenessEntity) {
        data.categoryList?.let {
            if (it.isNotEmpty()) {
                categoryName = it.get(0).categoryName
                categoryId = it.get(0).categoryId
                // Page size 20; the page index comes from the base fragment's pageIndex.
                mPresenter?.getListInfo(it.get(0).categoryId, 20, this.pageIndex)
            }
        }
    }

    /**
     * Last step of the chain and the load-more result: appends one page of category goods as
     * half-width type-13 rows, adding the title row first if lists lacks one.
     */
    override fun getBottomCommodityLoadInfo(data: PageSeckillEntity) {
        // Without a next page, further load-more is switched off.
        if (!data.hasNextPage) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
                .finishLoadMoreWithNoMoreData()
        }
        // A null page still shows the session goods on a full reload, since commodityList put them
        // into lists.
        if (data.list == null) {
            if (isRefresh) {
                mAdapter.setNewData(lists);
            }
            return;
        }
        bottomLists.clear()
        data.list?.forEachIndexed { index, result ->
            val mHomeGroupBookingEntity = GroupBookingEntity()
            mHomeGroupBookingEntity.type = 13
            mHomeGroupBookingEntity.spanSize = 1
            mHomeGroupBookingEntity.groupBookingId = "100$index"
            mHomeGroupBookingEntity.oneYuanToBuyCommodityEntity = result
            bottomLists.add(mHomeGroupBookingEntity)
        }
        var isContains = false;
        // Looks for an existing type-12 row; the first page of a reload finds none and inserts the
        // title, later pages find it and only append goods.
        lists.forEachIndexed { _, it ->
            run {
                if (isContains || it.type != 12) return@forEachIndexed
                isContains = true
                return@forEachIndexed
            }
        }
        if (!isContains)
            lists.addAll(bottomTitleLists);

        lists.addAll(bottomLists);
        // Full reload: the adapter takes lists itself. Load-more: while the adapter still holds
        // lists, the page appended above is already in it and a notify is enough; after a diff
        // update it holds another list, so the page is appended with addData.
        if (isRefresh) {
            mAdapter.setNewData(lists);
        } else if (mAdapter.data === lists) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(bottomLists);
        }
    }


    /**
     * Pull-to-refresh: resets the flags so the whole chain reruns and rebuilds the grid, and hides
     * the loading indicator 1500 ms later unless the activity is finishing.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        this.isRefresh = true
        isSecondKillRefresh = false;
        isRefreshSecondRequest = false;
        mPresenter?.getHomePageGroupBooking()
        showLoading()
        // Cancelling the previous Timer keeps repeated pulls from stacking hide tasks.
        timerRefresh?.cancel()
        timerRefresh = Timer()
        timerRefresh!!.schedule(object : TimerTask() {
            override fun run() {
                if (!mContext.isFinishing)
                    hideLoading()
            }
        }, 1500)
    }

    /**
     * Load-more pages only the first category's goods; with no category id known yet there is
     * nothing to page, so loading ends as no more data.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        this.isRefresh = false
        if (TextUtils.isEmpty(categoryId)) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
                .finishLoadMoreWithNoMoreData()
        } else {
            mPresenter?.getListInfo(categoryId, 20, pageIndex)
        }
    }

    /**
     * Clears earlier listeners first, since secondKillDetails calls this on every session load and
     * listeners would otherwise pile up.
     */
    private fun listenerTab() {
        tlHomeGroupBooking.clearOnTabSelectedListeners()
        tlHomeGroupBooking.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogImpl.log_msg("TDT", "执行n", 2)
                // A tab's look changes on every selection, but goods are requested only when
                // isRefreshSecondRequest is true.
                setTabLayoutViewState(tab, true);
                if (!isRefreshSecondRequest) return;
                if (tab != null) {
                    isSecondKillTimePosition = tab.position
                    secondKillTimeEntity?.activityList?.let {
                        // tab.position indexes activityList because setSecondTime adds one tab per
                        // session in list order.
                        val pageSeckillResult = it.get(tab.position)
                        newStartTime = pageSeckillResult.startTime
                        // Makes commodityList diff the new session goods into the grid instead of
                        // clearing it.
                        isSecondKillRefresh = true
                        mPresenter?.getCommodityList(
                            pageSeckillResult.secondsKillTimeId,
                            pageSeckillResult.desc,
                            true,
                            true
                        );
                        AliUtils.sendAliyunSlsClickLog(
                            "",
                            "点击限时秒拼场次",
                            "拼团-首页",
                            "限时秒拼",
                            pageSeckillResult.startTime,
                            "",
                            "",
                            ""
                        )
                    }

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                setTabLayoutViewState(tab, false);
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }


    /**
     * Rebuilds the session tabs, one custom view per session carrying both selected and unselected
     * texts, then selects the default tab after 300 ms.
     */
    private fun setSecondTime(entity: SeckillTimeEntity) {
        if (entity.activityList.isNullOrEmpty()) return
        isRefreshSecondRequest = false
        // isRefreshSecondRequest was set false just before, so tab events raised while rebuilding
        // request no goods.
        tlHomeGroupBooking.removeAllTabs()
        entity.activityList!!.forEach {
            val view = View.inflate(context, R.layout.layout_home_tab_group_booking, null)
            val tvPitchOnTime = view.findViewById<TextView>(R.id.tv_pitch_on_time)

            val layout =
                view.findViewById<FrameLayout>(R.id.fl_main)
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Fixed width from mSecondKillItemTabWidth, so about five and a half tabs show at
            // once.
            layoutParams.width = mSecondKillItemTabWidth
            layout.layoutParams = layoutParams

            val tvPitchOnState =
                view.findViewById<TextView>(R.id.tv_pitch_on_state)

            val tvNoSelectTime =
                view.findViewById<TextView>(R.id.tv_no_select_time)

            val tvState = view.findViewById<TextView>(R.id.tv_state)
            tvPitchOnTime.text = it.startTime;
            tvPitchOnState.text = it.desc;
            tvNoSelectTime.text = it.startTime;
            tvState.text = it.desc;
            val tab = tlHomeGroupBooking.newTab().setCustomView(view)
            // Added unselected; the default tab is selected later in the delayed task.
            tlHomeGroupBooking.addTab(tab, false)
        }

        var isContainState = false;
        // Repeats the running-label search of secondKillDetails, so both agree on
        // defaultCheckedPosition.
        entity.activityList!!.forEachIndexed { index, it ->
            if ("疯抢中" == it.desc) {
                it.isChecked = true
                defaultCheckedPosition = index
                isContainState = true;
                return@forEachIndexed
            } else {
                it.isChecked = false
            }
        }
        if (!isContainState) {
            defaultCheckedPosition = 0
        }
        // select() runs before isRefreshSecondRequest becomes true, so this selection only changes
        // the tab's look; its goods were already requested by secondKillDetails.
        tlHomeGroupBooking.postDelayed({
            run {
                try {
                    tlHomeGroupBooking.getTabAt(defaultCheckedPosition)?.select()
                    isRefreshSecondRequest = true
                } catch (e: Exception) {
                    e.stackTrace
                }

            }
        }, 300)

    }

    private var isSecondKillTimePosition: Int = 0

    /**
     * Ticks once a second for time ms. Each tick lowers minTime by 1000 and requests the sessions
     * on ticks where minTime lies in (-2000, 0] and an upcoming start exists; the end of the
     * countdown requests them too. Example: minTime 2500 goes 1500, 500, -500, -1500, and the last
     * two fall in the range.
     */
    private fun countDownTimer(time: Long) {
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeRemaining = millisUntilFinished
                minTime -= 1000
                if (minTime <= 0 && minTime > -2000 && isHaveMinTime) {
                    mPresenter?.secondKill()
                }
            }

            override fun onFinish() {
                mPresenter?.secondKill()
            }
        }
        timer!!.start()
    }


    /**
     * time is an absolute end time; the remaining span is measured against the server time from
     * TimeManager, and nothing starts once it has passed. The previous timer is cancelled first.
     */
    private fun countDownTimerActivity(time: Long) {
        timerActivity?.cancel()
        val currentTime = TimeManager.getInstance().serviceTime
        var countdownSeconds: Long = time - currentTime
        LogImpl.log_msg("TAG显示剩余时间", countdownSeconds.toString())
        if (countdownSeconds <= 0) return;
        timerActivity = HomeTimeCountDownTimer(this, countdownSeconds, countdownSeconds, 1000)
        timerActivity!!.start()
    }

    /**
     * Same scheme as countDownTimerActivity for the featured product; a null id or state is passed
     * on as an empty string.
     */
    private fun countCommodityDownTimerActivity(time: Long, id: String?, state: String?) {
        timerCommodityActivity?.cancel()
        val currentTime = TimeManager.getInstance().serviceTime
        var countdownSeconds: Long = time - currentTime
        if (countdownSeconds <= 0) return;
        timerCommodityActivity =
            CountCommodityDownTimer(this, state ?: "", id ?: "", countdownSeconds, countdownSeconds, 1000)
        timerCommodityActivity!!.start()
    }


    /**
     * Cancels every timer so none calls back into the fragment after destruction, and unregisters
     * from EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerCommodityActivity?.cancel()
        timer?.cancel()
        timerActivity?.cancel()
        timerRefresh?.cancel()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    fun onLoginEvent(loginEvent: LoginEvent) {
        // Only a logout reloads: the page is requested now, and isFirst false makes onResume
        // request it once more with the flags reset.
        if ("Outlogin" == loginEvent.loginState) {
            isFirst = false
            mPresenter?.getHomePageGroupBooking()
        }
    }

    /**
     * Reloads the home data without touching isRefresh or isSecondKillRefresh, so the chain runs
     * with the flags as they stand.
     */
    override fun setCurrentRunningForegroundRefresh() {
        super.setCurrentRunningForegroundRefresh()
        mPresenter?.getHomePageGroupBooking()
    }

    /**
     * Refreshes only the participant count and avatars.
     */
    override fun getGroupBookingUserInfo(data: GroupBookingUserInfo) {
        setPeople(data);
    }

    /**
     * Opens the detail screen with the product serialized as JSON and type as groupBookingState,
     * then logs the click under the featured section for type 2 and under the session section with
     * its start time otherwise.
     */
    override fun querySecondsProductDetail(
        data: OneYuanToBuyCommodityEntity,
        type: Int,
        startTime: String
    ) {
        val mBundle = Bundle()
        // The detail data carries the session product id in prodCategoryGoodsId as well.
        data.prodCategoryGoodsId = data.prodSecondsKillId
        mBundle.putString("details_data", data.toJson())
        // 0: from a category, 1: from a time-limited session, 2: joined directly
        mBundle.putInt("groupBookingState", type)
        gotoActivity(mContext, GroupBookingDetailsActivity().javaClass, false, mBundle)
        LogImpl.log_msg("TAG_StartTime_2", startTime.toString())
        if (type == 2) {
            AliUtils.sendAliyunSlsClickLog(
                "",
                "商品进入详情页",
                "拼团-首页",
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
                "拼团-首页",
                "限时秒拼",
                startTime,
                data.prodSecondsKillId,
                data.prodAppShowTitle,
                data.numIid
            )
        }

    }

    /**
     * Category goods open with groupBookingState 0 and are logged under the first category's name.
     */
    override fun getCategoryDetailsData(data: OneYuanToBuyCommodityEntity) {
        val mBundle =
            Bundle()
        mBundle.putString("details_data", data.toJson())
        mBundle.putInt("groupBookingState", 0)
        gotoActivity(mContext, GroupBookingDetailsActivity().javaClass, false, mBundle)
        AliUtils.sendAliyunSlsClickLog(
            "",
            "商品进入详情页",
            "拼团-首页",
            "超值拼团",
            categoryName,
            data.prodCategoryGoodsId,
            data.prodAppShowTitle,
            data.numIid
        )
    }

    override fun sharedData(data: SharedDataEntity, productId: String, productName: String, numIid: String) {
        sharedPic(data, productId, productName, numIid);
    }

    /**
     * Shows the share sheet as a bottom dialog as wide as the screen; its click listener receives
     * the product id, name, numIid and share data.
     */
    private fun sharedPic(data: SharedDataEntity, productId: String, productName: String, numIid: String) {
        val mKongDialog: SharedDialog = (SharedDialog.newBuilder()
            .setShareHide(4)
            .setBitmapPic(null)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(1 * ScreenUtils.getScreenWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM) as SharedDialog.Builder)
            .setButtonOnClickListener(SharedPicDialogListener(productId, productName, numIid, data))
            .build()
        mKongDialog.show(childFragmentManager, "sharedDialog")
    }

    /**
     * Shows the participant count and as many avatars as fit in one row, followed by a fixed
     * trailing icon.
     */
    private fun setPeople(data: GroupBookingUserInfo) {
        val s = "已有" + data.groupPeopleNum.toString() + "人参与拼团，"
        // s is "已有" plus the digits plus six more characters, so indices 2 to s.length - 6 bracket
        // exactly the count; for 123 the length is 11 and the range 2..5 covers "123".
        val spannableString = ViewUtils.setTextViewColor(s, "#EA0A05", 2, s.length - 6)
        tvTakePartInPeople.text = spannableString
        // Old avatars are removed first so repeated calls do not stack rows.
        llPeopleList.removeAllViews()
        val mWidth = DensityUtils.dip2px(mContext, 42f)
        // Number of 42dp slots in the screen width less 27dp, truncated; for example 7.9 slots
        // give 7.
        val mCount =
            ((ScreenUtils.getScreenWidth(mContext).toDouble() - DensityUtils.dip2px(
                mContext,
                27f
            )
                .toDouble()) / mWidth.toDouble()).toInt()
        data.imgList?.let { imgList ->
            for ((index, result) in imgList.withIndex()) {
                val mImageView = ImageView(mContext)
                Glide.with(mContext).load(result).apply(requestOptions).into(mImageView)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.leftMargin = DensityUtils.dip2px(mContext, 7f)
                layoutParams.width = DensityUtils.dip2px(mContext, 35f)
                layoutParams.height = DensityUtils.dip2px(mContext, 35f)
                mImageView.layoutParams = layoutParams
                llPeopleList.addView(mImageView)
                // Stops after mCount - 1 avatars, leaving a slot for the trailing icon: with
                // mCount 7 the loop breaks after index 5, the sixth avatar. With mCount 1 or less
                // the check never matches and every avatar is added.
                if (mCount - 1 == index + 1) {
                    break
                }
            }
            // The trailing icon is added whenever imgList is non-null, even when it is empty; a
            // null imgList leaves the row empty.
            val mImageView1 = ImageView(context)
            mImageView1.setImageResource(R.drawable.icon_group_booking41)
            val layoutParams1 = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams1.leftMargin = DensityUtils.dip2px(mContext, 7f)
            layoutParams1.width = DensityUtils.dip2px(mContext, 35f)
            layoutParams1.height = DensityUtils.dip2px(mContext, 35f)
            mImageView1.layoutParams = layoutParams1
            llPeopleList.addView(mImageView1)
            return
        }
    }

    /**
     * A selected tab shows its pitch-on layout and hides the unselected one, an unselected tab the
     * reverse; tabs without a custom view are ignored.
     */
    private fun setTabLayoutViewState(tab: TabLayout.Tab?, state: Boolean) {
        if (tab != null) {
            val customView = tab.customView
            if (customView != null) {
                val llNoSelect = customView.findViewById<LinearLayout>(R.id.ll_no_select)
                val llPitchOn =
                    customView.findViewById<LinearLayout>(R.id.ll_pitch_on)
                if (state) {
                    llNoSelect.visibility = View.GONE
                    llPitchOn.visibility = View.VISIBLE
                } else {
                    llNoSelect.visibility = View.VISIBLE
                    llPitchOn.visibility = View.GONE
                }
            }
        }
    }
}
