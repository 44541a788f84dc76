/*
 * Starts an Alipay payment from a parameter string, shows a toast for each result, and passes
 * success and cancellation on to an optional IPay listener. A listener set with setPay on the
 * shared instance from singleton() stays in place for every later doAlipay call.
 */
package com.alvator.android.utils.pay

import android.app.Activity
import android.content.Context

import com.alvator.android.utils.ToastUtils

class MyPayUtils {
    /**
     * Stays null until setPay is called; until then, results only show toasts.
     */
    private var mIPay: IPay? = null


    fun doAlipay(context: Activity, payParam: String) {
        Alipay(context, payParam, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                ToastUtils.show(context, "支付成功")
                mIPay?.paySucceed()
            }

            override fun onDealing() {
                ToastUtils.show(context, "支付处理中...")
            }

            // Codes 1, 2 and 3 get their own messages and any other code gets a generic one; the
            // listener hears nothing on errors.
            override fun onError(errorCode: Int) {
                when (errorCode) {
                    1 -> ToastUtils.show(context, "支付失败:支付结果解析错误")
                    2 -> ToastUtils.show(context, "支付错误:支付码支付失败")
                    3 -> ToastUtils.show(context, "支付失败:网络连接错误")
                    else -> ToastUtils.show(context, "支付错误")
                }
            }

            // Shows no toast; only the listener learns of the cancellation.
            override fun onCancel() {
                mIPay?.payCancel()
            }
        }).doPay()
    }


    fun setPay(iPay: IPay) {
        this.mIPay = iPay
    }

    companion object {
        private var myPayUtils: MyPayUtils? = null

        /**
         * Builds the instance on the first call and returns that same object afterwards.
         */
        fun singleton(): MyPayUtils {
            if (myPayUtils == null) {
                myPayUtils = MyPayUtils()
            }
            return if (myPayUtils != null) {
                myPayUtils as MyPayUtils
            } else {
                throw NullPointerException()
            }
        }
    }

    interface IPay {
        fun paySucceed()
        fun payCancel()
    }
}
