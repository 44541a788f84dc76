package com.alvator.android.mvp.view.fragment.member

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.adapter.SecondKillCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.AddOnTtemAdapter
import com.alvator.android.mvp.view.adapter.member.MemberSecondKillTimeAdapter
import com.alvator.android.mvp.view.adapter.member.PageMemberCategoryAdapter
import com.alvator.android.mvp.view.adapter.member.RedPacketTimeAdapter

/**
 * Fragment for the member page. It is the view for MemberPresenter and also receives refresh and
 * load-more callbacks through IRefreshLoadListener.
 */
class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(), IMemberView,IRefreshLoadListener {

    /**
     * The lateinit views below are assigned only in initHeadViewHeadViewMemberOpenUp. Reading any
     * of them before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var tvSessionOpen: TextView

    /**
     * Nullable, unlike the other adapters. If it is still null when the head view is bound,
     * mRvSecondKill gets a null adapter and shows no items rather than failing.
     */
    private var mMemberSecondKillTimeAdapter: MemberSecondKillTimeAdapter? = null
    private var refreshLayoutHorizontal: SmartRefreshHorizontal? = null

    private lateinit var tvActivityTitleOpen: TextView
    private lateinit var tvPeople1Open: TextView
    private lateinit var tvRedPacketNumOpen: TextView
    private lateinit var tvSecondKillCountOpen: TextView
    private lateinit var tvEconomizePriceOpen: TextView
    private lateinit var imgMemberHeadOpen: ImageView
    private lateinit var tvNiceNameOpen: TextView
    private lateinit var tvTimeStaleDatedOpen: TextView
    private lateinit var tvTimeStaleDatedLabel: TextView
    private lateinit var llNextOpen: LinearLayout
    private lateinit var tvUserRecord1Open: TextView
    private lateinit var tvUserRecord2Open: TextView
    private lateinit var tvUserRecord3Open: TextView
    private lateinit var imgActivityOpen: ImageView
    private lateinit var imgActivity3Open: ImageView
    private lateinit var imgActivity4: ImageView

    private lateinit var rvRedPacketTimeOpen: RecyclerView
    private lateinit var mRvSecondKill: RecyclerView

    private lateinit var mPageMemberCategoryAdapter: PageMemberCategoryAdapter
    private lateinit var rvDiscount: RecyclerView
    private lateinit var tvPlaceAnOrderNum: TextView
    private lateinit var tvFreeOfChargeNum: TextView
    private lateinit var tvFreeOfChargeCountOpen: TextView
    private lateinit var tvFreeOfChargeLabel: TextView
    private lateinit var tvYetFreeOfChargeCount: TextView
    private lateinit var tvYetFreeOfChargeCount4: TextView

    private lateinit var tvNextFreeOfCharge: TextView
    private lateinit var imgProgress: ImageView
    private lateinit var imgFreeOfCharge1: ImageView
    private lateinit var imgFreeOfCharge2: ImageView
    private lateinit var imgFreeOfCharge3: ImageView
    private lateinit var imgFreeOfCharge4: ImageView

    lateinit var llTwoLinesRedPacket: LinearLayout
    lateinit var mRedPacketTimeAdapter: RedPacketTimeAdapter

    private lateinit var rvAddOnItems: RecyclerView
    private lateinit var mAddOnTimeAdapter: AddOnTtemAdapter


    private lateinit var tvLabel6: TextView
    private lateinit var tvLabel7: TextView
    private lateinit var tvLabel8: TextView
    private lateinit var tvLabel9: TextView


    private lateinit var tvLabel6RedPacket: TextView
    private lateinit var tvLabel7RedPacket: TextView
    private lateinit var tvLabel8RedPacket: TextView
    private lateinit var tvLabel4RedPacket: TextView
    private lateinit var tvLabel5RedPacket: TextView



    private lateinit var tvAddOnItem: TextView
    private lateinit var tvFreeOfCharge: TextView
    private lateinit var tvBg5: TextView
    private lateinit var tvBg4: TextView
    private lateinit var tvBg2: TextView
    private lateinit var tvBg3: TextView
    private lateinit var tvBg1: TextView

    private lateinit var llPicOpen1: LinearLayout
    private lateinit var llPicOpen2: LinearLayout
    private lateinit var llRate: LinearLayout
    private lateinit var llSecondKill: LinearLayout
    private lateinit var llFreeOfCharge: LinearLayout
    private lateinit var llExclusive: LinearLayout

    private lateinit var mColumnSecondKillAdapter: SecondKillCommodityAdapter

    lateinit var mRvcColumnSecondKill: RecyclerView

    lateinit var tvASheetOf1: TextView
    lateinit var tvASheetOf5: TextView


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

    /**
     * These lists run in parallel. Index i in clRedPacketViews, tvRedPacketUseViews,
     * tvRedPacketAmountViews, tvRedPacketStateViews and tvRedPacketBg is the same red packet slot,
     * 0 to 4. They stay empty until the head view is bound.
     */
    val clRedPacketViews = mutableListOf<ConstraintLayout>()

    val tvRedPacketUseViews = mutableListOf<TextView>()

    val tvRedPacketAmountViews = mutableListOf<TextView>()


    /**
     * Holds the four free-of-charge images in order 1 to 4, so index 3 is imgFreeOfCharge4.
     */
    private val imgFreeOfChangeViews= mutableListOf<ImageView>()
    val tvRedPacketStateViews= mutableListOf<TextView>()
    val tvRedPacketBg= mutableListOf<TextView>()

    //顶部展开view


    private fun initHeadViewHeadViewMemberOpenUp(headView: View){

        // Clearing first keeps each list at exactly five entries, or four for the images, when the
        // head view is bound again. Without it a second call would leave the old views at indices
        // 0 to 4 and append the new ones after them.
        imgFreeOfChangeViews.clear()
        tvRedPacketAmountViews.clear()
        tvRedPacketUseViews.clear()
        clRedPacketViews.clear()
        tvRedPacketStateViews.clear()
        tvRedPacketBg.clear()
        tvRedPacketAmount1 = headView.findViewById(R.id.tv_red_packet_amount1)
        tvRedPacketAmount2 = headView.findViewById(R.id.tv_red_packet_amount2)
        tvRedPacketAmount3 = headView.findViewById(R.id.tv_red_packet_amount3)
        tvRedPacketAmount4 = headView.findViewById(R.id.tv_red_packet_amount4)
        tvRedPacketAmount5 = headView.findViewById(R.id.tv_red_packet_amount5)

        tvRedPacketUse1 = headView.findViewById(R.id.tv_red_packet_use1)
        tvRedPacketUse2 = headView.findViewById(R.id.tv_red_packet_use2)
        tvRedPacketUse3 = headView.findViewById(R.id.tv_red_packet_use3)
        tvRedPacketUse4 = headView.findViewById(R.id.tv_red_packet_use4)
        tvRedPacketUse5 = headView.findViewById(R.id.tv_red_packet_use5)

        clRedPacket1 = headView.findViewById(R.id.cl_red_packet1)
        clRedPacket2 = headView.findViewById(R.id.cl_red_packet2)
        clRedPacket3 = headView.findViewById(R.id.cl_red_packet3)
        clRedPacket4 = headView.findViewById(R.id.cl_red_packet4)
        clRedPacket5 = headView.findViewById(R.id.cl_red_packet5)
        tvASheetOf1 = headView.findViewById(R.id.tv_a_sheet_of1)
        tvASheetOf5 = headView.findViewById(R.id.tv_a_sheet_of5)

        // List order follows the add calls, not the order of the lookups above.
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

        imgMemberHeadOpen = headView.findViewById(R.id.img_member_head)

        tvNiceNameOpen = headView.findViewById(R.id.tv_nice_name)
        tvTimeStaleDatedOpen = headView.findViewById(R.id.tv_time_stale_dated)

        llNextOpen = headView.findViewById(R.id.ll_next)

        tvUserRecord1Open = headView.findViewById(R.id.tv_user_record_1)
        tvUserRecord2Open = headView.findViewById(R.id.tv_user_record_2)
        tvUserRecord3Open = headView.findViewById(R.id.tv_user_record_3)

        imgActivityOpen = headView.findViewById(R.id.img_activity)

        tvActivityTitleOpen = headView.findViewById(R.id.tv_activity_title)
        imgActivity3Open = headView.findViewById(R.id.img_activity3)

        tvPeople1Open = headView.findViewById(R.id.tv_people_1)



        tvRedPacketNumOpen = headView.findViewById(R.id.tv_red_packet_num)

        rvRedPacketTimeOpen = headView.findViewById(R.id.rv_red_packet_time)
        rvRedPacketTimeOpen.layoutManager = LinearLayoutManager(mContext,
            LinearLayoutManager.HORIZONTAL,false)
        // mRedPacketTimeAdapter is lateinit, so it must be assigned before this method runs or
        // this line throws.
        rvRedPacketTimeOpen.adapter = mRedPacketTimeAdapter



        tvSecondKillCountOpen = headView.findViewById(R.id.tv_second_kill_count_open)



        tvEconomizePriceOpen = headView.findViewById(R.id.tv_economize_price_open)


        tvSessionOpen = headView.findViewById(R.id.tv_session)
        mRvSecondKill = headView.findViewById(R.id.mRvSecondKill)

        refreshLayoutHorizontal = headView.findViewById(R.id.refreshLayoutHorizontal)

        mRvcColumnSecondKill= headView.findViewById(R.id.mRvcColumnSecondKill)




        mRvSecondKill.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        // The adapters are attached after all lookups, so a second binding points the new
        // RecyclerViews at the same adapter instances.
        mRvSecondKill.adapter = mMemberSecondKillTimeAdapter
        mRvcColumnSecondKill.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        // mColumnSecondKillAdapter is lateinit and must already exist here, because this method
        // never creates it.
        mRvcColumnSecondKill.adapter = mColumnSecondKillAdapter


        imgActivity4 = headView.findViewById(R.id.img_activity4)


        rvDiscount = headView.findViewById(R.id.rv_discount)


        // Four columns, so for example nine categories fill three rows: 4, 4 and 1.
        rvDiscount.layoutManager = GridLayoutManager(mContext ,  4,  RecyclerView.VERTICAL, false)
        // A new adapter is created on every binding, so any data held by the previous instance is
        // dropped and must be set again.
        mPageMemberCategoryAdapter = PageMemberCategoryAdapter(R.layout.item_member_category)
        rvDiscount.adapter = mPageMemberCategoryAdapter
        // With nested scrolling off, the grid does not take vertical drag events from the list
        // that holds this head view. The whole header then scrolls as one piece.
        rvDiscount.isNestedScrollingEnabled = false


        //免费加购

        tvPlaceAnOrderNum = headView.findViewById(R.id.tv_place_an_order_num)

        tvFreeOfChargeNum = headView.findViewById(R.id.tv_free_of_charge_num)

        tvFreeOfChargeCountOpen = headView.findViewById(R.id.tv_free_of_charge_count_open)
        tvFreeOfChargeLabel = headView.findViewById(R.id.tv_free_of_charge_label)

        tvYetFreeOfChargeCount = headView.findViewById(R.id.tv_yet_free_of_charge_count)

        tvNextFreeOfCharge = headView.findViewById(R.id.tv_next_free_of_charge)

        imgProgress = headView.findViewById(R.id.img_progress)

        imgFreeOfCharge1 = headView.findViewById(R.id.img_free_of_charge1)
        imgFreeOfCharge2 = headView.findViewById(R.id.img_free_of_charge2)
        imgFreeOfCharge3 = headView.findViewById(R.id.img_free_of_charge3)
        imgFreeOfCharge4 = headView.findViewById(R.id.img_free_of_charge4)

        imgFreeOfChangeViews.add(imgFreeOfCharge1)
        imgFreeOfChangeViews.add(imgFreeOfCharge2)
        imgFreeOfChangeViews.add(imgFreeOfCharge3)
        imgFreeOfChangeViews.add(imgFreeOfCharge4)

        tvYetFreeOfChargeCount4 = headView.findViewById(R.id.tv_yet_free_of_charge_count_4)



        llTwoLinesRedPacket = headView.findViewById(R.id.ll_two_lines_red_packet)


        // This adapter is also replaced on each binding, the same as the category adapter.
        mAddOnTimeAdapter = AddOnTtemAdapter(R.layout.member_item_add_on_item)
        rvAddOnItems = headView.findViewById(R.id.rv_add_on_items)


        rvAddOnItems.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        rvAddOnItems.adapter = mAddOnTimeAdapter

        tvLabel6 = headView.findViewById(R.id.tv_label_6)
        tvLabel7 = headView.findViewById(R.id.tv_label_7)
        tvLabel8 = headView.findViewById(R.id.tv_label_8)
        tvLabel9 = headView.findViewById(R.id.tv_label_9)


        tvLabel6RedPacket = headView.findViewById(R.id.tv_label6)
        tvLabel7RedPacket = headView.findViewById(R.id.tv_label7)
        tvLabel8RedPacket = headView.findViewById(R.id.tv_label8)

        tvLabel4RedPacket = headView.findViewById(R.id.tv_label4)
        tvLabel5RedPacket = headView.findViewById(R.id.tv_label5)


        // The state labels are added as tv_label6, tv_label7, tv_label8, tv_label4, tv_label5. So
        // slot 0 is tv_label6 and slot 3 is tv_label4, and code indexing tvRedPacketStateViews
        // depends on this order.
        tvRedPacketStateViews.add(tvLabel6RedPacket)
        tvRedPacketStateViews.add(tvLabel7RedPacket)
        tvRedPacketStateViews.add(tvLabel8RedPacket)
        tvRedPacketStateViews.add(tvLabel4RedPacket)
        tvRedPacketStateViews.add(tvLabel5RedPacket)


        tvAddOnItem = headView.findViewById(R.id.tv_add_on_item)
        tvFreeOfCharge = headView.findViewById(R.id.tv_free_of_charge)
        tvTimeStaleDatedLabel = headView.findViewById(R.id.tv_time_stale_dated_label)


        tvBg5 = headView.findViewById(R.id.tv_bg5)
        tvBg4 = headView.findViewById(R.id.tv_bg4)
        tvBg3 = headView.findViewById(R.id.tv_bg3)
        tvBg2 = headView.findViewById(R.id.tv_bg2)
        tvBg1 = headView.findViewById(R.id.tv_bg1)

        // The lookups above run from 5 down to 1, but these adds run from 1 to 5, so
        // tvRedPacketBg[0] is tv_bg1. This lines up with the other red packet lists.
        tvRedPacketBg.add(tvBg1)
        tvRedPacketBg.add(tvBg2)
        tvRedPacketBg.add(tvBg3)
        tvRedPacketBg.add(tvBg4)
        tvRedPacketBg.add(tvBg5)


        llPicOpen1 = headView.findViewById(R.id.ll_pic_open_1)
        llPicOpen2 = headView.findViewById(R.id.ll_pic_open_2)
        llRate= headView.findViewById(R.id.ll_rate)
        llSecondKill= headView.findViewById(R.id.ll_second_kill)
        llFreeOfCharge= headView.findViewById(R.id.ll_free_of_charge)
        llExclusive= headView.findViewById(R.id.ll_exclusive)


        //事件
        openMemberListener()

    }

}
