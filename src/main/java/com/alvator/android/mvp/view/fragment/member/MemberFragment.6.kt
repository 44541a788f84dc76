package com.alvator.android.mvp.view.fragment.member

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.ClubCard
import com.alvator.android.mvp.entity.ClubCardServiceData
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.mvp.view.activity.member.UserCommentActivity
import com.alvator.android.mvp.view.adapter.member.FreeOfChargeCommodityAdapter
import com.alvator.android.mvp.view.adapter.member.MemberCardAdapter
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.DoubleClickPrevent
import com.alvator.android.widget.bulletin.BulletinView

import java.lang.ref.WeakReference

/**
 * Member page: keeps one club card selected in the card list, opens dialogs from the page's
 * buttons and sends a click log for each tap.
 */
class MemberFragment : BaseFragment<IMemberView, MemberPresenter>(), IMemberView, IRefreshLoadListener {

    /**
     * 0 and -1 are the values logged as "点击免单商品" when a free item is tapped; any other value logs
     * as "商品进入详情页".
     */
    private var openState = 0
    private var sellingPointsTitle = "我的会员-未开通"
    private var commentNumber = ""
    private var balanceAmount = ""
    private var clubCardName = ""
    private var failEquityImgPath = ""
    /**
     * Set only by a card tap, so until then the open-button log carries "-" with an empty id and
     * name.
     */
    private var clubCardConfigId = ""
    private var isShowNotice = true
    private var mHandler: MyHandler? = null

    private lateinit var mMemberCardAdapter: MemberCardAdapter
    private lateinit var mFreeOfChargeCommodityAdapter: FreeOfChargeCommodityAdapter

    private lateinit var imgOpenMemberInfo: ImageView
    private lateinit var imgBannerPic1: ImageView
    private lateinit var imgService: ImageView
    private lateinit var imgMemberEquities: ImageView
    private lateinit var flRule: FrameLayout
    private lateinit var tvIsExpectedToEarnMoney: TextView
    private lateinit var tvSelectAllInfo: TextView
    private lateinit var rlOpenMember: RelativeLayout
    private var clubCardServiceData: ClubCardServiceData? = null

    private fun onOpenMemberListener() {
        // 选择会员卡
        mMemberCardAdapter.setOnItemClickListener { _, _, position ->
            val datas: List<ClubCard> = mMemberCardAdapter.data

            // Clear every card first so at most one stays checked; the other handlers take the
            // first checked card they find.
            for (clubCard in datas) {
                clubCard.isChecked = false
            }

            // 赚钱卡id
            clubCardConfigId = datas[position].clubCardConfigId
            // 赚钱卡名称
            clubCardName = datas[position].clubCardName
            // top  -  当前价格
            requireView().findViewById<TextView>(R.id.tv_current_price).text = datas[position].clubCardName + " " + " ¥" + datas[position].discountedPrice

            // top  -  原价
            requireView().findViewById<TextView>(R.id.tv_original_price).text = "原价" + datas[position].cardPrice

            // 修改选中的卡的状态
            datas[position].isChecked = true

            // 更新数据
            mMemberCardAdapter.notifyDataSetChanged()
            // The card field is "id-name", e.g. id "12" and name "月卡" give "12-月卡".
            AliUtils.sendAliyunSlsClickLog("", "点击赚钱卡", sellingPointsTitle, "赚钱卡", datas[position].clubCardConfigId + "-" + datas[position].clubCardName, "", "", "")
        }

        //免单商品点击
        mFreeOfChargeCommodityAdapter.setOnItemClickListener(object : FreeOfChargeCommodityAdapter.IItemClickListener {
            override fun OnItemClickListener(entity: OneYuanToBuyCommodityEntity) {
                // Taps that come too fast are dropped, so neither the dialog nor the log fires
                // twice.
                if (!DoubleClickPrevent.isFastClick()) {
                    openStateDialog(3, null)
                    var action = ""
                    if (openState == 0 || openState == -1) {
                        action = "点击免单商品"
                    } else {
                        action = "商品进入详情页"
                    }
                    AliUtils.sendAliyunSlsClickLog("", action, sellingPointsTitle, "免单特权", "", entity.productId, entity.prodAppShowTitle, entity.numIid)
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.img_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<FrameLayout>(R.id.fl_anim).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
                //直接关闭这个view!
                requireView().findViewById<BulletinView>(R.id.bulletin_view).finishAnim()
                // Posts again after 10000 ms (10 s) only while isShowNotice is true; nothing is
                // posted while mHandler is null.
                if (isShowNotice) {
                    mHandler?.postDelayed(runnable, 10000)
                }
            }
        })

        tvIsExpectedToEarnMoney.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                memberRuleDialog()
                AliUtils.sendAliyunSlsClickLog("", "点击问号", sellingPointsTitle, "问号", "", "", "", "")
            }
        })

        flRule.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                memberRuleDialog()
                AliUtils.sendAliyunSlsClickLog("", "点击头部文案", sellingPointsTitle, "头部文案", "", "", "", "")
            }
        })

        tvSelectAllInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var bundle = Bundle()
                // With no card checked, a fresh ClubCard is what gets serialized and sent on.
                var clubCard = ClubCard()
                for (clubD in mMemberCardAdapter.data) {
                    if (clubD.isChecked) {
                        clubCard = clubD
                        break
                    }
                }
                // The card crosses to UserCommentActivity as a fastjson string, so the receiver
                // has to parse it back into ClubCard.
                bundle.putString("clubCard", JSON.toJSONString(clubCard))
                bundle.putString("failEquityImgPath", failEquityImgPath)
                bundle.putString("balance", balanceAmount)
                bundle.putString("commentNumber", commentNumber)
                gotoActivity(mContext, UserCommentActivity().javaClass, false, bundle)
                AliUtils.sendAliyunSlsClickLog("", "点击查看完整内容", sellingPointsTitle, "用户评论", "", "", "", "")
            }
        })

        imgMemberEquities.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStateDialog(3, null)
            }
        })

        imgOpenMemberInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStartDialog()
                AliUtils.sendAliyunSlsClickLog("", "点击开通按钮", sellingPointsTitle, "开通按钮", clubCardConfigId + "-" + clubCardName, "", "", "")
            }
        })

        rlOpenMember.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStateDialog(3, null)
                AliUtils.sendAliyunSlsClickLog("", "点击开通赚积分", sellingPointsTitle, "双倍积分", "", "", "", "")
            }
        })

        imgService.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStateDialog(3, null)
            }
        })

        imgBannerPic1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStateDialog(3, null)
            }
        })

        requireView().findViewById<TextView>(R.id.tv_open).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openStartDialog()

                var bottom = ""
                var openMember = ""
                // This can run before the adapter is assigned; the log then sends "-" with an
                // empty id and name.
                if (this@MemberFragment::mMemberCardAdapter.isInitialized) {
                    for (clubCard in mMemberCardAdapter.data) {
                        if (clubCard.isChecked) {
                            bottom = clubCard.clubCardConfigId
                            openMember = clubCard.clubCardName
                            break
                        }
                    }
                }
                AliUtils.sendAliyunSlsClickLog("", "点击底部开通按钮", sellingPointsTitle, "底部按钮", "$bottom-$openMember", "", "", "")
            }
        })

    }

    /**
     * 去开通
     */
    private fun openStartDialog() {
        // Does nothing before the adapter is assigned.
        if (this::mMemberCardAdapter.isInitialized) {
            for (clubCard in mMemberCardAdapter.data) {
                if (clubCard.isChecked) {
                    // Built from the first checked card, with balanceAmount as the first argument.
                    clubCardServiceData = ClubCardServiceData(balanceAmount, null, null, null, clubCard.clubCardConfigId, clubCard.discountedPrice, clubCard.qualificationRecordId, null, clubCard.clubCardName)
                    break
                }
            }
            // If no card is checked, the value left by an earlier call, or null, is passed on.
            memberPayDialog(clubCardServiceData)
        }
    }

    companion object {

        /**
         * Handler() with no arguments uses the Looper of the thread that creates it, so create it
         * on the main thread.
         */
        class MyHandler(context: Context) : Handler() {

            /**
             * A weak reference, so a queued message does not keep the context alive after the page
             * is gone.
             */
            private var mContent: WeakReference<Context> = WeakReference(context)
        }


    }
}
