package com.alvator.android.dialog

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alvator.android.R
import com.alvator.android.base.BaseDialogFragment

/**
 * @Description 淘宝进度弹窗
 *
 */
class ToTaoBaoDialog : BaseDialogFragment<ToTaoBaoDialog.Builder>() {

  private var mHandler: Handler? = null

  override fun onDestroyView() {
    mHandler?.removeCallbacksAndMessages(null)
    super.onDestroyView()
  }

  override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    mySetStyle()
    // The builder this dialog was built with, or the shared one when it was recreated
    if (mShownBuilder == null) mShownBuilder = mBuilder
    val parent = inflater.inflate(R.layout.layout_to_taobao, container, false)
    val tvMoney = parent.findViewById<TextView>(R.id.tv_money)
    val tvTime = parent.findViewById<TextView>(R.id.tv_prompt)
    val tvTime2 = parent.findViewById<TextView>(R.id.tv_double_ordering_time)
    val imgClose = parent.findViewById<ImageView>(R.id.img_close)
    //已下单
    val llGoPay = parent.findViewById<LinearLayout>(R.id.ll_go_pay)
    //已抢单
    val llPurchaseLimitation = parent.findViewById<LinearLayout>(R.id.ll_purchase_limitation)
    val tvGoPay = parent.findViewById<TextView>(R.id.tv_go_pay)

    // Restored without its builder (the process was recreated): nothing to show.
    mShownBuilder?.run {
      tvMoney.text = mShownBuilder?.money
      tvTime.text = mShownBuilder?.time
      tvTime2.text = mShownBuilder?.time

      // isFirstSale picks which of the two panels is visible, and the other is set to GONE.
      if (mShownBuilder!!.isFirstSale) {//已下单
        llGoPay.visibility = View.VISIBLE
        llPurchaseLimitation.visibility = View.GONE

        // popFinish is called before dismiss, 2000 ms after the view is built. In this branch the
        // close button gets no listener.
        mHandler = Handler()
        mHandler?.postDelayed(Runnable {//延迟两秒
          mOnButtonListener?.popFinish()
          dismiss()
        }, 2000)
      } else {//已抢单
        llGoPay.visibility = View.GONE
        llPurchaseLimitation.visibility = View.VISIBLE

        //关闭点击事件
        imgClose.setOnClickListener {
          dismiss()
        }
      }

      // This is set in both branches. toTaoBaoClick runs before the dialog is dismissed.
      tvGoPay.setOnClickListener {
        mShownBuilder?.run {
          mOnButtonListener?.toTaoBaoClick()
        }
        dismiss()
      }
    } ?: dismiss()
    return parent
  }

  /**
   * Any tag passed in is replaced by "ToTaoBaoDialog". Nothing is shown when the manager is
   * destroyed or no builder has been made through newBuilder.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    var flag = false
    if (manager.isDestroyed) {
      flag = true
    }
    if (flag) {
      return
    }
    if (mBuilder != null) {
      super.show(manager, "ToTaoBaoDialog")
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Drop the shared builder (and its listener) once this dialog is gone for good.
    if (isLastUserOf(mBuilder)) {
      mBuilder = null
    }
  }

  companion object {
    /**
     * The builder created last, shared by every instance and replaced by newBuilder. A dialog
     * shows the builder it was built with; one recreated after a configuration change takes
     * this one.
     */
    var mBuilder: Builder? = null
    private fun newInstance(builder: Builder): ToTaoBaoDialog {
      val fragment = ToTaoBaoDialog()
      fragment.arguments = BaseDialogFragment.getArgumentBundle(builder)
      fragment.mShownBuilder = builder
      return fragment
    }

    fun newBuilder(): Builder {
      mBuilder = Builder()
      return mBuilder!!
    }
  }

  class Builder : BaseDialogFragment.Builder<Builder, ToTaoBaoDialog>() {
    var mOnButtonListener: OnButtonListener? = null
    var isFirstSale: Boolean = false
    var money: String? = null
    var time: String? = null

    fun withFirstSale(i: Boolean): Builder {
      this.isFirstSale = i
      return this
    }

    fun withMoney(money: String): Builder {
      this.money = money
      return this
    }

    fun withTime(time: String): Builder {
      this.time = time
      return this
    }

    fun setButtonOnClickListener(listener: OnButtonListener): Builder {
      this.mOnButtonListener = listener
      return this
    }

    override fun build(): ToTaoBaoDialog {
      return ToTaoBaoDialog.newInstance(this)
    }

  }

  interface OnButtonListener {//跳转淘宝
    fun toTaoBaoClick()

    fun popFinish()
  }
}
