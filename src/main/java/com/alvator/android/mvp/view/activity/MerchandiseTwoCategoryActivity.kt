/*
 * Shows a second-level product category as a two-column grid with a banner header, sorting
 * checkboxes and pull-to-refresh paging. initData reads the category from the intent extras,
 * builds the list and asks the presenter for the banner, then starts an automatic refresh. Refresh
 * and load-more both send the current sort state to the presenter, and categorySucceed either
 * replaces or extends the adapter data depending on the isRefresh flag. The sort fields are shared
 * state: the filter click handlers change them before they trigger a refresh. EventBus
 * registration in initData is paired with unregistering in onDestroy.
 */
package com.alvator.android.mvp.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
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
import com.alvator.android.mvp.listener.IMerchandiseTwoCategoryView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.MerchandiseTwoCategoryPresenter
import com.alvator.android.mvp.view.adapter.CommodityAdapter
import com.alvator.android.utils.ActivityStateManage
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToSystemActivityUtils
import com.alvator.android.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_merchandise_two_category.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MerchandiseTwoCategoryActivity : BaseActivity<IMerchandiseTwoCategoryView, MerchandiseTwoCategoryPresenter>(),
    IMerchandiseTwoCategoryView, IRefreshLoadListener {

    private lateinit var mAdapter: CommodityAdapter
    /**
     * Selects the sort mode: 0 is the combined order, 1 sorts by sales using sortType, and 2 sorts
     * by price using sortPrice.
     */
    private var sort: Int = 0
    /**
     * Price direction, kept at 1 or 2 while price sort is active and reset to 0 whenever another
     * mode is chosen.
     */
    private var sortPrice: Int = 0
    /**
     * Sales direction, following the same 0/1/2 cycle as sortPrice.
     */
    private var sortType: Int = 0
    private var categoryName: String = ""
    /**
     * Set by the refresh and load callbacks and by the filter clicks, and read in categorySucceed
     * to decide between replacing and appending the list data.
     */
    private var isRefresh = true
    private var categoryId: String = ""

    /**
     * These three values come from the caller's extras and are passed through unchanged into the
     * click log for each product tap.
     */
    private var prodClickPage = ""
    private var prodClickPos = ""
    private var prodClickParam = ""

    private lateinit var imageTopBanner: ImageView
    private lateinit var viewFooter: View

    override fun getLayoutId(): Int {
        return R.layout.activity_merchandise_two_category
    }

    override fun getPresenter(): MerchandiseTwoCategoryPresenter {
        return MerchandiseTwoCategoryPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        intent.extras?.run {
            categoryName = getString("categoryName", "")
            categoryId = getString("categoryId", "")
            prodClickPage = getString("prodClickPage", "")
            prodClickPos = getString("prodClickPos", "")
            prodClickParam = getString("prodClickParam", "")
        }
        setMyActionBar(findViewById(R.id.titleBar), categoryName)
        //加载效果
        showEmpty(findViewById(R.id.mSmartRefreshLayout), "暂无商品", false)


        // The header is inflated against the RecyclerView's parent so its layout params are
        // resolved, but attachToRoot is false because the adapter attaches it.
        val headerView = layoutInflater.inflate(
            R.layout.item_heald_merchandise,
            rv_category.parent as ViewGroup, false
        )

        // The footer is kept in a field so categorySucceed can add and remove the same view as
        // paging ends or resumes.
        viewFooter = layoutInflater.inflate(
            R.layout.item_footer_end,
            rv_category.parent as ViewGroup, false
        )

        imageTopBanner = headerView.findViewById(R.id.img_top_banner)

        val linearLayoutManager = GridLayoutManager(
            mContext, 2,
            RecyclerView.VERTICAL, false
        )


        rv_category.layoutManager = linearLayoutManager
        setRefresh(mSmartRefreshLayout, true, true)
        setIRefreshLoadListener(this)

        // The adapter starts empty, and the first page arrives through the autoRefresh call at the
        // end of this method.
        mAdapter = CommodityAdapter(ArrayList())
        rv_category.adapter = mAdapter
        mAdapter.addHeaderView(headerView)
        // This request is sent only after the header is attached and imageTopBanner is assigned,
        // because categoryTopImg writes into that view.
        mPresenter?.categoryTopBanner(categoryId)
        //=====================回到顶部===============================
        //回到顶部
        img_return_top.setOnClickListener {
            rv_category.smoothScrollToPosition(0)
        }
        screenCommodity()
        //点击
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.data[position]
            getDetails(data.productId)
            AliUtils.sendAliyunSlsClickLog("", "商品进入详情页",
                prodClickPage, prodClickPos, prodClickParam, data.productId, data.prodAppShowTitle, data.numIid)

        }
        rv_category.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var isSlidingToLast = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy大于0表示向下滑动
                isSlidingToLast = dy > 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The header sits at position 0, so the return-to-top button appears once the
                // first visible item is anything below the header row.
                val topRowVerticalPosition = linearLayoutManager.findFirstVisibleItemPosition()
                Log.i("TAG", "$topRowVerticalPosition")
                if (topRowVerticalPosition >0) {
                    (img_return_top as ImageView).visibility =View.VISIBLE
                } else {
                    (img_return_top as ImageView).visibility =View.GONE
                }
            }
        })
        // This is called last so that every listener and the default sort 0 are in place before
        // the first page is requested.
        mSmartRefreshLayout.autoRefresh()
    }

    /**
     * A pull-to-refresh sends the direction value that belongs to the active mode. For example,
     * with sort 2 and sortPrice 1 it calls twoCategoryInfo(categoryId, 2, 1, …), and any other
     * sort value falls back to 0, 0.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        when (sort) {
            1 -> {
                mPresenter?.twoCategoryInfo(categoryId, sort, sortType, pageIndex, pageSize)
            }
            2 -> {
                mPresenter?.twoCategoryInfo(categoryId, sort, sortPrice, pageIndex, pageSize)
            }
            else -> {
                mPresenter?.twoCategoryInfo(categoryId, 0, 0, pageIndex, pageSize)
            }
        }
    }

    /**
     * This builds the same request as onMyRefresh and differs only in clearing isRefresh, so the
     * result is appended instead of replacing the list.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false

        when (sort) {
            1 -> {
                mPresenter?.twoCategoryInfo(categoryId, sort, sortType, pageIndex, pageSize)
            }
            2 -> {
                mPresenter?.twoCategoryInfo(categoryId, sort, sortPrice, pageIndex, pageSize)
            }
            else -> {
                mPresenter?.twoCategoryInfo(categoryId, 0, 0, pageIndex, pageSize)
            }
        }
    }

    /**
     * A null message shows no toast; the code and state arguments are ignored.
     */
    override fun showError(content: String?, code: Int, state: Int) {
        if (content != null) {
            ToastUtils.show(mContext, content)
        }
    }

    override fun categorySucceed(data: PageSeckillEntity) {
        // hasNextPage decides paging. When more pages exist, load-more stays enabled and the end
        // footer is removed. When none remain, load-more is disabled and the footer is shown.
        isHaveLoadDate = data.hasNextPage
        if (isHaveLoadDate) {
            mSmartRefreshLayout.setEnableLoadMore(true)
            if (mAdapter.footerLayoutCount > 0) {
                mAdapter.removeFooterView(viewFooter)
                mAdapter.notifyDataSetChanged()
            }
        }else{
            mSmartRefreshLayout.setEnableLoadMore(false)
            // The footer is removed before it is set again, so repeated last-page responses do not
            // stack duplicate footers.
            mAdapter.removeFooterView(viewFooter)
            mAdapter.setFooterView(viewFooter)
            mAdapter.notifyDataSetChanged()
        }

        if (isRefresh) {
            // On a refresh, a null or empty list switches to the empty layout and leaves the old
            // adapter data in place. A non-empty list replaces the data.
            if (data.list==null||data.list!!.isEmpty()) {
                mStatusLayoutManager?.showEmptyLayout()

            } else {
                mStatusLayoutManager?.showSuccessLayout()
                mAdapter.setNewData(data.list)
            }
        } else {
            // On a load-more, a null list adds nothing, and an empty one appends nothing.
            data.list?.let {
                mAdapter.addData(it)
            }
        }
    }


    override fun categoryTopImg(data: CategoryBannerEntity) {

        // Any exception while wiring the click handler or starting the Glide load is only logged,
        // so the header just stays without a banner image.
        try {
            imageTopBanner.setOnClickListener {

                navigationState(data)
            }
            Glide.with(mContext)
                .load(data.bannerPic).into(imageTopBanner)
        } catch (e: Exception) {
            Log.e("TAG", "banner image load failed", e)
        }
    }

    //页面跳转
    private fun navigationState(data: CategoryBannerEntity) {

        // Routing depends on jumpType, and unknown jump types or native paths do nothing. The
        // click is logged either way after the when block.
        when (data.jumpType) {
            "native" -> {
                //原生页面
                when (data.nativePath) {
                    "productDetail" -> {
                        //商品详情
                        if (!TextUtils.isEmpty(data.params)) {
                            // A product-detail banner with empty params makes no request.
                            mPresenter?.getDetails(data.params)
                        }
                    }
                    "specialColumn" -> {
                        //商品专栏
                        val bundle = Bundle()
                        bundle.putString("specialConfigId", data.params)
                        bundle.putString("title", data.categoryName)
                        gotoActivity(
                            mContext,
                            CommodityColumnActivity::class.java,
                            false,
                            bundle
                        )
                    }
                    "myPoint" -> {
                        //我的积分
                        EventBus.getDefault().postSticky(MainEvent(2))
                        // The sticky MainEvent(2) stays with EventBus after posting, so a
                        // subscriber that registers after this screen closes still receives it.
                        ActivityStateManage.finishAllActivityOnly(MainActivity::class.java)
                        gotoFinish()
                    }

                }
            }
            "h5" -> {
                // Each of the three known open modes has its own target, and any other value, null
                // included, falls back to the in-app web page, just as "app" does.
                if (data.h5OpenPath == "app") {
                    //app打开
                    toWeb(data.jumpLink)
                } else if (data.h5OpenPath == "browser") {
                    //系统浏览器
                    ToSystemActivityUtils.toBrowser(mContext, data.jumpLink)
                } else if (data.h5OpenPath == "taobao") {

                    //淘宝打开
                    toTaoBaoUseBaiChuan(data.jumpLink)
                } else {
                    toWeb(data.jumpLink)
                }
            }

        }
        //点击广告位
        val arrayStringData = mContext.resources.getStringArray(R.array.click_advertisement_pos)

        // Indexes 0 and 1 are read directly, so the click_advertisement_pos array must hold at
        // least two entries.
        AliUtils.sendAliyunSlsClickLog(arrayStringData[0], arrayStringData[1], data.categoryName,
            "", data.params, "", "", "")
    }


    override fun getDetails(data: OneYuanToBuyCommodityEntity) {
        val bundle = Bundle()
        // The whole entity is serialized to JSON under the "details" key for the detail screen to
        // read.
        bundle.putString("details", data.toJson())
        gotoActivity(mContext, CommodityDetailsActivity::class.java, false, bundle)

    }


    /**
     * A login reloads the list on the main thread, keeping the current sort state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {

        mSmartRefreshLayout.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregisters the subscriber that initData registered, so no events are delivered to
        // a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Attaches the click handlers for the three sort controls. Each handler resets the other
     * mode's direction, sets every checkbox explicitly, starts a refresh and logs the click.
     */
    private fun screenCommodity() {

        findViewById<CheckBox>(R.id.cb_all).setOnClickListener {
            isRefresh = true
            // Returning to the combined order clears both directions, so the next sales or price
            // click starts again at direction 1.
            sort = 0
            sortPrice = 0
            sortType = 0
            cb_all.isChecked = true
            cb_sales.isChecked = false
            cb_sales_volume_top.isChecked = false
            cb_sales_volume_bottom.isChecked = false
            cb_price.isChecked = false
            cb_price_top.isChecked = false
            cb_price_bottom.isChecked = false
            mSmartRefreshLayout.autoRefresh()
            //点击综合
            AliUtils.sendAliyunSlsClickLog("", "点击综合","二级类目商品列表","综合排序",categoryName,"","","");
        }
        //销量
        tv_sales_volume.setOnClickListener {
            isRefresh = true
            // Only sortPrice is reset here, which keeps the current sales direction for the toggle
            // below.
            sort = 1
            sortPrice = 0
            cb_all.isChecked = false
            cb_price.isChecked = false
            cb_price_top.isChecked = false
            cb_price_bottom.isChecked = false
            cb_sales.isChecked = true
            cb_sales_volume_top.isChecked = false
            cb_sales_volume_bottom.isChecked = false
            //在1和2之间切换
            if (sortType == 2) {
                sortType = 1
            } else {
                sortType++
            }
            when (sortType) {
                1 -> {
                    cb_sales.isChecked = true
                    cb_sales_volume_top.isChecked = false
                    cb_sales_volume_bottom.isChecked = true
                }
                2 -> {
                    cb_sales.isChecked = true
                    // The bottom arrow needs no reset here because the block above already cleared
                    // it.
                    cb_sales_volume_top.isChecked = true
                }
            }
            mSmartRefreshLayout.autoRefresh()

            //点击销量
            AliUtils.sendAliyunSlsClickLog("", "点击销量","二级类目商品列表","销量排序",categoryName,"","","");

        }
        //价格筛选
        tv_price.setOnClickListener {
            isRefresh = true
            sort = 2
            // sortType is reset so that switching back to sales later starts from direction 1.
            sortType = 0
            cb_all.isChecked = false
            cb_price.isChecked = true
            cb_price_top.isChecked = false
            cb_price_bottom.isChecked = false
            cb_sales.isChecked = false
            cb_sales_volume_top.isChecked = false
            cb_sales_volume_bottom.isChecked = false
            //在1和2之间切换
            if (sortPrice == 2) {
                sortPrice = 1
            } else {
                sortPrice++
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
            //点击价格
            AliUtils.sendAliyunSlsClickLog("", "点击价格","二级类目商品列表","价格排序",categoryName,"","","");
        }

    }






}
