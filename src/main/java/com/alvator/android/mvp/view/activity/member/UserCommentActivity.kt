/*
 * Shows a paged list of membership issues and their answers, and lets the user open or renew a
 * club card by balance or Alipay. initData reads the card and display values from the intent
 * extras, sets up the refreshable list and requests page 1. getIssue posts each page request, and
 * getRequestInfo flattens the result into section rows on a background thread before replacing or
 * appending them on the UI thread. The open button runs openStartDialog, which builds
 * clubCardServiceData, then the pay dialog; Alipay calls open directly, while balance payment
 * first asks for a verification code. getOpenInfo either shows the success dialog or launches
 * Alipay, whose outcome returns through paySucceed or payCancel.
 */
package com.alvator.android.mvp.view.activity.member

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.bar.TitleBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.base.BaseEntity
import com.alvator.android.dialog.MemberOpenTheRenewalDialog
import com.alvator.android.dialog.MemberPayDialog
import com.alvator.android.dialog.MemberPayVerificationCodeDialog
import com.alvator.android.mvp.entity.ClubCard
import com.alvator.android.mvp.entity.ClubCardServiceData
import com.alvator.android.mvp.entity.IssueEntity
import com.alvator.android.mvp.entity.IssueSectionEntity
import com.alvator.android.mvp.entity.MemberIssueEntity
import com.alvator.android.mvp.event.MemberEvent
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.member.UserCommentAdapter
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.pay.MyPayUtils
import org.greenrobot.eventbus.EventBus

/**
 * 用户评论列表
 */
class UserCommentActivity : BaseActivity<IEmptyView, EmptyPresenter>(),
    IRefreshLoadListener, MyPayUtils.IPay {

    /**
     * Created in initData before the first request; getRequestInfo fills it only from inside
     * runOnUiThread.
     */
    lateinit var mAdapter: UserCommentAdapter
    /**
     * Chooses between setNewData and addData when a page arrives. It starts true so the first load
     * replaces the empty list; onMyLoad and onMyRefresh set it before each request.
     */
    var isRefresh = true

    /**
     * Stays null when the "clubCard" extra is missing, because Gson returns null for empty input;
     * then the open button does nothing and both pay paths return early.
     */
    private var mClubCard: ClubCard? = null
    /**
     * Kept so getOpenInfo and onDestroy can dismiss the code dialog after a balance payment or
     * when the page closes.
     */
    private var mMemberPayVerificationCodeDialog: MemberPayVerificationCodeDialog? = null
    /**
     * Built in openStartDialog; showDialog hands it to the code dialog, so the balance path relies
     * on openStartDialog having run first.
     */
    private var clubCardServiceData: ClubCardServiceData? = null

    private var failEquityImgPath = ""//开通失败时显示的图片路径

    private var balanceAmount = ""//账号余额
    var commentNumber = ""//我的评论条数

    /**
     * Set in onResume and onPause; paySucceed and payCancel show their dialogs only while this is
     * true.
     */
    private var isResume = true//当前页面是否处于前台

    override fun getLayoutId(): Int {
        return R.layout.activity_user_comment
    }

    override fun getPresenter(): EmptyPresenter? = null

    override fun initData(savedInstanceState: Bundle?) {
        intent?.apply {
            extras?.apply {
                val data = getString("clubCard", "")
                failEquityImgPath = getString("failEquityImgPath", "")
                balanceAmount = getString("balance", "")
                commentNumber = getString("commentNumber", "")

                val type = object : TypeToken<ClubCard?>() {}.type
                // Gson parses the extra into a nullable ClubCard.
                mClubCard = Gson().fromJson(data, type)
            }
        }

        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        setMyActionBar(titleBar, "")

        val mSmartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        setRefresh(mSmartRefreshLayout, true, true)
        // Registers this activity as the listener, so pull-to-refresh and load-more reach
        // onMyRefresh and onMyLoad.
        setIRefreshLoadListener(this)

        // The list starts empty; all rows arrive through getRequestInfo.
        val pseudoData = java.util.ArrayList<IssueSectionEntity>()
        mAdapter = UserCommentAdapter(R.layout.item_activity_user_comment, R.layout.item_activity_user_head_comment, pseudoData)
        findViewById<RecyclerView>(R.id.rv_issue_answer).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_issue_answer).adapter = mAdapter

        // When mClubCard is null, the string templates print "null" for each field.
        findViewById<TextView>(R.id.tv_current_price).text = "${mClubCard?.clubCardName}  ¥${mClubCard?.discountedPrice}"
        findViewById<TextView>(R.id.tv_original_price).text = "原价${mClubCard?.cardPrice}"

        // Loads the first page of 20 with a loading dialog; isRefresh is still true, so the result
        // replaces the empty list.
        getIssue(20, 1, true)

        findViewById<TextView>(R.id.tv_open).setOnClickListener {
            openStartDialog()
        }

        AliUtils.sendAliyunSlsClickLog("", "页面UV", "评论页面", "打开页面", "", "", "", "")
    }

    /**
     * 处理请求返回的评论数据
     *
     * @param issueEntity 评论数据
     */
    fun getRequestInfo(issueEntity: MemberIssueEntity<IssueEntity>) {
        // Marks the end of paging before the rows are built, so load-more stops after this page.
        if (!issueEntity.hasNextPage) findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishLoadMoreWithNoMoreData()//用于判断是否可以继续加载更多

        // Rows are built off the main thread, and the adapter is changed only back on the UI
        // thread.
        Thread {
            val mUserCommentList: MutableList<IssueSectionEntity> = java.util.ArrayList()//待显示的列表

            //所有我的评论
            for (issueEntity in issueEntity.list.orEmpty()) {
                // An issue with no answers becomes a single header row whose last flag is true.
                if (issueEntity.clubCardAnswerList == null || issueEntity.clubCardAnswerList!!.isEmpty()) {
                    mUserCommentList.add(IssueSectionEntity(true, issueEntity.issueTitle, issueEntity.commentNumber, true))
                    continue
                }

                // Issues that have answers also use the issue's own count, and set the flag to
                // false because answer rows follow.
                mUserCommentList.add(IssueSectionEntity(true, issueEntity.issueTitle, issueEntity.commentNumber, false))

                // Counts from 1, so only the final answer gets true. For example, three answers
                // give false, false, true.
                var index: Int = 1
                for (item in issueEntity.clubCardAnswerList!!) {
                    if (index == issueEntity.clubCardAnswerList!!.size) mUserCommentList.add(IssueSectionEntity(item, true))

                    else mUserCommentList.add(IssueSectionEntity(item, false))

                    index++
                }
            }

            this.runOnUiThread {
                // The background work can finish after the activity has closed; its rows are then
                // dropped.
                if (isFinishing || isDestroyed) return@runOnUiThread

                if (isRefresh) mAdapter.setNewData(mUserCommentList)
                else mAdapter.addData(mUserCommentList)
            }
        }.start()
    }

    override fun onMyLoad(pageSize: Int, pageIndex: Int) {
        // Load-more uses the pageSize and pageIndex given by the caller, and no loading dialog.
        isRefresh = false

        getIssue(pageSize, pageIndex, false)
    }

    override fun onMyRefresh(pageSize: Int, pageIndex: Int) {
        isRefresh = true

        // Ignores the given arguments and always reloads page 1 with 20 items and no dialog.
        getIssue(20, 1, false)
    }

    /**
     * 续费会员的相关问题
     *
     * @param pageSize    每页显示的数据量
     * @param pageNum     当前页码值
     * @param isShowDialog 是否显示加载弹窗
     */
    private fun getIssue(pageSize: Int, pageNum: Int, isShowDialog: Boolean) {
        // Tagged with this activity so cancelTag in onDestroy aborts it. issueType is always 0.
        OkGo.post<BaseEntity<MemberIssueEntity<IssueEntity>>>("https://api.app-host.example/sqrj-api/clubCard/issue/findClubCardIssueForPage")
            .tag(this).params("pageNum", pageNum)
            .params("pageSize", pageSize)
            .params("issueType", 0)
            .execute(object : DialogCallback<BaseEntity<MemberIssueEntity<IssueEntity>>>(if (isShowDialog) this else null) {
                override fun onSuccess(response: Response<BaseEntity<MemberIssueEntity<IssueEntity>>>?) {
                    response?.body()?.apply {
                        // A body without data is ignored, and no rows change.
                        data?.apply { getRequestInfo(this) }
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)

                    // Shows the error text as a toast when there is any.
                    content?.apply { ToastUtils.show(mContext, this) }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消网络请求
        OkGo.getInstance().cancelTag(this)

        // 关闭输入验证码弹窗
        mMemberPayVerificationCodeDialog?.apply { dismiss() }
        // Cleared so a later getOpenInfo finds no dialog to dismiss.
        mMemberPayVerificationCodeDialog = null
    }

    /**
     * 续费会员的type弹窗
     *
     * @param clubCardServiceData 俱乐部卡的开通信息
     */
    private fun memberPayDialog(clubCardServiceData: ClubCardServiceData?) {
        val dialogUtils: MemberPayDialog? =
            MemberPayDialog.newBuilder().setData(clubCardServiceData)
                .setButtonOnClickListener(object : MemberPayDialog.OnButtonListener {
                    //确定（支付宝支付）
                    override fun aliPayClick() {
                        clubCardServiceData?.apply {
                            // This return is a non-local return from aliPayClick through the
                            // inline apply; no request is sent without a card.
                            if (mClubCard == null) return

                            // Alipay is sent as payChannel 1 with an empty code. The service
                            // data's memberId goes as clubCardConfigId.
                            open(memberId, 1, "", mClubCard!!.qualificationRecordId)
                        }
                    }

                    //确定（余额支付）
                    override fun balancePayClick() {
                        // Balance payment goes through the verification code dialog before open is
                        // called.
                        showDialog()
                    }

                    //取消
                    override fun cancelClick() {
                        // Cancelling shows state 4 with the failure image. Its non-1, non-2 button
                        // reopens the start dialog.
                        openStateDialog(4, failEquityImgPath)
                    }
                }).setSize(
                    (ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .setAnimation(R.style.DialogAnimFromCenter)
                .build()
        dialogUtils?.showDialog(supportFragmentManager)
    }

    /**
     * 提交会员信息（打开版）后状态的弹窗
     * @param type  state（1：成功提交）
     */
    private fun openStateDialog(type: Int, imagePath: String?) {
        val dialogUtils = MemberOpenTheRenewalDialog.newBuilder()
            .setImagePath(imagePath)
            .setState(type)
            .setButtonOnClickListener(object : MemberOpenTheRenewalDialog.OnButtonListener {
                override fun submitClickState(state: Int) {
                    // State 1 only closes, 2 opens MemberPayActivity, and any other state, such as
                    // 4, loops back to openStartDialog.
                    when (state) {
                        1 ->  //确定
                            return

                        2 ->  //去续费/充值
                            gotoActivity(mContext, MemberPayActivity::class.java, false)

                        else ->  //其他情况
                            openStartDialog()
                    }
                }

                override fun cancelClick(state: Int) {

                }
            }).setSize(
                (ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        val mMemberOpenTheRenewalDialog: MemberOpenTheRenewalDialog? = dialogUtils.setAnimation(R.style.DialogAnimFromCenter)
            .build()
        mMemberOpenTheRenewalDialog?.showDialog(supportFragmentManager)
    }

    /**
     * 显示验证码
     */
    private fun showDialog() {
        // Replaces the stored dialog without dismissing any earlier one.
        mMemberPayVerificationCodeDialog = MemberPayVerificationCodeDialog.newBuilder()
            .setData(clubCardServiceData)
            .setButtonOnClickListener(object : MemberPayVerificationCodeDialog.OnButtonListener {
                override fun balancePayClick(msg: String) {
                    clubCardServiceData?.apply {
                        if (mClubCard == null) return

                        // Balance payment sends payChannel 0 with the code the user typed.
                        open(memberId, 0, msg, mClubCard!!.qualificationRecordId)
                    }
                }
            }).setSize(
                (ScreenUtils.getScreenWidth(mContext) * 0.8).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setAnimation(R.style.DialogAnimFromCenter)
            .build()

        mMemberPayVerificationCodeDialog?.showDialog(supportFragmentManager)
    }

    /**
     * 续费会员提示种类弹窗入口界面--公用
     */
    private fun openStartDialog() {
        // Without a card nothing is shown, so tapping open has no effect.
        mClubCard?.apply {
            // Rebuilt on every tap, so the dialogs use the balance passed in at launch together
            // with this card's config id and price.
            clubCardServiceData = ClubCardServiceData(balanceAmount, "", "", "", clubCardConfigId, discountedPrice)

            AliUtils.sendAliyunSlsClickLog("", "点击底部开通按钮", "评论页面", "底部按钮", "${clubCardConfigId}-${clubCardName}", "", "", "")
            memberPayDialog(clubCardServiceData)
        }
    }

    /**
     * 开通/续费接口
     *
     * @param payChannel  支付渠道（0：余额支付，1：支付宝支付）
     * @param validaCode  余额支付时输入的验证码
     */
    private fun open(clubCardConfigId: String? = "", payChannel: Int, validaCode: String?, qualificationRecordId: String?) {
        // Also tagged for cancellation in onDestroy; the loading dialog is always shown.
        OkGo.post<BaseEntity<String>>("https://api.app-host.example/sqrj-api/clubCard/userRecord/iClubCard/open")
            .tag(this).params("clubCardConfigId", clubCardConfigId)
            .params("payChannel", payChannel)
            .params("qualificationRecordId", qualificationRecordId)
            .params("validaCode", validaCode)
            .execute(object : DialogCallback<BaseEntity<String>>(this@UserCommentActivity) {
                override fun onSuccess(response: Response<BaseEntity<String>>?) {
                    response?.body()?.apply {
                        data?.apply {
                            getOpenInfo(this, payChannel)
                        }
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // Toasts only when state is 0 and there is content; other error states rely on
                    // the base callback.
                    if (state == 0 && content != null) {
                        ToastUtils.show(mContext, content)
                    }
                }
            })
    }

    /**
     * 开通/续费接口请求返回数据
     * @param data  支付宝支付所需的数据
     */
    fun getOpenInfo(data: String, payChannel: Int) {
        //关闭输入验证码弹窗
        mMemberPayVerificationCodeDialog?.apply { dismiss() }

        // The balance success shows state 1 and posts MemberEvent. Alipay instead passes the
        // returned data string to the SDK.
        if (payChannel == 0) {//0:余额支付    1:支付宝
            //1.成功提交
            openStateDialog(1, null)

            EventBus.getDefault().post(MemberEvent())
        } else {
            //回调支付宝支付的唤起情况
            MyPayUtils.singleton().doAlipay(this, data)
            // Registers this activity so Alipay's result reaches paySucceed or payCancel.
            MyPayUtils.singleton().setPay(this)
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
     * 响应支付成功事件
     */
    override fun paySucceed() {
        // The success dialog is skipped when the page is in the background, but MemberEvent below
        // is always posted.
        if (isResume) {
            //成功提交
            openStateDialog(1, null)
        }

        EventBus.getDefault().post(MemberEvent())
    }

    /**
     * 响应支付取消事件
     */
    override fun payCancel() {
        if (isResume) {
            // Shows the failure image with state 4, which offers the start dialog again.
            openStateDialog(4, failEquityImgPath)
        }
    }
}
