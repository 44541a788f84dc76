/*
 * Drives the membership screen: it shows one of two header layouts above a two-column product
 * grid, and the membership state that the presenter reports picks which one. initData builds the
 * shared adapters and asks for that state. memberState then inflates and binds the matching header
 * and requests that header's data plus the flash-sale sessions. The data callbacks fill the views
 * and request the category list and its products. Fields such as openState, the refresh flags and
 * the red-packet view lists are shared by both headers and rebuilt on each bind, so a header bind
 * must run before the listener setup that reads them; opening a card goes through a chain of
 * dialogs to the presenter's open call, whose result comes back in getOpenInfo.
 */
package com.alvator.android.mvp.view.fragment.member

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.api.Constant
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.MemberCalculatorDialog
import com.alvator.android.dialog.MemberOpenTheRenewalDialog
import com.alvator.android.dialog.MemberPayDialog
import com.alvator.android.dialog.MemberPayVerificationCodeDialog
import com.alvator.android.dialog.MemberRuleDialog
import com.alvator.android.mvp.entity.CalculatorEntity
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.ClubCard
import com.alvator.android.mvp.entity.ClubCardIssue
import com.alvator.android.mvp.entity.ClubCardServiceData
import com.alvator.android.mvp.entity.MemberDetailsInfoEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.UserClubCardOpen
import com.alvator.android.mvp.event.MemberEvent
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.SecondKillDetailsActivity
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.activity.member.MemberPayActivity
import com.alvator.android.mvp.view.activity.member.UserCommentActivity
import com.alvator.android.mvp.view.adapter.SecondKillCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.AddOnTtemAdapter
import com.alvator.android.mvp.view.adapter.member.FreeOfChargeCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberBottomCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberBulletinAdapter
import com.alvator.android.mvp.view.adapter.member.MemberCardAdapter
import com.alvator.android.mvp.view.adapter.member.MemberSecondKillTimeAdapter
import com.alvator.android.mvp.view.adapter.member.PageMemberCategoryAdapter
import com.alvator.android.mvp.view.adapter.member.RedPacketTimeAdapter
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.FragmentUtil
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.alvator.android.utils.log.LogImpl
import com.alvator.android.utils.pay.MyPayUtils
import com.alvator.android.widget.bulletin.BulletinView
import com.alvator.android.widget.rv.AutoPollRecyclerView
import kotlinx.android.synthetic.main.fragment_member.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Gets presenter results through IMemberView, and pull-to-refresh and load-more calls through
 * IRefreshLoadListener, which initData registers with setIRefreshLoadListener(this).
 */
class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(), IMemberView,
    IRefreshLoadListener {
    /**
     * 会员卡
     */
    internal lateinit var mMemberCardAdapter: MemberCardAdapter

    /**
     * 免单商品
     */

    private lateinit var mFreeOfChargeCommodityAdapter: FreeOfChargeCommodityAdapter

    /**
     * 会员商品底部Commodity
     */
    private lateinit var mMemberBottomCommodityAdapter: MemberBottomCommodityAdapter


    /**
     * Each header bind creates a new instance, so onButtonListener must run after the bind to
     * attach its click handler to the current adapter.
     */
    private lateinit var mPageMemberCategoryAdapter: PageMemberCategoryAdapter

    /**
     * Horizontal manager for the auto-scrolling free-of-charge list; it is replaced every time the
     * not-opened header is bound.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    private lateinit var llPicNoOpen: LinearLayout

    private lateinit var rlOpenMember: RelativeLayout

    /**
     * Inflated once, on the first state-0 report, and reused afterwards; it is removed from the
     * grid's headers when the opened layout takes over.
     */
    internal lateinit var headViewMemberNotAvailable: View

    /**
     * Second row of red-packet slots in the opened header, made visible only when the selected
     * session has more than three records.
     */
    internal lateinit var llTwoLinesRedPacket: LinearLayout


    private lateinit var llPicOpen1: LinearLayout

    private lateinit var llPicOpen2: LinearLayout

    /**
     * Auto-polling list in the not-opened header; the lifecycle methods check isInitialized before
     * start or stop because the view exists only after that header is bound.
     */
    internal lateinit var rvMonthFreeOfChargeCommodity: AutoPollRecyclerView

    private lateinit var rvRedPacketTimeOpen: RecyclerView

    /**
     * The five slots are looked up in whichever header is bound and also collected, in order, in
     * clRedPacketViews for access by index.
     */
    private lateinit var clRedPacket1: ConstraintLayout
    private lateinit var clRedPacket2: ConstraintLayout
    private lateinit var clRedPacket3: ConstraintLayout
    private lateinit var clRedPacket4: ConstraintLayout
    private lateinit var clRedPacket5: ConstraintLayout

    /**
     * Payment data for the selected card, built by openStartDialog and read by the verification
     * dialog; it keeps its previous value when no card is checked at rebuild time.
     */
    private var clubCardServiceData: ClubCardServiceData? = null

    /**
     * Index of the flash-sale tab checked by default in the latest secondKillDetails result; 0
     * when no session matches the fixed label.
     */
    private var defaultCheckedPosition = 0


    private lateinit var llExclusive: LinearLayout

    private lateinit var llRate: LinearLayout

    private lateinit var llFreeOfCharge: LinearLayout

    private lateinit var llSecondKill: LinearLayout

    private lateinit var rvAddOnItems: RecyclerView

    private lateinit var mRvSecondKill: RecyclerView

    internal lateinit var mRvcColumnSecondKill: RecyclerView

    private lateinit var rvDiscount: RecyclerView

    private lateinit var rvMemberCard: RecyclerView

    private lateinit var imgService: ImageView

    private lateinit var imgMemberEquities: ImageView

    private lateinit var imgFreeOfCharge1: ImageView
    private lateinit var imgFreeOfCharge2: ImageView
    private lateinit var imgFreeOfCharge3: ImageView
    private lateinit var imgFreeOfCharge4: ImageView
    private lateinit var imgUserHead2: ImageView
    private lateinit var imgProgress: ImageView
    private lateinit var imgPic3: ImageView


    private lateinit var imgActivityOpen: ImageView

    private lateinit var imgActivity4: ImageView

    private lateinit var imgActivity3Open: ImageView

    private lateinit var imgMemberHeadOpen: ImageView

    private lateinit var tvActivityTitleOpen: TextView
    private lateinit var flRule: FrameLayout

    private lateinit var tvRedPacketNumOpen: TextView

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

    private lateinit var tvTimeStaleDatedOpen: TextView
    /**
     * Membership state set by memberState: 0 selects the not-opened header and any other value the
     * opened one. Click handlers also test 1 and -1 and treat -1 like 0 in several places; for
     * example 1 gives sellingPointsTitle its second string.
     */
    internal var openState = 0

    private lateinit var tvTimeStaleDatedLabel: TextView

    private lateinit var tvUserState: TextView

    private lateinit var tvUserName: TextView

    private lateinit var tvUserState2: TextView

    private lateinit var tvUserName2: TextView

    private lateinit var tvIntegralExplain: TextView

    private lateinit var imgBannerPic1: ImageView

    private lateinit var tvBg1: TextView

    private lateinit var tvBg2: TextView

    private lateinit var tvLabel6: TextView

    private lateinit var tvLabel7: TextView

    private lateinit var tvLabel8: TextView

    private lateinit var tvLabel4RedPacket: TextView
    private lateinit var tvLabel5RedPacket: TextView
    private lateinit var tvLabel6RedPacket: TextView
    private lateinit var tvLabel7RedPacket: TextView
    private lateinit var tvLabel8RedPacket: TextView
    private lateinit var tvLabel9: TextView

    private lateinit var llNextOpen: LinearLayout

    private lateinit var tvSessionOpen: TextView

    private lateinit var tvPeople1Open: TextView

    private lateinit var tvNiceNameOpen: TextView

    private lateinit var tvEconomizePriceOpen: TextView

    private lateinit var tvUserRecord1Open: TextView

    private lateinit var tvUserRecord2Open: TextView

    private lateinit var tvUserRecord3Open: TextView

    private lateinit var imgOpenMemberInfo: ImageView

    internal lateinit var headViewMemberOpenUp: View

    private lateinit var tvAddOnItem: TextView

    private lateinit var tvBg3: TextView

    private lateinit var tvBg4: TextView

    private lateinit var tvBg5: TextView

    private lateinit var tvFreeOfChargeLabel: TextView

    private lateinit var tvReceiveRedPacketTitle: TextView

    private lateinit var tvDoubleIntegral: TextView

    private lateinit var tvSecondKillCount: TextView

    private lateinit var tvSecondKillCountOpen: TextView

    private lateinit var tvSecondKillEconomizePrice: TextView

    private lateinit var tvSecondKillG: TextView

    private lateinit var tvSelectAllInfo: TextView

    private lateinit var tvIsExpectedToEarnMoney: TextView

    private lateinit var tvFreeOfChargeCount: TextView

    private lateinit var tvFreeOfChargeCountOpen: TextView

    private lateinit var tvDoubleIntegralCount: TextView

    private lateinit var tvFreeOfChargeNum: TextView

    private lateinit var tvMonthFreeOfChargeCount: TextView

    private lateinit var tvNextFreeOfCharge: TextView

    private lateinit var tvPrivilege: TextView

    private lateinit var tvAnswerContent: TextView

    private lateinit var tvIssueContent: TextView

    private lateinit var tvAnswerContent2: TextView

    private lateinit var tvIssueContent2: TextView

    /**
     * Posts the delayed notice runnable; created in initData and nulled in onDestroyView, after
     * which the safe calls skip posting.
     */
    private var mHandler: MyHandler? = null

    /**
     * Products of the selected flash-sale session; commodityList replaces or appends to its data
     * depending on isSecondKillRefresh.
     */
    private lateinit var mColumnSecondKillAdapter: SecondKillCommodityAdapter

    /**
     * Session tabs for daily red packets in the opened header; it is created in initData before
     * any header bind because initHeadViewHeadViewMemberOpenUp attaches it to a RecyclerView.
     */
    internal lateinit var mRedPacketTimeAdapter: RedPacketTimeAdapter

    private lateinit var mAddOnTimeAdapter: AddOnTtemAdapter

    /**
     * Flash-sale time tabs: created in initData, filled by secondKillDetails, and a tab click
     * drives the product query.
     */
    private var mMemberSecondKillTimeAdapter: MemberSecondKillTimeAdapter? = null

    /**
     * Kept so getOpenInfo can dismiss it once the balance payment returns, and so onDestroy can
     * dismiss it when the fragment goes.
     */
    private var mMemberPayVerificationCodeDialog: MemberPayVerificationCodeDialog? = null

    /**
     * Decides whether getCategoryBottomCommodity replaces (true) or appends to (false) the bottom
     * grid; onMyLoad sets it false, while refresh, state reports and category clicks set it true.
     */
    private var isSumRefresh: Boolean = true

    /**
     * Name of the selected category, sent with the category and product click logs.
     */
    private var mCategoryName: String = ""

    /**
     * Passed to the presenter's state and data requests; it is true only until the first
     * memberState call finishes.
     */
    private var isFirst = true


    private lateinit var tvAllFreeOfChargePrice: TextView

    private lateinit var tvYetFreeOfChargeCount: TextView

    private lateinit var tvYetFreeOfChargeCount4: TextView

    /**
     * Running sum of rv_member's vertical scroll deltas in pixels. The section shortcuts subtract
     * it from a section's top to find how far to scroll, and the scroll listener compares it with
     * 1400 to toggle the bottom bar.
     */
    private var recyclerViewScrollHeight = 0


    private lateinit var imgUserHead: ImageView

    /**
     * Milliseconds until the earliest flash-sale session that has not started yet, lowered by 1000
     * on each timer tick; when it lands just below zero the sessions are reloaded.
     */
    private var minTime = 0L

    /**
     * Last millisUntilFinished reported by the countdown timer.
     */
    private var timeRemaining: Long = 0L

    /**
     * Only one countdown is kept: secondKillDetails cancels the previous timer before starting a
     * new one, and the background and destroy hooks cancel it too.
     */
    private var timer: CountDownTimer? = null

    /**
     * True when at least one session had a positive time until its start, which enables the
     * minTime-based reload in the timer.
     */
    private var isHaveMinTime = false

    private lateinit var tvFreeOfCharge: TextView

    private lateinit var tvPlaceAnOrderNum: TextView

    private lateinit var tvUserCommentNum: TextView

    private lateinit var tvMsg: TextView

    /**
     * Category whose products the bottom grid shows; onMyLoad pages through this id.
     */
    private var mCategoryId: String = ""

    /**
     * Nullable because it is found with findViewById in whichever header is bound, so every use
     * goes through a safe call.
     */
    private var refreshLayoutHorizontal: SmartRefreshHorizontal? = null

    /**
     * These two labels get the description of the fourth and fifth red packet, that is indices 3
     * and 4.
     */
    internal lateinit var tvASheetOf5: TextView

    internal lateinit var tvASheetOf1: TextView

    companion object {

        /**
         * Holds its Context only through a WeakReference and overrides nothing, so it just posts
         * and removes callbacks on the Looper of the creating thread, which is the main thread in
         * initData.
         */
        class MyHandler(context: Context) : Handler() {
            private var mContent: WeakReference<Context> = WeakReference(context)

        }

        /**
         * Used by the host and by the red-packet click in noOpenMemberData, which pushes a fresh
         * instance with arguments.
         */
        fun newInstance() = MemberFragment()
    }


    /**
     * Inflation guards: each header layout is inflated at most once per fragment instance, however
     * often memberState runs.
     */
    internal var isMemberInitOpen = false

    private var isMemberInitNoOpen = false

    /**
     * Index into mRedPacketTimeAdapter's data that receiveRedPacketData uses to find the session
     * whose record was claimed; it starts at 0.
     */
    internal var positionRedPacket = 0

    /**
     * These lists map a slot index to its view in the currently bound header. Both bind methods
     * clear and refill them in slot order, so index i refers to the i-th slot of that header.
     */
    internal var clRedPacketViews: MutableList<ConstraintLayout> = ArrayList()

    internal var tvRedPacketUseViews: MutableList<TextView> = ArrayList()

    internal var tvRedPacketAmountViews: MutableList<TextView> = ArrayList()

    private var imgFreeOfChangeViews: MutableList<ImageView> = ArrayList()

    /**
     * The opened header adds label6, label7, label8, label4 and label5 in that order, so index 3
     * holds tvLabel4RedPacket.
     */
    internal var tvRedPacketStateViews: MutableList<TextView> = ArrayList()

    /**
     * Backgrounds of the opened header's red packets: enabled while a packet is not yet taken, and
     * receiveRedPacketData disables the one at the claimed index.
     */
    internal var tvRedPacketBg: MutableList<TextView> = ArrayList()

    /**
     * Page title sent with every click log; memberState maps openState 0, 1 and any other value to
     * three fixed strings.
     */
    internal var sellingPointsTitle = "我的会员-未开通"

    /**
     * Once the delayed runnable has run this becomes false and later dismissals no longer schedule
     * it, so the notice comes back at most once after the first dismissal.
     */
    private var isShowNotice = true

    /**
     * Id and name of the selected card, set from the first card in noOpenMemberData and from card
     * clicks; they feed the click logs and the red-packet click, where an empty id pushes a new
     * MemberFragment.
     */
    private var clubCardConfigId = ""

    private var clubCardName = ""

    // Shows the notice animation views while the host activity is still alive
    private val runnable = Runnable {
        // Logs whether the runnable runs on the main thread.
        LogImpl.log_msg("线程",(Thread.currentThread() == Looper.getMainLooper().thread).toString())
        // requireView is reached only while the view exists, because onDestroyView removes this
        // runnable from the handler.
        if (!mContext.isFinishing) {
            isShowNotice = false
            val fl = requireView().findViewById<FrameLayout>(R.id.fl_anim)
            fl.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE
            // The bulletin animates only while resumed; otherwise onStart starts it later if the
            // view is visible.
            if (isResume) requireView().findViewById<BulletinView>(R.id.bulletin_view).startAnim()
        }
    }

    /**
     * Rule text shown by memberRuleDialog, copied from the not-opened data.
     */
    private var clubCardRuleContent = ""

    /**
     * Balance from the not-opened data, passed to the comment page and into ClubCardServiceData.
     */
    private var balanceAmount = ""

    /**
     * Image for the state-4 result dialog, taken from whichever data callback ran last.
     */
    private var failEquityImgPath = ""

    private var commentNumber = ""

    /**
     * Logged when the add-on button is tapped; the opened data sets it.
     */
    private var userFreeOrderDiff = ""

    /**
     * Start time of the selected flash-sale session, sent with product click logs.
     */
    private var startTimeScondKill = ""

    /**
     * Last free-of-charge list handed to the auto-scroll adapter.
     */
    private var freeLists: List<OneYuanToBuyCommodityEntity> = ArrayList()

    /**
     * Expiry text of the opened card, sent with the renewal click log.
     */
    private var showEndTime = ""

    /**
     * These two values go to the presenter with each flash-sale product page request; a tab click
     * and the default pick in secondKillDetails set them.
     */
    private var mSecondsKillTimeId = ""

    private var mDesc = ""

    /**
     * Page number for flash-sale products: 1 for the first page, incremented by each load-more.
     */
    private var secondKillNumber = 1

    /**
     * True makes commodityList replace the list and scroll back to the start; false appends the
     * loaded page.
     */
    private var isSecondKillRefresh = true

    /**
     * False between onPause and onResume; payment callbacks and the notice runnable check it
     * before showing UI.
     */
    private var isResume = true

    /**
     * Allows one page-view log per instance, sent by memberState when hosted in MemberActivity or
     * by onResume when hosted in MainActivity.
     */
    private var isFirstSendAliClickLog = true

    /**
     * Supplies the presenter instance to BaseFragment.
     */
    override fun getPresenter(): MemberPresenter = MemberPresenter()

    //顶部展开view


    private fun initHeadViewHeadViewMemberOpenUp(headView: View){

        // Clears the shared lists before refilling them so that each index points only at this
        // header's views; tvRedPacketBg is cleared here as well.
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
        // Uses the adapter built in initData, so this bind can only run after initData.
        rvRedPacketTimeOpen.layoutManager = LinearLayoutManager(mContext,
            LinearLayoutManager.HORIZONTAL,false)
        rvRedPacketTimeOpen.adapter = mRedPacketTimeAdapter



        tvSecondKillCountOpen = headView.findViewById(R.id.tv_second_kill_count_open)



        tvEconomizePriceOpen = headView.findViewById(R.id.tv_economize_price_open)


        tvSessionOpen = headView.findViewById(R.id.tv_session)
        mRvSecondKill = headView.findViewById(R.id.mRvSecondKill)

        refreshLayoutHorizontal = headView.findViewById(R.id.refreshLayoutHorizontal)

        mRvcColumnSecondKill= headView.findViewById(R.id.mRvcColumnSecondKill)




        // The flash-sale adapters are shared with the not-opened header; each bind moves the same
        // adapters onto this header's RecyclerViews.
        mRvSecondKill.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        mRvSecondKill.adapter = mMemberSecondKillTimeAdapter
        mRvcColumnSecondKill.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        mRvcColumnSecondKill.adapter = mColumnSecondKillAdapter


        imgActivity4 = headView.findViewById(R.id.img_activity4)


        rvDiscount = headView.findViewById(R.id.rv_discount)


        // Four-column category grid; nested scrolling is turned off because the grid sits inside a
        // header of rv_member.
        rvDiscount.layoutManager = GridLayoutManager(mContext ,  4,  RecyclerView.VERTICAL, false)
        // A new adapter on every bind; onButtonListener wires its click, and
        // commodityCategoryBottomList fills it.
        mPageMemberCategoryAdapter = PageMemberCategoryAdapter(R.layout.item_member_category)
        rvDiscount.adapter = mPageMemberCategoryAdapter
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


        // Created here rather than in initData, so openMemberListener, called at the end of this
        // method, attaches to this instance.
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


        // These are the state labels in the order label6, label7, label8, label4, label5.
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

        // Backgrounds go in slot order 1 to 5, the same order as clRedPacketViews, so one index
        // addresses the same packet in both lists.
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

    /**
     * Registers for MemberEvent; the isRegistered check stops a second registration when the view
     * is created again, and onDestroy unregisters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Builds the grid and the adapters that both header binds attach, then asks for the membership
     * state; the adapters must exist first because that request's callback binds headers that use
     * them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mMemberBottomCommodityAdapter = MemberBottomCommodityAdapter(R.layout.item_member_commodity)
        rv_member.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        rv_member.adapter = mMemberBottomCommodityAdapter
        // Created here so that the handler belongs to the main thread.
        mHandler = MyHandler(mContext)
        // Pull-to-refresh and load-more on mSmartRefreshLayout reach onMyRefresh and onMyLoad
        // through the listener registered next.
        setRefresh(mSmartRefreshLayout, true, true)
        setIRefreshLoadListener(this)
        mRedPacketTimeAdapter = RedPacketTimeAdapter(R.layout.member_item_red_packet_time)
        mMemberSecondKillTimeAdapter = MemberSecondKillTimeAdapter(R.layout.item_member_second_kill_g)
        mColumnSecondKillAdapter = SecondKillCommodityAdapter(R.layout.item_column_seckill)
        mPresenter?.openMemberState(isFirst)

        //监听recycler滑动距离
        rv_member.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // 50 dp converted to pixels, used as bottom padding while the bar is visible.
            val paddingBottom: Int = DensityUtils.dip2px(mContext, 50f)
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adding dy when it is positive and subtracting its magnitude when negative is
                // just the signed sum of deltas.
                if (dy < 0) {
                    recyclerViewScrollHeight -= Math.abs(dy)
                }else{
                    recyclerViewScrollHeight += dy
                }

                LogImpl.log_msg("TAG_高度",recyclerViewScrollHeight.toString())
                // Only state 0 toggles the bar; for other states the listener only tracks the
                // height.
                if(openState != 0) return
                // Example: after scrolling down 1500 px the bar shows and the list gets a 50 dp
                // bottom padding; scrolling back under 1400 hides the bar and removes the padding.
                if (recyclerViewScrollHeight >= 1400) {
                    ll_bottom_view.visibility = View.VISIBLE
                    rv_member.setPadding(0, 0, 0, paddingBottom)
                }else{
                    ll_bottom_view.visibility = View.GONE
                    rv_member.setPadding(0, 0, 0, 0)
                }
            }
        })

        // The close button is shown only when the host is MemberActivity, where it calls
        // gotoFinish.
        if (mContext is MemberActivity) {
            img_left_cancel.visibility = View.VISIBLE
            img_left_cancel.setOnClickListener {
                gotoFinish()
            }
        } else {
            img_left_cancel.visibility = View.GONE
        }

    }

    //会员开通状态
    override fun memberState(state: Int) {
        // A fresh state report makes the next category page replace the grid.
        isSumRefresh = true
        openState = state

        sellingPointsTitle = when(openState){
            0 -> {
                "我的会员-未开通"
            }
            1 -> {
                "我的会员-已开通"
            }
            else -> {
                "我的会员-已过期"
            }
        }

        // State 0 inflates the not-opened header once and shows the notice overlay that first
        // time; other states inflate the opened header once, hide the overlay and reset the
        // padding. Both branches rebind the header on every call.
        if (state == 0) {
            ll_no_open_bottom_info.visibility = View.VISIBLE
            if (!isMemberInitNoOpen) {
                headViewMemberNotAvailable = layoutInflater.inflate(
                        R.layout.item_head_member_not_available, rv_member.parent as ViewGroup, false)
                fl_anim.visibility = View.VISIBLE
                img_delete.visibility = View.VISIBLE
                isMemberInitNoOpen = true
            }
            // Rebinding recreates the adapters and refills the shared lists, so the data request
            // that follows fills the views of the current header.
            initHeadViewMemberNotAvailable(headViewMemberNotAvailable)
            mPresenter?.notOpenMember(isFirst)
        } else {
            ll_no_open_bottom_info.visibility = View.GONE

            if (!isMemberInitOpen) {
                headViewMemberOpenUp = layoutInflater.inflate(
                        R.layout.item_head_member_open_up,
                        rv_member.parent as ViewGroup, false
                )
                fl_anim.visibility = View.GONE
                img_delete.visibility = View.GONE
                isMemberInitOpen = true
                rv_member.setPadding(0, 0, 0, 0)
            }
            // The state is passed on so the presenter can tell opened from expired.
            initHeadViewHeadViewMemberOpenUp(headViewMemberOpenUp)
            mPresenter?.openMember(state, isFirst)
        }

        // Must come after the header bind, because it attaches listeners to adapters the bind has
        // just created.
        onButtonListener()
        //秒杀商品
        mPresenter?.secondKill()

        // Later reports pass false to the presenter.
        isFirst = false

        // Page-view log for MemberActivity hosts, sent once per instance.
        if((mContext is MemberActivity) && isFirstSendAliClickLog){
            isFirstSendAliClickLog = false
            AliUtils.sendAliyunSlsClickLog("","页面UV", sellingPointsTitle,"打开页面","","","","")
        }

    }

    /**
     * Looks up every view of the not-opened header, refills the slot lists in slot order, creates
     * the card, free-of-charge and category adapters, starts the GIF on the open button and
     * finally attaches listeners through onOpenMemberListener.
     */
    private fun initHeadViewMemberNotAvailable(view: View) {
        // 月免费享不享优惠
        imgFreeOfChangeViews.clear()
        // 优惠券金额
        tvRedPacketAmountViews.clear()
        // 优惠券类型
        tvRedPacketUseViews.clear()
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

        // Created only here, which is why other methods check isInitialized before reading it.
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

        // noOpenMemberData hands freeLists to this adapter and starts the auto-scroll.
        mFreeOfChargeCommodityAdapter= FreeOfChargeCommodityAdapter(mContext)
        linearLayoutManager= LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        rvMonthFreeOfChargeCommodity.layoutManager=linearLayoutManager
        rvMonthFreeOfChargeCommodity.adapter=mFreeOfChargeCommodityAdapter


        /*秒杀*/
        tvSecondKillCount=view.findViewById(R.id.tv_second_kill_count)
        tvSecondKillEconomizePrice=view.findViewById(R.id.tv_second_kill_economize_price)
        tvSecondKillG=view.findViewById(R.id.tv_second_kill_g)
        // The same shared flash-sale adapters as in the opened header are attached here.
        mRvSecondKill=view.findViewById(R.id.mRvSecondKill)
        refreshLayoutHorizontal=view.findViewById(R.id.refreshLayoutHorizontal)
        mRvcColumnSecondKill=view.findViewById(R.id.mRvcColumnSecondKill)
        mRvSecondKill.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRvSecondKill.adapter=mMemberSecondKillTimeAdapter
        mRvcColumnSecondKill.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRvcColumnSecondKill.adapter = mColumnSecondKillAdapter

        /*双倍*/
        tvDoubleIntegralCount=view.findViewById(R.id.tv_double_integral_count)
        tvDoubleIntegral=view.findViewById(R.id.tv_double_integral)
        imgBannerPic1=view.findViewById(R.id.img_banner_pic_1)

        /*权益区*/
        rlOpenMember=view.findViewById(R.id.rl_open_member)
        imgService=view.findViewById(R.id.img_service)
        rvDiscount=view.findViewById(R.id.rv_discount)
        rvDiscount.layoutManager=GridLayoutManager(mContext,4,LinearLayoutManager.VERTICAL,false)
        mPageMemberCategoryAdapter= PageMemberCategoryAdapter(R.layout.item_member_category)
        rvDiscount.adapter=mPageMemberCategoryAdapter
        rvDiscount.isNestedScrollingEnabled=false

        /*开会员*/
        imgPic3=view.findViewById(R.id.img_pic3)
        imgOpenMemberInfo=view.findViewById(R.id.img_open_member_info)   //开通会员点击
        // Glide plays an animated GIF drawable as the open button image.
        Glide.with(mContext).asGif().load(R.drawable.icon_member90).into(imgOpenMemberInfo)

        flRule=view.findViewById(R.id.fl_rule)

        onOpenMemberListener()
    }

    /**
     * Attaches click handlers to the not-opened header; several of them look views up through
     * requireView, so this must run while the fragment view exists.
     */
    private fun onOpenMemberListener() {
        // 选择会员卡
        mMemberCardAdapter.setOnItemClickListener { _, _, position ->
            val datas: List<ClubCard> = mMemberCardAdapter.data

            // Single selection: every card is unchecked, the tapped one checked and the list
            // redrawn. Example: tapping position 1 of three cards leaves only datas[1].isChecked
            // true and shows that card's prices at the top.
            for (clubCard in datas) {
                clubCard.isChecked = false
            }

            // 赚钱卡id
            clubCardConfigId = datas[position].clubCardConfigId
            // 赚钱卡名称
            clubCardName = datas[position].clubCardName
            // top  -  当前价格
            requireView().findViewById<TextView>(R.id.tv_current_price).text = datas[position].clubCardName + " " + " ¥" + datas[position].discountedPrice

            // top  -  原价
            requireView().findViewById<TextView>(R.id.tv_original_price).text = "原价" + datas[position].cardPrice

            // 修改选中的卡的状态
            datas[position].isChecked = true

            // 更新数据
            mMemberCardAdapter.notifyDataSetChanged()
            AliUtils.sendAliyunSlsClickLog("", "点击赚钱卡", sellingPointsTitle, "赚钱卡", datas[position].clubCardConfigId + "-" + datas[position].clubCardName, "", "", "")
        }

        //免单商品点击
        mFreeOfChargeCommodityAdapter.setOnItemClickListener(object : FreeOfChargeCommodityAdapter.IItemClickListener {
            override fun OnItemClickListener(entity: OneYuanToBuyCommodityEntity) {
                if (!DoubleClickPrevent.isFastClick()) {
                    // Any tapped free-of-charge item opens the state-3 dialog whatever the state;
                    // only the logged action text depends on openState.
                    openStateDialog(3, null)
                    var action = ""
                    if (openState == 0 || openState == -1) {
                        action = "点击免单商品"
                    } else {
                        action = "商品进入详情页"
                    }
                    AliUtils.sendAliyunSlsClickLog("", action, sellingPointsTitle, "免单特权", "", entity.productId, entity.prodAppShowTitle, entity.numIid)
                }
            }
        })

        // Dismissing hides the overlay and stops the bulletin, and while isShowNotice is still
        // true it schedules the runnable to show the notice again after 10000 ms.
        requireView().findViewById<ImageView>(R.id.img_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<FrameLayout>(R.id.fl_anim).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
                //直接关闭这个view!
                requireView().findViewById<BulletinView>(R.id.bulletin_view).finishAnim()
                if (isShowNotice) {
                    mHandler?.postDelayed(runnable, 10000)
                }
            }
        })

        tvIsExpectedToEarnMoney.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                memberRuleDialog()
                AliUtils.sendAliyunSlsClickLog("", "点击问号", sellingPointsTitle, "问号", "", "", "", "")
            }
        })

        flRule.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                memberRuleDialog()
                AliUtils.sendAliyunSlsClickLog("", "点击头部文案", sellingPointsTitle, "头部文案", "", "", "", "")
            }
        })

        tvSelectAllInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the checked card as JSON through fastjson; when no card is checked an
                // empty ClubCard is serialized.
                var bundle = Bundle()
                var clubCard = ClubCard()
                for (clubD in mMemberCardAdapter.data) {
                    if (clubD.isChecked) {
                        clubCard = clubD
                        break
                    }
                }
                bundle.putString("clubCard", JSON.toJSONString(clubCard))
                bundle.putString("failEquityImgPath", failEquityImgPath)
                bundle.putString("balance", balanceAmount)
                bundle.putString("commentNumber", commentNumber)
                gotoActivity(mContext, UserCommentActivity().javaClass, false, bundle)
                AliUtils.sendAliyunSlsClickLog("", "点击查看完整内容", sellingPointsTitle, "用户评论", "", "", "", "")
            }
        })

        imgMemberEquities.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStateDialog(3, null)
            }
        })

        // The GIF button and the bottom tv_open both open the pay flow for the checked card
        // through openStartDialog.
        imgOpenMemberInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStartDialog()
                AliUtils.sendAliyunSlsClickLog("", "点击开通按钮", sellingPointsTitle, "开通按钮", clubCardConfigId + "-" + clubCardName, "", "", "")
            }
        })

        rlOpenMember.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStateDialog(3, null)
                AliUtils.sendAliyunSlsClickLog("", "点击开通赚积分", sellingPointsTitle, "双倍积分", "", "", "", "")
            }
        })

        imgService.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStateDialog(3, null)
            }
        })

        imgBannerPic1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStateDialog(3, null)
            }
        })

        requireView().findViewById<TextView>(R.id.tv_open).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStartDialog()

                var bottom = ""
                var openMember = ""
                // tv_open lives in the fragment root, so the card adapter may not exist yet; the
                // check avoids reading an uninitialized lateinit and leaves the log values empty.
                if (this@MemberFragment::mMemberCardAdapter.isInitialized) {
                    for (clubCard in mMemberCardAdapter.data) {
                        if (clubCard.isChecked) {
                            bottom = clubCard.clubCardConfigId
                            openMember = clubCard.clubCardName
                            break
                        }
                    }
                }
                AliUtils.sendAliyunSlsClickLog("", "点击底部开通按钮", sellingPointsTitle, "底部按钮", "$bottom-$openMember", "", "", "")
            }
        })

    }

    /**
     * 去开通
     */
    private fun openStartDialog() {
        // Does nothing before the not-opened header is bound. With a checked card it packs the
        // balance, card id, discounted price, qualification record and name; with none, the
        // previous clubCardServiceData goes to the pay dialog unchanged.
        if (this::mMemberCardAdapter.isInitialized) {
            for (clubCard in mMemberCardAdapter.data) {
                if (clubCard.isChecked) {
                    clubCardServiceData = ClubCardServiceData(balanceAmount, "", "", "", clubCard.clubCardConfigId, clubCard.discountedPrice, clubCard.qualificationRecordId, "", clubCard.clubCardName)
                    break
                }
            }
            memberPayDialog(clubCardServiceData)
        }
    }

    /**
     * Attaches the opened header's listeners: red-packet sessions, add-on goods, renewal, the
     * section shortcuts, the add-on button and the calculator.
     */
    private fun openMemberListener() {
        // Acts only when the tapped view's id is ll_red_packet_get: states 0 and -1 show the
        // state-2 dialog, state 1 hands the tap to OpenMemberListener, and other states do
        // nothing.
        mRedPacketTimeAdapter.setOnItemClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_red_packet_get -> {
                    if (DoubleClickPrevent.isFastClick()) return@setOnItemClickListener
                    when (openState) {
                        0, -1 -> {
                            openStateDialog(2, null)
                            AliUtils.sendAliyunSlsClickLog("", "【领红包】", sellingPointsTitle, "领红包", "", "", "", "")
                        }
                        1 -> {
                            // A null currentTime is logged as an empty string.
                            AliUtils.sendAliyunSlsClickLog("", "【领红包】", sellingPointsTitle, "领红包", "", mRedPacketTimeAdapter.data[position].currentTime?:"", "", "")
                            OpenMemberListener(this).onItemClick(adapter, view, position)
                        }
                    }
                }
            }
        }
        mAddOnTimeAdapter.setOnItemClickListener { _, _, position ->
            val details = mAddOnTimeAdapter.data[position]
            // The log is sent before the fast-click check, so rapid repeat taps are still logged.
            var event = if (openState == 0 || openState == -1) "点击凑单商品" else "商品进入详情页"
            AliUtils.sendAliyunSlsClickLog("", event, sellingPointsTitle, "凑单推荐", "", details.productId, details.prodAppShowTitle, details.numIid)
            if (DoubleClickPrevent.isFastClick()) return@setOnItemClickListener
            else {
                // Only the expired state blocks the details page; state 0 still opens it.
                if (openState == -1) {
                    openStateDialog(2, null)
                    return@setOnItemClickListener
                }
                getDetails(details.productId)
            }
        }

        llNextOpen.setOnClickListener {
            if (DoubleClickPrevent.isFastClick()) return@setOnClickListener
            else {
                gotoActivity(mContext, MemberPayActivity().javaClass, false)
                AliUtils.sendAliyunSlsClickLog("", "点击续费优惠", sellingPointsTitle, "续费优惠", showEndTime, "", "", "")
            }
        }

        // Scrolls rv_member by the section's top minus the accumulated scroll. Example: llRate.top
        // 2000 with recyclerViewScrollHeight 600 gives scrollBy(0, 1400).
        tvLabel6.setOnClickListener {
            val y = llRate.top - recyclerViewScrollHeight
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
            AliUtils.sendAliyunSlsClickLog("", "点击广告位", sellingPointsTitle, "icon", "每日领神券", "", "", "")
        }
        tvLabel7.setOnClickListener {
            val y = llSecondKill.top - recyclerViewScrollHeight
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
            AliUtils.sendAliyunSlsClickLog("", "点击广告位", sellingPointsTitle, "icon", "会员秒杀", "", "", "")
        }
        tvLabel8.setOnClickListener {
            val y = llFreeOfCharge.top - recyclerViewScrollHeight
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
            AliUtils.sendAliyunSlsClickLog("", "点击广告位", sellingPointsTitle, "icon", "免单特权", "", "", "")
        }
        tvLabel9.setOnClickListener {
            val y = llExclusive.top - recyclerViewScrollHeight
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
            AliUtils.sendAliyunSlsClickLog("", "点击广告位", sellingPointsTitle, "icon", "专享折扣", "", "", "")
        }

        tvAddOnItem.setOnClickListener {
            AliUtils.sendAliyunSlsClickLog("", "点击去凑单", sellingPointsTitle, "免单特权", userFreeOrderDiff, "", "", "")
            // Expired members get the state-2 dialog instead of the scroll.
            if (openState == -1) {
                openStateDialog(2, null)
                return@setOnClickListener
            }
            val y = llExclusive.top - recyclerViewScrollHeight
            view!!.findViewById<RecyclerView>(R.id.rv_member).scrollBy(0, y)
        }
        // Tapping the nickname requests calculator data, which getCalculatorData shows in a
        // dialog.
        tvNiceNameOpen.setOnClickListener {
            mPresenter?.getCalculatorInfo()
            AliUtils.sendAliyunSlsClickLog("", "点击计算器", sellingPointsTitle, "计算器", "", "", "", "")
        }
    }

    /**
     * Fills the not-opened header. If the opened header was ever inflated and a header is present,
     * that header is removed and the grid emptied; the not-opened header is then added when no
     * header remains, and the method ends by requesting list data.
     */
    override fun noOpenMemberData(data: MemberDetailsInfoEntity) {
        //没有开卡的情况
        if (::headViewMemberOpenUp.isInitialized) {
            if (mMemberBottomCommodityAdapter.headerLayoutCount != 0) {
                //删除已开卡的Header
                mMemberBottomCommodityAdapter.removeHeaderView(headViewMemberOpenUp)
                mMemberBottomCommodityAdapter.data.clear()
                mMemberBottomCommodityAdapter.notifyDataSetChanged()
            }
        }
        if (mMemberBottomCommodityAdapter.headerLayoutCount == 0) {
            mMemberBottomCommodityAdapter.addHeaderView(headViewMemberNotAvailable)
        }
        failEquityImgPath = data.failEquityImgPath
        clubCardRuleContent = data.clubCardRuleContent
        commentNumber = data.commentNumber
        // ViewUtils.setTextViewColor gets start 5, just after the five-character prefix, and end
        // length minus 2. Example: amount "10" makes a 10-character text and the range 5 to 8.
        val tipNoOpenMember = "开卡每月领" + data.redPackageAmount + "元红包"
        val spannableString = ViewUtils.setTextViewColor(
            tipNoOpenMember, "#EB2C2B", 5,
            (tipNoOpenMember.length - 2)
        )
        tvReceiveRedPacketTitle.text = spannableString
        balanceAmount = data.balanceAmount
        // This prefix has four characters, so the range starts at 4; with monthProfit "25" the
        // text is 9 characters long and the range is 4 to 7.
        val tipTipsRedPacket = "预计可赚" + data.monthProfit + "元/月"
        val spannableString1 = ViewUtils.setTextViewColor(
            tipTipsRedPacket, "#EB2C2B", 4,
            (tipTipsRedPacket.length - 2)
        )
        tvIsExpectedToEarnMoney.text = spannableString1
        Glide.with(mContext).load(data.equityImgPath).into(imgMemberEquities)
        tvMsg.text = data.clubCardStrategy
        //设置跑马灯
        val clubCardOpenMsgList = data.clubCardOpenMsgList
        // The adapter is set for any non-null list, but the marquee only animates when there is
        // more than one message.
        if (clubCardOpenMsgList != null) {
            val memberBulletinAdapter = MemberBulletinAdapter(mContext, clubCardOpenMsgList)
            val bulletinView: BulletinView? = view!!.findViewById(R.id.bulletin_view)
            bulletinView?.setAdapter(memberBulletinAdapter)
            if (clubCardOpenMsgList.size > 1) {
                view!!.findViewById<BulletinView>(R.id.bulletin_view)?.startAnim()
            }
        }
        //开卡领取红包
        val dailyRedPacketList = data.dailyRedPacketList
        if (dailyRedPacketList != null) {
            // The loop stops at the last view slot, so at most that many entries are used. The view lists must
            // hold an entry for each index reached, or indexing them throws.
            for (i in 0 until minOf(dailyRedPacketList.size, clRedPacketViews.size)) {
                if (data.dailyRedPacketList != null && !data.dailyRedPacketList!!.isEmpty()) {
                    clRedPacketViews[i].visibility = View.VISIBLE
                    tvRedPacketAmountViews[i].text = dailyRedPacketList[i].redPacketAmount
                    tvRedPacketUseViews[i].text = dailyRedPacketList[i].redPacketLimit
                    // The branch is chosen at tap time: a taken packet opens RedPacketActivity;
                    // otherwise an empty clubCardConfigId pushes a new MemberFragment with the
                    // card list and texts as arguments, and a set id with a non-empty packet id
                    // claims packet i through the presenter.
                    clRedPacketViews[i].setOnClickListener {
                        if (dailyRedPacketList[i].redExist) {
                            if (!DoubleClickPrevent.isFastClick()) {
                                val intent = Intent(mContext, RedPacketActivity::class.java)
                                startActivity(intent)
                            }
                        } else {
                            // clubCardConfigId is read when tapped, so the first card selected
                            // further down in this method, or a later card tap, already counts.
                            if (clubCardConfigId.isEmpty()) {  //没开卡，跳转开卡页面
                                if (!DoubleClickPrevent.isFastClick()) {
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
                                if (!TextUtils.isEmpty(dailyRedPacketList[i].redPacketId)) {
                                    mPresenter?.receiveRedPacket(dailyRedPacketList[i].redPacketId, i)
                                }
                            }
                        }
                    }
                    // Packets at indices 3 and 4 also put their description into the two sheet
                    // labels.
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
                // The loop body runs only for the first card: it checks it, stores its id and name
                // and breaks; the price texts use the same card.
                for (clubCard in clubCardList) {
                    clubCard.isChecked = true
                    clubCardConfigId = clubCard.clubCardConfigId
                    clubCardName = clubCard.clubCardName
                    break
                }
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
                // One issue fills only the first block; two or more fill both blocks, and entries
                // after the second are not shown.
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
        // The list is also kept in freeLists before the adapter gets it and start() begins
        // auto-scrolling.
        if (zeroBuyReturnList != null) {
            freeLists = zeroBuyReturnList as MutableList<OneYuanToBuyCommodityEntity>
            mFreeOfChargeCommodityAdapter.setData(freeLists)
            rvMonthFreeOfChargeCommodity.start()//开始滚动
        }

        tvSecondKillCount.text = data.secondsKillQuantity
        tvSecondKillEconomizePrice.text = data.secondsKillAmount
        tvSecondKillG.text = data.secondsKillGames

        //判断轮播是否有数据，隐藏轮播
        val bannerCheck = data.bannerForPageList
        // The banner block is hidden for a null or empty list and shown with the first picture
        // otherwise.
        if (bannerCheck == null) {
            llPicNoOpen.visibility = View.GONE
        } else if (bannerCheck.isEmpty()) {
            llPicNoOpen.visibility = View.GONE
        }
        val bannerForPageList = data.bannerForPageList
        if (bannerForPageList != null) {
            if (!bannerForPageList.isEmpty()) {
                llPicNoOpen.visibility = View.VISIBLE
                Glide.with(mContext).load(bannerForPageList[0]?.picture).into(imgPic3)
                // Throws on click if the first banner is null.
                imgPic3.setOnClickListener { ViewUtils.getBannerDetails(mContext, bannerForPageList[0]!!.jumpLink) }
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

    // Binds the first issue, and the second one when present, together with the first answer of each.
    private fun setClubCardIssueListData(data: List<ClubCardIssue>, isHaveNextData: Boolean) {
        // Callers pass only non-empty lists, and pass true only when there are at least two
        // entries, so data[1] exists whenever it is read.
        tvIssueContent.text = data[0].issueTitle
        // If an issue has no answers, its answer views keep whatever they showed before.
        if (data[0].clubCardAnswerList?.isNotEmpty() == true) {
            Glide.with(mContext)
                .load(data[0].clubCardAnswerList?.get(0)?.headImg)
                .into(imgUserHead)
            tvUserName.text = data[0].clubCardAnswerList?.get(0)?.username
            tvUserState.text = data[0].clubCardAnswerList?.get(0)?.clubCardType
            tvAnswerContent.text = data[0].clubCardAnswerList?.get(0)?.answerContent
        }
        if (isHaveNextData) {
            tvIssueContent2.text = data[1].issueTitle
            if (data[1].clubCardAnswerList?.isNotEmpty() == true) {
                Glide.with(mContext)
                    .load(data[1].clubCardAnswerList?.get(0)?.headImg)
                    .into(imgUserHead2)
                tvUserName2.text = data[1].clubCardAnswerList?.get(0)?.username
                tvUserState2.text = data[1].clubCardAnswerList?.get(0)?.clubCardType
                tvAnswerContent2.text = data[1].clubCardAnswerList?.get(0)?.answerContent
            }
        }
    }

    /**
     * Fills the opened or expired header, swapping headers the same way as noOpenMemberData but in
     * the other direction, then requests list data.
     */
    override fun openMemberOrOverdueData(data: UserClubCardOpen) {
        // Failed-permission image
        failEquityImgPath = data.failEquityImgPath

        showEndTime = data.showEndTime
        // If the not-opened header exists and a header is present, it is removed along with the
        // grid's items; the opened header is then added when no header remains.
        if (this::headViewMemberNotAvailable.isInitialized) {
            if (mMemberBottomCommodityAdapter.headerLayoutCount != 0) {
                mMemberBottomCommodityAdapter.removeHeaderView(headViewMemberNotAvailable)
                mMemberBottomCommodityAdapter.data.clear()
                mMemberBottomCommodityAdapter.notifyDataSetChanged()
            }
        }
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
        // AbsoluteSizeSpan(30) sets the last character to 30 px. Example: freeOrderCount 12 gives
        // a 3-character string, and the span covers index 2 to 3.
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

            // The icon and banner clicks are handled by separate listener classes that receive the
            // banner data and this fragment.
            imgActivityOpen.setOnClickListener(OpenMemberOrOverdueIconClick(it, this))
        }

        // Hidden for a null or empty list and shown again below once the list has items.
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

                imgActivity3Open.setOnClickListener(OpenMemberOrOverdueDataClick(it, this))
            }
        }

        // Cash voucher
        tvPeople1Open.text = data.couponsContent

        // Red envelope qty today
        tvRedPacketNumOpen.text = data.todayRedCount

        // Red envelope item
        data.dailyRedPacketResultList?.let { resultList ->
            if (resultList.isNotEmpty()) {
                // The first session is marked checked before the list reaches the adapter, and its
                // records drive the slots below.
                resultList[0].isChecked = true
                // The first entry is checked by default
                mRedPacketTimeAdapter.setNewData(resultList)

                // The red packet layout below visible logic
                val redPacketRecord = resultList[0].redPacketRecord
                redPacketRecord?.let {
                    for (i in clRedPacketViews.indices) {
                        // A slot is visible only when it has a record. Example: 4 records make
                        // slots 0 to 3 visible and slot 4 invisible, and because 4 is more than 3
                        // the second row shows.
                        clRedPacketViews[i].visibility = if (i <= redPacketRecord.size - 1) View.VISIBLE else View.INVISIBLE
                    }

                    // If there are more than three red packets, show the second line
                    if (redPacketRecord.size <= 3) {
                        llTwoLinesRedPacket.visibility = View.GONE
                    } else {
                        llTwoLinesRedPacket.visibility = View.VISIBLE
                    }

                    // Red packet assignment based on data
                    for (i in 0 until minOf(redPacketRecord.size, clRedPacketViews.size)) {
                        // A taken packet gets a disabled background.
                        tvRedPacketBg[i].isEnabled = !redPacketRecord[i].redExist
                        // Red packet amount
                        tvRedPacketAmountViews[i].text = redPacketRecord[i].redPacketAmount
                        // Red packet usage requirement
                        tvRedPacketUseViews[i].text = redPacketRecord[i].redPacketLimit
                        // Red packet click event
                        clRedPacketViews[i].tag = i
                        // The listener receives the session's records, the slot index, the session
                        // list and this fragment.
                        clRedPacketViews[i].setOnClickListener(MemberRedPacketClickListener(
                                redPacketRecord,
                                i,
                                resultList,
                                this
                        ))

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

                imgActivity4.setOnClickListener(MemberPictureClickListener(it, this))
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
        // The expired state shows the state-2 dialog; otherwise the H5 page opens only when its
        // link is non-empty and freeOrderCount is not 0, else a toast is shown.
        tvFreeOfCharge.setOnClickListener {
            AliUtils.sendAliyunSlsClickLog("", "点击去免单",
                    sellingPointsTitle, "免单特权", "", "","", "")
            if (openState == -1) openStateDialog(2, null)
            else {
                if (!TextUtils.isEmpty(data.freeOrderH5Uri)) {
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
            // Together with the -1 case above, only these two states set the label; any other
            // state keeps its earlier text.
            1 -> tvTimeStaleDatedLabel.text = "您的赚钱卡将在"
        }

        // Requests list data, just as the not-opened path does.
        mPresenter?.getListInfo()
    }

    // 设置免费的进度
    private fun setFreeOfChargeProgress(data: UserClubCardOpen) {
        // Resets translations and the progress width first so values from an earlier call do not
        // carry over.
        tvYetFreeOfChargeCount.translationX = 0f
        tvNextFreeOfCharge.translationX = 0f
        var layoutParams = imgProgress.layoutParams
        layoutParams.width = 1
        imgProgress.setLayoutParams(layoutParams)
        // Chooses the slot images. Below 4 the first useFreeQuantity slots get icon_member26 and
        // the rest icon_member27; from 4 up the remainder r = useFreeQuantity % 4 decides, and r 0
        // gives all four icon_member26 and shows the alternative count label. Example: 6 gives r
        // 2, so slots 0 and 1 get icon_member26 and slots 2 and 3 icon_member27.
        if (data.useFreeQuantity != 0) {
            for (i1 in imgFreeOfChangeViews.indices) {
                if (data.useFreeQuantity < 4) {
                    if (data.useFreeQuantity - 1 >= i1) {
                        imgFreeOfChangeViews.get(i1)
                            .setImageResource(R.drawable.icon_member26)
                    } else {
                        imgFreeOfChangeViews.get(i1)
                            .setImageResource(R.drawable.icon_member27)
                    }
                    tvYetFreeOfChargeCount4.visibility = View.GONE
                    tvYetFreeOfChargeCount.visibility = View.VISIBLE
                } else {
                    when (val i = data.useFreeQuantity % 4) {
                        0 -> {
                            tvYetFreeOfChargeCount4.visibility =
                                View.VISIBLE
                            tvYetFreeOfChargeCount.visibility = View.GONE
                            imgFreeOfChangeViews.get(i1)
                                .setImageResource(R.drawable.icon_member26)
                        }
                        else -> {
                            tvYetFreeOfChargeCount4.visibility = View.GONE
                            tvYetFreeOfChargeCount.visibility = View.VISIBLE
                            if (i1 > i - 1) {
                                imgFreeOfChangeViews.get(i1)
                                    .setImageResource(R.drawable.icon_member27)
                            } else {
                                imgFreeOfChangeViews.get(i1)
                                    .setImageResource(R.drawable.icon_member26)
                            }
                        }
                    }
                }
            }
        }
        // 20 dp and 9 dp in pixels, used to offset the two labels.
        val length20 = DensityUtils.dip2px(mContext, 20f)
        val length9 = DensityUtils.dip2px(mContext, 9f)
        // The used-count label is centered 9 dp right of a slot's left edge, the next label sits
        // half its width plus 20 dp left of the following slot, and the progress is as wide as the
        // reached slot's left plus slot 0's width. Example for 2: slot 1 at left 200 and slot 0
        // width 40 give a progress width of 240.
        if (data.useFreeQuantity < 4) {
            when (data.useFreeQuantity) {
                // With nothing used the progress stays 1 px wide and the label points at slot 0.
                0 -> {
                    val left = imgFreeOfChangeViews[0].left
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = 0f
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = 1
                    imgProgress.setLayoutParams(layoutParams)
                }
                1 -> {
                    val left = imgFreeOfChangeViews[0].left
                    val left1 = imgFreeOfChangeViews[1].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                2 -> {
                    val left = imgFreeOfChangeViews[1].left
                    val left1 = imgFreeOfChangeViews[2].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                3 -> {
                    val left = imgFreeOfChangeViews[2].left
                    val left1 = imgFreeOfChangeViews[3].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                4 -> {
                    val left = imgFreeOfChangeViews[3].left
                    val l1 = left - tvNextFreeOfCharge.width / 2 - length20
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
            }
        } else {
            // Past four the remainder repeats the same layout; remainder 0 places the next label
            // at slot 3 and fills the progress up to it.
            when (data.useFreeQuantity % 4) {
                0 -> {
                    val left = imgFreeOfChangeViews[3].left
                    val l1 = left - tvNextFreeOfCharge.width / 2 - length20
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                1 -> {
                    val left = imgFreeOfChangeViews[0].left
                    val left1 = imgFreeOfChangeViews[1].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                2 -> {
                    val left = imgFreeOfChangeViews[1].left
                    val left1 = imgFreeOfChangeViews[2].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                3 -> {
                    val left = imgFreeOfChangeViews[2].left
                    val left1 = imgFreeOfChangeViews[3].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
            }
        }
    }

    /**
     * Foreground hook from BaseFragment: reloads the flash-sale sessions, since the background
     * hook cancels the countdown, and restarts the auto-scroll in state 0.
     */
    override fun setCurrentRunningForegroundRefresh() {
        super.setCurrentRunningForegroundRefresh()
        mPresenter?.secondKill()
        isResume = true
        if (openState == 0 && this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.start()
        }

        Log.i("Start", "kais")
    }

    /**
     * Wires the flash-sale and category listeners; it runs on every memberState so that each newly
     * created adapter gets a listener. The horizontal layout allows load-more only.
     */
    private fun onButtonListener() {
        refreshLayoutHorizontal?.setEnableRefresh(false)
        refreshLayoutHorizontal?.setEnableLoadMore(true)
        // Each load-more requests the next page to be appended, and finishLoadMore(200) ends the
        // indicator after 200 ms. Example: after two load-mores secondKillNumber is 3.
        refreshLayoutHorizontal?.setOnLoadMoreListener {
            it.finishLoadMore(200)
            isSecondKillRefresh = false
            secondKillNumber++
            mPresenter?.getSecondKillLoadCommodityList(mSecondsKillTimeId, mDesc, secondKillNumber)
        }
        // A tab click makes a single selection, resets to page 1, reopens load-more and loads the
        // new session's products to replace the list.
        mMemberSecondKillTimeAdapter?.setOnItemClickListener { _, _, position ->
            mMemberSecondKillTimeAdapter?.data?.let { list ->
                list.forEach {
                    it.isChecked = false
                }
                list[position].isChecked = true
                mMemberSecondKillTimeAdapter?.notifyDataSetChanged()
                isSecondKillRefresh = true
                secondKillNumber = 1
                refreshLayoutHorizontal?.setNoMoreData(false)
                mSecondsKillTimeId = list[position].secondsKillTimeId
                mDesc = list[position].desc
                mPresenter?.getSecondKillLoadCommodityList(mSecondsKillTimeId, mDesc, secondKillNumber)
                startTimeScondKill = list[position].startTime

                AliUtils.sendAliyunSlsClickLog("", "点击秒杀场次", sellingPointsTitle, "会员秒杀", list[position].startTime, "", "", "")
            }
        }
        mColumnSecondKillAdapter.setOnItemClickListener { _, _, position ->
            if (!DoubleClickPrevent.isFastClick()) {

                // Expired shows dialog 2 and not opened shows dialog 3; other states request the
                // product details that arrive in querySecondsProductDetail.
                when (openState) {
                    -1 -> {
                        openStateDialog(2, null)
                    }
                    0 -> {
                        openStateDialog(3, null)
                    }
                    else -> {
                        val data = mColumnSecondKillAdapter.data[position] as OneYuanToBuyCommodityEntity
                        //详情
                        mPresenter?.querySecondsProductDetail(data.prodSecondsKillId)
                    }
                }
                // The log is sent for every state, with the selected session's start time.
                val data = mColumnSecondKillAdapter.data[position] as OneYuanToBuyCommodityEntity

                var sensor = if (openState != 0 && openState != -1) {
                    "商品进入详情页"
                } else {
                    "点击秒杀商品"
                }

                AliUtils.sendAliyunSlsClickLog("", sensor, sellingPointsTitle, "会员秒杀", startTimeScondKill, data.productId, data.prodAppShowTitle, data.numIid)
            }
        }
        // A category click makes a single selection and requests page 1 with size 20, which
        // replaces the grid because isSumRefresh is set.
        mPageMemberCategoryAdapter.setOnItemClickListener { _, _, position ->
            mPageMemberCategoryAdapter.data.let { list ->
                list.forEach {
                    it.isChecked = false
                }
                list[position].isChecked = true
                mPageMemberCategoryAdapter.notifyDataSetChanged()
                isSumRefresh = true
                mCategoryId = list[position].categoryId
                mCategoryName = list[position].categoryName
                mPresenter?.getCategoryBottomCommodity(mCategoryId, 20, 1)

                AliUtils.sendAliyunSlsClickLog("", "点击类目", sellingPointsTitle, "专享折扣", mCategoryName, "", "", "")
            }
        }
        mMemberBottomCommodityAdapter.setOnItemClickListener { _, _, position ->
            if (!DoubleClickPrevent.isFastClick()) {
                var data = mMemberBottomCommodityAdapter.data[position] as OneYuanToBuyCommodityEntity


                // Same state split as the flash-sale products, but other states open the product
                // details.
                when (openState) {
                    -1 -> {
                        openStateDialog(2, null)
                    }
                    0 -> {
                        openStateDialog(3, null)
                    }
                    else -> {
                        getDetails(data.productId)
                    }
                }

                // The log treats only state 1 as opening details, while the navigation above does
                // so for every state other than 0 and -1.
                var sensor = if (openState == 1) {
                    "商品进入详情页"
                } else {
                    "点击专享折扣商品"
                }

                AliUtils.sendAliyunSlsClickLog("", sensor, sellingPointsTitle, "专享折扣", mCategoryName, data.productId, data.prodAppShowTitle, data.numIid)
            }
        }

    }

    // 秒杀时间
    override fun secondKillDetails(data: SeckillTimeEntity) {
        // Resets paging and the default pick. From the sessions it keeps the smallest positive
        // time until start as minTime, checks the session whose desc equals the fixed label or
        // else the first one, counts down to that session's end or, for the fallback, its start,
        // fills the tabs and loads page 1.
        secondKillNumber = 1

        isHaveMinTime = false
        defaultCheckedPosition = 0
        isSecondKillRefresh = true
        data.activityList?.let { list ->
            if (list.isNotEmpty()) {
                var minTime: MutableList<Long> = mutableListOf()

                list.forEach {

                    // Remaining time is measured from data.localDate sent with the response rather
                    // than from the device clock.
                    val time = TimeUtils.getTimeRemaining(it.startStandardTime, data.localDate)
                    if (time > 0) {
                        minTime.add(time)
                    }

                }

                // Example: sessions starting 5000, -2000 and 120000 ms away keep 5000 and 120000,
                // so minTime becomes 5000.
                if (minTime.isNotEmpty()) {
                    isHaveMinTime = true
                    this.minTime = minTime.minOrNull() ?: this.minTime
                }


                var isDefaultCheck = false
                var endTime = ""
                // When several sessions match, each is checked, but the last match sets the
                // default index, the end time and the query values.
                list.forEachIndexed { index, it ->
                    if (it.desc == "疯抢中") {
                        it.isChecked = true
                        defaultCheckedPosition = index
                        endTime = it.endStandardTime

                        mSecondsKillTimeId = it.secondsKillTimeId
                        mDesc = it.desc

                        isDefaultCheck = true
                    } else {
                        it.isChecked = false
                    }
                }

                // No running session: check the first one and count down to its start
                if (!isDefaultCheck) {
                    defaultCheckedPosition = 0
                    list.firstOrNull()?.let {
                        it.isChecked = true
                        endTime = it.startStandardTime

                        mSecondsKillTimeId = it.secondsKillTimeId
                        mDesc = it.desc

                        isDefaultCheck = true
                    }
                }

                // The old timer is cancelled whenever an end time is known, and a new one starts
                // only if that time is still ahead.
                if (!TextUtils.isEmpty(endTime) && isDefaultCheck) {
                    val time = TimeUtils.getTimeRemaining(endTime, data.localDate)
                    timer?.cancel()
                    if (time > 0) {
                        countDownTimer(time)
                    }
                }

                startTimeScondKill = list[defaultCheckedPosition].startTime

                mMemberSecondKillTimeAdapter?.setNewData(list)



                // The tab strip is scrolled only when the default tab lies beyond index 4.
                if (defaultCheckedPosition > 4) {
                    mRvSecondKill.smoothScrollToPosition(defaultCheckedPosition)
                }

                //获取秒杀商品
                mPresenter?.getSecondKillLoadCommodityList(mSecondsKillTimeId, mDesc, 1)
            }
        }
    }

    override fun commodityList(data: PageSeckillEntity) {
        // Without a next page, load-more is closed until another session is picked, but this page's items are still shown
        // below.
        if (!data.hasNextPage) {

            refreshLayoutHorizontal?.finishLoadMoreWithNoMoreData()

        }
        // A null list leaves the adapter as it was.
        data.list?.let {
            if (isSecondKillRefresh) {
                mColumnSecondKillAdapter.setNewData(it)

                // After a replace the list jumps back to its first item.
                if (this::mRvcColumnSecondKill.isInitialized) {
                    mRvcColumnSecondKill.scrollToPosition(0)
                }
            } else {
                mColumnSecondKillAdapter.addData(it)
            }


        }
    }

    /**
     * Checks and loads the first category, page 1 with size 20; it relies on isSumRefresh already
     * being true from memberState or onMyRefresh, so the grid is replaced.
     */
    override fun commodityCategoryBottomList(data: ChoicenessEntity) {
        data.categoryList?.let {
            if (it.isNotEmpty()) {
                it[0].isChecked = true
                mCategoryId = it[0].categoryId
                mCategoryName = it[0].categoryName

                mPageMemberCategoryAdapter.setNewData(it)
                //获取商品
                mPresenter?.getCategoryBottomCommodity(it[0].categoryId, 20, 1)
            }
        }
    }

    /**
     * When the last page arrives the main refresh layout is told there is no more data; the page
     * is then used to replace or extend the grid.
     */
    override fun getCategoryBottomCommodity(data: PageSeckillEntity) {
        if (!data.hasNextPage) {
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMoreWithNoMoreData()
        }
        data.list?.let {
            if (isSumRefresh) {
                mMemberBottomCommodityAdapter.setNewData(it)
            } else {
                mMemberBottomCommodityAdapter.addData(it)
            }


        }
    }

    /**
     * Background hook: stops the countdown and the auto-scroll.
     */
    override fun setCurrentRunningBackgroundRefresh() {
        super.setCurrentRunningBackgroundRefresh()
        timer?.cancel()
        if (this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.stop()
        }
    }

    /**
     * Counts down time ms in one-second ticks, and onFinish reloads the sessions.
     */
    private fun countDownTimer(time: Long) {
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeRemaining = millisUntilFinished
                minTime -= 1000
                // Example: minTime 3500 reads 2500, 1500, 500 and then -500, which falls in
                // (-2000, 0] and triggers a reload; -1500 triggers again if this timer is still
                // running.
                if (minTime <= 0 && minTime > -2000 && isHaveMinTime) {
                    mPresenter?.secondKill()
                }
            }

            override fun onFinish() {
                mPresenter?.secondKill()
            }
        }
        timer?.start()
    }

    /**
     * 收到会员事件进行刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemberEvent(event: MemberEvent) {
        // Runs on the main thread; any MemberEvent reloads the whole membership state.
        mPresenter?.openMemberState(isFirst)
    }

    /**
     * Restarts the auto-scroll in state 0, marks the fragment resumed, consumes the application's
     * isOutLogin flag once to reload, and sends the first page-view log for MainActivity hosts.
     */
    override fun onResume() {
        super.onResume()
        if (openState == 0 && this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.start()
        }
        isResume = true
        if (MyApplication.instance().isOutLogin) {
            MyApplication.instance().isOutLogin = false
            mPresenter?.openMemberState(false)
        }

        if (mContext is MainActivity && isFirstSendAliClickLog) {
            isFirstSendAliClickLog = false
            AliUtils.sendAliyunSlsClickLog("", "页面UV", sellingPointsTitle,
                    "打开页面", "", "", "", "");
        }
    }

    /**
     * Unlike the resume log, this one is sent each time the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            AliUtils.sendAliyunSlsClickLog("", "页面UV", sellingPointsTitle,
                    "打开页面", "", "", "", "");
        }
    }

    /**
     * Restarts the marquee only when the bulletin is visible.
     */
    override fun onStart() {
        super.onStart()
        if (bulletin_view.visibility == View.VISIBLE) {
            bulletin_view?.startAnim()
        }

    }

    /**
     * Marks the fragment paused so payment callbacks and the notice runnable skip their UI.
     */
    override fun onPause() {
        super.onPause()
        isResume = false
        bulletin_view?.finishAnim()
        if (this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.stop()
        }
    }

    /**
     * Drops the card adapter's cache, removes pending notice callbacks and clears the handler so
     * the runnable cannot reach a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (this::mMemberCardAdapter.isInitialized) {
            mMemberCardAdapter.clearMemoryCache()
        }
        mHandler?.removeCallbacks(runnable)
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null


    }

    /**
     * Unregisters from EventBus, cancels the timer, stops the auto-scroll and dismisses the
     * verification dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        timer?.cancel()
        if (this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.stop()
        }
        mMemberPayVerificationCodeDialog?.dismiss()
        mMemberPayVerificationCodeDialog = null

    }

    /**
     * Shows a non-null message as a toast; the error and request codes are not used.
     */
    override fun showError(msg: String?, errorCode: Int, requestCode: Int) {
        msg?.let { ToastUtils.show(mContext, it) }
    }

    /**
     * Pull-to-refresh reloads the whole page, and the grid is replaced.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isSumRefresh = true
        mPresenter?.openMemberState(isFirst)
    }

    /**
     * Load-more appends the next page of the current category, with size and index coming from the
     * refresh layer.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isSumRefresh = false
        mPresenter?.getCategoryBottomCommodity(mCategoryId, pageSize, pageIndex)
    }

    /**
     * Opens the flash-sale details page for the loaded product.
     */
    override fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity) {

        toSecondKillDetails(data)


    }

    /**
     * 前往秒杀详情
     */
    private fun toSecondKillDetails(entity: OneYuanToBuyCommodityEntity) {

        // Example: if the server time is past the start, countDown becomes the end time and
        // distanceEnd is true; before the start it is the start time and false. The activity is
        // started with request code 60.
        var isEnd = false

        val bundle = Bundle()
        var countDown = TimeUtils.getStringToDate(entity.startTime)
        if (TimeManager.getInstance().serviceTime > countDown) {
            countDown = TimeUtils.getStringToDate(entity.endTime)
            isEnd = true
        }
        bundle.putString("details", entity.toJson())
        bundle.putLong("countDown", countDown)//不同情况给不同的时间
        bundle.putBoolean("distanceEnd", isEnd)
        bundle.putString("endTime", entity.endTime)
        gotoActivity(mContext, SecondKillDetailsActivity().javaClass, 60, false, bundle)
    }

    /**
    * 领取红包
    * */

    override fun receiveRedPacketData(pos: Int) {
        // positionRedPacket picks the session and pos the record; marking redExist makes a later
        // rebind show the packet as taken.
        val dailyRedPacketResult = mRedPacketTimeAdapter.getData()[positionRedPacket]
        val redPacketData = dailyRedPacketResult.redPacketRecord?.get(pos)
        redPacketData?.redExist = true
        // Disables only the background at pos; a pos outside the list changes nothing.
        for ((k, v) in tvRedPacketBg.withIndex()) {
            if (k == pos) {
                v.isEnabled = false
                break
            }
        }
        ToastUtils.show(mContext, "恭喜你获得红包")
    }

    /**
     * Channel 0 is balance, which needs no further step; any other channel passes data to doAlipay
     * and waits for its callbacks.
     */
    override fun getOpenInfo(data: String, payChannel: Int) {
        mMemberPayVerificationCodeDialog?.dismiss()

        if (payChannel == 0) {
            openStateDialog(1, null)
            mPresenter?.openMemberState(isFirst)
        } else {
            MyPayUtils.singleton().doAlipay(mContext, data)
            MyPayUtils.singleton().setPay(object : MyPayUtils.IPay {
                override fun payCancel() {
                    // Dialogs appear only while resumed; a successful payment reloads the state
                    // either way.
                    if (isResume) {
                        openStateDialog(4,
                                failEquityImgPath)
                    }
                }

                override fun paySucceed() {
                    if (isResume) {
                        openStateDialog(1, null)
                    }
                    mPresenter?.openMemberState(isFirst)
                }
            })
        }


    }

    /**
     * Copies the current openState into the entity so the dialog can use it.
     */
    override fun getCalculatorData(data: CalculatorEntity) {
        data.openState = openState
        memberRuleDialog(data)
    }

    /**
     * 会员开通结果弹窗
     */
    fun openStateDialog(state: Int, imagePath: String?) {
        // Result dialog: state 1 follows a successful payment, 2 and 3 are prompts from clicks,
        // and 4 follows a cancel with the failure image. A submit whose result is not 1 opens the
        // pay flow in state 0 and MemberPayActivity otherwise; cancelling a 2 or 3 chains into a
        // state-4 dialog. Width is 80% of the screen, for example 864 px on a 1080 px screen.
        val builder = MemberOpenTheRenewalDialog.newBuilder()
                .setImagePath(imagePath)
                .setState(state)
                .setButtonOnClickListener(object : MemberOpenTheRenewalDialog.OnButtonListener {
                    override fun submitClickState(result: Int) {
                        if (result != 1) {
                            if (openState == 0) {
                                openStartDialog()
                            } else {
                                gotoActivity(mContext, MemberPayActivity().javaClass, false)
                            }

                        }


                    }


                    override fun cancelClick(result: Int) {
                        if (2 == result || 3 == result) {
                            openStateDialog(4, failEquityImgPath)
                        }
                    }
                })
        val dialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialog.showDialog(childFragmentManager)
    }

    /**
     * Cancel shows the state-4 dialog, balance payment opens the verification dialog, and Alipay
     * calls open with channel 1 and an empty code; the result arrives in getOpenInfo.
     */
    private fun memberPayDialog(serviceData: ClubCardServiceData?) {
        val builder = MemberPayDialog.newBuilder()
                .setData(serviceData)
                .setButtonOnClickListener(object : MemberPayDialog.OnButtonListener {
                    override fun cancelClick() {
                        openStateDialog(4, failEquityImgPath)
                    }

                    override fun balancePayClick() {
                        showDialog()
                    }

                    override fun aliPayClick() {
                        serviceData?.let {
                            mPresenter?.open(serviceData.memberId, 1, "",
                                    serviceData.qualificationRecordId)
                        }

                    }
                })
        val dialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialog.showDialog(childFragmentManager)
    }

    /** 余额支付验证弹窗
     *
     */
    private fun showDialog() {
        // Balance payment: the entered code goes to open with channel 0 for the current
        // clubCardServiceData.
        val builder = MemberPayVerificationCodeDialog.newBuilder()
                .setData(clubCardServiceData)
                .setButtonOnClickListener(object : MemberPayVerificationCodeDialog.OnButtonListener {
                    override fun balancePayClick(msg: String) {//pay_channel	支付渠道 0-余额 1-支付宝
                        clubCardServiceData?.let {
                            mPresenter?.open(it.memberId, 0, msg, it.qualificationRecordId)
                        }
                    }
                })
        mMemberPayVerificationCodeDialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        mMemberPayVerificationCodeDialog?.showDialog(childFragmentManager)
    }

    /**
     * 会员开通规则弹窗
     */
    private fun memberRuleDialog() {
        // Shows the rule text copied in noOpenMemberData.
        val builder = MemberRuleDialog.newBuilder()
                .setMessage(clubCardRuleContent)
        val dialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialog.showDialog(childFragmentManager)
    }

    /**
     * Calculator dialog: submit goes to MemberPayActivity only when openState is -1, and cancel
     * does nothing.
     */
    private fun memberRuleDialog(item: CalculatorEntity) {
        val builder = MemberCalculatorDialog.newBuilder()
                .setData(item)
                .setButtonOnClickListener(object : MemberCalculatorDialog.OnButtonListener {
                    override fun submitClick() {
                        if (this@MemberFragment.openState == -1) {//未开通VIP进入会员开通页面
                            gotoActivity(mContext, MemberPayActivity().javaClass, false)
                        }
                    }

                    override fun cancelClick() {

                    }

                })
        val dialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialog.showDialog(childFragmentManager)
    }

    /**
     * Root layout that the synthetic view properties in this class refer to.
     */
    override fun getLayoutId(): Int = R.layout.fragment_member
}
