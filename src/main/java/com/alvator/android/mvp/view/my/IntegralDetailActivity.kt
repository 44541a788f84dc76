/*
 * Shows the user's point history as a paged list inside a SmartRefreshLayout, with no presenter.
 * initData builds the adapter, registers this activity for pull-to-refresh and load-more, sets up
 * the empty state, and fetches the first page of 20. onMyRefresh and onMyLoad set isRefresh before
 * calling getIntegralRequest, and the response callback reads that flag to replace the list or
 * append to it. Requests are tagged with the activity, so onDestroy can cancel any that are still
 * pending.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.IntegralEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.IntegralAdapter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.ToastUtils

class IntegralDetailActivity : BaseActivity<IEmptyView, EmptyPresenter>(), IRefreshLoadListener {

    /**
     * True means the next response replaces the list, and false means it is appended. It starts
     * true, so the first page from initData replaces.
     */
    private var isRefresh = true
    private lateinit var mAdapter:IntegralAdapter
    override fun initData(savedInstanceState: Bundle?) {
        val bar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(bar, "积分明细")
        mAdapter = IntegralAdapter(R.layout.item_layout_integral_detail)
        setRefresh(findViewById(R.id.mSmartRefreshLayout), true, true)//设置组件刷新和加载
        setIRefreshLoadListener(this) //关联组件监听事件

        findViewById<RecyclerView>(R.id.rv_integral_info).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_integral_info).adapter = mAdapter

        showEmpty(findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout), "没有积分信息", false) //设置缺省状态： 名字， 是否可以重新加载
        // Page numbers start at 1. Later pages use the values that onMyLoad receives.
        getIntegralRequest(20,1)
    }

    override fun getLayoutId() = R.layout.activity_integral_detail

    override fun getPresenter(): EmptyPresenter? = null


    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        getIntegralRequest(pageSize,pageIndex)
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        getIntegralRequest(pageSize,pageIndex)
    }

    private fun getIntegralRequest(pageSize: Int, pageNum: Int){
        OkGo.post<BaseEntity<IntegralEntity>>("https://api.diary.example/diary-api/user/stream/get_score_stream_list")
                .tag(this)
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .execute(object : DialogCallback<BaseEntity<IntegralEntity>>(this) {
                    override fun onSuccess(response: Response<BaseEntity<IntegralEntity>>) {
                        val bean: IntegralEntity? = response.body().data
                        // A response without data changes nothing, neither the list nor the
                        // load-more state.
                        bean?.let {
                            // Load-more is enabled only while the server reports another page, so
                            // after the last page the load gesture stops.
                            if (it.hasNextPage){
                                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(true)
                            }else{
                                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(false)
                            }
                            if (isRefresh) {
                                // On refresh, an empty list switches to the empty layout and
                                // leaves the adapter's old rows in place, while a non-empty list
                                // replaces them.
                                if (it.list.isNotEmpty()) {
                                    mStatusLayoutManager?.showSuccessLayout()  //成功
                                    mAdapter.setNewData(it.list) //设置数据
                                }else{
                                    mStatusLayoutManager?.showEmptyLayout() //缺省
                                }
                            } else {
                                // Appended pages are added even when empty, and the status layout
                                // is left as it is.
                                mAdapter.addData(it.list)
                            }
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // The base handling runs first, and the message is toasted only when state
                        // is 0.
                        if (state == 0) {
                            content?.let { ToastUtils.show(mContext, it) }
                        }
                    }
                })
    }

    /**
     * 取消请求
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancels every OkGo request tagged with this activity, so no callback reaches the views
        // of a destroyed screen.
        OkGo.getInstance().cancelTag(this)
    }

}
