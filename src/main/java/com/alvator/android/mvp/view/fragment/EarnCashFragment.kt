/*
 * Drives an Android screen where users sign in daily, open a timed points treasure box, do daily
 * tasks and browse paged products; all of it is shown as one grid list whose header holds the
 * sign, task, banner and hot-activity widgets. Data flows from EarnCashPresenter back through the
 * IEarnCashView callbacks: showTopData fills the header and then asks for page 1 of products,
 * while specialProductSucceed fills the grid. The isRefresh flag is shared by the callers and the
 * product callback, and it decides whether a result replaces the list or is appended to it. A
 * CountDownTimer and the isDownTimer flag together decide when the treasure box can be clicked.
 */
package com.alvator.android.mvp.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ali.auth.third.core.context.KernelContext
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.HomeDialog
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.dialog.RuleDialog
import com.alvator.android.dialog.SignDialog
import com.alvator.android.dialog.TreasureBoxIntegralDialog
import com.alvator.android.dialog.WelcomeToTheNewCoupleDialog
import com.alvator.android.mvp.entity.DailyTask
import com.alvator.android.mvp.entity.EarnCashEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.SignEntity
import com.alvator.android.mvp.entity.TreasureBoxEntity
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.listener.IEarnCashView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.EarnCashPresenter
import com.alvator.android.mvp.view.activity.SearchActivity
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.adapter.CommodityAdapter
import com.alvator.android.mvp.view.adapter.SoPreferentialAdapter
import com.alvator.android.mvp.view.adapter.TaskAdapter
import com.alvator.android.mvp.view.my.BalanceActivity
import com.alvator.android.mvp.view.my.ExtensionActivity
import com.alvator.android.mvp.view.my.IntegralConversionActivity
import com.alvator.android.mvp.view.my.IntegralDetailActivity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.AppUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.alvator.android.utils.log.LogImpl
import com.alvator.android.widget.VerticalScrollTextView
import com.alvator.android.widget.super_textview.SuperTextView
import com.stx.xhb.xbanner.XBanner

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click, switch, view-callback and refresh/load listener, so all of these
 * callbacks land in the methods below.
 */
class EarnCashFragment : BaseFragment<IEarnCashView, EarnCashPresenter>(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, IEarnCashView, IRefreshLoadListener {

    /**
     * Absolute wall-clock millis when the treasure box opens again; kept so countDownTimer can be
     * restarted from it when the app returns to the foreground.
     */
    private var nextAchieveTime = 0L
    /**
     * True once today's sign-in is known; it makes tv_sign clicks do nothing.
     */
    private var isSign = false
    /**
     * Backing list handed to CommodityAdapter; the adapter's setNewData/addData change what the
     * grid shows.
     */
    private val lists = mutableListOf<OneYuanToBuyCommodityEntity>()

    private lateinit var rvTask: RecyclerView
    private lateinit var rvSoPreferential: RecyclerView
    private var mSoPreferentialAdapter: SoPreferentialAdapter? = null
    private var mTaskAdapter: TaskAdapter? = null

    private var mAdapter: CommodityAdapter? = null
    private lateinit var tvIntegral: TextView
    private lateinit var tvHotTaskWord: TextView
    private lateinit var tvBalance: TextView
    private lateinit var tvMinWithDrawAmount: SuperTextView
    private lateinit var tvMaxSignPrize: SuperTextView
    private lateinit var tvExchange: SuperTextView
    private lateinit var tvRule: SuperTextView
    private lateinit var tvSoPreferentialTitle: TextView
    private lateinit var tvCommodityTitle: TextView
    private lateinit var mVerticalScrollTextView: VerticalScrollTextView
    private lateinit var switchNotice: Switch
    private lateinit var mXBanner: XBanner
    /**
     * The seven day slots, indexed 0..6 for day 1..7; showTopData indexes them together with
     * imgDots and tvDays, so all three must stay seven long and in the same order.
     */
    private val tvIntegrals = arrayListOf<TextView>()//签到奖励
    private val imgDots = arrayListOf<ImageView>()//签到状态
    private val tvDays = arrayListOf<TextView>()//签到天数
    /**
     * Four hot-activity images paired by index with tvHotActivity; showTopData fills at most four.
     */
    private val imfHotActivity = arrayListOf<ImageView>()//热点活动
    private val tvHotActivity = mutableListOf<TextView>()
    private lateinit var tvContinuousSignDay: TextView
    private lateinit var tvTaskFinishNum: TextView
    private lateinit var tvWithdrawDeposit: SuperTextView
    private lateinit var tvSign: SuperTextView
    /**
     * Set per header load; when true the new-user gift dialog is shown, and getPop is called only
     * after that dialog is dismissed.
     */
    private var isHaveNewPeoplePop = false
    private var ruleStr = ""
    private var specialConfigId = ""
    private var openTreasureBoxUrl = ""
    private var treasureBoxUrl = ""
    private lateinit var flDiscounts: FrameLayout
    private lateinit var tvMaxCash: TextView
    /**
     * Read by specialProductSucceed: true replaces the product grid (page 1), false appends a
     * loaded page. Every path that reloads the header sets it to true first.
     */
    private var isRefresh = true//刷新或加载 是否为刷新
    /**
     * True when the box may be opened; countDownTimer sets it to false while a countdown runs and
     * back to true when it ends.
     */
    private var isDownTimer = true//倒计时是否结束
    /**
     * Lets showBanner pop its dialog only once; a logout event sets it back to true.
     */
    private var isShowNewPeoplePop = true //是否显示新人见面弹窗
    private var timer: CountDownTimer? = null
    /**
     * Target scroll offset in pixels for the red-packet anchor; the anchor click lowers it once
     * the header is taller than this value.
     */
    private var topHeadHeight = 1800

    override fun getPresenter(): EarnCashPresenter {
        return EarnCashPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_earn_cash
    }

    /**
     * Registers for EventBus (guarded so that a second call does not register twice), enables
     * refresh and load-more, then builds the grid with the header. initHeadView must run before
     * the switchNotice check because that field is lateinit and is only assigned there.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setIRefreshLoadListener(this)
        // Binds the SmartRefreshLayout so that pull and load gestures reach onMyRefresh and
        // onMyLoad.
        setRefresh(requireView().findViewById(R.id.mSmartRefreshLayout_column), true, true)
        //初始化商品列表
        mAdapter = CommodityAdapter(lists, "2")
        requireView().findViewById<RecyclerView>(R.id.rv_column).layoutManager =
            GridLayoutManager(mContext, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_column).adapter = mAdapter

        //添加头部信息
        val header: View = layoutInflater.inflate(
            R.layout.layout_earn_cash_head,
            requireView().findViewById<RecyclerView>(R.id.rv_column), false
        )
        // The header is inflated with the RecyclerView as parent only for layout params (attach
        // false); the adapter attaches it as the header view on the next line.
        initHeadView(header)
        mAdapter!!.addHeaderView(header)

        // The notification switch is only shown to users who have notifications turned off.
        if (AppUtils.isNotificationEnabled(mContext)) {
            switchNotice.visibility = View.GONE
        }
    }

    /**
     * Collects the header widgets, wires the click listeners, sets up the task and discount lists,
     * and then calls listener(), which relies on mSoPreferentialAdapter and mTaskAdapter already
     * existing.
     */
    private fun initHeadView(view: View) {
        // Add order fixes the index of each day; index 6 (day seven) gets special treatment in
        // showTopData.
        tvIntegrals.add(view.findViewById(R.id.tv_integral_one))
        tvIntegrals.add(view.findViewById(R.id.tv_integral_two))
        tvIntegrals.add(view.findViewById(R.id.tv_integral_three))
        tvIntegrals.add(view.findViewById(R.id.tv_integral_four))
        tvIntegrals.add(view.findViewById(R.id.tv_integral_five))
        tvIntegrals.add(view.findViewById(R.id.tv_integral_six))
        tvIntegrals.add(view.findViewById(R.id.tv_integral_seven))
        imgDots.add(view.findViewById(R.id.img_dot_one))
        imgDots.add(view.findViewById(R.id.img_dot_two))
        imgDots.add(view.findViewById(R.id.img_dot_three))
        imgDots.add(view.findViewById(R.id.img_dot_four))
        imgDots.add(view.findViewById(R.id.img_dot_five))
        imgDots.add(view.findViewById(R.id.img_dot_six))
        imgDots.add(view.findViewById(R.id.img_dot_seven))
        tvDays.add(view.findViewById(R.id.tv_one))
        tvDays.add(view.findViewById(R.id.tv_two))
        tvDays.add(view.findViewById(R.id.tv_three))
        tvDays.add(view.findViewById(R.id.tv_four))
        tvDays.add(view.findViewById(R.id.tv_five))
        tvDays.add(view.findViewById(R.id.tv_six))
        tvDays.add(view.findViewById(R.id.tv_seven))
        imfHotActivity.add(view.findViewById(R.id.img_hot_activity_1))
        imfHotActivity.add(view.findViewById(R.id.img_hot_activity_2))
        imfHotActivity.add(view.findViewById(R.id.img_hot_activity_3))
        imfHotActivity.add(view.findViewById(R.id.img_hot_activity_4))
        tvHotActivity.add(view.findViewById(R.id.tv_hot_activity_1))
        tvHotActivity.add(view.findViewById(R.id.tv_hot_activity_2))
        tvHotActivity.add(view.findViewById(R.id.tv_hot_activity_3))
        tvHotActivity.add(view.findViewById(R.id.tv_hot_activity_4))
        tvHotTaskWord = view.findViewById(R.id.tv_hotTaskWord)
        tvIntegral = view.findViewById(R.id.tv_integral)
        tvBalance = view.findViewById(R.id.tv_balance)
        tvMinWithDrawAmount = view.findViewById(R.id.tv_minWithdrawAmount)
        tvMaxSignPrize = view.findViewById(R.id.tv_maxSignPrize)
        tvExchange = view.findViewById(R.id.tv_exchange)
        tvRule = view.findViewById(R.id.tv_rule)
        tvRule.setOnClickListener(this)
        tvSoPreferentialTitle = view.findViewById(R.id.tv_so_preferential_title)
        tvCommodityTitle = view.findViewById(R.id.tv_commodity_title)
        mVerticalScrollTextView = view.findViewById(R.id.mVerticalScrollTextView)
        tvExchange.setOnClickListener(this)
        tvContinuousSignDay = view.findViewById(R.id.tv_continuous_sign_day)
        switchNotice = view.findViewById(R.id.switch_notice)
        switchNotice.setOnCheckedChangeListener(this)
        mXBanner = view.findViewById(R.id.xBanner)
        tvWithdrawDeposit = view.findViewById(R.id.tv_withdraw_deposit)
        tvWithdrawDeposit.setOnClickListener(this)
        tvSign = view.findViewById(R.id.tv_sign)
        tvTaskFinishNum = view.findViewById(R.id.tv_task_finish_num)
        tvSign.setOnClickListener(this)
        // These three views are looked up on the fragment root rather than on the header view
        // passed in.
        requireView().findViewById<FrameLayout>(R.id.fl_treasureBox).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_earnMoney).setOnClickListener(this)
        flDiscounts = view.findViewById(R.id.fl_discounts)
        flDiscounts.setOnClickListener(this)
        tvMaxCash = view.findViewById(R.id.tv_max_cash)
        //每日任务
        rvTask = view.findViewById(R.id.rv_task)
        // Scrolling is turned off in both directions so the task list lays out in full and only
        // the outer grid scrolls.
        val manager: LinearLayoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false //禁止滑动
            }

            override fun canScrollHorizontally(): Boolean {
                return false //禁止滑动
            }
        }
        rvTask.layoutManager = manager
        mTaskAdapter = TaskAdapter(R.layout.item_task_list)
        rvTask.adapter = mTaskAdapter
        //超值优惠
        rvSoPreferential = view.findViewById(R.id.rv_so_preferential)
        mSoPreferentialAdapter = SoPreferentialAdapter(R.layout.item_so_preferential)
        // A horizontal grid with 2 rows, so items fill column by column and scroll sideways.
        rvSoPreferential.layoutManager = GridLayoutManager(
            mContext, 2, LinearLayoutManager.HORIZONTAL, false
        )
        rvSoPreferential.adapter = mSoPreferentialAdapter
        //积分明细
        requireView().findViewById<TextView>(R.id.tv_integral_detail)
            .setOnClickListener(this)
        // Wires all item, banner and scroll listeners once the adapters and views exist.
        listener()
    }

    /**
     * When the tab is shown again, header data is reloaded as a fresh page (isRefresh = true).
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            isRefresh = true
            mPresenter?.getHeadInfo(false)
        }
    }

    /**
     * Attaches click handlers for the discount list, the tasks, the products and the banner, plus
     * a scroll tracker used by the red-packet anchor.
     */
    private fun listener() {
        mSoPreferentialAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val entity = mSoPreferentialAdapter!!.data[position]
                entity?.let {
                    navigationState(entity, "TAB3-赚现金", "赚遍全网优惠", true)
                }
            }
        mTaskAdapter!!.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val dailyTask = mTaskAdapter!!.data[position] as DailyTask
                // Only tasks with status 0 react to a tap; any other status ignores it and sends
                // no log either.
                if (dailyTask.userTaskStatus == 0) {
                    when (dailyTask.jumpType) {
                        "h5" -> {
                            // This task both opens its jump URL and notifies the presenter; other
                            // h5 tasks only open the URL in a web page.
                            if ("elementRedPackage" == dailyTask.taskEnName) {
                                toTaoBaoUseBaiChuan(dailyTask.jumpUrl)
                                mPresenter?.elementRedPackage()
                            } else {
                                toWeb(dailyTask.jumpUrl)
                            }
                        }
                        "native" -> {
                            // Native tasks map fixed jumpUrl keys to screens; an unknown key does
                            // nothing but is still logged below.
                            if ("search" == dailyTask.jumpUrl) {
                                gotoActivity(mContext, SearchActivity::class.java, false)
                            } else if ("myPopularize" == dailyTask.jumpUrl) {
                                //我要推广
                                gotoActivity(mContext, ExtensionActivity::class.java, false)
                            } else if ("buyClubCard" == dailyTask.jumpUrl) {
                                gotoActivity(mContext, MemberActivity::class.java, false)
                            }
                        }
                        "none" -> {
                            if ("dailySign" == dailyTask.taskEnName) {
                                mPresenter?.autoSign()
                            }
                        }
                    }
                    // Reports the tap for every status-0 task, whatever its jumpType.
                    AliUtils.sendAliyunSlsClickLog(
                        "", "点击日常任务按钮",
                        "TAB3-赚现金", dailyTask.buttonText, dailyTask.taskCnName, "", "", ""
                    )
                }
            }
        // Opens product details by productId and logs the click with the current section title.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val entity = mAdapter!!.data[position] as OneYuanToBuyCommodityEntity?
            entity?.let {
                getDetails(it.productId)
                AliUtils.sendAliyunSlsClickLog(
                    "", "商品进入详情页", "TAB3-赚现金",
                    tvCommodityTitle.text.toString(), "", entity.productId,
                    entity.prodAppShowTitle, entity.numIid
                )
            }
        }
        // Banner images are stretched with FIT_XY to fill the slot and loaded through Glide with
        // the inherited options.
        mXBanner.loadImage { _, model, view, _ ->
            val image: ImageView = view as ImageView
            image.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(mContext!!).load((model as PictureListEntity).picture).apply(options)
                .into(image)
        }
        mXBanner.setOnItemClickListener { _, model, _, _ ->
            //点击banner跳转
            val entity = model as PictureListEntity
            navigationState(entity, "TAB3-赚现金", "轮播Banner", true)
        }
        // Keeps a running total of vertical scroll in pixels, because RecyclerView does not expose
        // an absolute offset; the anchor click reads it.
        requireView().findViewById<RecyclerView>(R.id.rv_column)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Both branches add dy, so scrolling up by 40 takes 40 off the total and
                    // scrolling down by 40 adds 40.
                    if (dy < 0) {
                        recyclerViewScrollHeight -= kotlin.math.abs(dy)
                    } else {
                        recyclerViewScrollHeight += dy
                    }
                    LogImpl.log_msg("TDG", recyclerViewScrollHeight.toString())
                }
            })
    }

    /**
     * Running scroll total from the listener above; the anchor click also sets it directly.
     */
    private var recyclerViewScrollHeight = 0
    private var isFirstSetHeight = true
    /**
     * Dispatches clicks by view id; most branches open a screen and send a click log.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_integral_detail -> {
                gotoActivity(mContext, IntegralDetailActivity::class.java, false)
                AliUtils.sendAliyunSlsClickLog(
                    "", "点击积分明细", "TAB3-赚现金",
                    "积分明细", "", "", "", ""
                )
            }
            R.id.tv_rule -> {//规则说明
                // The rule dialog only opens once showTopData has supplied non-empty rule text;
                // the dialog is 80% of the screen width and wraps its height (-2).
                if (!TextUtils.isEmpty(ruleStr)) {
                    val dialog = RuleDialog
                        .newBuilder()
                        .setTitle("规则说明")
                        .setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), -2)
                        .setMessage(ruleStr)
                        .setAnimation(R.style.DialogAnimFromCenter)
                        .build()
                    dialog.showDialog(childFragmentManager)
                    AliUtils.sendAliyunSlsClickLog(
                        "", "点击积分规则", "TAB3-赚现金",
                        "规则", "", "", "", ""
                    )
                }
            }
            R.id.tv_withdraw_deposit -> {//去提现
                gotoActivity(mContext, BalanceActivity::class.java, false)
                AliUtils.sendAliyunSlsClickLog(
                    "", "点击去提现按钮", "TAB3-赚现金", "去提现", "", "", "", ""
                )
            }
            R.id.tv_exchange -> {//去兑换
                gotoActivity(mContext, IntegralConversionActivity::class.java, false)
                AliUtils.sendAliyunSlsClickLog(
                    "", "点击去兑换按钮", "TAB3-赚现金", "去兑换", "", "", "", ""
                )
            }
            R.id.tv_sign -> {//签到赚现金
                // Already-signed users get no request; signing in is left to the presenter, which
                // answers in signData.
                if (!isSign) {
                    mPresenter?.autoSign()
                    AliUtils.sendAliyunSlsClickLog(
                        "", "点击签到赚现金按钮", "TAB3-赚现金", "签到赚现金", "", "", "", ""
                    )
                }
            }
            R.id.fl_treasureBox -> {//积分宝箱
                // Fast repeat taps are dropped before the countdown state is checked.
                if (DoubleClickPrevent.isFastClick()) return
                // While the countdown runs, a tap only shows a toast; the box request is sent only
                // after the timer has finished or the stored time is already past.
                if (isDownTimer) {
                    mPresenter?.treasurBox()
                    AliUtils.sendAliyunSlsClickLog(
                        "", "点击积分宝箱", "TAB3-赚现金", "积分宝箱", "", "", "", ""
                    )
                } else {
                    ToastUtils.show(mContext, "还未到领取时间")
                }
            }
            R.id.img_earnMoney -> {//领红包锚点
                // If the header is taller than the current target, the target becomes the header
                // height minus 330dp; for example, a header of 2400px with 330dp = 990px gives
                // 1410. The target is never raised again afterwards.
                var activityHeight = mAdapter!!.headerLayout.height
                if (activityHeight > topHeadHeight) {
                    topHeadHeight = activityHeight - DensityUtils.dip2px(
                        mContext, 330F
                    )
                    LogImpl.log_msg("TAG高度", topHeadHeight.toString())
                }
                // From the top, scroll straight down by the target and record it as the new total.
                if (recyclerViewScrollHeight == 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_column)
                        .scrollBy(0, topHeadHeight)
                    recyclerViewScrollHeight = topHeadHeight
                } else if (recyclerViewScrollHeight > topHeadHeight) {
                    requireView().findViewById<RecyclerView>(R.id.rv_column)
                        .scrollBy(0, -(recyclerViewScrollHeight - topHeadHeight))
                } else {
                    // Above the target, scroll down the remaining distance; with a total of 1000
                    // and a target of 1800 this is 800px.
                    requireView().findViewById<RecyclerView>(R.id.rv_column)
                        .scrollBy(0, topHeadHeight - recyclerViewScrollHeight)
                }
                AliUtils.sendAliyunSlsClickLog(
                    "", "点击领红包锚点", "TAB3-赚现金", "点击领红包", "", "", "", ""
                )
            }
        }
    }

    /**
     * Errors only show a toast when they carry a message; code and state are ignored.
     */
    override fun showError(content: String?, code: Int, state: Int) {
        if (content != null) ToastUtils.show(mContext, content)
    }

    /**
     * Popup advert result: only the first picture is shown, and only once until a logout resets
     * isShowNewPeoplePop; an empty list leaves the flag as it is.
     */
    override fun showBanner(data: List<PictureListEntity>) {
        if (data.isNotEmpty() && isShowNewPeoplePop) {
            isShowNewPeoplePop = false
            val dialog = HomeDialog.newBuilder()
                .setMessage(data[0].picture)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : HomeDialog.OnButtonListener {
                    override fun cancelClick() {
                        AliUtils.sendAliyunSlsClickLog(
                            data[0].clickBusinessType, "点击叉", data[0].clickPage,
                            data[0].clickPos, data[0].clickTitle, "", "", ""
                        )
                    }

                    override fun imgClick() {
                        navigationState(data[0], "TAB3-赚现金", "广告标题", true)
                    }

                    override fun mDismissListener() {
                    }
                }).build()
            dialog.showDialog(childFragmentManager)
            AliUtils.sendAliyunSlsClickLog(
                data[0].clickBusinessType, "弹窗UV", data[0].clickPage,
                data[0].clickPos, data[0].clickTitle, "", "", ""
            )
        }
    }

    /**
     * Fills the header from one EarnCashEntity, stores the rule text, product-config id and box
     * image URLs for later use, starts page 1 (size 20) of products, then chains into the popups
     * and the countdown.
     */
    override fun showTopData(entity: EarnCashEntity) {
        ruleStr = entity.scoreRule
        specialConfigId = entity.earningSpecialConfigId
        openTreasureBoxUrl = entity.openTreasureBoxUrl
        treasureBoxUrl = entity.treasureBoxUrl
        // Callers set isRefresh to true before reloading the header, so this first page replaces
        // the grid in specialProductSucceed.
        mPresenter?.specialProduct(entity.earningSpecialConfigId, 1, 20)
        tvIntegral.text = entity.myTotalScore
        tvBalance.text = entity.userBalanceAmount
        tvSoPreferentialTitle.text = entity.cashActivityTitle
        tvCommodityTitle.text = entity.cashProductTitle
        tvHotTaskWord.text = entity.hotTaskWord
        tvMinWithDrawAmount.setCenterString(entity.minWithdrawAmountText)
        // The exchange hint shows "about X yuan" only for a positive amount; zero or less hides
        // it.
        if (entity.calculateExchangeAmount <= 0) {
            tvMaxSignPrize.visibility = View.GONE
        } else {
            tvMaxSignPrize.visibility = View.VISIBLE
            tvMaxSignPrize.setCenterString(
                "约" + StringUtils.convertNumFormat(entity.calculateExchangeAmount) + "元"
            )
        }
        val continuousSign =
            "已连续签到" + entity.continueSignDays + "/" + entity.multipleNeedContinuesDays + "天"
        // The colour span starts at index 5, after the five-character label, and runs to the end,
        // so both the count and the unit are highlighted.
        val str = ViewUtils.setTextViewColor(
            continuousSign, "#F87B39", 5, continuousSign.length
        )
        tvContinuousSignDay.text = str
        tvMaxCash.text = entity.maxSignPrizeText
        val signNum = "(" + entity.finishedTaskCount + "/" + entity.totalTaskCount + ")"
        // The range 1 to length-1 leaves out the brackets; for "(3/8)" only "3/8" is coloured.
        val signNums = ViewUtils.setTextViewColor(signNum, "#F74242", 1, signNum.length - 1)
        tvTaskFinishNum.text = signNums
        // The signed state turns the button grey in its normal, pressed and solid colours and sets
        // isSign to true; otherwise the button is red and clickable again.
        if (entity.isSignToday) {
            tvSign.setCenterString("今日已签到")
            var sBuilder = tvSign.shapeBuilder.setShapeSolidColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.color999999
                )
            ).setShapeSelectorNormalColor(
                ContextCompat.getColor(mContext!!, R.color.color999999)
            ).setShapeSelectorPressedColor(
                ContextCompat.getColor(mContext!!, R.color.color999999)
            )
            sBuilder.into(tvSign)
            isSign = true
        } else {
            isSign = false
            tvSign.setCenterString("签到赚现金")

            var sBuilder = tvSign.shapeBuilder.setShapeSolidColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.colorF63419
                )
            ).setShapeSelectorNormalColor(
                ContextCompat.getColor(mContext!!, R.color.colorF63419)
            ).setShapeSelectorPressedColor(
                ContextCompat.getColor(mContext!!, R.color.colorF63419)
            )
            sBuilder.into(tvSign)
        }
        //宝箱图
        Glide.with(mContext!!).load(entity.treasureBoxUrl)
            .into(requireView().findViewById(R.id.img_treasureBox))
        //赚钱广告图
        Glide.with(mContext!!).load(entity.earnMoneyUrl)
            .into(requireView().findViewById(R.id.img_earnMoney))
        //赚现金
        val scoreProdList = entity.scoreProdList
        if (scoreProdList != null) {
            mVerticalScrollTextView.setDataSource(scoreProdList)
            mVerticalScrollTextView.startPlay()
        }
        val scorePageTopBannerList = entity.scorePageTopBannerList
        if (scorePageTopBannerList != null && scorePageTopBannerList.isNotEmpty()) {
            mXBanner.setBannerData(scorePageTopBannerList)
            mXBanner.startAutoPlay()
        }
        //是否签到
        for (i in 0 until tvIntegrals.size) {
            // Days before continueSignDays count as signed; with 3 days, slots 0 to 2 get the
            // success dot and enabled text, and slots 3 to 6 are disabled with the empty dot.
            if (i < entity.continueSignDays) {
                imgDots[i].setImageResource(R.drawable.icon_sign_succeed)
                tvDays[i].isEnabled = true
                // Signed day seven swaps its text for a dedicated background image and clears its
                // label.
                if (i == 6) {
                    tvIntegrals[i].setBackgroundResource(R.drawable.icon_sign_seven)
                    tvIntegrals[i].text = ""
                } else {
                    tvIntegrals[i].isEnabled = true
                }
            } else {
                tvIntegrals[i].isEnabled = false
                tvDays[i].isEnabled = false
                imgDots[i].setImageResource(R.drawable.icon_un_sign)
            }
        }
        //签到金额
        entity.dailySignScoreList?.let { list ->
            if (list.isNotEmpty()) {
                // Only the first six slots get score text, so the day-seven image set above is
                // never overwritten; each value is shown through toInt, which drops any fraction.
                for (i in 0 until kotlin.math.min(list.size, 6)) {
                    tvIntegrals[i].text = list[i].toInt().toString()
                }
            }
        }

        //热点活动
        val hotTaskList = entity.hotTaskList
        hotTaskList?.let {
            // At most four hot activities are bound, because only four image/text pairs exist.
            for (i in 0 until kotlin.math.min(hotTaskList.size, 4)) {
                Glide.with(mContext!!).load(hotTaskList[i].picture)
                    .into(imfHotActivity[i])
                tvHotActivity[i].text = hotTaskList[i].title
                // The index is stored as a tag and read back on click to pick the matching
                // activity.
                imfHotActivity[i].setTag(R.id.hImageId, i)
                imfHotActivity[i].setOnClickListener { v ->
                    val index = v.getTag(R.id.hImageId) as Int
                    navigationState(hotTaskList[index], "TAB3-赚现金", hotTaskList[index].title, true)
                }
            }
        }
        //优惠商品
        val preferentialList = entity.preferentialList
        if (preferentialList != null) {
            mSoPreferentialAdapter?.setNewData(preferentialList)
        }
        //每日任务
        val dailyTaskList = entity.dailyTaskList
        if (dailyTaskList != null) {
            mTaskAdapter!!.setNewData(dailyTaskList)
        }

        // Either the new-user gift dialog is shown and getPop waits for it to close, or getPop
        // runs right away; so each header load asks for the popup once.
        isHaveNewPeoplePop = false
        if (!TextUtils.isEmpty(entity.scoreToNewBee)) {
            isHaveNewPeoplePop = true
            newPeopleGiftDialog(entity.scoreToNewBee)
        }
        if (!isHaveNewPeoplePop) {
            mPresenter?.getPop()
        }
        // A zero or negative next time leaves the stored time and any running countdown untouched.
        if (entity.nextAchieveTime > 0L) {
            nextAchieveTime = entity.nextAchieveTime
            countDownTimer(entity.nextAchieveTime)
        }
    }

    /**
     * Called after the box has been opened: it stores the next open time, shows the opened-box
     * image, restarts the countdown and shows the points won.
     */
    override fun treasurBoxData(data: TreasureBoxEntity) {
        nextAchieveTime = data.nextAchieveTime
        Glide.with(mContext!!).load(openTreasureBoxUrl)
            .into(requireView().findViewById(R.id.img_treasureBox))
        countDownTimer(data.nextAchieveTime)
        val dialog = TreasureBoxIntegralDialog
            .newBuilder()
            .setIntegral(data.score)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setSize(DensityUtils.dip2px(mContext, 280f), -2)
            .build()
        dialog.show(childFragmentManager, "treasureBox")
    }

    /**
     * A sign-in that the server marks as already done only shows a toast; a new one reloads the
     * header as a fresh page and shows the reward dialog with the day streak.
     */
    override fun signData(signEntity: SignEntity) {
        if (signEntity.isSignToday) {
            ToastUtils.show(mContext, "您今日已签到")
        } else {
            isRefresh = true
            mPresenter?.getHeadInfo(false)
            val dialog = SignDialog.newBuilder()
                .withIntegral(signEntity.dailySignScore.toString())
                .setAnimation(R.style.DialogAnimFromCenter)
                .setSize(
                    DensityUtils.dip2px(mContext, 280f),
                    DensityUtils.dip2px(mContext, 350f)
                )
                .setSignDay(signEntity.continueSignDays)
                .build()
            dialog.showDialog(childFragmentManager)
            AliUtils.sendAliyunSlsClickLog(
                "", "点击签到成功弹窗", "TAB3-赚现金", "做任务赚更多现金", "", "", "", ""
            )
        }
    }

    //新人见面礼
    private fun newPeopleGiftDialog(integral: String) {
        // The dialog is 280dp wide and wraps its height; closing it triggers getPop, so the
        // follow-up popup waits until this one is gone.
        val dialog = WelcomeToTheNewCoupleDialog
            .newBuilder()
            .setIntegral(integral)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setSize(DensityUtils.dip2px(mContext, 280f), -2)
            .setButtonOnClickListener(object : WelcomeToTheNewCoupleDialog.OnButtonListener {
                override fun mDismissListener() {
                    mPresenter?.getPop()
                }
            })
            .build()
        dialog.show(childFragmentManager, "WelcomeToTheNewCoupleDialog")
        AliUtils.sendAliyunSlsClickLog(
            "", "点击新人见面礼积分弹窗", "TAB3-赚现金",
            "立即领取", "", "", "", ""
        )
    }

    /**
     * Pull-to-refresh reloads the header; that load requests product page 1 itself, so the paging
     * arguments are unused here.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        mPresenter?.getHeadInfo(false)
    }

    /**
     * Load-more asks for the next page of the same special config id stored by showTopData, to be
     * appended.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        mPresenter?.specialProduct(specialConfigId, pageIndex, pageSize)
    }

    private fun setNotifyMessage() {
        // Asks the user to enable notifications; the left button resets the switch and the right
        // one opens this app's system settings page.
        val dialog = MessageDialog.newBuilder()
            .setTitle("开启通知")
            .setMessage("不再错过返利到账等重要消息哦~")
            .setHintMessage("取消", "去设置")
            .setHintColor(R.color.color666666, R.color.colorF20C34)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                override fun leftClick() {
                    setNotifyOpenHide()
                }

                override fun rightClick() {
                    // Points the app-details settings action at this package, using a package: URI
                    // built from the application context's name.
                    val intent: Intent =
                        Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                            .setData(Uri.fromParts("package", KernelContext.getApplicationContext().packageName, null))
                    startActivity(intent)
                }
            })
            .build()
        dialog.show(childFragmentManager, "Rationale")
    }

    /**
     * Hides the switch if notifications are now enabled; otherwise shows it unchecked, which fires
     * onCheckedChanged with false, and that call does nothing.
     */
    private fun setNotifyOpenHide() {
        if (AppUtils.isNotificationEnabled(mContext)) {
            switchNotice.visibility = View.GONE
        } else {
            switchNotice.visibility = View.VISIBLE
            switchNotice.isChecked = false
        }
    }

    /**
     * Only turning the switch on opens the prompt.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            setNotifyMessage()
            AliUtils.sendAliyunSlsClickLog(
                "", "点击开启提醒按钮", "TAB3-赚现金", "开启提醒", "", "", "", ""
            )
        }
    }

    /**
     * On return to the foreground the countdown is rebuilt from the stored absolute time, so time
     * spent in the background is counted.
     */
    override fun setCurrentRunningForegroundRefresh() {
        super.setCurrentRunningForegroundRefresh()
        setNotifyOpenHide()
        countDownTimer(nextAchieveTime)
    }

    /**
     * Enables load-more while the server reports a next page; otherwise it marks loading finished
     * and turns load-more off.
     */
    override fun specialProductSucceed(data: PageSeckillEntity) {
        if (data.hasNextPage) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout_column)
                .setEnableLoadMore(true)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout_column)
                .finishLoadMoreWithNoMoreData()
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout_column)
                .setEnableLoadMore(false)
        }
        // A null list leaves the grid as it is; otherwise isRefresh picks replace or append.
        data.list?.let {
            if (isRefresh) {
                mAdapter!!.setNewData(it)
            } else {
                mAdapter!!.addData(it)
            }
        }
    }

    /**
     * Delivered on the main thread because it changes views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // On logout the sign button goes back to its unsigned red state, and the popup advert may
        // show again.
        if (event.loginState == "Outlogin") {
            isShowNewPeoplePop = true
            isSign = false
            tvSign.setCenterString("签到赚现金")
            val sBuilder = tvSign.shapeBuilder.setShapeSolidColor(
                ContextCompat.getColor(mContext!!, R.color.colorF63419)
            ).setShapeSelectorNormalColor(
                ContextCompat.getColor(mContext!!, R.color.colorF63419)
            ).setShapeSelectorPressedColor(
                ContextCompat.getColor(mContext!!, R.color.colorF63419)
            )
            sBuilder.into(tvSign)
        }
    }

    /**
     * Cancels any running countdown so it stops updating views, and drops the EventBus
     * registration made in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads the header each time the screen resumes, restarts the scrolling text if it stopped,
     * rechecks notifications and resumes the banner.
     */
    override fun onResume() {
        super.onResume()
        isRefresh = true
        mPresenter?.getHeadInfo(false)
        if (!mVerticalScrollTextView.isRunning) {
            mVerticalScrollTextView.startPlay()
        }
        setNotifyOpenHide()
        mXBanner.startAutoPlay()
    }

    /**
     * Stops both auto-scrolling widgets while the screen is not visible.
     */
    override fun onPause() {
        super.onPause()
        if (mVerticalScrollTextView.isRunning) {
            mVerticalScrollTextView.stopPlay()
        }
        mXBanner.stopAutoPlay()
    }

    /**
     * 积分宝箱倒计时
     */
    private fun countDownTimer(time: Long) {
        // Only one countdown may run; the old one is cancelled before the remaining time is worked
        // out.
        timer?.cancel()
        // Remaining millis until the absolute open time; 0 or less means the box is ready now.
        val mTime = time - System.currentTimeMillis()
        // Ready: isDownTimer is set to true, the closed-box image is loaded and the timer label is
        // hidden.
        if (mTime <= 0) {
            isDownTimer = true
            Glide.with(mContext!!).load(treasureBoxUrl)
                .into(requireView().findViewById(R.id.img_treasureBox))
            requireView().findViewById<SuperTextView>(R.id.tv_time)
                .setCenterString("00:00可拆")
            requireView().findViewById<SuperTextView>(R.id.tv_time).visibility = View.GONE
        } else {
            Glide.with(mContext!!).load(openTreasureBoxUrl)
                .into(requireView().findViewById(R.id.img_treasureBox))
            requireView().findViewById<SuperTextView>(R.id.tv_time).visibility = View.VISIBLE
            isDownTimer = false
            // Ticks every 1000ms for the remaining time; while it runs isDownTimer stays false so
            // clicks only toast.
            timer = object : CountDownTimer(mTime, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Formats mm:ss from whole seconds; 125000ms gives 125s and "02:05", and
                    // minutes are not capped, so 3725s gives "62:05". The view lookup is null-safe
                    // because a tick can arrive after the view is gone.
                    val seconds = millisUntilFinished / 1000
                    view?.findViewById<SuperTextView>(R.id.tv_time)
                        ?.setCenterString(String.format("%02d:%02d", seconds / 60, seconds % 60) + "可拆")
                }

                override fun onFinish() {
                    isDownTimer = true
                    // isDownTimer is already true above, so the box becomes clickable even when
                    // the view is gone and only the image update is skipped.
                    val root = view ?: return
                    Glide.with(mContext!!).load(treasureBoxUrl)
                        .into(root.findViewById<ImageView>(R.id.img_treasureBox))
                    root.findViewById<SuperTextView>(R.id.tv_time).visibility = View.GONE
                }
            }
            timer!!.start()
        }
    }
}
