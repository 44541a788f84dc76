/*
 * Builds a personal-profile screen: a two-column commodity grid whose adapter carries two header
 * views, with account figures, order shortcuts, a welfare strip, a tool grid and a banner.
 * initData wires the grid and pull-to-refresh/load-more, inflates both headers, then calls
 * listener(). The header fields are lateinit and are only assigned inside initHeadView and
 * initHeadView2, so those must run before any code that touches them. onResume asks the presenter
 * for profile data and the first commodity page, and the IPersonageView callbacks below fill the
 * screen. The isRefresh flag, set before each list request, decides whether a returned page
 * replaces or extends the grid.
 */
package com.alvator.android.mvp.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PersonageEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.listener.IPersonageView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.PersonagePresenter
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.invite.ShareEarningCardActivity
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.adapter.CommodityAdapter
import com.alvator.android.mvp.view.adapter.MeToolAdapter
import com.alvator.android.mvp.view.adapter.MemberBenefitsAdapter
import com.alvator.android.mvp.view.my.BalanceActivity
import com.alvator.android.mvp.view.my.BalanceWithdrawActivity
import com.alvator.android.mvp.view.my.ChangeAliActivity
import com.alvator.android.mvp.view.my.OrderActivity
import com.alvator.android.mvp.view.my.SettingActivity
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.utils.sharedPreference.sp_saveInt
import com.alvator.android.widget.super_textview.SuperTextView
import com.stx.xhb.xbanner.XBanner
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the presenter's view, its own refresh/load listener and the single click listener for
 * every header control, with onClick dispatching on view id.
 */
class PersonageFragment : BaseFragment<IPersonageView, PersonagePresenter>(), View.OnClickListener,
    IPersonageView, IRefreshLoadListener {
    /**
     * Backing list handed to CommodityAdapter at construction; later updates go through the
     * adapter's setNewData and addData, not through this field.
     */
    private var lists: MutableList<OneYuanToBuyCommodityEntity> =
        mutableListOf();
    private lateinit var mMeToolAdapter: MeToolAdapter
    private lateinit var mMemberBenefitsAdapter: MemberBenefitsAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_personage

    }

    private lateinit var viewFooter: View
    private lateinit var gridLayoutManager: GridLayoutManager
    override fun initData(savedInstanceState: Bundle?) {
        val inflater: LayoutInflater = layoutInflater
        // The grid's parent is used only so the footer inflation below gets matching layout
        // params.
        val parent = requireView().findViewById<RecyclerView>(R.id.rv_me_commodity).parent as ViewGroup
        // attachToRoot is false, so the footer is inflated but not added to any layout here.
        viewFooter =
            inflater.inflate(R.layout.item_footer_end_white, parent,false)
        // Two columns stacked vertically, so commodities appear in pairs per row.
        gridLayoutManager = GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_me_commodity).layoutManager = gridLayoutManager
        mAdapter =
            CommodityAdapter(lists, "2")
        requireView().findViewById<RecyclerView>(R.id.rv_me_commodity).adapter = mAdapter
        // Registers this fragment so the refresh layout's pull and load gestures reach onMyRefresh
        // and onMyLoad.
        setIRefreshLoadListener(this)
        setRefresh(
            requireView().findViewById(R.id.mPersonageRefresh),
            isLoad = true,
            isRefresh = true
        )

        mMemberBenefitsAdapter = MemberBenefitsAdapter(R.layout.item_member_benefits)
        // Headers appear in the order they are added, so layout_me_head sits above
        // layout_me_head_2. initHeadView runs inside apply, so the header fields exist before
        // rvMemberWelfare and rvTools are used below.
        mAdapter.addHeaderView(layoutInflater.inflate(R.layout.layout_me_head,
            requireView().findViewById(R.id.rv_me_commodity), false).apply {
            initHeadView(this)
        })

        mAdapter.addHeaderView(layoutInflater.inflate(R.layout.layout_me_head_2,
            requireView().findViewById(R.id.rv_me_commodity), false).apply {
            initHeadView2(this)
        })


        // rvMemberWelfare is only assigned in initHeadView, so this line must follow the header
        // inflation above.
        rvMemberWelfare.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvMemberWelfare.adapter = mMemberBenefitsAdapter

        // rvTools comes from the second header, bound in initHeadView2.
        mMeToolAdapter = MeToolAdapter(R.layout.item_me_tool)
        // The tool grid sits inside the list header, so it must not scroll on its own
        rvTools.layoutManager = object : GridLayoutManager(mContext,4){

            override fun canScrollVertically(): Boolean {
                return false
            }
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rvTools.adapter = mMeToolAdapter

        // Runs last because it needs every header field and all three adapters to be initialized.
        listener()
    }

    private lateinit var rvMemberWelfare: RecyclerView
    private lateinit var imgHead: ImageView
    private lateinit var imgVip: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvBalance: TextView
    private lateinit var tvTheRebateAmount: TextView
    private lateinit var tvForRebate: TextView
    private lateinit var tvMemberTitle: TextView
    private lateinit var tvStartVip: TextView
    private lateinit var tvUpgrade: TextView
    private lateinit var llGotoClubCard: LinearLayout
    private lateinit var imgMeSetting: ImageView
    private lateinit var tvWithdrawDeposit: SuperTextView
    private lateinit var tvGetCash: SuperTextView
    private lateinit var tvOrder1: TextView
    private lateinit var tvOrder2: TextView
    private lateinit var tvOrder3: TextView
    private lateinit var tvOrder4: TextView
    private lateinit var llTheRebateAmount: LinearLayout
    private lateinit var llForRebate: LinearLayout
    private lateinit var tvChoicenessTitle: TextView
    private lateinit var rvTools: RecyclerView
    private lateinit var xBanner: XBanner

    override fun getPresenter(): PersonagePresenter = PersonagePresenter()

    private fun initHeadView(view: View) {
        rvMemberWelfare = view.findViewById<RecyclerView>(R.id.rv_member_welfare)
        imgHead = view.findViewById<ImageView>(R.id.img_head)
        imgVip = view.findViewById<ImageView>(R.id.img_vip)
        tvName = view.findViewById<TextView>(R.id.tv_name)
        tvBalance = view.findViewById<TextView>(R.id.tv_balance)
        tvTheRebateAmount =
            view.findViewById<TextView>(R.id.tv_the_rebate_amount)
        tvForRebate = view.findViewById<TextView>(R.id.tv_for_rebate)
        tvMemberTitle = view.findViewById<TextView>(R.id.tv_member_title)
        tvStartVip = view.findViewById<TextView>(R.id.tv_start_vip)
        tvUpgrade = view.findViewById<TextView>(R.id.tv_upgrade)
        llGotoClubCard = view.findViewById<LinearLayout>(R.id.ll_goto_club_card)
        imgMeSetting = view.findViewById<ImageView>(R.id.img_me_setting)
        tvWithdrawDeposit = view.findViewById<SuperTextView>(R.id.tv_withdraw_deposit)
        tvGetCash = view.findViewById<SuperTextView>(R.id.tv_get_cash)
        tvOrder1 = view.findViewById<TextView>(R.id.tv_order_1)
        tvOrder2 = view.findViewById<TextView>(R.id.tv_order_2)
        tvOrder3 = view.findViewById<TextView>(R.id.tv_order_3)
        tvOrder4 = view.findViewById<TextView>(R.id.tv_order_4)
        llTheRebateAmount = view.findViewById<LinearLayout>(R.id.ll_the_rebate_amount)
        llForRebate = view.findViewById<LinearLayout>(R.id.ll_for_rebate)
    }

    private fun initHeadView2(view: View) {
        tvChoicenessTitle = view.findViewById<TextView>(R.id.tv_choiceness_title)
        rvTools = view.findViewById<RecyclerView>(R.id.rv_tools)
        // Together with the non-scrolling layout manager below, this keeps the tool grid from
        // taking scroll gestures away from the outer commodity list.
        rvTools.isNestedScrollingEnabled = false
        xBanner = view.findViewById<XBanner>(R.id.xBanner)
    }

    private lateinit var mAdapter: CommodityAdapter
    override fun onClick(v: View?) {
        // Drops the click entirely when isFastClick reports a rapid repeat, so neither navigation
        // nor logging happens.
        if (DoubleClickPrevent.isFastClick()) return

        when (v?.id) {
            // The settings icon does not open settings directly. It requests user info, and
            // userInfoData opens SettingActivity with the result.
            R.id.img_me_setting -> mPresenter?.getUserInfo()

            R.id.tv_get_cash -> {
                // Sticky posting keeps the MainEvent available to subscribers that register after
                // this call.
                EventBus.getDefault().postSticky(MainEvent(2))
                // Each branch logs the click through sendAliyunSlsClickLog with a page label and
                // an element label, passing the remaining positions empty.
                AliUtils.sendAliyunSlsClickLog("", "点击天天赚钱", "TAB4-我的", "天天赚钱", "", "", "", "")
            }
            R.id.tv_withdraw_deposit -> {
                gotoActivity(mContext, BalanceActivity::class.java, false)
                AliUtils.sendAliyunSlsClickLog("", "点击可提现金额", "TAB4-我的", "可提现（元）", "", "", "", "")
            }
            // The four order views open OrderActivity with "pos" 0, 1, 2 and 3 in turn, so
            // tv_order_3 opens it with pos 2.
            R.id.tv_order_1 -> {
                val bundle = Bundle()
                bundle.putInt("pos", 0)
                gotoActivity(mContext, OrderActivity::class.java, false, bundle)
                AliUtils.sendAliyunSlsClickLog("", "点击全部订单", "TAB4-我的", "全部订单", "", "", "", "")
            }
            R.id.tv_order_2 -> {
                val bundle2 = Bundle()
                bundle2.putInt("pos", 1)
                gotoActivity(mContext, OrderActivity::class.java, false, bundle2)
                AliUtils.sendAliyunSlsClickLog("", "点击待返利订单", "TAB4-我的", "待返利订单", "", "", "", "")

            }
            R.id.tv_order_3 -> {
                val bundle3 = Bundle()
                bundle3.putInt("pos", 2)
                gotoActivity(mContext, OrderActivity::class.java, false, bundle3)
                AliUtils.sendAliyunSlsClickLog("", "点击已返利订单", "TAB4-我的", "已返利订单", "", "", "", "")

            }
            R.id.tv_order_4 -> {
                val bundle4 = Bundle()
                bundle4.putInt("pos", 3)
                gotoActivity(mContext, OrderActivity::class.java, false, bundle4)
                AliUtils.sendAliyunSlsClickLog("", "点击无效订单", "TAB4-我的", "无效订单", "", "", "", "")
            }

            // tv_upgrade and ll_goto_club_card share the same navigation and logging.
            R.id.tv_upgrade -> {
                gotoMemberActivityAndSellintPoint()

            }
            R.id.ll_goto_club_card -> {
                gotoMemberActivityAndSellintPoint()
            }

            R.id.img_vip -> {
                toWebMember("https://cms.shop.example/app/index.html#/member","vip");
                // userLevel stays empty until personageSucceed has run, so an early tap logs an
                // empty level.
                AliUtils.sendAliyunSlsClickLog("", "点击用户等级", "TAB4-我的", "等级按钮", userLevel, "", "", "")
            }
            R.id.ll_the_rebate_amount -> {
                gotoActivity(mContext, BalanceActivity::class.java, false)
                AliUtils.sendAliyunSlsClickLog("", "点击累计返利金额", "TAB4-我的", "累计返利（元）", "", "", "", "")
            }
            R.id.ll_for_rebate -> {
                gotoActivity(mContext, BalanceActivity::class.java, false)
                AliUtils.sendAliyunSlsClickLog("", "点击待返利金额", "TAB4-我的", "待返利（元）", "", "", "", "")
            }
            R.id.img_head -> {
                gotoActivity(mContext, ShareEarningCardActivity::class.java, false)
            }

        }

    }

    override fun userInfoData(data: PersonageEntity) {
        val bundle: Bundle = Bundle()
        // SettingActivity receives the whole entity as a JSON string under the "personage" key.
        bundle.putString("personage", data.toJson())
        gotoActivity(mContext, SettingActivity::class.java, false, bundle)
    }

    override fun onResume() {
        super.onResume()
        // Page tracking starts here and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("PersonageFragment")

        // Without a non-empty stored "sid" nothing is requested, so the header and grid keep
        // whatever they last showed.
        if (!TextUtils.isEmpty(sp_getString("sid"))) {
            mPresenter?.getMyInfo()
            // Page 1 with 20 items. isRefresh is set so it replaces the grid rather than appending.
            isRefresh = true
            mPresenter?.getListInfo(pageSize = 20, pageIndex = 1)
        }

        // Autoplay restarts on every resume and is stopped in onStop.
        xBanner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        xBanner.stopAutoPlay()
    }

    private var mPersonageEntity: PersonageEntity? = null
    /**
     * Caches the entity, then pushes each field into the header views; the head image is
     * circle-cropped with a placeholder shown while loading.
     */
    override fun personageSucceed(data: PersonageEntity) {
        mPersonageEntity = data
        val options = RequestOptions.circleCropTransform()
        Glide.with(mContext).load(data.headImg).apply(options).placeholder(R.drawable.icon_man_head)
            .into(imgHead);

        Glide.with(mContext).load(data.levelImgUrl).into(imgVip);


        // Kept for the click log sent from the img_vip branch of onClick.
        userLevel = data.targetLevel
        tvName.text = data.nickName
        // Persists levelCode to shared preferences under the key "levelCode".
        sp_saveInt("levelCode",data.levelCode)

        tvBalance.text = data.balanceAmount
        tvTheRebateAmount.text = data.totalRebateProfitNew
        tvForRebate.text = data.consumePredictIncome

        tvMemberTitle.text = data.limittimeBenefitsText
        tvChoicenessTitle.text = data.myBoutiqueTitle


        tvStartVip.text = data.clubCardMsg
        // This value is overwritten at once by the branch below, so tvUpgrade always ends up with
        // a string resource.
        tvUpgrade.text = data.clubCardMsg
        // Stored for getUserClubCardState when the club-card click is logged.
        userClubCarddState = data.openClubCardState;
        // The literal on the left makes a null state fall into the else branch. For example, "1"
        // shows the get-coupon text, while "-1" or null show the buy-vip text.
        if ("1" == data.openClubCardState) {
            tvUpgrade.text = mContext.getString(R.string.mine_earn_card_get_coupon)
        } else {
            tvUpgrade.text = mContext.getString(R.string.mine_earn_card_buy_vip)
        }

        // Each list is applied only when non-null; a null list leaves the previous banner, welfare
        // or tool content in place.
        data.myPageBannerList?.let {
            xBanner.setBannerData(it)
            xBanner.startAutoPlay()
        }

        data.mylimitWelfareList?.let {
            mMemberBenefitsAdapter.setNewData(it)
        }

        data.myUtilitiesList?.let {
            mMeToolAdapter.setNewData(it)
        }
    }

    override fun showError(str: String?, code: Int, state: Int) {
        // code and state are ignored here; a toast appears only when a message is present.
        str?.let { ToastUtils.show(mContext, it) }
    }

    /**
     * Starts true so the first page received replaces the adapter data.
     */
    private var isRefresh: Boolean = true
    override fun commodityBottomList(data: PageSeckillEntity) {
        // Mirrors hasNextPage into the inherited isHaveLoadDate flag.
        isHaveLoadDate = data.hasNextPage
        if (!data.hasNextPage) {
            // When there is no next page, the refresh layout shows its no-more-data state and
            // stops offering further loads.
            requireView().findViewById<SmartRefreshLayout>(R.id.mPersonageRefresh)
                .finishLoadMoreWithNoMoreData()
        }
        // For example, onResume sets isRefresh and requests page 1 of 20, so those items replace
        // the grid. onMyLoad clears the flag, so the next page is appended, and only when its list
        // is non-null.
        if (isRefresh) {
            mAdapter.setNewData(data.list)
        } else {
            data.list?.let {
                mAdapter.addData(it)
            }
        }
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        // A pull-to-refresh reloads the profile header as well as the list, whereas onMyLoad below
        // fetches only the next list page.
        mPresenter?.getMyInfo()
        mPresenter?.getListInfo(pageSize, pageIndex)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        mPresenter?.getListInfo(pageSize, pageIndex)
    }

    private fun listener() {
        imgMeSetting.setOnClickListener(this)
        imgHead.setOnClickListener(this)
        tvWithdrawDeposit.setOnClickListener(this)
        tvGetCash.setOnClickListener(this)
        tvUpgrade.setOnClickListener(this)
        llGotoClubCard.setOnClickListener(this)
        imgVip.setOnClickListener(this)
        tvOrder1.setOnClickListener(this)
        tvOrder2.setOnClickListener(this)
        tvOrder3.setOnClickListener(this)
        tvOrder4.setOnClickListener(this)
        llTheRebateAmount.setOnClickListener(this)
        llForRebate.setOnClickListener(this)

        // Selected products go to getDetails with productId and numIid. Others open
        // CommodityDetailsActivity with the entity as JSON. Both cases log the click with the
        // current section title text.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (DoubleClickPrevent.isFastClick()) return@setOnItemClickListener

            (mAdapter.data[position] as OneYuanToBuyCommodityEntity?)?.let { data ->
                if (data.isSelectProduct) {
                    getDetails(data.productId, data.numIid)
                } else {
                    val bundle = Bundle()
                    bundle.putString("details", data.toJson())
                    gotoActivity(mContext, CommodityDetailsActivity::class.java, false, bundle)
                }
                AliUtils.sendAliyunSlsClickLog("",
                    "商品进入详情页", "TAB4-我的", tvChoicenessTitle.text.toString(),
                    "",
                    data.productId,
                    data.prodAppShowTitle,
                    data.numIid
                )
            }

        }

        xBanner.loadImage { banner, model, view, position ->
            val imageView = view as ImageView
            // FIT_XY stretches each banner image to fill its view, ignoring aspect ratio.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(mContext as FragmentActivity).load((model as PictureListEntity).picture).apply(options)
                .into(imageView)
        }
        // Banner, tool and welfare clicks all route through navigationState, differing only in the
        // section label. Their models must be PictureListEntity, or the cast throws.
        xBanner.setOnItemClickListener { banner, model, view, position ->
            model as PictureListEntity
            navigationState(model, "TAB4-我的", "banner轮播", true)
        }

        mMeToolAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = mMeToolAdapter.data[position] as PictureListEntity
            navigationState(entity, "TAB4-我的", "我的工具", true)
        }

        mMemberBenefitsAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = mMemberBenefitsAdapter.data[position] as PictureListEntity
            navigationState(entity, "TAB4-我的", "会员福利", true)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("PersonageFragment")

    }

    private var userClubCarddState: String = ""
    private var userLevel: String = ""
    /**
     * true opens BalanceWithdrawActivity with the trimmed text currently shown in tvBalance,
     * passing 57 to gotoActivity. false opens ChangeAliActivity with isModifyAli set to false,
     * passing 56.
     */
    override fun succeedState(state: Boolean) {
        if (state) {
            // The balance comes from the displayed text, so it reflects the last personageSucceed
            // and is empty-derived before any data arrives.
            val balance = tvBalance.text.toString()
            val balances: String = balance.trim()
            val bundle = Bundle()
            bundle.putString("balance", balances)
            gotoActivity(mContext, BalanceWithdrawActivity::class.java, 57, false, bundle)
        } else {
            val bundle = Bundle()
            bundle.putBoolean("isModifyAli", false)
            gotoActivity(mContext, ChangeAliActivity::class.java, 56, false, bundle)
        }

    }

    private fun gotoMemberActivityAndSellintPoint(){

        gotoActivity(mContext, MemberActivity::class.java, false)
        // Logs tvUpgrade's current text, which personageSucceed set from the club-card state,
        // together with the mapped state label.
        AliUtils.sendAliyunSlsClickLog("", "点击赚钱卡", "TAB4-我的", tvUpgrade.text.toString(), getUserClubCardState(userClubCarddState), "", "", "")

    }

    /**
     * Maps "1" to the first label and "-1" to the second; anything else, including null and the
     * initial empty userClubCarddState, gives the third label.
     */
    private fun getUserClubCardState(openClubCardState: String?): String {
        return when (openClubCardState) {
            "1" -> {
                "已开通"

            }
            "-1" -> {
                "已过期"

            }
            else -> {
                "未开通"
            }
        }

    }

}
