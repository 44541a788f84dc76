/*
 * Manages a user's saved-items list: getCollectList fetches one page of collected products, and
 * deleteCollect removes one item through the server's add-or-cancel collect endpoint. Both
 * requests are tagged through addTag and use a DialogCallback built from the view's context. A
 * successful list load passes non-null data to view.showCollectList, and a successful delete tells
 * the view which list position to drop. State-0 errors go to view.showError, tagged 0 for the list
 * and 1 for the delete.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.listener.ICollectView
import com.alvator.android.net.DialogCallback

class CollectPresenter : BasePresenter<ICollectView>() {

    /**
     * 获取收藏列表
     */
    fun getCollectList(pageSize : Int,pageNum : Int){
        // pageSize and pageNum are passed through unchanged, so the caller and the server set the
        // paging rules.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.app.example/app-api/user/collet/collectList")
            .tag(addTag(this))
            .params("pageSize",pageSize)
            .params("pageNum",pageNum)
            .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                    val body = response.body()
                    val data = body.data
                    if (data != null) {
                        view?.showCollectList(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 0)
                    }
                }
            })
    }

    /**
     * 取消收藏，成功后通知界面移除对应位置的条目
     */
    fun deleteCollect(source : String,productId : String,numIid : String,entity : OneYuanToBuyCommodityEntity,position : Int){
        // One endpoint both adds and cancels; this request sends the item's fields from entity
        // along with the source and ids, while position is not sent and is only used after
        // success.
        OkGo.post<BaseEntity<String>>("https://api.app.example/app-api/user/collet/addOrCancelCollet")
            .tag(addTag(this))
            .params("collectSource",source)
            .params("productId",productId)
            .params("numIid",numIid)
            .params("wirelessSalePrice",entity.wirelessSalePrice)
            .params("prodAppShowTitle",entity.prodAppShowTitle)
            .params("mainPicUrl",entity.mainPicUrl)
            .params("returnPrice",entity.returnPrice)
            .params("salePrice",entity.salePrice)
            .params("sharePrice",entity.sharePrice)
            .params("dealPrice",entity.dealPrice)
            .params("originPrice",entity.originPrice)
            .params("volume",entity.volume)
            .params("couponAmount",entity.couponAmount)
            .params("smallPicList",entity.smallPicList)
            .params("v4DealPrice",entity.v4DealPrice)
            .params("shopId",entity.shopId)
            .params("shopName",entity.shopName)
            .params("v1ReturnPrice",entity.v1ReturnPrice)
            .params("afterCouponPrice",entity.afterCouponPrice)
            .execute(object : DialogCallback<BaseEntity<String>>(view?.getMyContext()) {
                // The body is not read: any success response removes the row at the position
                // captured when the call was made.
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    view?.deleteCollect(position)
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        // Only state 0 reaches the view, tagged 1 to separate delete failures from
                        // list-load failures.
                        view?.showError(content,code,1)
                    }
                }
            })
    }

}
