package com.alvator.android.mvp.view.fragment.member

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.entity.UserClubCardOpen
import com.alvator.android.mvp.listener.IRefreshLoadListener
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.mvp.persenter.member.MemberPresenter
import com.alvator.android.utils.DensityUtils

class MemberFragment : BaseFragment<IMemberView?, MemberPresenter>(),
        IMemberView, IRefreshLoadListener {

    /**
     * Indexed 0 to 3 below, so it must hold at least four icons before progress is set. Each icon
     * is one slot in a cycle of four free uses.
     */
    private var imgFreeOfChangeViews: MutableList<ImageView> = arrayListOf()
    private lateinit var tvYetFreeOfChargeCount: TextView
    private lateinit var tvYetFreeOfChargeCount4: TextView
    private lateinit var tvNextFreeOfCharge: TextView
    private lateinit var imgProgress: ImageView

    // 设置免费的进度
    private fun setFreeOfChargeProgress(data: UserClubCardOpen) {
        // Offsets and bar width are reset first because some branches below leave them untouched.
        // For a full cycle, tvYetFreeOfChargeCount keeps no offset from an earlier call.
        tvYetFreeOfChargeCount.translationX = 0f
        tvNextFreeOfCharge.translationX = 0f
        var layoutParams = imgProgress.layoutParams
        layoutParams.width = 1
        imgProgress.setLayoutParams(layoutParams)
        // With zero uses the icons keep whatever images they already had; only the labels and bar
        // are repositioned.
        if (data.useFreeQuantity != 0) {
            for (i1 in imgFreeOfChangeViews.indices) {
                // Below four, the first useFreeQuantity icons get icon_member26 and the rest get
                // icon_member27. For example, 2 fills icons 0 and 1.
                if (data.useFreeQuantity < 4) {
                    if (data.useFreeQuantity - 1 >= i1) {
                        imgFreeOfChangeViews.get(i1)
                            .setImageResource(R.drawable.icon_member26)
                    } else {
                        imgFreeOfChangeViews.get(i1)
                            .setImageResource(R.drawable.icon_member27)
                    }
                    tvYetFreeOfChargeCount4.visibility = View.GONE
                    tvYetFreeOfChargeCount.visibility = View.VISIBLE
                } else {
                    // From four on, only the position in the current cycle counts, so 6 gives 2
                    // and fills icons 0 and 1. A remainder of 0 is a full cycle: every icon is
                    // filled and tvYetFreeOfChargeCount4 replaces the count label.
                    when (val i = data.useFreeQuantity % 4) {
                        0 -> {
                            tvYetFreeOfChargeCount4.visibility =
                                View.VISIBLE
                            tvYetFreeOfChargeCount.visibility = View.GONE
                            imgFreeOfChangeViews.get(i1)
                                .setImageResource(R.drawable.icon_member26)
                        }
                        else -> {
                            tvYetFreeOfChargeCount4.visibility = View.GONE
                            tvYetFreeOfChargeCount.visibility = View.VISIBLE
                            if (i1 > i - 1) {
                                imgFreeOfChangeViews.get(i1)
                                    .setImageResource(R.drawable.icon_member27)
                            } else {
                                imgFreeOfChangeViews.get(i1)
                                    .setImageResource(R.drawable.icon_member26)
                            }
                        }
                    }
                }
            }
        }
        // Offsets are in pixels. The left and width values read below stay 0 until the views are
        // laid out, so this must run after layout.
        val length20 = DensityUtils.dip2px(mContext, 20f)
        val length9 = DensityUtils.dip2px(mContext, 9f)
        if (data.useFreeQuantity < 4) {
            when (data.useFreeQuantity) {
                0 -> {
                    val left = imgFreeOfChangeViews[0].left
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = 0f
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = 1
                    imgProgress.setLayoutParams(layoutParams)
                }
                1 -> {
                    val left = imgFreeOfChangeViews[0].left
                    val left1 = imgFreeOfChangeViews[1].left
                    // Places the next-free label so its centre sits 20dp left of the next icon's
                    // left edge.
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    // The bar ends at the right edge of the last filled icon, assuming every icon
                    // is as wide as the first.
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                2 -> {
                    val left = imgFreeOfChangeViews[1].left
                    val left1 = imgFreeOfChangeViews[2].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                3 -> {
                    val left = imgFreeOfChangeViews[2].left
                    val left1 = imgFreeOfChangeViews[3].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                4 -> {
                    val left = imgFreeOfChangeViews[3].left
                    val l1 = left - tvNextFreeOfCharge.width / 2 - length20
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
            }
        } else {
            // Uses the same layout as below four, based on the position within the current cycle.
            // For remainder 0 the bar runs to the end of the fourth icon and the count label is
            // not moved.
            when (data.useFreeQuantity % 4) {
                0 -> {
                    val left = imgFreeOfChangeViews[3].left
                    val l1 = left - tvNextFreeOfCharge.width / 2 - length20
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                1 -> {
                    val left = imgFreeOfChangeViews[0].left
                    val left1 = imgFreeOfChangeViews[1].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                2 -> {
                    val left = imgFreeOfChangeViews[1].left
                    val left1 = imgFreeOfChangeViews[2].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
                3 -> {
                    val left = imgFreeOfChangeViews[2].left
                    val left1 = imgFreeOfChangeViews[3].left
                    val l1 = left1 - tvNextFreeOfCharge.width / 2 - length20
                    tvYetFreeOfChargeCount.translationX =
                        (left + length9 - tvYetFreeOfChargeCount.width / 2).toFloat()
                    tvNextFreeOfCharge.translationX = l1.toFloat()
                    layoutParams = imgProgress.layoutParams
                    layoutParams.width = left + imgFreeOfChangeViews[0].width
                    imgProgress.setLayoutParams(layoutParams)
                }
            }
        }
    }

}
