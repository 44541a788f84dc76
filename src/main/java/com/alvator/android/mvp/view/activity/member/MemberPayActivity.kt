/*
 * Runs the club card renewal screen. It loads the renew page through the presenter, shows the
 * cards in a horizontal list, and takes the chosen card through a payment-method dialog to
 * presenter.open, using channel 0 for balance payment with a code or channel 1 for Alipay.
 * getOpenInfo either finishes a balance payment at once or hands the returned string to
 * MyPayUtils, whose paySucceed and payCancel callbacks come back here. checkedPosition and
 * clubCardServiceData are shared by the list, the pay button and every dialog, and
 * clubCardServiceData stays null until getBuyRecordData runs. After a successful payment a
 * MemberEvent is posted and the page is loaded again.
 */
package com.alvator.android.mvp.view.activity.member

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.hjq.bar.OnTitleBarListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.dialog.MemberCalculatorDialog
import com.alvator.android.dialog.MemberOpenTheRenewalDialog
import com.alvator.android.dialog.MemberPayDialog
import com.alvator.android.dialog.MemberPayVerificationCodeDialog
import com.alvator.android.dialog.MemberServiceDialog
import com.alvator.android.mvp.entity.CalculatorEntity
import com.alvator.android.mvp.entity.ClubCardServiceData
import com.alvator.android.mvp.entity.RenewalsOfEntity
import com.alvator.android.mvp.event.MemberEvent
import com.alvator.android.mvp.listener.member.IMemberPayView
import com.alvator.android.mvp.persenter.member.MemberPayPresenter
import com.alvator.android.mvp.view.adapter.member.MemberCardAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.pay.MyPayUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_member_pay.*
import org.greenrobot.eventbus.EventBus

/**
 * ui-俱乐部会员支付-更新
 *
 */
class MemberPayActivity : BaseActivity<IMemberPayView, MemberPayPresenter>(), IMemberPayView, MyPayUtils.IPay {
    /**
     * Held so that getOpenInfo and onDestroy can dismiss the code dialog after the presenter
     * answers; only showDialog assigns it.
     */
    private var mMemberPayVerificationCodeDialog: MemberPayVerificationCodeDialog? = null
    /**
     * Set true in onResume and false in onPause; paySucceed and payCancel show their result dialog
     * only while it is true, but paySucceed still posts the event and reloads.
     */
    private var isResume = true
    /**
     * Null until getBuyRecordData fills it; while it is null, the ?. writes on pay click and both
     * open calls do nothing.
     */
    private var clubCardServiceData: ClubCardServiceData? = null
    private lateinit var mMemberCardAdapter: MemberCardAdapter
    /**
     * Reset to 0 on every page load and changed by item taps; the pay button and both open calls
     * read the card at this index.
     */
    private var checkedPosition: Int = 0 //选中位置
    /**
     * Taken from the loaded page and copied into the calculator data before that dialog opens.
     */
    private var openClubCardState: Int = 0 //开通状态，-1 为已过期
    /**
     * Shown in the failure dialog (state 4) after a cancel or an Alipay failure.
     */
    private var failEquityImgPath = "" //支付失败顶部图片url
    private val memberStr = "我的会员-去续费"

    override fun getLayoutId(): Int {
        return R.layout.activity_member_pay
    }

    override fun getPresenter(): MemberPayPresenter {
        return MemberPayPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        AliUtils.sendAliyunSlsClickLog("", "页面UV", memberStr, "打开页面", "", "", "", "")
        titleBar.setPadding(30, 0, 0, 0)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener{
            override fun onLeftClick(v: View?) {
                gotoFinish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {
                AliUtils.sendAliyunSlsClickLog("", "点击购买记录", memberStr, "购买记录", "", "", "", "")
                if (!DoubleClickPrevent.isFastClick()) {
                    gotoActivity(mContext, MemberBuyRecordActivity::class.java, false)
                }
            }
        })
        mMemberCardAdapter = MemberCardAdapter(R.layout.item_monthly_payment)
        rv_member_card.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_member_card.adapter = mMemberCardAdapter
        // The response arrives in getBuyRecordData, which fills the adapter and selects the first
        // card.
        mPresenter?.getRenewPage()
        mMemberCardAdapter.setOnItemClickListener { adapter, view, position ->
            val list = mMemberCardAdapter.data
            // Keeps a single selection by clearing every flag before setting the tapped one. For
            // example, tapping index 2 of 3 cards leaves only index 2 checked, with
            // checkedPosition = 2, and then redraws the whole list.
            list.forEach {
                it.isChecked = false
            }
            checkedPosition = position
            tv_info.text = list[position].remind
            Glide.with(mContext).load(list[position].equityImgPath).into(img_member_rights_and_interests)
            list[position].isChecked = true
            AliUtils.sendAliyunSlsClickLog("", "点击赚钱卡", memberStr, "赚钱卡", list[position].clubCardConfigId.toString() + "-" + list[position].clubCardName, "", "", "")
            mMemberCardAdapter.notifyDataSetChanged()
        }
        tv_pay.setOnClickListener {
            if (!DoubleClickPrevent.isFastClick()) {
                // With an empty list, index 0 gives null and the click does nothing.
                val card = mMemberCardAdapter.data.getOrNull(checkedPosition) ?: return@setOnClickListener
                AliUtils.sendAliyunSlsClickLog("", "点击立即支付", memberStr, "立即支付", card.clubCardConfigId.toString() + "-" + card.clubCardName, "", "", "")
                // These fields are written on the shared object, so the pay and code dialogs that
                // get clubCardServiceData show the chosen card's name and price.
                clubCardServiceData?.clubCardName = card.clubCardName
                clubCardServiceData?.payMoney = card.discountedPrice
                clubCardServiceData?.memberId = card.clubCardConfigId //memberId为ClubCardConfigId
                payMemberDialog()
            }
        }
        tv_nice_name.setOnClickListener {
            AliUtils.sendAliyunSlsClickLog("", "点击计算器", memberStr, "计算器", "", "", "", "")
            mPresenter?.getCalculatorInfo()
        }
        ll_service.setOnClickListener {
            if (!DoubleClickPrevent.isFastClick()) {
                AliUtils.sendAliyunSlsClickLog("", "点击专属客服", memberStr, "专属客服", "", "", "", "")
                serviceDialog() }
        }
    }

    /**
     * 选择支付方式弹窗
     *
     */
    private fun payMemberDialog() {
        // Cancel shows the failure dialog, and confirming that dialog opens this one again, so a
        // cancel can loop back here; balance opens the code dialog; Alipay calls open with channel
        // 1 and an empty code.
        MemberPayDialog.newBuilder().setData(clubCardServiceData).setButtonOnClickListener(object : MemberPayDialog.OnButtonListener {
            override fun cancelClick() {
                openStateDialog(4, failEquityImgPath)
            }

            override fun balancePayClick() {
                showDialog()
            }

            override fun aliPayClick() {
                paypathSellinnPoint("支付宝支付")
                clubCardServiceData?.also {
                    // qualificationRecordId is read from the currently checked card at tap time,
                    // not from clubCardServiceData.
                    mPresenter?.open(it.memberId, 1, "",mMemberCardAdapter.data[checkedPosition].qualificationRecordId)
                }
            }
        }).setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).setAnimation(R.style.DialogAnimFromCenter).build().showDialog(supportFragmentManager)
    }

    /**
     * 填写验证码弹窗
     *
     */
    private fun showDialog() {
        paypathSellinnPoint("余额支付")
        mMemberPayVerificationCodeDialog = MemberPayVerificationCodeDialog
                .newBuilder().setData(clubCardServiceData)
                .setButtonOnClickListener(object : MemberPayVerificationCodeDialog.OnButtonListener {
                    override fun balancePayClick(msg: String) {
                        clubCardServiceData?.also {
                            // Channel 0 with the code the user typed; the dialog stays open until
                            // getOpenInfo dismisses it.
                            mPresenter?.open(it.memberId, 0, msg,mMemberCardAdapter.data[checkedPosition].qualificationRecordId)
                        }
                    }
                }).setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).setAnimation(R.style.DialogAnimFromCenter).build()
        mMemberPayVerificationCodeDialog?.showDialog(supportFragmentManager)
    }

    /**
     * 获取会员购买信息
     * @param data RenewalsOfEntity
     */
    override fun getBuyRecordData(data: RenewalsOfEntity) {
        failEquityImgPath = data.failEquityImgPath
        data.clubCardList?.also {
            // The iterator only flags the first card. With an empty list the text and image keep
            // their old values, but the adapter still gets the empty list.
            val iterator = it.iterator()
            checkedPosition = 0
            if (iterator.hasNext()) {
                iterator.next().isChecked = true
                tv_info.text = it[0].remind
                Glide.with(mContext).load(it[0].equityImgPath).into(img_member_rights_and_interests)
            }
            // Replacing the data makes checkedPosition 0 point at the first new card.
            mMemberCardAdapter.setNewData(it)
        }
        tv_rule.text = data.clubCardRuleContent
        // Each load replaces this object and drops the card values written on pay click; the next
        // pay click writes them again.
        clubCardServiceData = data.clubCardServiceData
        //头像
        Glide.with(mContext).load(data.headImg).into(img_member_head)
        //昵称
        tv_nice_name.text = data.username
        tv_time_stale_dated.text = data.showEndTime
        openClubCardState = data.openClubCardState
        // Only states -1 and 1 change the label; any other state leaves its current text.
        if (data.openClubCardState == -1) {
            tv_time_stale_dated_label.text = "您的赚钱卡已过期"
        } else if(data.openClubCardState == 1){
            tv_time_stale_dated_label.text = "您的赚钱卡将在"
        }
    }

    /**
     * 获取支付信息成功
     *
     * @param data String
     */
    override fun getOpenInfo(data: String, payChannel : Int) {
        // Dismissed for both channels, because balance success is reported here and Alipay takes
        // over from this point.
        mMemberPayVerificationCodeDialog?.dismiss()
        // payChannel is the value passed to open: for 0 the result counts as final and success is
        // shown at once; otherwise data is the order string for Alipay.
        if(payChannel == 0){//余额支付
            openStateDialog(1, null)
            EventBus.getDefault().post(MemberEvent())
            //刷新页面
            mPresenter?.getRenewPage()
        }else{//支付宝支付
            MyPayUtils.singleton().doAlipay(this, data)
            // Registers this activity to receive paySucceed or payCancel for this payment.
            MyPayUtils.singleton().setPay(this)
        }
    }

    /**
     * 计算器
     *
     * @param data CalculatorEntity
     */
    private fun memberRuleDialog(data: CalculatorEntity) {
        // Both callbacks are empty, so the dialog only displays the data.
        MemberCalculatorDialog.newBuilder().setData(data).setButtonOnClickListener(object : MemberCalculatorDialog.OnButtonListener {
            override fun submitClick() {
            }

            override fun cancelClick() {
            }
        }).setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).setAnimation(R.style.DialogAnimFromCenter).build().showDialog(supportFragmentManager)
    }

    /**
     * 专属客服
     *
     */
    private fun serviceDialog() {
        // Save runs only when clubCardServiceData is loaded and passes its weChatCode URL to
        // savePic.
        MemberServiceDialog.newBuilder().setData(clubCardServiceData).setButtonOnClickListener(object : MemberServiceDialog.OnButtonListener {
            override fun savePicClick() {
                clubCardServiceData?.also {
                    savePic(it.weChatCode)
                }
            }

            override fun cancelClick() {
            }
        }).setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).setAnimation(R.style.DialogAnimFromCenter).build().showDialog(supportFragmentManager)
    }

    /**
     * 打开会员状态提示弹窗
     */
    private fun openStateDialog(state: Int, imagePath : String?) {
        // Callers pass 1 after success and 4 after failure or cancel; confirming in any state
        // other than 1 reopens the payment dialog for another try.
        MemberOpenTheRenewalDialog.newBuilder().setImagePath(imagePath).setState(state).setButtonOnClickListener(object : MemberOpenTheRenewalDialog.OnButtonListener {
            override fun cancelClick(state : Int) {
            }

            override fun submitClickState(state : Int) {
                if(state != 1){//支付失败后确定
                    payMemberDialog()
                }
            }
        }).setSize((ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).setAnimation(R.style.DialogAnimFromCenter).build().showDialog(supportFragmentManager)
    }

    override fun getCalculatorData(data: CalculatorEntity) {
        // If the page has not loaded yet, the value is 0, which was set at declaration.
        data.openState = openClubCardState
        memberRuleDialog(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMemberCardAdapter.clearMemoryCache()
        // Cancels requests tagged with this activity, including an unfinished savePic download.
        OkGo.getInstance().cancelTag(this)
        mMemberPayVerificationCodeDialog?.dismiss()
        mMemberPayVerificationCodeDialog = null
    }

    /**
     * Only the message is shown, and code and state are not used; a null message shows nothing.
     */
    override fun showError(str: String?, code: Int, state: Int) {
        str?.also {
            ToastUtils.show(mContext, it)
        }
    }


    private fun savePic(pic: String) {
        // Tagged with this activity so onDestroy can cancel it; the file name given to
        // FileCallback is fixed.
        OkGo.get<File>(if (TextUtils.isEmpty(pic)) "" else pic)
                .tag(this)
                .execute(object : FileCallback(null, "wx.jpg") {
                    override fun onSuccess(response: Response<File>) {
                        ToastUtils.show(mContext, "保存成功")
                    }

                    override fun onError(response: Response<File>) {
                        ToastUtils.show(mContext, "保存出错")
                    }
                })
    }

    /**
     * 支付宝支付成功回调
     *
     */
    override fun paySucceed() {
        // The success dialog is skipped while the activity is paused, but the event and the reload
        // still happen.
        if (isResume) {
            openStateDialog(1, null)
        }
        EventBus.getDefault().post(MemberEvent())
        //刷新页面
        mPresenter?.getRenewPage()
    }

    /**
     * 支付宝支付失败回调
     *
     */
    override fun payCancel() {
        if (isResume) {
            // Shows the same failure dialog as a cancel, so confirming it reopens the payment
            // dialog.
            openStateDialog(4, failEquityImgPath)
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }
    override fun onPause() {
        super.onPause()
        isResume = false
    }

    /**
     * 阿里云埋点:点击确认支付
     *
     * @param paypath String
     */
    private fun paypathSellinnPoint(paypath : String){
        // Reads price and card fields from clubCardServiceData; if that is null, string conversion
        // logs them as "null".
        AliUtils.sendAliyunSlsClickLog("","点击确认支付",
                "选择支付方式弹窗","确认按钮","价格：" + clubCardServiceData?.payMoney,clubCardServiceData?.clubCardConfigId.toString()
                ,clubCardServiceData?.clubCardName.toString(),"")
    }
}
