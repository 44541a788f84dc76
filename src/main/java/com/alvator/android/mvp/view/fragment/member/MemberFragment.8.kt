package com.alvator.android.mvp.view.fragment.member

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.constant.Constant
import com.alvator.android.mvp.entity.MemberDetailsInfoEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.activity.member.MyRedPacketListActivity
import com.alvator.android.mvp.view.adapter.member.FreeOfChargeCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberBottomCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberBulletinAdapter
import com.alvator.android.mvp.view.adapter.member.MemberCardAdapter
import com.alvator.android.utils.DoubleUtils
import com.alvator.android.utils.FragmentUtil
import com.alvator.android.utils.ViewUtils
import com.alvator.android.widget.bulletin.BulletinView
import com.alvator.android.widget.rv.AutoPollRecyclerView
import java.util.ArrayList

/**
 * Describe 会员中心
 */
class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(), IMemberView, IRefreshLoadListener {
    private lateinit var imgMemberEquities: ImageView  //开卡权益图片
    private lateinit var tvMsg: TextView
    private lateinit var tvUserCommentNum: TextView
    internal var clRedPacketViews: List<ConstraintLayout> = ArrayList()
    internal lateinit var tvASheetOf1: TextView
    internal lateinit var tvASheetOf5: TextView
    private lateinit var tvReceiveRedPacketTitle: TextView
    internal var tvRedPacketUseViews: List<TextView> = ArrayList()
    internal var tvRedPacketAmountViews: List<TextView> = ArrayList()
    private lateinit var tvIsExpectedToEarnMoney: TextView
    internal lateinit var mMemberCardAdapter: MemberCardAdapter  //开卡特权ADapter
    private lateinit var mMemberBottomCommodityAdapter: MemberBottomCommodityAdapter
    private lateinit var mFreeOfChargeCommodityAdapter: FreeOfChargeCommodityAdapter
    internal lateinit var rvMonthFreeOfChargeCommodity: AutoPollRecyclerView
    private lateinit var tvFreeOfChargeCount: TextView
    private lateinit var imgPic3: ImageView
    private lateinit var tvDoubleIntegralCount: TextView
    private lateinit var tvDoubleIntegral: TextView
    private lateinit var imgBannerPic1: ImageView
    private lateinit var tvIntegralExplain: TextView
    private lateinit var imgService: ImageView
    private lateinit var tvSecondKillCount: TextView
    private lateinit var tvSecondKillEconomizePrice: TextView
    private lateinit var tvSecondKillG: TextView
    private lateinit var tvAllFreeOfChargePrice: TextView
    private lateinit var tvMonthFreeOfChargeCount: TextView
    private lateinit var llPicNoOpen: LinearLayout
    lateinit var headViewMemberNotAvailable: View   //未开卡HeaderView
    lateinit var headViewMemberOpenUp: View
    private var clubCardConfigId = ""  //开卡配置Id
    private var clubCardName = ""
    private var balanceAmount = ""

    private var clubCardRuleContent: String = ""
    private var failEquityImgPath: String = ""
    private var commentNumber: String = ""
    private var freeLists: MutableList<OneYuanToBuyCommodityEntity> = ArrayList()
    /**
     * Fills the not-opened header from the entity and then requests the commodity list; it must
     * run after the views and adapters are initialised.
     */
    override fun noOpenMemberData(data: MemberDetailsInfoEntity) {
        //没有开卡的情况
        if (::headViewMemberOpenUp.isInitialized) {
            // A nonzero header count here means the opened-card header is attached, so it is
            // removed and the list emptied before the not-opened header goes in.
            if (mMemberBottomCommodityAdapter.headerLayoutCount != 0) {
                //删除已开卡的Header
                mMemberBottomCommodityAdapter.removeHeaderView(headViewMemberOpenUp)
                mMemberBottomCommodityAdapter.data.clear()
                mMemberBottomCommodityAdapter.notifyDataSetChanged()
            }
        }
        // Adds the header only when none is attached, so repeated calls never stack a second copy.
        if (mMemberBottomCommodityAdapter.headerLayoutCount == 0) {
            mMemberBottomCommodityAdapter.addHeaderView(headViewMemberNotAvailable)
        }
        failEquityImgPath = data.failEquityImgPath
        clubCardRuleContent = data.clubCardRuleContent
        commentNumber = data.commentNumber
        val tipNoOpenMember = "开卡每月领" + data.redPackageAmount + "元红包"
        // Colours from index 5, just after "开卡每月领", to length minus 2, leaving "红包" plain. With
        // amount "10" the text has 10 characters and span 5..8 covers "10元".
        val spannableString = ViewUtils.setTextViewColor(
            tipNoOpenMember, "#EB2C2B", 5,
            (tipNoOpenMember.length - 2)
        )
        tvReceiveRedPacketTitle.text = spannableString
        balanceAmount = data.balanceAmount
        val tipTipsRedPacket = "预计可赚" + data.monthProfit + "元/月"
        // "预计可赚" is 4 characters and the last 2 are "/月". With monthProfit "30" the text has 9
        // characters and span 4..7 covers "30元".
        val spannableString1 = ViewUtils.setTextViewColor(
            tipTipsRedPacket, "#EB2C2B", 4,
            (tipTipsRedPacket.length - 2)
        )
        tvIsExpectedToEarnMoney.text = spannableString1
        Glide.with(mContext).load(data.equityImgPath).into(imgMemberEquities)
        tvMsg.text = data.clubCardStrategy
        //设置跑马灯
        val clubCardOpenMsgList = data.clubCardOpenMsgList
        if (clubCardOpenMsgList != null) {
            val memberBulletinAdapter = MemberBulletinAdapter(mContext, clubCardOpenMsgList)
            // Throws if the fragment has no view at the time of the call.
            val bulletinView: BulletinView? = view!!.findViewById(R.id.bulletin_view)
            bulletinView?.setAdapter(memberBulletinAdapter)
            // The marquee is animated only when there is more than one message to rotate.
            if (clubCardOpenMsgList.size > 1) {
                view!!.findViewById<BulletinView>(R.id.bulletin_view)?.startAnim()
            }
        }
        //开卡领取红包
        val dailyRedPacketList = data.dailyRedPacketList
        if (dailyRedPacketList != null) {
            // The loop stops after index 5, so at most six entries are used. The view lists must
            // hold an entry for each index reached, or indexing them throws.
            for (i in 0 until dailyRedPacketList.size) {
                if (data.dailyRedPacketList != null && !data.dailyRedPacketList!!.isEmpty()) {
                    clRedPacketViews[i].visibility = View.VISIBLE
                    tvRedPacketAmountViews[i].text = dailyRedPacketList[i].redPacketAmount
                    tvRedPacketUseViews[i].text = dailyRedPacketList[i].redPacketLimit
                    // The listener reads clubCardConfigId when clicked, not when built, so it sees
                    // the value set further down from the first card.
                    clRedPacketViews[i].setOnClickListener {
                        if (dailyRedPacketList[i].isReceived) {
                            // Ignores rapid repeat taps so the screen is not opened twice.
                            if (!DoubleUtils.isFastDoubleClick()) {
                                val intent = Intent(mContext, MyRedPacketListActivity::class.java)
                                startActivity(intent)
                            }
                        } else {
                            // With no card config id, a new MemberFragment carrying the card list
                            // and the current text fields is pushed onto the stack.
                            if (clubCardConfigId.isEmpty()) {  //没开卡，跳转开卡页面
                                if (!DoubleUtils.isFastDoubleClick()) {
                                    val memberFragment = MemberFragment.newInstance()
                                    val args = Bundle()
                                    args.putParcelableArrayList(
                                        Constant.CARD_TYPE_LIST,
                                        data.clubCardList as java.util.ArrayList<out Parcelable>?
                                    )
                                    args.putString(Constant.FAIL_EQUITY_IMG_PATH, failEquityImgPath)
                                    args.putString(Constant.CLUB_CARD_RULE_CONTENT, clubCardRuleContent)
                                    args.putString(Constant.CLUB_CARD_NAME, clubCardName)
                                    args.putString(Constant.CLUB_CARD_CONFIG_ID, clubCardConfigId)
                                    args.putString(Constant.BALANCE_AMOUNT, balanceAmount)
                                    args.putString(Constant.COMMENT_NUMBER, commentNumber)
                                    memberFragment.arguments = args
                                    if (activity != null) {
                                        FragmentUtil.addFragmentToStack(
                                            requireActivity(),
                                            memberFragment,
                                            Any::class.java.name
                                        )
                                    }
                                }
                            } else {
                                // An empty red-packet id sends no receive request.
                                if (!TextUtils.isEmpty(dailyRedPacketList[i].redPacketId)) {
                                    mPresenter?.receiveRedPacket(dailyRedPacketList[i].redPacketId)
                                }
                            }
                        }
                    }
                    // Only entries 3 and 4 supply the descriptions shown in the two sheet labels.
                    if (i == 3) {
                        tvASheetOf1.text = dailyRedPacketList[i].redPacketDesc
                    } else if (i == 4) {
                        tvASheetOf5.text = dailyRedPacketList[i].redPacketDesc
                    }
                } else {
                    clRedPacketViews[i].visibility = View.INVISIBLE
                }
                if (i >= 5) {
                    break
                }
            }
        }
        //会员卡列表，默认选中第一张
        val clubCardList = data.clubCardList
        if (clubCardList != null) {
            if (!clubCardList.isEmpty()) {
                // The loop breaks after the first card: only it is marked checked and supplies the
                // config id and name. The other cards keep their own flags.
                for (clubCard in clubCardList) {
                    clubCard.isChecked = true
                    clubCardConfigId = clubCard.clubCardConfigId
                    clubCardName = clubCard.clubCardName
                    break
                }
                // Index 0 is the same card the loop selected, so the price line matches the
                // selection.
                view!!.findViewById<TextView>(R.id.tv_current_price).text = clubCardList[0].clubCardName.toString() + "  ¥" + clubCardList[0].discountedPrice
                view!!.findViewById<TextView>(R.id.tv_original_price).text = "原价" + clubCardList[0].cardPrice
                mMemberCardAdapter.setNewData(clubCardList)
            }
        }
        tvUserCommentNum.text = data.commentNumber
        //开卡人信息
        val clubCardIssueList = data.clubCardIssueList

        if (clubCardIssueList != null) {
            if (!clubCardIssueList.isEmpty()) {
                // The second argument is true only when there is more than one issuer entry.
                if (clubCardIssueList.size == 1) {
                    setClubCardIssueListData(clubCardIssueList, false)
                } else if (clubCardIssueList.size > 1) {
                    setClubCardIssueListData(clubCardIssueList, true)
                }
            }
        }
        tvFreeOfChargeCount.text = data.showUserFreeQuantity
        tvAllFreeOfChargePrice.text = data.economicalAmount
        tvMonthFreeOfChargeCount.text = data.freeQuantity
        val zeroBuyReturnList = data.zeroBuyReturnList
        if (zeroBuyReturnList != null) {
            // The adapter receives the entity's own list instance, not a copy.
            freeLists = zeroBuyReturnList as MutableList<OneYuanToBuyCommodityEntity>
            mFreeOfChargeCommodityAdapter.setData(freeLists)
            rvMonthFreeOfChargeCommodity.start()//开始滚动
        }

        tvSecondKillCount.text = data.secondsKillQuantity
        tvSecondKillEconomizePrice.text = data.secondsKillAmount
        tvSecondKillG.text = data.secondsKillGames

        //判断轮播是否有数据，隐藏轮播
        val bannerCheck = data.bannerForPageList
        // A null or empty banner list hides the block. A non-empty one shows it below.
        if (bannerCheck == null) {
            llPicNoOpen.visibility = View.GONE
        } else if (bannerCheck.isEmpty()) {
            llPicNoOpen.visibility = View.GONE
        }
        val bannerForPageList = data.bannerForPageList
        if (bannerForPageList != null) {
            if (!bannerForPageList.isEmpty()) {
                llPicNoOpen.visibility = View.VISIBLE
                Glide.with(mContext).load(bannerForPageList[0].picture).into(imgPic3)
                // Throws on click if the first banner has a null url.
                imgPic3.setOnClickListener { ViewUtils.getBannerDetails(mContext, bannerForPageList[0].url!!) }
            }
        }
        tvDoubleIntegralCount.text = data.scoreDoubleCount
        tvDoubleIntegral.text = data.totalScoreDouble

        Glide.with(mContext).load(data.scoreImgPath).into(imgBannerPic1)
        tvIntegralExplain.text = data.scoreContent
        Glide.with(mContext).load(data.vipServiceImgPath).into(imgService)
        //获取商品数据
        mPresenter?.getListInfo()
    }
}
