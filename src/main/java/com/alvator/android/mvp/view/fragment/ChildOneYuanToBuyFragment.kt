/*
 * Shows one tab of a flash-sale product page: three header cards, a list of more products split by
 * section title rows, and a paged list of related products after them. On first resume it loads
 * the section titles if columnId is still empty, and queryShowTitleData then asks for the product
 * list. commodityList fills the cards and the list, then requests related page 1, which
 * queryRelateSpecialProductData appends. A tap asks the presenter for product detail, and the
 * querySecondsProductDetail callback opens the detail screen with request code 60, whose result
 * reloads the list.
 */
package com.alvator.android.mvp.view.fragment

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SecondKillPageModel
import com.alvator.android.mvp.entity.SecondKillTitleEntity
import com.alvator.android.mvp.entity.secondKillPageEntity
import com.alvator.android.mvp.listener.IChildOneYuanToBuyView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.ChildOneYuanToBuyPresenter
import com.alvator.android.mvp.view.activity.SecondKillDetailsActivity
import com.alvator.android.mvp.view.adapter.OneYuanToBuyAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_child_one_yuan_to_buy.*

class ChildOneYuanToBuyFragment : BaseFragment<IChildOneYuanToBuyView, ChildOneYuanToBuyPresenter>(),
    IRefreshLoadListener, IChildOneYuanToBuyView {

    // Makes onResume start the first load only once per fragment instance.
    private var isFirst = true
    // Stays empty until queryShowTitleData sets it; onResume uses the empty value to choose a
    // title query over a direct list load.
    private var columnId: String = ""
    // Section titles by index: 0 and 1 head the two product sections, and 2 heads the related
    // products.
    private var categoryTitle: List<String> = ArrayList()
    // These six lists each hold the three header views in card order, so index i in each belongs
    // to the same card.
    private val listImages: MutableList<ImageView> = ArrayList()
    private val listTitles: MutableList<TextView> = ArrayList()
    private val listCurrentPrices: MutableList<TextView> = ArrayList()
    private val listOriginalPrices: MutableList<TextView> = ArrayList()
    private val listCv: MutableList<CardView> = ArrayList()
    private val labelViews: MutableList<TextView> = ArrayList()
    // Backing list handed to the adapter at creation.
    private val lists: MutableList<OneYuanToBuyCommodityEntity> = ArrayList()
    // True when the next related-products page is the first one, so a section title row is added
    // before its items.
    private var isProdSpecialConfigRefresh = true
    // Last related-products page that arrived, as set from the response's pageNum.
    private var mProdSpecialConfigNum = 1
    // Tab index from the arguments, compared with the shared view model's checked position.
    private var position: Int = 0
    // False only while a load-more is pending, so showError can tell a paging failure from a full
    // load failure.
    private var isRefresh = true
    private lateinit var mAdapter: OneYuanToBuyAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_child_one_yuan_to_buy
    }

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let {
            position = it.getInt("contentPos")
        }
        val manager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = manager
        mAdapter = OneYuanToBuyAdapter(lists)
        recyclerView.adapter = mAdapter
        // Inflated against the list's parent without attaching, so it gets the parent's layout
        // params but is shown only when added as the footer.
        viewFooter = layoutInflater.inflate(R.layout.item_footer_end, recyclerView.parent as ViewGroup, false)
        val view = layoutInflater.inflate(R.layout.layout_one_yuan_to_buy_head, recyclerView.parent as ViewGroup, false)
        // Fills the header view lists before the header is added, so setTopThreeCommodity can
        // index cards 0 to 2.
        addView(view)
        mAdapter.addHeaderView(view)
        setIRefreshLoadListener(this)
        setRefresh(mSmartRefreshLayout, true, true)

        mAdapter.setOnItemClickListener { _, _, i ->
            val entity = mAdapter.data[i] as OneYuanToBuyCommodityEntity
            if (DoubleClickPrevent.isFastClick()) return@setOnItemClickListener
            // Requires the parent to be OneYuanToBuyFragment; any other parent throws
            // ClassCastException.
            val secondKillStartTime = (parentFragment as OneYuanToBuyFragment).secondKillStartTime
            if (entity.positionType == "secondKill_11") {
                // Only starts the detail query; the screen opens later in
                // querySecondsProductDetail.
                mPresenter?.querySecondsProductDetail(entity.prodSecondsKillId)
                // With 9 or more products in the list, data indices 0–2 are products, 3 is the
                // first title row, 4–6 are products, and 7 is the second title row. Rows 0–2 log a
                // fixed label, 4–6 log title 0, and later rows log title 1.
                when (i) {
                    0, 1, 2 -> {
                        AliUtils.sendAliyunSlsClickLog("", "商品进入详情页", "TAB2-1元购", "一元购"!!,
                            secondKillStartTime
                            ,entity.productId, entity.prodAppShowTitle, entity.numIid)
                    }
                    4, 5, 6 -> {
                        // Only the click log is skipped when titles are missing; the detail query
                        // has already been sent.
                        if (categoryTitle.size < 1) return@setOnItemClickListener
                        AliUtils.sendAliyunSlsClickLog("", "商品进入详情页", "TAB2-1元购", categoryTitle[0],
                            secondKillStartTime
                            ,entity.productId, entity.prodAppShowTitle, entity.numIid)
                    }
                    else -> {
                        if (categoryTitle.size < 2) return@setOnItemClickListener
                        AliUtils.sendAliyunSlsClickLog("", "商品进入详情页", "TAB2-1元购", categoryTitle[1],
                            secondKillStartTime
                            ,entity.productId, entity.prodAppShowTitle, entity.numIid)
                    }
                }
            } else if (entity.positionType == "secondKill_13") {
                // Related products open through getDetails with productId instead of the
                // presenter's detail query.
                getDetails(entity.productId)
                if (categoryTitle.size < 3) return@setOnItemClickListener
                AliUtils.sendAliyunSlsClickLog("", "商品进入详情页", "TAB2-1元购", categoryTitle[2],
                    secondKillStartTime,entity.productId, entity.prodAppShowTitle, entity.numIid)
            }
        }

        // Retry resets isRefresh so a new failure can show the empty view again.
        bt_status_empty_click.setOnClickListener {
            val fragment = parentFragment as OneYuanToBuyFragment
            isRefresh = true
            mPresenter?.getCommodityList(fragment.mSecondsKillTimeId, fragment.mDesc)
        }
        // Scoped to the activity, so sibling tabs share one model. Observing with
        // viewLifecycleOwner drops the observer when this view is destroyed.
        ViewModelProviders.of(mContext as FragmentActivity)
            .get(SecondKillPageModel::class.java)
            .getSecondKillTopData().observe(viewLifecycleOwner, object : Observer<secondKillPageEntity> {
                override fun onChanged(t: secondKillPageEntity?) {
                    if (t != null) {
                        // Only the tab whose index matches the checked position reloads, so one
                        // change does not reload every tab.
                        if (t.defaultCheckedPosition == position) {
                            mPresenter?.getCommodityList(t.mSecondsKillTimeId, t.mDesc)
                        }
                    }
                }
            })

    }

    private fun addView(inflate: View) {
        listImages.add(inflate.findViewById(R.id.img_snap_up_1))
        listImages.add(inflate.findViewById(R.id.img_snap_up_2))
        listImages.add(inflate.findViewById(R.id.img_snap_up_3))
        listTitles.add(inflate.findViewById(R.id.tv_snap_up_title_1))
        listTitles.add(inflate.findViewById(R.id.tv_snap_up_title_2))
        listTitles.add(inflate.findViewById(R.id.tv_snap_up_title_3))
        listCurrentPrices.add(inflate.findViewById(R.id.tv_current_price_1))
        listCurrentPrices.add(inflate.findViewById(R.id.tv_current_price_2))
        listCurrentPrices.add(inflate.findViewById(R.id.tv_current_price_3))
        listOriginalPrices.add(inflate.findViewById(R.id.tv_original_price_1))
        listOriginalPrices.add(inflate.findViewById(R.id.tv_original_price_2))
        listOriginalPrices.add(inflate.findViewById(R.id.tv_original_price_3))
        listCv.add(inflate.findViewById(R.id.card_1))
        listCv.add(inflate.findViewById(R.id.card_2))
        listCv.add(inflate.findViewById(R.id.card_3))
        labelViews.add(inflate.findViewById(R.id.tv_label_1))
        labelViews.add(inflate.findViewById(R.id.tv_label_2))
        labelViews.add(inflate.findViewById(R.id.tv_label_3))
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        // Resetting both values makes the next commodityList start the related products again from
        // page 1 with its title row.
        isProdSpecialConfigRefresh = true
        mProdSpecialConfigNum = 1
        val fragment = parentFragment as OneYuanToBuyFragment
        mPresenter?.getCommodityList(fragment.mSecondsKillTimeId,fragment.mDesc)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        // Stops a second title row from being added when later related pages are appended.
        isProdSpecialConfigRefresh = false
        isRefresh = false
        // The next page is asked for, so the first load-more asks for page 2. The page number
        // moves only when that page arrives, so a failed load asks for the same page again.
        mPresenter?.queryRelateSerialProduct(columnId, mProdSpecialConfigNum + 1)
    }

    override fun getPresenter(): ChildOneYuanToBuyPresenter {
        return ChildOneYuanToBuyPresenter()
    }

    private var isAddFooter = false
    private lateinit var viewFooter: View
    override fun commodityList(data: PageSeckillEntity) {
       // Empty or null results show the empty view and disable load-more without clearing the
       // adapter.
       if (data.list.isNullOrEmpty()){
            ll_empty.visibility = View.VISIBLE
            mSmartRefreshLayout.setEnableLoadMore(false)
        } else {
            ll_empty.visibility = View.GONE
            data.list?.let { list ->
                for (i in list.indices) {
                    // Only the first three items go to the header cards; the list takes items from
                    // index 3 on.
                    if (i < 3) {
                        setTopThreeCommodity(list[i], i, data)
                    }
                }
                // With fewer than two items, it returns before replacing the list or requesting
                // related products.
                if (list.size<2) return
                val mLists: MutableList<OneYuanToBuyCommodityEntity> = ArrayList()
                for (i in list.indices) {
                    if (i > 2) {
                        val entity = list[i]
                        entity.positionType = "secondKill_11"
                        mLists.add(entity)
                    }
                }
                // Example: 12 items leave 9 for the list. A title row goes in at 6, then at 3,
                // giving 3 products, title, 3 products, title, 3 products. Inserting at 3 first
                // would shift the later row to after only five products. With 4 to 6 items, only
                // the row at 3 is added.
                if (mLists.size > 3) {
                    if (mLists.size>6){
                        val entity1 = OneYuanToBuyCommodityEntity()
                        entity1.positionType = "secondKill_12"
                        if (categoryTitle.size>=2) entity1.prodAppShowTitle = categoryTitle[1]
                        mLists.add(6,entity1)
                    }
                    val entity1 = OneYuanToBuyCommodityEntity()
                    entity1.positionType = "secondKill_12"
                    if (categoryTitle.size>=1) entity1.prodAppShowTitle = categoryTitle[0]
                    mLists.add(3,entity1)
                }
                // Replaces the adapter data, so related products from an earlier load are dropped
                // before page 1 is requested again.
                mAdapter.setNewData(mLists)
                isProdSpecialConfigRefresh = true
                mProdSpecialConfigNum = 1
                mPresenter?.queryRelateSerialProduct(columnId, mProdSpecialConfigNum)
            }
        }
    }

    override fun queryRelateSpecialProductData(data: PageSeckillEntity) {
        // A page arrived, so any load-more in progress is over.
        isRefresh = true
        mProdSpecialConfigNum = data.pageNum
        if (isProdSpecialConfigRefresh) {
            val entity1 = OneYuanToBuyCommodityEntity()
            entity1.positionType = "secondKill_12"
            if (categoryTitle.size>=3) entity1.prodAppShowTitle = categoryTitle[2]
            // The title row goes after the product sections, before the related items.
            mAdapter.addData(entity1)
        }
        data.list?.let { list ->
            for (i in list.indices) {
                list[i].positionType = "secondKill_13"
            }
            mAdapter.addData(list)
        }
        // isAddFooter tracks whether the end footer is shown, so the footer is added or removed
        // once per change of hasNextPage.
        if (data.hasNextPage) {
            mSmartRefreshLayout.setEnableLoadMore(true)
            if (isAddFooter) {
                isAddFooter = false
                mAdapter.removeFooterView(viewFooter)
            }
        } else {
            mSmartRefreshLayout.setEnableLoadMore(false)
            if (!isAddFooter) {
                isAddFooter = true
                mAdapter.setFooterView(viewFooter)
            }
        }
    }

    override fun queryShowTitleData(data: SecondKillTitleEntity) {
        columnId = data.columnId
        // A null title list keeps the earlier titles.
        data.categoryTitle?.let { categoryTitle = it  }
        val fragment = parentFragment as OneYuanToBuyFragment
        mPresenter?.getCommodityList(fragment.mSecondsKillTimeId, fragment.mDesc)
    }

    override fun showError(content: String?, code: Int, state: Int) {
        // A failed load-more leaves the current list shown. A failed full load shows the empty
        // view only when state is 5.
        if (isRefresh) {
            if (state == 5) {
                ll_empty.visibility = View.VISIBLE
            }
        }
        isRefresh = true
        content?.let {
            ToastUtils.show(mContext, it)
        }

    }

    override fun onResume() {
        super.onResume()
        if (isFirst){
            isFirst = false
            // The titles must come first, because commodityList needs categoryTitle and columnId
            // for its title rows and its related-products query.
            if (TextUtils.isEmpty(columnId)) {
                mPresenter?.queryShowTitle()
            } else {
                val fragment = parentFragment as OneYuanToBuyFragment
                mPresenter?.getCommodityList(fragment.mSecondsKillTimeId, fragment.mDesc)
            }
        }
    }

    override fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity) {
        toSecondKillDetails(data)
    }

    private fun setTopThreeCommodity(
        d: OneYuanToBuyCommodityEntity,
        i: Int,
        data: PageSeckillEntity
    ) {
        Glide.with(mContext).load(d.mainPicUrl).into(listImages[i])
        listTitles[i].text = d.prodAppShowTitle
        listCurrentPrices[i].text = StringUtils.convertNumFormat(d.dealPrice)
        listOriginalPrices[i].text = StringUtils.convertNumFormat(d.wirelessSalePrice)
        // ORs in the strike-through flag so the existing paint flags stay set.
        listOriginalPrices[i].paint.flags = listOriginalPrices[i].paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        if (!TextUtils.isEmpty(d.label)) {
            labelViews[i].text = d.label
            labelViews[i].visibility = View.VISIBLE
        } else {
            labelViews[i].visibility = View.GONE
        }
        // The card's index is kept in its tag, and the click handler reads it back to pick the
        // item from the data captured in this call.
        listCv[i].tag = i
        listCv[i].visibility = View.VISIBLE
        listCv[i].setOnClickListener {
            val position = it.tag as Int
            val entity = data.list!![position]
            mPresenter?.querySecondsProductDetail(entity.prodSecondsKillId)
            val secondKillStartTime = (parentFragment as OneYuanToBuyFragment).secondKillStartTime
            AliUtils.sendAliyunSlsClickLog("", "商品进入详情页", "TAB2-1元购", "1元购",
                secondKillStartTime, entity.productId, entity.prodAppShowTitle, entity.numIid
            )
        }
    }

    /**
     * 跳转秒杀商品详情
     */
    private fun toSecondKillDetails(dd: OneYuanToBuyCommodityEntity) {
        // Example: if server time is past startTime, the countdown targets endTime and distanceEnd
        // is true. Otherwise it counts down to startTime.
        val bundle = Bundle()
        var countDown: Long
        var isEnd = false
        countDown = TimeUtils.getStringToDate(dd.startTime)
        if (TimeManager.getInstance().serviceTime > countDown) {
            countDown = TimeUtils.getStringToDate(dd.endTime)
            isEnd = true
        }
        bundle.putString("details", dd.toJson())
        bundle.putLong("countDown", countDown)
        bundle.putBoolean("distanceEnd", isEnd)
        bundle.putString("endTime",dd.endTime)
        // Request code 60 is what onActivityResult checks before it reloads the list.
        gotoActivity(mContext, SecondKillDetailsActivity::class.java, 60, false, bundle)
    }

    override fun onDestroyView() {
        // The header view lists are cleared after super, because initData appends fresh views on
        // each new view. Otherwise indices 0 to 2 would still point at the destroyed header.
        mAdapter.setOnItemClickListener(null)
        super.onDestroyView()
        listImages.clear()
        listTitles.clear()
        listCurrentPrices.clear()
        listOriginalPrices.clear()
        listCv.clear()
        labelViews.clear()
        lists.clear()
        // A new adapter and footer are built with the next view, so the flag must start as not
        // added.
        isAddFooter = false

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==60){
            val fragment = parentFragment as OneYuanToBuyFragment
            // Reloads on return from the detail screen, but only once the parent has a time id.
            if (!TextUtils.isEmpty(fragment.mSecondsKillTimeId)) {
                mPresenter?.getCommodityList(fragment.mSecondsKillTimeId, fragment.mDesc)
            }
        }
    }
}
