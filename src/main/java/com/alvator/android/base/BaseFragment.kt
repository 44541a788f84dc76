/*
 * Abstract base for the app's fragments that inflates a layout, attaches a presenter, shows a
 * loading dialog and offers navigation helpers. The lifecycle sets things up in order: onAttach
 * stores the host in mContext, onViewCreated builds the loading dialog and attaches the presenter,
 * and onActivityCreated then calls initData. onDestroy dismisses the dialog, detaches the
 * presenter and cancels OkGo requests tagged with this fragment. Paging state in pageIndex and
 * isHaveLoadDate is shared by onRefresh and onLoadMore and passed on to an IRefreshLoadListener.
 * navigationState routes a PictureListEntity by jumpType to login, native screens, web pages or
 * DyAdApi pages, and getDetails fetches a product before opening its detail screen.
 */
package com.alvator.android.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.duoyou.ad.openapi.DyAdApi
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.web.BridgeWebViewActivity
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.ActivityStateManage
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.AppUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.SoftKeyboardUtils
import com.alvator.android.utils.ToActivity
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.widget.viewState.DefaultOnStatusChildClickListener
import com.alvator.android.widget.viewState.StatusLayoutManager
import org.greenrobot.eventbus.EventBus

/**
 * 基类Fragment
 */
abstract class BaseFragment<V, T : BasePresenter<V>> : Fragment(), IBaseView, ISkipView, OnRefreshListener, OnLoadMoreListener {
    /**
     * Assigned in onAttach by casting the context to BaseActivity, so a host of any other type
     * throws ClassCastException there. Reading it before onAttach throws
     * UninitializedPropertyAccessException, and every navigation, dialog and toast helper here
     * depends on it.
     */
    lateinit var mContext: Activity

    /**
     * Filled from getPresenter() in onViewCreated and cleared in onDestroy after deAttach; only
     * subclasses can replace it.
     */
    var mPresenter: T? = null
        protected set

    /**
     * Built in onViewCreated, rebuilt on demand by showLoadingView when null, and set to null in
     * onDestroy.
     */
    private var baseLoadingView: BaseLoadingView? = null
    private var mRequestOptions: RequestOptions? = null
    private var mIRefreshLoadListener: IRefreshLoadListener? = null

    /**
     * 页面状态布局管理类
     */
    protected var mStatusLayoutManager: StatusLayoutManager? = null
    /**
     * Lazily builds one Glide transform with 8dp rounded corners, converted to pixels through the
     * application context, then returns that cached instance on every later read.
     */
    protected val options: RequestOptions
        get() {
            if (mRequestOptions == null) {
                mRequestOptions = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)))
            }

            return mRequestOptions!!

        }
    /**
     * 当前应用在前后台
     */
    private var isCurrentRunningForeground = true

    /**
     * Page number of the most recent request: onRefresh resets it to 1 and onLoadMore increments
     * it before asking, so the first load-more after a refresh requests page 2.
     */
    protected var pageIndex = 1

    /**
     * Subclasses clear this when no further pages exist; while it is false, onLoadMore only ends
     * the animation. onRefresh sets it back to true.
     */
    protected var isHaveLoadDate = true//是否可以继续加载数据

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog exists before the presenter is attached, so a showLoading call made from the
        // presenter finds it ready.
        initLoadingView()
        initRootView(view)
        mPresenter = getPresenter()
        // V is erased, so this cast is not checked at runtime; each subclass must itself implement
        // V for the presenter's calls to work.
        mPresenter?.attach(this as V)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so initData can rely on views prepared in initRootView and on
        // the attached presenter.
        initData(savedInstanceState)
    }

    open fun initRootView(view: View) {}

    abstract fun getPresenter(): T?

    abstract fun initData(savedInstanceState: Bundle?)

    fun initImmersionBar() {
    }

    fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as BaseActivity<*, *>
    }

    override fun onStart() {
        super.onStart()
        // The flag only becomes false after an onStop that found the app in the background. The
        // foreground hook therefore fires on return from the background, not on every start.
        if (!isCurrentRunningForeground) {
            Log.d("TAG", ">>>>>>>>>>>>>>>>>>>切到前台 activity process")
            setCurrentRunningForegroundRefresh()
        }
    }


    override fun onStop() {
        super.onStop()
        // Recorded here and read by the next onStart.
        isCurrentRunningForeground = AppUtils.isRunningForeground()
        if (!isCurrentRunningForeground) {
            setCurrentRunningBackgroundRefresh()
            Log.d("TAG", ">>>>>>>>>>>>>>>>>>>切到后台 activity process")
        }
    }

    /**
     * 前台刷新数据的操作
     */
    open fun setCurrentRunningForegroundRefresh() {

    }

    /**
     * 后台时进行刷新数据的操作
     */
    open fun setCurrentRunningBackgroundRefresh() {

    }

    /********************************************跳转 ********************************************************************************/
    open fun toWeb(web: String) {
        val bundle = Bundle()
        // The web screen reads the URL under the key "web"; toWebMember also adds "webType".
        bundle.putString("web", web)
        gotoActivity(mContext, BridgeWebViewActivity::class.java, false, bundle)
    }

    open fun toWebMember(web: String, type: String) {
        val bundle = Bundle()
        bundle.putString("web", web)
        bundle.putString("webType", type)
        gotoActivity(mContext, BridgeWebViewActivity::class.java, false, bundle)
    }

    /**
     * 空白页 布局控制
     */
    fun showEmpty(view: View, str: String = "没有找到相关的宝贝哦~请搜索其他试试", isShowDefaultClick: Boolean) {
        // Builds a new StatusLayoutManager around the view, replacing any earlier one. Error and
        // empty child clicks go to the overridable hooks below, and isShowDefaultClick shows or
        // hides both default click views together.
        mStatusLayoutManager = StatusLayoutManager.Builder(view)
                .setOnStatusChildClickListener(object : DefaultOnStatusChildClickListener() {
                    override fun onErrorChildClick(view: View) {
                        onMyErrorChildClick(view)
                    }

                    override fun onEmptyChildClick(view: View) {
                        onMyEmptyChildClick(view)
                    }
                })
                .setDefaultEmptyText(str)
                .setDefaultErrorClickViewVisible(isShowDefaultClick)
                .setDefaultEmptyClickViewVisible(isShowDefaultClick)
                .build()
    }

    open fun onMyErrorChildClick(view: View) {

    }

    open fun onMyEmptyChildClick(view: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed before the reference is dropped, because a dialog still showing
        // when its activity is destroyed is reported as a leaked window.
        if (baseLoadingView != null) {
            if (baseLoadingView!!.isShowing) {
                baseLoadingView!!.dismiss()
            }
        }
        baseLoadingView = null
        if (mPresenter != null) {
            mPresenter!!.deAttach()
            mPresenter = null
        }
        // Cancels every OkGo request tagged with this fragment, such as the one in getDetails, so
        // no callbacks arrive after destruction.
        OkGo.getInstance().cancelTag(this)
    }

    private fun initLoadingView() {
        baseLoadingView = BaseLoadingView(mContext, R.style.transparent_dialog)
    }

    //loading框开启
    private fun showLoadingView() {
        if (baseLoadingView != null) {
            baseLoadingView!!.show()
        } else {
            // Covers calls made after onDestroy cleared the dialog, when no instance exists.
            initLoadingView()
            baseLoadingView?.show()
        }
    }

    //loading框关闭
    private fun hideLoadingView() {
        if (baseLoadingView != null) {
            if (baseLoadingView!!.isShowing) {
                // cancel also fires any cancel listener set on the dialog before dismissing it.
                baseLoadingView!!.cancel()
            }
        }
    }

    override fun showLoading() {
        showLoadingView()
    }

    override fun hideLoading() {
        hideLoadingView()
    }

    override fun getMyContext(): Activity {
        return mContext
    }

    /**
     * 自定义  标题栏
     */
    open fun setMyActionBar(titleBar: TitleBar, str: String?) {
        // A null title keeps the existing one. The left button finishes the host activity through
        // gotoFinish, and the title and right buttons do nothing.
        str?.let { titleBar.setTitle(it) }
        titleBar.setPadding(30, 0, 0, 0)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                gotoFinish()
            }

            override fun onTitleClick(v: View) {

            }

            override fun onRightClick(v: View) {

            }
        })

    }

    fun setIRefreshLoadListener(iRefreshLoadListener: IRefreshLoadListener) {
        mIRefreshLoadListener = iRefreshLoadListener
    }

    /**
     * 设置 列表的上拉加载
     */
    protected fun setRefresh(refresh: SmartRefreshLayout, isLoad: Boolean, isRefresh: Boolean) {
        // This fragment is registered as listener only for enabled gestures. It forwards them to
        // mIRefreshLoadListener, so without setIRefreshLoadListener the gestures only end their
        // animations.
        if (isLoad) {
            refresh.setEnableLoadMore(true)//启用上拉加载
            refresh.setOnLoadMoreListener(this)
        } else {
            refresh.setEnableLoadMore(false)//禁止上拉加载
        }
        if (isRefresh) {
            refresh.setEnableRefresh(true)
            refresh.setOnRefreshListener(this)  //下拉刷新
        } else {
            refresh.setEnableRefresh(false)
        }
        // Over-scroll bounce and drag are turned off so the list stops at its edges.
        refresh.setEnableOverScrollBounce(false)//禁用越界弹回
        refresh.setEnableOverScrollDrag(false)// 是否启用越界拖动（仿苹果效果）
        refresh.setEnableAutoLoadMore(false)// 是否启用列表惯性滑动到底部时自动加载更多
        refresh.setEnableAutoLoadMore(true)
    }

    /**
     * 下拉刷新
     *
     * @param refreshlayout 刷新布局
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        //传入false表示刷新失败
        refreshlayout.finishRefresh(true)
        // The refresh animation is finished as successful before any data is requested; the
        // listener then receives page size 20 and page 1.
        isHaveLoadDate = true
        pageIndex = 1
        if (null != mIRefreshLoadListener) {
            mIRefreshLoadListener!!.onMyRefresh(20, pageIndex)
        }
    }

    /**
     * 上拉加载
     *
     * @param refreshlayout 刷新布局
     */
    override fun onLoadMore(refreshlayout: RefreshLayout) {
        // For example, after a refresh leaves pageIndex at 1, this calls onMyLoad(20, 2); when
        // isHaveLoadDate is false, pageIndex stays unchanged.
        refreshlayout.finishLoadMore(true)

        if (isHaveLoadDate) {
            pageIndex++
            if (null != mIRefreshLoadListener) {
                mIRefreshLoadListener!!.onMyLoad(20, pageIndex)
            }
        }

    }

    /********************************************跳转 ********************************************************************************/
    /**
     * 跳转不带参数
     *
     * @param context  上下文
     * @param cls      类
     * @param isFinish 是否执行finish
     */
    override fun gotoActivity(context: Context, cls: Class<*>, isFinish: Boolean) {
        // The context only builds the Intent; the activity is started from the fragment, and the
        // host is finished afterwards when isFinish is true.
        startActivity(Intent(context, cls))
        if (isFinish) {
            gotoFinish()
        }
    }

    /**
     * 跳转带参数
     *
     * @param context  上下文
     * @param cls      类
     * @param isFinish 是否执行finish
     */
    override fun gotoActivity(context: Context, cls: Class<*>, isFinish: Boolean, bundle: Bundle?) {
        val intent = Intent(context, cls)
        intent.putExtras(bundle)
        startActivity(intent)
        if (isFinish) {
            gotoFinish()
        }
    }

    /**
     * 跳转 带result
     */
    override fun gotoActivity(context: Context, cls: Class<*>, requestCode: Int, isFinish: Boolean) {
        // Starting from the fragment routes the result back to this fragment's onActivityResult
        // with the given requestCode.
        startActivityForResult(Intent(context, cls), requestCode)
        if (isFinish) {
            gotoFinish()
        }
    }

    /**
     * 跳转 带result 带参数
     */
    override fun gotoActivity(context: Context, cls: Class<*>, requestCode: Int, isFinish: Boolean, bundle: Bundle?) {
        val intent = Intent(context, cls)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
        if (isFinish) {
            gotoFinish()
        }
    }

    /**
     * 执行finish
     */
    override fun gotoFinish() {
        // The keyboard is hidden before the host finishes. overridePendingTransition is called
        // right after finish so the slide-out exit animation replaces the default one.
        SoftKeyboardUtils.hintKbTwo(mContext)
        mContext.finish()
        mContext.overridePendingTransition(R.anim.no_slide, R.anim.slide_out_right)

    }

    /**
     * 广告跳转
     * @param data 跳转链接的一些参数
     * @param prodClickPage 用户当前所在的页面
     * @param prodClickPos 点击哪一个模块
     * @param isSetAliSlsClickLog 是否统计
     */
    fun navigationState(data: PictureListEntity, prodClickPage: String, prodClickPos: String, isSetAliSlsClickLog: Boolean) {

        // Navigation always runs first; the optional click log takes its values from the entity's
        // own click fields, padded with three empty strings.
        navigationState(data, prodClickPage, prodClickPos)

        if (isSetAliSlsClickLog) {

            AliUtils.sendAliyunSlsClickLog(data.clickBusinessType, data.clickName, data.clickPage,
                    data.clickPos, data.clickTitle, "", "", "")
        }
    }

    protected fun navigationState(data: PictureListEntity, prodClickPage: String, prodClickPos: String) {

        // An empty stored sid is treated as logged out.
        val sid = sp_getString("sid")

        // For entries that need login, the code-login screen opens with request code 58 and
        // routing stops, so the target is not opened in this call.
        if (data.isLogin == 1 && TextUtils.isEmpty(sid)) {/*该广告需要登录，并且用户未登录*/
            gotoActivity(mContext, VerificationCodeActivity::class.java, 58, false)
            return
        }

        // Native entries branch on nativePath; any path not listed goes to ToActivity with the sid
        // and click context.
        if (data.jumpType == "native") {
            when {
                data.nativePath == "productDetail" -> {
                    // params holds the product id here; when it is empty, nothing happens.
                    if (!TextUtils.isEmpty(data.params))
                        getDetails(data.params)
                }
                data.nativePath == "myPoint" || data.nativePath == "toMakeMoney" -> {
                    // Posted sticky so a subscriber that registers later still receives it.
                    // myPoint and toMakeMoney both post MainEvent(2), while secondsKill posts
                    // MainEvent(1).
                    EventBus.getDefault().postSticky(MainEvent(2))
                    ActivityStateManage.finishAllActivityOnly(MainActivity::class.java)
                }
                data.nativePath == "secondsKill" -> {
                    EventBus.getDefault().postSticky(MainEvent(1))
                    ActivityStateManage.finishAllActivityOnly(MainActivity::class.java)
                }
                else -> ToActivity.toActivityState(data, mContext, sid, prodClickPage, prodClickPos)
            }
        } else if (data.jumpType == "h5") {
            ToActivity.toActivityWebState(data, mContext)
        } else if (data.jumpType == "promote") {
            // Falls back to an empty string when no userID is stored.
            val userID = sp_getString("userID", "")

            if (data.promoteType == "duoYouList") {
                val dyAdApi = DyAdApi.getDyAdApi()
                // params must parse as an Int, or toInt throws NumberFormatException. A
                // promoteType that is neither value, or a jumpType that is not native, h5 or
                // promote, does nothing.
                dyAdApi.jumpAdList(mContext, userID, data.params.toInt())
            } else if (data.promoteType == "duoYouSingle") {
                val dyAdApi = DyAdApi.getDyAdApi()
                dyAdApi.jumpAdDetail(mContext, userID, data.params)
            }
        }
    }

    /**
     *淘宝跳转，使用百川
     *
     * @param uri 转链后的链接
     */
    protected fun toTaoBaoUseBaiChuan(uri: String) {

        //设置打开方式
        val showParams = AlibcShowParams()
        // The open type is Auto with an empty backUrl, and plain WebViewClient and WebChromeClient
        // instances are passed in.
        showParams.openType = OpenType.Auto
        showParams.clientType = "taobao"
        showParams.backUrl = ""

        AlibcTrade.openByUrl(mContext, "", uri, null, WebViewClient(), WebChromeClient(),
                showParams, null, null, object : AlibcTradeCallback {
            override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                AlibcLogger.i("MainActivity", "request success")
            }

            override fun onFailure(code: Int, msg: String) {
                AlibcLogger.e("MainActivity", "code=$code, msg=$msg")
                // Only code -1 shows its message to the user; other failures are only logged.
                if (code == -1) {
                    ToastUtils.show(mContext, msg)
                }
            }
        })
    }

    /**-----------------------------------获取详情-------------------------------------- */
    protected fun getDetails(productId: String, numIid: String = "") {
        // The request is tagged with this fragment so onDestroy can cancel it; numIid defaults to
        // an empty string and is sent even then.
        val request = OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/product/queryProductDetail")
                .tag(this)
                .params("productId", productId)
                .params("numIid", numIid)

        request.execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(mContext) {
            override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                // When data is null, no screen opens; otherwise the entity travels as JSON under
                // "details".
                val data = response.body().data
                data?.let {
                    val bundle = Bundle()
                    bundle.putString("details", data.toJson())
                    gotoActivity(mContext, CommodityDetailsActivity::class.java, false, bundle)
                }
            }

            override fun onMyError(content: String?, code: Int, state: Int) {
                super.onMyError(content, code, state)
                // After the base error handling, only state 0 with a non-null message shows a
                // toast.
                if (state == 0 && content != null) {
                    ToastUtils.show(mContext, content)
                }
            }
        })
    }

    private fun loginDialog() {
        // Shown through childFragmentManager, so the dialog belongs to this fragment. The right
        // button opens the login screen with the same request code 58 as navigationState.
        MessageDialog.newBuilder()
                .setMessage("您还没有登录,请先登录！")
                .setHintMessage("知道了", "去登录")
                .setHintColor(R.color.color666666, R.color.colorF20C34)
                .setAnimation(R.style.DialogAnimFromCenter)
                .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                    override fun leftClick() {

                    }

                    override fun rightClick() {
                        gotoActivity(mContext, VerificationCodeActivity::class.java, 58, false)
                    }

                }).build()
                .showDialog(childFragmentManager)
    }
}
