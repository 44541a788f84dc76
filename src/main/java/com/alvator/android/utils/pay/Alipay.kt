package com.alvator.android.utils.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

/**
 * Runs an Alipay order through the SDK's PayTask off the main thread and reports the result
 * status on the main thread.
 */
class Alipay(
    private val activity: Activity,
    private val payParam: String,
    private val callBack: AlipayResultCallBack
) {

    fun doPay() {
        Thread {
            val status = PayTask(activity).payV2(payParam, true)?.get("resultStatus")
            Handler(Looper.getMainLooper()).post {
                when (status) {
                    "9000" -> callBack.onSuccess()
                    "8000", "6004" -> callBack.onDealing()
                    "6001" -> callBack.onCancel()
                    // 1: no status to read, 2: the order was not paid, 3: network error
                    null, "" -> callBack.onError(ERROR_RESULT)
                    "6002" -> callBack.onError(ERROR_NETWORK)
                    else -> callBack.onError(ERROR_PAY)
                }
            }
        }.start()
    }

    interface AlipayResultCallBack {
        fun onSuccess()
        fun onDealing()
        fun onError(errorCode: Int)
        fun onCancel()
    }

    companion object {
        const val ERROR_RESULT = 1
        const val ERROR_PAY = 2
        const val ERROR_NETWORK = 3
    }
}
