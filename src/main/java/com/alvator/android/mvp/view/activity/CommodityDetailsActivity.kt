/*
 * Shows one product's detail page and drives its purchase flow. The product arrives as JSON in the
 * "details" extra or is fetched by productId. setData then fills the banner, prices, VIP club-card
 * block, coupon row and collect state, and requests the images, guess-like items, shop picture and
 * treasure box. Presenter results return through the ICommodityDetailsView overrides, and EventBus
 * brings loaded images, coupon choices and login changes. Buy, share and store-link actions wait
 * for authorization: showError sets isAuto on code 5005 and then replays the action from isShared
 * and isStoreJump.
 */
package com.alvator.android.mvp.view.activity

import android.graphics.Paint
import android.graphics.Typeface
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
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.BrowseDialog
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.dialog.RuleDialog
import com.alvator.android.dialog.TreasureBoxIntegralDialog
import com.alvator.android.dialog.ZeroYuanBuyDialog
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
import com.alvator.android.mvp.entity.redPacketDoubleCardCountEntity
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.event.UseRedPacketEvent
import com.alvator.android.mvp.listener.ICommodityDetailsView
import com.alvator.android.mvp.persenter.CommodityDetailsPresenter
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.adapter.DetailsImgAdapter
import com.alvator.android.mvp.view.adapter.provider.GuessLikeAdapter
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.red_packet.ViewRedPacketListActivity
import com.alvator.android.service.ImageService
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.JCSpanUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getBool
import com.alvator.android.utils.sharedPreference.sp_getInt
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.widget.super_textview.SuperTextView
import com.stx.xhb.xbanner.XBanner

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_commodity_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click listener, so every header and bottom-bar view registered in
 * initView is handled in onClick by view id.
 */
class CommodityDetailsActivity : BaseActivity<ICommodityDetailsView, CommodityDetailsPresenter>(),
    ICommodityDetailsView, View.OnClickListener {
    /**
     * Adapter for the detail-image list in mRvDetails. It also carries the inflated header that
     * holds most other widgets, so those views exist only after initData has inflated and bound
     * it.
     */
    private var mAdapter: DetailsImgAdapter? = null
    /**
     * Amount of the chosen red packet. It starts from the entity's redAmount, is replaced by
     * UseRedPacketEvent and is reset to 0.0 after a purchase link is fetched.
     * anewSetRedPacketPrice subtracts it from afterCouponPrice.
     */
    private var redPackageAmount: Double = 0.0
    /**
     * Last purchase link returned in getTaoPwd, which opens it right away.
     */
    private var toTaoBaoH5: String = ""
    private var joinActivityType: String = ""//如果有值，则优先于红包
    private var activityDesc: String = ""//活动描述标签
    /**
     * Record id of a selected double card. When non-empty it hides the coupon row and sends a
     * purchase through useRecord before the link is fetched.
     */
    private var doubleCardRecordId: String = ""
    /**
     * Set true only in showError for state 5 with code 5005, and set false again in auth when an
     * authorization string arrives. While false, the buy, share and store actions call
     * mPresenter.auth() first.
     */
    private var isAuto = false
    private var strAuto: String = ""
    /**
     * Marks that the pending authorization was started by the share button, so the 5005 branch of
     * showError opens ShareContentActivity instead of buying.
     */
    private var isShared = false
    /**
     * Used only for the detail request made when the extras carry no entity.
     */
    private var productId: String = ""
    /**
     * Image entries handed to ImageService. showImages appends to this list and nothing here
     * clears it.
     */
    private var listImgs: MutableList<DetailsInfoImgEntity> = ArrayList()
    private var isSetImageDetails = false //详情图是否已加载
    private  var isNYuanBuy = false //是否n元购进入
    private lateinit var tvMoreDiscounts: TextView //查看更多优惠（跳转店铺链接）
    private var isStoreJump: Boolean = false //是否是点击查看更多优惠

    private var mGuessLikeAdapter:GuessLikeAdapter? =null

    /**
     * Latest advertising entry. While it is null, llActivity is hidden and its click does nothing.
     */
    private var mPictureListEntity: PictureListEntity? = null
    /**
     * Copied from the entity in setData. When true, the authorization dialog and the zero-buy
     * confirmation are skipped and the purchase link is requested directly.
     */
    private var freeOrderProduct = false


    private lateinit var llGetRate: LinearLayout              //领券
    private lateinit var llSeeDetails: LinearLayout
    private lateinit var rvLikeCommodity: RecyclerView
    private lateinit var llVip: LinearLayout                  //整个vip模块
    private lateinit var tvStoreName: TextView                //商家名称
    private lateinit var imgStore: ImageView                  //商家图标

    private lateinit var tvCurrentPriceLabel: TextView        //当前价格标签
    private lateinit var tvCurrentPrice: TextView              //当前价格
    private lateinit var xBanner: XBanner                      //图片轮播
    private var mEntity: OneYuanToBuyCommodityEntity? = null   //数据模板
    private lateinit var tvOriginalCost: TextView              //原价
    private lateinit var tvVipPrice: TextView                  //赚钱卡价格
    private lateinit var tvChannel: TextView                   //渠道
    private lateinit var flRate: FrameLayout                   //优惠券区域
    private lateinit var tvName: TextView                      //商品名称
    private lateinit var tvSoldOut: TextView                   //已售多少件
    private lateinit var tvTheirPrice: TextView                //到手价
    private lateinit var tvFullReduction: TextView             //领券减多少
    private lateinit var tvOrderLabel: TextView                //订单实际金额标签
    private var redCanUseCount: Int = 0                        //可用红包个数
    private var doubleCardCanUseCount: Int = 0                 //可用翻倍卡个数
    private var redPacketDoubleCardCount: Int = 0              //可用优惠券个数总共
    private lateinit var tvNumRestrictLabel: TextView          // 限购数量
    private lateinit var tvUseRedPacket: TextView              // 使用优惠券
    private lateinit var llRedPacket: LinearLayout             // 红包是否显示状态
    private lateinit var imgShoppingFlow: ImageView            // 购买流程标签
    private lateinit var tvEarnCardCoopon: TextView            // vip赚钱卡
    private lateinit var imgExclusiveLabel: ImageView          // 0元买专属标签
    private lateinit var tvMePayment: TextView                 // 省钱日记立返金额
    private lateinit var tvTaoBaoPayment: TextView             // 淘宝支付
    private var timer: CountDownTimer? = null                  // 宝箱倒计时
    var isDownTimer: Boolean = true                            //宝箱是否可拆（不在倒计时中）
    private var needCloseClubCardContent: Boolean = false      // 是否需要关闭赚钱卡内容
    private var openTreasureBoxUrl = ""                       // 打开的宝箱图片
    var treasureBoxUrl: String = ""                           //宝箱图片
    private lateinit var tvActivityTitle: TextView            // 活动标题
    private lateinit var tvActivitySmallTitle: TextView       // 活动副标题
    private lateinit var llActivity: LinearLayout             // 活动
    private lateinit var tvNewLabelTelephone: TextView       // 新标签
    private lateinit var imgUpgrade: ImageView        // VIP升级
    private var nextAchieveTime: Long = 0                 //下次可拆时间
    private var redPacketId: String = ""                  //使用的红包记录id
    private var isPause = false                           //当前生命周期判断
    /**
     * 浏览弹框
     */
    private var browseDialog: BrowseDialog? = null
    /**
     * One-shot ten-second timer started in initData. It is cancelled before rescheduling and again
     * in onDestroy, so the browse report is not sent after the page is gone.
     */
    private var timerBrowse: Timer? = null

    override fun getPresenter(): CommodityDetailsPresenter? {
        return CommodityDetailsPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_commodity_details
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val extras = intent.extras
        if (extras != null) {
            val details = extras.getString("details", "")
            needCloseClubCardContent = extras.getBoolean("needCloseClubCardContent", false)
            // When this leaves mEntity null, the null check further down fetches the product by
            // productId instead.
            mEntity = CommonConfig.fromJson(details, OneYuanToBuyCommodityEntity::class.java)
            productId = extras.getString("productId", "")
            isNYuanBuy=extras.getBoolean("nYuanBuy",false)
            joinActivityType = extras.getString("joinActivityType", "")
            activityDesc = extras.getString("activityDesc", "")
            doubleCardRecordId = extras.getString("doubleCardRecordId", "")

            mEntity?.apply {
                // A red packet already attached to the incoming entity becomes the current
                // selection. setData then draws red-packet prices, and the coupon row shows its
                // rebate.
                this@CommodityDetailsActivity.redPacketId = redPackageRecordId
                this@CommodityDetailsActivity.redPackageAmount = redAmount
            }
        }
        val level = sp_getInt("levelCode")
        val sid = sp_getString("sid")

        mGuessLikeAdapter=GuessLikeAdapter(R.layout.item_details_rv_like)

        val inflater = layoutInflater
        // The header is inflated against the list's parent with attachToRoot false, so it gets
        // layout params but is added only through setHeaderView. initView must run before
        // rvLikeCommodity is configured, because that list lives inside this header.
        val headView=inflater.inflate(R.layout.layout_details_heald,mRvDetails.parent as ViewGroup,false)
        initView(headView)
        mAdapter = DetailsImgAdapter(R.layout.layout_details_img)
        val layoutManager = LinearLayoutManager(mContext)
        mRvDetails.layoutManager = layoutManager
        mRvDetails.adapter = mAdapter
        // Two rows scrolling horizontally, so guess-like items form a sideways grid.
        rvLikeCommodity.layoutManager = GridLayoutManager(mContext, 2, RecyclerView.HORIZONTAL, false)
        rvLikeCommodity.adapter = mGuessLikeAdapter
        mAdapter!!.setHeaderView(headView)
        //设置vip区域显示和隐藏
        setLevelStateHideShow(sid, level, true)
        setRefresh(mSmartRefreshLayout, false, false)

        // Without an entity, the request passes isFirst true, which makes the getDetails callback
        // store the result and run setData. With an entity, setData runs right away.
        if (mEntity == null) {
            // 按商品id查询详情
            mPresenter?.getDetails(productId, "", "", true, "")

        } else {
            setData(mEntity!!)
        }
        //广告位
        mPresenter?.getAdvertisingInfo()
        // When the entity came from the extras, setData has already set clubCardState (for example
        // "3"), and prodClubCardState turns it into its label. While the entity is still being
        // fetched, prodDetailSellingPoint returns early because mEntity is null.
        prodDetailSellingPoint("页面UV","打开页面",prodClubCardState(clubCardState))//商品详情页打开统计点位

        //浏览10秒
        timerBrowse?.cancel()
        timerBrowse = Timer()
        // run executes on the Timer's own thread, and isFinishing is checked there so a closing
        // page sends no report. The result arrives in browseDetailsData.
        timerBrowse?.schedule(object : TimerTask() {
            override fun run() {
                if (!isFinishing) {
                    mPresenter?.productBrowseProdDetail()
                }
            }
        }, 10000L)
    }

    /*
       控件初始化
       */
    private fun initView(headView: View) {
        imgStore = headView.findViewById(R.id.img_store)
        tvStoreName = headView.findViewById(R.id.tv_store_name)
        tvMoreDiscounts = headView.findViewById(R.id.tv_more_discounts)
        imgExclusiveLabel = headView.findViewById(R.id.img_exclusive_label)
        llSeeDetails = headView.findViewById(R.id.ll_see_details)

        tvCurrentPriceLabel = headView.findViewById(R.id.tv_current_price_label)
        tvMePayment = headView.findViewById(R.id.tv_me_payment)
        tvTaoBaoPayment = headView.findViewById(R.id.tv_taobao_payment)
        llGetRate = headView.findViewById(R.id.ll_get_rate)
        tvNumRestrictLabel = headView.findViewById(R.id.tv_num_restrict_label)

        tvVipPrice = headView.findViewById(R.id.tv_vip_price)

        tvEarnCardCoopon = headView.findViewById(R.id.tv_earn_card_coopon)
        llRedPacket = headView.findViewById(R.id.ll_red_packet)
        tvUseRedPacket = headView.findViewById(R.id.tv_use_red_packet)
        tvNewLabelTelephone=headView.findViewById(R.id.tv_new_label_telephone)
        llActivity = headView.findViewById(R.id.ll_activity)
        tvActivityTitle = headView.findViewById(R.id.tv_activity_title)
        tvActivitySmallTitle = headView.findViewById(R.id.tv_activity_small_title)
        llVip = headView.findViewById(R.id.ll_vip)
        rvLikeCommodity = headView.findViewById(R.id.rv_like_commodity)
        imgUpgrade = headView.findViewById(R.id.img_upgrade)
        tvOriginalCost = headView.findViewById(R.id.tv_original_cost)
        tvFullReduction = headView.findViewById(R.id.tv_fullReduction)
        flRate = headView.findViewById(R.id.fl_rate)
        tvOrderLabel = headView.findViewById(R.id.tv_order_label)
        tvSoldOut = headView.findViewById(R.id.tv_sold_out)
        tvCurrentPrice = headView.findViewById(R.id.tv_current_price)
        xBanner = headView.findViewById(R.id.xBanner)
        tvChannel = headView.findViewById(R.id.tv_channel)
        imgShoppingFlow = headView.findViewById(R.id.img_shopping_flow)
        tvName = headView.findViewById(R.id.tv_name)
        tvTheirPrice = headView.findViewById(R.id.tv_their_price)


        // These synthetic views belong to the activity layout, unlike the header views found
        // above. All of them share this activity as their click listener.
        ll_shared.setOnClickListener(this)
        ll_to_tao_bao.setOnClickListener(this)
        tv_bottom_zero.setOnClickListener(this)
        llGetRate.setOnClickListener(this)
        llSeeDetails.setOnClickListener(this)
        imgUpgrade.setOnClickListener(this)
        llRedPacket.setOnClickListener(this)
        cb_collect.setOnClickListener(this)
        tvMoreDiscounts.setOnClickListener(this)
        img_return.setOnClickListener(this)
        ll_details_red_packet_hint.setOnClickListener(this)
        flTreasureBox.setOnClickListener(this)
        llActivity.setOnClickListener(this)

        // Selected products are looked up by productId and numIid through getDetails. Other items
        // open a new CommodityDetailsActivity with the entity as "details" JSON, so that page
        // needs no detail request. Both cases log the click.
        mGuessLikeAdapter!!.setOnItemClickListener { adapter, view, position ->
            if(DoubleClickPrevent.isFastClick()){
                return@setOnItemClickListener
            }
            val entity: OneYuanToBuyCommodityEntity = (mGuessLikeAdapter!!.data[position] as OneYuanToBuyCommodityEntity)
            if (entity.isSelectProduct) { //精选商品需要走接口查
                getDetails(entity.productId, entity.numIid)
            } else {
                val bundle = Bundle()
                bundle.putString("details", entity.toJson())
                gotoActivity(
                    mContext,
                    CommodityDetailsActivity::class.java,
                    false,
                    bundle
                )
            }

            val intentType:String=if(isNYuanBuy){
                "n元购H5商品详情"
            }else{
                "普通商品详情页"
            }

            AliUtils.sendAliyunSlsClickLog("","商品进入详情页",intentType,"猜你喜欢",
                mEntity?.dealPrice.toString(),entity.productId,entity.prodAppShowTitle,entity.numIid)

        }

    }

    /**
     * 收藏和取消收藏（精选商品为1，否则为2）
     */
    private fun setCollectionOrCancel() {
        // collectType is 1 for selected products and 2 otherwise. cb_collect has already toggled
        // when onClick runs, so checked means the user just asked to collect (action 1) and
        // unchecked means cancel (action 2). The answer comes back in addCancelCollect.
        val collectType = if (mEntity!!.isSelectProduct) { //为true收藏商品
            1
        } else {
            2
        }
        if (cb_collect!!.isChecked) {
            mPresenter?.addCancelCollect(
                collectType,
                mEntity!!.productId,
                mEntity!!.numIid,
                mEntity!!,
                1
            )
            // Each click string array is read at indexes 0 to 3, so it must hold at least four
            // items.
            val clickStr=mContext.resources.getStringArray(R.array.click_common_prod_detail_collect_button)
            AliUtils.sendAliyunSlsClickLog(clickStr[0],clickStr[1],clickStr[2],clickStr[3],"",mEntity!!.productId,mEntity!!.prodAppShowTitle,mEntity!!.numIid)
        } else {
            mPresenter?.addCancelCollect(
                collectType,
                mEntity!!.productId,
                mEntity!!.numIid,
                mEntity!!,
                2
            )
            val clickStr=mContext.resources.getStringArray(R.array.click_common_prod_detail_cancel_collect_button)
            AliUtils.sendAliyunSlsClickLog(clickStr[0],clickStr[1],clickStr[2],clickStr[3],"",mEntity!!.productId,mEntity!!.prodAppShowTitle,mEntity!!.numIid)
        }
    }


    /**
     * 设置状态是否显示还是隐藏（主要是整个VIP）
     */
    private fun setLevelStateHideShow(sid: String?, code: Int, isShow: Boolean) {
        // The VIP block is shown only when neither needCloseClubCardContent nor isNYuanBuy is set.
        // Otherwise it is gone.
        if (!needCloseClubCardContent && isNYuanBuy == false) {
            llVip?.visibility=View.VISIBLE
        } else {
            llVip?.visibility=View.GONE
        }
    }

    /**
     * 设置详情数据
     */
    private  var mOldPromoteType: String = ""
    /**
     * Runs on the first detail load and again on every LoginEvent, so each step must tolerate
     * repeating. The detail-image request is guarded by isSetImageDetails. Guess-like items,
     * coupon counts, shop picture and treasure box are requested on every call.
     */
    private fun setData(data: OneYuanToBuyCommodityEntity) {
        freeOrderProduct = data.freeOrderProduct
        //判断是否精选商品 true是精选
        val collectType = if (data.isSelectProduct) {
            1
        } else {
            2
        }
        mOldPromoteType = data.promoteType
        val sid: String = sp_getString("sid")
        tvOriginalCost.text = "¥" + StringUtils.convertNumFormat(data.wirelessSalePrice)
        // This local value shadows the field; adding the strike-through flag to its flags draws the
        // original price crossed out.
        val tvOriginalCost = tvOriginalCost.paint
        tvOriginalCost.flags = tvOriginalCost.flags or Paint.STRIKE_THRU_TEXT_FLAG

        //商品优惠券或优惠券文字描述
        if (data.couponAmount > 0) {//有优惠券
            // The coupon label and its frame appear only for a positive couponAmount. For example,
            // 10 shows the formatted 10 between the coupon prefix and suffix.
            tvFullReduction.visibility = View.VISIBLE
            flRate.visibility = View.VISIBLE
            tvFullReduction.text = "领券减" + StringUtils.convertNumFormat(data.couponAmount) + "元"
        } else {
            tvFullReduction.visibility = View.GONE
            flRate.visibility = View.GONE
        }
        //赚多少钱的展示
        if (data.sharePrice > 0) {
            tv_make_a_profit.visibility = View.VISIBLE
            tv_make_a_profit.text = "（赚 ¥" + StringUtils.convertNumFormat(data.sharePrice) + "）"
        } else {
            tv_make_a_profit.visibility = View.GONE
        }

        //详情页详情图
        if (!TextUtils.isEmpty(data.numIid) && !isSetImageDetails) {
            // Set before the request, so the detail images are asked for once per page. They come
            // back through showImages and then the EventBus image event.
            isSetImageDetails = true
            mPresenter?.commodityInfo(data.numIid, data.sellerType)
        }
        //猜你喜欢
        mPresenter?.guessLike(data.numIid)
        // Four club-card states come from whether the card is open ("1") and whether
        // redPackageAmount is empty: open with packet is "1", open without is "2", closed without
        // is "3", closed with is "4". prodClubCardState turns these into log labels, and state "2"
        // stops img_upgrade from opening MemberActivity.
        clubCardOpenState = data.openClubCardState  //1->开通

        if ("1" == clubCardOpenState) {
            //已开通
            if (!TextUtils.isEmpty(data.redPackageAmount)) {
                clubCardState = "1"
                //已开通，有红包
                transformTitleStr(data.clubCardDealPrice)
                transformSubTitleStrs("赚钱卡可领", data.redPackageAmount, "元红包")
                imgUpgrade.setImageResource(R.drawable.icon_vip_state_opened_ticket)
            } else {
                //已开通,无红包
                clubCardState = "2"
                transformTitleStrsTwoPrice(data.clubCardReturnPrice, data.clubCardDealPrice)
                tvEarnCardCoopon.text = "已开通赚钱卡"
                imgUpgrade.setImageResource(R.drawable.icon_vip_state_opened_rebate)
            }

        } else {
            //未开通
            if (TextUtils.isEmpty(data.redPackageAmount)) {
                //未开通，无红包,
                Log.i("details", "未开通无红包")
                clubCardState = "3"
                transformTitleStrsTwoPrice(data.clubCardReturnPrice, data.clubCardDealPrice)
                tvEarnCardCoopon.text = "开通赚钱卡会员"
                imgUpgrade.setImageResource(R.drawable.icon_vip_state_not_open)
            } else {
                //未开通，有红包
                Log.i("details", "未开通有红包")
                clubCardState = "4"
                transformTitleStr(data.clubCardDealPrice)
                transformSubTitleStrs("开通赚钱卡领", data.redPackageAmount, "元红包")
                imgUpgrade.setImageResource(R.drawable.icon_vip_state_not_open)
            }

        }
        tvTaoBaoPayment.text = "淘宝付款" + StringUtils.convertNumFormat(data.afterCouponPrice)

        // N-yuan pages show dealPrice as the final price. They hide red packets, collect, share
        // and the normal buy bar, leaving only the single bottom button.
        if (isNYuanBuy) {
            tvMePayment.text = "省钱日记立返" + StringUtils.convertNumFormat(data.returnPrice)
            tvCurrentPrice.text = "¥" + StringUtils.convertNumFormat(data.dealPrice)
            tv_economize_money.text = "（省 ¥" + StringUtils.convertNumFormat(data.couponAmount + data.returnPrice) + "）"
            tvTheirPrice.text = "到手价:" + StringUtils.convertNumFormat(data.dealPrice) + "元"
            llRedPacket.visibility = View.GONE
            cb_collect.visibility = View.GONE
            ll_shared.visibility = View.GONE
            ll_to_tao_bao.visibility = View.GONE
            tv_bottom_zero.visibility = View.VISIBLE
            // The platform return is afterCouponPrice minus dealPrice. For example,
            // afterCouponPrice 19.9 and dealPrice 0 give a pay amount of 19.9 and a return of
            // 19.9.
            tv_bottom_zero.text = "领券购买" + StringUtils.convertNumFormat(data.afterCouponPrice) + " 平台返" + StringUtils.convertNumFormat(data.afterCouponPrice - data.dealPrice)
            // A dealPrice of zero or less selects the zero-buy flow image. The exclusive label
            // then appears unless the product is a free-order one.
            if (data.dealPrice <= 0) {
                if (freeOrderProduct) {
                    imgExclusiveLabel.visibility = View.GONE
                } else {
                    imgExclusiveLabel.visibility = View.VISIBLE
                }
                imgShoppingFlow.setImageResource(R.drawable.icon_details_zero_buy_common_process)
            } else {
                imgExclusiveLabel.visibility = View.GONE
                imgShoppingFlow.setImageResource(R.drawable.icon_details_buy_common_process)
            }
            //不可使用vip规则，只显示标题，
            setLevelStateHideShow(sid, 4, false)

            tvCurrentPriceLabel.text = "到手价:"
            tvFullReduction.visibility = View.GONE
            tvOrderLabel.text = "付" + StringUtils.convertNumFormat(data.afterCouponPrice) + "返" + StringUtils.convertNumFormat(data.afterCouponPrice - data.dealPrice) + "元"
            tvSoldOut.text = "已售${data.volume}件"
            tvNumRestrictLabel.visibility = View.GONE
            tvChannel.text = "限时福利"
            tvChannel.setTextColor(ContextCompat.getColor(mContext, R.color.colorF20C34))
            tvChannel.setBackgroundResource(R.drawable.shape_pink_2)
            tvChannel.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvName.text = "　　　 " + data.prodAppShowTitle

        } else {
            cb_collect.visibility = View.VISIBLE
            ll_shared.visibility = View.VISIBLE
            ll_to_tao_bao.visibility = View.VISIBLE
            tv_bottom_zero.visibility = View.GONE
            // Red-packet prices are drawn only when a packet id is set and its amount is positive.
            // Otherwise the entity's own dealPrice and returnPrice are used.
            if (!TextUtils.isEmpty(redPacketId) && redPackageAmount > 0) {
                anewSetRedPacketPrice(data)
            } else {
                anewSetPrice(data)
            }
            // The coupon-count request is skipped when there is no numIid. Its answer sets the
            // coupon-row text in getCanUseRedPacketCountSucceed.
            if (!TextUtils.isEmpty(data.numIid)) {
                mPresenter?.getCanUseRedPacketCount(
                    data.numIid,
                    data.promoteType,
                    data.afterCouponPrice,
                    data.returnPrice
                )
            }

            val isClickRed = sp_getBool("red_packet_details_hint", false)

            // A double card hides the coupon row and its hint, and so does a joinActivityType.
            // Only when both are empty does the row appear. Its hint stays visible until it has
            // been dismissed once and saved in preferences.
            if (TextUtils.isEmpty(doubleCardRecordId)) {
                if (TextUtils.isEmpty(joinActivityType)) {
                    llRedPacket.visibility = View.VISIBLE
                    if (!isClickRed) {
                        ll_details_red_packet_hint.visibility = View.VISIBLE
                    } else {
                        ll_details_red_packet_hint.visibility = View.GONE
                    }
                } else {
                    llRedPacket.visibility = View.GONE
                    ll_details_red_packet_hint.visibility = View.GONE
                }
            } else {//优惠券使用翻倍卡隐藏所有优惠
                llRedPacket.visibility = View.GONE
                ll_details_red_packet_hint.visibility = View.GONE
            }

             if(TextUtils.isEmpty(activityDesc)){
                 tvNewLabelTelephone.visibility = View.GONE
             }else{
                 tvNewLabelTelephone.visibility=View.VISIBLE
                 tvNewLabelTelephone.text=activityDesc
             }
            tvName.text = "　　 " + data.prodAppShowTitle
            tvCurrentPriceLabel.text = ""//当前价格 标签
            tvNumRestrictLabel.visibility = View.VISIBLE
            tvSoldOut.text = ""
            tvChannel.text = data.sellerType  //渠道
            // Only the one exact sellerType literal compared here gets the orange background.
            // Every other value, including an empty one, gets the red background.
            if (data.sellerType == "淘宝") {
                tvChannel.setBackgroundResource(R.drawable.shape_orange_22)
            } else {
                tvChannel.setBackgroundResource(R.drawable.shape_red_22)
            }
            // The collect state is requested only when a session id is stored, so logged-out users
            // keep the unchecked default.
            if (!TextUtils.isEmpty(sid)) {
                mPresenter?.isCollect(collectType, data.productId, data.numIid)
            }
        }
        //轮播图
        val list: MutableList<DetailsTopBanner> = ArrayList()
        // With no small-picture list, the banner shows only the main picture. Otherwise the list
        // is split on commas with no trimming, so "a.jpg,b.jpg" gives two banner items.
        if (data?.smallPicList.isNullOrEmpty()) {
            list.add(DetailsTopBanner(data.mainPicUrl))
        } else {
            val smallPicUrl=data?.smallPicList
            val smallPicUrlArray = smallPicUrl!!.split(",")
           for(url in smallPicUrlArray){
               list.add(DetailsTopBanner(url))
            }
        }
        xBanner.setBannerData(list)
        // Each banner view is cast to ImageView and loaded by Glide from the model's pic.
        xBanner.loadImage(XBanner.XBannerAdapter { banner: XBanner?, model: Any, view: View?, position: Int ->
            val imageView: ImageView = view as ImageView
            imageView.adjustViewBounds = true
            val dTopBanner: DetailsTopBanner = model as DetailsTopBanner
            Glide.with(mContext as FragmentActivity)
                .load(dTopBanner.pic)
                .into(imageView)
        })
        //商家图片
        mPresenter?.getShopPic(data.shopId, data.shopName)
        tvStoreName.text = data.shopName
        mPresenter?.getTreasureBox()
    }

    /**
     * 赚钱卡显示
     */
    private fun transformTitleStrsTwoPrice(rebate: String, theirPrice: String) {
        // Builds the VIP line from five appended pieces, with a colour call after the rebate and
        // after the price. It is used for the club-card states without a red packet.
        tvVipPrice.text = JCSpanUtils()
            .append("本单返利")
            .append(rebate)
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorF63419))
            .append("元，到手价")
            .append(theirPrice)
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorF63419))
            .append("元")
            .create()
    }

    /**
     * 直接显示到手价
     */
    private fun transformTitleStr(realPrice: String) {
        // Used for the two states with a red packet, and shows only clubCardDealPrice.
        tvVipPrice.text = JCSpanUtils()
            .append("本单到手价")
            .append(realPrice)
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorF63419))
            .append("元")
            .create()
    }

    /**
     * 赚钱卡副标题
     */
    private fun transformSubTitleStrs(stringModel1: String, price: String, s: String) {
        // Fills tvEarnCardCoopon as prefix, amount and suffix, with a colour call after the
        // amount.
        tvEarnCardCoopon.text = JCSpanUtils()
            .append(stringModel1)
            .append(price)
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorF63419))
            .append(s)
            .create()
    }



    /**
     * 可使用的优惠券
     */
    override fun getCanUseRedPacketCountSucceed(data: redPacketDoubleCardCountEntity) {
        // The total is red packets plus double cards, so 2 and 1 show "发现3个优惠>". An already chosen
        // red packet overrides this text with its rebate, and a zero total shows the grey no-offer
        // text. The total also decides whether the coupon list can open in onClick.
        redCanUseCount = data.redCanUseCount
        doubleCardCanUseCount = data.doubleCardCanUseCount
        redPacketDoubleCardCount = data.redCanUseCount + data.doubleCardCanUseCount
        if (!TextUtils.isEmpty(redPacketId)) { //已有红包，直接显示返利金额
            tvUseRedPacket.text = "返利" + StringUtils.convertNumFormat(redPackageAmount) + "元>"
            tvUseRedPacket.setTextColor(ContextCompat.getColor(mContext, R.color.colorF63419))
        } else {
            if (redPacketDoubleCardCount == 0) { //没有任何优惠券
                tvUseRedPacket.text = "暂无可用优惠"
                tvUseRedPacket.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
            } else {
                tvUseRedPacket.text = "发现" + redPacketDoubleCardCount + "个优惠>"
                tvUseRedPacket.setTextColor(ContextCompat.getColor(mContext, R.color.colorF63419))
            }
        }

    }

    /**
     * 购买
     */
    private fun toTaBao() {
        // Purchase entry used by the coupon and buy buttons. Without a session id it shows the
        // login dialog. Before authorization it asks the presenter to authorize, and showError
        // replays the purchase afterwards. Once authorized, the first matching case wins in this
        // order: N-yuan, double card, joined activity, plain purchase link. Callers check mEntity
        // first, since every branch dereferences it.
        val sid = sp_getString("sid")
        if (TextUtils.isEmpty(sid)) {
            loginDialog()
        } else {
            if (!isAuto) {
                mPresenter?.auth()
            } else {
                //0元购进入（n元购活动进入）
                when {
                    isNYuanBuy -> {
                        mPresenter?.getVerifyBuy(mEntity!!.prodZeroBuyGoodsId)
                    }
                    !TextUtils.isEmpty(doubleCardRecordId) -> {
                        mPresenter?.useRecord(mEntity!!.productId, doubleCardRecordId,mEntity!!.numIid)
                    }
                    !TextUtils.isEmpty(joinActivityType) -> {
                        val activityType: String = joinActivityType
                        mPresenter?.joinNewWelfare(activityType, false, mEntity!!.numIid)
                    }
                    else -> {
                        val numIid: String = mEntity!!.numIid
                        mPresenter?.getTaoNewPassword(numIid, mEntity!!.promoteType, redPacketId)
                    }
                }
            }
        }
    }

    /**
     * 提示登录
     */
    private fun loginDialog() {
        // The left button only closes the dialog. The right one opens VerificationCodeActivity
        // with request code 58.
        val messageDialog: MessageDialog =
            MessageDialog.newBuilder().setMessage("您还没有登录请先登录！")
                .setHintMessage("知道了", "去登录")
                .setHintColor(R.color.color666666, R.color.colorF20C34)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                    override fun leftClick() {

                    }

                    override fun rightClick() {
                        gotoActivity(mContext, VerificationCodeActivity::class.java, 58, false)
                    }
                }).build()
        messageDialog.show(supportFragmentManager, "message")
    }

    /**
     * Shows the zero-buy dialog for codeState. The left button finishes the page only in state 5.
     * The right button acts on the state the dialog passes back. State 5 continues the flow:
     * zeroBuy for N-yuan, joinNewWelfare with true for a joined activity, otherwise the purchase
     * link. States 3, 4 and 6 fetch the link directly, and other states do nothing here.
     */
    private fun verifyState(codeState: Int, message: String?) {
        val zeroYuanBuyDialog: ZeroYuanBuyDialog =
            ZeroYuanBuyDialog.newBuilder().withMessage(message).withState(codeState)
                .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : ZeroYuanBuyDialog.OnButtonListener {
                    override fun leftClick() {
                        if (codeState == 5) {
                            gotoFinish()
                        }
                    }

                    override fun rightClick(state: Int) {
                        if (mEntity == null) {
                            return
                        }
                        when (state) {
                            5 -> {//进行一个验证
                                if (isNYuanBuy) {
                                    mPresenter?.zeroBuy(mEntity!!.prodZeroBuyGoodsId)
                                } else if (!TextUtils.isEmpty(joinActivityType)) {//加入新版特惠
                                    val type: String = joinActivityType
                                    mPresenter?.joinNewWelfare(type, true, mEntity!!.numIid)
                                } else {//获取淘口令进行跳转
                                    val numIid: String = mEntity!!.numIid
                                    mPresenter?.getTaoNewPassword(
                                        numIid,
                                        mEntity!!.promoteType,
                                        redPacketId
                                    )
                                }

                            }
                            3, 4, 6 -> {
                                val numIid: String = mEntity!!.numIid
                                mPresenter?.getTaoNewPassword(numIid, mEntity!!.promoteType, redPacketId)
                            }
                        }
                    }
                }).build()
        zeroYuanBuyDialog.showDialog(supportFragmentManager);
    }

    /**
     * Errors are routed by state. In state 5, code 5005 marks the user as authorized and replays
     * the action that asked for authorization. The store link comes first if isStoreJump is set,
     * then the N-yuan, share, double-card, joined-activity and plain-purchase branches in that
     * order. States 12 and 13 map 9001 to dialog state 1, 9002 to 4, 9003 to 2, 9004 to 3, and
     * 6003 to 6 with an empty message. Any other error with a message is shown as a toast.
     */
    override fun showError(message: String?, code: Int, state: Int) {
        if (state == 5) {
            if (code == 5005) {
                isAuto = true
                // Returns when no entity is loaded, so the !! uses below only run with mEntity
                // set.
                val entity: OneYuanToBuyCommodityEntity? = mEntity ?: return
                if (isStoreJump) {
                    mPresenter?.getShopLink(mEntity!!.shopId, mEntity!!.shopName)
                } else {
                    if (isNYuanBuy) {
                        // Free-order N-yuan products skip purchase verification and go straight to
                        // the link, the same as in getVerifySucceedInfo.
                        if (freeOrderProduct) {
                            mPresenter?.getTaoNewPassword(entity!!.numIid, entity.promoteType,redPacketId)
                        } else {
                            mPresenter?.getVerifyBuy(mEntity!!.prodZeroBuyGoodsId)
                        }
                    } else {
                        if (isShared) {
                            val bundle = Bundle()
                            bundle.putString("details", mEntity?.toJson())
                            gotoActivity(mContext, ShareContentActivity::class.java, false, bundle)
                        } else {
                            if (!TextUtils.isEmpty(doubleCardRecordId)) {
                                mPresenter?.useRecord(mEntity!!.productId, doubleCardRecordId,mEntity!!.numIid)
                            } else {
                                if (!TextUtils.isEmpty(joinActivityType)) {
                                    val activityType: String = joinActivityType
                                    mPresenter?.joinNewWelfare(activityType, false, mEntity!!.numIid)
                                } else {
                                    val numIid: String = mEntity!!.numIid
                                    mPresenter?.getTaoNewPassword(
                                        numIid,
                                        mEntity!!.promoteType,
                                        redPacketId
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                if (message != null) {
                    ToastUtils.show(mContext, message)
                }
            }
        } else if (state == 12 || state == 13) {
            if (code != 6003) {
                when (code) {
                    9001 -> {
                        verifyState(1, message)
                    }
                    9002 -> {
                        verifyState(4, message)
                    }
                    9003 -> {
                        verifyState(2, message)
                    }
                    9004 -> {
                        verifyState(3, message)
                    }
                    else -> {
                        if (message != null) {
                            ToastUtils.show(mContext, message)
                        }
                    }
                }
            } else {
                verifyState(6, "")
            }
        } else {
            if (message != null) {
                ToastUtils.show(mContext, message)
            }
        }
    }

    /*
        详情图片
     */
    override fun showImages(data: List<String>) {
        // An empty list is ignored. Each URL becomes a DetailsInfoImgEntity appended to listImgs,
        // and the whole list goes to ImageService. The adapter is filled later, when
        // onImageRefresh receives a list on the main thread.
        if (data.isNotEmpty()) {
            for (model in data) {
                val entity = DetailsInfoImgEntity()
                entity.picUrl = model
                listImgs!!.add(entity)
            }
            ImageService.startService(mContext, listImgs, "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageRefresh(event: List<DetailsInfoImgEntity>?) {
        // Replaces the adapter data with the posted list, but not once the page is finishing.
        if (event != null && !isFinishing) {
            mAdapter?.setNewData(event)
        }

    }

    //红包使用后，重新调用详情展示
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUseRedPacketEvent(event: UseRedPacketEvent) {
        // Applies a choice from the coupon list and does nothing before an entity is loaded.
        if (mEntity == null) {
            return
        }
        // All three selection fields are overwritten, so an empty value in the event clears that
        // kind of selection.
        redPacketId = event.redPackageRecordId
        doubleCardRecordId = event.doubleCardRecordId
        redPackageAmount = event.redPackageAmount

        // Puts back the promoteType saved by setData, because a non-first getDetails response
        // replaces mEntity.promoteType. A red packet then redraws prices locally. A double card
        // re-requests details with isFirst false. Clearing both falls back to the count text and
        // plain prices.
        mEntity?.promoteType=mOldPromoteType

        if (!event.redPackageRecordId.isNullOrEmpty()) {
            tvUseRedPacket.text = "红包返" + StringUtils.convertNumFormat(event.redPackageAmount) + "元>"
            tvUseRedPacket.setTextColor(ContextCompat.getColor(mContext, R.color.colorF63419))
            anewSetRedPacketPrice(mEntity!!)
        } else if (!event.doubleCardRecordId.isNullOrEmpty()) {
            // event.timer is shown as the card's multiplier.
            tvUseRedPacket.text = "翻倍卡x" + event.timer + "倍>"
            tvUseRedPacket.setTextColor(ContextCompat.getColor(mContext, R.color.colorF63419))
            //需要实时更新数据
            mPresenter?.getDetails(
                mEntity!!.productId,
                doubleCardRecordId,
                redPacketId,
                false,
                mEntity!!.numIid
            )
        } else {
            if (redPacketDoubleCardCount == 0) {
                tvUseRedPacket.text = "暂无可用优惠"
                tvUseRedPacket.setTextColor(ContextCompat.getColor(mContext, R.color.color999999))
                anewSetPrice(mEntity!!)
            } else {
                tvUseRedPacket.text = "发现" + redPacketDoubleCardCount + "个优惠>"
                tvUseRedPacket.setTextColor(ContextCompat.getColor(mContext, R.color.colorF63419))
                anewSetPrice(mEntity!!)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        // isPause stops browseDetailsData from showing its dialog while the page is in the
        // background. Any open browse dialog is dismissed here.
        isPause = true
        browseDialog?.dismiss()
    }

    /**
     * 浏览弹窗
     */
    override fun browseDetailsData(data: BrowseDetailsEntity) {
        // The dialog appears only when the response asks for it and the page is resumed and not
        // finishing, because the response can arrive at any moment after the ten-second timer
        // fires.
        if (data.needPopUp && !isPause && !isFinishing) {
           browseDialog= BrowseDialog.newBuilder()
                .setIntegral(data.thisTimeBrowseScore)
                .setSize(DensityUtils.dip2px(mContext, 250f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
            browseDialog?.let {
                it.showDialog(supportFragmentManager)
            }
        }
    }


    /**
     * 宝箱获取
     *
     * @param data
     */
    override fun treasureBoxData(data: TreasureBoxEntity, isOpenBox: Boolean) {
        // isOpenBox true is the result of opening the box. The opened picture is shown, the
        // countdown restarts from nextAchieveTime, and a dialog shows the points earned.
        if (isOpenBox) {  //打开宝箱
            nextAchieveTime = data.nextAchieveTime  // 倒计时时间（距离可拆的时间，下一次领取时刻）
            Glide.with(mContext)
                .load(openTreasureBoxUrl)
                .into(img_treasureBox)
            //已开领取下一个
            countDownTimer(data.nextAchieveTime)
            TreasureBoxIntegralDialog.newBuilder()
                .setIntegral(data.score)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .build()
                .show(supportFragmentManager, "treasureBox");

        } else {  //获取宝箱动图url
            // Otherwise this is the box description. No URL hides the box. A URL stores both
            // picture URLs for countDownTimer and shows the closed picture, and a positive
            // nextAchieveTime starts the countdown.
            if (TextUtils.isEmpty(data.treasureBoxUrl)) {
                flTreasureBox.visibility = View.GONE
            } else {
                flTreasureBox.visibility = View.VISIBLE
                treasureBoxUrl = data.treasureBoxUrl
                openTreasureBoxUrl = data.openTreasureBoxUrl
                Glide.with(mContext)
                    .load(data.treasureBoxUrl)
                    .into(img_treasureBox)
                //存在下次拆开时间
                if (data.nextAchieveTime > 0L) {
                    countDownTimer(data.nextAchieveTime)
                }
            }
        }
    }

    /**
     * 是否收藏
     */
    override fun isCollect(state: Boolean) {
        // Setting isChecked does not fire onClick, so no collect request is sent. The label reads
        // cancel when the box is checked.
        cb_collect.isChecked = state
        if (state) {
            cb_collect.text = "取消收藏"
        } else {
            cb_collect.text = "收藏"
        }

    }

    /**
     * State 1 means collected, and any other value is treated as cancelled. The checkbox itself
     * was already toggled by the click.
     */
    override fun addCancelCollect(state: Int) {
        if (state == 1) {
            ToastUtils.show(mContext, "收藏成功")
            cb_collect.text = "取消收藏"
        } else {
            ToastUtils.show(mContext, "取消收藏")
            cb_collect.text = "收藏"
        }
    }

    /**
     * 获取淘口令
     *
     * @param data
     */
    override fun getTaoPwd(data: TaoNewPasswordEntity) {
        // Opens the purchase link, then clears the red packet, amount and double card, so a later
        // purchase starts with no selection. The label shows the old total until the re-requested
        // count arrives. N-yuan pages skip the price redraw and the recount.
        toTaoBaoH5 = data.coupon_click_url
        toTaoBaoUseBaiChuan(toTaoBaoH5)
        tvUseRedPacket.text = "发现" + redPacketDoubleCardCount + "个优惠>"
        redPacketId = ""
        redPackageAmount = 0.0
        doubleCardRecordId = ""
        if (!isNYuanBuy && mEntity != null) { //重新获取一下可用数据
            val entity = mEntity
            anewSetPrice(entity!!)
            mPresenter?.getCanUseRedPacketCount(
                entity!!.numIid,
                entity.promoteType,
                entity.afterCouponPrice,
                entity.returnPrice
            )
        }
    }

    /**
     * 是否授权
     */
    override fun auth(data: String) {
        // A non-empty string is the URI opened after login, and it clears isAuto. Free-order
        // products start the login chain at once, while others first confirm in autoDialog. An
        // empty string changes nothing.
        if (!TextUtils.isEmpty(data)) {
            strAuto = data
            isAuto = false
            if (freeOrderProduct) {
                authLoginBaiChuan(data)//不提示直接跳转
            } else {
                autoDialog(data)
            }
        }
    }

    /**
     * Logs out of AlibcLogin first. On logout success, AuthLoginBaiChuanCallback shows the login
     * page. On login success, CallBackTaoBaiLoginCallback reports the nickname and avatar and
     * opens authUri. A failure at either step ends the chain without a message.
     */
    private fun authLoginBaiChuan(authUri:String) {
        val alibcLogin: AlibcLogin = AlibcLogin.getInstance()
        alibcLogin.logout(AuthLoginBaiChuanCallback(this, alibcLogin, authUri))
    }

    /**
     * A nested rather than inner class, so the activity is passed in to let the next callback
     * reach setHeadImgAndNice and authUriWebBaiChuan.
     */
    class AuthLoginBaiChuanCallback(
        private var mContext: CommodityDetailsActivity,
        private var mAlibcLogin: AlibcLogin,
        private var mAuthUri: String

    ) : AlibcLoginCallback {

        override fun onFailure(p0: Int, p1: String?) {

        }

        override fun onSuccess(p0: Int, p1: String?, p2: String?) {
            mAlibcLogin.showLogin(CallBackTaoBaiLoginCallback(mContext,mAlibcLogin, mAuthUri))
        }
    }


    class CallBackTaoBaiLoginCallback(
        private var mContext: CommodityDetailsActivity,
        private var mAlibcLogin: AlibcLogin,
        private var mAuthUri: String
    ) : AlibcLoginCallback {

        override fun onFailure(p0: Int, p1: String?) {

        }

        override fun onSuccess(p0: Int, p1: String?, p2: String?) {
            //设置头像和昵称
            mContext.setHeadImgAndNice(mAlibcLogin)
            //跳转淘宝
            mContext.authUriWebBaiChuan(mAuthUri)


        }
    }

    /**
     * With no session, nothing is sent. A null or empty nickname or avatar URL is sent as an empty
     * string.
     */
    fun setHeadImgAndNice(mAlibcLogin:AlibcLogin) {
        val session = mAlibcLogin.session
        if (session != null) {
            val nick = if(session.nick.isNullOrEmpty()){""}else{session.nick}
            val headImvUrl =if(session.avatarUrl.isNullOrEmpty()){""}else{session.avatarUrl}
            mPresenter?.getHeadImgAndNice(nick, headImvUrl)
        }
    }

    /**
     * Opens the authorization URI through toWebMember with the "authUri" tag.
     */
    fun authUriWebBaiChuan(authUri: String) {
        toWebMember(authUri,"authUri")
    }

    /**
     * 授权
     *
     * @param data
     */
    private fun autoDialog(data: String) {
        // Cancel does nothing, so isAuto stays false and the next purchase asks again. The right
        // button starts the AlibcLogin chain.
        val messageDialog = MessageDialog.newBuilder()
            .setTitle("申请淘宝授权")
            .setMessage("应淘宝官方要求，获取推广收益前需要先进行官方授权！")
            .setHintMessage("取消", "前往淘宝授权")
            .setHintColor(R.color.color666666, R.color.colorF20C34)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                override fun leftClick() {
                }

                override fun rightClick() {
                    authLoginBaiChuan(data)

                }
            })
            .build()
        messageDialog.show(supportFragmentManager, "message")
    }

    /*
        设置信息
         */
    override fun getDetails(data: OneYuanToBuyCommodityEntity, isFirst: Boolean) {
        // isFirst true replaces mEntity and redraws the whole page. False comes from the
        // double-card refresh: it copies only promoteType and redraws prices from data, leaving
        // the other mEntity fields as they were.
        if (isFirst) {
            mEntity = data
            setLevelStateHideShow(sp_getString("sid"), sp_getInt("levelCode"), true)
            setData(data)
        } else {
            mEntity?.promoteType=data.promoteType
            anewSetPrice(data)
        }

    }


    /**
     * Draws the plain prices: dealPrice as current and final price, returnPrice as the rebate, and
     * couponAmount plus returnPrice as the saving. For example, couponAmount 10 and returnPrice 3
     * show a saving of 13.
     */
    private fun anewSetPrice(data: OneYuanToBuyCommodityEntity) {
        tvCurrentPrice.text = "¥" + StringUtils.convertNumFormat(data.dealPrice)
        tvOrderLabel.text =
            "付" + StringUtils.convertNumFormat(data.afterCouponPrice) + "返" + StringUtils.convertNumFormat(data.returnPrice)
        tvMePayment.text =
            "省钱日记立返" + StringUtils.convertNumFormat(data.returnPrice)
        tv_economize_money.text =
            "（省 ¥" + StringUtils.convertNumFormat(data.couponAmount + data.returnPrice) + "）"
        tvTheirPrice.text = "到手价:" + StringUtils.convertNumFormat(data.dealPrice) + "元"
    }

    /**
     * Draws prices with the red packet in place of the rebate. For example, afterCouponPrice 50,
     * redPackageAmount 5 and couponAmount 10 give a current and final price of 45, "pay 50, return
     * 5", and a saving of 15.
     */
    private fun anewSetRedPacketPrice(data: OneYuanToBuyCommodityEntity) {
        tvCurrentPrice.text =
            "¥" + StringUtils.convertNumFormat(data.afterCouponPrice - redPackageAmount)
        tvOrderLabel.text =
            "付" + StringUtils.convertNumFormat(data.afterCouponPrice) + "返" + StringUtils.convertNumFormat(
                redPackageAmount
            )
        tvMePayment.text =
            "省钱日记立返" + StringUtils.convertNumFormat(redPackageAmount)
        tv_economize_money.text =
            "（省 ¥" + StringUtils.convertNumFormat(data.couponAmount + redPackageAmount) + "）"
        tvTheirPrice.text = "到手价:" + StringUtils.convertNumFormat(data.afterCouponPrice - redPackageAmount) + "元"
    }

    /**
     * n元购购买验证
     *
     * @param data 提示内容
     */
    override fun getVerifySucceedInfo(data: String) {
        // Verification passed. Free-order products request the link now, and others show the
        // state-5 dialog, whose right button calls zeroBuy on N-yuan pages.
        if (freeOrderProduct) {
            mEntity?.let {
                mPresenter?.getTaoNewPassword(it.numIid, it.promoteType, redPacketId)
            }
        } else {
            verifyState(5, data)
        }
    }

    /**
     * 0元购购买
     */
    override fun getZeroBuySucceedInfo(data: String) {
        // After zeroBuy succeeds, the purchase link is requested with the current red packet id.
        mEntity?.let {
            mPresenter?.getTaoNewPassword(it.numIid, it.promoteType, redPacketId)
        }
    }

    /**
     * 新版特惠
     *
     * @param data 提示内容
     */
    //Boolean 判断是否需要获取淘口令
    override fun getJoinNewWelfare(data: String, buy: Boolean) {
        // buy true requests the link. False shows the state-5 dialog, whose right button repeats
        // joinNewWelfare with true.
        if (buy) {
            mEntity?.let {
                mPresenter?.getTaoNewPassword(it.numIid, it.promoteType, redPacketId)
            }
        } else {
            verifyState(5, data)
        }
    }

    /**
     * 使用优惠券
     */
    override fun useRecordSucceed() {
        // Once the double card is applied, a joined activity still goes through joinNewWelfare;
        // otherwise the link is requested. mEntity must still be set, as it was when useRecord was
        // requested.
        if (!TextUtils.isEmpty(joinActivityType)) {
            val activityType: String = joinActivityType
            mPresenter?.joinNewWelfare(activityType, false, mEntity!!.numIid)
        } else {
            val numIid: String = mEntity!!.numIid
            mPresenter?.getTaoNewPassword(numIid, mEntity!!.promoteType, redPacketId)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the treasure-box countdown and the browse timer so neither touches the page after
        // it is gone. It then unregisters from EventBus, which initData registered.
        timer?.cancel()
        timerBrowse?.cancel()
        EventBus.getDefault().unregister(this)
        try {
            mAdapter?.clearMemoryCache()
        } catch (e: Exception) {
            e.stackTrace
        }
    }


    /**
     * 接受登录请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // After login, the VIP block and the whole page are redrawn, so the collect state, which
        // needs a session, is requested. The detail images are not requested again.
        setLevelStateHideShow(sp_getString("sid"), sp_getInt("levelCode"), true)
        mEntity?.let {
            setData(mEntity!!)
        }
    }

    override fun onBackPressed() {
        // Result 70 is set before super, so the caller receives it when back closes the page.
        setResult(70)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ll_red_packet -> {
                mEntity?.let {
                    // The coupon list opens with request code 18 only when at least one offer is
                    // available, and receives the current selection and prices. The click is
                    // logged even when nothing opens.
                    if (redPacketDoubleCardCount > 0) {
                        val bundle = Bundle()
                        bundle.putString("productType", it.promoteType)
                        bundle.putString("numIid", it.numIid)
                        bundle.putDouble("afterCouponPrice", it.afterCouponPrice)
                        bundle.putString("redPacketId", redPacketId)
                        bundle.putDouble("returnPrice", it.returnPrice)
                        bundle.putInt("redCanUseCount", redCanUseCount)
                        bundle.putInt("doubleCardCanUseCount", doubleCardCanUseCount)
                        bundle.putString("doubleCardRecordId", doubleCardRecordId)
                        bundle.putString("prodAppShowTitle", it.prodAppShowTitle)
                        if(!TextUtils.isEmpty(it.productId)){
                            bundle.putString("productId", it.productId)
                        }
                        gotoActivity(
                            mContext,
                            ViewRedPacketListActivity::class.java, 18, false, bundle
                        )
                    }

                    AliUtils.sendAliyunSlsClickLog("","点击优惠","普通商品详情页","优惠","",
                        it.productId,
                        it.prodAppShowTitle, it.numIid
                    )

                }
            }
            //领券
            R.id.ll_get_rate->{
                // Both flags are cleared, so a replay after authorization treats this click as a
                // purchase.
                isStoreJump = false
                isShared = false
                if (mEntity == null) {
                    return
                }
                toTaBao()
                val clickStr=mContext.resources.getStringArray(R.array.click_common_prod_detail_getcoupon_button)
                val orderNum = if (isNYuanBuy) {
                    "N元购H5"
                } else {
                    clickStr[2]
                }
                AliUtils.sendAliyunSlsClickLog(clickStr[0],clickStr[1],orderNum,clickStr[3],"",mEntity!!.productId,mEntity!!.prodAppShowTitle,mEntity!!.numIid)
            }
            //收藏
            R.id.cb_collect -> if (mEntity != null) {
                setCollectionOrCancel()
            }
            //分享
            R.id.ll_shared -> {
                isStoreJump = false
                if (TextUtils.isEmpty(sp_getString("sid"))) {
                    loginDialog()
                } else {
                    if (isAuto) {
                        val bundle = Bundle()
                        bundle.putString("details", mEntity?.toJson())
                        gotoActivity(mContext, ShareContentActivity::class.java, false, bundle)
                    } else {
                        // isShared is set only when authorization is needed, so showError opens
                        // the share page afterwards. Authorized users go there directly.
                        isShared = true
                        mPresenter?.auth()
                    }
                }
                val clickStr=mContext.resources.getStringArray(R.array.click_common_prod_detail_share_button)
                AliUtils.sendAliyunSlsClickLog(clickStr[0],clickStr[1],clickStr[2],clickStr[3],"",mEntity?.productId,mEntity?.prodAppShowTitle,mEntity?.numIid)

            }
            //点击购买按钮
            R.id.tv_bottom_zero -> {
                isShared = false
                isStoreJump = false
                if (mEntity != null) {
                    toTaBao()
                    val clickStr=mContext.resources.getStringArray(R.array.click_common_prod_detail_buy_button)
                    AliUtils.sendAliyunSlsClickLog(clickStr[0],clickStr[1],"N元购H5",clickStr[3],"",mEntity!!.productId,mEntity!!.prodAppShowTitle,mEntity!!.numIid)
                }
            }
            R.id.ll_to_tao_bao -> {
                isShared = false
                isStoreJump = false
                if (mEntity != null) {
                    toTaBao()
                    val clickStr=mContext.resources.getStringArray(R.array.click_common_prod_detail_buy_button)
                    val orderNum = if (isNYuanBuy) {
                        "N元购H5"
                    } else {
                        clickStr[2]
                    }
                    AliUtils.sendAliyunSlsClickLog(clickStr[0],clickStr[1],orderNum,clickStr[3],"",mEntity!!.productId,mEntity!!.prodAppShowTitle,mEntity!!.numIid)
                }
            }
            //查看详情
            R.id.ll_see_details -> {
                setRuleDetails()
            }
            //查看更多优惠
            R.id.tv_more_discounts -> {
                if (DoubleClickPrevent.isFastClick()) {
                    return
                }
                // isStoreJump makes showError request the shop link after authorization. This
                // entry is hidden when the shop has no picture, as getShopPicData shows.
                isStoreJump = true
                if (isAuto) {
                    //授权过的直接跳转店铺
                    if (mEntity != null) {
                        mPresenter?.getShopLink(mEntity!!.shopId, mEntity!!.shopName)
                    }
                } else {
                    //未授权先授权
                    mPresenter?.auth()
                }
                val orderNum = if (isNYuanBuy) {
                    "N元购H5"
                } else {
                    "普通商品详情页"
                }
                AliUtils.sendAliyunSlsClickLog("","点击更多优惠",orderNum,"更多优惠","",mEntity?.productId,mEntity?.prodAppShowTitle,mEntity?.numIid)
            }
            R.id.img_upgrade -> {   //开通赚钱卡
                // The log name depends on whether the card is open. The param is the label of the
                // current club-card state.
                if ("1" == clubCardOpenState) {
                    prodDetailSellingPoint("去领神券","去领神券",prodClubCardState(clubCardState))
                } else {
                    prodDetailSellingPoint("开通赚钱卡","赚钱卡",prodClubCardState(clubCardState))
                }
                //已开通无红包时不跳转
                if ("2" != clubCardState) {
                    gotoActivity(mContext, MemberActivity::class.java, false)
                }
            }
            //关闭
            R.id.img_return ->{
                  gotoFinish()
            }
            R.id.ll_activity -> {
                // Acts only once an advertising entry has loaded. The log param joins clickTitle
                // and dealPrice with a hyphen.
                if(mPictureListEntity!=null){
                    navigationState(mPictureListEntity!!,"详情","详情",false)
                    //跳转类型（普通商品）
                    val productType = if (isNYuanBuy) {
                        "n元购商品详情页"
                    } else {
                        "普通商品详情页"
                    }
                    AliUtils.sendAliyunSlsClickLog("","点击广告位",productType,"活动","${mPictureListEntity!!.clickTitle}-${mEntity?.dealPrice.toString()}",mEntity?.productId,mEntity?.prodAppShowTitle,mEntity?.numIid)

                }
            }
            R.id.ll_details_red_packet_hint ->{//点击提示关闭
                // The dismissal is stored, so setData keeps the hint hidden on later visits.
                sp_saveBool("red_packet_details_hint", true)
                ll_details_red_packet_hint.visibility=View.GONE
            }
            R.id.flTreasureBox ->{ //积分宝箱领取
                if (DoubleClickPrevent.isFastClick()) {
                    return
                }
                // Opening is allowed only while no countdown is running. The result returns
                // through treasureBoxData with isOpenBox true.
                if (isDownTimer) {
                    AliUtils.sendAliyunSlsClickLog("","点击积分宝箱","普通商品详情页","积分宝箱","",mEntity?.productId,mEntity?.prodAppShowTitle,mEntity?.numIid)
                    mPresenter?.openTreasureBox()
                }else{
                    ToastUtils.show(mContext,"还未到领取时间")
                }
            }

        }

    }

    /**
     * 查看详情
     */
    private fun setRuleDetails() {
        // Shows the stored product_detail_remind text in a dialog 80% of the screen width, which
        // is 864 px on a 1080 px screen. It then logs the click, using the seedetail array's third
        // item unless the page is N-yuan.
        val productDetailRemind=sp_getString("product_detail_remind")
        RuleDialog.newBuilder()
            .setTitle("")
            .setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setMessage(productDetailRemind)
            .setAnimation(R.style.DialogAnimFromCenter)
            .build()
            .apply {
                showDialog(supportFragmentManager)
            }
        val orderNum = if (isNYuanBuy) {
            "N元购H5"
        } else {
            mContext.resources.getStringArray(R.array.click_common_prod_detail_seedetail)[2]
        }
        val clickStr=mContext.resources.getStringArray(R.array.click_common_prod_detail_seedetail)
        AliUtils.sendAliyunSlsClickLog(clickStr[0],clickStr[1],orderNum,clickStr[3],"",mEntity?.productId,mEntity?.prodAppShowTitle,mEntity?.numIid)
    }

    /**
     * 倒计时
     *
     * @param time
     */
    private fun countDownTimer(time: Long) {
        // time is an absolute moment in milliseconds, compared with the current clock. Any earlier
        // timer is cancelled first, so only one countdown runs.
        timer?.cancel()
        val countdown = time - System.currentTimeMillis()
        if (countdown > 0) { //开始计时
            Glide.with(mContext)
                .load(openTreasureBoxUrl)
                .into(img_treasureBox)
            tv_time.visibility = View.VISIBLE
            isDownTimer = false
            // Ticks every second as minutes:seconds, and minutes are not wrapped into hours. For
            // example, 125000 ms left shows 02:05, and 3725 s shows 62:05. onFinish makes the box
            // openable again and shows the closed picture.
            timer = object : CountDownTimer(countdown, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val seconds = millisUntilFinished / 1000
                    tv_time.centerString = String.format("%02d:%02d", seconds / 60, seconds % 60)
                }

                override fun onFinish() {
                    isDownTimer = true
                    tv_time.centerString = "00:00可拆"
                    Glide.with(mContext)
                        .load(treasureBoxUrl)
                        .into(img_treasureBox)
                }
            }.start()
        } else {
            // A time already past leaves the box openable, with the label hidden.
            tv_time.visibility = View.GONE
            isDownTimer = true
            tv_time.centerString = "00:00可拆"
        }
    }

    override fun guessLikeListData(data: PageSeckillEntity) {
        // A null list keeps the items shown before.
        if (data.list != null) {
            mGuessLikeAdapter!!.setNewData(data.list!!)
        }
    }

    override fun getAdvertisingInfo(data: PictureListEntity?) {
        // The entry is kept for the ll_activity click, and null hides the block.
        mPictureListEntity= data
        if (data!=null) {
            llActivity.visibility = View.VISIBLE
            tvActivityTitle.text = data!!.title
            tvActivitySmallTitle.text = data!!.subtitle
        } else {
            llActivity.visibility = View.GONE
        }
    }

    override fun getShopLink(data: String) {
        // Opens the shop link requested for the more-discounts entry.
        toTaoBaoUseBaiChuan(data)
    }

    override fun getShopPicData(data: ShowPicEntity) {
        // With no shop picture, the empty placeholder is shown and the more-discounts entry is
        // hidden. The shop-link flow can therefore start only when a picture exists.
        if (TextUtils.isEmpty(data.shopPicUrl)) {
            Glide.with(mContext)
                .load(R.drawable.icon_store_empty_bg)
                .into(imgStore)
            tvMoreDiscounts.visibility = View.GONE
        } else {
            Glide.with(mContext)
                .load(data.shopPicUrl)
                .placeholder(R.drawable.icon_detils_empty)
                .error(R.drawable.icon_detils_empty)
                .into(imgStore)
            tvMoreDiscounts.visibility = View.VISIBLE
        }
    }


    /**
     * 产品详情埋点数据
     */
    private fun prodDetailSellingPoint(clickName:String,clickPos:String,clickParam:String){
        // 详情未加载时不上报
        val entity = mEntity ?: return
        AliUtils.sendAliyunSlsClickLog("",clickName,"普通商品详情页",clickPos,clickParam,entity.productId,entity.prodAppShowTitle,entity.numIid)
    }

    /**
     * setData sets this to "1" through "4", and prodClubCardState and the img_upgrade click read
     * it. clubCardOpenState holds the raw openClubCardState, which setData tests against "1".
     */
    private var clubCardState:String=""
    private var clubCardOpenState:String=""

    private fun prodClubCardState(clubCard:String?):String{
        // Maps "1" through "3" to their labels, and every other non-empty value, including "4", to
        // the closed-with-packet label. Null or empty returns clubCardState itself, which is empty
        // before setData runs.
        return if(clubCard.isNullOrEmpty()){
            clubCardState
        }else{
            when(clubCard){
                "1" ->"已开通-有红包"
                "2" ->"已开通-无红包"
                "3" ->"未开通-无红包"
                else ->"未开通-有红包"
            }
        }
    }

    //百川授权登录回调，无论结果如何都会再弹出登录
    inner class AuthLoginCallback(private val login: AlibcLogin,private val uri:String) : AlibcLoginCallback {
        override fun onSuccess(code: Int, s: String, s1: String) {
            login.showLogin(ShowLoginSuccessCallback())
        }

        override fun onFailure(code: Int, error: String) {
            login.showLogin(ShowLoginFailureCallback())
        }

        /**
         * Both follow-up callbacks behave alike: success opens uri and then reports the session's
         * nickname and avatar, and failure shows the error text as a toast.
         */
        inner class ShowLoginFailureCallback : AlibcLoginCallback {
            override fun onSuccess(code: Int, s: String, s1: String) {
                authUriWebBaiChuan(uri)
                setHeadImgAndNice(login)
            }

            override fun onFailure(code: Int, error: String) {
                ToastUtils.show(mContext,error)
            }
        }

        inner class ShowLoginSuccessCallback : AlibcLoginCallback {
            override fun onSuccess(code: Int, s: String, s1: String) {
                authUriWebBaiChuan(uri)
                setHeadImgAndNice(login)
            }

            override fun onFailure(code: Int, error: String) {
                ToastUtils.show(mContext,error)
            }
        }
    }
    //计时器
    inner class TreasureCountDownTimer(
        private val startTime: Long,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Unlike countDownTimer, finishing here hides the time label. The views are looked up by
         * id on each call.
         */
        override fun onFinish() {//结束
            isDownTimer = true
            findViewById<SuperTextView>(R.id.tv_time).visibility = View.GONE
            //载入新的宝箱
            Glide.with(mContext).load(treasureBoxUrl).into(findViewById<ImageView>(R.id.img_treasureBox))
            findViewById<SuperTextView>(R.id.tv_time).setCenterString("00:00可拆")
        }

        override fun onTick(millisUntilFinished: Long) {//时间
            // When the first element is "00" it is dropped, so the text has two parts instead of
            // three, with the same ready suffix appended.
            val countDownTime = TimeUtils.getCountDownTime(millisUntilFinished)
            if ("00" == countDownTime[0]) {
                findViewById<SuperTextView>(R.id.tv_time).setCenterString(countDownTime[1] + ":" + countDownTime[2] + "可拆")
            } else {
                findViewById<SuperTextView>(R.id.tv_time).setCenterString(countDownTime[0] + ":" + countDownTime[1] + ":" + countDownTime[2] + "可拆")
            }
        }
    }
}
