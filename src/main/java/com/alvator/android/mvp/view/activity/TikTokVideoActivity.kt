/*
 * Plays a vertical pager of videos handed over by the caller and keeps adding pages of them from
 * the server. initData decodes the JSON "video" list, the start position and the page number from
 * the extras, then builds the ViewPager2 adapter over that one mutable list. Selecting a page near
 * the end, pull-to-refresh and load-more all call getListData. Its success runs getTikTokGoods,
 * which replaces or appends the list depending on isRefresh. mCurrentPage tracks the last page
 * requested and is rolled back by a failed load-more, and requests tagged with the activity are
 * cancelled in onDestroy.
 */
package com.alvator.android.mvp.view.activity

import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.GetRedPacketByClickEnity
import com.alvator.android.mvp.entity.VideoPlayEntity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateVideoAdapter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.NetWorkUtils
import com.alvator.android.utils.ToastUtils

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.activity_tiktok_video.*

class TikTokVideoActivity : BaseActivity<IEmptyView, EmptyPresenter>(), IEmptyView,
    IRefreshLoadListener {
    private lateinit var mAdapter: ViewPagerFragmentStateVideoAdapter
    // The adapter and the network callbacks share this list; after the adapter is built it is
    // cleared and refilled in place.
    private var lists: MutableList<VideoPlayEntity> = mutableListOf()

    // Last page number requested; it starts from the "pageNum" extra, or 1 if that extra is
    // absent.
    private var mCurrentPage: Int = 0
    // This flag is read when a response arrives, so the value set by the most recent request
    // decides whether that response replaces or appends.
    private var isRefresh = true
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorblack)
            .autoNavigationBarDarkModeEnable(true, 0.2f)
            .fitsSystemWindows(true)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.colorF1F0F0)
            .init()
    }

    private var currentPosition = 0
    private var isReverseScroll = false

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        bundle?.let {
            val jsonArray = it.getString("video", "")
            currentPosition = it.getInt("position", 0)
            mCurrentPage = it.getInt("pageNum", 1)

            if (jsonArray.isNotEmpty()) {
                val mEntityType: Type = object : TypeToken<List<VideoPlayEntity>>() {}.type
                // Gson builds a new list from the JSON; an empty or absent "video" string keeps
                // the empty list.
                lists = Gson().fromJson<Any>(jsonArray, mEntityType) as MutableList<VideoPlayEntity>
            }

        }

        mAdapter = ViewPagerFragmentStateVideoAdapter(mContext as FragmentActivity, lists)

        // Keeps up to four pages on each side of the current one built, so nearby videos are ready
        // before the user swipes to them.
        vp_tikTok.offscreenPageLimit = 4
        vp_tikTok.adapter = mAdapter
        // Jumps to the chosen video without a scroll animation.
        vp_tikTok.setCurrentItem(currentPosition,false)

        setIRefreshLoadListener(this)
        setRefresh(mSmartRefreshLayout,true,true)

        if (!NetWorkUtils.isNetworkAvailable()) {
            Toast.makeText(mContext, "当前网络已断开，请先连接网络！", Toast.LENGTH_LONG).show()
        }


        vp_tikTok.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // The hint is shown at most once per activity, on the first page change made while
                // on a mobile network.
                if (NetWorkUtils.isMobile(mContext) && isHintWifiHint) {
                    isHintWifiHint = false
                    Toast.makeText(mContext, "当前为非WIFI状态，请注意流量消耗", Toast.LENGTH_LONG).show()
                }

                // 滑到倒数第三个时预加载下一页
                if (position == lists.size - 3) {
                    // Only exact equality triggers the preload. With 10 items, selecting position
                    // 7 asks for page mCurrentPage + 1, and once the list grows the trigger moves
                    // to the new third-from-last item.
                    isRefresh = false
                    getListData(++mCurrentPage)
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

        })
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true
        // Refresh starts over from page 1, and its success replaces the whole list.
        mCurrentPage = 1
        getListData(mCurrentPage)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isRefresh = false
        // The counter is moved before the request, so this load and the pager preload ask for
        // successive pages.
        getListData(++mCurrentPage)
    }

    private fun getTikTokGoods(data: GetRedPacketByClickEnity) {
        // The next-page flag from the response is stored even when the page holds no items.
        isHaveLoadDate = data.getHasNextPage()
        val tempList = mutableListOf<VideoPlayEntity>()
        val datas = data.getList()
        datas?.let {
            // A null or empty page changes nothing, so a refresh that returns no items leaves the
            // old videos in place.
            if (datas.isNotEmpty()){
                for (temp in it){
                    tempList.add(
                        VideoPlayEntity(
                            temp.douyinVideoUrl, temp.itemId,
                            temp.prodMainPic
                        )
                    )
                }

                if (isRefresh){
                    lists.clear()
                    lists.addAll(tempList)
                }else{
                    lists.addAll(tempList)
                }
                // The adapter is notified of the whole list after every clear or append.
                mAdapter.notifyDataSetChanged()
            }

        }
    }

    private var isHintWifiHint = true
    /**
     * 获取抖音视频商品列表数据
     */
    private fun getListData(pageNo: Int) {
        val callback: DialogCallback<BaseEntity<GetRedPacketByClickEnity>> =
            object : DialogCallback<BaseEntity<GetRedPacketByClickEnity>>() {
                override fun onSuccess(response: Response<BaseEntity<GetRedPacketByClickEnity>>) {
                    val data = response.body().data
                    // A response without data changes neither the list nor the page counter.
                    data?.let {
                        getTikTokGoods(it)
                    }
                }

                // Example: a load-more for page 3 fails while mCurrentPage is still 3, so the
                // counter goes back to 2. If a later request has already moved it to 4, it is left
                // alone. The message is toasted only when errorType is 0.
                override fun onMyError(content: String?, errorCode: Int, errorType: Int) {
                    super.onMyError(content, errorCode, errorType)
                    // A failed load-more gives its page back so the next load asks for it again.
                    if (!isRefresh && mCurrentPage == pageNo) mCurrentPage--
                    if (errorType == 0) content?.let { ToastUtils.show(mContext, it) }
                }
            }
        OkGo.post<BaseEntity<GetRedPacketByClickEnity>>("https://api.app-service.example/api/douyin/get_douyin_video_product_list")
            .tag(this)
            .params("pageNum", pageNo)
            .execute(callback)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tiktok_video
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the requests tagged with this activity, so their callbacks do not run after it
        // is destroyed.
        OkGo.getInstance().cancelTag(this)
    }
}
