/*
 * Base activity that the app's screens extend. It ties a presenter to the screen, styles the
 * system bars, owns a loading dialog, and offers helpers for navigation, pull-to-refresh paging,
 * an SMS-style countdown and routing of home-page navigation items. onCreate fixes the order:
 * layout first, then bar styling and loading dialog, then presenter attach, and initData last, so
 * subclasses can use mPresenter and the views inside initData. onRefresh and onLoadMore share
 * pageIndex and isHaveLoadDate. onStop and onStart share isCurrentRunningForeground to run a
 * clipboard check when the app returns to the foreground. onDestroy stops the timer, closes the
 * dialog, detaches the presenter and cancels OkGo requests tagged with this activity.
 */
package com.alvator.android.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.duoyou.ad.openapi.DyAdApi
import com.gyf.immersionbar.ImmersionBar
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
import com.alvator.android.dialog.SmartSearchDialog
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.GuideActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.SearchActivity
import com.alvator.android.mvp.view.activity.SplashActivity
import com.alvator.android.mvp.view.login.PwdLoginActivity
import com.alvator.android.mvp.view.login.RegisterActivity
import com.alvator.android.mvp.view.login.SetPwdActivity
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.ModifyPwdActivity
import com.alvator.android.mvp.view.web.BridgeWebViewActivity
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.ActivityStateManage
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.AppUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.SoftKeyboardUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToActivity
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.log.LogImpl
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.utils.sharedPreference.sp_saveString
import com.alvator.android.widget.viewState.DefaultOnStatusChildClickListener
import com.alvator.android.widget.viewState.StatusLayoutManager
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus

/**
 * V is the view type handed to the presenter and T is the presenter. The class implements both
 * SmartRefresh listeners so setRefresh can register the activity itself.
 */
abstract class BaseActivity<V, T : BasePresenter<V>> : AppCompatActivity(), IBaseView, ISkipView,
    OnRefreshListener, OnLoadMoreListener {

    /**
     * Set to this at the start of onCreate, before any other code here reads it. Being lateinit,
     * reading it before onCreate throws.
     */
    lateinit var mContext: Context
        protected set
    /**
     * Stays null when getPresenter returns null, and is cleared in onDestroy after deAttach.
     */
    var mPresenter: T? = null
        protected set
    /**
     * Created in onCreate and nulled in onDestroy. showLoadingView rebuilds it if it is null.
     */
    private var baseLoadingView: BaseLoadingView? = null
    private var mIRefreshLoadListener: IRefreshLoadListener? = null
    /**
     * Built by showEmpty. Null until then and again after onDestroy.
     */
    protected var mStatusLayoutManager: StatusLayoutManager? = null
    /**
     * Each read builds a new RequestOptions. The 8dp corner radius is converted to pixels with the
     * application context.
     */
    protected val options: RequestOptions
        get() {
            //圆角图片 范围值
            return RequestOptions.bitmapTransform(
                RoundedCorners(
                    DensityUtils.dip2px(
                        MyApplication.instance(),
                        8.0f
                    )
                )
            )
        }

    /**
     * Returning null is allowed. The attach step is then skipped and mPresenter stays null.
     */
    abstract fun getPresenter(): T?

    abstract fun getLayoutId(): Int

    /**
     * Runs last in onCreate, after the layout is set and the presenter is attached.
     */
    abstract fun initData(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //设置界面进入动画
        if (isHaveAnim()) {
            // With the default isHaveAnim the screen slides in from the right. gotoFinish plays
            // the reverse slide out.
            overridePendingTransition(R.anim.slide_in_right, R.anim.no_slide)
        }
        mContext = this
        setContentView(getLayoutId())
        initImmersionBar()
        initLoadingView()
        mPresenter = getPresenter()
        // The cast is unchecked because V is erased. A subclass that does not implement V fails
        // only later, when the presenter uses the view.
        @Suppress("UNCHECKED_CAST")
        mPresenter?.attach(this as V)
        initData(savedInstanceState)
    }

    /**
     * Subclasses return false to open without the slide-in animation.
     */
    open fun isHaveAnim(): Boolean {
        return true
    }

    /**
     * 沉浸式
     */
    open fun initImmersionBar() {
        // From API 23 the status bar keeps its own color with dark icons. Below that it is tinted
        // with colorBlack at 0.2 strength.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //数字越小  黑色影响越小
            ImmersionBar.with(this)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .statusBarDarkFont(true)                  //状态栏字体深色
                .navigationBarDarkIcon(true)      //底部导航栏图标深色
                .navigationBarColor(R.color.colorF1F0F0)
                .init()
        } else {
            //数字越小  黑色影响越小
            //设置共同沉浸式样式
            ImmersionBar.with(this)
                .statusBarColor(R.color.colorBlack, 0.2f)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .statusBarDarkFont(true)                  //状态栏字体深色
                .navigationBarDarkIcon(true)      //底部导航栏图标深色
                .navigationBarColor(R.color.colorF1F0F0)
                .init()
        }
    }

    /**
     * 如果当前应用处于前台，处理响应逻辑
     */
    open fun setCurrentRunningForegroundRefresh() {
        // The main, search, splash, guide and login/registration/password screens never run the
        // clipboard check. Every other screen runs it when the app comes back to the foreground
        // while that screen is on top.
        if (mContext !is MainActivity &&
            mContext !is SearchActivity &&
            mContext !is SplashActivity &&
            mContext !is GuideActivity &&
            mContext !is PwdLoginActivity &&
            mContext !is RegisterActivity &&
            mContext !is SetPwdActivity &&
            mContext !is VerificationCodeActivity &&
            mContext !is ModifyPwdActivity) {

            smartSearch()
        }
    }

    /**
     * 如果当前应用处于后台，处理响应逻辑
     */
    open fun setCurrentRunningBackgroundRefresh() {

    }

    /**
     * 粘贴版内容里是否包含sqdiaryGolden，显示不同弹框
     * 未跳转页面跳转search
     */
    private fun smartSearch() {
        // The clipboard text is read through StringUtils. Surrounding whitespace is trimmed before
        // any comparison.
        val pasteVersionContent = StringUtils.getPasteVersionContent(mContext)
        val trim = pasteVersionContent.trim()
        // An empty or whitespace-only clipboard shows no dialog.
        if (TextUtils.isEmpty(trim)) {
            return
        }
        // Holds the last clipboard text the user answered with either button. Example: copy "abc"
        // and press the left button, and later returns with "abc" show nothing; copying "abcd"
        // prompts again.
        val savedContent = sp_getString("pasteVersionContent", "")
        if (trim == savedContent.trim()) {
            return
        }
        // Text containing "alvatorGolden" is opened as a web command. Any other text is offered as
        // a product search.
        val type: String =
            if (trim.contains("alvatorGolden")) {
                "Search_str"
            } else {
                "Search_commodity"
            }

        // The dialog is 280dp wide with wrap-content height, and shows the trimmed clipboard text.
        val builder = SmartSearchDialog.newBuilder()
            .withMessage(trim)
            .setSize(DensityUtils.dip2px(mContext, 280.0f), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAnimation(R.style.DialogAnimFromCenter)
            .withType(type)
            .setButtonOnClickListener(object : SmartSearchDialog.OnButtonListener {
                // The left button only records the text, so the same clipboard content is not
                // offered again.
                override fun leftClick() {
                    sp_saveString("pasteVersionContent", trim)
                }

                // For a web command the trimmed text is URL-encoded into the command query
                // parameter. Otherwise the dialog's msg opens SearchActivity, but only if it is
                // non-empty. Both cases record the text and send a click log.
                override fun rightClick(msg: String?) {
                    sp_saveString("pasteVersionContent", trim)
                    if (type == "Search_str") {
                        toWeb("https://cms.diaryapp.example/h5_game/h5-jfk/index.html?command=${Uri.encode(trim)}")
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            val bundle = Bundle()
                            bundle.putString("pasteVersionContent", msg)
                            gotoActivity(mContext, SearchActivity::class.java, false, bundle)
                        }
                    }
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击搜索",
                        "超级口令弹窗",
                        "搜索按钮",
                        "",
                        "",
                        "",
                        ""
                    )
                }

                // Dismissing without a button saves nothing, so the same text prompts again on the
                // next return to the foreground.
                override fun mDismissListener() {

                }
            })
        val smartSearchDialog = builder.build()
        smartSearchDialog.showDialog(supportFragmentManager)
    }

    /**
     * 禁止app修改字体大小
     */
    override fun getResources(): Resources {
        // Every screen except BridgeWebViewActivity gets resources reset to a default
        // Configuration on each call. This keeps the font scale at 1.0 whatever the system setting
        // is. The web screen keeps the system configuration.
        val resources: Resources
        if (this is BridgeWebViewActivity) {
            resources = super.getResources()
        } else {
            resources = super.getResources()
            val configuration = Configuration()
            configuration.setToDefaults()
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    /**
     * Starts true, so the first onStart after creation never triggers the clipboard check. Only
     * onStop changes it.
     */
    private var isCurrentRunningForeground = true

    override fun onStart() {
        super.onStart()
        // False here means the last onStop of this activity found the whole app out of the
        // foreground.
        if (!isCurrentRunningForeground) {
            LogImpl.log_msg("TAG", ">>>>>>>>>>>>>>>>>>>切到前台 activity process")
            setCurrentRunningForegroundRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        // AppUtils decides for the whole app. Moving to another screen of the app leaves it true,
        // so coming back does not prompt.
        isCurrentRunningForeground = AppUtils.isRunningForeground()
        if (!isCurrentRunningForeground) {
            setCurrentRunningBackgroundRefresh()
            LogImpl.log_msg("TAG", ">>>>>>>>>>>>>>>>>>>切到后台 activity process")
        }
    }

    override fun onResume() {
        super.onResume()
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this)
        // Glide image loads for this context run only while the screen is resumed.
        Glide.with(mContext).resumeRequests()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        Glide.with(mContext).pauseRequests()
    }

    /**
     * Opens the bridge web view with the URL under the "web" key. This activity stays open.
     */
    open fun toWeb(web: String) {
        val bundle = Bundle()
        bundle.putString("web", web)
        gotoActivity(mContext, BridgeWebViewActivity::class.java, false, bundle)
    }

    /**
     * Wraps view in a status layout manager. Taps on the empty or error child views go to the
     * overridable hooks below. isShowDefaultClick controls the click view of both the error and
     * the empty state.
     */
    fun showEmpty(
        view: View,
        str: String = "没有找到相关的宝贝哦~请搜索其他试试",
        isShowDefaultClick: Boolean
    ) {
        mStatusLayoutManager = StatusLayoutManager.Builder(view)
            .setOnStatusChildClickListener(object : DefaultOnStatusChildClickListener() {
                override fun onEmptyChildClick(view: View) {
                    onMyEmptyChildClick(view)
                }

                override fun onErrorChildClick(view: View) {
                    onMyErrorChildClick(view)
                }
            })
            .setDefaultEmptyText(str)
            .setDefaultErrorClickViewVisible(isShowDefaultClick)
            .setDefaultEmptyClickViewVisible(isShowDefaultClick)
            .build()
    }

    /**
     * No-op by default. Subclasses override it to retry after an error.
     */
    open fun onMyErrorChildClick(view: View) {

    }

    /**
     * No-op by default. Subclasses override it to react to taps on the empty state.
     */
    open fun onMyEmptyChildClick(view: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        ToastUtils.reset()
        // Cancelling first stops onTick and onFinish from touching the TextView after destruction.
        timer?.cancel()

        // Dismisses only a dialog that is still showing, so an attached window does not outlive
        // the activity.
        baseLoadingView?.apply {
            if (baseLoadingView!!.isShowing) {
                baseLoadingView!!.dismiss()
            }
        }
        baseLoadingView = null
        mPresenter?.deAttach()
        mPresenter = null
        mStatusLayoutManager = null
        // Cancels in-flight OkGo requests tagged with this activity, such as the one from
        // getDetails, so their callbacks do not run on a dead screen.
        OkGo.getInstance().cancelTag(this)
    }

    private fun initLoadingView() {
        baseLoadingView = BaseLoadingView(this, R.style.transparent_dialog)
    }


    /**
     * Rebuilds the dialog if onDestroy or anything else left the field null, then shows it.
     */
    private fun showLoadingView() {

        baseLoadingView?.apply {
            baseLoadingView!!.show()
        } ?: let {
            initLoadingView()
            baseLoadingView!!.show()
        }
    }

    /**
     * Does nothing when the dialog is null or already hidden. It closes through cancel rather than
     * dismiss.
     */
    private fun hideLoadingView() {
        baseLoadingView?.apply {
            if (baseLoadingView!!.isShowing) {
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

    /**
     * Hands the activity to code that only sees IBaseView.
     */
    override fun getMyContext(): Activity {
        return this
    }

    /**
     * Receives the page requests. Without it, refresh and load-more only end their animations.
     */
    fun setIRefreshLoadListener(iRefreshLoadListener: IRefreshLoadListener) {
        mIRefreshLoadListener = iRefreshLoadListener
    }

    /**
     * Pages are 1-based. Subclasses set isHaveLoadDate to false when no more data exists, and
     * onRefresh sets it back to true.
     */
    protected var pageIndex = 1
    protected var isHaveLoadDate = true
    /**
     * Ends the refresh animation at once and then asks for page 1 with size 20. Example: after
     * pages 1 to 3 have loaded, a pull resets to 1, and the next load-more asks for page 2.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        refreshlayout.finishRefresh(true)
        isHaveLoadDate = true
        pageIndex = 1
        mIRefreshLoadListener?.onMyRefresh(20, pageIndex)
    }

    /**
     * pageIndex is incremented before the request, so the first load-more after a refresh asks for
     * page 2. While isHaveLoadDate is false, pageIndex stays unchanged and nothing is requested.
     */
    override fun onLoadMore(refreshlayout: RefreshLayout) {
        refreshlayout.finishLoadMore(true)
        if (isHaveLoadDate) {
            ++pageIndex
            mIRefreshLoadListener?.onMyLoad(20, pageIndex)
        }
    }

    /**
     * Registers this activity only for the gestures that are enabled. Over-scroll bounce,
     * over-scroll drag, auto load-more and pure scroll mode are always turned off.
     */
    protected fun setRefresh(
        refresh: SmartRefreshLayout,
        isLoad: Boolean,
        isRefresh: Boolean
    ) {
        if (isLoad) {
            refresh.setEnableLoadMore(true)
            refresh.setOnLoadMoreListener(this)
        } else {
            refresh.setEnableLoadMore(false)
        }
        if (isRefresh) {
            refresh.setEnableRefresh(true)
            refresh.setOnRefreshListener(this)
        } else {
            refresh.setEnableRefresh(false)
        }
        refresh.setEnableOverScrollBounce(false)         //是否启用越界回弹
        refresh.setEnableOverScrollDrag(false)           //是否启用越界拖动（仿苹果效果）
        refresh.setEnableAutoLoadMore(false)             //是否启用列表惯性滑动到底部时自动加载更多
        refresh.setEnablePureScrollMode(false)
    }

    /**
     * The title changes only when str is non-empty. The left padding is 30 px, and the left button
     * closes the screen through gotoFinish.
     */
    open fun setMyActionBar(titleBar: TitleBar, str: String?) {
        if (!TextUtils.isEmpty(str)) {
            titleBar.title = str
        }
        titleBar.setPadding(30, 0, 0, 0)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                gotoFinish()
            }

            override fun onRightClick(v: View?) {

            }

            override fun onTitleClick(v: View?) {

            }
        })
    }

    /**
     * Each gotoActivity variant starts the target first. isFinish true then closes this screen, so
     * the target replaces it.
     */
    override fun gotoActivity(context: Context, cls: Class<*>, isFinish: Boolean) {
        startActivity(Intent(context, cls))
        if (isFinish) {
            gotoFinish()
        }
    }

    override fun gotoActivity(
        context: Context,
        cls: Class<*>,
        isFinish: Boolean,
        bundle: Bundle?
    ) {
        val intent = Intent(
            context,
            cls
        )
        intent.putExtras(bundle)
        startActivity(intent)
        if (isFinish) {
            gotoFinish()
        }
    }

    /**
     * The requestCode variants start the target for a result, which is delivered to this
     * activity's onActivityResult.
     */
    override fun gotoActivity(
        context: Context,
        cls: Class<*>,
        requestCode: Int,
        isFinish: Boolean
    ) {
        startActivityForResult(
            Intent(
                context,
                cls
            ), requestCode
        )
        if (isFinish) {
            gotoFinish()
        }
    }

    override fun gotoActivity(
        context: Context,
        cls: Class<*>,
        requestCode: Int,
        isFinish: Boolean,
        bundle: Bundle?
    ) {
        val intent = Intent(
            context,
            cls
        )
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
        if (isFinish) {
            gotoFinish()
        }
    }

    /**
     * Hides the soft keyboard before finishing. The exit animation slides out to the right, the
     * reverse of the entry animation.
     */
    override fun gotoFinish() {
        SoftKeyboardUtils.hintKbTwo(this)
        finish()
        overridePendingTransition(R.anim.no_slide, R.anim.slide_out_right)
    }

    /**
     * Kept in a field so onDestroy can cancel the countdown.
     */
    private var timer: CountDownTimer? = null
    /**
     * Disables tvCode and counts down time seconds, ticking once per second. At the end the button
     * is enabled again with the red color and the "重新获取" text.
     */
    open fun baseCountDownTimer(tvCode: TextView, time: Int) {
        tvCode.isEnabled = false
        timer =
            object : CountDownTimer(time * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    tvCode.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color999999
                        )
                    )
                    // Integer division drops the fraction. Example: 59500 ms remaining shows "59
                    // 秒".
                    tvCode.text = (millisUntilFinished / 1000).toString() + " 秒"
                }

                override fun onFinish() {
                    tvCode.isEnabled = true
                    tvCode.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorF20C34
                        )
                    )
                    tvCode.text = "重新获取"
                }
            }.start()
    }

    /**
     * 公共首页 导航标签跳转
     */
    protected fun navigationState(
        data: PictureListEntity,
        prodClickPage: String,
        prodClickPos: String,
        isAliYunSls: Boolean
    ) {
        // Routes the item first. The Aliyun click log is sent only when isAliYunSls is true.
        navigationInfo(data, prodClickPage, prodClickPos)
        if (isAliYunSls) {
            AliUtils.sendAliyunSlsClickLog(
                data.clickBusinessType,
                data.clickName,
                data.clickPage,
                data.clickPos,
                data.clickTitle,
                "",
                "",
                ""
            )
        }
    }

    /**
     * Same as the overload above, but the click log is always sent.
     */
    fun navigationState(
        data: PictureListEntity,
        prodClickPage: String,
        prodClickPos: String
    ) {
        navigationInfo(data, prodClickPage, prodClickPos)
        AliUtils.sendAliyunSlsClickLog(
            data.clickBusinessType,
            data.clickName,
            data.clickPage,
            data.clickPos,
            data.clickTitle,
            "",
            "",
            ""
        )
    }

    private fun navigationInfo(
        data: PictureListEntity,
        prodClickPage: String,
        prodClickPos: String
    ) {
        // The sid stored in shared preferences. An empty value counts as not logged in for the
        // check below.
        val sid = sp_getString("sid")
        // Items flagged isLogin == 1 need a stored sid. Without one, the verification screen
        // opens with request code 58 and nothing else happens.
        if (data.isLogin == 1 && TextUtils.isEmpty(sid)) {
            gotoActivity(
                mContext,
                VerificationCodeActivity::class.java,
                58,
                false
            )
            return
        }
        //跳转类型 native 原生页面 h5 网页 promote 推广
        if (data.jumpType == "native") {
            // A product detail item fetches details with params as the productId. Empty params
            // does nothing.
            if (data.nativePath == "productDetail") {
                if (!TextUtils.isEmpty(data.params)) {
                    getDetails(data.params)
                }
                return
            }
            // Posts a sticky MainEvent(2) and finishes every activity except MainActivity. The
            // sticky event is still delivered to a subscriber that registers after it is posted.
            if (data.nativePath == "myPoint" || data.nativePath == "toMakeMoney") {
                EventBus.getDefault().postSticky(MainEvent(2))
                ActivityStateManage.finishAllActivityOnly(MainActivity::class.java)
                return
            }
            // Same path with MainEvent(1).
            if (data.nativePath == "secondsKill") {
                EventBus.getDefault().postSticky(MainEvent(1))
                ActivityStateManage.finishAllActivityOnly(MainActivity::class.java)
                return
            }
            // Any other native path is passed to ToActivity together with the sid and the click
            // page and position.
            ToActivity.toActivityState(data, this, sid, prodClickPage, prodClickPos)
        } else if (data.jumpType == "h5") {
            ToActivity.toActivityWebState(data, this)
        } else if (data.jumpType == "promote") {
            // The user ID comes from preferences. duoYouList parses params as an Int page
            // argument, and duoYouSingle passes params as a string. Any other promoteType, or any
            // other jumpType, does nothing.
            val userID = sp_getString("userID", "")
            if (data.promoteType == "duoYouList") {
                val dyAdApi = DyAdApi.getDyAdApi()
                dyAdApi.jumpAdList(mContext, userID, data.params.toInt())
            } else if (data.promoteType == "duoYouSingle") {
                val dyAdApi = DyAdApi.getDyAdApi()
                dyAdApi.jumpAdDetail(mContext, userID, data.params)
            }
        }
    }

    /**
     * 阿里百川 跳转到淘宝
     */
    fun toTaoBaoUseBaiChuan(uri: String) {
        // Opens uri through Alibaba Baichuan with automatic open type and the taobao client.
        val alibcShowParams = AlibcShowParams()
        //设置页面打开方式
        alibcShowParams.openType = OpenType.Auto
        alibcShowParams.clientType = "taobao"

        //设置webview打开失败时打开页面的url
        alibcShowParams.backUrl = ""

        //实现网页加载的webview
        val webView: WebView? = null

        val webViewClient = WebViewClient()

        val webChromeClient = WebChromeClient()

        AlibcTrade.openByUrl(
            this, "", uri, webView, webViewClient, webChromeClient,
            alibcShowParams, null, null, object : AlibcTradeCallback {
                override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                    AlibcLogger.i("MainActivity", "request success")
                }

                override fun onFailure(code: Int, msg: String) {
                    AlibcLogger.e("MainActivity", "code=$code, msg=$msg")
                    // Only failure code -1 shows its message to the user. Every other failure is
                    // only logged.
                    if (code == -1) {
                        ToastUtils.show(mContext, msg)
                    }
                }
            })
    }


    /**
     * 跳转详情页  获取详情信息
     */
    protected fun getDetails(productId: String, numIid: String = "") {
        // Posts productId and numIid, where numIid defaults to empty. The request is tagged with
        // this activity so onDestroy can cancel it.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.diaryapp.example/sqrj-api/product/queryProductDetail")
            .tag(this)
            .params("productId", productId)
            .params("numIid", numIid)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(this) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                    val data = response.body().data
                    // A null payload opens nothing. Otherwise the product goes to
                    // CommodityDetailsActivity as JSON under "details".
                    if (data != null) {
                        val bundle = Bundle()
                        bundle.putString("details", data.toJson())
                        gotoActivity(
                            mContext,
                            CommodityDetailsActivity::class.java,
                            false,
                            bundle
                        )
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // After the base error handling, a toast appears only for state 0 with
                    // non-null content.
                    if (state == 0) {
                        if (content != null) {
                            ToastUtils.show(mContext, content)
                        }
                    }
                }
            })

    }

    /**
     * 跳转会员
     */
    open fun toWebMember(web: String, type: String) {
        // Like toWeb, but it also passes the type under "webType" to the bridge web view.
        val bundle = Bundle()
        bundle.putString("web", web)
        bundle.putString("webType", type)
        gotoActivity(mContext, BridgeWebViewActivity::class.java, false, bundle)
    }

}
