/*
 * Lists the user's collected products in a paged, pull-to-refresh list and lets them open or
 * remove an entry. initData wires up the adapter and item clicks, then requests page 1. The
 * presenter answers through showCollectList, showError and deleteCollect. The isRefresh flag tells
 * showCollectList whether a result replaces the list or extends it, so every request path sets it
 * before calling getCollectList.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.listener.ICollectView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.CollectPresenter
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.adapter.CollectAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_collect.*

class CollectActivity : BaseActivity<ICollectView, CollectPresenter>(), ICollectView, IRefreshLoadListener {

    // True means the next list result starts over from page 1; false means it is a further page to
    // append.
    private var isRefresh = true

    private lateinit var mAdapter: CollectAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_collect
    }


    override fun initData(savedInstanceState: Bundle?) {
        setMyActionBar(findViewById(R.id.titleBar), null)
        rv_collect.layoutManager = LinearLayoutManager(mContext)
        mAdapter = CollectAdapter(R.layout.item_collect)
        rv_collect.adapter = mAdapter

        // Clicks on the fl_content area open details; a click on any other child view is treated
        // as a delete.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.fl_content -> {
                    mAdapter.data[position].let {
                        // Entries whose prodStatus is "off" only show a toast and never reach the
                        // details screen or the click log.
                        if (it.prodStatus == "off") {
                            ToastUtils.show(mContext, "商品已失效")
                        } else {
                            val bundle = Bundle()
                            // The whole item goes to the details screen as JSON under the
                            // "details" key.
                            bundle.putString("details", it.toJson())
                            gotoActivity(mContext, CommodityDetailsActivity().javaClass, false, bundle)
                            AliUtils.sendAliyunSlsClickLog(
                                "",
                                "商品进入详情页",
                                "我的收藏",
                                "收藏列表",
                                "",
                                it.productId,
                                it.prodAppShowTitle,
                                it.numIid
                            )
                        }


                    }
                }
                else -> {
                    mAdapter.data[position].let {
                        if (it != null) {
                            // Passes the item and its row position to the presenter; the row
                            // itself leaves the adapter only in deleteCollect, not here.
                            mPresenter?.deleteCollect(
                                it.collectSource,
                                it.productId,
                                it.numIid,
                                it,
                                position
                            )
                            AliUtils.sendAliyunSlsClickLog(
                                "",
                                "点击删除",
                                "我的收藏",
                                "收藏列表",
                                "",
                                it.productId,
                                it.prodAppShowTitle,
                                it.numIid
                            )
                        }
                    }
                }
            }
        }

        // The empty-state text is set up before the first request so an empty first page has a
        // message to show.
        showEmpty(mSmartRefreshLayout, "您还没有收藏宝贝", false)
        setRefresh(mSmartRefreshLayout, true, true)
        setIRefreshLoadListener(this)
        //刷新数据
        mPresenter?.getCollectList(pageSize = 20, pageNum = 1)

    }
    override fun getPresenter(): CollectPresenter {
        return CollectPresenter();
    }

    override fun showError(text: String?, code: Int, state: Int) {
        text?.let { ToastUtils.show(mContext, it) }
    }

    override fun showCollectList(data: PageSeckillEntity) {
        //判断是否还有数据，
        isHaveLoadDate = data.hasNextPage
        // For example, hasNextPage false on the last page turns load-more off, so paging stops at
        // the end of the list.
        if (isHaveLoadDate) {
            mSmartRefreshLayout?.setEnableLoadMore(true)
        } else {
            mSmartRefreshLayout?.setEnableLoadMore(false)
        }
        if (isRefresh) {
            // Only a refresh can show the empty layout; an empty or null page during load-more
            // leaves the current rows as they are.
            if (data.list.isNullOrEmpty()) {
                mStatusLayoutManager?.showEmptyLayout()
            } else {
                mStatusLayoutManager?.showSuccessLayout()
                mAdapter.setNewData(data.list)
            }
        } else {
            data.list?.let { mAdapter.addData(it) }
        }

    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        mPresenter?.getCollectList(pageSize, pageIndex)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        mPresenter?.getCollectList(pageSize, pageIndex)
    }

    override fun deleteCollect(position: Int) {
        mAdapter.data.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        // Removing the last remaining row switches to the empty layout, matching what an empty
        // refresh shows.
        if (mAdapter.data.isEmpty())
            mStatusLayoutManager?.showEmptyLayout()
    }

    // Each return to this screen fetches page 1 again with 20 rows, replacing what was shown, so
    // removals made elsewhere are reflected.
    override fun onRestart() {
        super.onRestart()
        //刷新数据
        isRefresh = true
        mPresenter?.getCollectList(20, 1)
    }
}
