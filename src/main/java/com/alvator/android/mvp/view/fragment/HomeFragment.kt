/*
 * Runs the home screen: a tabbed ViewPager2 whose pages and tab views are rebuilt from the
 * category list the presenter returns, plus a chain of popups for the update notice, promotional
 * images, clipboard search and a red packet. initData wires the listeners and fires the presenter
 * requests. Results come back through the IHomeView callbacks: commodityBottomList builds the
 * tabs, while showUploadApp and showImagesPop start the dialogs. The fields popEntity, isPopWindow
 * and isVersionUploadCancel order those dialogs, since each dialog's dismiss callback may open the
 * next. An activity-scoped ViewHomePageModel shares the category data, the top data, the hidden
 * state and requests to jump to a tab.
 */
package com.alvator.android.mvp.view.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.DownLoadDialog
import com.alvator.android.dialog.HomeDialog
import com.alvator.android.dialog.ReceiveRedPacketDialog
import com.alvator.android.dialog.SmartSearchDialog
import com.alvator.android.mvp.entity.Category
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.HomeTopListEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.VersionsEntity
import com.alvator.android.mvp.entity.ViewHomePageModel
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IHomeView
import com.alvator.android.mvp.persenter.HomePresenter
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.SearchActivity
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateMainAdapter
import com.alvator.android.mvp.view.fragment.group_booking.HomeGroupBookingFragment
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.utils.sharedPreference.sp_saveString
import com.alvator.android.widget.popwindow.CatergoryPopupWindow
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment<IHomeView, HomePresenter>(), IHomeView, View.OnClickListener {

    // Built in initData over the same `fragments` list, so clearing and refilling that list and
    // then calling notifyDataSetChanged changes the pages without creating a new adapter.
    private lateinit var mAdapter: ViewPagerFragmentStateMainAdapter

    // Parallel to `titles`: index i in both lists is tab i. Both are cleared and refilled together
    // in commodityBottomList.
    private var fragments = mutableListOf<Fragment>()
    // Custom tab views, one inflated per category. onPageScrolled treats a non-empty list as the
    // sign that `category` has been loaded.
    private var titles = mutableListOf<View>()
    // Null until initData fetches it; every use goes through `?.`, so nothing is posted before
    // that point.
    private var mViewModel: ViewHomePageModel? = null
    // Set when the update dialog is shown. showImagesPop then skips its own popup and leaves it to
    // the update dialog's dismiss callback.
    private var isVersionUploadCancel = false
    // Second promotional entry. pop() shows it after the newbie popup's close button or after the
    // red packet dialog is dismissed.
    private var bannerTowData: PictureListEntity? = null
    // Set by popDialog. showImagesPop and the smart-search dismiss callback check it so the first
    // promotion is not shown again by those paths.
    var isPopWindow = false
    // First promotional entry, kept so a later dismiss callback can show it.
    private var popEntity: PictureListEntity? = null
    // Categories in tab order. onPageScrolled indexes it by page position, and the category popup
    // receives it.
    private var category: List<Category> = mutableListOf()
    private var catergoryPopupWindow: CatergoryPopupWindow? = null
    // Stays false through the first onPageScrolled call after the tabs exist, so that initial
    // layout callback is not logged as a category click.
    private var isCallAliYun = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun getPresenter(): HomePresenter {
        return HomePresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The list is still empty at this point; pages appear only after commodityBottomList fills
        // it.
        mAdapter = ViewPagerFragmentStateMainAdapter(this, fragments)
        viewpager.adapter = mAdapter
        // Scoped to the activity, so other fragments of the same activity read and post the same
        // LiveData. The cast requires mContext to be a FragmentActivity.
        mViewModel = ViewModelProviders.of(mContext as FragmentActivity).get(ViewHomePageModel::class.java)
        // Hides the red packet image once the app bar has collapsed by more than 2 dp. For
        // example, an offset that converts to -3 dp hides it, and 0 dp shows it again.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (Math.abs(DensityUtils.px2dp(mContext, verticalOffset)) > 2) {
                img_red_bottom_packet.visibility = View.GONE
            } else {
                img_red_bottom_packet.visibility = View.VISIBLE
            }
        })
        ll_top_search.setOnClickListener(this)
        bt_status_empty_click.setOnClickListener(this)
        iv_all_category.setOnClickListener(this)
        // Removed again in onDestroyView so the callback does not outlive the view.
        viewpager.registerOnPageChangeCallback(viewPagerListener)

        // These five requests are not chained. Their answers arrive through the IHomeView
        // callbacks in any order, and that order decides whether the update dialog or the
        // promotion is handled first.
        mPresenter?.uploadApp()
        mPresenter?.getTopInfo()
        mPresenter?.getListInfo()
        mPresenter?.getFloatWindow()
        mPresenter?.getWordList()

        // Handles a tab-jump request posted elsewhere. A true value shows MainActivity's message
        // if it is non-empty, then jumps to the group-booking tab if one is known. Otherwise the
        // flag is kept so commodityBottomList can jump after the tabs are built.
        mViewModel?.setTabPos?.observe(this, Observer {
            isToJumpPageGroupBooking = it
            if (isToJumpPageGroupBooking) {
                val message = (mContext as MainActivity).message
                message?.run {
                    if (isNotEmpty())
                        ToastUtils.show(mContext, message)
                }
            }
            // Index 0 is always the first-content page, so 0 here means no group-booking tab has
            // been found yet.
            if (isToJumpPageGroupBooking && groupBookingTabPagePosition != 0) {
                viewpager.currentItem = groupBookingTabPagePosition
            }
        })


    }

    // Last value from setTabPos. commodityBottomList reads it so that a jump requested before the
    // categories arrived still happens.
    private var isToJumpPageGroupBooking = false
    // Set in commodityBottomList to the index of a type-1 category other than index 0. With
    // several such categories, the last one wins.
    private var groupBookingTabPagePosition = 0


    // Exposes the pager so callers outside this fragment can read or move the current page.
    fun getViewPager2(): ViewPager2 {
        return viewpager
    }

    private val viewPagerListener: ViewPager2.OnPageChangeCallback =
            object : ViewPager2.OnPageChangeCallback() {
                // Both log events are sent every time page index 1 is selected, whatever category
                // sits at that index.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (position == 1) {
                        AliUtils.sendAliyunSlsClickLog(
                                "",
                                "页面UV",
                                "拼团-首页",
                                "打开页面",
                                "",
                                "",
                                "",
                                ""
                        )
                        AliUtils.sendAliyunSlsClickLog(
                                "",
                                "点击拼团",
                                "首页",
                                "头部导航栏",
                                "",
                                "",
                                "",
                                ""
                        )
                    }
                }

                // Called repeatedly while a swipe is in progress, so the visibility change and the
                // log call below can run many times per gesture.
                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // `position` is the leftmost visible page, so the floating image shows only
                    // while the first page is at least partly on screen.
                    if (position == 0) {
                        img_floating_window.visibility = View.VISIBLE
                    } else {
                        img_floating_window.visibility = View.GONE
                    }
                    // `category` and `titles` are built from the same list, so any page position
                    // is a valid index into `category` once `titles` is filled.
                    if (titles.isNotEmpty()) {
                        val categoryName = category[position].categoryName
                        val click_homepage_first_category =
                                mContext.resources.getStringArray(R.array.click_homepage_first_category)
                        // Skips the first callback after the tabs load. Every later call logs the
                        // category name of the page at `position`.
                        if (isCallAliYun) {
                            AliUtils.sendAliyunSlsClickLog(
                                    "",
                                    click_homepage_first_category[1],
                                    click_homepage_first_category[2],
                                    click_homepage_first_category[3],
                                    categoryName,
                                    "",
                                    "",
                                    ""
                            )
                        }
                        isCallAliYun = true
                    }
                }
            }

    // Refreshes the top data, the floating window and the word list. It does not reload the
    // categories or check for an update.
    fun request() {
        mPresenter?.getTopInfo()
        mPresenter?.getFloatWindow()
        mPresenter?.getWordList()
    }

    // Asks again for the promotional popup and the floating window.
    fun newRequest() {
        mPresenter?.getPop()
        mPresenter?.getFloatWindow()
    }

    override fun showError(str: String?, code: Int, state: Int) {
        // Code 10 shows the empty-state view, whose button retries getListInfo. Any other code
        // shows `str` as a toast when it is non-null.
        if (code == 10) {
            ll_empty.visibility = View.VISIBLE
        } else {
            str?.let { ToastUtils.show(mContext, it) }
        }
    }

    override fun showImages(lists: MutableList<PictureListEntity>) {
    }

    // An empty list only tries the clipboard search dialog. Otherwise both entries are stored. The
    // popup is shown now only if no promotion was shown and no update dialog is pending. New
    // clipboard content takes priority over the promotion.
    override fun showImagesPop(lists: MutableList<PictureListEntity>) {
        if (lists.isEmpty()) {
            smartSearchDialog()
            return
        }
        // For example, with three entries, [0] becomes popEntity, [1] becomes bannerTowData, and
        // [2] is not used.
        if (lists.size >= 2) {
            bannerTowData = lists[1]
        }
        popEntity = lists[0]
        if (!isPopWindow && !isVersionUploadCancel) {
            if (isSmartSearch()) {
                smartSearchDialog()
            } else {
                popDialog(lists[0])
            }
        }
    }

    // Only the first entry is used. Its click handler captures `lists`, so a later call replaces
    // both the picture and the target.
    override fun showFloatWindow(lists: MutableList<PictureListEntity>) {
        if (lists.isNotEmpty()) {
            img_right_suspension.visibility = View.VISIBLE
            Glide.with(mContext).load(lists[0].picture).into(img_right_suspension)
            img_right_suspension.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    navigationState(lists[0], "TAB1-首页", "浮窗", true)
                }
            })
        } else {
            img_right_suspension.visibility = View.GONE
        }
    }

    // Clears the tabs and pages before refilling them, so a repeated call replaces the tabs
    // instead of appending to them.
    override fun commodityBottomList(data: ChoicenessEntity) {
        ll_empty.visibility = View.GONE
        this.titles.clear()
        this.fragments.clear()
        // postValue delivers the categories to observers on a later main-thread pass, not
        // synchronously.
        mViewModel?.categoryData?.postValue(data.categoryList)
        category = data.categoryList
        data.categoryList.forEachIndexed { position, category ->
            run {
                val inflate = View.inflate(mContext, R.layout.layout_home_tab_content, null)
                val tabTitle = inflate.findViewById<TextView>(R.id.tv_tab_title)
                val tabPic = inflate.findViewById<ImageView>(R.id.img_tab_pic)
                // A type-1 category with an image shows only the picture and leaves the title at
                // its layout default. Every other category shows its name.
                if (category.categoryType == 1) {
                    if (category.img) {
                        Glide.with(mContext).load(category.imgPath).into(tabPic)
                    } else {
                        tabTitle.text = category.categoryName
                    }
                } else {
                    tabTitle.text = category.categoryName
                }
                titles.add(inflate)
                // Index 0 always gets HomeFirstContentFragment whatever its type. Each page
                // receives its own index as "contentPos".
                if (position == 0) {
                    val homeFirstContentFragment = HomeFirstContentFragment()
                    val bundle = Bundle()
                    bundle.putInt("contentPos", position)
                    homeFirstContentFragment.arguments = bundle
                    fragments.add(homeFirstContentFragment)
                } else {
                    if (category.categoryType == 1) {
                        // Stores where the group-booking page sits so the tab-jump logic can
                        // select it.
                        groupBookingTabPagePosition = position
                        val homeGroupBookingFragment = HomeGroupBookingFragment()
                        val bundle = Bundle()
                        bundle.putInt("contentPos", position)
                        homeGroupBookingFragment.arguments = bundle
                        fragments.add(homeGroupBookingFragment)
                    } else {
                        val homeContentFragment = HomeContentFragment()
                        val bundle = Bundle()
                        bundle.putInt("contentPos", position)
                        homeContentFragment.arguments = bundle
                        fragments.add(homeContentFragment)
                    }
                }
            }
        }
        // 设置ViewPager最大缓存的页面个数
        viewpager.offscreenPageLimit = if (titles.isEmpty()) ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT else titles.size
        // Creates and attaches a new mediator on every rebuild. Tab i gets titles[i] as its custom
        // view, so the two lists must stay the same length as the adapter's page count.
        TabLayoutMediator(
                tabLayout,
                viewpager,
                TabLayoutMediator.TabConfigurationStrategy { tab, position -> tab.customView = titles[position] }).attach()
        // Tells the adapter that the shared `fragments` list has been replaced.
        mAdapter.notifyDataSetChanged()

        // Applies a jump that setTabPos requested before the categories arrived.
        if (isToJumpPageGroupBooking) {
            viewpager.currentItem = groupBookingTabPagePosition
        }
    }

    // Routes each word entry by key to a view, a saved preference or MainActivity. Unknown keys
    // are ignored. The `!!` requires a non-null wordContent for the keys that are stored, and
    // "customer_phone" and "customer_wechat" are saved under different preference names.
    override fun wordListSucceed(data: MutableList<WordEntity>) {
        data.forEach {
            if (it.wordKey == "search_remind") {
                tv_top_select.text = it.wordContent
            } else if (it.wordKey == "search_pop_url") {
                Glide.with(mContext).load(it.wordContent).into(img_red_bottom_packet)
            } else if (it.wordKey == "my_order_rules") {
                sp_saveString("my_order_rules", it.wordContent!!)
            } else if (it.wordKey == "sore_rules") {
                sp_saveString("sore_rules", it.wordContent!!)
            } else if (it.wordKey == "customer_phone") {
                sp_saveString("Service_tel", it.wordContent!!)
            } else if (it.wordKey == "customer_wechat") {//获取专属客服工作微信号
                sp_saveString("Service_weChat", it.wordContent!!)
            } else if (it.wordKey == "search_hint_text") {
                Glide.with(mContext).load(it.wordContent).into(img_select_bottom_info)
            } else if (it.wordKey == "one_buy_rules") {
                (mContext as MainActivity).oneRuleStr = it.wordContent!!
            } else if (it.wordKey == "product_detail_remind") { //商品详情页优惠文案
                sp_saveString("product_detail_remind", it.wordContent!!)
            }
        }
    }

    /**
     * top数据
     */
    override fun showTopListData(data: HomeTopListEntity) {
        // Shared through the view model rather than rendered here.
        mViewModel?.homeTopListData?.postValue(data)
    }

    fun getFlow2View(): ImageView {
        return img_floating_window
    }

    /**
     * 版本更新
     */
    override fun showUploadApp(data: VersionsEntity) {
        // Storage permission is needed before the update dialog appears. If it is denied, no
        // dialog opens and isVersionUploadCancel stays false, so showImagesPop handles the
        // promotion itself.
        if (AndPermission.hasPermissions(
                        this, Permission.Group.STORAGE
                )
        ) {
            loadDownDialog(data)
        } else {
            // 申请权限。
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            // 权限申请成功回调。
                            loadDownDialog(data)
                        }
                    })
                    .onDenied(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            // 这个权限没有被授予。
                        }
                    }).start()
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.bt_status_empty_click -> {
                // Retries the category list from the empty-state view.
                mPresenter?.getListInfo()
            }
            R.id.ll_top_search -> {
                // Opens the search screen and logs the tap.
                gotoActivity(mContext, SearchActivity::class.java, false)
                AliUtils.sendAliyunSlsClickLog(
                        "",
                        "搜索页面",
                        "tab1",
                        "",
                        "",
                        "",
                        "",
                        ""
                )
            }
            R.id.iv_all_category -> {
                // A new popup is built on each tap with the current category list. Choosing an
                // item selects the tab at the same index, and the attached mediator moves the
                // pager to match.
                catergoryPopupWindow =
                        CatergoryPopupWindow(
                                activity,
                                collapseActionView,
                                category

                        )
                catergoryPopupWindow?.showPop()
                catergoryPopupWindow?.setOnCategoryClicked(object :
                        CatergoryPopupWindow.IOnCategoryClicked {
                    override fun onCategoryItemClick(
                            pos: Int,
                            categoryName: String?,
                            actionName: String?
                    ) {
                        tabLayout.getTabAt(pos)?.select()
                    }

                })
            }
        }

    }

    override fun openRedPacketData(data: String) {
        // Called with the presenter's result after the newbie popup's image is tapped.
        popRedPacket(data)
    }

    // Marks the promotion as shown before displaying it. A native "newbieDaily" promotion behaves
    // differently: its close button chains to the second banner, and its image requests a red
    // packet instead of navigating.
    private fun popDialog(data: PictureListEntity) {
        isPopWindow = true
        val dialog: HomeDialog? = HomeDialog.newBuilder()
                .setMessage(data.picture)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : HomeDialog.OnButtonListener {
                    override fun cancelClick() {
                        // Closing the newbie popup opens the second banner through pop().
                        if (data.jumpType == "native" && "newbieDaily" == data.nativePath) {
                            pop()
                        }
                        AliUtils.sendAliyunSlsClickLog(
                                "",
                                "点击叉",
                                data.clickPage,
                                data.clickPos,
                                data.clickTitle,
                                "",
                                "",
                                ""
                        )
                    }

                    override fun imgClick() {
                        if (data.jumpType == "native" && "newbieDaily" == data.nativePath) {
                            // The presenter's answer comes back through openRedPacketData, which
                            // opens the red packet dialog. Dismissing that dialog then leads to
                            // pop().
                            mPresenter?.openRedPackage()
                            AliUtils.sendAliyunSlsClickLog(
                                    "",
                                    "点击开",
                                    "首页",
                                    "新人领现金弹窗",
                                    "",
                                    "",
                                    "",
                                    ""
                            )

                            return
                        }
                        // Every other promotion navigates to its target through navigationState.
                        navigationState(data, "TAB1-首页", "弹窗", true)
                    }

                    override fun mDismissListener() {
                    }
                })
                .build()
        dialog?.show(childFragmentManager, "homeDialog")
        // Logs one view of the popup each time it is shown.
        AliUtils.sendAliyunSlsClickLog(
                "",
                "弹窗UV",
                data.clickPage,
                data.clickPos,
                data.clickTitle,
                "",
                "",
                ""
        )
    }

    private fun pop() {
        // Does nothing when the promo list had fewer than two entries, because bannerTowData then
        // stays null.
        bannerTowData?.let {
            val dialogs: HomeDialog? = HomeDialog
                    .newBuilder()
                    .setMessage(it.picture)
                    .setAnimation(R.style.DialogAnimFromCenter)
                    .setButtonOnClickListener(object : HomeDialog.OnButtonListener {
                        override fun cancelClick() {
                            AliUtils.sendAliyunSlsClickLog(
                                    "",
                                    "点击叉",
                                    it.clickPage,
                                    it.clickPos,
                                    it.clickTitle,
                                    "",
                                    "",
                                    ""
                            )
                        }

                        override fun imgClick() {
                            // Navigates to the second banner's target with the same page and
                            // position labels as the first popup.
                            navigationState(it, "TAB1-首页", "弹窗", true)
                        }

                        override fun mDismissListener() {
                        }
                    })
                    .build()
            dialogs?.showDialog(childFragmentManager)
            AliUtils.sendAliyunSlsClickLog(
                    "",
                    "弹窗UV",
                    it.clickPage,
                    it.clickPos,
                    it.clickTitle,
                    "",
                    "",
                    ""
            )
        }
    }

    /**
     * 抢红包
     */
    private fun popRedPacket(data: String) {
        // Fixed at 280 dp wide. Its dismiss callback calls pop(), so the second banner follows the
        // red packet.
        val dialog: ReceiveRedPacketDialog? = ReceiveRedPacketDialog.newBuilder().setMessage(data)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setButtonOnClickListener(object : ReceiveRedPacketDialog.OnButtonListener {
                    override fun mDismissListener() {
                        pop()
                    }

                    override fun centerClick() {
                        AliUtils.sendAliyunSlsClickLog(
                                "",
                                "点击领取更多福利",
                                "首页",
                                "新人领现金弹窗",
                                "",
                                "",
                                "",
                                ""
                        )
                    }

                    override fun cancelClick() {
                    }
                })
                .build()
        dialog?.show(childFragmentManager, "ReceiveRedPacketDialog")
        // Logs the red packet popup view with fixed labels.
        AliUtils.sendAliyunSlsClickLog("", "弹窗UV", "首页", "新人领现金弹窗", "", "", "", "")
    }

    private fun loadDownDialog(data: VersionsEntity) {
        // Set before the dialog is built, so any later showImagesPop skips its own popup and the
        // dismiss callback below takes over.
        isVersionUploadCancel = true
        val downLoadDialogs: DownLoadDialog? = DownLoadDialog.newBuilder()
                .setUpload(true)
                .setEntity(data)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setCanceled(false, !data.isForceUpdate)
                .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setButtonListener(object : DownLoadDialog.OnButtonListener {
                    // When the update dialog closes, new clipboard content opens the search
                    // dialog. Otherwise the stored promotion is shown if it has already arrived.
                    override fun mDismissListener() {
                        if (isSmartSearch()) {
                            smartSearchDialog()
                        } else {
                            if (popEntity != null) {
                                popDialog(popEntity!!)
                            }
                        }
                    }

                    override fun canCelClick() {
                    }

                    override fun startUpLoadClick() {
                    }
                })
                .build()
        downLoadDialogs?.show(childFragmentManager, "down")
    }

    /**
     * 智能搜索对话框
     */
    private fun smartSearchDialog() {
        // Reads the clipboard text through StringUtils. Empty content opens no dialog.
        val pasteVersionContent = StringUtils.getPasteVersionContent(mContext)
        if (TextUtils.isEmpty(pasteVersionContent))
            return
        // Content containing the "alvatorGolden" marker goes to the web page as a command. Any
        // other content becomes a commodity search.
        var type = if (pasteVersionContent.contains("alvatorGolden")) {
            "Search_str"
        } else {
            "Search_commodity"
        }
        val dialogs: SmartSearchDialog? = SmartSearchDialog.newBuilder()
                .withMessage(pasteVersionContent)
                .setSize(DensityUtils.dip2px(mContext, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .withType(type)
                .setButtonOnClickListener(object : SmartSearchDialog.OnButtonListener {
                    // Shows the stored promotion once this dialog closes, unless it was already
                    // shown.
                    override fun mDismissListener() {
                        if (popEntity != null && !isPopWindow) {
                            popDialog(popEntity!!)
                        }
                    }

                    override fun leftClick() {
                        // Saving the content makes isSmartSearch return false for the same
                        // clipboard text later, so the dialog is not offered again for it.
                        sp_saveString("pasteVersionContent", pasteVersionContent)
                    }

                    override fun rightClick(msg: String?) {
                        // Same saving rule as leftClick, applied before acting on the content.
                        sp_saveString("pasteVersionContent", pasteVersionContent)
                        if (type == "Search_str") {
                            // Uri.encode percent-encodes the clipboard text so spaces and symbols
                            // stay inside the query value.
                            val url = "https://cms.app.example/h5_game/h5-jfk/index.html?command=" + Uri.encode(pasteVersionContent)
                            toWeb(url)
                        } else {
                            // A commodity search needs a non-empty `msg` from the dialog; an empty
                            // one closes the dialog without searching.
                            if (!TextUtils.isEmpty(msg)) {
                                var bundle = Bundle()
                                bundle.putString("pasteVersionContent", msg)
                                gotoActivity(mContext, SearchActivity::class.java, false, bundle)
                            }
                        }

                        AliUtils.sendAliyunSlsClickLog(
                                "",
                                "点击搜索",
                                "超级口令弹窗",
                                "搜索按钮",
                                "",
                                "",
                                "",
                                ""
                        )
                    }
                })
                .build()
        dialogs?.show(childFragmentManager, "smartSearchDialog")

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Posts `true` while the home fragment is visible and `false` while it is hidden.
        mViewModel?.showHome?.postValue(!hidden)
    }

    override fun setCurrentRunningForegroundRefresh() {
        super.setCurrentRunningForegroundRefresh()
        // Checks the clipboard again each time this refresh hook runs, offering the search dialog
        // only for content not already handled.
        if (isSmartSearch())
            smartSearchDialog()
    }

    /**
     * 是否为智能搜索
     */
    private fun isSmartSearch(): Boolean {
        // Compares the trimmed clipboard text with the trimmed text saved by the dialog. For
        // example, clipboard " abc " against saved "abc" returns false, and any different
        // non-empty text returns true. An empty clipboard always returns false.
        val pasteVersionContent = StringUtils.getPasteVersionContent(mContext).trim()
        if (TextUtils.isEmpty(pasteVersionContent))
            return false
        // The stored value falls back to "" when nothing has been saved, so any non-empty
        // clipboard text counts as new.
        val pasteVersionContent_loc = (sp_getString("pasteVersionContent", "") as String).trim()
        return pasteVersionContent != pasteVersionContent_loc
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in initData.
        viewpager.unregisterOnPageChangeCallback(viewPagerListener)
    }
}
