/*
 * Lists the user's withdrawal records page by page inside a SmartRefreshLayout, with
 * AccountDetailsPresenter fetching them. The first request is made on the first onResume with page
 * size 20 and page index 1. Later refreshes and page loads arrive through onMyRefresh and
 * onMyLoad, which set isRefresh so that showSucceedWithdrawList knows whether to replace or append
 * rows. Tapping a row's child view copies its withdrawStreamId to the clipboard, and onStart and
 * onPause report page start and end to MobclickAgent.
 */
package com.alvator.android.mvp.view.my.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.AccountDetailsEntity
import com.alvator.android.mvp.entity.ChildWithdrawEntity
import com.alvator.android.mvp.entity.WithdrawDetailsEntity
import com.alvator.android.mvp.listener.IAccountDetailsView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.AccountDetailsPresenter
import com.alvator.android.mvp.view.adapter.WithdrawDetailsAdapter
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.umeng.analytics.MobclickAgent

class WithdrawDetailsFragment : BaseFragment<IAccountDetailsView, AccountDetailsPresenter>(), IAccountDetailsView, IRefreshLoadListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_account_details
    }

    override fun getPresenter(): AccountDetailsPresenter? {
        return AccountDetailsPresenter()
    }

    /**
     * Set by the refresh and load callbacks before each request, then read when the response
     * arrives to choose between replacing and appending rows.
     */
    private var isRefresh = true
    private lateinit var mWithdrawAdapter: WithdrawDetailsAdapter

    override fun initData(savedInstanceState: Bundle?) {
        mWithdrawAdapter = WithdrawDetailsAdapter(R.layout.item_account_details)
        setRefresh(
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout),
            isLoad = true, isRefresh = true
        )
        // Registers this fragment so the refresh and load-more gestures reach onMyRefresh and
        // onMyLoad.
        setIRefreshLoadListener(this)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
        }.adapter = mWithdrawAdapter

        view!!.findViewById<TextView>(R.id.tv_status_empty_content).setText("暂无提现记录")

        // Copy the withdraw stream id of the tapped item to the clipboard
        mWithdrawAdapter.setOnItemChildClickListener { _, _, position ->
            try {
                // An out-of-range position or a failed cast is caught below, so the tap does
                // nothing instead of crashing, and the toast appears only after a successful copy.
                StringUtils.copy(
                    (mWithdrawAdapter.data[position] as ChildWithdrawEntity).withdrawStreamId,
                    mContext
                )
                ToastUtils.show(mContext, "已复制")
            } catch (e: Exception) {
                e.stackTrace
            }
        }


    }

    override fun showError(toastStr: String?, state: Int, type: Int) {
        toastStr?.let { ToastUtils.show(mContext, it) }
    }

    /**
     * The balance callback of the shared view interface does nothing on this screen.
     */
    override fun showSucceedBalanceList(data: AccountDetailsEntity) {
    }


    /**
     * Guards the initial request so that returning to the fragment does not reload page 1 on every
     * resume.
     */
    private var isFirst = true

    override fun onResume() {
        super.onResume()

        if (isFirst) {
            isFirst = false
            // isRefresh still holds its initial true here, so the first page replaces the adapter
            // contents.
            mPresenter?.getwithdrawDetails(20, 1)
        }


    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        mPresenter?.getwithdrawDetails(pageSize, pageIndex)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        mPresenter?.getwithdrawDetails(pageSize, pageIndex)
    }

    override fun showSucceedWithdrawList(data: WithdrawDetailsEntity) {

        // hasNextPage is kept in isHaveLoadDate; when it is false, load-more on the layout is
        // closed in its no-more-data state.
        isHaveLoadDate = data.hasNextPage
        if (!isHaveLoadDate) {
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMoreWithNoMoreData()
        }

        if (isRefresh) {
            // An empty refresh reveals the empty view and clears the rows the adapter already
            // had.
            if (data.list.isNullOrEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                mWithdrawAdapter.setNewData(data.list)
            } else {
                view!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                mWithdrawAdapter.setNewData(data.list)
            }

        } else {
            // A load-more page is appended to the existing rows, and the empty view is left as it
            // is.
            mWithdrawAdapter.addData(data.list)
        }

    }

    override fun onStart() {
        super.onStart()
        // Paired with onPageEnd in onPause, so each visible stretch of the page is reported under
        // the same name.
        MobclickAgent.onPageStart("WithdrawDetailsFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("WithdrawDetailsFragment")
    }

}
