/*
 * Shows a two-column staggered list of paged video goods, plus a treasure box that can be opened
 * once a countdown ends. initData sets up the list and refresh layout, then asks the presenter for
 * page 1 and for the box state. The presenter answers through getTikTokGoods, treasureBoxData and
 * showError. Refresh and load-more callbacks move mCurrentPage and mHasNextPage, and tapping an
 * item passes the whole loaded list to TikTokVideoActivity. The click handler, treasureBoxData and
 * countDownTimer share isDownTimer, the two image URLs and a single CountDownTimer, which is
 * cancelled on background and destroy and rebuilt on foreground.
 */
package com.alvator.android.mvp.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.TreasureBoxIntegralDialog
import com.alvator.android.mvp.entity.GetRedPacketByClickEnity
import com.alvator.android.mvp.entity.TikTokGoodsEnity
import com.alvator.android.mvp.entity.TreasureBoxEntity
import com.alvator.android.mvp.entity.VideoPlayEntity
import com.alvator.android.mvp.listener.IGetRedPacketByClickView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.GetRedPacketByClickPresent
import com.alvator.android.mvp.view.activity.TikTokVideoActivity
import com.alvator.android.mvp.view.adapter.GetRedPacketByClickAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.NetWorkUtils
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.widget.DividerGridItemDecoration
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.fragment_get_redpacket_by_click.*

class GetRedPacketByClickFragment : BaseFragment<IGetRedPacketByClickView, GetRedPacketByClickPresent>(), IGetRedPacketByClickView, IRefreshLoadListener {

    // Assigned in initData before initListener registers the item click on it; reading it any
    // earlier throws.
    private lateinit var mAdapter: GetRedPacketByClickAdapter
    override fun getPresenter(): GetRedPacketByClickPresent =
        GetRedPacketByClickPresent()

    override fun getLayoutId(): Int = R.layout.fragment_get_redpacket_by_click
    // Last page number confirmed by a server result; onMyLoad requests the page after it.
    private var mCurrentPage = 1
    private var mHasNextPage: Boolean = true
    // Mirrors the adapter's items: cleared on a page-1 result and appended to otherwise.
    private val videoLists = ArrayList<TikTokGoodsEnity>()
    private var openTreasureBoxUrl = ""
    private var nextAchieveTime : Long = 0
    var treasureBoxUrl = ""
    // At most one countdown runs, because countDownTimer cancels the previous timer before doing
    // anything else.
    private var timer: CountDownTimer? = null
    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(DividerGridItemDecoration(mContext, DensityUtils.dip2px(mContext,10f), DensityUtils.dip2px(mContext,10f), Color.parseColor("#252331")))
        mAdapter = GetRedPacketByClickAdapter(R.layout.item_get_redpacket_by_click)
        recyclerView.adapter = mAdapter
        setIRefreshLoadListener(this)
        setRefresh(mSmartRefreshLayout, true, true)
        // The first page request goes out before the listeners and the empty view are set; its
        // result arrives in getTikTokGoods.
        mPresenter?.getListData(mCurrentPage)
        initListener()
        showEmpty(recyclerView, "没有找到相关的宝贝哦", false)
        // The error layout covers the request already sent; a later result replaces it through
        // showSuccessLayout or showEmptyLayout.
        if (!NetWorkUtils.isNetworkAvailable()) {
            mStatusLayoutManager?.showErrorLayout()
        }
        // Box state is requested separately from the list, and its answer arrives in
        // treasureBoxData.
        mPresenter?.getTreasureBox()
    }

    override fun initListener() {
        img_delete.setOnClickListener {
            gotoFinish()
        }
        // Opening the player needs the storage permission group. If it is missing, it is requested
        // and the page opens only on grant; a denial does nothing.
        mAdapter.setOnItemClickListener { adapter, _, position ->
                if (AndPermission.hasPermissions(mContext!!, Permission.Group.STORAGE)) {
                    toVideoPage(position)
                } else {
                    AndPermission.with(mContext)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted({ toVideoPage(position) })
                        .onDenied({ })
                        .start()
                }
        }
        //打开宝箱
        flTreasureBox.setOnClickListener {
            // isDownTimer is true only while no countdown is running, so the open request is sent
            // only then; its result comes back through treasureBoxData.
            if (isDownTimer) {
                mPresenter?.openTreasureBox()
                AliUtils.sendAliyunSlsClickLog("","点击积分宝箱","抖券小视频","积分宝箱","","","","")
            } else {
                ToastUtils.show(mContext!!, "还未到领取时间")
            }
        }
    }

    // Starts true, so the box is openable until countDownTimer begins a countdown.
    private var isDownTimer = true
    fun toVideoPage(position : Int) {
        try {
            // Every loaded item, not only the tapped one, is sent so the player can move between
            // videos; position indexes into this list.
            val list = arrayListOf<VideoPlayEntity>()
            mAdapter.data.forEach {
                list.add(VideoPlayEntity(it!!.douyinVideoUrl, it.itemId, it.prodMainPic))
            }
            val bundle = Bundle()
            bundle.putInt("position", position)
            // The current page travels with the list, so the player knows how far loading has
            // reached.
            bundle.putInt("pageNum", mCurrentPage)
            bundle.putString("video", Gson().toJson(list))
            gotoActivity(mContext!!,TikTokVideoActivity::class.java,false,bundle)
            // Logged after navigation, reading the title and item id at the same position.
            AliUtils.sendAliyunSlsClickLog("","进入抖券视频页","抖券视频列表页","抖券视频列表",position.toString(),"",mAdapter.data[position]!!.prodTitle,mAdapter.data[position]!!.itemId)
        }catch (e : Exception){
            e.suppressed
        }

    }

    override fun getTikTokGoods(data: GetRedPacketByClickEnity) {
        mCurrentPage = data.pageNum
        mHasNextPage = data.hasNextPage

        // A null or empty list shows the empty layout and leaves the adapter and videoLists
        // unchanged, whatever the page number.
        if (data.list.isNullOrEmpty()) {
            mStatusLayoutManager?.showEmptyLayout()
        } else {
            mStatusLayoutManager?.showSuccessLayout()
            // Page 1, from a refresh, an empty-view retry or the first load, replaces the adapter
            // data; page 3, for example, is appended after pages 1 and 2.
            if(mCurrentPage == 1) {
                videoLists.clear()
                mAdapter.setNewData(data.list)
            }else {
                mAdapter.addData(data.list)
            }
            videoLists.addAll(data.list)
        }
    }

    // Resets to page 1 before requesting, so getTikTokGoods replaces the list; the pageSize and
    // pageIndex arguments are not used.
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        mCurrentPage = 1
        mPresenter?.getListData(mCurrentPage)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        if (mHasNextPage) {
            // The next page is asked for; mCurrentPage moves only when it arrives (getTikTokGoods),
            // so a failed load asks for the same page again.
            mPresenter?.getListData(mCurrentPage + 1)
        } else {
            // With no next page, load-more is closed and its spinner stopped without sending a
            // request.
            mSmartRefreshLayout.setNoMoreData(true)
            mSmartRefreshLayout.finishLoadMore()
        }
    }

    // A retry from the empty view restarts at page 1.
    override fun onMyEmptyChildClick(view: View) {
        super.onMyEmptyChildClick(view)
        mCurrentPage = 1
        mPresenter?.getListData(mCurrentPage)
    }

    // Errors only raise a toast; code and state are ignored here.
    override fun showError(content: String?, code: Int, state: Int) {
        if(content != null)ToastUtils.show(mContext!!,content)
    }


    override fun treasureBoxData(data : TreasureBoxEntity,isOpenBox : Boolean) {
        // An open response shows the opened-box image, starts the countdown to the next opening,
        // and shows the score in a dialog.
        if(isOpenBox) {
            nextAchieveTime = data.nextAchieveTime
            Glide.with(mContext!!).load(openTreasureBoxUrl).into(img_treasureBox)
            countDownTimer(data.nextAchieveTime)
            val dialog =   TreasureBoxIntegralDialog.newBuilder()
                .setIntegral(data.score)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setSize(DensityUtils.dip2px(mContext,280f),ViewGroup.LayoutParams.WRAP_CONTENT)
                .build()
            dialog.show(childFragmentManager,"treasureBox")
        }else {
            // An empty box URL hides the whole box.
            if(TextUtils.isEmpty(data.treasureBoxUrl)) {
                flTreasureBox.visibility = View.GONE
            }else {
                flTreasureBox.visibility = View.VISIBLE
                treasureBoxUrl = data.treasureBoxUrl
                // Both URLs are stored before countDownTimer runs, because its branches load them.
                openTreasureBoxUrl = data.openTreasureBoxUrl
                Glide.with(mContext!!).load(data.treasureBoxUrl).into(img_treasureBox)
                // A non-positive nextAchieveTime ends any countdown, so the box is openable.
                countDownTimer(data.nextAchieveTime)
            }
        }
    }

    /**
     * 倒计时
     */
    private fun countDownTimer(time : Long) {
        timer?.cancel()
        // Remaining milliseconds against the device clock; a time 90,000 ms ahead gives a
        // 90-second countdown ticking once per second.
        val diff = time - System.currentTimeMillis()
        if (diff <= 0) {
            tv_time.visibility = View.GONE
            isDownTimer = true
            tv_time.setCenterString("00:00可拆")
        }else {
            // While counting down, the opened-box image is shown; onFinish swaps back to
            // treasureBoxUrl.
            Glide.with(mContext!!).load(openTreasureBoxUrl).into(img_treasureBox)
            tv_time.visibility = View.VISIBLE
            isDownTimer = false
            timer = object : CountDownTimer(diff,1000) {
                override fun onTick(total: Long) {
                    val time = TimeUtils.getCountDownTime(total)
                    //格式化倒计时显示
                    if (time[0] == "00") {
                        tv_time.setCenterString(time[1] + ":" + time[2]+"可拆")
                    } else {
                        tv_time.setCenterString(time[0] + ":" + time[1] + ":" + time[2]+"可拆")
                    }
                }
                override fun onFinish() {
                    // The end of the countdown makes the box openable again and restores the
                    // closed-box image.
                    isDownTimer = true
                    tv_time.visibility = View.GONE
                    Glide.with(mContext!!).load(treasureBoxUrl).into(img_treasureBox)
                    tv_time.setCenterString("00:00可拆")
                }
            }.start()
        }
    }

    override fun setCurrentRunningForegroundRefresh() {
        super.setCurrentRunningForegroundRefresh()
        // The box state is fetched again on return, and treasureBoxData restarts the countdown
        // from the server's time, since the timer was cancelled in the background.
        mPresenter?.getTreasureBox()
    }

    override fun setCurrentRunningBackgroundRefresh() {
        super.setCurrentRunningBackgroundRefresh()
        // Ticks stop while the fragment is hidden; isDownTimer keeps its value until the box state
        // is fetched again.
        timer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
