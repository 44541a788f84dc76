/*
 * Handles the red packet list screen: fetching a page of packets filtered by use status,
 * cancelling a packet, and obtaining a command text for a product under a promote type. Each
 * request posts to its endpoint tagged through addTag(this) and hands non-null data to one
 * IRedPacketListView method. Errors at state 0 go to showError with 5, 6 or 4 as the last
 * argument, in that order.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.RedPacketListEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.listener.IRedPacketListView
import com.alvator.android.net.DialogCallback

class RedPacketListPresenter : BasePresenter<IRedPacketListView>() {

    fun redPacketRequest(pageIndex: Int, pageSize: Int, position: Int) {
        // Maps the tab position to the server's useStatus value. For example, position 2 sends
        // used, and any position outside 0 to 3, including negatives, falls back to available.
        val status: String = when (position) {
            0 -> "available"
            1 -> "using"
            2 -> "used"
            3 -> "expired"
            else -> "available"
        }
        OkGo.post<BaseEntity<RedPacketListEntity>>("https://api.app-service.example/sqrj-api/redPackage/list").tag(addTag(this))
                .params("pageSize", pageSize)
                .params("pageNum", pageIndex)
                .params("useStatus", status)
                .execute(object : DialogCallback<BaseEntity<RedPacketListEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<RedPacketListEntity>>) {
                        response.body().data?.let { view?.redPacketListEntity(it) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 5)
                    }
                })
    }


    /**
     * position is not sent to the server. It is passed back unchanged to redPacketCancel together
     * with the server's Boolean.
     */
    fun redPacketCancel(redPackageRecordId: String, position: Int) {
        OkGo.post<BaseEntity<Boolean>>("https://api.app-service.example/sqrj-api/redPackage/cancel").tag(addTag(this))
                .params("redPackageRecordId", redPackageRecordId)//红包的ID
                .execute(object : DialogCallback<BaseEntity<Boolean>>() {
                    override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                        // A null Boolean from the server calls nothing, so the view is not told
                        // whether the cancel succeeded.
                        response.body().data?.let { view?.redPacketCancel(it, position) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 6)
                    }
                })
    }

    /**
     * 通过渠道类型和商品id获得淘口令
     */
    fun getTaoNewPassword(numIid: String, promoteType: String, redPackageRecordId: String) {
        // All three ids are sent exactly as given. The callback receives the view's context, and
        // the returned command is delivered through getTaoPwd.
        OkGo.post<BaseEntity<TaoNewPasswordEntity>>("https://api.app-service.example/sqrj-api/product/getCommandByPromoteType").tag(addTag(this))
                .params("numIid", numIid)//商品ID
                .params("promoteType", promoteType)
                .params("redPackageRecordId", redPackageRecordId)//红包id
                .execute(object : DialogCallback<BaseEntity<TaoNewPasswordEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<TaoNewPasswordEntity>>) {
                        response.body().data?.let { view?.getTaoPwd(it) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // A null error message at state 0 is not shown here, unlike the list and
                        // cancel requests, which pass content even when it is null.
                        if (state == 0) content?.let { view?.showError(it, code, 4) }
                    }
                })
    }
}
