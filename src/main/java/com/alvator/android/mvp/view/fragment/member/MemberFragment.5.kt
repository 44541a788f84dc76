package com.alvator.android.mvp.view.fragment.member

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.adapter.SecondKillCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.FreeOfChargeCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberCardAdapter
import com.alvator.android.mvp.view.adapter.member.MemberSecondKillTimeAdapter
import com.alvator.android.mvp.view.adapter.member.PageMemberCategoryAdapter
import com.alvator.android.widget.rv.AutoPollRecyclerView

/**
 * @Description 会员中心页面
 */
class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(), IMemberView, IRefreshLoadListener {

    private lateinit var tvIntegralExplain: TextView
    private lateinit var tvIsExpectedToEarnMoney: TextView
    private lateinit var tvAllFreeOfChargePrice: TextView
    private lateinit var tvSecondKillCount: TextView
    private lateinit var tvSecondKillG: TextView
    private lateinit var tvDoubleIntegral: TextView
    private lateinit var tvFreeOfChargeCount: TextView
    private lateinit var tvMonthFreeOfChargeCount: TextView
    private lateinit var tvPrivilege: TextView
    private lateinit var tvSecondKillEconomizePrice: TextView
    private lateinit var imgOpenMemberInfo: ImageView
    private lateinit var tvDoubleIntegralCount: TextView
    private lateinit var clRedPacket1: ConstraintLayout
    private lateinit var clRedPacket2: ConstraintLayout
    private lateinit var clRedPacket3: ConstraintLayout
    private lateinit var clRedPacket4: ConstraintLayout
    private lateinit var clRedPacket5: ConstraintLayout
    private lateinit var tvRedPacketAmount1: TextView
    private lateinit var tvRedPacketAmount2: TextView
    private lateinit var tvRedPacketAmount3: TextView
    private lateinit var tvRedPacketAmount4: TextView
    private lateinit var tvRedPacketAmount5: TextView
    private lateinit var tvRedPacketUse1: TextView
    private lateinit var tvRedPacketUse2: TextView
    private lateinit var tvRedPacketUse3: TextView
    private lateinit var tvRedPacketUse4: TextView
    private lateinit var tvRedPacketUse5: TextView
    internal val clRedPacketViews = mutableListOf<ConstraintLayout>()
    internal val tvRedPacketUseViews = mutableListOf<TextView>()
    internal val tvRedPacketAmountViews = mutableListOf<TextView>()
    private val imgFreeOfChangeViews = mutableListOf<ImageView>()
    internal val tvRedPacketStateViews = mutableListOf<TextView>()
    internal lateinit var tvASheetOf1: TextView
    internal lateinit var tvASheetOf5: TextView
    private lateinit var tvReceiveRedPacketTitle: TextView
    private lateinit var llPicNoOpen: LinearLayout
    private lateinit var imgMemberEquities: ImageView
    private lateinit var imgBannerPic1: ImageView
    private lateinit var imgPic3: ImageView
    internal lateinit var mRvcColumnSecondKill: RecyclerView
    private lateinit var mRvSecondKill: RecyclerView
    private var mMemberSecondKillTimeAdapter: MemberSecondKillTimeAdapter? = null
    private lateinit var mColumnSecondKillAdapter: SecondKillCommodityAdapter
    private lateinit var mPageMemberCategoryAdapter: PageMemberCategoryAdapter
    private var refreshLayoutHorizontal: SmartRefreshHorizontal? = null
    private lateinit var tvSelectAllInfo: TextView
    private lateinit var flRule: FrameLayout
    private lateinit var imgUserHead: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserState: TextView
    private lateinit var tvIssueContent: TextView
    private lateinit var tvUserCommentNum: TextView
    private lateinit var tvAnswerContent: TextView
    private lateinit var tvUserName2: TextView
    private lateinit var tvUserState2: TextView
    private lateinit var tvAnswerContent2: TextView
    private lateinit var tvIssueContent2: TextView
    private lateinit var imgUserHead2: ImageView
    private lateinit var mFreeOfChargeCommodityAdapter: FreeOfChargeCommodityAdapter
    internal lateinit var rvMonthFreeOfChargeCommodity: AutoPollRecyclerView
    private var linearLayoutManager: LinearLayoutManager? = null
    private lateinit var rvMemberCard:RecyclerView
    internal lateinit var mMemberCardAdapter:MemberCardAdapter
    private lateinit var rlOpenMember:RelativeLayout
    private lateinit var imgService:ImageView
    private lateinit var rvDiscount:RecyclerView
    private lateinit var tvMsg: TextView


    /**
     * Binds the header shown when membership is not open and sets up its lists. It can run again
     * on a new view, so the shared lists are emptied first. The layout passed in must contain
     * every id looked up below.
     */
    private fun initHeadViewMemberNotAvailable(view: View) {
        // 月免费享不享优惠
        imgFreeOfChangeViews.clear()
        // 优惠券金额
        tvRedPacketAmountViews.clear()
        // 优惠券类型
        tvRedPacketUseViews.clear()
        // Without these clears, a second call would append five new views after the old ones, and
        // index-based access would reach views from the discarded layout. tvRedPacketStateViews
        // and imgFreeOfChangeViews are only emptied here, not filled.
        clRedPacketViews.clear()
        tvRedPacketStateViews.clear()
        tvReceiveRedPacketTitle = view.findViewById(R.id.tv_receive_red_packet_title)
        tvIsExpectedToEarnMoney = view.findViewById(R.id.tv_is_expected_to_earn_money)
        llPicNoOpen = view.findViewById(R.id.ll_pic_no_open)
        imgMemberEquities = view.findViewById(R.id.img_member_equities)
        tvRedPacketAmount1 = view.findViewById(R.id.tv_red_packet_amount1)
        tvRedPacketAmount2 = view.findViewById(R.id.tv_red_packet_amount2)
        tvRedPacketAmount3 = view.findViewById(R.id.tv_red_packet_amount3)
        tvRedPacketAmount4 = view.findViewById(R.id.tv_red_packet_amount4)
        tvRedPacketAmount5 = view.findViewById(R.id.tv_red_packet_amount5)
        tvRedPacketUse1 = view.findViewById(R.id.tv_red_packet_use1)
        tvRedPacketUse2 = view.findViewById(R.id.tv_red_packet_use2)
        tvRedPacketUse3 = view.findViewById(R.id.tv_red_packet_use3)
        tvRedPacketUse4 = view.findViewById(R.id.tv_red_packet_use4)
        tvRedPacketUse5 = view.findViewById(R.id.tv_red_packet_use5)
        clRedPacket1 = view.findViewById(R.id.cl_red_packet1)
        clRedPacket2 = view.findViewById(R.id.cl_red_packet2)
        clRedPacket3 = view.findViewById(R.id.cl_red_packet3)
        clRedPacket4 = view.findViewById(R.id.cl_red_packet4)
        clRedPacket5 = view.findViewById(R.id.cl_red_packet5)
        rvMemberCard = view.findViewById(R.id.rv_member_card)
        tvASheetOf1 = view.findViewById(R.id.tv_a_sheet_of1)
        tvASheetOf5 = view.findViewById(R.id.tv_a_sheet_of5)
        // The three red-packet lists are filled in the same 1 to 5 order, so index i in
        // clRedPacketViews, tvRedPacketUseViews and tvRedPacketAmountViews belongs to the same
        // packet. For example, index 2 is packet 3 in all three. Keep the three sequences aligned
        // when adding or removing a packet.
        clRedPacketViews.add(clRedPacket1)
        clRedPacketViews.add(clRedPacket2)
        clRedPacketViews.add(clRedPacket3)
        clRedPacketViews.add(clRedPacket4)
        clRedPacketViews.add(clRedPacket5)
        tvRedPacketUseViews.add(tvRedPacketUse1)
        tvRedPacketUseViews.add(tvRedPacketUse2)
        tvRedPacketUseViews.add(tvRedPacketUse3)
        tvRedPacketUseViews.add(tvRedPacketUse4)
        tvRedPacketUseViews.add(tvRedPacketUse5)
        tvRedPacketAmountViews.add(tvRedPacketAmount1)
        tvRedPacketAmountViews.add(tvRedPacketAmount2)
        tvRedPacketAmountViews.add(tvRedPacketAmount3)
        tvRedPacketAmountViews.add(tvRedPacketAmount4)
        tvRedPacketAmountViews.add(tvRedPacketAmount5)
        tvIntegralExplain = view.findViewById(R.id.tv_integral_explain)
        tvMsg = view.findViewById(R.id.tv_msg)

        // A new card adapter is created on every call, so data set on an earlier instance does not
        // carry over to the new view.
        mMemberCardAdapter= MemberCardAdapter(R.layout.item_monthly_payment)
        rvMemberCard.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvMemberCard.adapter = mMemberCardAdapter

        tvUserCommentNum = view.findViewById(R.id.tv_user_comment_num)
        tvIssueContent = view.findViewById(R.id.tv_issue_content)
        imgUserHead = view.findViewById(R.id.img_user_head)
        tvUserName = view.findViewById(R.id.tv_user_name)
        tvUserState = view.findViewById(R.id.tv_user_state)
        tvAnswerContent = view.findViewById(R.id.tv_answer_content)
        tvIssueContent2 = view.findViewById(R.id.tv_issue_content2)
        tvUserName2 = view.findViewById(R.id.tv_user_name2)
        imgUserHead2 = view.findViewById(R.id.img_user_head2)
        tvUserState2 = view.findViewById(R.id.tv_user_state2)
        tvAnswerContent2 = view.findViewById(R.id.tv_answer_content2)


        /*视频*/
        tvSelectAllInfo=view.findViewById(R.id.tv_select_all_info)

        /*月免费*/
        tvFreeOfChargeCount=view.findViewById(R.id.tv_free_of_charge_count)
        tvAllFreeOfChargePrice=view.findViewById(R.id.tv_all_free_of_charge_price)
        tvMonthFreeOfChargeCount=view.findViewById(R.id.tv_month_free_of_charge_count)
        tvPrivilege=view.findViewById(R.id.tv_privilege)

        //免费享
        rvMonthFreeOfChargeCommodity  =view.findViewById(R.id.rv_month_free_of_charge_commodity)

        mFreeOfChargeCommodityAdapter= FreeOfChargeCommodityAdapter(mContext)
        linearLayoutManager= LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        rvMonthFreeOfChargeCommodity.layoutManager=linearLayoutManager
        rvMonthFreeOfChargeCommodity.adapter=mFreeOfChargeCommodityAdapter


        /*秒杀*/
        tvSecondKillCount=view.findViewById(R.id.tv_second_kill_count)
        tvSecondKillEconomizePrice=view.findViewById(R.id.tv_second_kill_economize_price)
        tvSecondKillG=view.findViewById(R.id.tv_second_kill_g)
        mRvSecondKill=view.findViewById(R.id.mRvSecondKill)
        refreshLayoutHorizontal=view.findViewById(R.id.refreshLayoutHorizontal)
        mRvcColumnSecondKill=view.findViewById(R.id.mRvcColumnSecondKill)
        mRvSecondKill.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // mMemberSecondKillTimeAdapter may still be null here. In that case the list is left
        // without an adapter and shows nothing until one is set.
        mRvSecondKill.adapter=mMemberSecondKillTimeAdapter
        mRvcColumnSecondKill.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // mColumnSecondKillAdapter is lateinit and must be assigned before this method runs, or
        // reading it throws UninitializedPropertyAccessException.
        mRvcColumnSecondKill.adapter = mColumnSecondKillAdapter

        /*双倍*/
        tvDoubleIntegralCount=view.findViewById(R.id.tv_double_integral_count)
        tvDoubleIntegral=view.findViewById(R.id.tv_double_integral)
        imgBannerPic1=view.findViewById(R.id.img_banner_pic_1)

        /*权益区*/
        rlOpenMember=view.findViewById(R.id.rl_open_member)
        imgService=view.findViewById(R.id.img_service)
        rvDiscount=view.findViewById(R.id.rv_discount)
        // Four fixed columns laid out vertically, so for example eight categories fill two rows.
        rvDiscount.layoutManager=GridLayoutManager(mContext,4,LinearLayoutManager.VERTICAL,false)
        mPageMemberCategoryAdapter= PageMemberCategoryAdapter(R.layout.item_member_category)
        rvDiscount.adapter=mPageMemberCategoryAdapter
        // With nested scrolling off, the grid does not take part in nested scrolling with its
        // parent, so it moves with the page rather than scrolling on its own.
        rvDiscount.isNestedScrollingEnabled=false

        /*开会员*/
        imgPic3=view.findViewById(R.id.img_pic3)
        imgOpenMemberInfo=view.findViewById(R.id.img_open_member_info)   //开通会员点击
        // asGif() decodes the drawable as an animated GIF. If the resource is not a GIF, Glide
        // fails the load instead of showing a static image.
        Glide.with(mContext).asGif().load(R.drawable.icon_member90).into(imgOpenMemberInfo)

        flRule=view.findViewById(R.id.fl_rule)

        // Kept last so every view assigned above is already bound when the listener setup runs.
        onOpenMemberListener()
    }

}
