/*
 * Shows one tab of a paged order list, and the tab index given to getInstance picks the status
 * filter that orderRequest sends to OrderPresenter. The first onResume loads page 1 with 20 rows.
 * Later pull-to-refresh and load-more callbacks also go through orderRequest, and isRefresh tells
 * showSucceed whether to replace the adapter's rows or append to them. Only tab 0 gets a header,
 * whose text comes from wordListSucceed and whose click opens a rules dialog. Row child clicks
 * either copy the trade id or ask the presenter for share data, which returns through sharedData
 * and opens a bottom share sheet.
 */
package com.alvator.android.mvp.view.my.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.RuleDialog
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.OrderInfoEntity
import com.alvator.android.mvp.entity.OrderListEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IOrderView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.OrderPresenter
import com.alvator.android.mvp.view.adapter.OrderAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.SharedUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_order.*

class OrderFragment : BaseFragment<IOrderView, OrderPresenter>(), IRefreshLoadListener, IOrderView {

    override fun getPresenter() = OrderPresenter()

    // Tab index read from "orderPos" in initData; 0 to 3 pick a status in orderRequest, and any
    // other value gets the same empty status as 0.
    private var mPosition = 0
    // Stays null on every tab but 0, so the ?. writes to it do nothing there.
    private var tvStartContent: TextView? = null

    private lateinit var mAdapter: OrderAdapter

    companion object {

        /**
         * Arguments must be set this way, because initData reads them with !!.
         */
        fun getInstance(position: Int): OrderFragment {
            val fragment = OrderFragment()
            val bundle = Bundle()
            bundle.putInt("orderPos", position)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The row clicks that OrderAdapter registers, for this list and for OrderSearchActivity. The
         * group-booking button asks for the share, which comes back through IOrderView.sharedData.
         */
        fun childClickListener(context: Context, presenter: OrderPresenter?) = BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->

            if (view?.id == R.id.tv_order_copy) {
                // The nullable cast lets a null row skip both the toast and the copy.
                val entity = adapter.data[i] as OrderListEntity?
                if (entity != null) {
                    ToastUtils.show(context, "订单已复制到剪贴板")
                    StringUtils.copy(entity.tradeId, context)
                }
            }

            if (view?.id == R.id.tv_need_group_booking){
                // The share data is not returned here; the presenter answers later through the
                // view's sharedData, which opens the sheet.
                val entity = adapter.data[i] as OrderListEntity
                presenter?.userShare(entity.activityId,
                        entity.shareType,
                        entity.activityId,
                        entity.itemTitle,
                        entity.numIid)
                AliUtils.sendAliyunSlsClickLog("", "点击还需邀请1位好友拼单", "淘宝订单", "还需邀请1位好友拼单", entity.activityId, entity.itemTitle, "", "")

            }
        }

        /** The share sheet for the group order that sharedData answers, shown through [fragments]. */
        fun sharedPic(context: Context, fragments: FragmentManager, data: SharedDataEntity, productId: String?, productName: String?, numIid: String?) {
            // The sheet spans the full screen width at the bottom. Each platform button shares the
            // same title, content, url and image, then logs which choice was made with the product
            // fields.
            val sharedDialog = SharedDialog.newBuilder()
                .setShareHide(View.INVISIBLE)
                .setBitmapPic(null)
                .setAnimation(R.style.ActionSheetDialogAnimation)
                .setCanceled(false, false)
                .setSize((ScreenUtils.getScreenWidth(context) * 1).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                    override fun saveClick() {
                    }

                    override fun cancelClick() {
                        AliUtils.sendAliyunSlsClickLog("", "点击取消", "淘宝订单", "选择分享方式弹窗", "", productId, productName, numIid)
                    }

                    override fun weXClick() {
                        SharedUtils.showShare(Wechat.NAME, data.shareTitle, data.shareContent, data.shareUrl, data.shareImg, -1)
                        AliUtils.sendAliyunSlsClickLog("", "点击微信", "淘宝订单", "选择分享方式弹窗", "", productId, productName, numIid)
                    }

                    override fun wePClick() {
                        SharedUtils.showShare(WechatMoments.NAME, data.shareTitle, data.shareContent, data.shareUrl, data.shareImg, -1)
                        AliUtils.sendAliyunSlsClickLog("", "点击朋友圈", "淘宝订单", "选择分享方式弹窗", "", productId, productName, numIid)
                    }

                    override fun qQClick() {
                        SharedUtils.showShare(QQ.NAME, data.shareTitle, data.shareContent, data.shareUrl, data.shareImg, -1)
                        AliUtils.sendAliyunSlsClickLog("", "点击qq", "淘宝订单", "选择分享方式弹窗", "", productId, productName, numIid)
                    }
                })
                .build()
            // Shown under the tag "sharedDialog" in the given manager, which is
            // childFragmentManager when called from this fragment.
            sharedDialog.show(fragments, "sharedDialog")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The !! throws if the fragment was built without arguments; a bundle missing the key
        // gives 0.
        mPosition = arguments?.getInt("orderPos")!!
        setRefresh(mRefreshOrder, true, true)
        setIRefreshLoadListener(this)

        mAdapter = OrderAdapter(R.layout.item_layout_order)
        rv_order.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv_order.adapter = mAdapter

        // Must run after mAdapter is assigned, since it adds the header to the adapter and the
        // field is lateinit.
        addHeadHint()

        mAdapter.onItemChildClickListener = childClickListener(mContext, mPresenter)

        // Only tab 0 has a header to fill, so only it fetches the word list.
        if (mPosition == 0) {
            mPresenter?.getWordList()
        }
    }

    private fun addHeadHint(){
        if (mPosition == 0) {
            val inflater = layoutInflater
            // The parent is used only for layout params; attachToRoot is false because the adapter
            // owns the header view.
            val parent = rv_order.parent as ViewGroup
            val headerView = inflater.inflate(R.layout.item_order_head, parent, false)
            tvStartContent = headerView.findViewById(R.id.tv_start_content)
            // Left blank until wordListSucceed supplies text.
            tvStartContent?.text = ""
            mAdapter.addHeaderView(headerView)

            headerView.setOnClickListener {

                // Read at click time, so the dialog shows whatever rules are stored when it opens.
                val rules = sp_getString("my_order_rules")
                RuleDialog.newBuilder()
                    .setTitle("")
                    .setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setMessage(rules)
                    .setAnimation(R.style.DialogAnimFromCenter)
                    .build()
                    .showDialog(childFragmentManager)
            }
        }
    }

    // Only the first entry is used; an empty list leaves the header blank.
    override fun wordListSucceed(data: MutableList<WordEntity>) {
        if (data.isNotEmpty()){
            tvStartContent?.text = data[0].wordContent
        }
    }


    override fun getLayoutId() = R.layout.fragment_order

    // Starts true so the first load replaces the list instead of appending to it.
    private var isRefresh = true
    private var isFirst = true
    override fun onResume() {
        super.onResume()
        // isFirst limits the automatic load to the first resume, so coming back to the fragment
        // does not reload it.
        if (isFirst) {
            isFirst = false
            // Arguments are pageIndex then pageSize, while the refresh callbacks receive them in
            // the opposite order and swap them when passing them on.
            orderRequest(1, 20)
        }
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        // Marks the reply as a replacement before the request goes out, and showSucceed reads this
        // flag.
        isRefresh = true
        orderRequest(pageIndex, pageSize)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        // Marks the reply as a next page to append.
        isRefresh = false
        orderRequest(pageIndex, pageSize)

    }

    // A null message shows nothing; code and state are not used here.
    override fun showError(str: String?, code: Int, state: Int) {
        if (str != null) {
            ToastUtils.show(mContext, str)
        }

    }

    override fun showSucceed(data: OrderInfoEntity) {

        // Load-more is offered only while the server reports another page.
        if (data.hasNextPage) {
            mRefreshOrder.setEnableLoadMore(true)
        } else {
            mRefreshOrder.setEnableLoadMore(false)
        }

        // On refresh, a null or empty list shows the empty view and leaves the adapter's current
        // rows as they are.
        if (isRefresh) {
            if (data.list != null && data.list?.isNotEmpty() == true) {
                mAdapter.setNewData(data.list)
                ll_empty.visibility = View.GONE
            } else {
                ll_empty.visibility = View.VISIBLE
            }

        } else {
            // A null list on load-more adds nothing.
            data.list?.apply {
                mAdapter.addData(this)
            }
        }
    }

    private fun orderRequest(pageIndex: Int, pageSize: Int) {
        // For example, tab 2 sends "settlemoney", while tab 0 sends an empty status.
        val status = when (mPosition) {
            0 -> {
                ""
            }
            1 -> {
                "unsettlemoney"
            }
            2 -> {
                "settlemoney"
            }
            3 -> {
                "invalid"
            }
            else -> ""
        }
        mPresenter?.getOrderInfo(pageIndex, pageSize, status)
    }

    override fun onStart() {
        super.onStart()
        // Umeng page timing under the name "OrderFragment", ended in onPause.
        MobclickAgent.onPageStart("OrderFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("OrderFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter.clearMemoryCache()
    }

    override fun sharedData(data: SharedDataEntity, productId: String?, productName: String?, numIid: String?) {
        // Sends the presenter's share reply to the shared sheet builder, using this fragment's
        // child manager.
        sharedPic(mContext, childFragmentManager, data, productId, productName, numIid)
    }


}
