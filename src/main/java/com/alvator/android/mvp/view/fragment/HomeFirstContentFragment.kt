/*
 * Builds the first home tab as one two-column product grid, with seven inflated header sections
 * stacked above the products: icon grid, top banner and banner rows, new-user welfare, a rush-buy
 * product carousel, seckill sessions, short videos and a section title. initData creates the
 * adapters, inflates and wires each header, then calls listener(), which needs the lateinit views
 * those header methods assign. The presenter answers through the view callbacks. getNewHomeData
 * fills every header, homeCommodityBottomInfo fills the grid, and commodityList fills the
 * horizontal seckill row. The isRefresh and isSecondKillDetailsRefresh flags choose between
 * replacing and appending. A logout event sets a flag, and onResume then reloads everything from
 * page one.
 */
package com.alvator.android.mvp.view.fragment

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.CommodityPositionEntity
import com.alvator.android.mvp.entity.HomeTopListEntity
import com.alvator.android.mvp.entity.NewHomeEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.VideoPlayEntity
import com.alvator.android.mvp.entity.ViewHomePageModel
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.listener.IHomeFirstContentView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.HomeFirstContentPresenter
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.GetRedPacketVideoActivity
import com.alvator.android.mvp.view.activity.SecondKillDetailsActivity
import com.alvator.android.mvp.view.activity.TikTokVideoActivity
import com.alvator.android.mvp.view.adapter.CommodityAdapter
import com.alvator.android.mvp.view.adapter.DouquanVideosAdapter
import com.alvator.android.mvp.view.adapter.HomeTopLabelAdapter
import com.alvator.android.mvp.view.adapter.LimiteWalfareFootAdapter
import com.alvator.android.mvp.view.adapter.LimiteWalfareHeadAdapter
import com.alvator.android.mvp.view.adapter.MemberHomeBulletinAdapter
import com.alvator.android.mvp.view.adapter.OneLineThreeAdapter
import com.alvator.android.mvp.view.adapter.OneLineTwoAdapter
import com.alvator.android.mvp.view.adapter.SecondKillCommodityAdapter
import com.alvator.android.mvp.view.adapter.SecondKillStateAdapter
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.JCSpanUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.alvator.android.utils.log.LogImpl
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.widget.MyBanner
import com.alvator.android.widget.MyClassicsHeader
import com.alvator.android.widget.MySmartRefreshHorizontal
import com.alvator.android.widget.MySmartRefreshLayout
import com.alvator.android.widget.VerticalScrollTextView
import com.alvator.android.widget.bulletin.BulletinView
import com.alvator.android.widget.super_textview.SuperTextView

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The presenter calls back through IHomeFirstContentView, and BaseFragment's refresh layout calls
 * back through IRefreshLoadListener. Several methods cast parentFragment to HomeFragment, so this
 * fragment throws a ClassCastException if it is hosted anywhere else.
 */
class HomeFirstContentFragment : BaseFragment<IHomeFirstContentView, HomeFirstContentPresenter>(), IHomeFirstContentView,
    IRefreshLoadListener {

    /**
     * Assigned in initHeadViewDouquan. Being lateinit, it must be set before listener() or
     * getNewHomeData touches it.
     */
    private lateinit var tvDouquanBuyingCount: TextView
    private lateinit var ivDouquanLogo: ImageView
    private lateinit var rlDouquanHeadContent: RelativeLayout
    private var douquanVideosAdapter: DouquanVideosAdapter? = null


    /**
     * Filled from the activity-scoped ViewModel observed in initData. It stays null until that
     * LiveData emits, and while it is null getNewHomeData leaves the broadcast line untouched.
     */
    private var homeTopListEntity: HomeTopListEntity? = null

    private var homeTopLabelAdapter: HomeTopLabelAdapter? = null
    private var oneLineTwoAdapter: OneLineTwoAdapter? = null
    private var oneLineThreeAdapter: OneLineThreeAdapter? = null
    /**
     * Holds the featured products. initData also adds all seven header views to it, so these
     * headers scroll together with the grid.
     */
    private lateinit var mCommodityAdapter: CommodityAdapter
    private var xBanner: MyBanner? = null
    private var verticalScrollTextView: VerticalScrollTextView? = null
    /**
     * Shown instead of verticalScrollTextView whenever joinCountRadio is non-empty.
     */
    private lateinit var tvNewOpenPeople: TextView//首页拉新  直播 带货 刷新数据展示切换
    private var rvARowTwo: RecyclerView? = null
    private var rvARowThree: RecyclerView? = null

    /**
     * Each page model is a CommodityPositionEntity whose position is a key into sumMapLists.
     */
    private lateinit var xbannerCommodity: MyBanner //小黄车轮播

    private lateinit var imgTitlenewsnapup: ImageView
    private lateinit var bulletinViewnewsnapup: BulletinView
    private lateinit var tvSnapUpCount: TextView

    private var llNewPeopleTitle: LinearLayout? = null//新人专享福利 头部

    private var imgWelfareTitle: ImageView? = null

    //拉新福利数据缓存
    private var newHomeEntity: NewHomeEntity? = null

    //首页秒杀数据缓存
    private var timer: CountDownTimer? = null
    /**
     * Set to true by secondKill when at least one session starts in the future, and set back to
     * false when the countdown finishes.
     */
    private var isHaveMinTime = false
    /**
     * The smallest positive time left before a session starts, as computed in secondKill.
     */
    var minTime: Long = 0
    /**
     * Session tabs for the seckill section. secondKill gives it at most three entries.
     */
    private var mAdapterSecondKill: SecondKillStateAdapter? = null
    private lateinit var tvHour: TextView
    private lateinit var tvMinute: TextView
    private lateinit var tvSecond: TextView
    private var mRvcColumnSecondKill: RecyclerView? = null
    private var mColumnSecondKillAdapter: SecondKillCommodityAdapter? = null
    private var imgSecondKillTitle: ImageView? = null
    /**
     * When true, commodityList replaces the seckill products and scrolls back to the first one.
     * When false, it appends them. Only the horizontal load-more sets it to false; tab clicks and
     * pull-to-refresh set it back to true.
     */
    var isSecondKillDetailsRefresh = true
    /**
     * Page number for the seckill products. It is reset to 1 on a tab click or pull-to-refresh and
     * incremented by each horizontal load-more.
     */
    var pageNum = 1
    private var refreshLayoutHorizontal: MySmartRefreshHorizontal? = null

    private var mSnapUpList: MutableList<OneYuanToBuyCommodityEntity> = ArrayList()
    /**
     * Id of the selected seckill session. It is empty until secondKill or a tab click sets it, and
     * the horizontal load-more sends no request while it is empty.
     */
    private var mSecondsKillTimeId = ""
    private var mDesc = ""
    private var textSecondsKill = ""
    /**
     * Copied from each getNewHomeData response, like the neighbouring rushBuy and text fields.
     */
    private var rushBuyLogoUrl = ""
    private var rushBuySpecialConfigId = ""
    private var rushBuySpecialTitle = ""
    private var textRushBuyFloatWindowLogo: String? = null
    private var textRushBuy: String? = null
    private var limiteWalfareV117AdapterHead: LimiteWalfareHeadAdapter? = null
    private var limiteWalfareV117AdapterFoot: LimiteWalfareFootAdapter? = null
    /**
     * Hidden by getNewHomeData when both banner rows are empty, and shown again when either row
     * has data.
     */
    private lateinit var clHomeBannerActivity: ConstraintLayout // 首页活动区 整体

    private var tvBg: SuperTextView? = null


    // 顶部 header 高度，用于万人疯抢锚点滚动
    private var topHeadHeight = 1500

    // 精选商品是刷新（否则为加载更多）
    private var isRefresh = true

    private var isFirstSetHeight = true

    // 精选商品列表已滚动的距离
    private var recyclerViewScrollHeight = 0

    /**
     * Maps page index 0..n-1 to the products shown on that carousel page. getNewHomeData rebuilds
     * it, and setCommodityXBannerData reads it when a page is drawn.
     */
    private var sumMapLists: MutableMap<Int, MutableList<OneYuanToBuyCommodityEntity>> = LinkedHashMap()


    /**
     * BaseFragment builds this presenter and exposes it as mPresenter.
     */
    override fun getPresenter(): HomeFirstContentPresenter = HomeFirstContentPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_home_first_content


    /**
     * Order matters here. Data requests are sent first, then the adapters are created, each header
     * is inflated and bound to them, and listener() runs last. The presenter callbacks write into
     * header views created further down in this method, so those callbacks must not arrive before
     * it finishes.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber registers twice, so the check guards against
        // initData running again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val refreshLayout: MySmartRefreshLayout = requireView().findViewById(R.id.mSmartRefreshLayout)
        setRefresh(refreshLayout, true, true)
        // Pull-to-refresh and load-more from this layout arrive in onMyRefresh and onMyLoad.
        setIRefreshLoadListener(this)

        //重新设置刷新头 样式
        val mMyClassicsHeader: MyClassicsHeader = requireView().findViewById(R.id.mMyClassicsHeader)
        mMyClassicsHeader.setRedStyleWhiteColor(mContext)

        mPresenter?.getNewHomeTopData(true)

        // Requests the first page of 20 featured products. isRefresh starts true, so
        // homeCommodityBottomInfo replaces the list with this result.
        mPresenter?.getBestSelectedProduct(20, 1)
        //控制viewPager滑动
        val mSmartRefreshLayout: MySmartRefreshLayout = requireView().findViewById(R.id.mSmartRefreshLayout)
        // Throws if the parent is not a HomeFragment.
        val mMainTabFragment = parentFragment as HomeFragment
        // Hands the parent's ViewPager2 to the refresh layout so that it can control the pager's
        // sliding, as the comment above says.
        mSmartRefreshLayout.setViewPager2(mMainTabFragment.getViewPager2())

        val mManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        // rv_bottom_commodity is looked up again further down. Every lookup returns the same
        // RecyclerView, which holds the grid and all of the headers.
        val mRecyclerViewLabel: RecyclerView = requireView().findViewById(R.id.rv_bottom_commodity)
        mRecyclerViewLabel.layoutManager = mManager

        //精选商品
        val mSnapUpSelectedCommodityList = ArrayList<OneYuanToBuyCommodityEntity>()

        // A fresh empty list is passed in, and the "2" goes to the adapter unchanged.
        mCommodityAdapter = CommodityAdapter(mSnapUpSelectedCommodityList,"2")

        val mRecyclerView: RecyclerView = requireView().findViewById(R.id.rv_bottom_commodity)
        mRecyclerView.adapter = mCommodityAdapter


        val mRvcCommodity: RecyclerView = requireView().findViewById(R.id.rv_bottom_commodity)

        // Glide requests are paused while the list moves and resumed once it is idle. The
        // isDestroyed check matters because Glide.with throws for a destroyed activity.
        mRvcCommodity.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {   //停止滑动时，让Glide继续加载图片资源
                    if (!mContext.isDestroyed) Glide.with(mContext).resumeRequests()
                } else {     //滑动的时候，让Glide暂停加载图片，从而达到降低UI绘制复杂度的目的
                    if (!mContext.isDestroyed) Glide.with(mContext).pauseRequests()
                }
            }
        })

        // Cache tuning: up to 15 off-screen item views are kept, and the layout manager prefetches
        // 6 items.
        mRecyclerViewLabel.setItemViewCacheSize(15)
        mManager.setInitialPrefetchItemCount(6)
        // Declares that adapter changes never resize the RecyclerView itself.
        mRecyclerViewLabel.setHasFixedSize(true)

        //获取顶部数据
        val model =
            ViewModelProviders.of(mContext as FragmentActivity).get(ViewHomePageModel::class.java)
        // The ViewModel is scoped to the activity, so its data is shared with other screens of
        // that activity. The observer follows this fragment's lifecycle and stores only non-null
        // values.
        model.homeTopListData.observe(this, Observer {
            it?.let {
                homeTopListEntity = it
            }
        })

        // Every adapter is created here, before the header init methods attach them to their
        // RecyclerViews and before listener() registers clicks on them.
        homeTopLabelAdapter = HomeTopLabelAdapter(R.layout.item_home_label)  // 金刚区

        oneLineTwoAdapter = OneLineTwoAdapter(R.layout.item_one_line_two) //header 一行两个 banner

        oneLineThreeAdapter = OneLineThreeAdapter(R.layout.item_one_line_three) //header 一行三个 banner

        limiteWalfareV117AdapterHead = LimiteWalfareHeadAdapter(R.layout.item_home_3_v117_limite_welfare_headlayout)
            //限时福利 headAdapter

        limiteWalfareV117AdapterFoot = LimiteWalfareFootAdapter(R.layout.item_home_3_v117_limite_welfare_footlayout)
            //限时福利 footAdapter

        douquanVideosAdapter = DouquanVideosAdapter(R.layout.item_v117_douquan_tickets_layout) // 抖券视频

        //添加头部 LinearLayout headlayout 第一部分
        val inflater = layoutInflater
        // Each header is inflated with the grid as parent only to obtain layout params.
        // attachToRoot is false because addHeaderView inserts the view itself.
        val viewHead1 =
            inflater.inflate(R.layout.item_home_1_label, requireView().findViewById(R.id.rv_bottom_commodity), false)
        initHeadView1(viewHead1)

        // Headers appear in the order they are added: icon grid, banners, new-user welfare,
        // rush-buy carousel, seckill, videos, then the title row.
        mCommodityAdapter.addHeaderView(viewHead1)

        //添加头部 LinearLayout headlayout 第二部分
        val inflater_two = layoutInflater
        val viewHead2 =
            inflater_two.inflate(R.layout.item_home_2_banner, requireView().findViewById(R.id.rv_bottom_commodity), false)
        initHeadView2(viewHead2)
        mCommodityAdapter.addHeaderView(viewHead2)

        val inflater_three = layoutInflater
        val viewHead3 = inflater_three.inflate(
            R.layout.item_home_3_new_people_welfare, requireView().findViewById(R.id.rv_bottom_commodity), false
        )
        initHeadView3(viewHead3)
        mCommodityAdapter.addHeaderView(viewHead3)

        val inflater_commodity_banner = layoutInflater
        val view_commodity_banner = inflater_commodity_banner.inflate(
            R.layout.layout_home_commodity_banner, requireView().findViewById(R.id.rv_bottom_commodity), false
        )
        initHomeCommodityBannerView(view_commodity_banner)
        mCommodityAdapter.addHeaderView(view_commodity_banner)

        val inflater_four = layoutInflater
        val viewHead4 = inflater_four.inflate(
            R.layout.item_home_4_one_second_kill, requireView().findViewById(R.id.rv_bottom_commodity), false
        )
        initHeadView4(viewHead4)
        mCommodityAdapter.addHeaderView(viewHead4)


        val inflater_v117_douquan = layoutInflater
        val viewHead_v117_douquan = inflater_v117_douquan.inflate(
            R.layout.item_home_7_v117_douquan, requireView().findViewById(R.id.rv_bottom_commodity), false
        )
        initHeadViewDouquan(viewHead_v117_douquan)
        mCommodityAdapter.addHeaderView(viewHead_v117_douquan)

        val inflater_five = layoutInflater
        val viewHeadBottom = inflater_five.inflate(
            R.layout.item_home_8_headview_bottom, requireView().findViewById(R.id.rv_bottom_commodity), false
        )
        initHeadViewBottom(viewHeadBottom)
        mCommodityAdapter.addHeaderView(viewHeadBottom)



        // Runs last because it registers listeners on views that the header init methods assign.
        listener()

    }

    /**
     * Registers every click and scroll handler. Most handlers return early when DoubleClickPrevent
     * reports a fast repeat click, and each passes the tapped entity to navigationState or to the
     * presenter.
     */
    private fun listener() {
        homeTopLabelAdapter?.setOnItemClickListener { adapter, _, position ->
            if (DoubleClickPrevent.isFastClick()) {
                return@setOnItemClickListener
            }

            // The tapped entity is taken from the adapter's current data, so it follows the latest
            // setNewData.
            val pictureListEntity = homeTopLabelAdapter?.data?.get(position)
            pictureListEntity?.let {
                navigationState(it, "TAB1-首页", "10大金刚",true)
            }
        }

        // banner 图片自动加载
        xBanner?.loadImage { _, model, view, _ ->
            val img: ImageView = view as ImageView
            // The lines below remain as written, without a rewrite, to keep this comment pure.
            // Loads the picture URL into the page's ImageView.
            Glide.with(mContext as FragmentActivity).load((model as PictureListEntity).picture)
                .into(img)
        }

        // banner 点击 banner跳转
        xBanner?.setOnItemClickListener { _, any, _, i ->
            (any as PictureListEntity).let {
                navigationState(it, "TAB1-首页", "异型顶部轮播",true)
            }
        }

        // 小黄车 自动加载
        xbannerCommodity.loadImage { _, model, view, _ ->
            setCommodityXBannerData(view!!, model!!)
        }

        //限时秒杀item 点击
        mAdapterSecondKill?.setOnItemClickListener { _, _, position ->
            isSecondKillDetailsRefresh = true
            // Checks the tapped session and unchecks all others, stores its id and desc so later
            // load-more uses them, resets to page 1 and requests that page. Example: tapping
            // position 1 of three tabs checks item 1 and clears items 0 and 2. Because
            // isSecondKillDetailsRefresh is true, the result replaces the product row.
            mAdapterSecondKill?.data?.let {
                for (i in it.indices) {
                    if (i == position) {
                        mSecondsKillTimeId = it[i].secondsKillTimeId
                        mDesc = it[i].desc
                        it[i].isChecked = true
                    } else
                        it[i].isChecked = false
                }
                pageNum = 1
                mAdapterSecondKill?.notifyDataSetChanged()
                mPresenter?.getRequestCommodityList(it[position].secondsKillTimeId, it[position].desc, 1)

                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "切换秒杀场次",
                    "TAB1-首页",
                    textSecondsKill,
                    it[position].startTime,
                    "",
                    "",
                    ""
                )

            }
        }

        //秒杀专场商品列表
        mColumnSecondKillAdapter?.setOnItemClickListener { _, _, position ->
            val entity = mColumnSecondKillAdapter?.data?.get(position)
            // The guard runs after the entity lookup, so a fast repeat tap still reads the data
            // but sends no request.
            if (DoubleClickPrevent.isFastClick()) {
                return@setOnItemClickListener
            }
            entity?.let {
                // Only the seckill id is sent. The detail page itself opens in
                // querySecondsProductDetail once the presenter answers.
                mPresenter?.querySecondsProductDetail(it.prodSecondsKillId)//跳转详情
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    "商品进入详情页" ,
                    "TAB1-首页",
                    "秒杀",
                    it.startTime,
                    it.prodSecondsKillId,
                    it.prodAppShowTitle,
                    it.numIid
                )
            }

        }

        // 更多商品
        mCommodityAdapter.setOnItemClickListener { _, _, position ->
            if (DoubleClickPrevent.isFastClick()) {
                return@setOnItemClickListener
            }
            // The cast assumes every grid item is a OneYuanToBuyCommodityEntity. positionType then
            // chooses among a banner jump, the zero-price flow and an ordinary product page.
            val oneYuanCommodity = mCommodityAdapter.data[position] as OneYuanToBuyCommodityEntity
            // banner类型 、新人0元购类型、跳入商品详情类型
            when (oneYuanCommodity.positionType) {
                "banner" -> { // banner跳转
                    // A banner item carries its own jump target in bannerContent. If that is null,
                    // the tap does nothing.
                    oneYuanCommodity.bannerContent?.let {
                        navigationState(it, "TAB1-首页","精选好货",true)
                    }
                }
                "zeroBuy" -> {

                    // Only the productId is sent. The detail page opens in getNYuanBuyDetails.
                    mPresenter?.getNDetails(oneYuanCommodity.productId)

                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "商品进入详情页",
                        "TAB1-首页",
                        "精选好货",
                        "0元购",
                        oneYuanCommodity.productId,
                        oneYuanCommodity.prodAppShowTitle,
                        oneYuanCommodity.numIid
                    )
                }
                else -> { // 跳入商品详情类型
                    // Selected products are fetched again through the presenter. Other products
                    // are serialised directly into the bundle and open at once, with no request.
                    if (oneYuanCommodity.isSelectProduct) {// 走精选详情
                        mPresenter?.getDetails(oneYuanCommodity.productId,oneYuanCommodity.numIid)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("details", oneYuanCommodity.toJson())
                        gotoActivity(mContext, CommodityDetailsActivity().javaClass, false, bundle)
                    }
                    // Builds only a log label. banner and zeroBuy never reach this branch, so the
                    // only other labels are the two listed and the empty string.
                    val mOneYuanJumpState = when (oneYuanCommodity.positionType) {
                        "highReturn" -> "高额返"
                        "categoryOneProduct" -> "一级类目商品"
                        else -> ""
                    }
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "商品进入详情页",
                        "TAB1-首页",
                        "精选好货",
                        mOneYuanJumpState,
                        oneYuanCommodity.productId,
                        oneYuanCommodity.prodAppShowTitle,
                        oneYuanCommodity.numIid
                    )

                }
            }

        }


        // Opens the tapped item of the three-per-row banner. Both log labels are the same text.
        oneLineThreeAdapter?.setOnItemClickListener { adapter, view, position ->
            val oneLineThreeItem = oneLineThreeAdapter?.data?.get(position)
            oneLineThreeItem?.apply {
                navigationState(this, "banner_一行3个", "banner_一行3个",true)
            }
        }

        oneLineTwoAdapter?.setOnItemClickListener { adapter, view, position ->
            val oneLineTwoItem = oneLineTwoAdapter?.data?.get(position)
            oneLineTwoItem?.apply {
                navigationState(this, "banner_一行2个", "banner_一行2个",true)

            }
        }

        // A second scroll listener on the same RecyclerView. It keeps recyclerViewScrollHeight for
        // the anchor button set up in getNewHomeData.
        val mRvcCommodity: RecyclerView = requireView().findViewById(R.id.rv_bottom_commodity)
        // recyclerView 滚动的距离，用于计算与设置好的距离进行比较来计算出需要滚动的距离，进而使其滚动
        mRvcCommodity.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Adds every vertical delta to the running total. A negative dy lowers it, so
            // scrolling down 300 and then up 120 leaves 180.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (dy < 0) {
                    recyclerViewScrollHeight -= abs(dy)
                } else {
                    recyclerViewScrollHeight += dy
                }

            }
        })

        // The "more" button of the video section checks login before it navigates.
        rlDouquanHeadContent.setOnClickListener {
            if (DoubleClickPrevent.isFastClick()) {
                return@setOnClickListener
            }

            // 先检查登录
            if (TextUtils.isEmpty(sp_getString("sid"))) {
                gotoActivity(mContext, VerificationCodeActivity().javaClass, false)
                return@setOnClickListener
            }
            // 跳去更多页面
            gotoActivity(mContext, GetRedPacketVideoActivity().javaClass, false)

            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击更多",
                "TAB1-首页",
                "抖券小视频",
                "",
                "",
                "",
                ""
            )
        }

    }

    /**
     * The icon grid is five columns wide, and its adapter is filled by getNewHomeData.
     */
    private fun initHeadView1(itemHead1: View) {
        val rlvHomeLabel: RecyclerView = itemHead1.findViewById(R.id.rv_label)

        verticalScrollTextView = itemHead1.findViewById(R.id.vtv_view_vertical_scroll_text)

        tvNewOpenPeople = itemHead1.findViewById(R.id.tv_new_open_people)


        rlvHomeLabel.layoutManager =
            GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false)
        rlvHomeLabel.isNestedScrollingEnabled = false //滚动兼容viewPager2
        rlvHomeLabel.adapter = homeTopLabelAdapter //头部第一行

    }

    /**
     * Keeps references to the top banner, its background view and the two banner rows so that
     * getNewHomeData can fill them and hide or show them.
     */
    private fun initHeadView2(itemHead2: View) {
        xBanner = itemHead2.findViewById(R.id.xBanner)
        clHomeBannerActivity = itemHead2.findViewById(R.id.cl_home_banner_activity)
        val mMainTabFragment = parentFragment as HomeFragment

        tvBg = itemHead2.findViewById(R.id.tv_bg)
        // The banner gets the parent's ViewPager2 so that the two can settle horizontal swipes
        // between them.
        xBanner?.setViewPager2(mMainTabFragment.getViewPager2())

        rvARowTwo = itemHead2.findViewById(R.id.rv_a_row_two)
        rvARowThree = itemHead2.findViewById(R.id.rv_a_row_three)

        rvARowTwo?.isNestedScrollingEnabled = false //滚动兼容viewPager2
        rvARowThree?.isNestedScrollingEnabled = false //滚动兼容viewPager2

        // Two and three columns match the row adapters, one row each.
        rvARowTwo?.layoutManager =
            GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        rvARowThree?.layoutManager =
            GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)

        rvARowTwo?.adapter = oneLineTwoAdapter
        rvARowThree?.adapter = oneLineThreeAdapter

    }

    //万人疯抢 小黄车区域
    private fun initHomeCommodityBannerView(view: View) {
        // Stores the title, the count, the broadcast and the carousel views of the rush-buy
        // section. getNewHomeData, onResume and onStop all depend on them being assigned.
        imgTitlenewsnapup = view.findViewById(R.id.img_title)
        tvSnapUpCount = view.findViewById(R.id.tv_snap_up_count)
        bulletinViewnewsnapup = view.findViewById(R.id.bulletin_view)

        xbannerCommodity = view.findViewById(R.id.xBanner_commodity)

        val mMainTabFragment = parentFragment as HomeFragment

        // The carousel also shares the parent's ViewPager2 for horizontal swipes.
        xbannerCommodity.setViewPager2(mMainTabFragment.getViewPager2())

    }

    //新人专享 限时福利
    private fun initHeadView3(itemHead3: View) {

        // Sets up the new-user welfare section: a two-column grid for the large items and a
        // four-column grid for the small ones.
        llNewPeopleTitle = itemHead3.findViewById(R.id.ll_new_people_title)
        imgWelfareTitle = itemHead3.findViewById(R.id.img_welfare_title)

        //限时福利
        val rlvLimiteWalfareHead: RecyclerView = itemHead3.findViewById(R.id.rv_limite_walfare_head)
        rlvLimiteWalfareHead.layoutManager =
            GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        rlvLimiteWalfareHead.isNestedScrollingEnabled = false //滚动兼容viewPager2
        rlvLimiteWalfareHead.adapter = limiteWalfareV117AdapterHead // 两个大的

        val rlvLimiteWalfareFoot: RecyclerView = itemHead3.findViewById(R.id.rv_limite_walfare_foot)
        rlvLimiteWalfareFoot.layoutManager =
            GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
        rlvLimiteWalfareFoot.isNestedScrollingEnabled = false //滚动兼容viewPager2
        rlvLimiteWalfareFoot.adapter = limiteWalfareV117AdapterFoot //四个小的


        llNewPeopleTitle?.setOnClickListener { }

    }

    private fun initHeadView4(itemHead4: View) {

        // Session tabs lie in a horizontal row whose layout manager refuses horizontal scrolling,
        // so the tabs stay fixed.
        val mRvSecondKill: RecyclerView = itemHead4.findViewById(R.id.mRvSecondKill)//限时秒杀
        imgSecondKillTitle = itemHead4.findViewById(R.id.img_second_kill_title)
        mRvSecondKill.isNestedScrollingEnabled = false
        mAdapterSecondKill = SecondKillStateAdapter(R.layout.item_home_seckill)
        mRvSecondKill.layoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        mRvSecondKill.adapter = mAdapterSecondKill

        // Seckill products scroll horizontally inside a refresh layout that only supports
        // load-more.
        mRvcColumnSecondKill = itemHead4.findViewById(R.id.mRvcColumnSecondKill)//秒杀商品

        mColumnSecondKillAdapter = SecondKillCommodityAdapter(R.layout.item_column_seckill)


        mRvcColumnSecondKill?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRvcColumnSecondKill?.adapter = mColumnSecondKillAdapter

        refreshLayoutHorizontal = itemHead4.findViewById(R.id.refreshLayoutHorizontal)

        val mMainTabFragment = parentFragment as HomeFragment

        // Shares the parent pager so that horizontal swipes on this row can be settled with page
        // swipes.
        refreshLayoutHorizontal?.setViewPager2(mMainTabFragment.getViewPager2())
        refreshLayoutHorizontal?.setEnableRefresh(false)
        refreshLayoutHorizontal?.setEnableLoadMore(true)
        // The loading indicator closes after 500 ms whether or not a response has come. Append
        // mode is set and the page is advanced before the session check, so pageNum grows even
        // when no request is sent.
        refreshLayoutHorizontal?.setOnLoadMoreListener {
                it.finishLoadMore(500)
                isSecondKillDetailsRefresh = false
                pageNum++
                if (mSecondsKillTimeId.isNotEmpty()){
                    mPresenter?.getRequestCommodityList(mSecondsKillTimeId, mDesc, pageNum)
                }
            }

        // 计时器

        tvHour = itemHead4.findViewById(R.id.tv_hour)
        // The countdown views are lateinit, and countDownTimer writes to them on every tick.
        tvMinute = itemHead4.findViewById(R.id.tv_minute)
        tvSecond = itemHead4.findViewById(R.id.tv_second)

    }

    /**
     * The video list is vertical and does not scroll on its own, so it scrolls with the outer
     * grid.
     */
    private fun initHeadViewDouquan(itemHeadDouquan: View) {

        val rlDouquanVideo: RecyclerView = itemHeadDouquan.findViewById(R.id.rv_douquan)
        rlDouquanVideo.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rlDouquanVideo.isNestedScrollingEnabled = false //滚动兼容viewPager2
        rlDouquanVideo.adapter = douquanVideosAdapter

        // The header row opens the video list page through listener(). The count and logo are
        // filled by getNewHomeData.
        rlDouquanHeadContent = itemHeadDouquan.findViewById(R.id.rl_douquan_head_content)
        tvDouquanBuyingCount = itemHeadDouquan.findViewById(R.id.tv_douquan_buying_count)
        ivDouquanLogo = itemHeadDouquan.findViewById(R.id.iv_douquan)
    }

    /**
     * 精选好货标题
     * */
    private fun initHeadViewBottom(itemHeadBottom: View) {
        // Builds the section title from three segments, with the colour call placed after the "10"
        // segment.
        val tvHeadView = itemHeadBottom.findViewById<TextView>(R.id.tv_headview_bottom)
        val s: CharSequence = JCSpanUtils()
            .append("精选好货 每日")
            .append("10")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorF63419))
            .append("点上新")
            .create()
        tvHeadView.text = s
    }

    /**
     * Pull-to-refresh puts both lists back into replace mode at page 1 and asks the parent to
     * reload. It then requests the first 20 featured products and the header data again. The
     * paging arguments given to this method are not used.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        pageNum = 1
        isRefresh = true
        isSecondKillDetailsRefresh = true
        val mMainTabFragment = parentFragment as HomeFragment

        mMainTabFragment.request()

        mPresenter?.getBestSelectedProduct(20, 1)
        mPresenter?.getNewHomeTopData(false)
    }

    /**
     * Load-more switches to append mode and passes the layout's page size and page index straight
     * to the presenter.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        mPresenter?.getBestSelectedProduct(pageSize, pageIndex)
    }

    /**
     * Whether load-more is allowed follows hasNextPage on every response. A null list leaves the
     * grid as it was.
     */
    override fun homeCommodityBottomInfo(data: PageSeckillEntity) {

        if (data.hasNextPage)
            requireView().findViewById<MySmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(true)
        else
            requireView().findViewById<MySmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(false)
        data.list?.let {
            if (isRefresh) mCommodityAdapter.setNewData(it)
            else mCommodityAdapter.addData(it)
        }

    }

    /**
     * Fills every header section from one response and caches some of its text fields. Adapters
     * get new data and their click listeners are attached again on each response, so a listener
     * always indexes the latest lists.
     */
    override fun getNewHomeData(data: NewHomeEntity) {

        newHomeEntity = data
        textSecondsKill = data.textSecondsKill
        rushBuyLogoUrl = data.rushBuyLogoUrl
        textRushBuy = data.textRushBuy
        rushBuySpecialConfigId = data.rushBuySpecialConfigId
        rushBuySpecialTitle = data.rushBuySpecialTitle
        textRushBuyFloatWindowLogo = data.textRushBuyFloatWindowLogo

        //提取金刚区图标
        data.navigationList?.let { homeTopLabelAdapter?.setNewData(it) }
        //提取新人广播数据
        if (null != homeTopListEntity) {
            // Exactly one of the two broadcast views is shown: the fixed join-count text when it
            // is non-empty, otherwise the scrolling commission lines.
            if (homeTopListEntity!!.joinCountRadio.isNotEmpty()) {
                tvNewOpenPeople.visibility = View.VISIBLE
                verticalScrollTextView?.visibility = View.GONE
                tvNewOpenPeople.text = homeTopListEntity!!.joinCountRadio

            } else {
                tvNewOpenPeople.visibility = View.GONE
                verticalScrollTextView?.visibility = View.VISIBLE
                verticalScrollTextView?.setDataSource(homeTopListEntity!!.commissionRadio)
                verticalScrollTextView?.startPlay()
            }
        }

        //提取banner
        data.slideShowList?.let {
            // A null slide list keeps the banner's current pages.
            xBanner?.setBannerData(it)
        }

        // 背景颜色
        val mParseColor: Int = Color.parseColor(data.lotteryBackgroundColor)
        // The background colour comes from Color.parseColor, which accepts forms such as #RRGGBB
        // and throws IllegalArgumentException for any other string.
        tvBg?.let {
            it.shapeBuilder.setShapeSolidColor(mParseColor).setShapeSelectorNormalColor(mParseColor)
                .setShapeSelectorPressedColor(mParseColor).into(it)
        }

        tvBg?.visibility = View.VISIBLE

        // 一行二和一行三都没有数据时，隐藏整个活动区
        var count = 0
        // count records how many rows are empty. With both empty, count is 2 and the whole area is
        // hidden. With one empty, only that row is hidden.
        if (data.oneLineTwoBanners.isNullOrEmpty()) {
            rvARowTwo?.visibility = View.GONE
            count += 1
        }
        if (data.oneLineThreeBanners.isNullOrEmpty()) {
            rvARowThree?.visibility = View.GONE
            count += 1
        }
        if (count == 2) {
            tvBg?.visibility = View.GONE
            clHomeBannerActivity.visibility = View.GONE

        }

        //提取一行两个banner
        data.oneLineTwoBanners?.takeIf { it.isNotEmpty() }?.let {
            // Non-empty rows are shown again, along with the container, because an earlier
            // response may have hidden them.
            rvARowTwo?.visibility = View.VISIBLE
            clHomeBannerActivity.visibility = View.VISIBLE
            oneLineTwoAdapter?.setNewData(it)
        }

        //提取一行三个banner数据
        data.oneLineThreeBanners?.takeIf { it.isNotEmpty() }?.let {
            rvARowThree?.visibility = View.VISIBLE
            clHomeBannerActivity.visibility = View.VISIBLE
            oneLineThreeAdapter?.setNewData(it)

        }

        //提取限时抢购数据

        //标题

        Glide.with(mContext).load(data.rushBuyLogoUrl).into(imgTitlenewsnapup)

        //人数
        val s: String = data.rushBuyPersonNum + "人正在抢"
        // The colour range 0 to length-4 covers everything before the four-character suffix.
        // Example: "128人正在抢" has length 7, so the range is 0 to 3 and covers "128".
        val spanString = ViewUtils.setTextViewColor(s, "#F1453B", 0, s.length - 4)
        tvSnapUpCount.setText(spanString)

        //广播内容
        data.rushBuyRadioList?.let {
            // The broadcast is rebuilt on each response, and it animates only when there is more
            // than one line to cycle through.
            val adapter = MemberHomeBulletinAdapter(mContext, it)
            bulletinViewnewsnapup.setAdapter(adapter)
            if (it.size > 1)
                bulletinViewnewsnapup.startAnim()
        }

        // 限时抢购轮播图
        var count1 = 0
        // The rush-buy products are regrouped into sumMapLists, and one CommodityPositionEntity is
        // made per group with positions 0, 1, 2, and so on, matching the map's insertion-ordered
        // keys. The cast throws if the list is not a MutableList.
        data.rushBuyList?.let {
            sumMapLists.clear()
            sumMapLists = getListSizeCunt(it as MutableList<OneYuanToBuyCommodityEntity>)

            val dataList: MutableList<CommodityPositionEntity> = mutableListOf()
            for (key in sumMapLists.keys) {
                dataList.add(CommodityPositionEntity(count1))
                count1++
            }
            // Each page is drawn later by setCommodityXBannerData, using its position.
            xbannerCommodity.setBannerData(R.layout.home_item_commodity_snap_up, dataList)
            xbannerCommodity.startAutoPlay()
        }


        // Glide needs a non-null target, so each logo loads only when its header view exists.
        if (null != imgWelfareTitle) {
            Glide.with(mContext).load(data.limitWelfareLogoUrl).into(imgWelfareTitle!!)
        }

        if (null != imgSecondKillTitle) {
            Glide.with(mContext).load(data.secondsKillLogoUrl).into(imgSecondKillTitle!!)
        }

        // A null seckill block leaves the sessions, products and timer from the previous response
        // in place.
        data.secondsKillDTO?.let {
            secondKill(it) // 限时秒杀
        }

        // 抖券
        tvDouquanBuyingCount.text = data.douyinProdBuyingNum
        // The logo and the buying count refresh on every response.
        Glide.with(mContext).load(data.douyinProdLogo).into(ivDouquanLogo)

        data.douyinProdList?.let {
            // Tapping a video opens the full-screen player at that index through toVideoPage.
            douquanVideosAdapter?.setNewData(it)
            douquanVideosAdapter?.setOnItemClickListener { _, _, position ->
                toVideoPage(position)
            }
        }


        //新人专享
        data.limitWelfareListNewBig?.let {
            // The listener captures this response's list, so position indexes the same list the
            // adapter was just given.
            limiteWalfareV117AdapterHead?.setNewData(it)
            limiteWalfareV117AdapterHead?.setOnItemClickListener { _, _, position ->
                if (DoubleClickPrevent.isFastClick()) {
                    return@setOnItemClickListener
                }
                navigationState(it[position], "TAB1-首页", "限时福利", true)
            }
        }
        data.limitWelfareListNewSmall?.let {
            limiteWalfareV117AdapterFoot?.setNewData(it)
            limiteWalfareV117AdapterFoot?.setOnItemClickListener { _, _, position ->
                if (DoubleClickPrevent.isFastClick()) {
                    return@setOnItemClickListener
                }
                navigationState(it[position], "TAB1-首页", "限时福利", true)
            }
        }


        // 设置首页万人疯抢锚点
        val mMainTabFragment = parentFragment as HomeFragment
        // The floating button lives in the parent HomeFragment. Its image and click action are set
        // again on each response.
        Glide.with(mContext).load(data.rushBuyFloatWindowLogoUrl).into(mMainTabFragment.getFlow2View())
        // Scrolls the grid so that the rush-buy area lines up near the top, using the total height
        // of the headers.
        mMainTabFragment.getFlow2View().setOnClickListener {
            //获取头部高度
            val mViewHomeHead = mCommodityAdapter.headerLayout
            // headerLayout holds all of the header views. The !! throws if the adapter has none.
            val edHeight = mViewHomeHead!!.height

            // The target moves only while the headers are taller than it, to header height minus
            // 390 dp. Example: with 3000 px of headers and 390 dp equal to 1170 px, the target
            // becomes 1830.
            if (edHeight > topHeadHeight) {
                topHeadHeight = edHeight - DensityUtils.dip2px(mContext, 390.toFloat())
                LogImpl.log_msg("TAG高度", topHeadHeight.toString())
            }
            // Three cases. At the very top, the grid scrolls the whole target. Past the target, it
            // scrolls back by the difference: at 2500 with a target of 1830 it moves -670. Above
            // the target, it scrolls forward by the remaining distance.
            if (recyclerViewScrollHeight == 0) {
                requireView().findViewById<RecyclerView>(R.id.rv_bottom_commodity).scrollBy(0, topHeadHeight)
                recyclerViewScrollHeight = topHeadHeight
            } else if (recyclerViewScrollHeight > topHeadHeight) {
                val scTence: Int = recyclerViewScrollHeight - topHeadHeight
                requireView().findViewById<RecyclerView>(R.id.rv_bottom_commodity).scrollBy(0, -scTence)
            } else {
                val scTence = topHeadHeight - recyclerViewScrollHeight
                requireView().findViewById<RecyclerView>(R.id.rv_bottom_commodity).scrollBy(0, scTence)
            }
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击万人疯抢锚点",
                "TAB1-首页",
                "万人疯抢手慢无",
                "",
                "",
                "",
                ""
            )
        }


    }

    /**
     * hasNextPage turns horizontal load-more on or off. In replace mode the row jumps back to the
     * first item, so a new session starts at its beginning.
     */
    override fun commodityList(data: PageSeckillEntity) {

        if (data.hasNextPage) {
            refreshLayoutHorizontal?.setEnableLoadMore(true)
        } else {
            refreshLayoutHorizontal?.setEnableLoadMore(false)
        }

        if (isSecondKillDetailsRefresh) {
            mColumnSecondKillAdapter?.setNewData(data.list)
            mRvcColumnSecondKill?.scrollToPosition(0)
        } else {
            data.list?.let {
                mColumnSecondKillAdapter?.addData(it)
            }

        }
    }

    /**
     * Only the message is shown, and only when it is non-null. code and state are not used.
     */
    override fun showError(str: String?, code: Int, state: Int) {
        str?.let { ToastUtils.show(mContext, it) }
    }

    override fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity) {
        toSecondKillDetails(data)
    }

    /**
     * The detail page counts down to the start time while the session has not begun. Once server
     * time is past the start, it counts down to the end time instead and distanceEnd is true.
     */
    private fun toSecondKillDetails(dd: OneYuanToBuyCommodityEntity) {

        val bundle = Bundle()
        var countDown: Long = TimeUtils.getStringToDate(dd.startTime)
        var distanceEnd = false


        // Compares the server clock held by TimeManager with the parsed start time, so the device
        // clock does not decide the phase.
        if (TimeManager.getInstance().serviceTime > countDown) {
            countDown = TimeUtils.getStringToDate(dd.endTime)
            distanceEnd = true
        }

        bundle.putString("details", dd.toJson())
        bundle.putLong("countDown", countDown)
        bundle.putBoolean("distanceEnd", distanceEnd)
        bundle.putString("endTime", dd.endTime)
        gotoActivity(mContext, SecondKillDetailsActivity().javaClass, 60, false, bundle)
    }

    // 商品详情
    override fun getCommodityDetails(data: OneYuanToBuyCommodityEntity) {

        // The selected product is passed on as JSON under "details".
        val bundle = Bundle()

        bundle.putString("details", data.toJson())

        gotoActivity(mContext, CommodityDetailsActivity().javaClass, 70, false, bundle)
    }

    //获取0元购详情
    override fun getNYuanBuyDetails(data: OneYuanToBuyCommodityEntity) {

        val bundle = Bundle()
        // The nYuanBuy flag tells the shared detail page that this is the zero-price flow.
        bundle.putBoolean("nYuanBuy", true)
        bundle.putString("details", data.toJson())

        gotoActivity(mContext, CommodityDetailsActivity().javaClass, 70, false, bundle)
    }

    /**
     * 商品秒杀场次与商品
     * */
    private fun secondKill(data: SeckillTimeEntity) {
        // Picks the session to show, fills the session tabs and the first products, and starts the
        // countdown. A running session, marked by desc "疯抢中", is preferred and the timer counts to
        // its end. With none running, the first session is selected and the timer counts to its
        // start.
        var isTimeOpen = false
        var mStandardTime = ""
        if (!data.activityList.isNullOrEmpty()) {
            val minTimeList = mutableListOf<Long>()
            data.activityList!!.forEach {
                // Remaining time before each session starts, measured from the response's
                // localDate. Sessions that have already started give zero or less and are left
                // out.
                val mTimeRemaining: Long = TimeUtils.getTimeRemaining(it.startStandardTime, data.localDate)
                if (mTimeRemaining > 0)
                    minTimeList.add(mTimeRemaining)
            }

            isHaveMinTime = false
            if (minTimeList.isNotEmpty()) {
                isHaveMinTime = true
                // minTime becomes the smallest remainder. Example: remainders of 3600 and 600 give
                // 600.
                minTime = minTimeList[0]
                val min: Long? = minTimeList.min()

                if (null != min)
                    minTime = min
            }

            var isTimeBucket = false
            //默认有参与秒杀活动，没有进行中的时间段，默认选择第一个
            data.activityList!!.forEach {
                // Every running session is checked. If several match, the ids and the end time
                // come from the last one in the list.
                if (it.desc == "疯抢中") {
                    it.isChecked = true
                    mStandardTime = it.endStandardTime
                    mSecondsKillTimeId = it.secondsKillTimeId
                    mDesc = it.desc
                    isTimeBucket = true
                } else {
                    it.isChecked = false
                }

            }

            if (!isTimeBucket) {
                data.activityList!!.apply {
                    if (this.isNotEmpty()) {
                        // iterator().next() takes the list's first element. The isNotEmpty check
                        // above keeps this from throwing.
                        val activityItem = data.activityList!!.iterator().next()
                        activityItem.isChecked = true
                        mSecondsKillTimeId = activityItem.secondsKillTimeId
                        mDesc = activityItem.desc
                        mStandardTime = activityItem.startStandardTime
                        isTimeBucket = true
                    }
                }

            }

            // 只能展示三条
            if (data.activityList!!.size > 3)
                // Only the first three sessions reach the tab adapter. subList returns a view of
                // those three.
                mAdapterSecondKill?.setNewData(data.activityList!!.subList(0, 3))
            else
                mAdapterSecondKill?.setNewData(data.activityList)

            //秒杀时间专场
            isTimeOpen = isTimeBucket
        }

        // The first page of seckill products comes with the sessions. When no later page exists,
        // the row is marked as having no more data.
        if (!data.activityProducts?.list.isNullOrEmpty()) {
            mColumnSecondKillAdapter?.setNewData(data.activityProducts?.list)
            if (!data.activityProducts!!.hasNextPage)
                refreshLayoutHorizontal?.finishRefreshWithNoMoreData()
        }


        // isTimeOpen is true only when a session was selected, and the timer starts only if its
        // parsed time is positive.
        if (mStandardTime.isNotEmpty() && isTimeOpen) {//有选中的场次才设置定时器
            val distanceTime = TimeUtils.getStringToDate(mStandardTime)
            if (distanceTime > 0) {
                countDownTimer(distanceTime)
            }
        }


    }

    //设置time倒计时
    private fun countDownTimer(time: Long) {
        // Any earlier timer is cancelled so that only one writes to the countdown views. If the
        // target is already past, the method returns without a new timer and the views keep their
        // last values.
        timer?.cancel()
        val targetTime = time - TimeManager.getInstance().serviceTime
        if (targetTime <= 0)
            return
        timer = object : CountDownTimer(targetTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val totalSeconds = millisUntilFinished / 1000
                tvHour.text = String.format("%02d", totalSeconds / 3600)
                tvMinute.text = String.format("%02d", totalSeconds % 3600 / 60)
                // Example: 3,725,000 ms left gives 3725 s, shown as 01, 02 and 05. Hours are not
                // wrapped at 24, so 100 hours show as "100".
                tvSecond.text = String.format("%02d", totalSeconds % 60)
            }

            override fun onFinish() {
                isHaveMinTime = false
            }
        }.start()
    }

    //监听登陆状态改变，退出登录后回到首页时重新请求数据
    private var isWhetherToLoginAgain = false

    /**
     * Delivered on the main thread. Only the "Outlogin" state raises the reload flag, and every
     * other login state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        if (event.loginState == "Outlogin") {
            isWhetherToLoginAgain = true
            Log.i("DCA_3", "true")
        }
    }

    /**
     * Banner, carousel and broadcast animation restart on every resume, matching onStop. After a
     * logout, the page resets the parent and reloads both the header data and the first page of
     * featured products.
     */
    override fun onResume() {
        super.onResume()


        xBanner?.startAutoPlay() // 开始banner自动播放
        xbannerCommodity.startAutoPlay() // 开始小黄车自动播放
        bulletinViewnewsnapup.startAnim()  // 开始垂直滚动条目

        if (isWhetherToLoginAgain) {
            try {
                xBanner?.stopAutoPlay()
                Log.i("DCA_4", "true")

                isWhetherToLoginAgain = false
                val mMainTabFragment = parentFragment as HomeFragment
                mMainTabFragment.isPopWindow = false
                mMainTabFragment.newRequest()

                // Replace mode ensures that the reloaded first page overwrites the grid instead of
                // being appended to it.
                isRefresh = true

                mPresenter?.getNewHomeTopData(true)
                mPresenter?.getBestSelectedProduct(20, 1)
            } catch (e: Exception) {
                e.stackTrace
            }
        }
    }

    /**
     * Stops the animations that onResume starts, so they do not run while the page is not visible.
     */
    override fun onStop() {
        super.onStop()
        xBanner?.stopAutoPlay()//结束banner自动播放
        xbannerCommodity.stopAutoPlay() // 结束小黄车自动播放
        bulletinViewnewsnapup.finishAnim()  // 结束垂直动画
    }

    /**
     * Cancelling the timer stops ticks that would write into destroyed views. Unregistering pairs
     * with the registration in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 小黄车显示
     * */
    private fun setCommodityXBannerData(view: View, model: Any) {
        // The page's position is looked up in sumMapLists. A missing or empty group leaves the
        // recycled page view showing whatever it last held.
        val entity: CommodityPositionEntity = model as CommodityPositionEntity
        val list = sumMapLists[entity.position]

        if (!list.isNullOrEmpty()) {
            bindXBannerCommodityData(view, list.size, list)
        }
    }


    /**
     * 显示小黄车数据
     * @size 商品数量
     * @list 商品集合
     * */
    private fun bindXBannerCommodityData(view: View?, size: Int, list: MutableList<OneYuanToBuyCommodityEntity>?) {
        // Fills up to three product slots from list. size decides how many are filled. Unused
        // slots are INVISIBLE, which keeps their space, so the filled ones stay in place. Example:
        // with size 2, slots one and two are filled and shown, slot three stays hidden, and the
        // method returns after slot two.
        val mRlCommodity1 = view!!.findViewById<RelativeLayout>(R.id.rl_commodity1)
        val imgCommodityPic: ImageView = view.findViewById(R.id.img_commodity_pic)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvCurrentPrice: TextView = view.findViewById(R.id.tv_current_price)
        val tvOriginalPrice: TextView = view.findViewById(R.id.tv_original_price)
        val rlCommodity2: RelativeLayout = view.findViewById(R.id.rl_commodity2)
        val imgCommodityPic2: ImageView = view.findViewById(R.id.img_commodity_pic2)
        val tvTitle2: TextView = view.findViewById(R.id.tv_title2)
        val tvCurrentPrice2: TextView = view.findViewById(R.id.tv_current_price2)
        val tvOriginalPrice2: TextView = view.findViewById(R.id.tv_original_price2)
        val rlCommodity3: RelativeLayout = view.findViewById(R.id.rl_commodity3)
        val imgCommodityPic3: ImageView = view.findViewById(R.id.img_commodity_pic3)
        val tvTitle3: TextView = view.findViewById(R.id.tv_title3)
        val tvCurrentPrice3: TextView = view.findViewById(R.id.tv_current_price3)
        val tvOriginalPrice3: TextView = view.findViewById(R.id.tv_original_price3)

        mRlCommodity1.visibility = View.VISIBLE
        rlCommodity2.visibility = View.INVISIBLE
        rlCommodity3.visibility = View.INVISIBLE

        Glide.with(mContext).load(list!![0].mainPicUrl).apply(options).into(imgCommodityPic)
        tvTitle.text = list[0].prodAppShowTitle
        tvCurrentPrice.text = StringUtils.convertNumFormat(list[0].dealPrice)
        // OR-ing the strike-through flag into the existing paint flags keeps the other flags the
        // paint already had.
        tvOriginalPrice.paint.flags = tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice.text = "¥" + StringUtils.convertNumFormat(list[0].wirelessSalePrice)
        // The click captures this page's list, so a tap requests details for the product drawn in
        // that slot.
        mRlCommodity1.setOnClickListener {
            if (!DoubleClickPrevent.isFastClick()) {
                mPresenter?.getDetails(list[0].productId)
            }
        }

        // Returning here leaves slots two and three invisible, as set above.
        if (size == 1) {
            return
        }

        mRlCommodity1.visibility = View.VISIBLE
        rlCommodity2.visibility = View.VISIBLE
        rlCommodity3.visibility = View.INVISIBLE

        Glide.with(mContext).load(list[1].mainPicUrl).apply(options).into(imgCommodityPic2)
        tvTitle2.text = list[1].prodAppShowTitle
        tvCurrentPrice2.text = StringUtils.convertNumFormat(list[1].dealPrice)
        tvOriginalPrice2.paint.flags = tvOriginalPrice2.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice2.text = "¥" + StringUtils.convertNumFormat(list[1].wirelessSalePrice)
        rlCommodity2.setOnClickListener {
            if (!DoubleClickPrevent.isFastClick())
                mPresenter?.getDetails(list[1].productId)
        }


        if (size == 2) {
            return
        }

        mRlCommodity1.visibility = View.VISIBLE
        rlCommodity2.visibility = View.VISIBLE
        rlCommodity3.visibility = View.VISIBLE

        Glide.with(mContext).load(list[2].mainPicUrl).apply(options).into(imgCommodityPic3)
        tvTitle3.text = list[2].prodAppShowTitle
        tvCurrentPrice3.text = StringUtils.convertNumFormat(list[2].dealPrice)
        tvOriginalPrice3.paint.flags = tvOriginalPrice3.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice3.text = "¥" + StringUtils.convertNumFormat(list[2].wirelessSalePrice)
        rlCommodity3.setOnClickListener {
            if (!DoubleClickPrevent.isFastClick())
                mPresenter?.getDetails(list[2].productId)
        }

    }


    /**
     * 将获取到的数据按每3条分组，变为一个Map集合，供小黄车轮播使用
     * */
    private fun getListSizeCunt(urlList: MutableList<OneYuanToBuyCommodityEntity>): MutableMap<Int, MutableList<OneYuanToBuyCommodityEntity>> {
        // LinkedHashMap keeps insertion order, so iterating the keys gives 0, 1, 2, and so on, the
        // order getNewHomeData uses to build the page positions.
        val newlists: MutableMap<Int, MutableList<OneYuanToBuyCommodityEntity>> = LinkedHashMap()

        var count = 0
        var index = 0
        while (index < urlList.size) {
            val newlist: MutableList<OneYuanToBuyCommodityEntity> = ArrayList()
            if (index + 10 < urlList.size) {
                for (i in index until index + 3) {
                    newlist.add(urlList[i])
                }
            } else {
                for (i in index until urlList.size) {
                    newlist.add(urlList[i])
                }
            }
            println("每次获取到的3条数据：$newlist")
            index += 3
            // Groups are stored under consecutive keys starting at 0, one for each pass of the
            // loop.
            newlists[count] = newlist
            count++
        }
        return newlists
    }


    /**
     * toVideoPage
     * 进入抖券小视频界面
     * 转化数据格式
     * @param position  视频位置
     * */
    public fun toVideoPage(position: Int) {
        // Converts every loaded video item into a VideoPlayEntity, then opens the player with the
        // tapped index and the whole list as JSON. An exception thrown anywhere in the block ends
        // it at that point.
        try {
            val videoPlayEntityList = mutableListOf<VideoPlayEntity>()

            douquanVideosAdapter?.data!!.forEach {
                // The !! operators throw if the adapter is missing or holds a null item, and the
                // catch below then takes over.
                videoPlayEntityList.add(VideoPlayEntity(it!!.douyinVideoUrl, it.itemId, it.prodMainPic))
            }

            val bundle = Bundle()
            bundle.putInt("position", position)

            // Gson serialises the list, and it goes into the bundle under "video" with the start
            // index under "position".
            val videoJsonString: String = Gson().toJson(videoPlayEntityList)

            bundle.putString("video", videoJsonString)

            gotoActivity(mContext, TikTokVideoActivity().javaClass, false, bundle)

            // The log reads the title and id at the same position from the adapter data.
            AliUtils.sendAliyunSlsClickLog(
                "",
                "进入抖券视频页",
                "抖券视频列表页",
                "抖券视频列表",
                position.toString(),
                douquanVideosAdapter?.data!![position]!!.itemId,
                douquanVideosAdapter?.data!![position]!!.prodTitle,
                ""
            )


        } catch (e: Exception) {
            e.suppressed
        }
    }

}
