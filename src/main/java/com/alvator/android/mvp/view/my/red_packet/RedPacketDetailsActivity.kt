/*
 * Shows the details of one red-packet cashback record: the order, how much was returned, friends'
 * assists, a countdown and a grid of recommended products. initData reads the record id, category
 * id and assist flag from the intent extras, sets up the views, then asks the presenter for the
 * record details, the first product page and the rule text. The presenter callbacks fill the views
 * and store the share url, per-assist amount, end time and rule text that the share and
 * explanation dialogs read later. For an unfinished record, the details callback splits the assist
 * list into pages of ten and builds one tab and one pager fragment per page, then starts a
 * countdown that requests the details again when it ends.
 */
package com.alvator.android.mvp.view.my.red_packet

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.RuleDialog
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.mvp.entity.Assist
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.RedPackedDetailsEntity
import com.alvator.android.mvp.entity.SharedEntity
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IRedPacketDetailsView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.RedPacketDetailsPresenter
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.adapter.CommodityAdapter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.my.fragment.RedPacketPlaceAnOrderFragment
import com.alvator.android.utils.AnimUtils
import com.alvator.android.utils.ArithUtil
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.ViewUtils

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alvator.android.utils.SharedUtils

import kotlinx.android.synthetic.main.activity_red_packet_details.*

class RedPacketDetailsActivity : BaseActivity<IRedPacketDetailsView, RedPacketDetailsPresenter>(), IRedPacketDetailsView, View.OnClickListener, IRefreshLoadListener {

    override fun getPresenter(): RedPacketDetailsPresenter =
            RedPacketDetailsPresenter()

    override fun getLayoutId(): Int =
            R.layout.activity_red_packet_details

    // Backed by the fragments list itself, so that list is cleared and refilled in place and the
    // adapter is then notified.
    private lateinit var mAdapter: ViewPagerFragmentStateAdapter

    private lateinit var mCommodityAdapter: CommodityAdapter

    // One dot view per assist page; the tab mediator uses the entry at each tab position as that
    // tab's custom view, so its size must match fragments.
    private var titleViews: MutableList<TextView> = ArrayList()

    // Backing list handed to CommodityAdapter; each product page is appended to it through
    // addData.
    private var lists: MutableList<OneYuanToBuyCommodityEntity> = ArrayList()

    /**
     * 红包记录Id
     */
    var redPackageRecordId: String = ""

    /**
     * 类目id
     */
    private var typeRelationId = ""

    /**
     * 分享链接地址
     */
    private var shareUrl = ""

    /**
     * 助力是否完成
     */
    private var isAssistFinish = false

    // Maps a page index to at most ten Assist entries, filled by getListSizeCunt; this class uses
    // only its entry count, to decide how many tabs to build.
    var map: MutableMap<Int, MutableList<Assist>> = mutableMapOf()

    private var fragments: MutableList<Fragment> = ArrayList()

    // First rule text from the word list; while it is empty, activityExplain opens nothing.
    private var dialogStr = ""

    /**
     * 每人助力金额
     */
    private var perAssistAmount = ""

    /**
     * 结束时间
     */
    private var endTimer = 0L

    // Kept so onDestroy can cancel the countdown that was started last.
    private var timer:CountDownTimer? = null

    // Kept so a later details response can detach the old mediator before a new one is attached to
    // the same TabLayout and pager.
    private var mediator: TabLayoutMediator? = null

    override fun initData(savedInstanceState: Bundle?) {
        setMyActionBar(titleBar, "红包返现详情")
        // Missing extras leave the ids empty, and the empty ids are still sent to the presenter.
        val bundle = intent.extras
        if (bundle != null) {
            redPackageRecordId = bundle.getString("redPackageRecordId", "")
            typeRelationId = bundle.getString("typeRelationId", "")
            isAssistFinish = bundle.getBoolean("isAssistFinish", false)
        }
        // The adapter holds a reference to fragments, so the later clear and add in the details
        // callback change what the pager shows.
        mAdapter = ViewPagerFragmentStateAdapter(mContext as FragmentActivity, fragments)
        vp.adapter = mAdapter
        // Two columns, with scrolling turned off in both directions and nested scrolling disabled,
        // so the grid lays out its full height and moves only with the refresh layout around it.
        val layoutManager: GridLayoutManager = object : GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean { //禁止纵向滑动
                return false
            }

            override fun canScrollHorizontally(): Boolean { //禁止横向滑动
                return false
            }
        }
        rv_red_packet_details_commodity.isNestedScrollingEnabled = false
        rv_red_packet_details_commodity.layoutManager = layoutManager
        mCommodityAdapter = CommodityAdapter(lists, "2")
        rv_red_packet_details_commodity.adapter = mCommodityAdapter
        setIRefreshLoadListener(this)
        setRefresh(mSmartRefreshLayout, true, false)
        // The layout is chosen from the extra flag, while the details response chooses which texts
        // to fill from its own isAssistFinish.
        if (isAssistFinish) {//已完成助力
            il_return_money_succeed.visibility = View.VISIBLE
            il_return_money.visibility = View.GONE
            img_title.visibility = View.GONE
        } else {//未完成助力
            img_title.visibility = View.VISIBLE
            il_return_money_succeed.visibility = View.GONE
            il_return_money.visibility = View.VISIBLE
        }
        tv_invite_shared.setOnClickListener(this)
        tv_activity_explain.setOnClickListener(this)
        // The tapped product is passed to the details screen as JSON under the key "details".
        mCommodityAdapter.setOnItemClickListener { _, _, position ->
            val itemDetails = mCommodityAdapter.data[position]
            if (itemDetails != null) {
                val bundle = Bundle()
                bundle.putString("details", itemDetails.toJson())
                gotoActivity(mContext, CommodityDetailsActivity()::class.java, false, bundle)
            }
        }
        // The three requests are independent; products start at page 1 with a size of 20.
        mPresenter?.redPacketDetails(redPackageRecordId)
        mPresenter?.specialproduct(typeRelationId,1,20)
        mPresenter?.getWordList()
    }

    // The error code and page flag are ignored, and a null message shows nothing.
    override fun showError(msg: String?, what: Int, isMoreData: Int) {
        if (msg != null) {
            ToastUtils.show(mContext, msg)
        }
    }

    // Stores the share url, per-assist amount and end time before branching, so the share dialog
    // gets them in both states.
    override fun redPacketDetailsSucceed(data: RedPackedDetailsEntity) {
        tv_time.text = "创建时间：${data.tkCreateTime}"
        perAssistAmount = data.perAssistAmount
        endTimer = data.endTimeMills
        shareUrl = data.shareUrl
        Glide.with(mContext).load(data.itemImg).apply(options).into(img_pic)
        tv_title.text = data.itemTitle
        tv_expense_money.text = "¥${data.payPrice}"
        tv_order_label.text = "预估计收益¥${data.income}"
        tv_order_num.text = "订单编号:${data.tradeId}"
        tv_order_state.text = data.orderStatusDesc
        // A new listener is set on each response and copies that response's tradeId.
        tv_copy_order.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ToastUtils.show(mContext, "订单已复制到剪贴板")
                StringUtils.copy(data.tradeId, mContext)
            }
        })
        val list = data.radioList
        if (list != null)
            tv_home_scroll.setDataSource(list)
        if (data.isAssistFinish) {
            val left_4 = "自己助力¥${data.userSelfAssistAmount}，"
            // The offsets select the amount: in "自己助力¥5，" the four-character prefix is skipped, so
            // the range starts at ¥, and ending at length-1 leaves out the trailing comma.
            val spannableString_1 = ViewUtils.setTextViewColor(left_4, "#F0493C", 4, left_4.length - 1)
            val right_4 = "好友助力¥${data.friendAssistAmount}"
            val spannableString_2 = ViewUtils.setTextViewColor(right_4, "#F0493C", 4, right_4.length)
            tv_his_power.text = spannableString_1
            tv_friends_help.text = spannableString_2
        } else {
            val left_3 = "已返现¥${data.returnAmount}，"
            val spannableString_1 = ViewUtils.setTextViewColor(left_3, "#F0493C", 3, left_3.length - 1)
            val right_3 = "还有¥${data.remainAmount}可继续提现"
            // The range begins at ¥ after the two-character prefix, and ending at length-5 leaves
            // out the five characters after the amount.
            val spannableString_2 = ViewUtils.setTextViewColor(right_3, "#F0493C", 2, right_3.length - 5)

            // Total cash = remaining + returned; a bar is sized only when the total is positive.
            val value = data.remainAmount + data.returnAmount
            tv_end_money.text = "${data.redPackageAmount}元"
            tv_already_return_money.text = "${data.returnAmount}元"

            if (value > 0) {
                val progressWidth = fl_progress.width
                // Percent returned, from a division at scale 2. Example: returned 3 and remaining
                // 7 give 0.30, so the rate is 30; with a 300 px track the scale factor is 3.0, the
                // bar is 90 px wide, and the label moves to 45 minus twice its own width.
                val rate = ArithUtil.div(data.returnAmount, value, 2) * 100
                if (rate > 20) {
                    val scaleFactor = ArithUtil.div(progressWidth.toDouble(), 100.0, 1)
                    if (data.returnAmount > 0) {
                        val lp = progress.layoutParams
                        lp.width = ArithUtil.mul(scaleFactor, rate).toInt()
                        progress.layoutParams = lp
                        val translationX = ArithUtil.div(ArithUtil.mul(scaleFactor, rate), 2.0, 2)
                        AnimUtils.viewTranslationX(tv_already_return_money, (translationX - tv_already_return_money.width - tv_already_return_money.width).toFloat())//移动TextView位置
                    } else {
                        val lp = progress.layoutParams
                        lp.width = DensityUtils.dip2px(mContext, 50F)
                        progress.layoutParams = lp
                    }
                } else {
                    // A rate of 20 or less gets a fixed bar of 50 dp.
                    val lp = progress.layoutParams
                    lp.width = DensityUtils.dip2px(mContext, 50F)
                    progress.layoutParams = lp
                }
            }

            tv_use_amount.text = spannableString_1
            tv_remain_amount.text = spannableString_2

            // Both lists are cleared first, because this callback runs again when the countdown
            // ends and the pages would otherwise be added twice.
            map.clear()
            titleViews.clear()
            val assistList = data.assistList
            if (assistList != null) {
                getListSizeCunt(assistList)
            }
            //setTabLayoutCustomView
            for ((_, _) in map) {
                val subDot = TextView(mContext)
                setDefaultSubscript(subDot)
                titleViews.add(subDot)
            }
            fragments.clear()
            // One fragment per dot, created with its page index, so the tab and page counts stay
            // equal.
            for (i in titleViews.indices) {
                fragments.add(RedPacketPlaceAnOrderFragment.getInstance(i))
            }
            // The old mediator and all tab listeners are removed first, so repeated responses do
            // not stack listeners or attach the pager twice.
            mediator?.detach()
            tabLayout.clearOnTabSelectedListeners()
            mediator = TabLayoutMediator(tabLayout, vp) { tab, position ->
                tab.customView = titleViews[position]
            }
            mediator?.attach()

            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // The selected tab becomes an 18×4 dp red bar, and onTabUnselected turns it back
                // into the 5 dp gray dot.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val customView = tab?.customView
                    if (customView != null) {
                        customView as TextView
                        val lp = customView.layoutParams
                        lp.width = DensityUtils.dip2px(mContext, 18F)
                        lp.height = DensityUtils.dip2px(mContext, 4F)
                        customView.layoutParams = lp
                        customView.setBackgroundResource(R.drawable.shape_red_2)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val customView = tab?.customView
                    if (customView != null) {
                        customView as TextView
                        setDefaultSubscript(customView)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            // The pager is notified only after fragments has been rebuilt.
            mAdapter.notifyDataSetChanged()
            // A countdown runs only for a positive end time; countDownTimer also returns when that
            // time has already passed.
            if (data.endTimeMills > 0L){
                countDownTimer(data.endTimeMills)
            }
        }
    }

    // A TextView created in code has no layout params yet, so the else branch sizes the view
    // directly and gives it wrap-content FrameLayout params; views that already have params get
    // those params resized to 5 dp.
    private fun setDefaultSubscript(view: TextView){
        val lp = view.layoutParams
        if (lp != null) {
            lp.width = DensityUtils.dip2px(mContext, 5F)
            lp.height = DensityUtils.dip2px(mContext, 5F)
            view.layoutParams = lp
        }else{
            val lp1 = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            view.width = DensityUtils.dip2px(mContext, 5F)
            view.height = DensityUtils.dip2px(mContext, 5F)
            view.layoutParams = lp1
        }
        view.setBackgroundResource(R.drawable.shape_gray_oval)
    }

    override fun specialproductSucceed(data: PageSeckillEntity) {
        // When the server reports no next page, load-more is closed; a null list adds nothing.
        if (!data.hasNextPage)
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
        data.list?.let { mCommodityAdapter.addData(it) }
    }

    // Load-more forwards the page index and size it receives to the product request for the same
    // category.
    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        mPresenter?.specialproduct(typeRelationId,pageIndex,pageSize)
    }

    // Refresh does nothing here.
    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
    }

    override fun wordListSucceed(data: MutableList<WordEntity>) {
        // Only the first entry's content is used, and an empty list keeps the previous text.
        if (data.isNotEmpty()){
            dialogStr = data[0].wordContent
        }
    }

    // Cuts the list into chunks of ten under keys 0, 1, 2 and so on. Example: 23 entries give key
    // 0 with entries 0–9, key 1 with 10–19 and key 2 with 20–22; then start reaches 30 and the
    // loop ends. An empty list adds no keys, so no tabs are built.
    private fun getListSizeCunt(urlList: List<Assist>) {
        var start = 0
        var i = 0
        var end: Int
        while (start < urlList.size) {
            val subList = ArrayList<Assist>()
            end = start + 10
            // When end equals the size, the else branch copies the same entries up to the end of
            // the list.
            if (end < urlList.size) {
                var n = start
                while (n < end) {
                    subList.add(urlList[n])
                    n++
                }
            } else {
                var n = start
                while (n < urlList.size) {
                    subList.add(urlList[n])
                    n++
                }
            }
            // Writes each chunk to standard output.
            println("每次获取到的10条数据：$subList")
            map[i] = subList
            i++
            start = end
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_invite_shared -> {//分享
                sharedPopPic()
            }
            R.id.tv_activity_explain -> {//活动说明
                activityExplain()
            }
        }
    }

    /**
     * 倒计时
     */
    private fun countDownTimer(time: Long) {
        // The remaining time is the end time minus the server time from TimeManager, so the
        // countdown does not depend on the device clock. The display is updated once per second
        // from the hour, minute and second fields at indexes 0–2. When it finishes, the details
        // are requested again, and that response can start a new countdown.
        val serviceTime = TimeManager.getInstance().serviceTime
        val mills = time - serviceTime
        if (mills <= 0)
            return
        timer = object : CountDownTimer(mills, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val countDownTime = TimeUtils.getCountDownTime(millisUntilFinished)
                tv_hour.text = countDownTime[0]
                tv_minute.text = countDownTime[1]
                tv_second.text = countDownTime[2]
            }

            override fun onFinish() {
                mPresenter?.redPacketDetails(redPackageRecordId)
            }
        }
        timer!!.start()
    }

    override fun onPause() {
        super.onPause()
        // The scrolling text runs only while the screen is in the foreground: it stops in onPause
        // and starts again in onResume.
        if (tv_home_scroll.isRunning) {
            tv_home_scroll.stopPlay()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!tv_home_scroll.isRunning) {
            tv_home_scroll.startPlay()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from sending a details request after the screen is gone.
        timer?.cancel()
    }

    // Before the details arrive, shareUrl is still empty and is shared as it is. All three
    // platform buttons share the same title, text and url and differ only in the platform name;
    // cancel and save do nothing.
    fun sharedPopPic() {
        val text = "来不及了，拜托帮我点一下好吗？就差你了！"
        val describe = "我在省钱日记买东西赚钱，快来跟我一起赚吧，每天最高可得88元~"
        val shareEntity = SharedEntity(
                title = text,
                content = describe,
                url = shareUrl, imgUrl = "")
        // The per-assist amount and end time reach the dialog joined as "amount|endTime", for
        // example "0.5|90000".
        val dialog = SharedDialog.newBuilder()
                .setBitmapPic(null)
                .setShareHide(4)
                .setRedPacketInfo_2(perAssistAmount + "|" + endTimer)
                .setAnimation(R.style.ActionSheetDialogAnimation)
                .setCanceled(false, false)
                .setSize(ScreenUtils.getScreenWidth(mContext) * 1, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setButtonOnClickListener(object :SharedDialog.OnButtonListener {
                    override fun weXClick() {
                        SharedUtils.showShare(Wechat.NAME,
                                shareEntity.title,
                                shareEntity.content,
                                shareEntity.url,
                                shareEntity.imgUrl,
                                R.drawable.icon_share_right_pic)
                    }

                    override fun wePClick() {
                        SharedUtils.showShare(WechatMoments.NAME,
                                shareEntity.title,
                                shareEntity.content,
                                shareEntity.url,
                                shareEntity.imgUrl,
                                R.drawable.icon_share_right_pic)
                    }

                    override fun qQClick() {
                        SharedUtils.showShare(QQ.NAME,
                                shareEntity.title,
                                shareEntity.content,
                                shareEntity.url,
                                shareEntity.imgUrl,
                                R.drawable.icon_share_right_pic)
                    }

                    override fun cancelClick() {
                    }

                    override fun saveClick() {
                    }

                }).build()
        dialog.show(supportFragmentManager, "sharedDialog")
    }

    private fun activityExplain() {
        // Nothing opens until the rule text has loaded.
        if (TextUtils.isEmpty(dialogStr))
            return
        // The dialog is 80% of the screen width, for example 864 px on a 1080 px screen.
        val dialog = RuleDialog.newBuilder()
                .setTitle("规则说明")
                .setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMessage(dialogStr)
                .setAnimation(R.style.DialogAnimFromCenter).build()
        dialog.showDialog(supportFragmentManager)
    }

}
