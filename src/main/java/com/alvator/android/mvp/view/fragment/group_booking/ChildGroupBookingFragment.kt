/*
 * Shows one category's group-booking products in a two-column grid and loads them page by page
 * from the category product endpoint. The first onResume loads page 1. After that, a scroll
 * listener asks for further pages through onMyLoad. Each response either replaces the adapter data
 * or is appended to it, depending on isRefresh. Tapping a product fetches its details and opens
 * GroupBookingDetailsActivity with them. All requests are tagged with the fragment, so
 * onDestroyView can cancel any still pending.
 */
package com.alvator.android.mvp.view.fragment.group_booking

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingDetailsActivity
import com.alvator.android.mvp.view.adapter.ChildGroupBookingAdapter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.ToastUtils
import com.alvator.android.widget.rv.RVVPRecyclerView

class ChildGroupBookingFragment : BaseFragment<IEmptyView, EmptyPresenter>(), IRefreshLoadListener {

    /**
     * Tab index read from the arguments. Index 0 changes how onResume sends its click log.
     */
    private var position = 0
    /**
     * True makes the next list response replace the adapter data. False makes it append, which
     * onMyLoad sets before each further page.
     */
    private var isRefresh = true
    private var categoryId = ""
    private var categoryName = ""
    /**
     * Makes sure the initial page-1 load runs on the first onResume only, not on every return to
     * the fragment.
     */
    private var isFirst = true
    /**
     * Stays false until the first resume of the position-0 tab has passed, so that tab skips its
     * first log.
     */
    private var isSecond = false
    override fun getLayoutId(): Int = R.layout.fragment_child_group_booking

    override fun getPresenter(): EmptyPresenter? = null

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
    }

    /**
     * Ignores its pageSize argument and always asks for 20 items of the stored categoryId.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        getListInfo(categoryId, 20, pageIndex)
    }

    private lateinit var mAdapter: ChildGroupBookingAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * Reads the arguments and sets up the list, its adapter, the click handler and the paging
     * scroll listener. The first network request waits for onResume.
     */
    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let { it ->
            categoryId = it.getString("categoryId", "")
            categoryName = it.getString("categoryName", "")
            position = it.getInt("position", 0)
        }
        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking).isNestedScrollingEnabled =
            true

        val mSmartRefreshLayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        setRefresh(mSmartRefreshLayout, true, false)
        setIRefreshLoadListener(this)
        // 设置最大值
        val maxY = DensityUtils.dip2px(mContext, 54F) + DensityUtils.dip2px(mContext, 73F)
        // The limit is 54dp plus 73dp in pixels, so at a density of 2.0 it is about 108 + 146 =
        // 254 px.
        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking).setMaxY(maxY)

        gridLayoutManager = GridLayoutManager(mContext, 2)
        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking).layoutManager =
            gridLayoutManager
        mAdapter = ChildGroupBookingAdapter(R.layout.item_child_layout_group_booking)
        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking).adapter = mAdapter
        // The product id is read before the fast-click check, and a rapid second tap is dropped
        // before any detail request is made.
        mAdapter.setOnItemClickListener { _, _, position ->
            val categoryGoodsId = mAdapter.data[position].prodCategoryGoodsId
            if (DoubleClickPrevent.isFastClick()) {
                return@setOnItemClickListener
            }
            getCategoryDetails(categoryGoodsId)
        }
        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Holds the direction of the latest onScrolled call, so that onScrollStateChanged
                // can tell downward scrolling apart when the list settles.
                var isSlidingToLast = false

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 大于0表示正在向上滑动，小于等于0表示停止或向下滑动
                    isSlidingToLast = dy > 0
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val lastVisibleItem =
                            gridLayoutManager.findLastCompletelyVisibleItemPosition()
                        // Paging fires only when the list settles with the last fully visible
                        // position exactly two below the item count. With 20 items that is
                        // position 18, the left cell of the final row. The scroll must also have
                        // been downward, and the last response must have reported a next page.
                        val totalItemCount = gridLayoutManager.itemCount
                        // 判断是否滚动到底部，并且是向下滚动
                        if (lastVisibleItem == totalItemCount - 2) {
                            // pageIndex is raised before onMyLoad, so the request asks for the
                            // next page number, for example 2 after the first load.
                            if (isSlidingToLast && isHaveLoadDate) {
                                pageIndex++
                                onMyLoad(20, pageIndex)
                            }
                        }
                    }
                }
            })

    }

    override fun onResume() {
        super.onResume()
        // Resets to page 1 in refresh mode, so the first response fills the adapter instead of
        // adding to it.
        if (isFirst) {
            isRefresh = true
            pageIndex = 1
            isFirst = false
            getListInfo(categoryId, 20, 1)
        }
        // The position-0 tab logs only from its second resume on. Every other tab logs on each
        // resume.
        if (position == 0) {
            if (isSecond) {
                AliUtils.sendAliyunSlsClickLog(
                    "",
                    categoryName,
                    "拼团-活动页",
                    "超值拼团",
                    "",
                    "",
                    "",
                    ""
                )
            }
            isSecond = true
        } else {
            AliUtils.sendAliyunSlsClickLog(
                "",
                categoryName,
                "拼团-活动页",
                "超值拼团",
                "",
                "",
                "",
                ""
            )
        }
    }

    /**
     * 拼团列表接口
     */
    private fun getListInfo(categoryId: String, pageSize: Int, pageIndex: Int) {
        // Posts categoryId, pageSize and pageNum. The callback then uses the fragment's own state,
        // so it depends on isRefresh being set before the call.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/shop-api/category/queryCategoryProd")
            .tag(this)
            .params("categoryId", categoryId)
            .params("pageSize", pageSize)
            .params("pageNum", pageIndex)
            .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                    val data = response.body().data
                    // A null data body leaves the list and the paging flags unchanged.
                    data?.let {
                        // hasNextPage gates the scroll listener. When it is false, the refresh
                        // layout is marked as having no more data to load.
                        isHaveLoadDate = it.hasNextPage
                        if (!isHaveLoadDate) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
                                .finishLoadMoreWithNoMoreData()
                        }
                        // 下拉刷新的时候
                        if (isRefresh) {
                            // A refresh swaps in the new list. The append branch below skips a
                            // null list, so nothing is added.
                            mAdapter.setNewData(it.list)
                        } else {//上拉加载更多的时候
                            it.list?.let { it1 -> mAdapter.addData(it1) }
                        }
                    }
                }

                override fun onMyError(message: String?, type: Int, code: Int) {
                    super.onMyError(message, type, code)
                    // Only errors whose code is 0 and that carry a message are shown as a toast.
                    // Other codes are left to the superclass handler.
                    if (code == 0){
                        message?.let {
                            ToastUtils.show(mContext, message)
                        }
                    }
                }
            })
    }

    /**
     * 分类商品-详情接口
     */
    private fun getCategoryDetails(categoryGoodsId: String) {
        // Looks up a single product by categoryGoodsId. The details screen opens only after a
        // successful, non-null response.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/shop-api/category/queryCategoryProdDetail")
            .tag(this)
            .params("categoryGoodsId", categoryGoodsId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(mContext) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                    val data = response.body().data
                    data?.let {
                        // Passes the detail entity to the next screen as JSON, together with a
                        // groupBookingState of 0.
                        val bundle = Bundle()
                        bundle.putString("details_data", it.toJson())
                        bundle.putInt("groupBookingState", 0)
                        gotoActivity(mContext, GroupBookingDetailsActivity::class.java, false, bundle)
                        // Logs the product entry with the category name and the id, title and
                        // numIid of the returned product.
                        AliUtils.sendAliyunSlsClickLog(
                            "",
                            "商品进入详情页",
                            "拼团-活动页",
                            "超值拼团",
                            categoryName,
                            data.prodCategoryGoodsId,
                            data.prodAppShowTitle,
                            data.numIid
                        )

                    }
                }

                override fun onMyError(message: String?, type: Int, code: Int) {
                    super.onMyError(message, type, code)
                    if (code == 0){
                        message?.let {
                            ToastUtils.show(mContext, message)
                        }
                    }
                }
            })
    }

    /**
     * Cancels every OkGo request tagged with this fragment, so no callback reaches requireView or
     * the adapter after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        OkGo.getInstance().cancelTag(this)
    }
}
