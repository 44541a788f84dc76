/*
 * Shows the screen after a group-buy order and lists recommended products below it. The product
 * entity arrives as JSON in the intent extras. A header inflated into the list shows the product,
 * its prices and a countdown to the group's end time. Presenter requests are made in a fixed
 * order: setData loads the first recommendation page and, two seconds later, pays the cash gift.
 * Every onResume asks whether an order exists, and the presenter's callbacks then fill the header
 * views and the adapter. The header views are lateinit fields set by initView, so the header must
 * be inflated before setData or any click listener touches them.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.CommonConfig
import com.alvator.android.mvp.entity.GroupBookingIsOrderEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.listener.IGroupBookingSuView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.GroupBookingSuPresenter
import com.alvator.android.mvp.view.adapter.ChildGroupBookingAdapter
import com.alvator.android.mvp.view.my.OrderActivity
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.SharedUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.widget.NiceImageView
import kotlinx.android.synthetic.main.activity_crowdordering_su.*

/**
 * 拼单成功
 */
class GroupBookingSuActivity : BaseActivity<IGroupBookingSuView, GroupBookingSuPresenter>(), IGroupBookingSuView, IRefreshLoadListener {
    override fun getPresenter(): GroupBookingSuPresenter {
        return GroupBookingSuPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_crowdordering_su
    }

    // Pull-to-refresh does nothing here, so the list only grows through load-more.
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
    }

    // Load-more takes the activity id from the parsed entity, while the first page in setData uses
    // the activityId extra. If the entity is null, no further pages load.
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        entity?.apply {
            mPresenter?.getListInfo(this.activityId, pageSize, pageIndex)
        }
    }

    // Defaults to 0 when the extra is missing, and is forwarded unchanged to userShare.
    private var groupBookingState = 0
    // Passed to payCashGift from the delayed runnable in setData.
    private var cashGiftRecordId: String = ""
    private var activityId: String = ""

    //详情
    private var entity: OneYuanToBuyCommodityEntity? = null

    // The order of steps matters: the extras are parsed first, then the adapter is attached, then
    // the header is inflated and bound. Only after that do setData and the listeners use the
    // header fields.
    override fun initData(savedInstanceState: Bundle?) {
        val mActionBar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(mActionBar, "")

        intent.extras?.apply {
            cashGiftRecordId = getString("cashGiftRecordId", "")
            val detailsData = getString("details_data", "")
            groupBookingState = getInt("groupBookingState", 0)
            activityId = getString("activityId", "")
            // Every product field the screen shows comes from this JSON, so a missing details_data
            // leaves the header unfilled.
            entity = CommonConfig.fromJson(detailsData, OneYuanToBuyCommodityEntity::class.java)
        }

        val mIRefreshLoadListener = findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        setRefresh(mIRefreshLoadListener, true, false)
        setIRefreshLoadListener(this)

        val rv = rv_su
        // Two columns per row for the recommended products.
        rv.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        mAdapter = ChildGroupBookingAdapter(R.layout.item_child_layout_group_booking)
        rv_su.adapter = mAdapter

        // The list's parent is passed only for layout params; attachToRoot is false because the
        // view is added to the adapter as a header.
        val mHeadView =
            layoutInflater.inflate(R.layout.layout_crowdordering_succeed_head, rv_su.parent as ViewGroup, false)
                .apply {
                    initView(this)
                }
        mAdapter.addHeaderView(mHeadView)

        // Must follow initView, because setData writes straight into the header's lateinit views.
        setData()

        AliUtils.sendAliyunSlsClickLog(
            "",
            "页面UV",
            "拼团中间页-未获取拼团订单",
            "打开页面",
            "",
            entity?.prodCategoryGoodsId,
            entity?.prodAppShowTitle,
            entity?.numIid
        )

        // This is the header's field, not a synthetic view, and it stays hidden until isOrderData
        // reports an order.
        tvSearchOrder.setOnClickListener {
            gotoActivity(mContext, OrderActivity().javaClass, false)
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击查看订单",
                "拼团中间页-已获取拼团订单",
                "查看订单",
                "",
                entity?.prodCategoryGoodsId,
                entity?.prodAppShowTitle,
                entity?.numIid
            )
        }

        // The share data comes back asynchronously through sharedData, which opens the share
        // dialog.
        tvSubmit.setOnClickListener {
            entity?.apply {
                mPresenter?.userShare(this.prodCategoryGoodsId, this@GroupBookingSuActivity.groupBookingState)
            }
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击立即拼单",
                "拼团中间页-已获取拼团订单",
                "立即拼单",
                "",
                entity?.prodCategoryGoodsId,
                entity?.prodAppShowTitle,
                entity?.numIid
            )
        }

        // Opens the tapped product by fetching its full details first, not by reusing the list
        // item.
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.data.get(position)
            getCategoryDetails(data.prodCategoryGoodsId)
        }
    }

    // Binds every header view field, and any of them read before this call throws
    // UninitializedPropertyAccessException.
    private fun initView(it: View) {
        imgCommodity = it.findViewById(R.id.img_commodity)
        tvName = it.findViewById(R.id.tv_name)
        imgChannel = it.findViewById(R.id.img_channel)
        tvCurrentPrice = it.findViewById(R.id.tv_current_price)
        tvOriginalPrice = it.findViewById(R.id.tv_original_price)
        llGoGroupBooking = it.findViewById(R.id.ll_go_group_booking)
        tvSearchOrder = it.findViewById(R.id.tv_search_order)
        tvHour = it.findViewById(R.id.tv_hour)
        tvMinute = it.findViewById(R.id.tv_minute)
        tvSecond = it.findViewById(R.id.tv_second)
        imgGroupBooking = it.findViewById(R.id.img_group_booking)
        tvTitle = it.findViewById(R.id.tv_title)
        tvSmallTitle = it.findViewById(R.id.tv_small_title)
        tvSubmit = it.findViewById(R.id.tv_submit)
    }


    // Everything here, including both presenter requests and the countdown, is skipped when entity
    // is null.
    private fun setData() {
        entity?.apply {

            // Posted 2000 ms later on this thread's looper, and the result lands in
            // payCashGiftData, which checks isDestroyed because the screen may close during the
            // delay.
            Handler().postDelayed(Runnable {
                mPresenter?.payCashGift(this@GroupBookingSuActivity.cashGiftRecordId)
            }, 2000)

            //获取推荐商品
            mPresenter?.getListInfo(this@GroupBookingSuActivity.activityId, 20, 1)

            // With no label, the title is shown as-is and an empty URL is loaded into imgChannel.
            // With a label, the title is indented with leading blanks and the label image is
            // loaded.
            if (TextUtils.isEmpty(this.doubleTwoLabel)) {
                this.prodAppShowTitle.apply { tvName.text = this }
                Glide.with(mContext).load("").into(imgChannel)
            } else {
                ("　　　 " + this.prodAppShowTitle).apply {
                    tvName.text = this
                }
                Glide.with(mContext).load(this.doubleTwoLabel).into(imgChannel)
            }

            Glide.with(mContext)
                .load(this.mainPicUrl)
                .apply(options)
                .into(imgCommodity)

            Log.i("TAG", this.mainPicUrl.toString())

            // For example, 9.9 becomes "￥9.9" as the current price, and the after-coupon price is
            // shown beside it struck through.
            this.afterCashGiftPrice.apply {
                tvCurrentPrice.text = "￥${this}"
            }
            this.afterCouponPrice.apply {
                // OR-ing adds the strike-through without clearing the paint's other flags.
                tvOriginalPrice.paint.flags = tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                tvOriginalPrice.text = "￥${this}"
            }

            // A non-positive end time means no countdown, and the hour, minute and second fields
            // keep their layout text.
            if (this.groupEndTime > 0) {
                countDownTimer(this.groupEndTime)
            }

        }
    }


    // The avatar is always loaded circle-cropped. The order section, search button and title
    // change apply only when isOrder is true, and a false result leaves the header untouched.
    override fun isOrderData(data: GroupBookingIsOrderEntity) {
        data.apply {
            Glide.with(mContext)
                .load(headImg)
                .apply(requestOptions)
                .into(imgGroupBooking)

            if (isOrder) {
                llGoGroupBooking.visibility = View.VISIBLE
                tvSearchOrder.visibility = View.VISIBLE
                tvSmallTitle.visibility = View.GONE
                tvTitle.text = "好友喊你拼团啦！"
            }
        }
    }

    override fun showError(str: String?, code: Int, state: Int) {
        str?.apply {
            ToastUtils.show(mContext,str)
        }
    }

    // The hasNextPage flag is stored in the shared isHaveLoadDate field. When it is false, the
    // footer switches to no-more-data, and each page's list is appended to what is already shown.
    override fun categoryInfoData(data: PageSeckillEntity) {
        data.apply {
            isHaveLoadDate = this.hasNextPage
            if (!isHaveLoadDate) {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
            }

            this.list?.let {
                mAdapter.addData(it)
            }
        }
    }


    // Asks again on every resume, so the header reflects an order placed while this screen was in
    // the background.
    override fun onResume() {
        super.onResume()

        entity?.apply {
            mPresenter?.isOrder(this.activityType, this.prodCategoryGoodsId)
        }
    }

    // Kept so a new countdown, or onDestroy, can cancel the running one.
    private var timer: CountDownTimer? = null

    /**
     * 倒计时
     *
     * @param groupEndTime
     */
    private fun countDownTimer(groupEndTime: Long) {
        // Cancels any earlier timer so two timers never write to the same fields.
        timer?.apply {
            this.cancel()
        }

        val serviceTime = TimeManager.getInstance().serviceTime
        // The duration uses server time, not the device clock. For example, an end time of
        // 1,000,000 and a server time of 940,000 give 60,000 ms with a tick each second. A
        // duration of zero or less makes CountDownTimer finish at once, and the empty onFinish
        // then leaves the digits unchanged.
        this.timer = object : CountDownTimer(groupEndTime - serviceTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The first three entries of the returned array go to the hour, minute and second
                // fields in that order.
                TimeUtils.getCountDownTime(millisUntilFinished).apply {
                    tvHour.text = this[0]
                    tvMinute.text = this[1]
                    tvSecond.text = this[2]
                }
            }

            override fun onFinish() {}
        }.start()
    }

    // Stops ticks from writing to views after the activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        timer?.apply {
            this.cancel()
        }
    }


    // Arrives at least two seconds after the screen opens, so the hand-off is skipped once the
    // activity is destroyed.
    override fun payCashGiftData(data: String) {
        data.apply {
            if (!isDestroyed) {
                toTaoBaoUseBaiChuan(this)
            }
        }
    }

    // Posts the product id with a progress-dialog callback tagged to this activity. On success,
    // the details are re-serialized to JSON and GroupBookingDetailsActivity is opened with
    // groupBookingState 0. A null data body does nothing.
    private fun getCategoryDetails(id: String) {
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/api/category/queryCategoryProdDetail")
            .tag(this@GroupBookingSuActivity)
            .params("categoryGoodsId", id)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(this) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                    val data = response.body().data
                    data?.apply {
                        val bundle = Bundle()
                        bundle.putString("details_data", this.toJson())
                        bundle.putInt("groupBookingState", 0)
                        gotoActivity(mContext, GroupBookingDetailsActivity().javaClass, false, bundle)

                        AliUtils.sendAliyunSlsClickLog("", "商品进入详情页", "拼团中间页-已获取拼团订单", "万人拼团", "", this.prodCategoryGoodsId, this.prodAppShowTitle, this.numIid)
                    }
                }

                // After the base handling, a toast is shown only for state 0 with non-null
                // content.
                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if(state == 0){
                        content?.apply {
                            ToastUtils.show(mContext,this)
                        }
                    }
                }
            })
    }

    override fun sharedData(data: SharedDataEntity) {
        data.apply {
            sharedPic(this)
        }
    }

    // The dialog spans the full screen width and sits at the bottom. Each platform button shares
    // the same title, content, URL and image; only the platform name differs. Each button logs its
    // own click event after sharing.
    private fun sharedPic(data: SharedDataEntity) {
        val dialog = SharedDialog.newBuilder()
            .setShareHide(4)
            .setBitmapPic(null)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(ScreenUtils.getScreenWidth(mContext) * 1, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                override fun cancelClick() {
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击取消",
                        "拼团中间页-已获取拼团订单",
                        "选择分享方式弹窗",
                        "",
                        entity?.prodCategoryGoodsId,
                        entity?.prodAppShowTitle,
                        entity?.numIid
                    )
                }

                override fun weXClick() {
                    SharedUtils.showShare(
                        Wechat.NAME,
                        data.shareTitle,
                        data.shareContent,
                        data.shareUrl,
                        data.shareImg,
                        -1
                    )

                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击微信",
                        "拼团中间页-已获取拼团订单",
                        "选择分享方式弹窗",
                        "",
                        entity?.prodCategoryGoodsId,
                        entity?.prodAppShowTitle,
                        entity?.numIid
                    )
                }

                override fun wePClick() {
                    SharedUtils.showShare(
                        WechatMoments.NAME,
                        data.shareTitle,
                        data.shareContent,
                        data.shareUrl,
                        data.shareImg,
                        -1
                    )

                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击朋友圈",
                        "拼团中间页-已获取拼团订单",
                        "选择分享方式弹窗",
                        "",
                        entity?.prodCategoryGoodsId,
                        entity?.prodAppShowTitle,
                        entity?.numIid
                    )
                }

                override fun qQClick() {
                    SharedUtils.showShare(
                        QQ.NAME,
                        data.shareTitle,
                        data.shareContent,
                        data.shareUrl,
                        data.shareImg,
                        -1
                    )

                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击qq",
                        "拼团中间页-已获取拼团订单",
                        "选择分享方式弹窗",
                        "",
                        entity?.prodCategoryGoodsId,
                        entity?.prodAppShowTitle,
                        entity?.numIid
                    )
                }

                override fun saveClick() {

                }
            }).build()
        // Shown through the fragment manager under the tag "sharedDialog".
        dialog.show(supportFragmentManager, "sharedDialog")
    }


    // Assigned in initData before the header is added, and it holds every appended recommendation
    // page.
    private lateinit var mAdapter: ChildGroupBookingAdapter
    // Circle-crops the avatar loaded in isOrderData.
    private val requestOptions = RequestOptions.circleCropTransform()
    // The countdown fields are assigned in initView and updated on each timer tick.
    lateinit var tvHour: TextView
    lateinit var tvMinute: TextView
    lateinit var tvSecond: TextView
    private lateinit var imgChannel: ImageView
    private lateinit var tvName: TextView
    private lateinit var imgCommodity: ImageView
    private lateinit var llGoGroupBooking: LinearLayout
    private lateinit var tvSearchOrder: TextView
    private lateinit var imgGroupBooking: NiceImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSmallTitle: TextView
    private lateinit var tvSubmit: TextView
    private lateinit var tvOriginalPrice: TextView
    private lateinit var tvCurrentPrice: TextView
}
