/*
 * Plays one product video as a page in a vertical video feed and overlays the product's price,
 * coupon, like and share controls. initData reads the page arguments, binds the custom
 * controller's views, loads a thumbnail and asks the presenter for the commodity data. The
 * presenter answers through the view callbacks, which fill the overlay and the scrolling notice
 * list. The lifecycle methods drive the shared player, the preload queue and the notice scroller,
 * so the views must be bound before any of them runs. Taps on the overlay end in like, share,
 * purchase or login actions.
 */
package com.alvator.android.mvp.view.fragment

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dueeeke.videoplayer.player.VideoViewManager
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.SharedEntity
import com.alvator.android.mvp.entity.TikTokVideoEnity
import com.alvator.android.mvp.listener.ITikTokVideoView
import com.alvator.android.mvp.persenter.TikTokVideoPresenter
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.adapter.AutoScrollAdapter
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.service.DownloadVideoService
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.NetWorkUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.SharedUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.cache.PreloadManager
import com.alvator.android.utils.cache.ProxyVideoCacheManager
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.widget.AutoScrollRecyclerView
import com.alvator.android.widget.ScrollSpeedLinearLayoutManager
import com.alvator.android.widget.controller.TikTokController

import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment : BaseFragment<ITikTokVideoView, TikTokVideoPresenter>(), ITikTokVideoView, View.OnClickListener {

    // This and the other lateinit views are found inside the controller's layout, not the
    // fragment's own layout, and are only usable after initView has run.
    private lateinit var ivGoodsThumb: ImageView

    private lateinit var mThumb: ImageView

    private lateinit var mBottomTitle: TextView

    private lateinit var mTitle: TextView

    // This is the same singleton that onStart asks for again; onDestroy clears every preload task
    // through it, not only this page's task.
    private var mPreloadManager: PreloadManager? = null

    private lateinit var mTikTokController: TikTokController

    // Page index from the arguments; it defaults to 0 when absent and is used for logging, preload
    // ordering and analytics.
    private var position = 0

    // Video address from the arguments; it is the source for playback, the online thumbnail,
    // preloading, sharing and downloading.
    private var uri = ""

    // Stays empty until getVideoDetailData arrives, so analytics sent from onStart before then
    // carry an empty title.
    private var dataTitle = ""

    private var itemId = ""

    // Filled from detail data and used as the share image; it is empty if the share button is
    // tapped before the data loads.
    private var prodMainPic = ""

    private var thumbImgUri = ""

    private var autoScrollAdapter: AutoScrollAdapter? = null

    private lateinit var ivGoodsBuy: ImageView

    private lateinit var tvGoodsCurrentPrice: TextView

    private lateinit var tvTicketPrice: TextView

    private lateinit var ivGif: ImageView

    private lateinit var ivGoodsLikes: ImageView

    private lateinit var tvGetMoney: TextView

    private lateinit var tvLikesNum: TextView

    private lateinit var ivBack: ImageView

    private lateinit var clGoodsDetail: ConstraintLayout

    private lateinit var ivTiktokShare: ImageView

    private lateinit var rvComments: AutoScrollRecyclerView

    // Set only after saveClick starts the download service, so onDestroy stops the service only
    // when this page started it.
    private var isBind = false

    // Each save tap replaces this with a new intent for the same service class, so stopping with
    // the latest one is enough.
    private var intent: Intent? = null

    private var isLike = false

    // Stays null until detail data binds the like animation background, so earlier like taps show
    // no animation.
    private var animationDrawable: AnimationDrawable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    override fun getPresenter(): TikTokVideoPresenter {
        return TikTokVideoPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Keys missing from the arguments fall back to 0 for the position and empty strings for
        // the rest.
        arguments?.let {
            position = it.getInt("position")
            uri = it.getString("url","")
            itemId = it.getString("itemId","")
            thumbImgUri = it.getString("thumb","")
        }
        videoView.setLooping(true)
        //使用自定义的控制器
        mTikTokController = TikTokController(mContext)
        videoView.setScreenScaleType(5)
        videoView.setVideoController(mTikTokController)
        mPreloadManager = PreloadManager.getInstance(mContext)
        // Must run before the Glide calls below, because mThumb is lateinit and loading into it
        // earlier would throw.
        initView(mTikTokController)
        // When offline, the separate thumbnail address is loaded. When online, Glide decodes a
        // still frame from the video itself at 1,000,000 microseconds, with the same placeholder
        // on error.
        if (!NetWorkUtils.isNetworkAvailable()) {
            Glide.with(mContext)
                .setDefaultRequestOptions(
                   RequestOptions()
                       .centerCrop()
                       .error(R.drawable.ic_tiktok_goods_thumb)
                       .placeholder(R.drawable.ic_tiktok_goods_thumb)
               ).load(thumbImgUri)
               .into(mThumb)
        }else {
            Glide.with(mContext)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .frame(1000000)
                        .centerCrop()
                        .error(R.drawable.ic_tiktok_goods_thumb)
                        .placeholder(R.drawable.ic_tiktok_goods_thumb)
                ).load(uri)
                .into(mThumb)
        }
        // The reply comes back through getVideoDetailData, which fills the overlay views bound
        // above.
        mPresenter?.getVideoCommidityData(itemId)
    }

    private fun initView(controller: TikTokController){
        mThumb = controller.findViewById(R.id.iv_thumb)

        mTitle = controller.findViewById(R.id.tv_goods_title)

        mBottomTitle = controller.findViewById(R.id.tv_bottom_goods_title)

        ivGoodsThumb = controller.findViewById(R.id.iv_goods_thumb)

        ivGoodsBuy = controller.findViewById(R.id.iv_goods_buy)

        tvGoodsCurrentPrice = controller.findViewById(R.id.tv_goods_current_price)

        tvTicketPrice = controller.findViewById(R.id.tv_ticket_price)

        ivGif = controller.findViewById(R.id.iv_gif)

        ivGoodsLikes = controller.findViewById(R.id.iv_goods_likes)

        tvGetMoney = controller.findViewById(R.id.tv_get_money)

        tvLikesNum = controller.findViewById(R.id.tv_likes_num)

        ivBack = controller.findViewById(R.id.iv_back)

        rvComments = controller.findViewById(R.id.rv_comments)

        ivTiktokShare = controller.findViewById(R.id.iv_tiktok_share)

        clGoodsDetail = controller.findViewById(R.id.cl_goods_detail)

        // Smooth scrollbar is enabled on the custom speed-controlled layout manager that drives
        // the auto-scrolling notices.
        val layoutManager = ScrollSpeedLinearLayoutManager(mContext).apply {
            this.isSmoothScrollbarEnabled = true
        }

        autoScrollAdapter = AutoScrollAdapter(R.layout.item_auto_scroll)

        rvComments.layoutManager = layoutManager

        // The count check stops a repeated initView on the same recycler from stacking
        // decorations; each one adds a 5dp top gap per item, so two would double it.
        if (rvComments.itemDecorationCount == 0){
            rvComments.addItemDecoration(object: RecyclerView.ItemDecoration(){
                override fun getItemOffsets(outRect: Rect,
                                            view: View,
                                            parent: RecyclerView,
                                            state: RecyclerView.State) {
                    outRect.set(0,DensityUtils.dip2px(mContext,5F),0,0)
                }
            })
            rvComments.setHasFixedSize(true)
        }
        rvComments.adapter = autoScrollAdapter
        // All four listeners route to onClick, which switches on the view id.
        ivTiktokShare.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        ivGoodsLikes.setOnClickListener(this)
        clGoodsDetail.setOnClickListener(this)
    }

    override fun onResume() {
        Log.i("TAG", "onResume===${position}")
        super.onResume()
        VideoViewManager.instance().resume();
        // The address is set and playback restarted on every resume, so returning to the page
        // restarts this video through the shared player manager.
        videoView.setUrl(uri)
        videoView.start()
        rvComments.start()
    }

    override fun onStart() {
        super.onStart()
        Log.i("TAG", "onStart===${position}")
        // Queues this page's video for preloading, keyed by its position in the feed.
        PreloadManager.getInstance(context).addPreloadTask(uri, position)
        AliUtils.sendAliyunSlsClickLog("", "抖券翻页",
            "抖券视频列表页", "翻页", position.toString(), "", dataTitle, itemId)
    }

    override fun onPause() {
        super.onPause()
        Log.i("TAG", "onPause===${position}")
        // Pauses through the global manager rather than this fragment's view, matching the resume
        // call above.
        VideoViewManager.instance().pause();
        rvComments.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        VideoViewManager.instance().release()
        // Removes all queued preloads and clears the whole proxy cache, not just this video's
        // entries.
        mPreloadManager?.apply {
            removeAllPreloadTask()
        }
        ProxyVideoCacheManager.clearAllCache(mContext)
        if (isBind){
            intent?.apply {
                mContext.stopService(this)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                // Closes the host activity, not only this page.
                mContext.finish()
            }
            R.id.iv_goods_likes -> {
               // An empty session id means the user is not logged in, so the tap opens the
               // verification screen instead of liking.
               var sid: String = sp_getString("sid")
                // Stopping first lets the following start replay the animation from its first
                // frame, since starting a running AnimationDrawable does nothing.
                animationDrawable?.stop()
                if (sid.isNotEmpty()){
                    if (isLike){
                        animationDrawable?.start()
                        showError("已经点过赞了哦!", 0, 0)
                    }else {
                        // The updated count arrives in getClickLikesForGoods, which also sets
                        // isLike so later taps only replay the animation.
                        mPresenter?.setClickLikesForGoods(itemId)
                        AliUtils.sendAliyunSlsClickLog("", "点击想点",
                            "抖券视频详情页", "想点", "", "", dataTitle, itemId)
                    }
                }else {
                    gotoActivity(mContext, VerificationCodeActivity::class.java,false)
                }
            }
            R.id.iv_tiktok_share -> {
                sharePopVideo(dataTitle, uri,prodMainPic)
                AliUtils.sendAliyunSlsClickLog("", "点击分享",
                    "抖券视频详情页", "分享", "", "", dataTitle, itemId)
            }
            R.id.cl_goods_detail ->{
               // The presenter's result is delivered to searchInfo, which opens the details
               // screen.
               mPresenter?.toBuyGoods(itemId)
                AliUtils.sendAliyunSlsClickLog("", "商品进入详情页",
                    "抖券视频详情页", "", "", "", dataTitle, itemId)
            }
        }
    }

    override fun showError(content: String?, code: Int, state: Int) {
        // A null message is ignored; code and state do not affect what is shown.
        content?.apply {
            ToastUtils.show(mContext, content)
        }
    }

    override fun getVideoDetailData(data: TikTokVideoEnity) {
        dataTitle = data.prodTitle
        prodMainPic = data.prodMainPic
        mTitle.text = data.douyinVideoTitle
        mBottomTitle.text = data.prodTitle
        Glide.with(mContext)
            .load(data.prodMainPic)
            .placeholder(R.drawable.ic_tiktok_goods_thumb)
            .into(ivGoodsThumb)
        Glide.with(mContext).asGif().load(R.drawable.gif_tiktok_buy).into(ivGoodsBuy)
        // Prices go through the shared number formatter before the currency mark or suffix is
        // added around them.
        tvGoodsCurrentPrice.text = "¥${StringUtils.convertNumFormat(data.realPrice)}"
        tvTicketPrice.text = "${StringUtils.convertNumFormat(data.couponAmount)}元"
        ivGif.setBackgroundResource(R.drawable.anim_tiktok_likes_bg)
        // The cast assumes the background resource is an animation list; this drawable is what the
        // like handlers start and stop.
        animationDrawable = ivGif.background as AnimationDrawable
        tvGetMoney.text = "可赚¥${StringUtils.convertNumFormat(data.canEarnAmount)}"
        // A liked item shows the filled icon and the count, while an unliked one shows the unliked
        // icon and a label instead of a number.
        if (data.isHaveLike){
            ivGoodsLikes.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_tiktok_like))
            tvLikesNum.text = data.likePersonNum.toString()
        }else {
            ivGoodsLikes.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_tiktok_unlikes))
            tvLikesNum.text = "想点"
        }
        // isLike is set from detail data and after a successful like, and it decides whether a tap sends a like request
        // or just replays the animation.
        isLike = data.isHaveLike
        // Replaces the scrolling notice rows with this item's notice list.
        autoScrollAdapter?.apply {
            setNewData(data.noticeList)
        }
    }

    // The count shown is the one returned by the server, not a local increment of the old value.
    override fun getClickLikesForGoods(likePersonNum: Int) {
        ivGoodsLikes.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_tiktok_like))
        tvLikesNum.text = likePersonNum.toString()
        isLike = true
        animationDrawable?.start()
    }

    private fun sharePopVideo(content: String, url: String , imgUrl: String) {
        // The share model is built once per dialog, and each platform button passes the same
        // title, text, link and image to SharedUtils.
        val model = SharedEntity(
            "", content,
            "我在省钱日记看好看视频，快来跟我一起看吧~",
            url, imgUrl, ""
        )
        // The dialog sits at the bottom of the screen, spans the screen width, wraps its content
        // in height and uses the action-sheet animation.
        val builder = SharedDialog.newBuilder().apply {
            setBitmapPic(null)
            setShareHide(5)
            setAnimation(R.style.ActionSheetDialogAnimation)
            setCanceled(false, false)
            setSize(ScreenUtils.getScreenWidth(mContext)  * 1, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setButtonOnClickListener(object: SharedDialog.OnButtonListener{
                override fun weXClick() {
                    SharedUtils.showShareVideo(Wechat.NAME, model.title, model.content, model.url, model.imgUrl)
                }

                override fun wePClick() {
                    SharedUtils.showShareVideo(WechatMoments.NAME, model.title, model.content, model.url, model.imgUrl)
                }

                override fun qQClick() {
                    SharedUtils.showShareVideo(QQ.NAME, model.title, model.content, model.url, model.imgUrl)
                }

                override fun cancelClick() {
                 //取消按钮的点击事件
                }

                override fun saveClick() {
                    // Starts the download service with this page's video address and the product
                    // title, then records the start so onDestroy can stop it.
                    intent = Intent(mContext, DownloadVideoService::class.java)
                    intent?.apply {
                        putExtra("videoUrl", uri)
                        putExtra("videoTitle", content)
                        mContext.startService(this)
                        isBind = true
                    }

                }
            })
        }.build()
        // Shown through the child fragment manager, so the dialog belongs to this page's fragment.
        builder.show(childFragmentManager, "sharedDialog")
    }

    override fun searchInfo(dataLists: List<OneYuanToBuyCommodityEntity>) {
        // An empty result opens nothing; otherwise only the first commodity is passed on, as JSON
        // under the details key.
        if (dataLists.isNotEmpty()){
            val bundle = Bundle()
            bundle.putString("details",dataLists[0].toJson())
            gotoActivity(mContext, CommodityDetailsActivity::class.java, false, bundle)
        }
    }


}
