/*
 * Shows one of two paged fan lists, chosen by the "fansPos" argument that getInstance stores. A
 * value of 0 loads direct fans through getFistFans, and any other value loads indirect fans
 * through getIndirectInvitation. initData sends the first request and onMyLoad requests later
 * pages. The presenter answers through directFans or indirectFans, which handle hasNextPage, the
 * empty view and the adapter in the same way. isRefResh separates the first page, which replaces
 * the list, from load-more pages, which are appended.
 */
package com.alvator.android.mvp.view.my.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.FansTopInfoEntity
import com.alvator.android.mvp.entity.MyFansEntity
import com.alvator.android.mvp.listener.IFansView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.FansPresenter
import com.alvator.android.mvp.view.adapter.FansAdapter
import com.alvator.android.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_fans.*

class FansFragment : BaseFragment<IFansView, FansPresenter>(), IFansView, IRefreshLoadListener {

    override fun getPresenter(): FansPresenter {
        return FansPresenter()
    }

    private lateinit var mAdapter: FansAdapter
    private var isRefResh = true
    private var fansPos = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_fans
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If there are no arguments the value falls back to 0, the direct-fans list.
        fansPos = if (arguments != null) arguments!!.getInt("fansPos") else 0
        mAdapter = FansAdapter(R.layout.item_fans)
        setRefresh(view!!.findViewById(R.id.mSmartRefreshLayout), true, true)
        setIRefreshLoadListener(this)
        rv_fans.layoutManager = LinearLayoutManager(mContext)
        rv_fans.adapter = mAdapter
        // The presenter takes the page index first and the page size second, so this asks for page
        // 1 with 20 rows.
        if (fansPos == 0) mPresenter?.getFistFans(1, 20)
        else mPresenter?.getIndirectInvitation(1, 20)
    }

    companion object {
        /**
         * Use this instead of the constructor so that initData can read the position from
         * arguments.
         */
        fun getInstance(position: Int): FansFragment {
            val fragment = FansFragment()
            val bundle = Bundle()
            bundle.putInt("fansPos", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun showError(content: String?, code: Int, state: Int) {
        if (content != null)
            ToastUtils.show(mContext, content)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefResh = false
        // Reorders the listener's (pageSize, pageIndex) into the presenter's (pageIndex,
        // pageSize).
        if (fansPos == 0) mPresenter?.getFistFans(pageIndex, pageSize)
        else mPresenter?.getIndirectInvitation(pageIndex, pageSize)
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {

    }

    override fun fansTopInfo(data: FansTopInfoEntity) {
    }

    // Load-more stays enabled only while hasNextPage is true. On the first page, an empty or null
    // list shows the empty view and leaves the adapter rows unchanged, while a non-empty list
    // replaces them.
    override fun directFans(data: MyFansEntity) {
        isHaveLoadDate = data.hasNextPage
        if (!isHaveLoadDate) {
            mSmartRefreshLayout.setEnableLoadMore(false)
        } else {
            mSmartRefreshLayout.setEnableLoadMore(true)
        }
        if (isRefResh) {
            if (!data.list.isNullOrEmpty()) {
                ll_empty.visibility = View.GONE
                mAdapter.setNewData(data.list)
            } else
                ll_empty.visibility = View.VISIBLE
        } else {
            mAdapter.addData(data.list)
        }
    }

    // Same handling as directFans, applied to the indirect list.
    override fun indirectFans(data: MyFansEntity) {
        isHaveLoadDate = data.hasNextPage
        if (!isHaveLoadDate) {
            mSmartRefreshLayout.setEnableLoadMore(false)
        } else {
            mSmartRefreshLayout.setEnableLoadMore(true)
        }
        if (isRefResh) {
            if (!data.list.isNullOrEmpty()) {
                ll_empty.visibility = View.GONE
                mAdapter.setNewData(data.list)
            } else
                ll_empty.visibility = View.VISIBLE
        } else {
            mAdapter.addData(data.list)
        }
    }

    // The analytics page start is sent from onStart and the end from onPause.
    override fun onStart() {
        super.onStart()
        MobclickAgent.onPageStart("FansFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("FansFragment")
    }
}
