/*
 * Runs the requests behind IGroupBookingSuView: checking whether the user may place an order,
 * paging category products, recording a cash-gift payment and posting a share. Each method sends
 * one OkGo POST. Its DialogCallback passes a non-null data field to the matching view method and
 * drops the result when no view is attached. Errors run the base onMyError first and reach
 * showError only for state 0. Most handlers here also require a non-null message, and each method
 * reports with its own number.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.GroupBookingIsOrderEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.listener.IGroupBookingSuView
import com.alvator.android.net.DialogCallback

class GroupBookingSuPresenter : BasePresenter<IGroupBookingSuView>() {

    /**
     * 判断用户是否可以下单
     */
    fun isOrder(sourceType: String = "", sourceId: String = "") {
        // Both parameters default to empty strings and are sent even when empty.
        OkGo.post<BaseEntity<GroupBookingIsOrderEntity>>("https://api.shop.example/app-api/group/buy/isOrder")
                .tag(this.addTag(this))
                .params("sourceType", sourceType)
                .params("sourceId", sourceId)
                .execute(object : DialogCallback<BaseEntity<GroupBookingIsOrderEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<GroupBookingIsOrderEntity>>) {
                        val data = response.body().data
                        if (data != null) {
                            view?.isOrderData(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0 && content != null) {
                            view?.showError(content, code, 0)
                        }
                    }
                })
    }

    /**
     * Uses the same endpoint and parameters as GroupBookingPresenter.getListInfo, but here the
     * page goes to categoryInfoData. Failures are reported with the number 2 and skip the
     * null-content check that the other handlers here use.
     */
    fun getListInfo(categoryId: String, pageSize: Int, pageIndex: Int) {
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/category/queryCategoryProd")
                .tag(this.addTag(this))
                .params("categoryId", categoryId)
                .params("pageSize", pageSize)
                .params("pageNum", pageIndex)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        val data = response.body().data
                        if (data != null) {
                            view?.categoryInfoData(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code,2)
                        }
                    }
                })
    }

    /**
     * 支付礼金记录
     */
    fun payCashGift(cashGiftRecordId: String = "") {
        // The response data is a plain String, passed straight to payCashGiftData. This is the
        // only callback in this class built with the view's context.
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/group/buy/payCashGift")
                .tag(this.addTag(this))
                .params("cashGiftRecordId", cashGiftRecordId)
                .execute(object : DialogCallback<BaseEntity<String>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        val data = response.body().data
                        if (data != null) {
                            view?.payCashGiftData(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0 && content != null) {
                            view?.showError(content, code, 8)
                        }
                    }
                })
    }

    /**
     * 用户分享拼团商品
     * 传入的 sourceType 先转换为接口使用的分享来源
     */
    fun userShare(relationId: String = "", sourceType: Int) {
        // Converts the caller's code to the value the endpoint takes: 1 stays 1, 2 becomes 0, and
        // anything else, such as 0 or 5, becomes 2. Unlike GroupBookingPresenter.userShare,
        // sourceType here is a required Int.
        val share = when (sourceType) {
            1 -> 1
            2 -> 0
            else -> {
                2
            }
        }
        OkGo.post<BaseEntity<SharedDataEntity>>("https://api.shop.example/app-api/group/buy/userShare")
                .tag(this.addTag(this))
                .params("relationId", relationId)
                .params("sourceType", share)
                .execute(object : DialogCallback<BaseEntity<SharedDataEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<SharedDataEntity>>) {
                        val data = response.body().data
                        if (data != null) {
                            // Only the share data is forwarded to the view; nothing else travels
                            // with it.
                            view?.sharedData(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0 && content != null) {
                            view?.showError(content, code, 10)
                        }
                    }
                })
    }
}
