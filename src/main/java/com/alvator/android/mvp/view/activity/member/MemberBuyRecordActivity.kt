/*
 * Shows a paged list of membership purchase records fetched by POST. initData builds the refresh
 * layout, list and adapter, then loads the first page with a loading dialog. A pull-to-refresh or
 * load-more callback sets the shared isRefresh flag and then starts a request. When the response
 * arrives, that flag decides whether its records replace or extend the adapter's list. Requests
 * are tagged with the activity so onDestroy can cancel them.
 */
package com.alvator.android.mvp.view.activity.member

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.MemberBuyRecordEntity
import com.alvator.android.mvp.entity.MemberIssueEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.member.MemberBuyRecordAdapter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToastUtils

class MemberBuyRecordActivity : BaseActivity<IEmptyView, EmptyPresenter>(), IRefreshLoadListener {
    private lateinit var mAdapter: MemberBuyRecordAdapter
    /**
     * Read when a response arrives: true replaces the adapter data and false appends to it. It
     * starts true so the first load replaces.
     */
    private var isRefresh = true

    override fun getLayoutId(): Int {
        return R.layout.activity_member_buy_record
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        setMyActionBar(findViewById(R.id.titleBar), "")

        AliUtils.sendAliyunSlsClickLog("", "页面UV", "会员购买记录", "打开页面", "", "", "", "")

        val mSmartRefreshLayout: SmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout)
        setRefresh(mSmartRefreshLayout, true, true)
        setIRefreshLoadListener(this)

        findViewById<RecyclerView>(R.id.rv_record).layoutManager=LinearLayoutManager(mContext)
        mAdapter = MemberBuyRecordAdapter(R.layout.item_member_buy_record)
        findViewById<RecyclerView>(R.id.rv_record).adapter=mAdapter
        // The first request fetches page 1 of 20 with a dialog, and isRefresh is still true at
        // this point.
        getBuyRecord(20, 1, true)
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        // The pageSize and pageIndex passed in are ignored here, so a refresh always asks for page
        // 1 of 20 without a dialog.
        getBuyRecord(20, 1,false)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        getBuyRecord(pageSize, pageIndex, false)
    }

    private fun getBuyRecordData(data: MemberIssueEntity<MemberBuyRecordEntity>) {
        // This runs before the list check, so the footer stops load-more even when the list is
        // null.
        if (!data.hasNextPage)
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMoreWithNoMoreData()

        // A null list leaves the adapter unchanged.
        data.list?.let {
            if(isRefresh){
                mAdapter.setNewData(it)
            }else{
                mAdapter.addData(it)
            }
        }
    }

    private fun getBuyRecord(pageSize: Int, pageNum: Int,isShowDialog:Boolean) {
        OkGo.post<BaseEntity<MemberIssueEntity<MemberBuyRecordEntity>>>("https://api.diary.example/sqrj-api/clubCard/userRecord/iClubCard/findClubCardUserRecordForPage")
            .tag(this)
            .params("pageNum", pageNum)
            .params("pageSize", pageSize)
            .execute(object :
                DialogCallback<BaseEntity<MemberIssueEntity<MemberBuyRecordEntity>>>(
                    // A null activity means no loading dialog is shown
                    if(isShowDialog)this@MemberBuyRecordActivity else null
                ) {
                override fun onSuccess(response: Response<BaseEntity<MemberIssueEntity<MemberBuyRecordEntity>>>?) {
                    // A null response, body or data is dropped without any message.
                    response?.body()?.data?.let { getBuyRecordData(it) }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // A null content shows no toast.
                    content?.let { ToastUtils.show(mContext, it) }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling by tag stops callbacks for pending requests from touching views after the
        // activity is gone.
        OkGo.getInstance().cancelTag(this)
    }

}
