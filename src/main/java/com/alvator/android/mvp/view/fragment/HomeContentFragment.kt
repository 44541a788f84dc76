/*
 * Shows one top-level category tab of the home page: a two-column product grid whose header holds
 * a four-column grid of that category's subcategories, a rotating notice strip and a paged banner
 * of featured products. The category comes from a ViewModel shared across the activity and is
 * picked by the tab index passed in the arguments. The first onResume asks the presenter for page
 * 1 of the list and, when configured, for the featured data; results come back through
 * showSucceedData, categoryHorizontalCommodityData or showError. A login event only sets flags,
 * and the list reload happens on the next onResume. Loading more sets isRefresh to false, so later
 * pages are appended rather than replacing the list.
 */
package com.alvator.android.mvp.view.fragment

import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.Category
import com.alvator.android.mvp.entity.CategoryHorizontalCommodityEntity
import com.alvator.android.mvp.entity.Children
import com.alvator.android.mvp.entity.CommodityPositionEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.ViewHomePageModel
import com.alvator.android.mvp.event.LoginEvent
import com.alvator.android.mvp.listener.IHomeContentView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.HomeContentPresenter
import com.alvator.android.mvp.view.activity.MerchandiseTwoCategoryActivity
import com.alvator.android.mvp.view.adapter.CommodityAdapter
import com.alvator.android.mvp.view.adapter.HomeElsePageBulletinAdapter
import com.alvator.android.mvp.view.adapter.PageHeadAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils
import com.alvator.android.widget.MyBanner
import com.alvator.android.widget.bulletin.BulletinView
import com.stx.xhb.xbanner.XBanner
import com.umeng.analytics.MobclickAgent
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.fragment_home_content.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeContentFragment : BaseFragment<IHomeContentView, HomeContentPresenter>(), IHomeContentView,
    IRefreshLoadListener{
    override fun getPresenter(): HomeContentPresenter = HomeContentPresenter()
    public var mEntity: Category? = null
    /**
     * Index of this tab inside the shared category list; it is read from the "contentPos" argument
     * and falls back to 0 when that argument is absent.
     */
    private var pos: Int = 0
    private var bulletinView: BulletinView? = null
    private var xBannerCommodity: MyBanner? = null //横排商品XBanner
    /**
     * Backing list handed to CommodityAdapter; later updates go through the adapter's setNewData
     * or addData.
     */
    private var lists: MutableList<OneYuanToBuyCommodityEntity> = ArrayList() //商品列表数据
    private lateinit var mAdapter: CommodityAdapter //商品列表分类适配器
    /**
     * Guards the one-time first load in onResume, so the list is not requested again each time the
     * tab resumes.
     */
    private var isFirst = true
    private lateinit var viewFooter: View
    private lateinit var mAdapterCategory: PageHeadAdapter //二级分类数据适配器
    private lateinit var llHorizontalCommodity: LinearLayout // 横排商品
    private lateinit var tvTitle1: TextView // 标题
    private lateinit var tvSmallTitle: TextView // 辅标题
    private lateinit var tvSnapUpCount: TextView // n人正在抢
    /**
     * Featured products grouped by banner page index (0, 1, 2…). Each banner page looks up its
     * products here by the position stored in its CommodityPositionEntity.
     */
    private var sumMapLists: Map<Int, MutableList<OneYuanToBuyCommodityEntity>> = LinkedHashMap()
    //下拉刷新\\
    private var isRefresh: Boolean = true //是否是刷新
    /**
     * Set by onLoginEvent and cleared once the reload is sent from onResume.
     */
    private var isLoginOutLoginRefresh: Boolean = false //是否是登陆,退出登陆刷新
    /**
     * Number of notices last bound; onResume restarts the notice animation only when this is above
     * 1, matching the check in categoryHorizontalCommodityData.
     */
    private var bulletinSize: Int = 0 //公告条数

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_content
    }

    override fun initData(savedInstanceState: Bundle?) {
        //注册订阅者
        if (!EventBus.getDefault().isRegistered(this) )
        {
            // The isRegistered check stops a second registration if initData runs again, which
            // EventBus would reject; unregistering happens in onDestroyView.
            EventBus.getDefault().register(this)
        }
        arguments?.run {
            this.getInt("contentPos").let { // 获取次列表所在索引值
                pos=it
            }
        }

        val mActivity=parentFragment as HomeFragment
        //查询商品列表
        val mLayoutManager = GridLayoutManager(mContext,2,GridLayoutManager.VERTICAL,false)
        // Products are laid out two per row.
        rv_content.layoutManager = mLayoutManager
        mAdapter = CommodityAdapter(lists)
        rv_content.adapter = mAdapter
        // 添加header（二级分类和横滑商品）
        val header = layoutInflater.inflate(R.layout.item_home_head, rv_content.parent as ViewGroup, false)
        // initView must run here, before the banner's loadImage adapter is set at the end of this
        // method, because it assigns xBannerCommodity; until then that field is null and the call
        // would be skipped.
        initView(header)
        // 加载底部(没有数据了,别拉了)
        viewFooter = layoutInflater.inflate(R.layout.item_footer_end, rv_content.parent as ViewGroup, false)
        //二级菜单RecycleView
        val rvSecondaryCategory=header.findViewById<RecyclerView>(R.id.rv_secondary_category).apply {
            // Nested scrolling is turned off so the subcategory grid inside the header does not
            // take scroll gestures from the outer product list.
            isNestedScrollingEnabled=false
        }
        mAdapterCategory= PageHeadAdapter(R.layout.item_head_category)
        rvSecondaryCategory.layoutManager=GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
        rvSecondaryCategory.adapter=mAdapterCategory
        // The header is attached to the product adapter, so the subcategories and featured block
        // scroll together with the products.
        mAdapter.setHeaderView(header)
        // The ViewModel is scoped to the hosting activity, so every tab shares the same category
        // list and each tab selects its own entry by pos.
        val  mViewModel=ViewModelProviders.of(mContext as FragmentActivity)
                .get(ViewHomePageModel::class.java)
        //观察一级分类数据，取当前列表对应的分类
        mViewModel.categoryData.observe(this, Observer { data ->
            data?.let {
               // Indexes the whole category list by pos; a list shorter than pos+1 would throw
               // here. LiveData delivers to an observer once it is started, so a value that is
               // already loaded reaches mEntity before onResume reads it.
               mEntity = it[pos]
                mEntity?.let {
                    mAdapterCategory.setNewData(it.childrenList)
                }
            }
        })
        //下拉刷新
        setRefresh(mSmartRefreshLayout, true,false)
        // This fragment receives the load callbacks; onMyLoad appends pages, while onMyRefresh
        // does nothing.
        setIRefreshLoadListener(this)

        //二级分类菜单点击事件
        mAdapterCategory.setOnItemClickListener { adapter, view, position ->
          val mBundle = Bundle()
                // The click position indexes the subcategory adapter's data, which holds the
                // current category's childrenList.
                val children = mAdapterCategory.data[position] as Children
                //点击打点参数：一级类目-二级类目
                val secondCategory: String = StringBuilder().append(mEntity?.categoryName).append("-").append(children.categoryName).toString()
                mBundle.putString("categoryId", children.categoryId)
                mBundle.putString("categoryName", children.categoryName)
               mBundle.putString("prodClickPage", "TAB1-首页")
                mBundle.putString("prodClickPos", "二级类目")
                mBundle.putString("prodClickParam", secondCategory)
                // The subcategory id and name, plus the click-source fields, are passed as extras
                // to the subcategory screen.
                gotoActivity(mContext,MerchandiseTwoCategoryActivity().javaClass,false,mBundle)
                //Aliyun 页面点击事件
                val mPrams: Array<String> = mContext.resources.getStringArray(R.array.click_homepage_second_category)
               // The first four entries of the click_homepage_second_category string array supply
               // the fixed log fields, and the label above fills the fifth.
               AliUtils.sendAliyunSlsClickLog(mPrams[0],mPrams[1],mPrams[2],mPrams[3],secondCategory,"","","")
        }

        //商品查看详情
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val entity: OneYuanToBuyCommodityEntity? = mAdapter.data[position] as OneYuanToBuyCommodityEntity
            // Detail navigation only runs for a non-null entity, but the click log below is sent
            // in every case, with null fields when there is no entity.
            entity?.let { getDetails(it.productId) } //获取商品详情参数
            AliUtils.sendAliyunSlsClickLog("", "商品进入详情页", "TAB1-首页", "一级类目商品", mEntity?.categoryName, entity?.productId, entity?.prodAppShowTitle, entity?.numIid)
        }
        // Every banner page is bound through setCommodityXBannerData, which finds that page's
        // products in sumMapLists.
        xBannerCommodity?.loadImage(XBanner.XBannerAdapter{ banner, model, view, position ->
            setCommodityXBannerData(view,model)
        })
    }

    /**
     * 初始化View
     */
    private fun initView(view: View) {
        // These header views are resolved once; categoryHorizontalCommodityData writes into them
        // on every response.
        tvTitle1 = view.findViewById(R.id.tv_title)
        tvSmallTitle = view.findViewById(R.id.tv_small_title)
        tvSnapUpCount = view.findViewById(R.id.tv_snap_up_count)
        bulletinView = view.findViewById(R.id.bulletinView)
        xBannerCommodity = view.findViewById(R.id.xBanner_commodity)
        // Casts the parent fragment to HomeFragment, so this fragment can only be hosted there;
        // the parent's ViewPager2 is given to the banner so the two nested pagers can coordinate
        // swipes.
        val mViewPager=(parentFragment as HomeFragment).getViewPager2()
        xBannerCommodity?.setViewPager2(mViewPager) //XBanner嵌套ViewPager2
        llHorizontalCommodity = view.findViewById(R.id.ll_horizontal_commodity)
    }

    /**
     * fragment用户可见时调用
     * fragment的开始时间在onResume中统计
     */
    override fun onStart() {
        super.onStart()
    }

    /**
     * fragme停止播放时调用
     * 统计fragment的结束时间
     */
    override fun onPause() {
        super.onPause()
        // Ends the analytics page span opened by onPageStart in onResume.
        MobclickAgent.onPageEnd("HomeContentFragment")
        // Animation and autoplay are stopped while the tab is hidden; onResume starts them again.
        bulletinView?.finishAnim()
        xBannerCommodity?.stopAutoPlay()
    }
    /**
     * fragment第一次创建或从back stack返回时调用
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("HomeContentFragment")
        // The list always starts at page 1 with a page size of 20.
        if (isFirst) {
            isFirst = false
            mPresenter?.getListInfo(mEntity?.categoryId.toString(), 20, 1)

            //首页-横排商品
            if (mEntity?.prodSpecialConfigId?.isNullOrEmpty() == false) {
                // Shown only when prodSpecialConfigId is non-null and non-empty; an empty featured
                // response still hides it again in categoryHorizontalCommodityData.
                llHorizontalCommodity.visibility=View.VISIBLE
                mEntity?.prodSpecialConfigId?.let { mPresenter?.getCategoryHorizontalData(it) }
            } else {
                llHorizontalCommodity.visibility=View.GONE
            }
        }

        //登陆/退出登陆 需要重新加载数据
        if (!isFirst&&isLoginOutLoginRefresh) {
            // Only applies after the first load. isRefresh was already set to true by
            // onLoginEvent, so this page 1 replaces the list instead of adding to it.
            isLoginOutLoginRefresh=false
            mPresenter?.getListInfo(mEntity?.categoryId.toString(), 20, 1)
        }

        //启动公告动画
        if (bulletinSize > 1) {
            // A single notice is not animated.
            bulletinView?.startAnim()
        }

        //启动横排商品轮播
        xBannerCommodity?.startAutoPlay()
    }
    /**
     * 登陆成功-刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun onLoginEvent(loginEvent: LoginEvent) {
        // Nothing is reloaded here; both flags are used by the next onResume and the next list
        // result.
        isRefresh=true
        isLoginOutLoginRefresh=true
    }
    /**
     * 错误处理
     */
    override fun showError(msg: String?, errorCode: Int, requestCode: Int) {
        // Errors with no message are dropped without feedback.
        msg?.let {
            ToastUtils.show(mContext,it)
        }
    }

    /**
     * 首页-横排商品
     */
    override fun categoryHorizontalCommodityData(categoryHorizontalCommodityEntity: CategoryHorizontalCommodityEntity) {
        // Only the visibility depends on the product list; the titles, count and notices below are
        // still bound when the list is empty.
        if (categoryHorizontalCommodityEntity.productList?.list.isNullOrEmpty()) {
            llHorizontalCommodity.visibility=View.GONE
        } else
            llHorizontalCommodity.visibility=View.VISIBLE
        tvTitle1.text = categoryHorizontalCommodityEntity.categorySpecialMainTitle //标题文字
        tvSmallTitle.text = categoryHorizontalCommodityEntity.categorySpecialSubTitle //辅标题文字
        var num=categoryHorizontalCommodityEntity.randomNumber // 正在抢人数
        var string:String=num.toString()+"人正在抢"
        // Colours characters 0 to length-4, which covers only the number, because the suffix has
        // four characters. For example, 128 gives a 7-character string and the coloured range is 0
        // to 3.
        val styleStr = ViewUtils.setTextViewColor(string, "#F1453B", 0, string.length-4)
        tvSnapUpCount.text = styleStr //标题文字
        //公告
        categoryHorizontalCommodityEntity.categorySpecialRadio?.let {
            // Stored so onResume can restart the animation after a pause.
            bulletinSize = it.size
            val bulletinAdapter = HomeElsePageBulletinAdapter(mContext, it)
            bulletinView?.setAdapter(bulletinAdapter)
            if (it.size > 1) {
                bulletinView?.startAnim()
            }
        }

        //商品
        categoryHorizontalCommodityEntity.productList?.list?.let {
            // sumMapLists must be assigned before setBannerData, because binding a banner page
            // reads from it.
            sumMapLists = getListSizeCunt(it) //分割listNew
            val mList:MutableList<CommodityPositionEntity> = ArrayList<CommodityPositionEntity>()
            // One banner page is added for each group, and the page holds only its group key.
            for (i in sumMapLists.entries) {
                mList.add(CommodityPositionEntity(i.key))
            }
            xBannerCommodity?.setBannerData(R.layout.home_item_commodity_snap_up, mList)
            xBannerCommodity?.startAutoPlay()
        }
    }
    /**
     * 分割
     * 每次从当前下标起取3条记录，key为分组序号；
     * 剩余不足11条时取到列表末尾
     */
    private fun getListSizeCunt(urlList: List<OneYuanToBuyCommodityEntity>): Map<Int, MutableList<OneYuanToBuyCommodityEntity>> {
        // Groups begin at indexes 0, 3, 6 and so on, with keys counting up from 0, so there are
        // ceil(size/3) pages. For example, with 5 items: at temp 0, 10 is not less than 5, so the
        // group is [0..4]; at temp 3 the group is [3,4]. The binder reads at most three items from
        // a group, so these pages show 0-2 and 3-4.
        val mapList=mutableMapOf<Int, MutableList<OneYuanToBuyCommodityEntity>>()
        var position=0
        var temp=0
        while (temp<urlList.size){
            val list=ArrayList<OneYuanToBuyCommodityEntity>()
            if(temp+10<urlList.size){
                for (i in temp..temp+2){
                    list.add(urlList.get(i))
                }
            }else{
                for (i in temp..urlList.size-1){
                    list.add(urlList.get(i))
                }
            }
            val log="每次获取到的3条数据："+list.toString()
            println(log)
            temp+=3
            mapList.put(position,list )
            position++
        }
        return mapList
    }
    /**
     * 销毁界面时调用
     * 取消下载请求
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this fragment, so responses that arrive later are
        // not delivered.
        OkGo.getInstance().cancelTag(this)
    }

    /**
     * 加载更多监听
     */
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        // The next result from showSucceedData is appended; isRefresh stays false until a login
        // event sets it to true again.
        isRefresh=false
        mPresenter?.getListInfo(mEntity?.categoryId.toString(), pageSize, pageIndex)
    }

    /**
     * 刷新监听
     */
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
    }

    /**
     * 查询商品列表数据 成功
     */
    override fun showSucceedData(obj: PageSeckillEntity) {
        if (obj.list!=null) {
            // true replaces the adapter data (first load or reload after login); false appends a
            // page that was loaded later.
            if(isRefresh){
                mAdapter.setNewData(obj.list)
            }else{
                obj.list?.let { mAdapter.addData(it) }
            }
        }
        // When more pages exist, load-more is enabled and the end footer is removed; on the last
        // page load-more is disabled and the footer is shown.
        if (obj.hasNextPage){
            //还有下一页
            mSmartRefreshLayout.setEnableLoadMore(true)
            mAdapter.removeFooterView(viewFooter)
        }else{
            //已经是最后一页了
            mSmartRefreshLayout.setEnableLoadMore(false)
            // The footer count check stops a second footer from being added when the last page is
            // received more than once.
            if (mAdapter.getFooterLayoutCount()==0){
                mAdapter.addFooterView(viewFooter)
            }
        }
    }


    /**
     * 首页-横排商品
     */
    private fun setCommodityXBannerData(view: View, obj: Any) {
        val entity: CommodityPositionEntity = obj as CommodityPositionEntity
        // The key is the group index set in categoryHorizontalCommodityData. A page with a missing
        // or empty group is left unbound.
        val commoditys: MutableList<OneYuanToBuyCommodityEntity>? = sumMapLists[entity.position]
        if (commoditys==null||commoditys.isEmpty()) return
        else
            bindXBannerCommodityData(view, commoditys.size, commoditys)
    }
    /**
     * 首页-横排商品
     */
    private fun bindXBannerCommodityData(view: View, size: Int, commoditys: List<OneYuanToBuyCommodityEntity>) {
        // Each banner page layout has three fixed product slots, and they are filled in order from
        // the group.
        val rlCommodity1=view.findViewById<RelativeLayout>(R.id.rl_commodity1)
        val imgCommodityPic= view.findViewById<ImageView>(R.id.img_commodity_pic)
        val tvTitle=view.findViewById<TextView>(R.id.tv_title)
        val tvCurrentPrice=view.findViewById<TextView>(R.id.tv_current_price)
        val tvOriginalPrice=view.findViewById<TextView>(R.id.tv_original_price)

        val rlCommodity2=view.findViewById<RelativeLayout>(R.id.rl_commodity2)
        val imgCommodityPic2=view.findViewById<ImageView>(R.id.img_commodity_pic2)
        val tvTitle2=view.findViewById<TextView>(R.id.tv_title2)
        val tvCurrentPrice2=view.findViewById<TextView>(R.id.tv_current_price2)
        val tvOriginalPrice2=view.findViewById<TextView>(R.id.tv_original_price2)

        val rlCommodity3=view.findViewById<RelativeLayout>(R.id.rl_commodity3)
        val imgCommodityPic3=view.findViewById<ImageView>(R.id.img_commodity_pic3)
        val tvTitle3=view.findViewById<TextView>(R.id.tv_title3)
        val tvCurrentPrice3=view.findViewById<TextView>(R.id.tv_current_price3)
        val tvOriginalPrice3=view.findViewById<TextView>(R.id.tv_original_price3)

        //第一层
        rlCommodity1.visibility=View.VISIBLE
        // Unused slots are set to INVISIBLE rather than GONE, so the filled slots keep their place
        // in the row.
        rlCommodity2.visibility=View.INVISIBLE
        rlCommodity3.visibility=View.INVISIBLE
        // Slot 1 is filled the same way as slots 2 and 3: image, title, deal price, and original
        // price with a strikethrough and a "¥" prefix.
        Glide.with(mContext).load(commoditys[0].mainPicUrl).apply(options).into(imgCommodityPic)
        tvTitle.text=commoditys[0].prodAppShowTitle
        tvCurrentPrice.text= StringUtils.convertNumFormat(commoditys[0].dealPrice) //商品到手价
        val textPaint: TextPaint = tvOriginalPrice.getPaint()
        // The strikethrough is ORed into the existing paint flags, so the other flags are kept.
        textPaint.setFlags(textPaint.getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        tvOriginalPrice.text="¥" + StringUtils.convertNumFormat(commoditys[0].wirelessSalePrice)
        rlCommodity1.setOnClickListener(View.OnClickListener {
            if (!DoubleClickPrevent.isFastClick()) {
                getDetails(commoditys[0].productId) //获取商品详情参数
                AliUtils.sendAliyunSlsClickLog("","商品进入详情页","TAB1-首页","横排专栏",mEntity?.categoryName,commoditys[0].productId,commoditys[0].prodAppShowTitle,commoditys[0].numIid)
            }
        })

        // A group of one shows only slot 1; the early returns leave the later slots invisible.
        if (size==1) return
        rlCommodity1.visibility=View.VISIBLE
        rlCommodity2.visibility=View.VISIBLE
        rlCommodity3.visibility=View.INVISIBLE
        Glide.with(mContext).load(commoditys[1].mainPicUrl).apply(options).into(imgCommodityPic2)
        tvTitle2.text=commoditys[1].prodAppShowTitle
        tvCurrentPrice2.text= StringUtils.convertNumFormat(commoditys[1].dealPrice) //商品到手价
        val textPaint2: TextPaint = tvOriginalPrice2.getPaint()
        textPaint2.setFlags(textPaint2.getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        tvOriginalPrice2.text="¥" + StringUtils.convertNumFormat(commoditys[1].wirelessSalePrice)
        rlCommodity2.setOnClickListener(View.OnClickListener {
            if (!DoubleClickPrevent.isFastClick()) {
                getDetails(commoditys[1].productId) //获取商品详情参数
                AliUtils.sendAliyunSlsClickLog("","商品进入详情页","TAB1-首页","横排专栏",mEntity?.categoryName,commoditys[1].productId,commoditys[1].prodAppShowTitle,commoditys[1].numIid)
            }
        })

        // For groups of three or more, only the first three products are shown.
        if (size==2) return
        rlCommodity1.visibility=View.VISIBLE
        rlCommodity2.visibility=View.VISIBLE
        rlCommodity3.visibility=View.VISIBLE
        Glide.with(mContext).load(commoditys[2].mainPicUrl).apply(options).into(imgCommodityPic3)
        tvTitle3.text=commoditys[2].prodAppShowTitle
        tvCurrentPrice3.text= StringUtils.convertNumFormat(commoditys[2].dealPrice) //商品到手价
        val textPaint3: TextPaint = tvOriginalPrice3.getPaint()
        textPaint3.setFlags(textPaint3.getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        tvOriginalPrice3.text="¥" + StringUtils.convertNumFormat(commoditys[2].wirelessSalePrice)
        rlCommodity3.setOnClickListener(View.OnClickListener {
            if (!DoubleClickPrevent.isFastClick()) {
                getDetails(commoditys[2].productId) //获取商品详情参数
                AliUtils.sendAliyunSlsClickLog("","商品进入详情页","TAB1-首页","横排专栏",mEntity?.categoryName,commoditys[2].productId,commoditys[2].prodAppShowTitle,commoditys[2].numIid)
            }
        })

    }

    /**
     * 解绑事件订阅
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initData. Unregistering with the view means events that
        // arrive while the view is gone are not received.
        EventBus.getDefault().unregister(this)
    }

}
