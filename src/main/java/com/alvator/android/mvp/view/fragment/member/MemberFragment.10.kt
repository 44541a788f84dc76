package com.alvator.android.mvp.view.fragment.member

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.UserClubCardOpen
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.adapter.member.AddOnTtemAdapter
import com.alvator.android.mvp.view.adapter.member.MemberBottomCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.RedPacketTimeAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToastUtils
import java.lang.ref.WeakReference

/**
 * Member page. The not-opened and opened states share one commodity adapter, and they differ only
 * by which header view it holds.
 */
class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(), IMemberView, IRefreshLoadListener {
    /**
     * The code reads -1 as expired and 1 as active. Other values leave the expiry label untouched
     * and still allow the free-order link.
     */
    var openState = 0
    var sellingPointsTitle = "我的会员-未开通"
    lateinit var mRedPacketTimeAdapter: RedPacketTimeAdapter
    private lateinit var mMemberBottomCommodityAdapter: MemberBottomCommodityAdapter
    private lateinit var mAddOnTimeAdapter: AddOnTtemAdapter

    private lateinit var tvTimeStaleDatedLabel: TextView
    private lateinit var imgMemberHeadOpen: ImageView
    private lateinit var tvNiceNameOpen: TextView
    private lateinit var tvSessionOpen: TextView
    private lateinit var tvTimeStaleDatedOpen: TextView
    private lateinit var tvUserRecord1Open: TextView
    private lateinit var tvUserRecord2Open: TextView
    private lateinit var tvUserRecord3Open: TextView
    private lateinit var tvRedPacketNumOpen: TextView

    private lateinit var tvEconomizePriceOpen: TextView
    private lateinit var tvFreeOfChargeCountOpen: TextView
    private lateinit var tvPlaceAnOrderNum: TextView

    private lateinit var tvSecondKillCountOpen: TextView

    private lateinit var tvFreeOfChargeNum: TextView
    private lateinit var tvFreeOfChargeLabel: TextView
    private lateinit var tvFreeOfCharge: TextView
    private lateinit var tvNextFreeOfCharge: TextView
    private lateinit var tvYetFreeOfChargeCount: TextView
    private lateinit var tvYetFreeOfChargeCount4: TextView

    private lateinit var imgActivityOpen: ImageView
    private lateinit var tvActivityTitleOpen: TextView
    lateinit var llTwoLinesRedPacket: LinearLayout

    private lateinit var tvPeople1Open: TextView
    lateinit var tvASheetOf1: TextView
    lateinit var tvASheetOf5: TextView

    lateinit var headViewMemberNotAvailable: View
    lateinit var headViewMemberOpenUp: View
    var clRedPacketViews = mutableListOf<ConstraintLayout>()
    var tvRedPacketUseViews = mutableListOf<TextView>()
    var tvRedPacketAmountViews = mutableListOf<TextView>()
    var tvRedPacketBg = mutableListOf<TextView>()

    private lateinit var imgActivity3Open: ImageView
    private lateinit var llPicOpen1: LinearLayout
    private lateinit var imgActivity4: ImageView
    private lateinit var llPicOpen2: LinearLayout

    private var failEquityImgPath: String? = ""

    private var userFreeOrderDiff = ""


    private var showEndTime = ""

    companion object {
        // Handler that keeps only a weak reference to its context
        class MyHandler(context: Context) : Handler() {
            private val mContent: WeakReference<Context> = WeakReference(context)
        }
    }

    override fun openMemberOrOverdueData(data: UserClubCardOpen) {
        // Failed-permission image
        failEquityImgPath = data.failEquityImgPath

        showEndTime = data.showEndTime
        // The not-opened header exists only if that state was shown earlier. Its header and its
        // list rows are dropped here so they do not stay under the opened header.
        if (this::headViewMemberNotAvailable.isInitialized) {
            if (mMemberBottomCommodityAdapter.headerLayoutCount != 0) {
                mMemberBottomCommodityAdapter.removeHeaderView(headViewMemberNotAvailable)
                mMemberBottomCommodityAdapter.data.clear()
                mMemberBottomCommodityAdapter.notifyDataSetChanged()
            }
        }
        // The opened header is added only when no header is present, so repeated calls do not
        // stack a second copy.
        if (mMemberBottomCommodityAdapter.headerLayoutCount == 0) {
            mMemberBottomCommodityAdapter.addHeaderView(headViewMemberOpenUp)
        }

        // Avatar
        Glide.with(mContext)
                .load(data.headImg)
                .into(imgMemberHeadOpen)
        // Nickname
        tvNiceNameOpen.text = data.username
        // Expiry time
        tvTimeStaleDatedOpen.text = data.showEndTime
        // User data record 1
        var str = "${data.freeOrderCount}次"
        val ssBuilderUserRecord1 = SpannableString(str)
        // Give the trailing unit its own size
        ssBuilderUserRecord1.setSpan(AbsoluteSizeSpan(30), str.length - 1, str.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvUserRecord1Open.text = ssBuilderUserRecord1
        // User data record 2
        str = "${data.freeAmount}元"
        val ssBuilderUserRecord2 = SpannableString(str)
        // Give the trailing unit its own size
        ssBuilderUserRecord2.setSpan(AbsoluteSizeSpan(30), str.length - 1, str.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvUserRecord2Open.text = ssBuilderUserRecord2
        // User data record 3
        str = "${data.totalScore}个"
        val ssBuilderUserRecord3 = SpannableString(str)
        // Give the trailing unit its own size
        ssBuilderUserRecord3.setSpan(AbsoluteSizeSpan(30), str.length - 1, str.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvUserRecord3Open.text = ssBuilderUserRecord3

        // Reset the image
        Glide.with(mContext)
                .load("")
                .into(imgActivityOpen)

        // Activity Icon
        data.bannerForIcon?.let {
            Glide.with(mContext)
                    .load(it.picture)
                    .into(imgActivityOpen)

            tvActivityTitleOpen.text = it.title

            imgActivityOpen.setOnClickListener(BannerIconClickListener(it, this))
        }

        // This view is reused across calls, so both hiding here and re-showing below are needed to
        // match the current data.
        if (data.bannerForHeadList == null || data.bannerForHeadList!!.isEmpty()) {
            llPicOpen1.visibility = View.GONE
        }

        // Reset the image
        Glide.with(mContext)
                .load("")
                .into(imgActivity3Open)

        // Head banner
        data.bannerForHeadList?.let {
            if (it.isNotEmpty()) {
                llPicOpen1.visibility = View.VISIBLE

                Glide.with(mContext)
                        .load(it[0].picture)
                        .into(imgActivity3Open)

                imgActivity3Open.setOnClickListener(BannerHeadClickListener(it, this))
            }
        }

        // Cash voucher
        tvPeople1Open.text = data.couponsContent

        // Red envelope qty today
        tvRedPacketNumOpen.text = data.todayRedCount

        // Red envelope item
        data.dailyRedPacketResultList?.let { resultList ->
            if (resultList.isNotEmpty()) {
                // The flag is set before setNewData so the adapter first draws with the first
                // entry selected.
                resultList[0].isChecked = true
                // The first entry is checked by default
                mRedPacketTimeAdapter.setNewData(resultList)

                // The red packet layout below visible logic
                val redPacketRecord = resultList[0].redPacketRecord
                redPacketRecord?.let {
                    for (i in clRedPacketViews.indices) {
                        // Slots beyond the record count are made INVISIBLE rather than GONE, so
                        // they keep their space and the row stays aligned. For example, with 2
                        // records, slots 0 and 1 show and the rest stay blank.
                        clRedPacketViews[i].visibility = if (i <= redPacketRecord.size - 1) View.VISIBLE else View.INVISIBLE
                    }

                    // If there are more than three red packets, show the second line
                    if (redPacketRecord.size <= 3) {
                        llTwoLinesRedPacket.visibility = View.GONE
                    } else {
                        llTwoLinesRedPacket.visibility = View.VISIBLE
                    }

                    // Red packet assignment based on data
                    for (i in redPacketRecord.indices) {
                        // The background is enabled only when redExist is false.
                        tvRedPacketBg[i].isEnabled = !redPacketRecord[i].redExist
                        // Red packet amount
                        tvRedPacketAmountViews[i].text = redPacketRecord[i].redPacketAmount
                        // Red packet usage requirement
                        tvRedPacketUseViews[i].text = redPacketRecord[i].redPacketLimit
                        // Red packet click event
                        clRedPacketViews[i].tag = i
                        // Each listener gets the whole record list, its index and the result list,
                        // so it can act on the tapped packet in context.
                        clRedPacketViews[i].setOnClickListener(RedPacketClickListener(
                                redPacketRecord,
                                i,
                                resultList,
                                this
                        ))

                        // The fourth and fifth packets (indices 3 and 4) also put their
                        // description into the second-row labels.
                        if (i == 3) {
                            tvASheetOf1.text = redPacketRecord[i].redPacketDesc
                        } else if (i == 4) {
                            tvASheetOf5.text = redPacketRecord[i].redPacketDesc
                        }

                        // Stop once index 5 has been filled
                        if (i >= 5) break
                    }
                }
            }
        }

        // Flash sale qty
        tvSecondKillCountOpen.text = data.secondsKillQuantity
        // Saved amount
        tvEconomizePriceOpen.text = data.secondsKillAmount
        // Flash sale session
        tvSessionOpen.text = data.secondsKillGames

        if (data.bannerForPageList == null || data.bannerForPageList!!.isEmpty()) {
            llPicOpen2.visibility = View.GONE
        }

        data.bannerForPageList?.let {
            if (it.isNotEmpty()) {
                llPicOpen2.visibility = View.VISIBLE

                Glide.with(mContext)
                        .load(it[0].picture)
                        .into(imgActivity4)

                imgActivity4.setOnClickListener(BannerPageClickListener(it, this))
            }
        }

        // Orders placed
        tvPlaceAnOrderNum.text = data.freeLimitQuantity
        // Free orders in total
        tvFreeOfChargeNum.text = data.freeQuantity

        // Free order used quantity
        tvFreeOfChargeCountOpen.text = data.showUserFreeQuantity
        // Product minimum price decision line
        tvFreeOfChargeLabel.text = data.orderProdLimitPrice
        // Free of charge quantity
        tvFreeOfCharge.text = "去免单x${data.freeOrderCount}"
        // Text for the next free order
        tvNextFreeOfCharge.text = data.userFreeOrderDiff
        // Kept in a field so it outlives this call.
        userFreeOrderDiff = data.userFreeOrderDiff
        // Free orders already used
        tvYetFreeOfChargeCount.text = data.showUseFreeQuantity
        tvYetFreeOfChargeCount4.text = data.showUseFreeQuantity

        // After half a second, update the free order progress
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (!mContext.isFinishing)
                    setFreeOfChargeProgress(data)
            }
        }, 500L)

        // Special item purchase list
        data.specialProductReturnList?.let {
            mAddOnTimeAdapter.setNewData(it)
        }
        tvFreeOfCharge.setOnClickListener {
            AliUtils.sendAliyunSlsClickLog("", "点击去免单",
                    sellingPointsTitle, "免单特权", "", "","", "")
            // An expired card opens the dialog instead of the page.
            if (openState == -1) openStateDialog(2, null)
            else {
                if (!TextUtils.isEmpty(data.freeOrderH5Uri)) {
                    // A link alone is not enough: with zero free orders the user gets the toast
                    // instead of the page.
                    if (data.freeOrderCount == 0) {
                        ToastUtils.show(mContext, "当前没有免单资格")
                        return@setOnClickListener
                    }
                    toWeb(data.freeOrderH5Uri)
                } else {
                    ToastUtils.show(mContext, "当前没有免单资格")
                }
            }
        }

        // Status check
        when (openState) {
            -1 -> tvTimeStaleDatedLabel.text = "您的赚钱卡已过期"
            1 -> tvTimeStaleDatedLabel.text = "您的赚钱卡将在"
        }

        // The list is requested only after the header has been filled in.
        mPresenter?.getListInfo()
    }

}
