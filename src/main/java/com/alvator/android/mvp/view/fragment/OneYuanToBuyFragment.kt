/*
 * Shows a one-yuan flash-sale screen with a tab strip of sale sessions over a pager of child
 * fragments, a scrolling text banner and a rule dialog. Each secondKill result from the presenter
 * arrives in secondKillDetails. That method picks the default session, restarts a countdown and
 * rebuilds tabs and pages through setPager. The countdown calls secondKill again when it finishes,
 * and also when minTime (the nearest future session start) reaches zero, so session states stay
 * current. Tab selection reads activitys by tab position, so activitys must be the same list that
 * built the tabs.
 */
package com.alvator.android.mvp.view.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.RuleDialog
import com.alvator.android.mvp.entity.Activity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.SecondKillPageModel
import com.alvator.android.mvp.listener.IOneYuanToBuyView
import com.alvator.android.mvp.persenter.OneYuanToBuyPresenter
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateMainAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_one_yuan_to_buy.*
import kotlinx.android.synthetic.main.item_one_yuan_top_seckill.view.*

//1元购
class OneYuanToBuyFragment : BaseFragment<IOneYuanToBuyView, OneYuanToBuyPresenter>(), IOneYuanToBuyView, View.OnClickListener {

    // Index of the session opened by default. Each result resets it to 0 and moves it to a session
    // whose desc is "疯抢中", if there is one.
    private var defaultCheckedPosition = 0

    // Handed to mAdapter in initData. setPager clears and refills this same list rather than
    // replacing it, then notifies the adapter.
    private var fragments: MutableList<Fragment> = mutableListOf()

    // One custom tab view per session, in the same order as fragments. The mediator looks these up
    // by position.
    private var titleViews: MutableList<View> = mutableListOf()

    private lateinit var mAdapter: ViewPagerFragmentStateMainAdapter


    // True only when at least one session start is still in the future. It gates the early refresh
    // in onTick.
    private var isHaveMinTime = false

    // Milliseconds to the nearest future start, lowered by 1000 on each tick. For starts 5000 and
    // 65000 ms away it begins at 5000.
    private var minTime = 0L
    private var timeRemaining = 0L

    override fun getPresenter(): OneYuanToBuyPresenter? {
        return OneYuanToBuyPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_one_yuan_to_buy

    private lateinit var mViewModel: SecondKillPageModel

    // Cancelled before a new countdown starts, when the screen goes to the background, and in
    // onDestroy.
    private var timer: CountDownTimer? = null

    // Detached before a replacement is built, so only one mediator drives the tabs.
    private var mediator: TabLayoutMediator? = null


    override fun initData(savedInstanceState: Bundle?) {
        // Scoped to the host activity through ViewModelProviders.of, so other fragments of that
        // activity get the same instance.
        mViewModel = ViewModelProviders.of(mContext as FragmentActivity).get(SecondKillPageModel::class.java)
        // The empty layout stays up until secondKillDetails receives a non-empty session list.
        showEmpty(vp, "没有找到相关的宝贝哦", true)
        //使用适配器
        mAdapter = ViewPagerFragmentStateMainAdapter(this, fragments)

        mPresenter?.secondKill()
        mPresenter?.getTopData()

        tv_one_buy_title.text = "限时1元秒杀"
        tv_rule.setOnClickListener(this)
        tl_one_yuan_to_buy.addOnTabSelectedListener(tabListener)
    }


    // A null content is ignored entirely. state 1 shows the empty layout, and any other state
    // shows content as a toast.
    override fun showError(content: String?, code: Int, state: Int) {
        if (content != null) {
            //state 为 1 时显示空布局
            if (state == 1) {
                mStatusLayoutManager?.showEmptyLayout()
            } else {
                ToastUtils.show(mContext, content)
            }
        }
    }


    override fun topTvListData(lists: MutableList<String>) {
        mVerticalScrollTextView.setDataSource(lists)
        mVerticalScrollTextView.startPlay()
    }


    // Pauses the scrolling banner while the fragment is paused; onResume restarts it if it is
    // stopped.
    override fun onPause() {
        super.onPause()
        if (mVerticalScrollTextView.isRunning()) {
            mVerticalScrollTextView.stopPlay()
        }
        MobclickAgent.onPageEnd("OneYuanToBuyFragment")
    }

    override fun onResume() {
        super.onResume()
        if (!mVerticalScrollTextView.isRunning()) {
            mVerticalScrollTextView.startPlay()
        }
        MobclickAgent.onPageStart("OneYuanToBuyFragment")
    }


    /**
     * 前台进行刷新（每次进都刷新）
     */
    override fun setCurrentRunningForegroundRefresh() {
        super.setCurrentRunningForegroundRefresh()
        mPresenter?.secondKill()
    }


    /**
     * 转到后台时结束定时器
     */
    override fun setCurrentRunningBackgroundRefresh() {
        super.setCurrentRunningBackgroundRefresh()
        // The countdown is not restarted here; a later secondKill result starts a new one.
        timer?.cancel()
    }


    override fun onMyEmptyChildClick(view: View) {
        super.onMyEmptyChildClick(view)
        // Marks the retry as a first request before reloading.
        isFirstRequest = true
        mPresenter?.secondKill()
    }


    override fun onMyErrorChildClick(view: View) {
        super.onMyErrorChildClick(view)
        isFirstRequest = true
        mPresenter?.secondKill()
    }

    var secondKillStartTime = ""

    var mSecondsKillTimeId: String = ""

    var mDesc: String = ""

    val pool = RecyclerView.RecycledViewPool()

    // Session times are measured against entity.localDate rather than the device clock. A null or
    // empty list shows the empty layout and leaves tabs and timer unchanged.
    override fun secondKillDetails(entity: SeckillTimeEntity) {
        defaultCheckedPosition = 0
        isHaveMinTime = false
        val secondkillActivities = entity.activityList
        if (!secondkillActivities.isNullOrEmpty()) {
            mStatusLayoutManager?.showSuccessLayout()
            var currentTime: String? = ""
            // Keeps only sessions that have not started yet. Remaining times 5000, -3000 and 65000
            // give [5000, 65000], and minTime becomes 5000.
            val miniteTime =
                    secondkillActivities
                            .asSequence()
                            .map { TimeUtils.getTimeRemaining(it.startStandardTime, entity.localDate) }
                            .filter { it > 0 }
                            .toCollection(mutableListOf())

            if (miniteTime.isNotEmpty()) {
                isHaveMinTime = true
                minTime = miniteTime.min() ?: 0
            }


            var hasCurrentSeckill = false
            // Every session with desc "疯抢中" is checked. If several match, the last one becomes the
            // default and sets the id and desc.
            for ((position, activityList) in secondkillActivities.withIndex()) {
                if (activityList.desc == "疯抢中") {
                    hasCurrentSeckill = true
                    activityList.isChecked = true
                    currentTime = activityList.endStandardTime
                    defaultCheckedPosition = position
                    mSecondsKillTimeId = activityList.secondsKillTimeId
                    mDesc = activityList.desc
                } else {
                    activityList.isChecked = false
                }
            }
            //没有疯抢中的场次时默认选中第一个
            var hasChecked = hasCurrentSeckill
            // The loop breaks after its first pass, so only the first session is checked. The
            // countdown then targets its start time instead of an end time.
            if (!hasCurrentSeckill) {
                defaultCheckedPosition = 0
                for (activityList in secondkillActivities) {
                    activityList.isChecked = true
                    currentTime = activityList.startStandardTime
                    mSecondsKillTimeId = activityList.secondsKillTimeId
                    mDesc = activityList.desc
                    hasChecked = true
                    break
                }
            }
            // When currentTime is empty, the previous timer is not cancelled here.
            if (!TextUtils.isEmpty(currentTime) && hasChecked) {
                val time: Long = TimeUtils.getTimeRemaining(currentTime, entity.localDate)
                //结束倒计时
                timer?.cancel()
                // A target time already past starts no countdown.
                if (time > 0) {
                    //剩余时间大于0时开始倒计时
                    countDownTimer(time)
                }
            }
            setPager(secondkillActivities)


        } else {
            mStatusLayoutManager?.showEmptyLayout()
        }
    }


    private var activitys: MutableList<Activity> = mutableListOf()

    private var isFirstRequest = true


    // Becoming visible again reloads the sessions.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mPresenter?.secondKill()
        }
    }

    // Rebuilds one tab view and one ChildOneYuanToBuyFragment per session. It also stores data in
    // activitys, which the tab listener indexes by position.
    private fun setPager(data: MutableList<Activity>) {
        activitys = data
        titleViews.clear()
        fragments.clear()
        for (i in data.indices) {
            val view = View.inflate(mContext, R.layout.item_one_yuan_top_seckill, null)
            //点选时间
            view.tv_pitch_on_time.text = data[i].startTime
            //点选状态
            view.tv_pitch_on_state.text = data[i].desc
            //没被选择的时间
            view.tv_time.text = data[i].startTime
            //没被选择的状态
            view.tv_state.text = data[i].desc
            titleViews.add(view)
            val currentFragment = ChildOneYuanToBuyFragment()
            val bundle = Bundle()
            // The child receives its session index under the key contentPos.
            bundle.putInt("contentPos", i)
            currentFragment.arguments = bundle
            fragments.add(currentFragment)
        }
        vp.adapter = mAdapter
        mediator?.detach()
        mediator = TabLayoutMediator(tl_one_yuan_to_buy, vp) { tab, position ->
            tab.customView = titleViews[position]
        }
        mediator?.attach()
        // Keeps every page alive, so switching sessions does not recreate child fragments.
        vp.offscreenPageLimit = titleViews.size
        mAdapter.notifyDataSetChanged()
        vp.setCurrentItem(defaultCheckedPosition, false)
        // After 300 ms, selects the default tab again so its selected look is applied once the
        // mediator has built the tabs. This is skipped if the activity is finishing.
        tl_one_yuan_to_buy.postDelayed({
            if (!mContext.isFinishing) {
                tl_one_yuan_to_buy?.getTabAt(defaultCheckedPosition)?.select()
            }
        }, 300)
    }


    // Switches each tab's custom view between its selected and unselected layouts. On selection it
    // records that session's start time, id and desc.
    private var tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            setTabLayoutViewState(tab, false)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            setTabLayoutViewState(tab, true)
            if (tab != null) {
                // Assumes tab.position is a valid index into activitys, which holds when tabs were
                // built by setPager from that list.
                secondKillStartTime = activitys[tab.position].startTime
                mSecondsKillTimeId = activitys[tab.position].secondsKillTimeId
                mDesc = activitys[tab.position].desc
                AliUtils.sendAliyunSlsClickLog(
                        "",
                        "切换秒杀场次",
                        "TAB2-1元购",
                        tv_one_buy_title.text.toString(),
                        activitys[tab.position].startTime,
                        "",
                        "",
                        ""
                )

            }
        }
    }

    /**
     * 设置选中和没选中的状态显示
     */
    private fun setTabLayoutViewState(tab: TabLayout.Tab?, isChecked: Boolean) {
        // Tabs without a custom view are left as they are.
        tab?.customView?.let { customView ->
            val ll_pitch_on = customView.findViewById<LinearLayout>(R.id.ll_pitch_on)
            val ll_no_select = customView.findViewById<LinearLayout>(R.id.ll_no_select)
            if (isChecked) {
                ll_pitch_on.visibility = View.VISIBLE
                ll_no_select.visibility = View.GONE
            } else {
                ll_pitch_on.visibility = View.GONE
                ll_no_select.visibility = View.VISIBLE
            }
        }
    }


    // Ticks once a second over time milliseconds and reloads the sessions when the countdown ends.
    private fun countDownTimer(time: Long) {
        timer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                mPresenter?.secondKill()
            }

            override fun onTick(millisUntilFinished: Long) {
                timeRemaining = millisUntilFinished
                minTime -= 1000
                // The window (-2000, 0] lets the start of the nearest session trigger a reload
                // during a longer countdown. With minTime 5000, ticks bring it to 0 and then
                // -1000, so secondKill is called on both ticks unless a new result resets minTime
                // first.
                if (minTime <= 0 && (minTime > -2000) && isHaveMinTime) {
                    mPresenter?.secondKill()
                }
            }
        }
        timer?.start()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in initData, since the tab layout goes away with the view.
        tl_one_yuan_to_buy.removeOnTabSelectedListener(tabListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()

    }


    override fun onClick(v: View?) {
        // The rule text comes from the host cast to MainActivity, and nothing is shown when it is
        // empty. The dialog is 80% of the screen width and the click is logged after it opens.
        if (v?.id == R.id.tv_rule) {
            val oneRuleStr: String? = (mContext as MainActivity).oneRuleStr
            if (TextUtils.isEmpty(oneRuleStr)) {
                return
            }
            RuleDialog.newBuilder()
                    .setTitle("")
                    .setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                    .setMessage(oneRuleStr!!)
                    .setAnimation(R.style.DialogAnimFromCenter)
                    .build().showDialog(childFragmentManager)
            AliUtils.sendAliyunSlsClickLog(
                    "",
                    "点击活动规则",
                    "TAB2-1元购",
                    "活动规则",
                    "",
                    "",
                    "",
                    ""
            )
        }
    }

}
