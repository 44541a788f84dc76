/*
 * Shows a paged two-column grid of products for one special column, identified by the id passed in
 * the launching intent, topped by a tappable banner and a sort bar. The presenter fetches the
 * banner and product pages and reports back through categoryTopImg and categorySucceed. The
 * refresh and load callbacks pick request arguments from the shared sort, sortType and sortPrice
 * fields, which the sort-bar click handlers change before they trigger a refresh. The isRefresh
 * flag tells categorySucceed whether to replace the list or append to it. Banner taps go through
 * navigationState, and item taps open the detail screen and send a click log.
 */
package com.alvator.android.mvp.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.entity.CategoryBannerEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.listener.ICommodityColumnView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.CommodityColumnPresenter
import com.alvator.android.mvp.view.adapter.CommodityAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToSystemActivityUtils
import com.alvator.android.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_commodity_column.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommodityColumnActivity : BaseActivity<ICommodityColumnView, CommodityColumnPresenter>(),
        ICommodityColumnView, IRefreshLoadListener {
    /**
     * Set by onMyRefresh and onMyLoad before each request so categorySucceed knows whether the
     * returned page replaces the list or is appended.
     */
    private var isRefresh = true

    /**
     * Created empty in initData; the banner header and end footer are attached to it.
     */
    private lateinit var mAdapter: CommodityAdapter

    /**
     * End-of-list footer, shown only when the last page has no next page.
     */
    private lateinit var viewFooter: View
    /**
     * Defaults to an empty string when the intent carries no id; it is sent with every banner and
     * product request.
     */
    private var specialConfigId: String = ""
    private lateinit var imageTopBanner: ImageView

    //排序 0 综合排序 1 销量排序 2 价格排序
    private var sort = 0

    //销量排序方式，0 为默认
    private var sortType = 0

    //价格排序方式，0 为默认
    private var sortPrice = 0

    // 标题
    private var mTitle = ""

    /**
     * Taken from the intent and used only in the item click log.
     */
    private var prodClickPage = ""
    private var prodClickPos = ""


    override fun getPresenter(): CommodityColumnPresenter = CommodityColumnPresenter()

    override fun getLayoutId(): Int = R.layout.activity_commodity_column

    /**
     * Registers for EventBus, reads the intent extras and builds the list. The header must be
     * added and imageTopBanner assigned before categoryTopBanner runs, because the banner callback
     * writes into that view.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // EventBus throws if a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val bundle = intent.extras
        bundle?.let {
            specialConfigId = it.getString("specialConfigId", "")
            mTitle = it.getString("title", "")
            prodClickPage = it.getString("prodClickPage", "")
            prodClickPos = it.getString("prodClickPos", "")
        }

        setMyActionBar(titleBar, mTitle)
        showEmpty(mSmartRefreshLayout, "暂无商品", false)

        val inflaterImg = layoutInflater
        // The parent is passed only so the header gets layout params; with attachToRoot false it
        // is not added to that parent.
        val headViewImg: View = inflaterImg.inflate(R.layout.item_heald_merchandise, rv_category.parent as ViewGroup, false)
        imageTopBanner = headViewImg.findViewById(R.id.img_top_banner)

        val inflaterFooter = layoutInflater
        viewFooter = inflaterFooter.inflate(R.layout.item_footer_end, rv_category.parent as ViewGroup, false)

        val layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        rv_category.layoutManager = layoutManager
        setRefresh(mSmartRefreshLayout, true, true)
        setIRefreshLoadListener(this)
        mAdapter = CommodityAdapter(mutableListOf())
        rv_category.adapter = mAdapter

        mAdapter.addHeaderView(headViewImg)
        mPresenter?.categoryTopBanner(specialConfigId)

        img_return_top.setOnClickListener {
            rv_category.smoothScrollToPosition(0)
        }

        // 筛选排序
        screenCommodity()

        // Assumes every list item is a OneYuanToBuyCommodityEntity; the cast fails for any other
        // item type.
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.data[position] as OneYuanToBuyCommodityEntity
            getDetails(data.productId)
            AliUtils.sendAliyunSlsClickLog("", "商品进入详情页",
                    prodClickPage, prodClickPos, mTitle, data.productId, data.prodAppShowTitle, data.numIid)
        }

        // Starts the first page load using the default sort values.
        mSmartRefreshLayout.autoRefresh()

        rv_category.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            // Visibility changes only when the scroll state changes. Once the first visible
            // position is past 0, the header row, the return-to-top button is shown.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    img_return_top.visibility = View.VISIBLE
                } else {
                    img_return_top.visibility = View.GONE
                }
            }
        })

    }

    /**
     * Called through the listener registered in initData. The presenter takes pageIndex before
     * pageSize. For sort 0 both sort arguments are forced to 0. Any sort value other than 0 to 2
     * sends no request, though the click handlers assign only those three.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        when (sort) {
            //默认
            0 -> {
                mPresenter?.twoCategoryInfo(specialConfigId, 0, 0, pageIndex, pageSize)
            }
            //销量
            1 -> {
                mPresenter?.twoCategoryInfo(specialConfigId, sort, sortType, pageIndex, pageSize)
            }
            //价格
            2 -> {
                mPresenter?.twoCategoryInfo(specialConfigId, sort, sortPrice, pageIndex, pageSize)
            }
        }
    }

    /**
     * Same request mapping as onMyRefresh, but marks the result to be appended.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        when (sort) {
            //默认
            0 -> {
                mPresenter?.twoCategoryInfo(specialConfigId, 0, 0, pageIndex, pageSize)
            }
            //销量
            1 -> {
                mPresenter?.twoCategoryInfo(specialConfigId, sort, sortType, pageIndex, pageSize)
            }
            //价格
            2 -> {
                mPresenter?.twoCategoryInfo(specialConfigId, sort, sortPrice, pageIndex, pageSize)
            }
        }
    }

    /**
     * Only the message is shown; a null message shows nothing.
     */
    override fun showError(content: String?, code: Int, state: Int) {
        if (content != null) {
            ToastUtils.show(mContext, content)
        }
    }

    /**
     * 是否有数据 更新UI
     * @param data PageSeckillEntity
     */
    override fun categorySucceed(data: PageSeckillEntity) {
        // When more pages exist, load-more is enabled and the footer is removed if it is present.
        // On the last page, the footer is removed before it is set again so it never appears
        // twice.
        isHaveLoadDate = data.hasNextPage
        if (isHaveLoadDate) {
            mSmartRefreshLayout.setEnableLoadMore(true)
            if (mAdapter.footerLayoutCount > 0) {
                mAdapter.removeFooterView(viewFooter)
                mAdapter.notifyDataSetChanged()
            }
        } else {
            mSmartRefreshLayout.setEnableLoadMore(false)
            mAdapter.removeFooterView(viewFooter)
            mAdapter.setFooterView(viewFooter)
            mAdapter.notifyDataSetChanged()
        }

        // A refresh replaces the list or shows the empty layout when the page is null or empty. A
        // load appends, so an empty or null page adds nothing.
        if (isRefresh) {
            if (data.list != null && data.list!!.isNotEmpty()) {
                mStatusLayoutManager?.showSuccessLayout()
                mAdapter.setNewData(data.list)
            } else {
                mStatusLayoutManager?.showEmptyLayout()
            }
        } else {
            data.list?.let { mAdapter.addData(it) }
        }
    }

    /**
     * 顶部横幅图片
     * @param data CategoryBannerEntity
     */
    override fun categoryTopImg(data: CategoryBannerEntity) {
        // Loads the banner picture into the header image and routes taps through navigationState;
        // any exception here is caught and not rethrown.
        try {
            Glide.with(mContext).load(data.picture)
                    .into(imageTopBanner)
            imageTopBanner.setOnClickListener {
                navigationState(data)
            }
        } catch (ex: Exception) {
            ex.stackTrace
        }
    }

    //跳转
    private fun navigationState(data: CategoryBannerEntity) {
        // Native jumps do nothing for an unknown nativePath, while h5 jumps fall back to the
        // in-app web view for an unknown h5OpenPath. Any other jumpType opens nothing, but the
        // click log below is still sent.
        if (data.jumpType == "native") {
            when (data.nativePath) {
                "productDetail" -> {
                    // An empty params value skips the detail request.
                    if (!TextUtils.isEmpty(data.params)) {
                        mPresenter?.getDetails(data.params)
                    }
                }
                "specialColumn" -> {
                    // Opens another instance of this screen for the linked column. It carries no
                    // prodClickPage or prodClickPos, so those reach its item logs as empty
                    // strings.
                    val bundle = Bundle()
                    bundle.putString("specialConfigId", data.params)
                    bundle.putString("title", data.categoryName)
                    gotoActivity(mContext, CommodityColumnActivity::class.java, false, bundle)
                }
                "myPoint" -> {
                    // Posted sticky so a subscriber that registers after this screen finishes
                    // still receives it.
                    EventBus.getDefault().postSticky(MainEvent(2))
                    gotoFinish()
                }
            }

        } else if (data.jumpType == "h5") {
            when (data.h5OpenPath) {
                "app" -> {
                    toWeb(data.jumpLink)
                }
                "browser" -> {
                    ToSystemActivityUtils.toBrowser(mContext, data.jumpLink)
                }
                "taobao" -> {
                    toTaoBaoUseBaiChuan(data.jumpLink)
                }
                else -> {
                    toWeb(data.jumpLink)
                }
            }

        }
        // Assumes the array has at least two entries, used as the first two log fields.
        val strings = mContext.resources.getStringArray(R.array.click_advertisement_pos)
        AliUtils.sendAliyunSlsClickLog(strings[0], strings[1], data.categoryName, "",
                data.params, "", "", "")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * On the main thread, a login event reloads from the first page with the current sort kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        mSmartRefreshLayout.autoRefresh()
    }

    /**
     * Hands the whole entity to the detail screen as JSON under the key details.
     */
    override fun getDetails(data: OneYuanToBuyCommodityEntity) {
        val bundle = Bundle()
        bundle.putString("details", data.toJson())
        gotoActivity(mContext, CommodityDetailsActivity::class.java, false, bundle)
    }

    private fun screenCommodity() {
        // Resets all three sort fields and every checkbox, then refreshes, so the next sales or
        // price click starts its direction cycle again from 1.
        cb_all.setOnClickListener {
            isRefresh = true
            sort = 0
            sortType = 0
            sortPrice = 0
            cb_all.isChecked = true
            cb_sales.isChecked = false
            cb_sales_volume_top.isChecked = false
            cb_sales_volume_bottom.isChecked = false
            cb_price.isChecked = false
            cb_price_top.isChecked = false
            cb_price_bottom.isChecked = false
            mSmartRefreshLayout.autoRefresh()
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击综合",
                "专栏商品列表",
                "综合排序",
                mTitle,
                "",
                "",
                ""
            )
        }
        // Switching to sales resets sortPrice. sortType then steps 0 to 1, 1 to 2 and 2 back to 1,
        // so repeated taps alternate between 1 and 2 and never return to 0.
        tv_sales_volume.setOnClickListener {
            isRefresh = true
            sort = 1
            sortPrice = 0
            cb_all.isChecked = false
            cb_price.isChecked = false
            cb_price_top.isChecked = false
            cb_price_bottom.isChecked = false
            cb_sales.isChecked = true
            cb_sales_volume_top.isChecked = false
            cb_sales_volume_bottom.isChecked = false

            if (sortType == 2) {
                sortType = 1
            } else {
                sortType += 1
            }
            // At 1 only the lower arrow is checked. At 2 only the upper arrow is checked, because
            // both arrows were cleared just above.
            when (sortType) {
                1 -> {
                    cb_sales.isChecked = true
                    cb_sales_volume_top.isChecked = false
                    cb_sales_volume_bottom.isChecked = true
                }
                2 -> {
                    cb_sales.isChecked = true
                    cb_sales_volume_top.isChecked = true
                }
            }
            mSmartRefreshLayout.autoRefresh()
            AliUtils.sendAliyunSlsClickLog(
                "", "点击销量",
                "专栏商品列表", "销量排序", mTitle, "", "", ""
            )
        }
        // Mirrors the sales handler: sortType is reset, and sortPrice cycles 1, 2, 1, 2, starting
        // at 1 from a reset.
        tv_price.setOnClickListener {
            isRefresh = true
            sort = 2
            sortType = 0
            cb_all.isChecked = false
            cb_price.isChecked = true
            cb_price_top.isChecked = false
            cb_price_bottom.isChecked = false
            cb_sales.isChecked = false
            cb_sales_volume_top.isChecked = false
            cb_sales_volume_bottom.isChecked = false

            if (sortPrice == 2) {
                sortPrice = 1
            } else {
                sortPrice += 1
            }
            when (sortPrice) {
                1 -> {
                    cb_price.isChecked = true
                    cb_price_top.isChecked = false
                    cb_price_bottom.isChecked = true
                }
                2 -> {
                    cb_price.isChecked = true
                    cb_price_top.isChecked = true
                }
            }

            mSmartRefreshLayout.autoRefresh()
            AliUtils.sendAliyunSlsClickLog(
                "", "点击价格",
                "专栏商品列表", "价格排序", mTitle, "", "", ""
            )
        }

    }


}
