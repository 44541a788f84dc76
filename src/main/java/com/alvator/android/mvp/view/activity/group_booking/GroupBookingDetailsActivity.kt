/*
 * Shows one group-buy product as a RecyclerView whose header holds the banner, prices, participant
 * avatars and countdowns, followed by rows for open group orders, a tail row and detail images.
 * initData reads the product JSON, the mode in groupBookingState and an invite code from the
 * intent, builds the header, fills it in setAllData and wires clicks in listener; the presenter
 * answers through the IGroupBookingDetailsView callbacks below. Every buy or join path needs
 * Baichuan authorization: an unauthorized answer opens an authorization dialog, while error code
 * 5005 marks it granted and resumes the pending action chosen by three click flags. Results lead
 * to result dialogs, the order list, a success page or a Baichuan page for payment.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.GroupBookingDialog
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.CommonConfig
import com.alvator.android.mvp.entity.DetailsInfoImgEntity
import com.alvator.android.mvp.entity.DetailsTopBanner
import com.alvator.android.mvp.entity.GroupBookingDetailsEntity
import com.alvator.android.mvp.entity.GroupBookingDialogEntity
import com.alvator.android.mvp.entity.GroupBookingPeople
import com.alvator.android.mvp.entity.GroupBookingUserInfo
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.entity.TakePartInBroupBookingEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.listener.IGroupBookingDetailsView
import com.alvator.android.mvp.persenter.GroupBookingDetailsPresenter
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.OrderActivity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.SharedUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.stx.xhb.xbanner.XBanner

import java.util.ArrayList

import mvp.view.adapter.group_booking.GroupBookingDetailsAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品详情
 */
class GroupBookingDetailsActivity : BaseActivity<IGroupBookingDetailsView, GroupBookingDetailsPresenter>(), IGroupBookingDetailsView {
    /**
     * Product parsed from the intent's details_data JSON; it stays null when the intent has no
     * extras or fromJson returns null, and most handlers below then return early.
     */
    var entity: OneYuanToBuyCommodityEntity? = null
    /**
     * Backing list of mAdapter, shared by reference, so rows appended here appear after
     * notifyDataSetChanged; type 11 is an open group order, 12 the tail row and 13 a detail image.
     */
    var lists: MutableList<GroupBookingDetailsEntity> = ArrayList()
    /**
     * Page mode: 1 and 2 get their own titles and dialogs, 2 also shows the participant section,
     * and other values take the default group-buy texts; 0 additionally picks getCategoryDetails
     * for the refresh after joining. It stays 2 without extras, but a bundle lacking the key gives
     * 1.
     */
    var groupBookingState = 2
    var timePos = 0
    private var groupPeopleDTOS: List<GroupBookingPeople>? = null
    /**
     * Invite code from the intent, sent by the bottom join path; joining from a row's dialog sends
     * that row's own code instead.
     */
    private var inviteCode = ""
    /**
     * Page name attached to every click-log call on this screen, chosen in initData from
     * groupBookingState.
     */
    private var clickPageTitle = ""
    /**
     * isSingle, isBottomInitiateGroupBooking and isDoublePeopleGroupBooking record the pending
     * action so showError can resume it after authorization: separate buy sets only isSingle, the
     * bottom join sets only isBottomInitiateGroupBooking, and a row's button sets only
     * isDoublePeopleGroupBooking.
     */
    private var isSingle = true
    private var isBottomInitiateGroupBooking = true
    private lateinit var xBanner: XBanner
    private lateinit var tvCurrentPrice: TextView
    private lateinit var tvOriginalCost: TextView
    private lateinit var tvGroupBookingPeople: TextView
    /**
     * Public, unlike most header views, so code outside this class can write the joined count;
     * tvEndTime below is public the same way.
     */
    lateinit var tvGroupBookingNum: TextView
    private lateinit var tvName: TextView
    private lateinit var tvShared: TextView
    private lateinit var imgChannel: ImageView
    private lateinit var llParticipant: LinearLayout
    private lateinit var tvTakePartInPeople: TextView
    lateinit var tvEndTime: TextView
    private lateinit var llPeopleList: LinearLayout
    /**
     * Countdown to cashSendStartTime; replaced through countDownTimer and cancelled in onDestroy.
     */
    private var timer: CountDownTimer? = null
    /**
     * Countdown to the activity end in state 2; replaced through countDownTimerActivity and
     * cancelled in onDestroy.
     */
    private var timerActivity: CountDownTimer? = null
    /**
     * Created in initData before listener registers the item click on it.
     */
    lateinit var mAdapter: GroupBookingDetailsAdapter
    private var isDoublePeopleGroupBooking = false
    /**
     * Row chosen by the last row click, kept so showError can open that row's join dialog once
     * authorization is confirmed.
     */
    private var groupBookingPeople: GroupBookingPeople? = null
    /**
     * 判断阿里百川是否授权
     */
    private var isAuto = false

    /**
     * Circular crop applied to each participant avatar that setPeople loads.
     */
    private val requestOptions: RequestOptions = RequestOptions.circleCropTransform()

    /**
     * view create P  创建P
     *
     * @return
     */
    override fun getPresenter(): GroupBookingDetailsPresenter? {
        return GroupBookingDetailsPresenter()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageRefresh(event: List<DetailsInfoImgEntity>) {
    }

    /**
     * initialize data   初始化数据
     *
     * @param savedInstanceState
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Guarded because EventBus rejects registering the same subscriber twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val bundle = intent.extras
        if (bundle != null) {
            val json = bundle.getString("details_data", "")
            // A bundle without groupBookingState yields 1, while no bundle at all leaves the field
            // at 2.
            groupBookingState = bundle.getInt("groupBookingState", 1)
            entity = CommonConfig.fromJson(json, OneYuanToBuyCommodityEntity::class.java)
            inviteCode = bundle.getString("inviteCode", "")
        }
        // Default analytics title, replaced for states 1 and 2; for example state 2 logs every
        // event under the 万人团 details page.
        clickPageTitle = "超值拼团-商品详情页面"
        if (groupBookingState == 1) {
            clickPageTitle = "限量秒拼-商品详情页面"
        } else if (groupBookingState == 2) {
            clickPageTitle = "万人团-商品详情页面"
        }
        val layoutInflater = this.layoutInflater
        val rvGroupBookingDetails = findViewById<View>(R.id.rv_group_booking_details) as RecyclerView
        val parent = rvGroupBookingDetails.parent as ViewGroup
        // Inflated against the RecyclerView's parent only for layout params, with attachToRoot
        // false; addHeaderView attaches it below.
        val headView = layoutInflater.inflate(R.layout.layout_group_booking_details_head, parent, false)
        mAdapter = GroupBookingDetailsAdapter(lists)
        (findViewById<View>(R.id.rv_group_booking_details) as RecyclerView).layoutManager = LinearLayoutManager(mContext)
        (findViewById<View>(R.id.rv_group_booking_details) as RecyclerView).adapter = mAdapter
        //加载头布局
        initView(headView)
        // initView above has filled the lateinit header fields; setAllData and listener both read
        // them, so running either earlier would throw UninitializedPropertyAccessException.
        mAdapter.addHeaderView(headView)
        setAllData()
        listener()
        // One page-view event per opening; entity fields are passed null-safe, so a missing
        // product still logs.
        AliUtils.sendAliyunSlsClickLog("", "页面UV", clickPageTitle, "打开页面", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
    }

    /**
     * Binds every header view once per inflated header; must run before any code reads these
     * lateinit fields.
     */
    private fun initView(headView: View) {
        xBanner = headView.findViewById(R.id.xBanner)
        tvCurrentPrice = headView.findViewById(R.id.tv_current_price)
        tvOriginalCost = headView.findViewById(R.id.tv_original_cost)
        tvGroupBookingPeople = headView.findViewById(R.id.tv_group_booking_people)
        tvGroupBookingNum = headView.findViewById(R.id.tv_group_booking_num)
        tvName = headView.findViewById(R.id.tv_name)
        tvShared = headView.findViewById(R.id.tv_shared)
        imgChannel = headView.findViewById(R.id.img_channel)
        llParticipant = headView.findViewById(R.id.ll_participant)
        tvTakePartInPeople = headView.findViewById(R.id.tv_take_part_in_people)
        tvEndTime = headView.findViewById(R.id.tv_end_time)
        llPeopleList = headView.findViewById(R.id.ll_people_list)
    }

    private fun listener() {
        findViewById<View>(R.id.img_return).setOnClickListener { v: View? -> gotoFinish() }
        //单独购买
        findViewById<View>(R.id.ll_purchase_separately).setOnClickListener(View.OnClickListener {
            // A tap that DoubleClickPrevent reports as too fast is dropped, so one quick double
            // tap does not send two requests.
            if (DoubleClickPrevent.isFastClick()) {
                return@OnClickListener
            }
            // Marks a separate purchase, so toBuy and a later 5005 resume both ask for a Tao
            // password link instead of joining.
            isBottomInitiateGroupBooking = false
            isSingle = true
            isDoublePeopleGroupBooking = false
            toBuy()
            AliUtils.sendAliyunSlsClickLog("", "点击单独购买", clickPageTitle, "单独购买", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
        })
        //直接参团
        findViewById<View>(R.id.ll_at_once_group_booking).setOnClickListener(View.OnClickListener {
            if (DoubleClickPrevent.isFastClick()) {
                return@OnClickListener
            }
            // The flags are set before the null check, so they change even when no product is
            // loaded.
            isBottomInitiateGroupBooking = true
            isSingle = false
            isDoublePeopleGroupBooking = false
            if (entity == null) {
                return@OnClickListener
            }
            // A product already in hasRob state sends the user to the order list instead of
            // joining again.
            if (entity!!.robStatusValue.equals("hasRob")) {
                gotoActivity(mContext, OrderActivity::class.java, false)
            } else {
                toBuy()
            }
            AliUtils.sendAliyunSlsClickLog("", "点击直接参团", clickPageTitle, "直接参团", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
        })
        //去拼单
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Only open group-order rows (type 11) react; tail and image rows ignore taps.
                if ((mAdapter.data[position] as GroupBookingDetailsEntity).type == 11) {
                    if (DoubleClickPrevent.isFastClick()) {
                        return
                    }
                    isBottomInitiateGroupBooking = false
                    isDoublePeopleGroupBooking = true
                    isSingle = false
                    // Saved before the authorization check so that showError can build the same
                    // dialog when code 5005 arrives.
                    groupBookingPeople = (mAdapter.data[position] as GroupBookingDetailsEntity).groupBookingPeople
                    if (isAuto) {
                        //从明细中拿数据
                        val groupBookingPeople = (mAdapter.data[position] as GroupBookingDetailsEntity).groupBookingPeople
                        if (groupBookingPeople != null) {
                            // cashGiftRecordId stays empty for a join dialog; its join button
                            // later sends this row's inviteCode through takePartGroupBookingClick.
                            val groupBookingDialogEntity = GroupBookingDialogEntity()
                            groupBookingDialogEntity.remindTime = groupBookingPeople.countDown
                            groupBookingDialogEntity.imgHead = groupBookingPeople.headImg
                            groupBookingDialogEntity.cashGiftRecordId = ""
                            groupBookingDialogEntity.inviteCode = groupBookingPeople.inviteCode
                            groupBookingDialogEntity.userName = groupBookingPeople.userName
                            groupBookingDialog(1, groupBookingDialogEntity)
                        }
                    } else {
                        // Without authorization the presenter is asked; the answer comes back
                        // through auth or through showError with code 5005.
                        mPresenter?.auth()
                    }
                    AliUtils.sendAliyunSlsClickLog("", "点击去拼单", clickPageTitle, "去拼单按钮", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                }
            }
        })
        //分享
        tvShared.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Sharing needs the product id; the share content arrives later in sharedData.
                entity ?: return
                mPresenter?.userShare(entity!!.prodCategoryGoodsId, groupBookingState)
                AliUtils.sendAliyunSlsClickLog("", "点击分享", clickPageTitle, "分享按钮", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
            }
        })
    }

    /**
     * Starts the purchase picked by the flags: a blank sid goes to VerificationCodeActivity,
     * missing authorization asks the presenter, and otherwise isSingle requests a Tao password
     * link (answered in getTaoPwd) while a join uses the intent's inviteCode (answered in
     * getTakePartInGroupBookingData).
     */
    private fun toBuy() {
        entity ?: return
        if (sp_getString("sid").isBlank()) {
            gotoActivity(mContext, VerificationCodeActivity::class.java, true)
            return
        }
        if (isAuto) {
            if (isSingle) {
                mPresenter?.getTaoNewPassword(entity!!.numIid, entity!!.promoteType)
            } else {
                mPresenter?.joinGroupBuying(entity!!.prodCategoryGoodsId, entity!!.activityType, inviteCode)
            }
        } else {
            mPresenter?.auth()
        }
    }

    /**
     * 数据加载
     */
    private fun setAllData() { //开始加载数据
        // Without a product nothing below runs, so the header keeps its layout defaults and the
        // list stays empty.
        if (entity != null) {
            //查询是否拼团成功
            mPresenter?.isGroupSuccess(entity!!.prodCategoryGoodsId, entity!!.activityType)
            // 当商品详情为万人团进来才会显示 参与拼团
            if (groupBookingState == 2) {
                // The participant section appears only in state 2; setPeople fills it only when
                // groupBuyingUserDTO is present.
                llParticipant.visibility = View.VISIBLE
                val groupBuyingUser = entity!!.groupBuyingUserDTO
                if (groupBuyingUser != null) setPeople(groupBuyingUser)
                //倒计时
                val groupBuyingUserDTO = entity!!.groupBuyingUserDTO
                // The end countdown starts only for a positive endTime, and countDownTimerActivity
                // also skips it when the end is not after service time.
                if (groupBuyingUserDTO != null && groupBuyingUserDTO.endTime > 0) {
                    countDownTimerActivity(groupBuyingUserDTO.endTime, entity!!.robStatusValue)
                }
            } else {
                llParticipant.visibility = View.GONE
            }
            //原价
            tvOriginalCost.paint.flags = tvOriginalCost.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // afterCouponPrice is struck through as the old price and afterCashGiftPrice shown as
            // the current one; the bottom bar repeats both values below.
            tvOriginalCost.text = "¥" + StringUtils.convertNumFormat(entity!!.afterCouponPrice)
            //现价
            tvCurrentPrice.text = StringUtils.convertNumFormat(entity!!.afterCashGiftPrice)
            //拼团标签
            tvGroupBookingPeople.text = entity!!.groupLabel
            //商品名称
            if (TextUtils.isEmpty(entity!!.doubleTwoLabel)) {
                tvName.text = entity!!.prodAppShowTitle
                Glide.with(mContext).load("").into(imgChannel)
            } else {
                // With a label image, three full-width spaces and one space indent the title while
                // doubleTwoLabel loads into imgChannel.
                tvName.text = "\u3000\u3000\u3000 " + entity!!.prodAppShowTitle
                Glide.with(mContext).load(entity!!.doubleTwoLabel).into(imgChannel)
            }
            (findViewById<View>(R.id.tv_make_a_profit) as TextView).text = "¥" + StringUtils.convertNumFormat(entity!!.afterCouponPrice)
            (findViewById<View>(R.id.tv_economize_money) as TextView).text = "¥" + StringUtils.convertNumFormat(entity!!.afterCashGiftPrice)
            // When this start time is still ahead of the device clock a countdown runs; otherwise
            // the joined count is shown, e.g. groupPeopleNum 25 in state 2 gives 已拼25件, and other
            // states use bookingCount.
            val timeStart = TimeUtils.getStringToDate(entity!!.cashSendStartTime)
            groupPeopleDTOS = entity!!.groupPeopleDTOS
            //拼单中
            if (timeStart - System.currentTimeMillis() > 0) {
                //有拼单时间
                countDownTimer(timeStart)
            } else {
                //已参与用户
                if (groupBookingState == 2) {
                    val groupBuyingUser = entity!!.groupBuyingUserDTO
                    if (groupBuyingUser != null) {
                        tvGroupBookingNum.text = "已拼" + groupBuyingUser.groupPeopleNum + "件"
                    }
                } else {
                    tvGroupBookingNum.text = "已拼" + entity!!.bookingCount + "件"
                }
            }
            //活动已结束或已抢光时不显示拼单人
            if (entity!!.robStatusValue != "hasGone" && entity!!.robStatusValue != "hasEnd" && !entity!!.ActivityHasEnd) {
                //拼单人
                for (groupBookingPeople in entity!!.groupPeopleDTOS ?: emptyList()) {
                    // One type 11 row per listed person, built only while robStatusValue is
                    // neither hasGone nor hasEnd and ActivityHasEnd is false; isShow is false
                    // before the rob starts, and each row carries groupCount for the adapter.
                    val whichGroupBooking = GroupBookingDetailsEntity()
                    whichGroupBooking.groupBookingPeople = groupBookingPeople
                    whichGroupBooking.isShow = (entity!!.robStatusValue != "notStartRob")
                    whichGroupBooking.groupCount = entity!!.groupCount
                    whichGroupBooking.type = 11
                    lists.add(whichGroupBooking)
                }
            }
            //判断按钮状态
            setGroupBookingBottomState(entity!!)
            // The tail row always follows the person rows, so images appended later by showImages
            // land after it.
            val whichGroupBookingTail = GroupBookingDetailsEntity()
            whichGroupBookingTail.type = 12
            lists.add(whichGroupBookingTail)
            // One refresh after all rows are appended instead of one per row.
            mAdapter.notifyDataSetChanged()
            //轮播图数据
            val array = entity!!.smallPicList
            val bannerList = ArrayList<DetailsTopBanner>()
            // smallPicList is comma-separated, e.g. "a.jpg,b.jpg" gives two banner pages; an empty
            // list falls back to a single mainPicUrl page.
            if (!TextUtils.isEmpty(array)) {
                val split = array.split(",")
                for (s in split) {
                    bannerList.add(DetailsTopBanner(s))
                }
            } else {
                bannerList.add(DetailsTopBanner(entity!!.mainPicUrl))
            }
            xBanner.setBannerData(bannerList)
            xBanner.loadImage(XBanner.XBannerAdapter { banner: XBanner?, model: Any, view: View?, position: Int ->
                val img = view as ImageView?
                img!!.adjustViewBounds = true
                // Each banner page is an ImageView that Glide fills from its DetailsTopBanner pic.
                Glide.with(mContext).load((model as DetailsTopBanner).pic).into(img)
            })
            //获取商品信息
            if (!TextUtils.isEmpty(entity!!.numIid)) {
                // Detail images are requested only for a non-empty numIid and arrive in
                // showImages.
                mPresenter?.commodityInfo(entity!!.numIid, entity!!.sellerType)
            }
        }
    }

    /**
     * 拼单人数
     *
     * @param groupBuyingUser
     */
    private fun setPeople(groupBuyingUser: GroupBookingUserInfo) {
        val stringBuilder = StringBuilder()
        stringBuilder.append("已有").append(groupBuyingUser.groupPeopleNum).append("人参与拼团，")
        // The span bounds bracket the count: for 25 the text 已有25人参与拼团， has length 10, start 2
        // skips 已有, and end 10 - 6 = 4 stops before the six characters 人参与拼团，, covering exactly
        // 25.
        val spannableString = ViewUtils.setTextViewColor(stringBuilder.toString(), "#EA0A05", 2, stringBuilder.toString().length - 6)
        tvTakePartInPeople.text = spannableString
        //移除拼单人
        llPeopleList.removeAllViews()
        val cardViewWidth = DensityUtils.dip2px(mContext, 42f) //图片宽度
        val cardViewTotleWidth = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 27f)
        //根据屏幕宽度算出能显示多少个头像
        val count = cardViewTotleWidth / cardViewWidth
        if (groupBuyingUser.imgList != null) {
            for (i in groupBuyingUser.imgList!!.indices) {
                val str = groupBuyingUser.imgList!![i]
                val imgPeople = ImageView(mContext)
                Glide.with(mContext).load(str).apply(requestOptions).into(imgPeople)
                val linearParams: LinearLayout.LayoutParams
                linearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                linearParams.leftMargin = DensityUtils.dip2px(mContext, 7f) //左边距
                linearParams.width = DensityUtils.dip2px(mContext, 35f) //头像宽度
                linearParams.height = DensityUtils.dip2px(mContext, 35f) //头像高度
                imgPeople.layoutParams = linearParams
                llPeopleList.addView(imgPeople)
                // With count 7 the loop breaks after index 5, adding at most six avatars and
                // leaving a slot for the icon below; a count of 1 or less never matches, so every
                // avatar is added.
                if (count - 1 == i + 1) {
                    break
                }
            }
            // The trailing icon is added whenever imgList is non-null, even when it holds no
            // avatars.
            val imgPeople = ImageView(mContext)
            imgPeople.setImageResource(R.drawable.icon_group_booking41)
            val linearParams: LinearLayout.LayoutParams
            linearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            linearParams.leftMargin = DensityUtils.dip2px(mContext, 7f) //左边距
            linearParams.width = DensityUtils.dip2px(mContext, 35f) //头像宽度
            linearParams.height = DensityUtils.dip2px(mContext, 35f) //头像高度
            imgPeople.layoutParams = linearParams
            llPeopleList.addView(imgPeople)
        }
    }

    /**
     * 设置底部按钮的状态
     */
    private fun setGroupBookingBottomState(entity: OneYuanToBuyCommodityEntity) {
        // Colours the join button by robStatusValue: beginRob gets colorF20C34, notStartRob,
        // hasGone, hasEnd and hasRob get color999999, and any other value keeps the current
        // colour; the label changes only when robStatusNew is non-null.
        val buyContent = entity.robStatusNew
        if (buyContent != null) (findViewById<View>(R.id.tv_buy_content) as TextView).text = buyContent
        when (entity.robStatusValue) {
            "notStartRob" -> findViewById<View>(R.id.ll_at_once_group_booking).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color999999))
            "beginRob" -> findViewById<View>(R.id.ll_at_once_group_booking).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorF20C34))
            "hasGone" -> findViewById<View>(R.id.ll_at_once_group_booking).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color999999))
            "hasEnd" -> findViewById<View>(R.id.ll_at_once_group_booking).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color999999))
            "hasRob" -> findViewById<View>(R.id.ll_at_once_group_booking).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color999999))
        }
    }

    /**
     * 参团
     *
     * @param groupBookingPaymentEntity
     */
    override fun getTakePartInGroupBookingData(groupBookingPaymentEntity: TakePartInBroupBookingEntity) {
        entity ?: return
        // Code 0 means joined: state 2 shows dialog type 3 with the pay deadline, and other states
        // open GroupBookingSuActivity when the bottom button started it or pay through payCashGift
        // when a row dialog did; 21003 opens the order list, 21004 shows the already-joined
        // dialog, and other codes show nothing.
        if (groupBookingPaymentEntity.code == 0) {
            if (groupBookingState == 2) {
                //万人团
                val groupBookingDialogEntity = GroupBookingDialogEntity()
                groupBookingDialogEntity.remindTime = groupBookingPaymentEntity.payEndTime
                groupBookingDialogEntity.cashGiftRecordId = groupBookingPaymentEntity.cashGiftRecordId
                groupBookingDialog(3, groupBookingDialogEntity)
            } else {
                if (isBottomInitiateGroupBooking) {
                    ToastUtils.show(mContext, "恭喜获得拼团资格")
                    //直接参团后拼团成功 去成功页面
                    val bundle = Bundle()
                    bundle.putString("cashGiftRecordId", groupBookingPaymentEntity.cashGiftRecordId)
                    bundle.putInt("groupBookingState", groupBookingState)
                    bundle.putString("activityId", groupBookingPaymentEntity.activityId)
                    // Passes the product on under details_data, the same key initData reads.
                    bundle.putString("details_data", entity!!.toJson())
                    gotoActivity(mContext, GroupBookingSuActivity::class.java, false, bundle)
                } else {
                    mPresenter?.payCashGift(groupBookingPaymentEntity.cashGiftRecordId)
                }
            }
        } else if (groupBookingPaymentEntity.code == 21003) {
            gotoActivity(mContext, OrderActivity::class.java, false)
        } else if (groupBookingPaymentEntity.code == 21004) {
            //拼过了
            val groupBookingDialogEntity = GroupBookingDialogEntity()
            groupBookingDialogEntity.remindTime = groupBookingPaymentEntity.payEndTime
            groupBookingDialogEntity.cashGiftRecordId = groupBookingPaymentEntity.cashGiftRecordId
            groupBookingDialog(2, groupBookingDialogEntity)
        }
        // Runs after every code; both queries answer only by recolouring the bottom button through
        // setGroupBookingBottomState.
        if (groupBookingState == 0) {
            mPresenter?.getCategoryDetails(entity!!.prodCategoryGoodsId)
        } else {
            mPresenter?.querySecondsProductDetail(entity!!.prodCategoryGoodsId)
        }
    }

    /**
     * 去百川支付
     *
     * @param url
     */
    override fun payCashGiftData(url: String) {
        // Opens the payment URL returned for payCashGift through Baichuan.
        toTaoBaoUseBaiChuan(url)
    }

    /**
     * 判断阿里百川是否授权
     *
     * @param str
     */
    override fun auth(str: String) { //未授权时弹窗去百川授权
        // Only a non-empty str counts as a request to authorize: isAuto is cleared and the dialog
        // receives str as its URI; otherwise the flag is left as it was.
        if (!TextUtils.isEmpty(str)) {
            isAuto = false
            autoDialog(str)
        }
    }

    /**
     * 商品详情图片
     *
     * @param imgs
     */
    override fun showImages(imgs: List<String>) {
        // An empty list changes nothing; each image becomes a type 13 row appended after the tail
        // row.
        if (imgs.isNotEmpty()) {
            Log.i("TAGSize", imgs.size.toString() + "=======")
            for (img in imgs) {
                val whichGroupBookingImg = GroupBookingDetailsEntity()
                whichGroupBookingImg.images = img
                whichGroupBookingImg.type = 13
                lists.add(whichGroupBookingImg)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 拼单成功
     *
     * @param isGroupSuccess  //返回是true才是拼单成功了
     */
    override fun isGroupSuccessData(isGroupSuccess: Boolean) {
        entity ?: return
        // Only true shows a dialog: type 4 in state 2 and type 5 otherwise, each carrying the
        // formatted cashGiftAmount.
        if (isGroupSuccess) {
            if (groupBookingState == 2) {
                val groupBookingDialogEntity = GroupBookingDialogEntity()
                groupBookingDialogEntity.money = StringUtils.convertNumFormat(entity!!.cashGiftAmount).toString()
                groupBookingDialog(4, groupBookingDialogEntity)
            } else {
                val groupBookingDialogEntity = GroupBookingDialogEntity()
                groupBookingDialogEntity.money = StringUtils.convertNumFormat(entity!!.cashGiftAmount).toString()
                groupBookingDialog(5, groupBookingDialogEntity)
            }
        }
    }

    /**
     * 传入百川返回链接
     *
     * @param str
     */
    override fun getTaoPwd(str: TaoNewPasswordEntity) {
        // Opens the coupon_click_url answered for getTaoNewPassword through Baichuan.
        toTaoBaoUseBaiChuan(str.coupon_click_url)
    }

    /**
     * 请求错误返回时调用
     *
     * @param msg  显示内容
     * @param code 错误码
     * @param type 当前请求类型
     */
    override fun showError(msg: String?, code: Int, type: Int) {
        when (type) {
            5 ->
                if (code == 5005) {
                    // Code 5005 on request type 5 counts as authorization granted: isAuto is set
                    // and the pending action is replayed from the flags the click handlers left,
                    // the saved row's join dialog first, else a Tao password link or a join
                    // exactly as toBuy would.
                    isAuto = true
                    if (entity == null) {
                        return
                    }
                    if (isDoublePeopleGroupBooking) {
                        if (groupBookingPeople != null) {
                            //从明细中拿数据
                            val groupBookingDialogEntity = GroupBookingDialogEntity()
                            groupBookingDialogEntity.remindTime = groupBookingPeople!!.countDown
                            groupBookingDialogEntity.imgHead = groupBookingPeople!!.headImg
                            groupBookingDialogEntity.cashGiftRecordId = ""
                            groupBookingDialogEntity.inviteCode = groupBookingPeople!!.inviteCode
                            groupBookingDialogEntity.userName = groupBookingPeople!!.userName
                            groupBookingDialog(1, groupBookingDialogEntity)
                        }
                    } else {
                        if (isSingle) {
                            mPresenter?.getTaoNewPassword(entity!!.numIid, entity!!.promoteType)
                        } else {
                            mPresenter?.joinGroupBuying(entity!!.prodCategoryGoodsId, entity!!.activityType, inviteCode)
                        }
                    }
                } else {
                    // A null message shows nothing.
                    msg ?: return
                    ToastUtils.show(mContext, msg)
                }
            // For request type 8, code 21003 opens the order list as it does in
            // getTakePartInGroupBookingData.
            8 ->
                if (code == 21003) {
                    gotoActivity(mContext, OrderActivity::class.java, false)
                } else {
                    msg ?: return
                    ToastUtils.show(mContext, msg)
                }
            else -> {
                msg ?: return
                ToastUtils.show(mContext, msg)
            }
        }
    }

    /**
     * 拼单成功弹窗
     *
     * @param groupBookingDialogEntity
     */
    private fun groupBookingDialog(type: Int, groupBookingDialogEntity: GroupBookingDialogEntity) {
        // Page name for dialog logs: state 2 gives 万人团, 1 gives 限量秒拼 and any other value 超值拼团.
        var clickPage = "超值拼团"
        if (groupBookingState != 2) {
            clickPage = if (groupBookingState == 1) {
                "限量秒拼"
            } else {
                "超值拼团"
            }
        } else {
            clickPage = "万人团"
        }
        // The type selects the dialog as these logs name it: 1 joins a listed order, 2 is already
        // joined, 4 and 5 are group success, and 3 follows a state 2 join.
        val messageDialog = GroupBookingDialog.newBuilder()
                .setType(type)
                .setGroupBookingDialogEntity(groupBookingDialogEntity)
                .setSize(DensityUtils.dip2px(mContext, 300f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : GroupBookingDialog.OnButtonListener {
                    // Closes this page.
                    override fun leftClick() {
                        gotoFinish()
                        AliUtils.sendAliyunSlsClickLog("", "点击去拼更多", "$clickPage-恭喜拼团成功弹窗", "去支付", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                    }

                    // Pays the record id the dialog hands back; the URL arrives in
                    // payCashGiftData.
                    override fun rightClick(cashGiftRecordId: String) {
                        mPresenter?.payCashGift(cashGiftRecordId)
                        AliUtils.sendAliyunSlsClickLog("", "点击去支付", "$clickPage-您已经拼过了弹窗", "去支付", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                    }

                    // Joins with the invite code the dialog hands back rather than the intent's,
                    // answered in getTakePartInGroupBookingData.
                    override fun takePartGroupBookingClick(inviteCode: String) {
                        mPresenter?.joinGroupBuying(entity!!.prodCategoryGoodsId, entity!!.activityType, inviteCode)
                        AliUtils.sendAliyunSlsClickLog("", "点击参与拼团", "$clickPage-参与拼单弹窗", "参与拼单", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                    }

                    override fun searchOrderClick() {
                        gotoActivity(mContext, OrderActivity::class.java, false)
                        AliUtils.sendAliyunSlsClickLog("", "点击查看订单", "$clickPage-恭喜拼团成功弹窗", "查看订单", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                    }

                    // Cancel logs under the page matching its type; types 1 and 3 share the
                    // join-dialog name.
                    override fun cancelClick(type: Int) {
                        if (type == 2) {
                            AliUtils.sendAliyunSlsClickLog("", "点击叉", "$clickPage-您已经拼过了弹窗", "叉", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                        } else if (type == 4 || type == 5) {
                            AliUtils.sendAliyunSlsClickLog("", "点击叉", "$clickPage-恭喜拼团成功弹窗", "叉", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                        } else {
                            AliUtils.sendAliyunSlsClickLog("", "点击叉", "$clickPage-参与拼单弹窗", "叉", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                        }
                    }
                })
                .build()
        messageDialog.show(supportFragmentManager, "message")
        // An open event is logged for types 1, 2, 4 and 5; type 3 logs none.
        if (type == 2) {
            AliUtils.sendAliyunSlsClickLog("", "弹窗UV", "$clickPage-您已经拼过了弹窗", "打开弹窗", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
        } else if (type == 4 || type == 5) {
            AliUtils.sendAliyunSlsClickLog("", "弹窗UV", "$clickPage-恭喜拼团成功弹窗", "打开弹窗", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
        } else if (type == 1) {
            AliUtils.sendAliyunSlsClickLog("", "弹窗UV", "$clickPage-参与拼单弹窗", "打开弹窗", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
        }
    }

    /**
     * 淘宝授权提示
     */
    private fun autoDialog(uri: String) {
        // Cancel does nothing; confirm starts Baichuan authorization with the URI from auth.
        val messageDialog = MessageDialog.newBuilder()
                .setTitle("申请淘宝授权")
                .setMessage("应淘宝官方要求，获取推广收益前需要先进行官方授权！")
                .setHintMessage("取消", "前往淘宝授权")
                .setHintColor(R.color.color666666, R.color.colorF20C34)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                    override fun leftClick() {}
                    override fun rightClick() { //去百川授权
                        authLoginBaiChuan(uri)
                    }
                })
                .build()
        messageDialog.show(supportFragmentManager, "message")
    }

    /**
     * 百川授权
     *
     * @param uri
     */
    private fun authLoginBaiChuan(uri: String) {
        // The current Baichuan session is logged out first; AuthLoginBaiChuanCallback receives
        // this activity, the login instance and the URI for the steps after logout.
        val alibcLogin = AlibcLogin.getInstance()
        alibcLogin.logout(AuthLoginBaiChuanCallback(this, alibcLogin, uri))
    }

    /**
     * Sends the session nickname and avatar URL to the presenter, each replaced by an empty string
     * when null or empty; nothing is sent without a session.
     */
    fun setHeadImgAndNice(alibcLogin: AlibcLogin) { // 登录成功后，可以得到登录信息
        val session = alibcLogin.session
        if (session != null) {
            val nickName = if (session.nick == null || session.nick.isEmpty()) "" else session.nick
            val userIcon = if (session.avatarUrl == null || session.avatarUrl.isEmpty()) "" else session.avatarUrl
            mPresenter?.getHeadImgAndNice(nickName, userIcon)
        }
    }

    /**
     * 百川授权回调页面
     *
     * @param authUri
     */
    fun authUriWebBaiChuan(authUri: String) { //跳到百川
        // Opens the authorization URI through toWebMember under the tag authUri.
        toWebMember(authUri, "authUri")
    }

    /**
     * 获取拼单人信息
     *
     * @param groupBookingUser
     */
    override fun getGroupBookingUserInfo(groupBookingUser: GroupBookingUserInfo) {
        // A late result for a finishing or destroyed activity is dropped; otherwise the avatars
        // are rebuilt and the joined count overwritten.
        if (isFinishing || isDestroyed) {
            return
        }
        //添加数据
        setPeople(groupBookingUser)
        //设置拼单人数
        tvGroupBookingNum.text = "已拼" + groupBookingUser.groupPeopleNum + "件"
    }

    /**
     * 活动倒计时
     *
     * @param endTime
     */
    private fun countDownTimerActivity(endTime: Long, robStatusValue: String) {
        // The previous end countdown is cancelled so only one ticks at a time.
        if (timerActivity != null) {
            timerActivity!!.cancel()
        }
        // Gap to the server clock from TimeManager: an end 60,000 past service time gives a 60,000
        // gap ticking every 1000; zero or less starts nothing.
        val timeGap = endTime - TimeManager.getInstance().serviceTime
        if (timeGap <= 0) {
            return
        } else {
            val jsonGetInfos = timeGap
            val countdownInterval = 1000
            timerActivity = DetailsActivityCountDownTimer(this, robStatusValue, jsonGetInfos, jsonGetInfos, countdownInterval.toLong()).start()
        }
    }

    /**
     * 获取 倒计时
     *
     * @param stringToDate
     */
    private fun countDownTimer(stringToDate: Long) {
        // The previous start countdown is cancelled so only one ticks at a time.
        if (timer != null) {
            timer!!.cancel()
        }
        // setAllData calls this only when the start is ahead of the device clock, but the gap is
        // measured against TimeManager's service time.
        val timeGap = stringToDate - TimeManager.getInstance().serviceTime
        timer = DetailsCountDownTimer(this, timeGap, timeGap, 1000).start()
    }

    /**
     * 页面销毁时取消计时器。
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clears the adapter's cache, then cancels both countdowns so none ticks after the page is
        // gone, and unregisters the EventBus subscriber that initData registered.
        mAdapter.clearMemoryCache()
        if (timer != null) {
            timer!!.cancel()
        }
        if (timerActivity != null) {
            timerActivity!!.cancel()
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * 去分享
     */
    override fun sharedData(data: SharedDataEntity) {
        // Share content answered for userShare opens the platform chooser.
        sharedPic(data)
    }

    /**
     * 选择分享方式dialog
     */
    private fun sharedPic(data: SharedDataEntity) {
        // Bottom sheet of full screen width; each platform button sends the same title, content,
        // URL and image through SharedUtils and logs its choice, while save does nothing here.
        val messageDialog = SharedDialog.newBuilder()
                .setShareHide(4)
                .setBitmapPic(null)
                .setAnimation(R.style.ActionSheetDialogAnimation)
                .setCanceled(false, false)
                .setSize(ScreenUtils.getScreenWidth(mContext) * 1, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                    override fun weXClick() {
                        //微信好友
                        SharedUtils.showShare(Wechat.NAME, data.shareTitle, data.shareContent, data.shareUrl, data.shareImg, -1)
                        AliUtils.sendAliyunSlsClickLog("", "点击微信", clickPageTitle, "选择分享方式弹窗", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                    }

                    override fun qQClick() {
                        //QQ
                        SharedUtils.showShare(QQ.NAME, data.shareTitle, data.shareContent, data.shareUrl, data.shareImg, -1)
                        AliUtils.sendAliyunSlsClickLog("", "点击qq", clickPageTitle, "选择分享方式弹窗", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                    }

                    override fun wePClick() {
                        SharedUtils.showShare(WechatMoments.NAME, data.shareTitle, data.shareContent, data.shareUrl, data.shareImg, -1)
                        AliUtils.sendAliyunSlsClickLog("", "点击朋友圈", clickPageTitle, "选择分享方式弹窗", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                    }

                    override fun cancelClick() {
                        AliUtils.sendAliyunSlsClickLog("", "点击取消", clickPageTitle, "选择分享方式弹窗", "", entity?.prodCategoryGoodsId, entity?.prodAppShowTitle, entity?.numIid)
                    }

                    override fun saveClick() {}
                })
                .build()
        messageDialog.show(supportFragmentManager, "sharedDialog")
    }

    /**
     * 秒拼商品详情，刷新底部按钮状态
     *
     * @param entity
     */
    override fun querySecondsProductDetail(entity: OneYuanToBuyCommodityEntity) {
        // Only the bottom button is updated from this answer; the entity field keeps the product
        // from the intent.
        setGroupBookingBottomState(entity)
    }

    /**
     * 商品详情，刷新底部按钮状态
     *
     * @param entity
     */
    override fun getCategoryDetailsData(entity: OneYuanToBuyCommodityEntity) {
        // Same as querySecondsProductDetail: recolours the bottom button and leaves the entity
        // field unchanged.
        setGroupBookingBottomState(entity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_booking_details
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    /**
     * Public pause flag: true until the first onResume, then false while resumed and true again
     * after each onPause.
     */
    var isPause = true

    override fun onPause() {
        super.onPause()
        isPause = true
    }
}
