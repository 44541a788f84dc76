/*
 * Shows a paged list of account records, filtered by a business type picked in the host
 * AccountDetailsActivity's screen list. initData wires up the adapter, the refresh listener and
 * the filter listener. The first onResume, each filter change and each refresh or load-more ask
 * AccountDetailsPresenter for a page using the current businessType. isRefresh is set before each
 * request, and showSucceedBalanceList reads it to replace or append. The host must be an
 * AccountDetailsActivity, because initData casts mContext to it.
 */
package com.alvator.android.mvp.view.my.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.AccountDetailsEntity
import com.alvator.android.mvp.entity.ChildAccountDetailsEntity
import com.alvator.android.mvp.entity.WithdrawDetailsEntity
import com.alvator.android.mvp.listener.IAccountDetailsView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.AccountDetailsPresenter
import com.alvator.android.mvp.view.adapter.AccountDetailsAdapter
import com.alvator.android.mvp.view.my.AccountDetailsActivity
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_account_details.*

class AccountDetailsFragment : BaseFragment<IAccountDetailsView, AccountDetailsPresenter>(), IAccountDetailsView, IRefreshLoadListener {

    override fun getPresenter(): AccountDetailsPresenter {
        return AccountDetailsPresenter()
    }

    private lateinit var mAdapter: AccountDetailsAdapter
    // True for a first page (initial load, refresh, filter change) and false for load-more;
    // decides replace versus append in showSucceedBalanceList.
    private var isRefresh = true
    // Kept so that later refreshes and load-more requests stay on the selected filter.
    private var businessType = ""
    // Lets onResume fetch only on the first resume, so returning to the screen keeps the loaded
    // pages.
    private var isFirst = true

    override fun initData(savedInstanceState: Bundle?) {
        mAdapter = AccountDetailsAdapter(R.layout.item_account_details)
        setRefresh(view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout), true, true)
        setIRefreshLoadListener(this)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        view!!.findViewById<TextView>(R.id.tv_status_empty_content).text = "暂无账户记录"
        // Copies the tapped row's streamId to the clipboard. A row that is not a
        // ChildAccountDetailsEntity, or a bad index, throws; the exception is caught and nothing
        // is copied.
        mAdapter.setOnItemChildClickListener { _, _, i ->
            try {
                StringUtils.copy((mAdapter.data[i] as ChildAccountDetailsEntity).streamId, mContext)
                ToastUtils.show(mContext, "已复制")
            } catch (e: Exception) {
                e.stackTrace
            }
        }
        (mContext as AccountDetailsActivity).screenList().setOnCheckedChangeListener { _, i ->
            isRefresh = true
            // Turns the checked radio button into a filter code; for example, rb_screen_4 gives
            // "3". Any other id leaves businessType as it was.
            when (i) {
                R.id.rb_screen_1 -> businessType = ""
                R.id.rb_screen_2 -> businessType = "1"
                R.id.rb_screen_3 -> businessType = "2"
                R.id.rb_screen_4 -> businessType = "3"
                R.id.rb_screen_5 -> businessType = "4"
                R.id.rb_screen_6 -> businessType = "9"
            }
            // A filter change always restarts at page 1 with 20 rows.
            mPresenter?.getAccountDetails(20, 1, businessType)
        }
    }

    override fun showError(message: String?, code: Int, state: Int) {
        if (message != null)
            ToastUtils.show(mContext, message)
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
            mPresenter?.getAccountDetails(20, 1, businessType)
        }
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        mPresenter?.getAccountDetails(pageSize, pageIndex, businessType)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        mPresenter?.getAccountDetails(pageSize, pageIndex, businessType)
    }

    override fun showSucceedBalanceList(data: AccountDetailsEntity) {
        isHaveLoadDate = data.hasNextPage
        if (!isHaveLoadDate) {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
        }
        // On a refresh both branches replace the adapter data, so an empty page clears the old
        // rows and shows the empty view; load-more pages are appended.
        if (isRefresh) {
            if (data.list.isNotEmpty()) {
                ll_empty.visibility = View.GONE
                mAdapter.setNewData(data.list)
            } else {
                ll_empty.visibility = View.VISIBLE
                mAdapter.setNewData(data.list)
            }
        } else
            mAdapter.addData(data.list)
    }

    override fun showSucceedWithdrawList(data: WithdrawDetailsEntity) {
    }

    override fun getLayoutId() = R.layout.fragment_account_details

    // The analytics page start is sent from onStart and the end from onPause.
    override fun onStart() {
        super.onStart()
        MobclickAgent.onPageStart("AccountDetailsFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("AccountDetailsFragment")
    }
}
