/*
 * Drives a product search screen with two modes: an input mode with a text field, debounced
 * keyword suggestions, hot labels and search history, and a results mode with a two-column product
 * grid and sort controls inside a pull-to-refresh layout. A query can come from the keyboard
 * action, the search button, a suggestion, a history or hot label, or pasted content passed in the
 * intent, and each query switches the screen to results mode; typed, suggested and pasted queries
 * are also inserted at the front of historyData. Refreshes fetch page 1 with the current edit text
 * and sort, and record that keyword and sort in mSearchKeyword and mSearchState so that later page
 * loads continue the same query. The presenter answers through the ISearchView callbacks. History
 * is deduplicated, trimmed and written to the cache in onStop, then read back in the next
 * initData.
 */
package com.alvator.android.mvp.view.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.entity.LabelEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.SearchHotEntity
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.ISearchView
import com.alvator.android.mvp.persenter.SearchPresenter
import com.alvator.android.mvp.view.adapter.CommodityAdapter
import com.alvator.android.mvp.view.adapter.SearchAdapter
import com.alvator.android.utils.ACache
import com.alvator.android.utils.ActivityStateManage
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.SoftKeyboardUtils
import com.alvator.android.utils.ToSystemActivityUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.widget.ClearEditText
import com.alvator.android.widget.lable.OnLabelClickListener
import com.alvator.android.widget.lable.StackLabel

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseActivity<ISearchView, SearchPresenter>(), ISearchView, IRefreshLoadListener {

    override fun getPresenter(): SearchPresenter {
        return SearchPresenter()
    }

    /**
     * Created in initData only after the listeners are attached; the text watcher checks it for
     * null, so typing before then sends no suggestion request.
     */
    private var mHandler: Handler? = null
    private lateinit var mSearchAdapter: SearchAdapter
    private lateinit var mCache: ACache
    /**
     * True when the current results came from a history label, a hot label or pasted content
     * rather than a typed or suggested keyword; img_return uses it to clear the edit text when
     * leaving results mode.
     */
    private var isHistoryClick: Boolean = false
    private var priceState = 0 //金额排序  0：综合，1：升序， 2：降序
    private var salesState = 0 //销量排序  0：综合，1：升序， 2：降序
    /**
     * Newest keyword first. Duplicates stay in this list and are removed only from the copies that
     * are shown and cached.
     */
    var historyData: MutableList<LabelEntity> = mutableListOf()
    /**
     * Message code for the debounced suggestion request that MyHandler handles.
     */
    private val search = 0X001
    /**
     * Read by searchInfo to decide whether a result page replaces the grid (true) or is appended
     * to it (false).
     */
    private var isRefresh = true
    private lateinit var mSearchCommodityAdapter: CommodityAdapter
    private var smartSearchContent = ""//从粘贴版信息里面获取的内容
    /**
     * Hot search entries received so far; the click position of a hot label is used as an index
     * into this list.
     */
    private var hotListData: MutableList<SearchHotEntity> = mutableListOf()
    private lateinit var layoutManager: LinearLayoutManager
    private var mState = -1//state，主要用来标记当前是销量升序还是降序还是 价格升序还是降序，销量升序0，销量降序1，价格升序2，价格降序3
    /**
     * Keyword and sort of the last page-1 request. onMyLoad reuses them so that further pages
     * match the first page even if the edit text or mState has changed since then.
     */
    private var mSearchKeyword = ""
    private var mSearchState = -1

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            // Non-empty content here makes the screen open straight into results mode at the end
            // of this method.
            smartSearchContent = bundle.getString("pasteVersionContent", "")
        }
        mCache = ACache.get(this)
        // Written by destroySaveInfo as a JSON list of LabelEntity; a missing or empty entry
        // leaves historyData empty.
        val message: String? = mCache.getAsString("Search_history")
        if (!TextUtils.isEmpty(message)) {
            val listType = object : TypeToken<List<LabelEntity?>?>() {

            }.type
            historyData = Gson().fromJson<Any>(message, listType) as MutableList<LabelEntity>
        }
        histroyShow()
        mSearchAdapter = SearchAdapter(R.layout.item_search_info)
        rv_search_get_info.layoutManager = LinearLayoutManager(mContext)
        rv_search_get_info.adapter = mSearchAdapter
        val commodityList = ArrayList<OneYuanToBuyCommodityEntity>()
        mSearchCommodityAdapter = CommodityAdapter(commodityList, "2")
        // With two columns, positions in the scroll listener count items, not rows.
        layoutManager = GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false)
        rv_commodity_info.layoutManager = layoutManager
        rv_commodity_info.adapter = mSearchCommodityAdapter
        setRefresh(mSmartRefreshLayout, true, true)
        setIRefreshLoadListener(this)
        mPresenter?.getHotList()//获取搜索热词
        showEmpty(mSmartRefreshLayout, isShowDefaultClick = false)
        screenCommodity()//排序和筛选商品
        // Must run after both adapters are created, because it registers item click listeners on
        // these lateinit properties.
        onListener()
        mHandler = MyHandler(this)
        // A pasted-content search skips the edit field and calls the presenter directly with the
        // current mState. It records the keyword and sort so that paging continues this query.
        if (!TextUtils.isEmpty(smartSearchContent)) {
            //粘贴版有数据，智能搜索
            SoftKeyboardUtils.hintKbTwo(activity = this)
            val labelEntity = LabelEntity(smartSearchContent, "", 1)
            historyData.add(0, labelEntity)
            histroyShow()
            isHistoryClick = true
            contentShowHide(true)
            tv_select.text = smartSearchContent
            mSearchKeyword = smartSearchContent
            mSearchState = mState
            mPresenter?.getSearchInfo(keyword = smartSearchContent, stort = mState, pageNum = 1, pageSize = 20, isShowDialog = true)
        }
    }

    /**
     * Sends the suggestion request once typing pauses. The activity is held weakly so that a
     * pending message does not keep a finished activity alive, and onDestroy also clears the
     * queue.
     */
    private class MyHandler : Handler {
        private var mActivity: WeakReference<SearchActivity>? = null

        constructor(activity: SearchActivity) {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            try {
                if (mActivity?.get() != null) {
                    val activity = mActivity?.get()
                    if (activity != null) {
                        // A finishing activity skips the request, so no suggestions are fetched
                        // for a closing screen.
                        if (activity.isFinishing) {
                            return
                        }
                        if (msg != null) {
                            if (msg.what == activity.search) {
                                // Reads the field when the message is delivered, not when it was
                                // posted, so the latest text is used.
                                val query = activity.edit_select.text.toString().trim()
                                activity.mPresenter?.getSuggest(keyword = query)
                                // The first four entries of this resource array fill the log's
                                // leading fields, so the array needs at least four items.
                                val cansAddDate = activity.resources.getStringArray(R.array.search_hand_input_keywords)
                                AliUtils.sendAliyunSlsClickLog(cansAddDate[0], cansAddDate[1], cansAddDate[2], cansAddDate[3], query, "", "", "")
                            }
                        }

                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun onListener() {
        img_return.setOnClickListener {
            // Back from input mode closes the screen; back from results mode returns to input
            // mode.
            if (edit_select.visibility == View.VISIBLE) {
                gotoFinish()
            } else {
                contentShowHide(false)
                // The suggestions are hidden and the field cleared only for label-driven or
                // paste-driven searches; after a typed search, the typed text stays in place for
                // editing.
                if (isHistoryClick) {
                    rv_search_get_info.visibility = View.GONE
                    edit_select.setText(Editable.Factory.getInstance().newEditable(""))
                }
            }
        }
        edit_select.setOnEditorActionListener(TextView.OnEditorActionListener { text, actionId, _ ->
            if (actionId == IME_ACTION_SEARCH) {
                //软键盘的搜索点击事件
                val searchStr = edit_select.text.toString().trim()
                // An empty query shows a toast and consumes the action without searching.
                if (TextUtils.isEmpty(searchStr)) {
                    ToastUtils.show(mContext, "请输入您要查询的商品！")
                    return@OnEditorActionListener true
                }
                val info = edit_select.text.toString().trim()
                if (!TextUtils.isEmpty(info)) {
                    SoftKeyboardUtils.hintKbTwo(mContext as SearchActivity)
                    val labelEntity = LabelEntity(searchStr, "", 1)
                    historyData.add(0, labelEntity)
                    histroyShow()
                    contentShowHide(true)
                    tv_select.text = info
                    // The search itself is issued from onMyRefresh, this class's refresh callback,
                    // which reads the keyword from edit_select; the text is already in the field
                    // at this point.
                    mSmartRefreshLayout.autoRefresh()//开始自动刷新
                }
            }
            false
        })
        edit_select.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Empty text hides the suggestions. Non-empty text shows them and restarts the 100 ms
            // timer. Example: typing three characters 50 ms apart removes the first two pending
            // messages, so only one getSuggest call runs, 100 ms after the last character.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    tv_select.text = ""
                    rv_search_get_info.visibility = View.GONE
                } else {
                    rv_search_get_info.visibility = View.VISIBLE
                    tv_select.text = s.toString()
                    //开始调取获取搜索联想词
                    if (mHandler != null) {
                        if (mHandler!!.hasMessages(search)) {
                            mHandler!!.removeMessages(search)
                        }
                        mHandler!!.sendEmptyMessageDelayed(search, 100)
                    }
                }
            }
        })
        stackLabelView_hot.setOnLabelClickListener(object : OnLabelClickListener {
            override fun onClick(position: Int, v: View?, data: LabelEntity?) {
                // The position indexes hotListData, not the label data passed in.
                val labelInfo = hotListData[position]
                navigationState(labelInfo)
            }
        })
        stackLabelView_history.setOnLabelClickListener(object : OnLabelClickListener {
            override fun onClick(position: Int, v: View?, data: LabelEntity?) {
                isHistoryClick = true
                // The label text must be placed in edit_select before autoRefresh, because
                // onMyRefresh takes its keyword from the field.
                edit_select.setText(Editable.Factory.getInstance().newEditable(data?.message))
                tv_select.text = data?.message
                contentShowHide(true)
                mSmartRefreshLayout.autoRefresh()//开始自动刷新
                val cansAddDate = mContext.resources.getStringArray(R.array.search_history_keywords)
                AliUtils.sendAliyunSlsClickLog(cansAddDate[0], cansAddDate[1], cansAddDate[2], cansAddDate[3], data?.message, "", "", "")
            }
        })
        // Clears only the in-memory list and the labels; the cache entry is overwritten with the
        // empty list at the next onStop.
        img_delete_history.setOnClickListener {
            historyData.clear()
            histroyShow()
            val cansAddDate = mContext.resources.getStringArray(R.array.clear_history_key_words)
            AliUtils.sendAliyunSlsClickLog(cansAddDate[0], cansAddDate[1], cansAddDate[2], "清空历史搜索记录", "", "", "", "")
        }
        tv_select.setOnClickListener {
            // Without pasted content, tapping the shown keyword reopens input mode with focus, the
            // caret at the end of the text and the keyboard shown. With pasted content, it only
            // switches modes and hides the suggestions.
            if (TextUtils.isEmpty(smartSearchContent)) {
                isHistoryClick = false
                contentShowHide(false)
                edit_select.isFocusable = true
                edit_select.isFocusableInTouchMode = true
                edit_select.requestFocus()
                val searchStr = edit_select.text.toString().trim()
                if (!TextUtils.isEmpty(searchStr)) {
                    edit_select.setSelection(searchStr.length)
                }
                SoftKeyboardUtils.showKeyboard(mContext, edit_select)
            } else {
                contentShowHide(false)
                rv_search_get_info.visibility = View.GONE
            }
        }
        // A suggestion searches directly through the presenter with sort -1, whatever sort is
        // selected, and records -1 in mSearchState so that later pages use it too.
        mSearchAdapter.setOnItemClickListener { _, _, position ->
            SoftKeyboardUtils.hintKbTwo(this)
            isHistoryClick = false
            val labelEntity = LabelEntity(mSearchAdapter.data[position] as String, "", 1)
            historyData.add(0, labelEntity)
            histroyShow()
            tv_select.text = mSearchAdapter.data[position] as String
            contentShowHide(true)
            isRefresh = true
            mSearchKeyword = mSearchAdapter.data[position] as String
            mSearchState = -1
            mPresenter?.getSearchInfo(keyword = mSearchAdapter.data[position], stort = -1, pageNum = 1, pageSize = 20, isShowDialog = true)
        }
        mSearchCommodityAdapter.setOnItemClickListener { adapter, view, position ->
            if (DoubleClickPrevent.isFastClick()) {
                return@setOnItemClickListener
            }
            val data: OneYuanToBuyCommodityEntity? = mSearchCommodityAdapter.data[position] as OneYuanToBuyCommodityEntity?
            if (data != null) {
                // For "zeroBuy" items, the presenter is asked for details; getNYuanBuyDetails
                // below opens them with the nYuanBuy flag and request code 70.
                if ("zeroBuy" == data.positionType) {
                    mPresenter?.getNDetails(data.productId)
                } else {
                    // Items without a productId are opened from their own serialized data; all
                    // others are looked up by id.
                    if (TextUtils.isEmpty(data.productId)) {
                        val bundle = Bundle()
                        bundle.putString("details", data.toJson())
                        gotoActivity(mContext, CommodityDetailsActivity().javaClass, false, bundle)
                    } else {
                        getDetails(data.productId)
                    }
                }
                // The keyword that is logged is the one shown in tv_select, which the results
                // belong to, not the current edit text.
                val inputContent = tv_select.text.toString().trim()
                AliUtils.sendAliyunSlsClickLog("", "商品进入详情页", "搜索页面", "搜索列表", inputContent, data.productId, data.prodAppShowTitle, data.numIid)
            }
        }
        // Follows the same steps as the keyboard search action, but shows no toast on empty input.
        tvSearch.setOnClickListener {
            val searchStr = edit_select.text.toString().trim()
            val info = searchStr
            if (!TextUtils.isEmpty(info)) {
                SoftKeyboardUtils.hintKbTwo(this)
                val labelEntity = LabelEntity(searchStr, "", 1)
                historyData.add(0, labelEntity)
                histroyShow()
                contentShowHide(true)
                tv_select.text = info
                mSmartRefreshLayout.autoRefresh()//开始自动刷新
            }
        }
        img_return_top.setOnClickListener {
            rv_commodity_info.scrollToPosition(0)
            img_return_top.visibility = View.GONE
        }
        // Checked only when the scroll state changes, not on every scroll offset. With two
        // columns, position 2 is the first item of the second row, so the button appears once the
        // first row has scrolled out of view.
        rv_commodity_info.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()//第一个可见的View的位置
                Log.i("TAG", firstVisibleItemPosition.toString())
                if (firstVisibleItemPosition > 1) {
                    img_return_top.visibility = View.VISIBLE
                } else {
                    img_return_top.visibility = View.GONE
                }
            }
        })
    }

    override fun getNYuanBuyDetails(data: OneYuanToBuyCommodityEntity) {
        val bundle = Bundle()
        bundle.putBoolean("nYuanBuy", true)
        bundle.putString("details", data.toJson())
        gotoActivity(mContext, CommodityDetailsActivity().javaClass, 70, false, bundle)
    }


    /**
     * History is saved every time the screen stops, not only when it is destroyed.
     */
    override fun onStop() {
        super.onStop()
        destroySaveInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending suggestion message so that none runs after destruction.
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Deduplicates first, so only the newest occurrence of each keyword is saved. The list is
     * written with fastjson and read back in initData with Gson under the same "Search_history"
     * key, so the two formats must stay compatible; 31104000 equals 360 × 86400.
     */
    private fun destroySaveInfo() {
        var cacheHistory = mutableListOf<LabelEntity>()
        val mHistoryData = ridRepeat(historyData)
        if (mHistoryData.size > 10) {
            for ((index, element) in mHistoryData.withIndex()) {
                cacheHistory.add(element)
                if (index >= 10) {
                    break
                }
            }
        } else {
            cacheHistory.addAll(mHistoryData)
        }
        // 保存 360 天（秒）
        mCache.put("Search_history", JSON.toJSONString(cacheHistory), 31104000)
    }


    override fun onStart() {
        super.onStart()
        // Each time the screen becomes visible, focus and the keyboard go to the edit field, even
        // when results mode has hidden it.
        edit_select.isFocusable = true
        edit_select.isFocusableInTouchMode = true
        edit_select.requestFocus()
        SoftKeyboardUtils.showKeyboard(mContext, edit_select)
    }

    /**
     * Shows the deduplicated history. New keywords are inserted at index 0 and ridRepeat keeps the
     * first occurrence, so a repeated search moves to the front: [b, a] plus a search for a gives
     * [a, b, a], which is shown as [a, b].
     */
    fun histroyShow() {
        val mHistoryData = ridRepeat(historyData)
        if (mHistoryData.size > 10) {
            var cacheHistory = mutableListOf<LabelEntity>()
            for ((index, element) in mHistoryData.withIndex()) {
                cacheHistory.add(element)
                if (index >= 10) {
                    break
                }
            }
            stackLabelView_history.setLabels(cacheHistory)
        } else {
            stackLabelView_history.setLabels(mHistoryData)
        }
    }

    /**
     * true selects results mode (grid, sort bar, refresh layout and the read-only keyword); false
     * selects input mode (edit field, search button and suggestions). Both sets of views are
     * swapped together.
     */
    private fun contentShowHide(isShow: Boolean) {
        if (isShow) {
            rv_commodity_info.visibility = View.VISIBLE
            rv_search_get_info.visibility = View.GONE
            edit_select.visibility = View.GONE
            tvSearch.visibility = View.GONE
            tv_select.visibility = View.VISIBLE
            ll_commodity_sort.visibility = View.VISIBLE
            mSmartRefreshLayout.visibility = View.VISIBLE
        } else {
            rv_commodity_info.visibility = View.GONE
            rv_search_get_info.visibility = View.VISIBLE
            edit_select.visibility = View.VISIBLE
            tv_select.visibility = View.GONE
            tvSearch.visibility = View.VISIBLE
            ll_commodity_sort.visibility = View.GONE
            mSmartRefreshLayout.visibility = View.GONE
        }
    }

    /**
     * A toast appears only when a message is given.
     */
    override fun showError(str: String?, code: Int, state: Int) {
        isRefresh = false
        if (str != null) {
            ToastUtils.show(mContext, str)
        }
    }

    override fun searchInfo(data: List<OneYuanToBuyCommodityEntity>) {
        // Further pages are marked as available only when a full page of 20 arrived: 20 items give
        // true, while 12 items or none give false.
        isHaveLoadDate = !(data.isNullOrEmpty() || data.size < 20)
        // On a refresh, an empty result shows the empty layout and leaves the old grid data
        // untouched; a load appends the data even when the list is empty.
        if (isRefresh) {
            if (!data.isNullOrEmpty()) {
                mStatusLayoutManager?.showSuccessLayout()
                mSearchCommodityAdapter?.setNewData(data)
            } else {
                mStatusLayoutManager?.showEmptyLayout()
            }
        } else {
            mSearchCommodityAdapter?.addData(data)
        }

    }

    /**
     * Builds labels in the same order as data and with type 0, whereas searched keywords use type
     * 1. An empty list changes nothing.
     */
    override fun hotInfoData(data: MutableList<SearchHotEntity>) {
        if (!data.isNullOrEmpty()) {
            val hotList = mutableListOf<LabelEntity>()
            hotListData.addAll(data)
            for (item in data) {
                hotList.add(LabelEntity(item.title, item.imageUrl, 0))
            }
            stackLabelView_hot.setLabels(hotList)
        }
    }

    override fun suggestData(data: MutableList<String>) {
        // Replaces the whole suggestion list.
        mSearchAdapter.setNewData(data)
    }


    /**
     * @param pageSize  当前页面的数量
     * @param pageIndex 当前页面的索引
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        // pageSize and pageIndex are ignored: a refresh always asks for page 1 of 20 with the
        // current edit text and mState, and records both for paging.
        isRefresh = true
        val searchStr = edit_select.text.toString().trim()
        mSearchKeyword = searchStr
        mSearchState = mState
        mPresenter?.getSearchInfo(keyword = searchStr, stort = mState, pageNum = 1, pageSize = 20, isShowDialog = false)
    }

    /**
     * @param pageSize  当前页面的数量
     * @param pageIndex 当前页面的索引
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        // Uses the keyword and sort recorded by the last page-1 request, together with the page
        // index and size passed in.
        isRefresh = false
        mPresenter?.getSearchInfo(keyword = mSearchKeyword, stort = mSearchState, pageNum = pageIndex, pageSize = pageSize, isShowDialog = false)
    }

    private fun screenCommodity() {
        // Resets both sort cycles, so the next sales or price tap starts from ascending.
        cb_all.setOnClickListener {
            isRefresh = true
            mState = -1
            salesState = 0
            priceState = 0//全部重置
            cb_all.isChecked = true
            cb_sales.isChecked = false
            cb_sales_volume_top.isChecked = false
            cb_sales_volume_bottom.isChecked = false
            cb_price.isChecked = false
            cb_price_top.isChecked = false
            cb_price_bottom.isChecked = false
            mSmartRefreshLayout.autoRefresh()
            AliUtils.sendAliyunSlsClickLog("", "点击综合", "搜索结果页", "综合排序", "", "", "", "")
        }
        // Resetting priceState here means a later price tap starts again at ascending.
        tv_sales_volume.setOnClickListener {
            isRefresh = true
            priceState = 0
            // All boxes are cleared first, because each branch below sets only some of them.
            cb_all.isChecked = false
            cb_price.isChecked = false
            cb_price_top.isChecked = false
            cb_price_bottom.isChecked = false
            cb_sales.isChecked = true
            cb_sales_volume_top.isChecked = false
            cb_sales_volume_bottom.isChecked = false
            // Each tap advances salesState and picks mState from it. The first tap (1) gives
            // mState 0 with the bottom box checked, the second (2) gives mState 1 with the top box
            // checked, and the third (3) falls to else and wraps to 1 with mState 0, so repeated
            // taps alternate between the two orders.
            salesState++
            when (salesState) {
                1 -> {
                    mState = 0 //销量增序
                    cb_sales.isChecked = true
                    cb_sales_volume_top.isChecked = false
                    cb_sales_volume_bottom.isChecked = true
                }
                2 -> {
                    mState = 1 //销量降序
                    cb_sales.isChecked = true
                    cb_sales_volume_top.isChecked = true
                }
                else -> {
                    salesState = 1
                    mState = 0
                    cb_sales.isChecked = true
                    cb_sales_volume_top.isChecked = false
                    cb_sales_volume_bottom.isChecked = true
                }
            }
            mSmartRefreshLayout.autoRefresh()
            AliUtils.sendAliyunSlsClickLog("", "点击销量", "搜索结果页", "销量排序", "", "", "", "")
        }
        tv_price.setOnClickListener {
            isRefresh = true
            salesState = 0//销量和综合恢复到默认状态
            cb_all.isChecked = false
            cb_sales.isChecked = false
            cb_sales_volume_top.isChecked = false
            cb_sales_volume_bottom.isChecked = false
            cb_price.isChecked = true
            cb_price_top.isChecked = false
            cb_price_bottom.isChecked = false
            // Follows the same cycle as sales: priceState 1 gives mState 2, 2 gives mState 3, and
            // 3 wraps back to 1 with mState 2.
            priceState++
            when (priceState) {
                1 -> {
                    mState = 2
                    cb_price.isChecked = true
                    cb_price_top.isChecked = false
                    cb_price_bottom.isChecked = true
                }
                2 -> {
                    mState = 3
                    cb_price.isChecked = true
                    cb_price_top.isChecked = true
                }
                else -> {
                    priceState = 1
                    mState = 2
                    cb_price.isChecked = true
                    cb_price_top.isChecked = false
                    cb_price_bottom.isChecked = true
                }
            }
            mSmartRefreshLayout.autoRefresh()
            AliUtils.sendAliyunSlsClickLog("", "点击价格", "搜索结果页", "价格排序", "", "", "", "")
        }
    }

    /**
     * Dispatches a hot label by jumpType, then by pageType or h5OpenPath. Combinations that match
     * no branch do nothing except the click log at the end, which runs for every hot label.
     */
    private fun navigationState(data: SearchHotEntity) {
        if (data.jumpType == "native") {
            if (data.pageType == "productDetail") {
                if (!TextUtils.isEmpty(data.jumpParameter)) {
                    mPresenter?.getDetails(data.jumpParameter)
                }
            } else if (data.pageType == "specialColumn") {
                val bundle = Bundle()
                bundle.putString("specialConfigId", data.jumpParameter)
                bundle.putString("title", data.title)
                gotoActivity(mContext, CommodityColumnActivity().javaClass, false, bundle)
            } else if (data.pageType == "myPoint") {
                // Posted as a sticky event so that it stays available to a later subscriber. All
                // activities except MainActivity are finished, and then this one is.
                EventBus.getDefault().postSticky(MainEvent(2))
                ActivityStateManage.finishAllActivityOnly(MainActivity().javaClass)
                gotoFinish()
            }
        } else if (data.jumpType == "h5") {
            if (data.h5OpenPath == "app") {
                toWeb(data.jumpLink)
            } else if (data.h5OpenPath == "browser") {
                ToSystemActivityUtils.toBrowser(mContext, data.jumpLink)
            } else if (data.h5OpenPath == "taobao") {
                this.toTaoBaoUseBaiChuan(data.jumpLink)
            } else {
                // Any other h5OpenPath falls back to the in-app web page.
                toWeb(data.jumpLink)
            }
        } else if (data.jumpType == "searchResult") {
            // An empty title does nothing except the log below.
            if (data.title.isNotEmpty()) {
                isHistoryClick = true
                edit_select.setText(Editable.Factory.getInstance().newEditable(data.title))
                tv_select.text = data.title
                contentShowHide(true)
                mSmartRefreshLayout.autoRefresh()//开始自动刷新
            }
        }
        val cansAddDate = mContext.resources.getStringArray(R.array.search_hot_keywords)
        AliUtils.sendAliyunSlsClickLog(cansAddDate[0], cansAddDate[1], cansAddDate[2], cansAddDate[3], data.title, "", "", "")
    }


    /**
     * Opens details from the entity serialized as JSON, without the nYuanBuy flag or request code
     * that getNYuanBuyDetails uses.
     */
    override fun getDetails(data: OneYuanToBuyCommodityEntity) {
        val bundle = Bundle()
        bundle.putString("details", data.toJson())
        gotoActivity(mContext, CommodityDetailsActivity().javaClass, false, bundle)
    }

    /**
     * Keeps the first entry for each message, in the original order, and returns a new list,
     * leaving the input unchanged.
     */
    private fun ridRepeat(data: MutableList<LabelEntity>): MutableList<LabelEntity> {
        val returnNoData = mutableListOf<LabelEntity>()
        val set = HashSet<String>()
        for (item in data) {
            // Entries with the same message count as duplicates even when their other fields
            // differ.
            if (set.add(item.message)) {//true 就是不在数组中
                returnNoData.add(item)
            }
        }
        return returnNoData
    }

    override fun getLayoutId(): Int = R.layout.activity_search
}
