package com.alvator.android.mvp.view.fragment.member

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.MemberPayVerificationCodeDialog
import com.alvator.android.mvp.entity.ClubCardServiceData
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.adapter.SecondKillCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.AddOnTtemAdapter
import com.alvator.android.mvp.view.adapter.member.FreeOfChargeCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberBottomCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberCardAdapter
import com.alvator.android.mvp.view.adapter.member.MemberSecondKillTimeAdapter
import com.alvator.android.mvp.view.adapter.member.PageMemberCategoryAdapter
import com.alvator.android.mvp.view.adapter.member.RedPacketTimeAdapter
import com.alvator.android.utils.log.LogImpl
import com.alvator.android.widget.bulletin.BulletinView
import com.alvator.android.widget.rv.AutoPollRecyclerView
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Member page screen. It is typed to IMemberView and MemberPresenter through BaseFragment, and
 * also receives refresh and load callbacks through IRefreshLoadListener.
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

    private var mFreeOfChargeCommodityAdapter: FreeOfChargeCommodityAdapter? = null

    /**
     * 会员商品底部Commodity
     */
    private lateinit var mMemberBottomCommodityAdapter: MemberBottomCommodityAdapter


    private lateinit var mPageMemberCategoryAdapter: PageMemberCategoryAdapter

    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Reading any lateinit view field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var llPicNoOpen: LinearLayout

    private lateinit var rlOpenMember: RelativeLayout

    internal lateinit var headViewMemberNotAvailable: View

    internal lateinit var llTwoLinesRedPacket: LinearLayout


    private lateinit var llPicOpen1: LinearLayout

    private lateinit var llPicOpen2: LinearLayout

    internal lateinit var rvMonthFreeOfChargeCommodity: AutoPollRecyclerView

    private var rvRedPacketTimeOpen: RecyclerView? = null

    private lateinit var clRedPacket1: ConstraintLayout
    private lateinit var clRedPacket2: ConstraintLayout
    private lateinit var clRedPacket3: ConstraintLayout
    private lateinit var clRedPacket4: ConstraintLayout
    private lateinit var clRedPacket5: ConstraintLayout

    private var clubCardServiceData: ClubCardServiceData? = null

    /**
     * Zero selects the first item by default.
     */
    private var defaultCheckedPosition = 0


    private lateinit var llExclusive: LinearLayout

    private lateinit var llRate: LinearLayout

    private lateinit var llFreeOfCharge: LinearLayout

    private lateinit var llSecondKill: LinearLayout

    private var rvAddOnItems: RecyclerView? = null

    private var mRvSecondKill: RecyclerView? = null

    internal lateinit var mRvcColumnSecondKill: RecyclerView

    private var rvDiscount: RecyclerView? = null

    private var rvMemberCard: RecyclerView? = null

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
     * Nullable, so the handler exists only after it has been created.
     */
    private var mHandler: MyHandler? = null

    private lateinit var mColumnSecondKillAdapter: SecondKillCommodityAdapter

    internal lateinit var mRedPacketTimeAdapter: RedPacketTimeAdapter

    private lateinit var mAddOnTimeAdapter: AddOnTtemAdapter

    private var mMemberSecondKillTimeAdapter: MemberSecondKillTimeAdapter? = null

    private var mMemberPayVerificationCodeDialog: MemberPayVerificationCodeDialog? = null

    private var isSumRefresh: Boolean = true

    private var mCategoryName: String = ""

    private var isFirst = true


    private lateinit var tvAllFreeOfChargePrice: TextView

    private lateinit var tvYetFreeOfChargeCount: TextView

    private lateinit var tvYetFreeOfChargeCount4: TextView

    private var recyclerViewScrollHeight = 0


    private lateinit var imgUserHead: ImageView

    private var minTime = 0L

    /**
     * Held as Long so that large time values cannot overflow an Int.
     */
    private var timeRemaining: Long = 0L

    /**
     * Null until a countdown is created, so callers must null-check it before cancelling.
     */
    private var timer: CountDownTimer? = null

    private var isHaveMinTime = false

    private lateinit var tvFreeOfCharge: TextView

    private lateinit var tvPlaceAnOrderNum: TextView

    private lateinit var tvUserCommentNum: TextView

    private lateinit var tvMsg: TextView

    private var mCategoryId: String = ""

    private var refreshLayoutHorizontal: SmartRefreshHorizontal? = null

    internal lateinit var tvASheetOf5: TextView

    internal lateinit var tvASheetOf1: TextView

    companion object {

        /**
         * The no-argument Handler constructor binds to the Looper of the thread that creates it,
         * and throws if that thread has none. A class nested in the companion holds no reference
         * to the fragment.
         */
        class MyHandler(context: Context) : Handler() {
            /**
             * The context is held weakly, so queued messages do not keep it from being collected.
             */
            private var mContent: WeakReference<Context> = WeakReference(context)

        }
    }


    internal var isMemberInitOpen = false

    private var isMemberInitNoOpen = false

    internal var positionRedPacket = 0

    /**
     * These view lists start empty rather than null, so iterating them before they are filled does
     * nothing.
     */
    internal var clRedPacketViews: List<ConstraintLayout> = ArrayList()

    internal var tvRedPacketUseViews: List<TextView> = ArrayList()

    internal var tvRedPacketAmountViews: List<TextView> = ArrayList()

    private var imgFreeOfChangeViews: List<ImageView> = ArrayList()

    internal var tvRedPacketStateViews: List<TextView> = ArrayList()

    internal var tvRedPacketBg: List<TextView> = ArrayList()

    /**
     * The default title is the not-yet-opened one, which matches isMemberInitOpen starting out
     * false.
     */
    internal var sellingPointsTitle = "我的会员-未开通"

    private var isShowNotice = true

    private var clubCardConfigId = ""

    private var clubCardName = ""

    // Shows the notice animation views while the host activity is still alive
    private val runnable = Runnable {
        // View changes below must happen on the main thread; this logs whether they did.
        LogImpl.log_msg("线程",(Thread.currentThread() == Looper.getMainLooper().thread).toString())
        // Does nothing once the host activity is finishing. Past that check, requireView() throws
        // IllegalStateException if the fragment has no view, so this must run only between view
        // creation and view destruction.
        if (!mContext.isFinishing) {
            // Clearing this flag records that the notice has been shown.
            isShowNotice = false
            val fl = requireView().findViewById<FrameLayout>(R.id.fl_anim)
            fl.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE
            // The bulletin is made visible either way, but its animation starts only while
            // isResume is set.
            if (isResume) requireView().findViewById<BulletinView>(R.id.bulletin_view).startAnim()
        }
    }

    private var clubCardRuleContent = ""

    private var balanceAmount = ""

    private var failEquityImgPath = ""

    private var commentNumber = ""

    private var userFreeOrderDiff = ""

    private var startTimeScondKill = ""

    private var freeLists: List<OneYuanToBuyCommodityEntity> = ArrayList()

    private var showEndTime = ""

    private var mSecondsKillTimeId = ""

    private var mDesc = ""

    private var secondKillNumber = 1

    private var isSecondKillRefresh = true

    /**
     * Starts true, so the notice runnable starts the bulletin animation unless this flag has been
     * cleared first.
     */
    private var isResume = true

    private var isFirstSendAliClickLog = true
}
