/*
 * Shows a flash-sale product's detail screen and runs its buy, shop-link, treasure-box and
 * browse-reward flows. initData reads the product JSON, countdown target and end-time text from
 * the intent extras, then builds a header view above a list of detail images. It asks the
 * presenter for guess-you-like items, the shop picture, the advertising slot, the treasure box
 * state and the detail images. The ISeckillDetailsView callbacks fill the views and continue the
 * purchase flow, with isAuto and isStoreJump deciding which action is resumed once showError
 * reports code 5005. Three timers are tied to the lifecycle: a one-shot Timer for the browse
 * reward, a CountDownTimer for the sale and one for the treasure box, and onDestroy cancels all
 * three.
 */
package com.alvator.android.mvp.view.activity

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.bumptech.glide.Glide
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.BrowseDialog
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.dialog.RuleDialog
import com.alvator.android.dialog.ToTaoBaoDialog
import com.alvator.android.dialog.TreasureBoxIntegralDialog
import com.alvator.android.mvp.entity.BrowseDetailsEntity
import com.alvator.android.mvp.entity.CommonConfig
import com.alvator.android.mvp.entity.DetailsInfoImgEntity
import com.alvator.android.mvp.entity.DetailsTopBanner
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.ShowPicEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.entity.TreasureBoxEntity
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.ISeckillDetailsView
import com.alvator.android.mvp.persenter.SeckillDetailsPresenter
import com.alvator.android.mvp.view.adapter.DetailsImgAdapter
import com.alvator.android.mvp.view.adapter.provider.GuessLikeAdapter
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.service.ImageService
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.widget.super_textview.SuperTextView
import com.stx.xhb.xbanner.XBanner

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_seckill_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//秒杀商品详情
class SecondKillDetailsActivity : BaseActivity<ISeckillDetailsView, SeckillDetailsPresenter>(), IRefreshLoadListener, ISeckillDetailsView {
    /**
     * Detail image entries handed to ImageService; showImages only appends to it and nothing here
     * clears it.
     */
    private val listImgs = ArrayList<DetailsInfoImgEntity>()
    private lateinit var mAdapter: DetailsImgAdapter
    private lateinit var mGuessLikeAdapter: GuessLikeAdapter
    lateinit var flState: FrameLayout
    private lateinit var imgStore: ImageView
    /**
     * Product parsed from the "details" extra; it stays null when the intent carries no extras,
     * and every use below goes through a null check except the shop-link branch of showError.
     */
    private var mEntity: OneYuanToBuyCommodityEntity? = null
    private lateinit var tvStoreName: TextView
    private lateinit var tvMoreDiscounts: TextView
    private lateinit var tvCurrentPrice: TextView
    private lateinit var tvOriginalCost: TextView
    private lateinit var tvHasBeenRobbed: TextView
    private lateinit var imgXBanner: XBanner
    private lateinit var tvChannel: TextView
    private lateinit var tvName: TextView
    private lateinit var tvOrderLabel: TextView
    private lateinit var tvRate: TextView
    lateinit var tvState: TextView
    /**
     * True when the last action was the shop link and false after either buy button, so a 5005
     * reply in showError resumes the right action.
     */
    private var isStoreJump = false
    private lateinit var imgShoppingFlow: ImageView
    private var isDistanceEnd = false
    /**
     * Gate between acting directly and asking for Taobao authorization first; showError sets it on
     * code 5005, and auth() clears it whenever it receives a non-empty string.
     */
    private var isAuto = false
    private var strAuto = ""
    private lateinit var rvLikeCommodity: RecyclerView
    /**
     * Kept in step with onResume/onPause so browseDetailsData does not open its dialog while the
     * screen is in the background.
     */
    private var isPause = false
    private var timer: CountDownTimer? = null
    private var browseDialog: BrowseDialog? = null
    /**
     * Absolute target time, not a duration: countDownTimer subtracts the server time from it on
     * every start, so the same value can be reused when the app returns to the foreground.
     */
    private var countDownTime: Long = 0
    /**
     * Raw "endTime" text, placed in front of "活动结束" in the Taobao dialogs.
     */
    private var currentTime = ""
    /**
     * Ensures commodityInfo (and so the detail image download) is requested at most once, even if
     * setData runs again.
     */
    private var isSetImageDetails = false
    private lateinit var llActivity: LinearLayout
    private lateinit var tvActivityTitle: TextView
    private lateinit var tvActivitySmallTitle: TextView
    /**
     * Current advertising entry; while it is null the activity row is hidden and its click does
     * nothing.
     */
    private var mPictureListEntity: PictureListEntity? = null
    private var toTaoBaoH5 = ""
    private var timerBrowse: Timer? = null
    private var nextAchieveTime: Long = 0
    private lateinit var tvFinishLabel: TextView
    private var timerBox: CountDownTimer? = null
    /**
     * True means the treasure box may be opened now; countDownTimerBox clears it while a wait is
     * running and sets it once the target time has passed. It is not private, so code outside this
     * class can also change it.
     */
    var isDownTimer = true
    /**
     * Image URL of the closed box, taken from the first treasureBoxData reply.
     */
    var treasureBoxUrl = ""
    /**
     * Image URL of the opened box, shown after opening and while the next-box countdown runs.
     */
    private var openTreasureBoxUrl = ""
    lateinit var tvHour: TextView
    lateinit var tvMinute: TextView
    lateinit var tvSecond: TextView

    //开始运行
    override fun initData(savedInstanceState: Bundle?) {
        //监听EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Without extras, every field keeps its default: no product, no sale countdown and the
        // "starts in" label.
        intent.extras?.run {
            mEntity = CommonConfig.fromJson(getString("details", ""), OneYuanToBuyCommodityEntity::class.java)
            countDownTime = getLong("countDown")
            currentTime = getString("endTime", "")
            isDistanceEnd = getBoolean("distanceEnd", false)
        }

        // Pull-to-refresh and load-more are both switched off, which is why onMyLoad and
        // onMyRefresh are empty.
        setRefresh(findViewById(R.id.mSmartRefreshLayout), isRefresh = false, isLoad = false)
        mGuessLikeAdapter = GuessLikeAdapter(R.layout.item_details_rv_like)

        // Inflated against the list's parent for layout params but not attached, because the
        // adapter attaches it through setHeaderView.
        val headView = layoutInflater.inflate(R.layout.layout_details_seckils_heald, mRvDetails.parent as ViewGroup, false)
        // Must run before rvLikeCommodity is set up and before setData; all header fields are
        // lateinit and would throw if read first.
        initView(headView)

        mAdapter = DetailsImgAdapter(R.layout.layout_details_img)
        mRvDetails.layoutManager = LinearLayoutManager(mContext)
        mRvDetails.adapter = mAdapter
        rvLikeCommodity.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false)
        rvLikeCommodity.adapter = mGuessLikeAdapter
        mAdapter.setHeaderView(headView)
        setData(mEntity)
        // A target of zero or less starts nothing, and countDownTimer also returns early when the
        // target is already behind server time.
        if (countDownTime > 0) {
            countDownTimer(countDownTime)
        }

        if (isDistanceEnd) {
            tvFinishLabel.text = "距结束仅剩"
        } else {
            tvFinishLabel.text = "距开始仅剩"
        }
        mPresenter?.getAdvertisingInfo()

        // A selected product is opened through getDetails; any other item opens
        // CommodityDetailsActivity with its JSON while this screen stays on the stack.
        mGuessLikeAdapter.setOnItemClickListener { _, _, position ->
            if (DoubleClickPrevent.isFastClick()) {
                return@setOnItemClickListener
            }
            val entity = mGuessLikeAdapter.data[position]
            if (entity.isSelectProduct) {
                getDetails(entity.productId, entity.numIid)
            } else {
                val bundle = Bundle()
                bundle.putString("details", entity.toJson())
                bundle.putBoolean("needCloseClubCardContent", true)
                gotoActivity(mContext, CommodityDetailsActivity::class.java, isFinish = false, bundle = bundle)
            }
            // Sent after either branch, so both kinds of item are logged the same way.
            AliUtils.sendAliyunSlsClickLog("", "商品进入详情页", "秒杀商品详情页", "猜你喜欢", "${mEntity?.dealPrice}", entity.productId, entity.prodAppShowTitle, entity.numIid)
        }

        // Any earlier timer is cancelled first. The task fires once after 10 seconds on the
        // Timer's own thread, and the isFinishing check skips the report if the screen is closing;
        // the reply arrives in browseDetailsData.
        timerBrowse?.cancel()
        timerBrowse = Timer()
        timerBrowse?.schedule(object : TimerTask() {
            override fun run() {
                if (!isFinishing) {
                    mPresenter?.productBrowseProdDetail()
                }
            }
        }, 10 * 1000)
    }

    /**
     * A null header leaves every lateinit field unset, and any later read of them would throw.
     */
    private fun initView(headView: View?) {
        headView?.apply {
            imgStore = findViewById(R.id.img_store)
            tvStoreName = findViewById(R.id.tv_store_name)
            tvMoreDiscounts = findViewById(R.id.tv_more_discounts)
            tvCurrentPrice = findViewById(R.id.tv_current_price)
            tvOriginalCost = findViewById(R.id.tv_original_cost)
            tvHasBeenRobbed = findViewById(R.id.tv_has_been_robbed)
            tvChannel = findViewById(R.id.tv_channel)
            tvName = findViewById(R.id.tv_name)
            tvOrderLabel = findViewById(R.id.tv_order_label)
            tvRate = findViewById(R.id.tv_rate)
            imgXBanner = findViewById(R.id.img_xBanner)
            tvState = findViewById(R.id.tv_state)
            flState = findViewById(R.id.fl_state)
            imgShoppingFlow = findViewById(R.id.img_shopping_flow)
            tvHour = findViewById(R.id.tv_hour)
            tvMinute = findViewById(R.id.tv_minute)
            tvSecond = findViewById(R.id.tv_second)
            tvFinishLabel = findViewById(R.id.tv_finish_label)
            rvLikeCommodity = findViewById(R.id.rv_like_commodity)
            llActivity = findViewById(R.id.ll_activity)
            tvActivityTitle = findViewById(R.id.tv_activity_title)
            tvActivitySmallTitle = findViewById(R.id.tv_activity_small_title)
        }
    }

    /**
     * A refreshed product from the presenter only updates the buy buttons; price, title and banner
     * keep the values from the intent.
     */
    override fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity) {
        setButtonState(data)
    }

    /**
     * A null entity skips all view filling, but listener() and getTreasureBox still run, so the
     * box and click handlers work without product data.
     */
    private fun setData(entity: OneYuanToBuyCommodityEntity?) {
        entity?.apply {
            // These two requests answer asynchronously in guessLikeListData and getShopPicData.
            mPresenter?.guessLike(entity.numIid)
            mPresenter?.getShopPic(entity.shopId, entity.shopName)
            tvStoreName.text = shopName
            tvCurrentPrice.text = StringUtils.convertNumFormat(dealPrice)
            tvOriginalCost.text = "原价 ¥" + StringUtils.convertNumFormat(wirelessSalePrice)
            // The bitwise or adds strike-through while keeping the paint's other flags.
            tvOriginalCost.paint.flags = tvOriginalCost.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

            tvHasBeenRobbed.text = "已抢购${robQuantity}件"
            tvChannel.text = sellerType
            tvName.text = "　　  " + prodAppShowTitle

            // Zero or negative amounts hide the label; the same rule applies to the order rebate
            // below.
            if (couponAmount > 0) {
                tvRate.visibility = View.VISIBLE
                tvRate.text = "领券减" + StringUtils.convertNumFormat(entity.couponAmount) + "元"
            } else {
                tvRate.visibility = View.GONE
            }

            if (returnPrice > 0) {
                tvOrderLabel.visibility = View.VISIBLE
                tvOrderLabel.text = "下单返" + StringUtils.convertNumFormat(entity.returnPrice) + "元"
            } else {
                tvOrderLabel.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(numIid) && !isSetImageDetails) {
                isSetImageDetails = true
                mPresenter?.commodityInfo(entity.numIid, entity.sellerType)
            }
            // Only the exact text "淘宝" gets the orange background; any other value, including
            // empty, gets red.
            if (sellerType == "淘宝") {
                tvChannel.setBackgroundResource(R.drawable.shape_orange_5)
            } else {
                tvChannel.setBackgroundResource(R.drawable.shape_red_5)
            }

            // Builds one banner page per comma-separated entry, so "a.jpg,b.jpg" gives two pages;
            // entries are not trimmed. An empty list falls back to a single page from mainPicUrl.
            val list: MutableList<DetailsTopBanner> = ArrayList()
            if (!TextUtils.isEmpty(smallPicList)) {
                val photosArr = smallPicList.split(",").toTypedArray()
                for (s in photosArr) {
                    list.add(DetailsTopBanner(s))
                }
            } else {
                list.add(DetailsTopBanner(mainPicUrl))
            }
            imgXBanner.setBannerData(list)

            // Each page view is used as an ImageView, and adjustViewBounds lets its height follow
            // the loaded image's aspect ratio. Glide is bound to this activity through mContext.
            imgXBanner.loadImage(XBanner.XBannerAdapter { banner: XBanner?, model: Any, view: View, position: Int ->
                val imageView = view as ImageView
                imageView.adjustViewBounds = true
                Glide.with(mContext as FragmentActivity)
                    .load((model as DetailsTopBanner).pic)
                    .into(imageView)
            })

            // Here this refers to the entity, so the buttons reflect the intent's rob status
            // before any presenter refresh.
            setButtonState(this)

            // The top button and the bottom bar share one flow. isStoreJump is cleared so an
            // authorization reply resumes the purchase, and the log records the button's current
            // text; the string array needs at least three entries.
            flState.setOnClickListener {
                isStoreJump = false
                if (DoubleClickPrevent.isFastClick()) {
                    return@setOnClickListener
                }
                toTaoBao(this)
                val resources = mContext.resources
                val array = resources.getStringArray(R.array.click_secondkill_prod_detail_rob_right_button)
                AliUtils.sendAliyunSlsClickLog(array[0], array[1], array[2], tvState.text.toString(), "", this.productId, this.prodAppShowTitle, this.numIid)
            }

            // Same flow as the top button, logged under the bottom-button array.
            findViewById<TextView>(R.id.tv_bottom).setOnClickListener {
                isStoreJump = false
                if (DoubleClickPrevent.isFastClick()) {
                    return@setOnClickListener
                }
                toTaoBao(this)
                val resources = mContext.resources
                val array = resources.getStringArray(R.array.click_secondkill_prod_detail_rob_bottom_button)
                AliUtils.sendAliyunSlsClickLog(array[0], array[1], array[2], findViewById<TextView>(R.id.tv_bottom).text.toString(), "", this.productId, this.prodAppShowTitle, this.numIid)
            }
        }

        listener()
        mPresenter?.getTreasureBox()
    }

    /**
     * Runs on every setData call; each setOnClickListener replaces the previous handler, so
     * handlers are not stacked.
     */
    private fun listener() {
        findViewById<ImageView>(R.id.img_return).setOnClickListener {
            gotoFinish()
        }

        // Shows the rule text stored under "product_detail_remind" in a dialog 80% of the screen
        // width; the log reads four array entries.
        imgShoppingFlow.setOnClickListener {
            val messageContent: String = sp_getString("product_detail_remind")
            val builder = RuleDialog.newBuilder()
                .setTitle("")
                .setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMessage(messageContent)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
            builder.showDialog(supportFragmentManager)
            val resources = mContext.resources
            val array = resources.getStringArray(R.array.click_secondkill_prod_detail_seedetail)
            AliUtils.sendAliyunSlsClickLog(array[0], array[1], array[2], array[3], "", mEntity?.productId, mEntity?.prodAppShowTitle, mEntity?.numIid)
        }

        // The box opens only while isDownTimer is true; otherwise the user is told it is not time
        // yet.
        findViewById<FrameLayout>(R.id.flTreasureBox).setOnClickListener {
            if (isDownTimer) {
                AliUtils.sendAliyunSlsClickLog("", "点击积分宝箱", "秒杀商品详情页", "积分宝箱", "", mEntity?.productId, mEntity?.prodAppShowTitle, mEntity?.numIid)
                mPresenter?.openTreasureBox()
            } else {
                ToastUtils.show(mContext, "还未到领取时间")
            }
        }

        // Does nothing until getAdvertisingInfo has stored an entry.
        llActivity.setOnClickListener {
            mPictureListEntity?.run {
                navigationState(this, "详情", "详情", false)
                AliUtils.sendAliyunSlsClickLog("", "点击广告位", "秒杀商品详情页", "活动", "$clickTitle-${mEntity?.dealPrice}", mEntity?.productId, mEntity?.prodAppShowTitle, mEntity?.numIid)
            }
        }

        // Marks the shop jump, then either fetches the shop link directly or asks for
        // authorization first; after authorization, showError's 5005 branch fetches the link.
        tvMoreDiscounts.setOnClickListener {
            isStoreJump = true
            mEntity?.run {
                if (isAuto) {
                    mPresenter?.getShopLink(shopId, shopName)
                } else {
                    mPresenter?.auth()
                }
            }
        }
    }

    /**
     * Status text is updated only when robStatusNew is non-null. Only the background colour
     * depends on robStatusValue: grey for ended, robbed or gone, orange before start, red while
     * running. Any other value keeps the previous colour, and clicks still reach toTaoBao in every
     * state.
     */
    private fun setButtonState(entity: OneYuanToBuyCommodityEntity) {
        entity.robStatusNew?.let {
            tvState.text = it
            findViewById<TextView>(R.id.tv_bottom).text = it
        }
        when (entity.robStatusValue) {
            "hasEnd", "hasRob", "hasGone" -> {
                flState.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color999999))
                findViewById<TextView>(R.id.tv_bottom).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color999999))
            }
            "notStartRob" -> {
                flState.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorF16E12_normal))
                findViewById<TextView>(R.id.tv_bottom).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorF16E12_normal))
            }
            "beginRob" -> {
                flState.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorF20C34))
                findViewById<TextView>(R.id.tv_bottom).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorF20C34))
            }
        }
    }

    /**
     * An empty stored "sid" means not logged in and shows the login prompt; otherwise isAuto picks
     * purchase or authorization. The parameter shadows the field of the same name.
     */
    private fun toTaoBao(mEntity: OneYuanToBuyCommodityEntity) {
        //还未登录
        if (TextUtils.isEmpty(sp_getString("sid"))) {
            loginDialog()
        } else {
            if (isAuto) {
                mPresenter?.rushToPurchase(mEntity.prodSecondsKillId)
            } else {
                mPresenter?.auth()
            }
        }
    }

    //登录
    private fun loginDialog() {
        // The left button only closes the dialog; the right one opens VerificationCodeActivity
        // without finishing this screen.
        val dialog = MessageDialog.newBuilder()
            .setMessage("您还没有登录请登录后再购买！")
            .setHintMessage("知道了", "去登录")
            .setHintColor(R.color.color666666, R.color.colorF20C34)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                override fun rightClick() {//去登录
                    gotoActivity(mContext, VerificationCodeActivity::class.java, 58, false)
                }

                override fun leftClick() {
                }
            })
            .build()
        dialog.show(supportFragmentManager, "message")
    }

    /**
     * Only states 5 and 6 get code-specific handling; every other state, and any unlisted code,
     * just shows the message, and a null message shows nothing.
     */
    override fun showError(message: String?, code: Int, state: Int) {
        if (state == 5) {
            when (code) {
                // 5005 is treated as authorization done. It sets isAuto and resumes the pending
                // action, and the shop branch requires mEntity to be non-null.
                5005 -> {
                    isAuto = true
                    if (isStoreJump) {
                        //跳转店铺
                        mPresenter?.getShopLink(mEntity!!.shopId, mEntity!!.shopName)
                    } else {
                        //抢购
                        mEntity?.run {
                            mPresenter?.rushToPurchase(prodSecondsKillId)
                        }
                    }
                }

                else -> message?.run {
                    ToastUtils.show(mContext, this)
                }
            }
        } else if (state == 6) {
            // 6002 and 6003 offer to continue without the rebate. For 6007 with an endTime of
            // "20:00", the dialog time reads "20:00活动结束", and it shows no money line.
            when (code) {
                //未开始
                6002 -> hasBeenRobbedDialog("秒杀活动未开始", "活动未开始，继续下单不返现哦~")
                //已抢光
                6003 -> hasBeenRobbedDialog("已抢光", "秒杀名额已抢完，继续下单不返现哦~")
                6007 -> if (mEntity != null) {
                    val s = "$currentTime${"活动结束"}"
                    toTaoBaoDialog(false, "", s, mEntity!!)
                }

                else -> message?.run {
                    ToastUtils.show(mContext, this)
                }
            }
        } else {
            message?.run {
                ToastUtils.show(mContext, this)
            }
        }
    }

    //秒杀成功
    override fun rushToPurchaseSucceed() {
        // Updates the views locally without reloading: a robQuantity of 120 shows "已抢购121件". The
        // entity's own count is not changed, and both buttons turn grey with "已抢过".
        mEntity?.run {
            tvHasBeenRobbed.text = "已抢购" + (robQuantity + 1) + "件"
            tvState.text = "已抢过"
            findViewById<TextView>(R.id.tv_bottom).text = "已抢过"

            flState.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color999999))
            findViewById<TextView>(R.id.tv_bottom).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color999999))

            // The first-sale dialog shows the after-coupon price to two decimals plus the end-time
            // text.
            toTaoBaoDialog(true, "领券后付${StringUtils.convertTwoDecimalNoFormat(afterCouponPrice)}元", "${currentTime}${"活动结束"}", this)
        }
    }

    /**
     * Pressing the button and the dialog's popFinish both request the same Taobao link; the reply
     * opens it through getTaoPwd.
     */
    private fun toTaoBaoDialog(isFirstSale: Boolean, money: String, time: String, entity: OneYuanToBuyCommodityEntity) {
        //弹框
        val dialog = ToTaoBaoDialog.newBuilder()
            .withFirstSale(isFirstSale)
            .withMoney(money)
            .withTime(time)
            .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : ToTaoBaoDialog.OnButtonListener {
                override fun toTaoBaoClick() {
                    //跳转淘宝
                    mPresenter?.getTaoNewPassword(entity.numIid, entity.promoteType)
                }

                override fun popFinish() {
                    mPresenter?.getTaoNewPassword(entity.numIid, entity.promoteType)
                }
            }).build()
        dialog.show(supportFragmentManager, "")
    }

    //领取淘宝H5指令
    override fun getTaoPwd(data: TaoNewPasswordEntity) {
        // Keeps the coupon URL and opens it through the Baichuan helper.
        toTaoBaoH5 = data.coupon_click_url
        toTaoBaoUseBaiChuan(toTaoBaoH5)
    }

    override fun onBackPressed() {
        // Set before super, so the caller receives result code 60 on a back press.
        setResult(60)
        super.onBackPressed()
    }

    /**
     * "返回" closes this screen; "继续购买" requests the Taobao link for the current product, and does
     * nothing while mEntity is null.
     */
    private fun hasBeenRobbedDialog(title: String, message: String) {
        val dialog = MessageDialog.newBuilder()
            .setTitle(title)
            .setMessage(message)
            .setHintMessage("返回", "继续购买")
            .setHintColor(R.color.color666666, R.color.colorF20C34)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                override fun leftClick() {//返回
                    gotoFinish()
                }

                override fun rightClick() {//继续购买
                    mEntity?.run {
                        mPresenter?.getTaoNewPassword(numIid, promoteType)
                    }
                }
            })
            .build()
        dialog.show(supportFragmentManager, "message")
    }

    /**
     * An empty reply is ignored. A non-empty one stores the string, marks authorization as not
     * done and asks the user to authorize.
     */
    override fun auth(data: String) {
        if (!TextUtils.isEmpty(data)) {
            strAuto = data
            isAuto = false
            autoDialog(data)
        }
    }

    /**
     * Logs out of the Baichuan session first; AuthLoginBaiChuanCallback receives the logout result
     * together with this activity, the login instance and the URI.
     */
    private fun authLoginBaiChuan(uri: String) {
        val instance = AlibcLogin.getInstance()
        instance.logout(AuthLoginBaiChuanCallback(this, instance, uri))
    }

    /**
     * Does nothing without a Baichuan session; a null or empty nickname or avatar is sent as "".
     */
    fun setHeadImgAndNice(alibcLogin: AlibcLogin) {
        alibcLogin.session?.let {
            val nick = if (it.nick.isNullOrEmpty()) "" else it.nick
            val headImg = if (it.avatarUrl.isNullOrEmpty()) "" else it.avatarUrl
            mPresenter?.getHeadImgAndNice(nick, headImg)
        }
    }

    /**
     * Opens the given URI in the web member page under the "authUri" tag.
     */
    fun authUriWebBaiChuan(uri: String) {
        toWebMember(uri, "authUri")
    }

    //申请淘宝授权
    private fun autoDialog(data: String) {
        // The cancel button only closes the dialog; confirming starts the Baichuan logout and
        // authorization path with the string from auth().
        val dialog = MessageDialog.newBuilder()
            .setTitle("申请淘宝授权")
            .setMessage("应淘宝官方要求，获取推广收益前需要先进行官方授权！")
            .setHintMessage("取消", "前往淘宝授权")
            .setHintColor(R.color.color666666, R.color.colorF20C34)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                override fun rightClick() {//授权
                    authLoginBaiChuan(data)
                }

                override fun leftClick() {
                }
            })
            .build()
        dialog.show(supportFragmentManager, "message")
    }


    /**
     * An empty list does nothing. Otherwise the URLs are appended to listImgs and the whole
     * accumulated list goes to ImageService, whose result comes back through onImageRefresh.
     */
    override fun showImages(data: List<String>) {
        if (data.isNotEmpty()) {
            Log.i("TAGSize", "${data.size}=======")
            for (s in data) {
                val sT = DetailsInfoImgEntity()
                sT.setPicUrl(s)
                listImgs.add(sT)
            }
            ImageService.startService(mContext, listImgs, "")
        }
    }

    /**
     * Runs on the main thread for posted List events; because of type erasure EventBus matches on
     * List alone. Events arriving while finishing are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageRefresh(event: List<DetailsInfoImgEntity>?) {
        if (event != null && !this.isFinishing) {
            mAdapter.setNewData(event)
        }
    }

    /**
     * Required by IRefreshLoadListener; refresh and load are disabled in initData, so these stay
     * empty.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
    }

    override fun getNetSystemDateData(data: Long) {
    }

    override fun getPresenter(): SeckillDetailsPresenter = SeckillDetailsPresenter()

    override fun getLayoutId(): Int = R.layout.activity_seckill_details

    /**
     * With isOpenBox true, the reply follows openTreasureBox: it stores the next time, shows the
     * open image, restarts the wait and shows the points dialog.
     */
    override fun treasureBoxData(data: TreasureBoxEntity, isOpenBox: Boolean) {
        if (isOpenBox) {
            nextAchieveTime = data.nextAchieveTime
            Glide.with(MyApplication.instance())
                .load(openTreasureBoxUrl)
                .into(findViewById<ImageView>(R.id.img_treasureBox))
            countDownTimerBox(data.nextAchieveTime)

            val dialog = TreasureBoxIntegralDialog.newBuilder()
                .setIntegral(data.score)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .build()
            dialog.show(supportFragmentManager, "treasureBox")
        } else {
            // This is the initial box state: no URL hides the box. Otherwise both images are
            // stored, and with a next time of zero, isDownTimer keeps its default of true so the
            // box can be opened at once.
            if (TextUtils.isEmpty(data.treasureBoxUrl)) {
                findViewById<FrameLayout>(R.id.flTreasureBox).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.flTreasureBox).visibility = View.VISIBLE
                treasureBoxUrl = data.treasureBoxUrl
                openTreasureBoxUrl = data.openTreasureBoxUrl
                Glide.with(MyApplication.instance())
                    .load(data.treasureBoxUrl)
                    .into(findViewById<ImageView>(R.id.img_treasureBox))
                if (data.nextAchieveTime > 0) {
                    countDownTimerBox(data.nextAchieveTime)
                }
            }
        }
    }

    /**
     * Only the sale timer is stopped in the background; the treasure box timer keeps running.
     */
    override fun setCurrentRunningBackgroundRefresh() {
        super.setCurrentRunningBackgroundRefresh()
        timer?.cancel()
    }

    /**
     * Restarts from the same absolute target, so the remaining time is worked out again from
     * server time rather than resumed.
     */
    override fun setCurrentRunningForegroundRefresh() {
        super.setCurrentRunningForegroundRefresh()
        countDownTimer(countDownTime)
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        // Dismissing on pause pairs with the isPause check in browseDetailsData.
        browseDialog?.dismiss()
    }

    override fun browseDetailsData(data: BrowseDetailsEntity) {
        // The reward popup appears only when the server asks for it and the screen is in the
        // foreground.
        if (data.needPopUp && !isPause && !isFinishing) {
            browseDialog = BrowseDialog.newBuilder()
                .setIntegral(data.thisTimeBrowseScore)
                .setSize(DensityUtils.dip2px(mContext, 250f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
            browseDialog?.showDialog(supportFragmentManager)
        }
    }

    /**
     * Cancelling first keeps foreground re-entry from running two timers. For a target of
     * 1,000,060,000 and a server time of 1,000,000,000, diff is 60,000 ms, counted down in 1,000
     * ms ticks.
     */
    private fun countDownTimer(time: Long) {
        timer?.cancel()
        var diff: Long = 0
        diff = time - TimeManager.getInstance().serviceTime
        if (diff <= 0) {
            return
        }
        timer = SecondKillCountDownTimer(this, null, diff, 1000).start()
    }

    /**
     * Stops all three timers so none fires after the views are gone. clearMemoryCache is wrapped
     * because mAdapter is lateinit and throws if initData never assigned it; the exception is
     * swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        timerBrowse?.cancel()
        timer?.cancel()
        timerBox?.cancel()
        try {
            mAdapter.clearMemoryCache()
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Uses the device clock, not TimeManager's server time as countDownTimer does. A past target
     * unlocks the box and sets "00:00可拆" on the hidden tv_time; a future one shows the open image,
     * locks the box and starts the wait.
     */
    private fun countDownTimerBox(time: Long) {
        timerBox?.cancel()
        val diff = time - System.currentTimeMillis()
        if (diff <= 0) {
            findViewById<SuperTextView>(R.id.tv_time).visibility = View.GONE
            isDownTimer = true
            findViewById<SuperTextView>(R.id.tv_time).setCenterString("00:00可拆")
            return
        }
        Glide.with(MyApplication.instance())
            .load(openTreasureBoxUrl)
            .into(findViewById<ImageView>(R.id.img_treasureBox))
        findViewById<SuperTextView>(R.id.tv_time).visibility = View.VISIBLE
        isDownTimer = false
        timerBox = TreasureBoxCountDownTimer(this, time, diff, 1000).start()
    }

    override fun guessLikeListData(data: PageSeckillEntity) {
        // A null list leaves the previous items shown.
        if (data.list != null) {
            mGuessLikeAdapter.setNewData(data.list)
        }
    }

    /**
     * A null entry hides the activity row and also clears the stored entry, so its click becomes a
     * no-op.
     */
    override fun getAdvertisingInfo(data: PictureListEntity?) {
        mPictureListEntity = data
        data?.run {
            llActivity.visibility = View.VISIBLE
            tvActivityTitle.text = title
            tvActivitySmallTitle.text = subtitle
        } ?: let {
            llActivity.visibility = View.GONE
        }
    }

    /**
     * Opens the shop link fetched for the "more discounts" button through the Baichuan helper.
     */
    override fun getShopLink(data: String) {
        toTaoBaoUseBaiChuan(data)
    }

    override fun getShopPicData(data: ShowPicEntity) {
        // Without a shop picture, the "more discounts" button is hidden, so the shop-link flow is
        // reachable only when a picture URL exists.
        if (TextUtils.isEmpty(data.shopPicUrl)) {
            Glide.with(MyApplication.instance())
                .load(R.drawable.icon_store_empty_bg)
                .into(imgStore)
            tvMoreDiscounts.visibility = View.GONE
        } else {
            Glide.with(MyApplication.instance())
                .load(data.shopPicUrl)
                .placeholder(R.drawable.icon_detils_empty)
                .error(R.drawable.icon_detils_empty)
                .into(imgStore)
            tvMoreDiscounts.visibility = View.VISIBLE
        }
    }
}
