/*
 * Searches the user's orders by order number or product title without server-side filtering. A
 * search tap resets the page counter and the results, then requests page 1 with 20 items.
 * showSucceed filters each page that arrives into result and, while hasNextPage holds, requests
 * the next page. The adapter is filled and the empty view toggled only after the last page. Item
 * clicks and sharing reuse OrderFragment's handlers with this screen's presenter.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.entity.OrderInfoEntity
import com.alvator.android.mvp.entity.OrderListEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IOrderView
import com.alvator.android.mvp.persenter.OrderPresenter
import com.alvator.android.mvp.view.adapter.OrderAdapter
import com.alvator.android.mvp.view.my.fragment.OrderFragment
import com.alvator.android.utils.ToastUtils
import com.alvator.android.widget.ClearEditText

/**
 * 功能描述：订单搜索（订单编号或商品名称）
 * 订单接口 userOrder/my 不带关键字，这里逐页取全部订单，在本地筛出匹配的订单
 */
class OrderSearchActivity : BaseActivity<IOrderView, OrderPresenter>(), IOrderView {

    private lateinit var mAdapter: OrderAdapter
    private var keyword = ""
    private var mPage = 1
    /**
     * Matches gathered across pages. The list is cleared on every new search and copied when
     * handed to the adapter, so the next search's clear() does not change the rows already shown.
     */
    private val result = mutableListOf<OrderListEntity>()

    override fun initData(savedInstanceState: Bundle?) {
        setMyActionBar(findViewById<TitleBar>(R.id.titleBar), "订单搜索")
        mAdapter = OrderAdapter(R.layout.item_layout_order)
        findViewById<RecyclerView>(R.id.rv_order).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_order).adapter = mAdapter
        mAdapter.onItemChildClickListener = OrderFragment.childClickListener(mContext, mPresenter)

        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            keyword = findViewById<ClearEditText>(R.id.edit_search).text.toString().trim()
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(mContext, "请输入订单编号或商品名称")
                return@setOnClickListener
            }
            mPage = 1
            result.clear()
            mPresenter?.getOrderInfo(mPage, 20, "")
        }
    }

    override fun showSucceed(t: OrderInfoEntity) {
        // Matching is a case-sensitive substring test: for keyword "123", order number "A1234"
        // matches. A null page list adds nothing, but paging continues.
        t.list?.filterTo(result) { it.tradeId.contains(keyword) || it.itemTitle.contains(keyword) }
        if (t.hasNextPage) {
            // mPage is pre-incremented, so page 2 follows page 1. The chain stops only when the
            // server reports no next page. An error also stops it and shows no partial results.
            mPresenter?.getOrderInfo(++mPage, 20, "")
        } else {
            mAdapter.setNewData(result.toMutableList())
            findViewById<TextView>(R.id.tv_empty).visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun wordListSucceed(list: MutableList<WordEntity>) {}

    override fun sharedData(t: SharedDataEntity, productId: String?, productName: String?, numIid: String?) {
        OrderFragment.sharedPic(mContext, supportFragmentManager, t, productId, productName, numIid)
    }

    override fun showError(message: String?, code: Int, state: Int) {
        message?.let { ToastUtils.show(mContext, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter.clearMemoryCache()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_search
    }

    override fun getPresenter(): OrderPresenter {
        return OrderPresenter()
    }
}
