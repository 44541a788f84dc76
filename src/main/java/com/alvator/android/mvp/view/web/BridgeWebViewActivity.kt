/*
 * Hosts a bridge-enabled WebView screen that loads the page passed in the intent extras and lets
 * the page call native features by name. Those features cover reading session and user data,
 * opening native screens, sharing links or a cropped screenshot, setting calendar reminders and
 * starting the Baichuan authorisation and purchase flow. initData builds and configures the
 * WebView and registers every handler in addJs before the first load. It then either loads the URL
 * or, for the "authUri" type, opens it through AlibcTrade with MyWebViewClientBaicuan. Handlers
 * that need server data go through mPresenter, whose results return through the IWebView overrides
 * that start the next activity, and outcomes reach the page through callHandler.
 */
package com.alvator.android.mvp.view.web

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.alibaba.baichuan.trade.common.utils.AlibcLogger
import com.alibaba.fastjson.JSON
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.OnTitleBarListener
import com.alvator.android.BuildConfig
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.dialog.WebLoadingDialog
import com.alvator.android.mvp.entity.DateToRemindEntity
import com.alvator.android.mvp.entity.JsToCommodityEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.SharedEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.event.MainEvent
import com.alvator.android.mvp.listener.IWebView
import com.alvator.android.mvp.persenter.WebPresenter
import com.alvator.android.mvp.view.activity.CommodityColumnActivity
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.GetRedPacketVideoActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.SearchActivity
import com.alvator.android.mvp.view.activity.SecondKillDetailsActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingDetailsActivity
import com.alvator.android.mvp.view.activity.invite.InviteProgressActivity
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.activity.member.MemberPayActivity
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.mvp.view.my.ExtensionActivity
import com.alvator.android.mvp.view.my.MyFansActivity
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.alvator.android.utils.ActivityStateManage
import com.alvator.android.utils.CalendarReminderUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.SharedUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToSystemActivityUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.VersionUtils
import com.alvator.android.utils.log.LogImpl
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveInt
import com.alvator.android.utils.sharedPreference.sp_saveString
import com.alvator.android.widget.MyBridgeWebView

import kotlinx.android.synthetic.main.activity_base_bridge_web_view.*

import org.json.JSONObject

import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

class BridgeWebViewActivity : BaseActivity<IWebView, WebPresenter>(), ILoadView, IWebView {

    /**
     * Waiting dialog opened by showWaiting during the authorisation flow; hidden by the delayed
     * runnable or by MyWebViewClientBaicuan on the fail or success page, and dismissed in
     * onDestroy.
     */
    private var webLoadingDialog: WebLoadingDialog? = null

    private var myWebViewClient: MyWebViewClient? = null

    private var customWebChromeClient: CustomWebChromeClient? = null

    /**
     * Page URL read from the "web" extra.
     */
    private var mUri = ""

    /**
     * Page type from the "webType" extra: "vip" hides the title bar and "authUri" routes mUri
     * through authUriBaiChuan instead of loadUrl.
     */
    private var mWebType = ""

    /**
     * Set to true as soon as showWaiting is called and back to false when the dialog is hidden;
     * shouldInterceptRequest checks it so repeated authorize.do requests open only one waiting
     * dialog.
     */
    private var isAutoDialogShow = false

    /**
     * Chooses the next newGoPay step once a session exists: true asks for the new password at
     * once, false asks mPresenter.auth() first. showError sets it to true on code 5005, and a
     * non-empty auth result resets it to false.
     */
    private var isAuto = false


    /**
     * Returns a new WebPresenter on each call.
     */
    override fun getPresenter(): WebPresenter? {
        return WebPresenter()
    }

    override fun initImmersionBar() {
        //设置共同沉浸式样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the status bar can show dark icons directly. Below that, the bar is also
            // tinted with colorBlack at 0.2 alpha. Both branches use dark navigation icons on
            // colorF1F0F0.
            ImmersionBar.with(this).autoNavigationBarDarkModeEnable(true, 0.2f).statusBarDarkFont(true).keyboardEnable(true).navigationBarDarkIcon(true).navigationBarColor(
                R.color.colorF1F0F0).init()
        } else {
            ImmersionBar.with(this).statusBarColor(R.color.colorBlack, 0.2f).keyboardEnable(true).autoNavigationBarDarkModeEnable(true, 0.2f).statusBarDarkFont(
                true).navigationBarDarkIcon(true).navigationBarColor(R.color.colorF1F0F0).init()
        }
    }

    /**
     * Created in initData on the UI thread, so the no-argument Handler binds to the main looper
     * and the delayed runnable runs there; set to null in onDestroy.
     */
    private var mHandler: MyHandler? = null

    override fun initData(savedInstanceState: Bundle?) {
        // The WebView is built in code and added to rl_main below rather than inflated, so
        // destroyWebView can detach and destroy it on its own.
        mWebView = MyBridgeWebView(mContext)
        setMyActionBar(titleBar, "省钱日记")

        val bundle: Bundle? = intent.extras
        if (bundle != null){
            mUri = bundle.getString("web", "")
            mWebType = bundle.getString("webType", "")
        }
        // Any webType other than "vip" keeps the title bar, which onTitle then fills.
        if ("vip" == mWebType){
            titleBar?.visibility = View.GONE
        } else {
            titleBar?.visibility = View.VISIBLE
        }

        mHandler = MyHandler(mContext)
        if (mWebView == null){
            return
        }
        // The bridge client is bound to the same view, so messages from the page reach the
        // handlers registered in addJs.
        myWebViewClient = MyWebViewClient(mWebView!!)
        rl_main?.addView(mWebView)
        mWebView?.webViewClient = myWebViewClient
        mWebView?.setDefaultHandler(DefaultHandler())
        val webSettings: WebSettings = mWebView!!.settings
        //缓存模式设置
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //开启javascript
        webSettings.javaScriptEnabled = true

        val userAgent = webSettings.userAgentString
        // Appends an app marker with the version name to the stock user agent so the page can
        // detect the app, e.g. version 2.3.1 adds "XyApp(Xylc/2.3.1)" right after the default
        // string.
        webSettings.userAgentString = userAgent + "XyApp(Xylc/" + VersionUtils.getVersionName(mContext.applicationContext) + ")"
        customWebChromeClient = CustomWebChromeClient(this)
        mWebView?.webChromeClient = customWebChromeClient
        webSettings.setSupportZoom(false)
        webSettings.domStorageEnabled = true
        // If reading the cache directory throws, the exception is swallowed and the app cache path
        // is set from the initial value.
        var cacheDir = ""
        try {
            cacheDir = applicationContext.cacheDir.absolutePath
        } catch (e: Exception) {
            e.stackTrace
        }

        webSettings.setAppCachePath(cacheDir)

        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        // Fixes page text at 100 percent whatever the system font size is.
        webSettings.textZoom =100
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Third-party cookies and mixed-content modes need API 21. Compatibility mode lets an
        // https page load some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // 返回键优先在网页内后退
        mWebView?.let { webView ->
            webView.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                    webView.goBack()
                    true
                } else {
                    false
                }
            })
        }
        // The left title-bar button shares onBackHandler: page history first, finishing only when
        // none remains.
        titleBar?.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                onBackHandler()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }
        })
        showEmpty(mWebView!!, "请稍后再试", false)
        // Handlers are registered before any load, so names the page calls during its first load
        // already resolve.
        addJs()
        // For "authUri" the URL is opened by the trade SDK inside this WebView, and no loading
        // view is shown here.
        if (mWebType == "authUri") {
            authUriBaiChuan(mUri, mWebView!!)
        }else{
            showLoading()
            mWebView?.loadUrl(mUri)
        }
    }

    override fun onTitle(title: String?) {
        // Empty titles and titles naming an image file fall back to the default. For example, a
        // page titled "banner.png" shows the default, while "Sale" is shown as it is.
        if (TextUtils.isEmpty(title)) {
            titleBar?.setTitle("省钱日记")
        } else if (title != null) {
            if (title.contains("jpg") || title.contains("png") || title.contains("gif")) {
                titleBar?.setTitle("省钱日记")
            } else {
                titleBar?.setTitle(title)
            }
        }
    }

    override fun onLoadSucceed() {
        // Switches the status layout to its success view and hides the loading indicator started
        // in initData.
        mStatusLayoutManager?.showSuccessLayout()
        hideLoading()
    }

    private fun onBackHandler(){
        // Steps back through page history when possible, otherwise finishes; does nothing once the
        // WebView has been destroyed.
        if (mWebView != null){
        if (mWebView!!.canGoBack()) {
            mWebView!!.goBack()
        } else {
            finish()
        }
    }
    }

    fun showWaiting() {
        // Called from shouldInterceptRequest off the UI thread, so the flag is set at once and the
        // dialog work is posted to the UI thread. The dialog closes after 6000 ms through
        // runnable, unless the fail or success page closes it first.
        isAutoDialogShow = true
        runOnUiThread {
            webLoadingDialog = WebLoadingDialog.newBuilder().setSize(-2, -2).setAnimation(R.style.DialogAnimFromCenter).build()
            webLoadingDialog?.showDialog(supportFragmentManager)

            mHandler?.postDelayed(runnable, 6000)
        }
    }

    /**
     * Runs on the main looper through mHandler and leaves the dialog alone while the activity is
     * finishing. onDestroy removes it so it cannot fire after teardown.
     */
    private val runnable = Runnable {
        LogImpl.log_msg("线程", (Thread.currentThread() === Looper.getMainLooper().thread).toString())
        if (!isFinishing) {
            webLoadingDialog?.hideDialog()
            isAutoDialogShow = false
        }
    }

    companion object{

        /** The hosts of the app's own pages: only these are given the session id. */
        private val OWN_HOSTS = setOf("cms.app-service.example", "cms.shop.example", "cms.app.example", "cms.diaryapp.example", "cms.notes-app.example")

        /**
         * The no-argument Handler binds to the looper of the thread that creates it; the context
         * is held only through a WeakReference.
         */
        class MyHandler(context: Context): Handler(){
            private var mContent = WeakReference<Context>(context)
        }

    }

    /** The session id for a page at [url]: empty unless the page is one of the app's own, over https. */
    private fun sidFor(url: String?): String {
        val uri = Uri.parse(url ?: "")
        return if (uri.scheme == "https" && uri.host in OWN_HOSTS) sp_getString("sid") else ""
    }

    /**
     * Each handler answers the name the page calls: data is the string the page sends, and
     * function, when present, carries a reply back. Handlers needing server data start a presenter
     * request that finishes in the matching IWebView override.
     */
    private fun addJs() {
        // The WebView's current URL decides whether the sid is released, so a page on another host
        // receives "".
        mWebView?.registerHandler("sid", BridgeHandler { _, function ->
            function?.onCallBack(sidFor(mWebView?.url))
        })
        mWebView?.registerHandler("userInfo", BridgeHandler { _, function ->
            function?.onCallBack(sp_getString("userID"))
        })
        mWebView?.registerHandler("softversion", BridgeHandler { _, function ->
            function?.onCallBack(BuildConfig.VERSION_NAME)
        })
        // Closes the whole screen instead of stepping back through page history.
        mWebView?.registerHandler("goBack", BridgeHandler { _, _ -> gotoFinish() })
        // Clears the stored session fields through outLogin before opening
        // VerificationCodeActivity.
        mWebView?.registerHandler("login", BridgeHandler { _, _ ->
            outLogin()
            gotoActivity(mContext, VerificationCodeActivity().javaClass, true)
        })
        mWebView?.registerHandler("toFance", BridgeHandler { _, _ ->
            gotoActivity(mContext,
                MyFansActivity().javaClass,
                true)
        })
        // The data string selects the target, and unknown values do nothing. For "priceFor",
        // "home" and "integral", a MainEvent with 1, 0 or 2 is posted sticky, so a subscriber
        // registering later still gets it. Then ActivityStateManage.finishAllActivityOnly is given
        // MainActivity's class and this screen finishes.
        mWebView?.registerHandler("jumpType", BridgeHandler { data, _ ->
            if (data != null) {
                when (data) {
                    "select" -> gotoActivity(mContext, SearchActivity().javaClass, false)
                    "priceFor" -> {
                        EventBus.getDefault().postSticky(MainEvent(1))
                        ActivityStateManage.finishAllActivityOnly(MainActivity().javaClass)
                        gotoFinish()
                    }
                    "home" -> {
                        EventBus.getDefault().postSticky(MainEvent(0))
                        ActivityStateManage.finishAllActivityOnly(MainActivity().javaClass)
                        gotoFinish()
                    }
                    "integral" -> {
                        EventBus.getDefault().postSticky(MainEvent(2))
                        ActivityStateManage.finishAllActivityOnly(MainActivity().javaClass)
                        gotoFinish()
                    }
                    "promotion" -> gotoActivity(mContext, ExtensionActivity().javaClass, false)
                    "redPacketList" -> gotoActivity(mContext, RedPacketActivity().javaClass, false)
                    "InviteProgressController" -> gotoActivity(mContext,
                        InviteProgressActivity().javaClass,
                        false)
                    "ShakeStampsVideo" -> gotoActivity(mContext,
                        GetRedPacketVideoActivity().javaClass,
                        false)
                    "GroupBooking" -> gotoActivity(mContext,
                        GroupBookingActivity().javaClass,
                        false)
                }
            }
        })
        // Non-empty data is passed unchanged to ToSystemActivityUtils.jumpWxOrQQ.
        mWebView?.registerHandler("OpenUrlWithSystemBrowser", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                ToSystemActivityUtils.jumpWxOrQQ(mContext, data)
            }
        })
        // Parses the page's JSON into SharedEntity and opens the link share sheet; the sheet's
        // buttons report the result through sharedState.
        mWebView?.registerHandler("share", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                val gson = Gson()
                val shareEntity = gson.fromJson(data, SharedEntity::class.java)
                if (shareEntity != null) {
                    sharedPopLink(shareEntity)
                }
            }
        })
        // Parses a SharedEntity whose left, top, width and height pick the region cropped by
        // setBitmapSharedPic; the screenshot handler below follows the same path.
        mWebView?.registerHandler("shareBigImg", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                val shareEntity = Gson().fromJson(data, SharedEntity::class.java)
                if (shareEntity != null) {
                    setBitmapSharedPic(shareEntity)
                }
            }
        })
        // Shares straight to the platform named by shareName without a sheet, and reports "true"
        // as soon as the share call returns.
        mWebView?.registerHandler("shareNoHaveDialog", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                val gson = Gson()
                val shareEntity = gson.fromJson(data, SharedEntity::class.java)
                if (shareEntity != null) {
                    SharedUtils.showShare(shareEntity.shareName,
                        shareEntity.title,
                        shareEntity.content,
                        shareEntity.url,
                        shareEntity.imgUrl,
                        -1)
                    sharedState("true")
                }
            }
        })
        // The raw data goes to getNDetails; the result arrives through getNYuanBuyDetails.
        mWebView?.registerHandler("zeroYuanBuy", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                mPresenter?.getNDetails(data)
            }
        })
        // The raw data becomes the third constructor argument of JsToCommodityEntity, with every
        // other field empty; the result arrives through getDetails.
        mWebView?.registerHandler("commonDetails", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                val entity = JsToCommodityEntity("", "", data, "", "")
                mPresenter?.getDetails(entity)
            }
        })
        // Parse errors are caught and dropped, so a malformed payload opens nothing.
        mWebView?.registerHandler("doubleCardCommonDetails", BridgeHandler { data, _ ->
            try {
                if (!TextUtils.isEmpty(data)) {
                    val gson = Gson()
                    val entity = gson.fromJson(data, JsToCommodityEntity::class.java)
                    if (entity != null) {
                        mPresenter?.getDetails(entity)
                    }
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        })
        // Same flow as doubleCardCommonDetails, with the empty check made before entering the try.
        mWebView?.registerHandler("newCommonDetails", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                try {
                    val gson = Gson()
                    val entity = gson.fromJson(data, JsToCommodityEntity::class.java)
                    if (entity != null) {
                        mPresenter?.getDetails(entity)
                    }
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
        })
        // With false as the flag, the result reaches querySecondsProductDetail and ends in
        // toSecondKillDetails.
        mWebView?.registerHandler("killProductDetail", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                mPresenter?.querySecondsProductDetail(data, false)
            }
        })
        mWebView?.registerHandler("toTaobao", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                toTaoBaoUseBaiChuan(data)
            }
        })
        mWebView?.registerHandler("screenshot", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                val shareEntity = Gson().fromJson(data, SharedEntity::class.java)
                if (shareEntity != null) {
                    setBitmapSharedPic(shareEntity)
                }
            }
        })
        // Missing specialConfigId or title keys put null extras into the bundle for
        // CommodityColumnActivity.
        mWebView?.registerHandler("specialConfig", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                val json = JSON.parseObject(data)
                val specialConfigId = json.getString("specialConfigId")
                val title = json.getString("title")
                val bundle = Bundle()
                bundle.putString("specialConfigId", specialConfigId)
                bundle.putString("title", title)
                gotoActivity(mContext, CommodityColumnActivity().javaClass, false, bundle)
            }
        })
        // Both member handlers ignore the data the page sends.
        mWebView?.registerHandler("vipCardRenewController", BridgeHandler { data, _ ->
            gotoActivity(mContext, MemberPayActivity().javaClass, false)
        })
        mWebView?.registerHandler("vipCardController", BridgeHandler { data, _ ->
            gotoActivity(mContext, MemberActivity().javaClass, false)
        })
        // Expects a JSON array of DateToRemindEntity and passes each entry's title to the delete
        // call; parse errors are swallowed.
        mWebView?.registerHandler("cancelDateToRemind", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                try {
                    cancelLoopDateToRemind(JSON.parseArray(data, DateToRemindEntity::class.java))
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
        })
        // Same array format as cancelDateToRemind; each entry becomes a calendar event through
        // CalendarReminderUtils.
        mWebView?.registerHandler("dateToRemind", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                try {
                    loopDateToRemind(JSON.parseArray(data, DateToRemindEntity::class.java))
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
        })
        // Stores numIid and promoteType first so showError can repeat the password request with
        // them. Then: with no stored sid, the login dialog opens; with isAuto true, the new
        // password is requested at once. Otherwise mPresenter.auth() runs, and a non-empty result
        // through auth(data) opens the authorisation dialog.
        mWebView?.registerHandler("newGoPay", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                val json = JSON.parseObject(data)
                numIid = json.getString("numIid")
                promoteType = json.getString("promoteType")
                if (TextUtils.isEmpty(sp_getString("sid"))){
                    loginDialog()
                } else if (isAuto){
                    mPresenter?.getTaoNewPassword(numIid, promoteType)
                } else {
                    mPresenter?.auth()
                }
            }
        })
        // A type of 1 or 2 goes to querySecondsProductDetail as group booking, with that type as
        // groupBookingState. Any other value, including a missing type, loads category details.
        // For example, {"activityId":"9","type":2} takes the first path.
        mWebView?.registerHandler("groupBuyDetail", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                val json = JSON.parseObject(data)
                val id = json.getString("activityId")
                val type = json.getInteger("type")
                if (type != null && (type.toInt() == 2 || type.toInt() == 1)){
                    mPresenter?.querySecondsProductDetail(id,  true, type)
                }else{
                    mPresenter?.getCategoryDetails(id)
                }
            }
        })
        // The parsed PictureListEntity goes to navigationState with a fixed label; exceptions are
        // swallowed.
        mWebView?.registerHandler("h5BannerToNative", BridgeHandler { data, _ ->
            if (!TextUtils.isEmpty(data)) {
                try {
                    val entity = Gson().fromJson(data, PictureListEntity::class.java)
                    navigationState(entity, "Banner_h5跳原生", "Banner_h5跳原生", false)
                } catch (e: Exception) {
                    e.stackTrace
                }
            }
        })
    }

    /**
     * Sends "true" or "false" to the page's shareFinished handler and ignores the reply.
     */
    private fun sharedState(data: String){
        mWebView?.callHandler("shareFinished", data, CallBackFunction { })
    }

    /**
     * Last cropped screenshot region: set on the UI thread, compressed on the save thread and
     * recycled in onDestroy.
     */
    internal var roundedCornerBitmap: Bitmap? = null

    /**
     * 用于截屏的分享图
     */
    internal fun setBitmapSharedPic(it: SharedEntity) {
        LogImpl.log_msg("TDA", it.left.toString() + "==" + it.top + "===" + it.width + "===" + it.height + "==" + it.isSaveContent)
        // The region is drawn afresh for each request, on this (the UI) thread, since the page may
        // ask for another one; only saving the picture runs on a worker thread.
        try {
            val webView = mWebView ?: return
            // Draws the whole WebView into a bitmap of the view's size, then crops it. Region
            // values are truncated by toInt, so left 10.7 becomes 10. A region outside the bitmap,
            // such as left 100 with width 1000 on a 1080-wide view, makes createBitmap throw, and
            // the page gets "false".
            val bitmap = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888)
            webView.draw(Canvas(bitmap))
            roundedCornerBitmap = Bitmap.createBitmap(bitmap, it.left.toInt(), it.top.toInt(), it.width.toInt(), it.height.toInt())
        } catch (e: Exception) {
            e.stackTrace
            sharedState("false")
            return
        }
        // Writes the PNG under a fixed cache file name, so each share replaces the previous
        // picture; PNG ignores the quality argument. The sheet opens on the UI thread only after
        // use has closed the stream. If writing fails, no sheet opens and no shareFinished is
        // sent.
        Thread {
            try {
                val saveFile = File(cacheDir, "shared_pic.png")
                FileOutputStream(saveFile).use { out ->
                    roundedCornerBitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                runOnUiThread {
                    sharedPopPic(saveFile)
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }.start()
    }



    internal fun loopDateToRemind(data: List<DateToRemindEntity>?){
        // A null or empty list adds nothing.
        if (data != null && data.isNotEmpty()){
            for (date in data){
                CalendarReminderUtils.addCalendarEvent(mContext, date)
            }
        }
    }

    internal fun cancelLoopDateToRemind(data: List<DateToRemindEntity>?){
        // Only each entry's title reaches deleteCalendarEvent; a null or empty list deletes
        // nothing.
        if (data != null && data.isNotEmpty()){
            for (date in data){
                CalendarReminderUtils.deleteCalendarEvent(mContext, date.title)
            }
        }
    }

    /**
     * Item id and promote type from the last newGoPay call, kept for the retry in showError.
     */
    private var numIid = ""
    private var promoteType = ""

    override fun showError(str: String?, code: Int, state: Int) {
        // Only state 5 with code 5005 is special: isAuto becomes true and the last newGoPay item
        // is requested again, so later newGoPay calls skip auth. Every other error shows str as a
        // toast when it is not null.
        if (state == 5){
            if (code == 5005){
                isAuto = true
                mPresenter?.getTaoNewPassword(numIid, promoteType)
            } else {
                if (str != null) {
                    ToastUtils.show(mContext, str)
                }
            }
        } else {
            if (str != null) {
                ToastUtils.show(mContext, str)
            }
        }
    }
    override fun getTaoPwd(data: TaoNewPasswordEntity) {
        // Opens the coupon_click_url through toTaoBaoUseBaiChuan, the same path the toTaobao
        // handler uses.
        toTaoBaoUseBaiChuan(data.coupon_click_url)
    }

    override fun auth(data: String) {
        // An empty result shows nothing and leaves isAuto as it was. Otherwise data becomes the
        // uri carried through login.
        if (!TextUtils.isEmpty(data)){
            isAuto = false
            autoDialog(data)
        }
    }

    override fun getDetails(data: OneYuanToBuyCommodityEntity, jsEntity: JsToCommodityEntity) {
        // Combines the fetched commodity JSON with the activity fields the page sent in jsEntity.
        val bundle = Bundle()
        bundle.putString("details", data.toJson())
        bundle.putString("joinActivityType", jsEntity.joinActivityType)
        bundle.putString("activityDesc", jsEntity.activityDesc)
        bundle.putString("doubleCardRecordId", jsEntity.doubleCardRecordId)
        gotoActivity(mContext, CommodityDetailsActivity().javaClass, false, bundle)
    }

    override fun getNYuanBuyDetails(data: OneYuanToBuyCommodityEntity) {
        val bundle = Bundle()
        // Marks the details screen with nYuanBuy true; no activity fields from the page are added.
        bundle.putBoolean("nYuanBuy", true)
        bundle.putString("details", data.toJson())
        gotoActivity(mContext, CommodityDetailsActivity().javaClass, 70, false, bundle)
    }

    override fun onGetCategoryDetails(data: OneYuanToBuyCommodityEntity) {
        val bundle = Bundle()
        bundle.putString("details_data", data.toJson())
        // groupBookingState is fixed at 0 here, while querySecondsProductDetail passes the page's
        // type.
        bundle.putInt("groupBookingState", 0)
        gotoActivity(mContext, GroupBookingDetailsActivity().javaClass, false, bundle)
    }

    override fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity, isGroupBooking: Boolean, type: Int) {
        // For group booking, prodSecondsKillId is copied into prodCategoryGoodsId before
        // serialising, so the JSON carries that id in both fields.
        if (isGroupBooking){
            data.prodCategoryGoodsId = data.prodSecondsKillId
            val bundle = Bundle()
            bundle.putString("details_data", data.toJson())
            bundle.putInt("groupBookingState", type)
            gotoActivity(mContext, GroupBookingDetailsActivity().javaClass, false, bundle)
        }else{
            toSecondKillDetails(data)
        }
    }

    private fun toSecondKillDetails(dd: OneYuanToBuyCommodityEntity) {
        val bundle = Bundle()
        // Counts down to the start until server time passes it, then to the end. For example, with
        // start 10:00, end 12:00 and server time 10:30, countDown holds the parsed end time and
        // distanceEnd is true. At 09:30 it keeps the start time and false.
        var countDown = TimeUtils.getStringToDate(dd.startTime)
        var distanceEnd = false
        if (TimeManager.getInstance().serviceTime > countDown) {
            countDown = TimeUtils.getStringToDate(dd.endTime)
            distanceEnd = true
        }
        bundle.putString("details", dd.toJson())
        bundle.putLong("countDown", countDown)
        bundle.putBoolean("distanceEnd", distanceEnd)
        bundle.putString("endTime", dd.endTime)
        gotoActivity(mContext, SecondKillDetailsActivity().javaClass, 60, false, bundle)
    }

    private fun loginDialog(){
        // Only the right button acts, opening VerificationCodeActivity; the left button has no
        // action of its own.
        val dialog = MessageDialog.newBuilder()
            .setMessage("您还没有登录请先登录！")
            .setHintMessage("知道了", "去登录")
            .setHintColor(R.color.color666666, R.color.colorF20C34)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                override fun leftClick() {

                }

                override fun rightClick() {
                    gotoActivity(mContext, VerificationCodeActivity().javaClass, 58, false)
                }
            }).build()
        dialog.show(supportFragmentManager, "message")
    }

    private fun authLoginBaiChuan(uri: String) {
        // Logs out of the SDK first and shows login only if logout succeeds and the SDK then
        // reports no login. A failed logout ends the flow silently; a failed login shows a toast.
        // A successful login passes uri on to authUriWebBaiChuan.
        val aliLogin = AlibcLogin.getInstance()

        aliLogin.logout(object : AlibcLoginCallback {
            override fun onFailure(code: Int, msg: String?) {
                // 登出失败
            }

            override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                if (!aliLogin.isLogin) {
                    aliLogin.showLogin(object : AlibcLoginCallback {
                        override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                            authUriWebBaiChuan(uri)
                        }

                        override fun onFailure(code: Int, msg: String?) {
                            ToastUtils.show(mContext, "授权失败，请重试")
                        }
                    })
                }
            }
        })
    }

    internal fun authUriWebBaiChuan(uri: String) {
        // Passes uri to toWebMember with the "authUri" type.
        toWebMember(uri, "authUri")
    }

    private fun autoDialog(data: String) {
        // data is the authorisation uri from auth(); the cancel button drops it.
        val dialog = MessageDialog.newBuilder()
            .setTitle("申请淘宝授权")
            .setMessage("应淘宝官方要求，获取推广收益前需要先进行官方授权！")
            .setHintMessage("取消", "前往淘宝授权")
            .setHintColor(R.color.color666666, R.color.colorF20C34)
            .setAnimation(R.style.DialogAnimFromCenter)
            .setButtonOnClickListener(object : MessageDialog.OnButtonListener {
                override fun leftClick() {

                }

                override fun rightClick() {
                    authLoginBaiChuan(data)
                }
            }).build()
        dialog.show(supportFragmentManager, "message")
    }

    private fun authUriBaiChuan(uri: String, webView: BridgeWebView) {
        // Opens uri through AlibcTrade in the given WebView with OpenType.Native and clientType
        // "taobao". It installs MyWebViewClientBaicuan and the shared chrome client, so the
        // waiting-dialog hooks run. Success is only logged; a failure with code -1 shows its
        // message.
        val showParams = AlibcShowParams()
        showParams.openType = OpenType.Native
        showParams.clientType = "taobao"
        showParams.backUrl = ""
        AlibcTrade.openByUrl(this, "", uri,
                webView, MyWebViewClientBaicuan(webView), customWebChromeClient,
                showParams, null, null,
                object : AlibcTradeCallback {

                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                        AlibcLogger.i("MainActivity", "request success")
                    }

                    override fun onFailure(code: Int, msg: String) {
                        AlibcLogger.e("MainActivity", "code=$code, msg=$msg")
                        if (code == -1){
                            ToastUtils.show(mContext, msg)
                        }
                    }
                })
    }

    internal fun sharedPopPic(saveFile: File) {
        // Cancel reports "false". Each of the three platform buttons shares saveFile and reports
        // "true" right after the share call. Save only shows a toast and sends nothing to the
        // page.
        val dialog = SharedDialog.newBuilder()
            .setBitmapPic(null)
            .setShareHide(4)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(ScreenUtils.getScreenWidth(mContext) * 1, LinearLayout.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                override fun cancelClick() {
                    sharedState("false")
                }

                override fun weXClick() {
                    SharedUtils.showShare(Wechat.NAME, saveFile)
                    sharedState("true")
                }

                override fun wePClick() {
                    SharedUtils.showShare(WechatMoments.NAME, saveFile)
                    sharedState("true")
                }

                override fun qQClick() {
                    SharedUtils.showShare(QQ.NAME, saveFile)
                    sharedState("true")
                }

                override fun saveClick() {
                    ToastUtils.show(mContext, "图片已保存")
                }
            }).build()
        dialog.show(supportFragmentManager, "sharedDialog")
    }

    private fun sharedPopLink(data: SharedEntity) {
        // Same sheet as sharedPopPic, but shares title, content, url and imgUrl as a link; save
        // has no action.
        val dialog = SharedDialog.newBuilder()
            .setBitmapPic(null)
            .setShareHide(4)
            .setAnimation(R.style.ActionSheetDialogAnimation)
            .setCanceled(false, false)
            .setSize(ScreenUtils.getScreenWidth(mContext) * 1, LinearLayout.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setButtonOnClickListener(object : SharedDialog.OnButtonListener {
                override fun cancelClick() {
                    sharedState("false")
                }

                override fun weXClick() {
                    SharedUtils.showShare(Wechat.NAME, data.title, data.content, data.url, data.imgUrl, -1)
                    sharedState("true")
                }

                override fun wePClick() {
                    SharedUtils.showShare(WechatMoments.NAME, data.title, data.content, data.url, data.imgUrl, -1)
                    sharedState("true")
                }

                override fun qQClick() {
                    SharedUtils.showShare(QQ.NAME, data.title, data.content, data.url, data.imgUrl, -1)
                    sharedState("true")
                }

                override fun saveClick() {

                }
            }).build()
        dialog.show(supportFragmentManager, "sharedDialog")
    }

    /**
     * Client for ordinary loads: super runs the bridge's own page-finished handling before the sid
     * is written.
     */
    inner class MyWebViewClient(webView: BridgeWebView) : BridgeWebViewClient(webView) {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            webUriSucceed(view)
        }

        private fun webUriSucceed(view: WebView?) {
            // Runs for each finished page, and writes the sid into the page's localStorage only
            // when sidFor allows it for that page's URL, so other hosts get no script.
            val sid = sidFor(view?.url)
            if (!TextUtils.isEmpty(sid)) {
                // 转义为 JS 字符串字面量后再拼接脚本
                val quotedSid = JSONObject.quote(sid)
                // evaluateJavascript needs API 19; older devices run the same script as a
                // javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view?.evaluateJavascript("localStorage.setItem('sid',$quotedSid);", null)
                } else {
                    view?.loadUrl("javascript:localStorage.setItem('sid',$quotedSid);")
                }
            }
        }
    }

    /**
     * Client used only in the authorisation flow: it opens the waiting dialog when an authorize.do
     * request is seen and closes it when the fail or success page finishes.
     */
    inner class MyWebViewClientBaicuan(webView: BridgeWebView) : BridgeWebViewClient(webView) {

        private val doStrlUrl = "authorize.do"
        private val finishFailUrl = "app/sqrj.html#/fail"
        private val finishSuccUrl = "app/sqrj.html#/success"

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.i("TAG", (Looper.getMainLooper() === Looper.myLooper()).toString())
            if (url != null) {
                // Matching is by substring, so any URL containing either path closes the dialog;
                // the isFinishing check keeps it from touching a finishing activity.
                if (url.contains(finishFailUrl) || url.contains(finishSuccUrl)) {
                    runOnUiThread {
                        if (!isFinishing) {
                            webLoadingDialog?.hideDialog()
                            isAutoDialogShow = false
                        }
                    }
                }
            }
        }

        /**
         * WebView calls this off the UI thread, which is why showWaiting posts its work. The
         * request is never changed: super's response is returned.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            Log.i("TAG_2", (Looper.getMainLooper() === Looper.myLooper()).toString())
            if (request != null) {
                val url = request.url.toString()
                if (url.contains(doStrlUrl)) {
                    if (isAutoDialogShow != true) {
                        showWaiting()
                    }
                }
            }
            return super.shouldInterceptRequest(view, request)
        }
    }

    override fun onDestroy() {
        // The WebView is torn down first, then the dialog and bitmap are released. Removing
        // mHandler's callbacks stops the pending runnable from running after destroy.
        destroyWebView()
        if (webLoadingDialog != null) {
            webLoadingDialog?.dismiss()
        }
        webLoadingDialog = null
        if (roundedCornerBitmap != null) {
            roundedCornerBitmap?.recycle()
        }
        roundedCornerBitmap = null
        super.onDestroy()
        if (mHandler != null){
            mHandler?.removeCallbacks(runnable)
        }
        if (mHandler != null){
            mHandler?.removeCallbacksAndMessages(null)
        }
        mHandler = null
    }

    private fun destroyWebView() {
        // Detaches the view from its parent before destroy, since WebView.destroy expects a view
        // outside the hierarchy. It stops loading, turns JavaScript off and clears history first.
        // An exception from destroy is swallowed, and the field is set to null either way.
        if (mWebView != null) {
            val parent = mWebView!!.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mWebView)
            }
            mWebView!!.stopLoading()
            val settings = mWebView!!.settings
            if (settings != null) {
                settings.javaScriptEnabled = false
            }
            mWebView!!.clearHistory()
            mWebView!!.removeAllViews()

            try {
                mWebView!!.destroy()
            } catch (e: Exception) {
                e.stackTrace
            }

            mWebView = null
        }
    }

    private fun outLogin() {
        // Resets the stored session: phone, sid and userID to empty, isSetInterest to false and
        // levelCode to 0. After this, newGoPay opens the login dialog.
        sp_saveString("phone", "")
        sp_saveString("sid", "")
        sp_saveBool("isSetInterest", false)
        sp_saveString("userID", "")
        sp_saveInt("levelCode", 0)
    }

    /**
     * Created in initData and set to null by destroyWebView; handlers and lifecycle hooks use safe
     * calls, so they do nothing after teardown.
     */
    internal var mWebView: MyBridgeWebView? = null

    override fun setCurrentRunningForegroundRefresh() {
        super.setCurrentRunningForegroundRefresh()
        // Tells the page "onResume" whenever the base class reports a return to the foreground;
        // the reply is ignored.
        mWebView?.callHandler("onResume", "", CallBackFunction { })
    }

    override fun onRestart() {
        super.onRestart()
        // Sends "viewWillAppear" to the page each time the activity restarts after being stopped.
        mWebView?.callHandler("viewWillAppear", "", CallBackFunction { })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_bridge_web_view
    }
}
