package com.alvator.android.mvp.view.fragment.member

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.dialog.MemberCalculatorDialog
import com.alvator.android.dialog.MemberOpenTheRenewalDialog
import com.alvator.android.dialog.MemberPayDialog
import com.alvator.android.dialog.MemberPayVerificationCodeDialog
import com.alvator.android.dialog.MemberRuleDialog
import com.alvator.android.mvp.entity.CalculatorEntity
import com.alvator.android.mvp.entity.ClubCardServiceData
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.event.MemberEvent
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.SecondKillDetailsActivity
import com.alvator.android.mvp.view.activity.member.MemberPayActivity
import com.alvator.android.mvp.view.adapter.member.MemberCardAdapter
import com.alvator.android.mvp.view.adapter.member.RedPacketTimeAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.pay.MyPayUtils
import com.alvator.android.widget.rv.AutoPollRecyclerView
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_member.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// This file shows part of the MemberFragment class: the member-event handling, dialogs,
// countdown timer and lifecycle callbacks. Members declared in other parts and used here:
//   private val runnable: Runnable
//   private fun openStartDialog()
class MemberFragment : BaseFragment<IMemberView, MemberPresenter>
    (), IMemberView, IRefreshLoadListener {

    lateinit var mMemberCardAdapter: MemberCardAdapter
    lateinit var mRedPacketTimeAdapter: RedPacketTimeAdapter
    lateinit var rvMonthFreeOfChargeCommodity: AutoPollRecyclerView

    var positionRedPacket = 0//点击领取红包的条目的下标
    var tvRedPacketBg = mutableListOf<TextView>()//红包领取后，领取成功的设置为无法领取

    //弹窗
    private var mMemberPayVerificationCodeDialog: MemberPayVerificationCodeDialog? = null

    private var isSumRefresh = true//区别刷新加载类型
    var openState = 0//会员开通状态
    private var mCategoryId = ""//分类ID
    private var isFirst = true//判断是首次加载还是再次加载

    private var clubCardRuleContent = ""//会员开通规则内容
    private var failEquityImgPath = ""//支付失败弹窗图片

    override fun setCurrentRunningBackgroundRefresh() {
        super.setCurrentRunningBackgroundRefresh()
        // Going to the background stops the countdown and the auto-scrolling list. The
        // isInitialized check is needed because the lateinit list may not be set yet.
        timer?.cancel()
        if (this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.stop()
        }
    }

    private var timer: CountDownTimer? = null
    private var timeRemaining: Long = 0//毫秒为单位
    private var minTime: Long = 0

    private fun countDownTimer(time: Long) {
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeRemaining = millisUntilFinished
                minTime -= 1000
                // Fires only while minTime is in (-2000, 0] and isHaveMinTime is set. With ticks
                // every 1000 ms, minTime 3000 becomes 2000, 1000, 0, -1000, so the ticks at 0 and
                // -1000 both match.
                if (minTime <= 0 && minTime > -2000 && isHaveMinTime) {
                    mPresenter?.secondKill()
                }
            }

            override fun onFinish() {
                // The countdown ending also triggers secondKill, whether or not isHaveMinTime is
                // set.
                mPresenter?.secondKill()
            }
        }
        timer?.start()
    }

    /**
     * 收到会员事件进行刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemberEvent(event: MemberEvent) {
        mPresenter?.openMemberState(isFirst)
    }

    private var isResume = true//判断是否在前台，防止后台请求回来在显示会员弹窗提示

    override fun onResume() {
        super.onResume()
        // Auto-scroll only restarts when openState is 0.
        if (openState == 0 && this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.start()
        }
        isResume = true
        // The logout flag is cleared before refreshing, so this refresh runs once per logout.
        if (MyApplication.instance().isOutLogin) {
            MyApplication.instance().isOutLogin = false
            mPresenter?.openMemberState(false)
        }

        // The page-UV log is sent once per fragment, and only when it is hosted in MainActivity.
        // onHiddenChanged logs each later reshow.
        if (mContext is MainActivity && isFirstSendAliClickLog) {
            isFirstSendAliClickLog = false
            AliUtils.sendAliyunSlsClickLog("", "页面UV", sellingPointsTitle,
                    "打开页面", "", "", "", "");
        }
    }

    var sellingPointsTitle = "我的会员-未开通"//页面标题
    private var isFirstSendAliClickLog = true//判断是否第一次发送阿里云日志


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            AliUtils.sendAliyunSlsClickLog("", "页面UV", sellingPointsTitle,
                    "打开页面", "", "", "", "");
        }
    }

    override fun onStart() {
        super.onStart()
        if (bulletin_view.visibility == View.VISIBLE) {
            bulletin_view?.startAnim()
        }

    }

    override fun onPause() {
        super.onPause()
        isResume = false
        bulletin_view?.finishAnim()
        if (this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.stop()
        }
    }

    companion object {
        class MyHandler constructor(context: Context) : Handler() {
            /**
             * Holding the context weakly keeps pending messages from keeping it alive.
             */
            private var mContent: WeakReference<Context> = WeakReference(context)

        }
    }

    private var mHandler: MyHandler? = null
    override fun onDestroyView() {
        super.onDestroyView()
        if (this::mMemberCardAdapter.isInitialized) {
            mMemberCardAdapter.clearMemoryCache()
        }
        // The runnable is removed first, then every remaining message, before the handler is
        // dropped.
        mHandler?.removeCallbacks(runnable)
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null


    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops onMemberEvent from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this)

        timer?.cancel()
        if (this::rvMonthFreeOfChargeCommodity.isInitialized) {
            rvMonthFreeOfChargeCommodity.stop()
        }
        // The reference is cleared so a later getOpenInfo will not dismiss a dialog from a
        // destroyed fragment.
        mMemberPayVerificationCodeDialog?.dismiss()
        mMemberPayVerificationCodeDialog = null

    }

    override fun showError(msg: String?, errorCode: Int, requestCode: Int) {
        msg?.let { ToastUtils.show(mContext, it) }
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        // isSumRefresh tells a full refresh apart from a page load.
        isSumRefresh = true
        mPresenter?.openMemberState(isFirst)
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        isSumRefresh = false
        mPresenter?.getCategoryBottomCommodity(mCategoryId, pageSize, pageIndex)
    }


    override fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity) {

        toSecondKillDetails(data)


    }

    /**
     * 前往秒杀详情
     */
    private fun toSecondKillDetails(entity: OneYuanToBuyCommodityEntity) {

        var isEnd = false

        val bundle = Bundle()
        var countDown = TimeUtils.getStringToDate(entity.startTime)
        // Once server time is past the start, the detail page counts down to the end time and gets
        // distanceEnd = true. Otherwise it counts down to the start time.
        if (TimeManager.getInstance().serviceTime > countDown) {
            countDown = TimeUtils.getStringToDate(entity.endTime)
            isEnd = true
        }
        bundle.putString("details", entity.toJson())
        bundle.putLong("countDown", countDown)//不同情况给不同的时间
        bundle.putBoolean("distanceEnd", isEnd)
        bundle.putString("endTime", entity.endTime)
        // 60 is the request code for the detail activity.
        gotoActivity(mContext, SecondKillDetailsActivity().javaClass, 60, false, bundle)
    }


    /**
    * 领取红包
    * */

    override fun receiveRedPacketData(pos: Int) {
        // positionRedPacket picks the day row and pos picks the record inside it. If
        // redPacketRecord is null, the record is left unchanged.
        val dailyRedPacketResult = mRedPacketTimeAdapter.getData()[positionRedPacket]
        val redPacketData = dailyRedPacketResult.redPacketRecord?.get(pos)
        redPacketData?.redExist = true
        // Only the TextView at index pos is disabled. If pos is not below tvRedPacketBg.size, no
        // view changes.
        for ((k, v) in tvRedPacketBg.withIndex()) {
            if (k == pos) {
                v.isEnabled = false
                break
            }
        }
        ToastUtils.show(mContext, "恭喜你获得红包")
    }

    private var clubCardServiceData: ClubCardServiceData? = null

    override fun getOpenInfo(data: String, payChannel: Int) {
        mMemberPayVerificationCodeDialog?.dismiss()

        // Channel 0 is the balance payment, already settled by the server. It closes the
        // verification dialog, shows success (state 1) and refreshes. Any other channel passes
        // data to Alipay.
        if (payChannel == 0) {
            openStateDialog(1, null)
            mPresenter?.openMemberState(isFirst)
        } else {
            MyPayUtils.singleton().doAlipay(mContext, data)
            MyPayUtils.singleton().setPay(object : MyPayUtils.IPay {
                override fun payCancel() {
                    // isResume keeps the result dialog from appearing while the fragment is in the
                    // background.
                    if (isResume) {
                        openStateDialog(4,
                                failEquityImgPath)
                    }
                }

                override fun paySucceed() {
                    if (isResume) {
                        openStateDialog(1, null)
                    }
                    // The member state is refreshed after success even when the dialog was skipped
                    // for being in the background.
                    mPresenter?.openMemberState(isFirst)
                }
            })
        }


    }

    override fun getCalculatorData(data: CalculatorEntity) {
        // openState is stamped onto the entity before showing it, so the dialog reflects the
        // current membership state.
        data.openState = openState
        memberRuleDialog(data)
    }

    /**
     * 会员开通结果弹窗
     */
    fun openStateDialog(state: Int, imagePath: String?) {
        val builder = MemberOpenTheRenewalDialog.newBuilder()
                .setImagePath(imagePath)
                .setState(state)
                .setButtonOnClickListener(object : MemberOpenTheRenewalDialog.OnButtonListener {
                    override fun submitClickState(result: Int) {
                        // Any result other than 1 sends the user on. Members not yet opened
                        // (openState 0) get the start dialog, others go to MemberPayActivity.
                        if (result != 1) {
                            if (openState == 0) {
                                openStartDialog()
                            } else {
                                gotoActivity(mContext, MemberPayActivity().javaClass, false)
                            }

                        }


                    }


                    override fun cancelClick(result: Int) {
                        // Results 2 and 3 reopen this same dialog in state 4 with the
                        // payment-failure image.
                        if (2 == result || 3 == result) {
                            openStateDialog(4, failEquityImgPath)
                        }
                    }
                })
        // Width is 80% of the screen, for example 1080 px gives 864 px. Height wraps its content.
        val dialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialog.showDialog(childFragmentManager)
    }

    private var isHaveMinTime = false

    private fun memberPayDialog(serviceData: ClubCardServiceData?) {
        val builder = MemberPayDialog.newBuilder()
                .setData(serviceData)
                .setButtonOnClickListener(object : MemberPayDialog.OnButtonListener {
                    override fun cancelClick() {
                        openStateDialog(4, failEquityImgPath)
                    }

                    override fun balancePayClick() {
                        showDialog()
                    }

                    override fun aliPayClick() {
                        serviceData?.let {
                            // Alipay is channel 1 and needs no verification code, so an empty
                            // string is sent.
                            mPresenter?.open(serviceData.memberId, 1, "",
                                    serviceData.qualificationRecordId)
                        }

                    }
                })
        val dialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialog.showDialog(childFragmentManager)
    }

    /** 余额支付验证弹窗
     *
     */
    private fun showDialog() {
        // This reads the clubCardServiceData field, not the data passed to memberPayDialog.
        val builder = MemberPayVerificationCodeDialog.newBuilder()
                .setData(clubCardServiceData)
                .setButtonOnClickListener(object : MemberPayVerificationCodeDialog.OnButtonListener {
                    override fun balancePayClick(msg: String) {//pay_channel	支付渠道 0-余额 1-支付宝
                        clubCardServiceData?.let {
                            // Channel 0 is the balance payment and carries the code the user
                            // typed.
                            mPresenter?.open(it.memberId, 0, msg, it.qualificationRecordId)
                        }
                    }
                })
        mMemberPayVerificationCodeDialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        mMemberPayVerificationCodeDialog?.showDialog(childFragmentManager)
    }

    /**
     * 会员开通规则弹窗
     */
    private fun memberRuleDialog() {
        val builder = MemberRuleDialog.newBuilder()
                .setMessage(clubCardRuleContent)
        val dialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialog.showDialog(childFragmentManager)
    }


    private fun memberRuleDialog(item: CalculatorEntity) {
        val builder = MemberCalculatorDialog.newBuilder()
                .setData(item)
                .setButtonOnClickListener(object : MemberCalculatorDialog.OnButtonListener {
                    override fun submitClick() {
                        // Only openState -1 leads to the pay page. For any other state, confirming
                        // just closes the dialog.
                        if (this@MemberFragment.openState == -1) {//未开通VIP进入会员开通页面
                            gotoActivity(mContext, MemberPayActivity().javaClass, false)
                        }
                    }

                    override fun cancelClick() {

                    }

                })
        val dialog = builder.setSize(ScreenUtils.getScreenWidth(mContext).toDouble().times(0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialog.showDialog(childFragmentManager)
    }

    override fun getLayoutId(): Int = R.layout.fragment_member


}
