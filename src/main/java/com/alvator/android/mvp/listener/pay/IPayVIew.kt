/*
 * Two-outcome callback telling a screen whether a payment succeeded or failed.
 */
package com.alvator.android.mvp.listener.pay

interface IPayVIew {
    // 支付成功
    fun succeed()
    // 支付失败
    fun failure()
}
