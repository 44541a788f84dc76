/*
 * Shows one category's group-booking products in a two-column paged grid, inside a refresh layout
 * set up for load-more. initData reads the category id, name and tab position from the arguments.
 * The first onResume fetches page 1 and replaces the list, and each load-more appends a later
 * page. The isRefresh flag picks between replace and append, and hasNextPage from each response
 * decides whether load-more is closed. Tapping a product fetches its detail and opens
 * GroupBookingDetailsActivity with it as JSON. All requests are tagged with this fragment and
 * cancelled in onDestroyView.
 */
package com.alvator.android.mvp.view.fragment.group_booking

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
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

/*
    拼团 - 超值拼团
 */
class HomeChildGroupBookingFragment : BaseFragment<IEmptyView, EmptyPresenter>(),
    IRefreshLoadListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_child_group_booking
    }

    //限制为第一次加载
    private var isFirst = true
    /**
     * Keeps the tab log from firing on the first resume of the tab at position 0, so that tab logs
     * from its second resume onward.
     */
    private var isSecond = false

    /**
     * No presenter is created, and the network calls are made directly in this class.
     */
    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    private lateinit var mAdapter: ChildGroupBookingAdapter
    private lateinit var gridLayoutManager: LinearLayoutManager
    private var position: Int = 0// 上一页面的索引
    /**
     * When true, the next successful list response replaces the adapter data; when false, the
     * response is appended to it.
     */
    private var isRefresh:Boolean = true
    private var categoryId: String = ""
    private var categoryName: String = ""


    /**
     * Nothing reloads here; the first page is only fetched from onResume.
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {

    }

    /**
     * The page size is always 20, whatever pageSize is passed. For example, pageIndex 2 appends
     * items 21 to 40.
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        getListInfo(20, pageIndex)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without arguments, categoryId and categoryName stay empty and position stays 0.
        if (arguments != null) {
            categoryId = requireArguments().getString("categoryId", "")
            categoryName = requireArguments().getString("categoryName", "")
            position = requireArguments().getInt("position", 0)
        }

        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking).isNestedScrollingEnabled = true
        // Turns load-more on, passes isRefresh false to setRefresh, and routes the load callbacks
        // to this fragment.
        setRefresh(requireView().findViewById(R.id.mSmartRefreshLayout), isLoad = true, isRefresh = false,)
        setIRefreshLoadListener(this)
        //大约 54+130 像素
        val d1 = DensityUtils.dip2px(mContext!!,54f)
        val d2 = DensityUtils.dip2px(mContext!!,130f)
        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking).maxY = d1+d2
        // The grid manager is held through its LinearLayoutManager type, which is enough for the
        // scroll check's findLastCompletelyVisibleItemPosition.
        gridLayoutManager = GridLayoutManager(mContext, 2)
        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking).layoutManager = gridLayoutManager
        mAdapter = ChildGroupBookingAdapter(R.layout.item_child_layout_group_booking)
        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking).adapter = mAdapter
        //拼团产品点击事件
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val data: OneYuanToBuyCommodityEntity = mAdapter.data[position] as OneYuanToBuyCommodityEntity
            val prodCategoryGoodsId = data.prodCategoryGoodsId
            //防止双重点击
            if (DoubleClickPrevent.isFastClick()) {
                return@OnItemClickListener
            }
            getCategoryDetails(prodCategoryGoodsId)
        }
        requireView().findViewById<RVVPRecyclerView>(R.id.rv_child_group_booking).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Records only whether the latest scroll delta was downward.
            var isSlidingToLast = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = if (dy > 0) {
                    //大于0表示，正在向下滚动
                    true
                } else {
                    //小于等于0 表示停止或向上滚动
                    false
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The condition holds when scrolling stops after a downward move and the last
                // fully visible item is the second-to-last one. For example, with 20 items, that
                // is index 18.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (gridLayoutManager.findLastCompletelyVisibleItemPosition() == gridLayoutManager.itemCount - 2) && isSlidingToLast) {
                    isHaveLoadDate
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume loads data, so returning from the detail page keeps the current
        // list and paging.
        if (isFirst){
            pageIndex = 1
            isRefresh = true
            isFirst = false
            getListInfo(20, 1)
        }
        // Logs a view of this tab using categoryName. Position 0 skips its first resume, and other
        // positions log on every resume.
        if (position == 0) {
            if (isSecond) {
                AliUtils.sendAliyunSlsClickLog("","$categoryName",
                    "拼团-活动页","超值拼团","", "",
                    "","")
            }
            isSecond = true
        } else {
            AliUtils.sendAliyunSlsClickLog("","$categoryName",
                "拼团-活动页","超值拼团","", "",
                "","")
        }
    }

    /*
        分页获取商品列表信息
     */
    private fun getListInfo(pageSize:Int,pageIndex:Int) {
        // pageNum carries the page index. The tag lets onDestroyView cancel the request.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/category/queryCategoryProd")
            .tag(this)
            .params("categoryId", categoryId)
            .params("pageSize", pageSize)
            .params("pageNum", pageIndex)
            .execute(object :DialogCallback<BaseEntity<PageSeckillEntity>>(){
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                    // A null data field leaves the list and the load-more state unchanged.
                    val data: PageSeckillEntity? = response.body().data
                    if (data!=null){
                        // When hasNextPage is false, the layout is marked as having no more data,
                        // so no further load-more is triggered.
                        isHaveLoadDate = data.hasNextPage
                        if (!isHaveLoadDate) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMoreWithNoMoreData()
                        }
                        if (isRefresh){
                            mAdapter.setNewData(data.list)
                        }else{
                            data.list?.let { mAdapter.addData(it) }
                        }
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // A toast is shown only when state is 0 and a message exists.
                    if (state == 0 && content != null) {
                        ToastUtils.show(mContext!!, content)
                    }
                }
            })
    }

    /*
        返回商品详情
    */
    private fun getCategoryDetails(categoryGoodsId: String?) {
        // This callback is built with mContext, unlike the list request's.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/category/queryCategoryProdDetail")
            .tag(this)
            .params("categoryGoodsId", categoryGoodsId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(mContext) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                    val data: OneYuanToBuyCommodityEntity? = response.body().data
                    if (data != null) {
                        val bundle = Bundle()
                        // The detail is passed as JSON under details_data, with groupBookingState
                        // 0 marking entry from the group-booking home page.
                        bundle.putString("details_data", data.toJson())
                        //从拼团首页进入
                        bundle.putInt("groupBookingState", 0)
                        gotoActivity(mContext!!, GroupBookingDetailsActivity().javaClass, false, bundle)
                        AliUtils.sendAliyunSlsClickLog("","商品进入详情页",
                            "拼团-首页","超值拼团", categoryName, data.prodCategoryGoodsId,
                            data.prodAppShowTitle,data.numIid)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0 && content != null) {
                        ToastUtils.show(mContext!!, content)
                    }
                }
            })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels every request tagged with this fragment, so no callback touches the view after
        // it is gone.
        OkGo.getInstance().cancelTag(this)
    }
}
