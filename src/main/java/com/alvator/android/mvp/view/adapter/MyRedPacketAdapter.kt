/*
 * Renders red packet cards whose look depends on one state chosen at construction for the whole
 * list. convert fills the texts shared by all states and registers the copy click. The
 * positionState branch then toggles the pay, return, progress and detail sections and registers
 * clicks for the buttons it shows.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ProgressBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ChildRedPacketListEntity
import com.alvator.android.utils.ArithUtil
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.ScreenUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ViewUtils

class MyRedPacketAdapter : BaseQuickAdapter<ChildRedPacketListEntity,BaseViewHolder> {

  //当前进度条的总长度，px
  private var progressMaxWidth = 0

  /**
   * Picks the branch in convert for every row; stays 0 with the one-argument constructor, and
   * values outside 0 to 3 get only the shared texts.
   */
  private var positionState = 0

  constructor(layoutResId: Int) : super(layoutResId)
  constructor(layoutResId: Int,positionState: Int) : this(layoutResId) {
    this.positionState = positionState
  }

  override fun convert(helper: BaseViewHolder, item: ChildRedPacketListEntity) {

    // Computed on the first bind, when mContext is available: a 1080 px screen minus 158 dp (474
    // px at density 3) leaves 606 px. If the result is not positive, it is recomputed on every
    // bind and the bar is not resized.
    if (progressMaxWidth <= 0) {
      progressMaxWidth = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 158f)
    }

    val progressBar = helper.getView<ProgressBar>(R.id.progress_pb)

    // Filled for every state before the branch; state 2 may later overwrite tv_label_limit and
    // tv_order_id. Registered child ids are delivered to the adapter's child click listener.
    helper.setText(R.id.tv_money, StringUtils.convertNumFormat(item.redPackageAmount))
      .setText(R.id.tv_label_limit, "满" + StringUtils.convertNumFormat(item.redPackageMarginLimit) + "元可用")
      .setText(R.id.tv_label, item.redPackageTitle)
      .addOnClickListener(R.id.but_copy)       //顺便添加子控件的点击事件
      .setText(R.id.tv_the_type_for_purchasing, "▪" + item.redPackageDesc)
      .setText(R.id._tv_start_end_time, "▪" + item.useBeginDate + "-" + item.useEndDate)

    when (positionState) {
      0 -> {               //可提现的
        helper.setGone(R.id.tv_cancel_use, false).setGone(R.id.img_rate_state, false).setGone(R.id.img_division, false)
          .setGone(R.id.tv_use_label, false).setGone(R.id.ll_order_mum, false).setGone(R.id.ll_return_money, false)
          .setGone(R.id.ll_progress_state, false).setGone(R.id.tv_select_details, false)
          .addOnClickListener(R.id.tv_go_pay)           //顺便添加子控件的点击事件
          .setText(R.id.tv_go_pay, "立即使用")
      }

      1 -> {        //已使用
        helper.setGone(R.id.tv_cancel_use, true).setGone(R.id.img_rate_state, false)
          .setGone(R.id.img_division, false).setGone(R.id.ll_order_mum, false)
          .setGone(R.id.tv_select_details, false).setGone(R.id.ll_return_money, false)
          .setGone(R.id.ll_progress_state, false).setGone(R.id.tv_go_pay, true)
          .setText(R.id.tv_go_pay, "去支付")
          .addOnClickListener(R.id.tv_go_pay)           //顺便添加子控件的点击事件
          .addOnClickListener(R.id.tv_cancel_use)       //顺便添加子控件的点击事件

      }

      2 -> {         //已提现
        helper.setGone(R.id.ll_pay, false).setGone(R.id.tv_use_label, false).setImageResource(R.id.img_rate_state, R.drawable.icon_red_packet_rate_use)
          .setText(R.id.tv_order_id, "订单编号:" + item.tradeId)
        val moneyStr = "已返现¥" + StringUtils.convertNumFormat(item.redPackageReturnAmount)
        // Colouring starts at index 3, the ¥ sign after the fixed prefix, and runs to the end,
        // covering the whole amount.
        val moneyTxt = ViewUtils.setTextViewColor(moneyStr,"#F0493C",3,moneyStr.length)
        // Cash packets show a fixed label in place of the usage limit and the stream id instead of
        // the trade id, with the return, progress and detail rows hidden.
        if ("cash" == item.redPackageType) {
          helper.setGone(R.id.ll_return_money,false).setGone(R.id.ll_progress_state,false)
              .setGone(R.id.tv_select_details,false).setText(R.id.tv_label_limit,"现金红包")
              .setGone(R.id.tv_purchase_specification,false).setText(R.id.tv_order_id,"流水编号:" + item.streamId)
        } else {
          helper.setGone(R.id.tv_purchase_specification,true)
          // With needUnlock 0, the card shows only the order line and no return or progress rows.
          if (item.needUnlock==0){             //不需要划拉
            helper.setGone(R.id.ll_return_money,false).setGone(R.id.ll_progress_state,false)
                .setGone(R.id.tv_select_details,false)
                .setText(R.id.tv_order_id, "订单:" + item.tradeId)
          }else{
            if (item.isAssistFinish) {
              helper.setGone(R.id.view_progress_bg, false).setGone(R.id.ll_order_mum, true).setGone(R.id.img_division, true)
                  .setGone(R.id.ll_return_money, true).setGone(R.id.ll_progress_state, true)
                  .setText(R.id.tv_return_to, moneyTxt).setGone(R.id.tv_return_money, false).setGone(R.id.next_use, false)
                  .setGone(R.id.tv_select_details, true)
                  .addOnClickListener(R.id.tv_select_details)
            } else {
              //部分返现
              val returnMoneyStr = "，还有¥" + StringUtils.convertNumFormat(item.remainAmount) + "可继续提现"
              // The range from 3 to length minus 5 runs from the ¥ sign through the amount and
              // leaves out the five trailing characters.
              val returnMoneyTxt = ViewUtils.setTextViewColor(returnMoneyStr, "#F0493C", 3, returnMoneyStr.length - 5)
              helper.setGone(R.id.view_progress_bg, true).setGone(R.id.ll_order_mum, true).setGone(R.id.tv_select_details, false)
                  .setGone(R.id.next_use, true).setGone(R.id.img_division, true).setGone(R.id.ll_return_money, true)
                  .setGone(R.id.ll_progress_state, true).setGone(R.id.tv_return_money, true).setText(R.id.tv_return_to, moneyTxt)
                  .setText(R.id.tv_return_money, returnMoneyTxt).setText(R.id.next_use, "继续提现")
                  .addOnClickListener(R.id.next_use)
              // Total is returned plus remaining; the check below avoids dividing by zero when
              // both are 0.
              val assistMoney = item.redPackageReturnAmount + item.remainAmount
              if (assistMoney > 0) {
                // The returned share in percent: returned 30 and remaining 70 give 30. With a 600
                // px maximum, each point is 6 px, so the bar becomes 180 px. A share of 20 or less
                // is held at 20, or 120 px.
                val progress = ArithUtil.div(item.redPackageReturnAmount,assistMoney,2) * 100
                if (progressMaxWidth > 0) {
                  val oneProgressWith = ArithUtil.div(progressMaxWidth.toDouble(),100.0,2)
                  val layoutParams = progressBar.layoutParams
                  if (progress > 20){
                    layoutParams.width = ArithUtil.mul(oneProgressWith,progress).toInt()
                  }else{
                    layoutParams.width = ArithUtil.mul(oneProgressWith,20.0).toInt()
                  }
                  progressBar.layoutParams = layoutParams
                }
              }
            }
          }

        }
      }
      // State 3 hides the pay, return and progress sections and shows the expired badge instead.
      3 -> {
        helper.setGone(R.id.ll_pay, false).setGone(R.id.img_division, false).setGone(R.id.tv_use_label, false)
          .setGone(R.id.ll_order_mum, false).setGone(R.id.ll_return_money, false).setGone(R.id.ll_progress_state, false)
          .setImageResource(R.id.img_rate_state, R.drawable.icon_red_packet_rate_expire)
      }
    }
  }

}
