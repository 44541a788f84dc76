/*
 * Issues the order screen's three requests through OkGo and hands the parsed results to the
 * attached IOrderView. Each method builds a request tagged through addTag(this), adds its
 * parameters, and on success forwards only a non-null data field to the view. A null data field
 * produces no view call at all. Errors reach showError only when state is 0, with a different last
 * argument per request: 0 for orders, 3 for words and 10 for sharing.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.entity.OrderInfoEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.listener.IOrderView
import com.alvator.android.net.DialogCallback

/**
 * 订单持有presener 业务数据处理
 */
class OrderPresenter : BasePresenter<IOrderView>() {
    /**
     * Sends a GET with page, size and status as query parameters. The dialog callback receives the
     * view's context, or null when no view is attached.
     */
    fun getOrderInfo(pageNum: Int, pageSize: Int, orderStatus: String) {
        OkGo.get<BaseEntity<OrderInfoEntity>>("https://api.app-service.example/sqrj-api/userOrder/my").tag(addTag(this))
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .params("orderStatus", orderStatus)
                .execute(object : DialogCallback<BaseEntity<OrderInfoEntity>>(getView()?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<OrderInfoEntity>>) {
                        // When the server returns no data, neither showSucceed nor showError is
                        // called, so the view gets no answer for this request.
                        response.body().data?.let {
                            view?.showSucceed(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 0)
                    }
                })
    }


    fun getWordList() {
        // Asks the shared word list endpoint for the order_desc type. Unlike getOrderInfo, the
        // callback is built without a context.
        OkGo.post<BaseEntity<MutableList<WordEntity>>>("https://api.app-service.example/sqrj-api/sys/wordList").tag(addTag(this))
                .params("types", "order_desc")
                .execute(object : DialogCallback<BaseEntity<MutableList<WordEntity>>>() {
                    // The body is parsed as BaseEntity<MutableList<WordEntity>>. A body of
                    // another shape fails in JsonCallback and reaches onMyError; the elements
                    // are WordEntity objects converted by Gson.
                    override fun onSuccess(response: Response<BaseEntity<MutableList<WordEntity>>>) {
                        (response.body() as BaseEntity<MutableList<WordEntity>>).data?.let { it ->
                            view?.wordListSucceed(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 3)
                    }
                })
    }

    /**
     * 分享
     */
    fun userShare(relationId: String = "", sourceType: String = "", productId: String, productName: String, numIid: String) {
        // Only relationId and sourceType are sent, and both default to empty strings. productId,
        // productName and numIid never reach the server; they are handed back to sharedData
        // unchanged, together with the response data.
        OkGo.post<BaseEntity<SharedDataEntity>>("https://api.app-service.example/sqrj-api/group/buy/userShare").tag(addTag(this))
                .params("relationId", relationId)
                .params("sourceType", sourceType)
                .execute(object : DialogCallback<BaseEntity<SharedDataEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<SharedDataEntity>>) {
                        response.body().data?.let { it ->
                            view?.sharedData(it, productId, productName, numIid)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Unlike the other two requests here, a null message at state 0 is dropped
                        // rather than passed to showError.
                        if (state == 0) content?.let { view?.showError(it, code, 10) }
                    }
                })
    }
}
