/*
 * Serves the IWebView with six independent requests. These fetch a command string for a product
 * and promote type, an auth string, and product details from four lookups that all return
 * OneYuanToBuyCommodityEntity. Every request is tagged with addTag(this) and builds its
 * DialogCallback with view?.getMyContext(). On success, non-null data goes to a view method
 * specific to that request. Failures reach showError only when state is 0, and some methods also
 * skip errors with null content. In place of the state, each method passes its own fixed constant
 * to showError.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.JsToCommodityEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.listener.IWebView
import com.alvator.android.net.DialogCallback

class WebPresenter : BasePresenter<IWebView>() {

    /**
        Desc : 获取最新的淘口令的方式
     */
    fun getTaoNewPassword(numIid: String = "", promoteType: String = "") {
        // Both arguments default to empty strings and are posted even when the caller leaves them
        // out.
        OkGo.post<BaseEntity<TaoNewPasswordEntity>>("https://api.shop.example/app-api/product/getCommandByPromoteType")
                .tag(addTag(this))
                .params("numIid", numIid) //商品的id
                .params("promoteType", promoteType) //推广类型
                .execute(object : DialogCallback<BaseEntity<TaoNewPasswordEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<TaoNewPasswordEntity>>) {
                        val taoPwd = response.body().data
                        taoPwd?.let {
                            view?.getTaoPwd(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Both conditions must hold: state 0 and non-null content. The view then
                        // receives 4, not 0, as the state.
                        if (state == 0) {
                            if (content != null) {
                                view?.showError(content, code, 4)
                            }
                        }
                    }
                })
    }

    /**
        Desc : 授权
     */
    fun auth() {
        // This is the only GET in the class, and the response data is a plain String passed to
        // view.auth.
        OkGo.get<BaseEntity<String>>("https://api.shop.example/app-api/ve/auth")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<String>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        val getData = response.body().data
                        getData?.let {
                            view?.auth(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Same two-step filter as getTaoNewPassword, with 5 passed as the state.
                        if (state == 0) {
                            if (content != null) {
                                view?.showError(content, code, 5)
                            }
                        }
                    }
                })
    }


    /**
        Desc : 获取详情接口
     */
    fun getNDetails(productId: String) {
        // productId is posted under the name goodsId.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/zeroBuy/queryZeroBuyDetail")
                .tag(addTag(this))
                .params("goodsId", productId) //零元购详情产品的id
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        val nYuanBuyDetails = response.body().data
                        nYuanBuyDetails?.let {
                            view?.getNYuanBuyDetails(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Errors with null content are dropped here, as in the two methods
                            // above, and 8 is the state sent to the view.
                            if (content != null) {
                                view?.showError(content, code, 8)
                            }
                        }
                    }
                })
    }

    /**
        Desc : 跳转商品间，获取商品详情
     */
    fun getDetails(entity: JsToCommodityEntity) {
        // Posts all four fields of entity and passes the same entity back to the view with the
        // result, so the view gets the request inputs alongside the details.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/product/queryProductDetail")
                .tag(addTag(this))
                .params("productId", entity.productId) //商品的id
                .params("redPackageRecordId", entity.redPacketId) //选择的红包
                .params("joinActivityType", entity.joinActivityType) //活动类型
                .params("doubleCardRecordId", entity.doubleCardRecordId) //双倍卡id
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        val getDetails = response.body().data
                        getDetails?.let {
                            view?.getDetails(it, entity)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Null content is filtered here as well, and 7 is the state sent to
                            // the view.
                            if (content != null) {
                                view?.showError(content, code, 7)
                            }
                        }
                    }
                })
    }

    /**
        Desc : 获取秒杀商品详情
     */
    fun querySecondsProductDetail(secondsKillId: String, isGroupBooking: Boolean, type: Int = 0) {
        // Only secondsKillId is sent. isGroupBooking and type never reach the server and are only
        // passed to the view with the result, with type defaulting to 0.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/activity/querySecondsProductDetail")
                .tag(addTag(this))
                .params("secondsKillId", secondsKillId) //秒杀详情所需的id
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        val queryData = response.body().data
                        queryData?.let {
                            view?.querySecondsProductDetail(it, isGroupBooking,type)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Unlike the first four methods, this one does not filter null content, so
                        // any state 0 error reaches showError with 25 as the state.
                        if (state == 0) {
                            view?.showError(content, code, 25)
                        }
                    }
                })
    }

    /**
        Desc : 获取品类详情
     */
    fun getCategoryDetails(id: String) {
        // id is posted as categoryGoodsId. The result type is the same as getNDetails and
        // getDetails, but it is routed to onGetCategoryDetails.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/category/queryCategoryProdDetail")
                .tag(addTag(this))
                .params("categoryGoodsId", id) //品类详情所需要的id
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        val getListData = response.body().data
                        getListData?.let {
                            view?.onGetCategoryDetails(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // As in querySecondsProductDetail, null content still reaches the view,
                        // here with 26 as the state.
                        if (state == 0) {
                            view?.showError(content, code, 26)
                        }
                    }
                })
    }
}
