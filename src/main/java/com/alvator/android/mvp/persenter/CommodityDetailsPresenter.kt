/*
 * Turns each commodity-detail action of the view into one HTTP call through OkGo and hands the
 * parsed result back to the ICommodityDetailsView obtained from BasePresenter. Nearly every method
 * follows the same path: build a GET or POST to a fixed endpoint, tag it with addTag(this), attach
 * form params, and execute it with a DialogCallback whose onSuccess forwards non-null body data to
 * a matching view method. Each onMyError override first runs the base handling. Only when state is
 * 0 does it then call showError, passing a small integer that marks which request failed. The
 * presenter keeps no fields of its own, so the methods have no required call order. A result that
 * arrives when getView() is null is dropped by the safe call.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.BrowseDetailsEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.ShowPicEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.entity.TreasureBoxEntity
import com.alvator.android.mvp.entity.redPacketDoubleCardCountEntity
import com.alvator.android.mvp.listener.ICommodityDetailsView
import com.alvator.android.net.DialogCallback

/**
 * The type argument fixes what getView() returns, so every callback below can call
 * ICommodityDetailsView methods directly.
 */
class CommodityDetailsPresenter : BasePresenter<ICommodityDetailsView>() {


    /**
     * 获取商品详情图片信息
     */
    fun commodityInfo(id: String, type: String) {
        // Posts the product's numIid and sellType. When the body data, a nullable list of strings,
        // is present, it goes unchanged to showImages. This callback is given the view's
        // myContext, which is null if no view is attached at call time, because of the safe call.
        OkGo.post<BaseEntity<List<String>?>>("https://api.app.example/app-api/product/queryProductDetailPic")
                .tag(addTag(this))
                .params("numIid", id)
                .params("sellType", type)
                .execute(object : DialogCallback<BaseEntity<List<String>?>>(getView()?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<List<String>?>>) {
                        val data = response.body().data
                        // A response whose data is null produces no view call at all, so the view
                        // sees neither images nor an error; an empty list is still forwarded.
                        if (data != null) {
                            getView()?.showImages(data)
                        }
                    }

                    // super.onMyError runs first for every state. The view is told only when state
                    // is 0, with tag 0 marking this request; getAdvertisingInfo, getShopLink and
                    // getShopPic report with the same tag.
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            getView()?.showError(content, code, 0)
                    }
                })
    }

    /**
     * 添加或取消收藏
     */
    fun addCancelCollect(source: Int, productId: String, numIid: String, entity: OneYuanToBuyCommodityEntity, state: Int) {
        // Maps the numeric source to the collectSource string: exactly 1 gives "product", and any
        // other value, such as 0 or 2, gives "search".
        val s = if (source == 1) "product" else "search"
        // Sends the ids plus every listed price, title, picture, volume, seller, coupon and shop
        // field of the entity along with the toggle; the caller's state argument is not sent.
        OkGo.post<BaseEntity<String>>("https://api.app.example/app-api/user/collet/addOrCancelCollet")
                .tag(addTag(this))
                .params("collectSource", s)
                .params("productId", productId)
                .params("numIid", numIid)
                .params("wirelessSalePrice", entity.wirelessSalePrice)
                .params("prodAppShowTitle", entity.prodAppShowTitle)
                .params("sharePrice", entity.sharePrice)
                .params("mainPicUrl", entity.mainPicUrl)
                .params("dealPrice", entity.dealPrice)
                .params("returnPrice", entity.returnPrice)
                .params("salePrice", entity.salePrice)
                .params("originPrice", entity.originPrice)
                .params("volume", entity.volume)
                .params("sellerType", entity.sellerType)
                .params("couponAmount", entity.couponAmount)
                .params("smallPicList", entity.smallPicList)
                .params("v4DealPrice", entity.v4DealPrice)
                .params("v1ReturnPrice", entity.v1ReturnPrice)
                .params("shopId", entity.shopId)
                .params("shopName", entity.shopName)
                .params("afterCouponPrice", entity.afterCouponPrice)
                .execute(object : DialogCallback<BaseEntity<String>>(getView()?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        // Echoes the caller's state argument back to the view. The response body
                        // is not read, so any success, even one with null data, triggers this
                        // call.
                        getView()?.addCancelCollect(state)
                    }

                    // The callback's own state parameter shadows the method's state here, so the
                    // check below tests the state given to onMyError, not the one passed by the
                    // caller. Only state 0 reaches the view, tagged 1.
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            getView()?.showError(content, code, 1)
                    }
                })
    }

    /**
     * 判断是否收藏
     */
    fun isCollect(source: Int, productId: String, numIid: String) {
        // Same source mapping as addCancelCollect: 1 becomes "product", anything else "search".
        val s = if (source == 1) "product" else "search"
        // Unlike addCancelCollect, this callback is built without a context argument.
        OkGo.post<BaseEntity<Boolean>>("https://api.app.example/app-api/user/collet/isCollect")
                .tag(addTag(this))
                .params("collectSource", s)
                .params("productId", productId)
                .params("numIid", numIid)
                .execute(object : DialogCallback<BaseEntity<Boolean>>() {
                    override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                        val data = response.body().data
                        // A null Boolean is dropped, so the view hears about the collect state
                        // only when the server sends true or false.
                        if (data != null)
                            getView()?.isCollect(data)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Tag 3 is also used by openTreasureBox, so a view branch on 3 covers both
                        // failures.
                        if (state == 0)
                            getView()?.showError(content, code, 3)
                    }
                })
    }

    /**
     * 获取淘口令
     */
    fun getTaoNewPassword(numIid: String, promoteType: String, redPackageRecordId: String) {
        // Sends numIid, promoteType and redPackageRecordId exactly as given, empty strings
        // included; a non-null TaoNewPasswordEntity goes to getTaoPwd.
        OkGo.post<BaseEntity<TaoNewPasswordEntity?>>("https://api.app.example/app-api/product/getCommandByPromoteType")
                .tag(addTag(this))
                .params("numIid", numIid)
                .params("promoteType", promoteType)
                .params("redPackageRecordId", redPackageRecordId)
                .execute(object : DialogCallback<BaseEntity<TaoNewPasswordEntity?>>(getView()?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<TaoNewPasswordEntity?>>) {
                        val data = response.body().data
                        if (data != null) {
                            getView()?.getTaoPwd(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // The unbraced if makes the null check its whole body: showError is called
                        // only when state is 0 and content is non-null. It uses tag 4, which
                        // getTreasureBox and productBrowseProdDetail also use.
                        if (state == 0)
                            if (content != null) {
                                getView()?.showError(content, code, 4)
                            }
                    }
                })
    }

    /**
     * 授权，获取淘宝授权时调用
     */
    fun auth() {
        // The only GET request here; it sends no params and passes a non-null string result to the
        // view's auth method.
        OkGo.get<BaseEntity<String?>>("https://api.app.example/app-api/ve/auth")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<String?>>(getView()?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String?>>) {
                        val data = response.body().data
                        if (data != null) {
                            getView()?.auth(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Same two-step guard as getTaoNewPassword, reporting with tag 5; a null
                        // message produces no view call even when state is 0.
                        if (state == 0)
                            if (content != null) {
                                getView()?.showError(content, code, 5)
                            }
                    }
                })
    }

    /**
     * 获取详情数据
     */
    fun getDetails(productId: String, doubleCardRecordId: String, redPackageRecordId: String, isFirst: Boolean, numIid: String) {
        // isFirst is not sent to the server. The callback captures it and hands it back unchanged
        // with the entity, so the view receives the flag of the call that produced each result.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity?>>("https://api.app.example/app-api/product/queryProductDetail")
                .tag(addTag(this))
                .params("productId", productId)
                .params("numIid", numIid)
                .params("redPackageRecordId", redPackageRecordId)
                .params("doubleCardRecordId", doubleCardRecordId)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity?>>() {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity?>>) {
                        val data = response.body().data
                        // A null entity ends the flow silently; the view's getDetails is never
                        // called with null.
                        if (data != null)
                            getView()?.getDetails(data, isFirst)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Tag 7 is used by no other request in this presenter, and the message
                        // must be non-null for it to be reported.
                        if (state == 0)
                            if (content != null) {
                                getView()?.showError(content, code, 7)
                            }
                    }
                })
    }


    /**
     * 判断能否0元购
     */
    fun getVerifyBuy(productId: String) {
        // Sends the product id under the key buyGoodsId, the same key zeroBuy uses, and forwards a
        // non-null string result to getVerifySucceedInfo.
        OkGo.post<BaseEntity<String?>>("https://api.app.example/app-api/zeroBuy/canZeroBuy")
                .tag(addTag(this))
                .params("buyGoodsId", productId)
                .execute(object : DialogCallback<BaseEntity<String?>>(getView()?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String?>>) {
                        val data = response.body().data
                        if (data != null)
                            getView()?.getVerifySucceedInfo(data)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Reports with tag 12 only when state is 0 and the message is non-null.
                        if (state == 0)
                            if (content != null) {
                                getView()?.showError(content, code, 12)
                            }
                    }
                })
    }

    /**
     * 0元购
     */
    fun zeroBuy(productId: String) {
        // Same request shape as getVerifyBuy, sent to the zeroBuy endpoint. Nothing in this
        // presenter makes zeroBuy wait for getVerifyBuy; the two calls are independent here.
        OkGo.post<BaseEntity<String?>>("https://api.app.example/app-api/zeroBuy/zeroBuy")
                .tag(addTag(this))
                .params("buyGoodsId", productId)
                .execute(object : DialogCallback<BaseEntity<String?>>(getView()?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String?>>) {
                        val data = response.body().data
                        if (data != null)
                            getView()?.getZeroBuySucceedInfo(data)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Unlike getVerifyBuy, content may be null when passed to showError;
                        // joinNewWelfare reports with the same tag 13.
                        if (state == 0)
                            getView()?.showError(content, code, 13)
                    }
                })
    }

    /**
     * 加入新用户福利
     */
    fun joinNewWelfare(activityType: String, isBuy: Boolean, numIid: String) {
        // isBuy is sent as a form param and also captured by the callback, so the view receives
        // the same flag alongside the result.
        OkGo.post<BaseEntity<String?>>("https://api.app.example/app-api/newWelfare/joinNewWelfare")
                .tag(addTag(this))
                .params("activityType", activityType)
                .params("isBuy", isBuy)
                .params("numIid", numIid)
                .execute(object : DialogCallback<BaseEntity<String?>>(getView()?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String?>>) {
                        val data = response.body().data
                        if (data != null)
                            getView()?.getJoinNewWelfare(data, isBuy)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            getView()?.showError(content, code, 13)
                    }
                })
    }

    /**
     * 获取能够使用的红包和翻倍卡数量
     */
    fun getCanUseRedPacketCount(numIid: String, productId: String, afterCouponPrice: Double, returnPrice: Double) {
        // The productId argument is sent under the key productType, not productId; the two Doubles
        // go as afterCouponPrice and returnPrice.
        OkGo.post<BaseEntity<redPacketDoubleCardCountEntity?>>("https://api.app.example/app-api/redPackage/productDisCount")
                .tag(addTag(this))
                .params("numIid", numIid)
                .params("productType", productId)
                .params("afterCouponPrice", afterCouponPrice)
                .params("returnPrice", returnPrice)
                .execute(object : DialogCallback<BaseEntity<redPacketDoubleCardCountEntity?>>() {
                    override fun onSuccess(response: Response<BaseEntity<redPacketDoubleCardCountEntity?>>) {
                        val data = response.body().data
                        if (data != null)
                            getView()?.getCanUseRedPacketCountSucceed(data)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            // Tag 30 is shared with useRecord, and here a null message is passed
                            // through.
                            getView()?.showError(content, code, 30)
                    }
                })
    }

    /**
     * 首页点击宝箱
     */
    fun openTreasureBox() {
        // Posts with no params and calls treasureBoxData with true. getTreasureBox delivers the
        // same entity type with false, so that flag is the only thing telling the view which
        // request answered.
        OkGo.post<BaseEntity<TreasureBoxEntity?>>("https://api.app.example/app-api/user/score/homepage/clickTreasureBox")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<TreasureBoxEntity?>>() {
                    override fun onSuccess(response: Response<BaseEntity<TreasureBoxEntity?>>) {
                        val data = response.body().data
                        if (data != null)
                            getView()?.treasureBoxData(data, true)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            getView()?.showError(content, code, 3)
                    }
                })
    }

    //获取宝箱信息

    fun getTreasureBox() {
        // Fetches the treasure box entity with no params and hands it to treasureBoxData with
        // false.
        OkGo.post<BaseEntity<TreasureBoxEntity?>>("https://api.app.example/app-api/product/queryTreasureBoxDetail")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<TreasureBoxEntity?>>() {
                    override fun onSuccess(response: Response<BaseEntity<TreasureBoxEntity?>>) {
                        val data = response.body().data
                        if (data != null)
                            getView()?.treasureBoxData(data, false)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            // Tag 4 is shared with getTaoNewPassword and productBrowseProdDetail.
                            getView()?.showError(content, code, 4)
                    }
                })
    }

    /**
     * numIid defaults to an empty string, which is still sent as a param. The result data itself
     * is not passed on: useRecordSucceed takes no argument and is called only when data is
     * non-null, so a success with null data stays silent.
     */
    fun useRecord(productId: String, doubleCardRecordId: String, numIid: String = "") {
        OkGo.post<BaseEntity<String?>>("https://api.app.example/app-api/activity/doubleCardRecord/add/useRecord")
                .tag(addTag(this))
                .params("numIid", numIid)
                .params("productId", productId)
                .params("doubleCardRecordId", doubleCardRecordId)
                .execute(object : DialogCallback<BaseEntity<String?>>(getView()?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String?>>) {
                        val data = response.body().data
                        if (data != null)
                            getView()?.useRecordSucceed()
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Reports with tag 30 only for state 0 and a non-null message.
                        if (state == 0)
                            if (content != null) {
                                getView()?.showError(content, code, 30)
                            }
                    }
                })
    }


    /**
     * 积分商城浏览详情
     */

    fun productBrowseProdDetail() {
        // Posts with no params and hands a non-null BrowseDetailsEntity to browseDetailsData;
        // errors report with tag 4.
        OkGo.post<BaseEntity<BrowseDetailsEntity?>>("https://api.app.example/app-api/user/score/browseProdDetail")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<BrowseDetailsEntity?>>() {
                    override fun onSuccess(response: Response<BaseEntity<BrowseDetailsEntity?>>) {
                        val data = response.body().data
                        if (data != null)
                            getView()?.browseDetailsData(data)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            getView()?.showError(content, code, 4)
                    }
                })
    }


    /**
     * 猜你喜欢
     */
    fun guessLike(itemId: String = "") {
        // Always asks for page 1 with a page size of 24, so only the first page is requested.
        // itemId defaults to an empty string, which is still sent.
        OkGo.post<BaseEntity<PageSeckillEntity?>>("https://api.app.example/app-api/product/similar")
                .tag(addTag(this))
                .params("pageNum", 1)
                .params("itemId", itemId)
                .params("pageSize", 24)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity?>>() {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity?>>) {
                        val data = response.body().data
                        if (data != null)
                            getView()?.guessLikeListData(data)
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            // Tag 50 is used only by this request.
                            getView()?.showError(content, code, 50)
                    }
                })
    }

    /**
     * 获取广告
     */
    fun getAdvertisingInfo() {
        // The only param is the fixed showPaths value product_detail_activity.
        OkGo.post<BaseEntity<List<PictureListEntity>?>>("https://api.app.example/app-api/banner/queryByType")
                .tag(addTag(this))
                .params("showPaths", "product_detail_activity")
                .execute(object : DialogCallback<BaseEntity<List<PictureListEntity>?>>() {
                    override fun onSuccess(response: Response<BaseEntity<List<PictureListEntity>?>>) {
                        val data = response.body().data
                        if (data != null) {
                            // There are three outcomes. Null data gives no view call, and an empty
                            // list gives getAdvertisingInfo(null). A non-empty list passes only
                            // its first element: with three entries returned, the second and third
                            // are discarded.
                            if (data.isEmpty()) {
                                getView()?.getAdvertisingInfo(null)
                            } else {
                                getView()?.getAdvertisingInfo(data[0])
                            }
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            getView()?.showError(content, code, 0)
                    }
                })
    }

    /**
     * Sends the shop id and name and passes a non-null string result to the view's getShopLink;
     * errors report with tag 0.
     */
    fun getShopLink(shopId: String, shopName: String) {
        OkGo.post<BaseEntity<String?>>("https://api.app.example/app-api/product/getShopLink")
                .tag(addTag(this))
                .params("shopId", shopId)
                .params("shopName", shopName)
                .execute(object : DialogCallback<BaseEntity<String?>>() {
                    override fun onSuccess(response: Response<BaseEntity<String?>>) {
                        val data = response.body().data
                        if (data != null) {
                            getView()?.getShopLink(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            getView()?.showError(content, code, 0)
                    }
                })
    }

    /**
     * Same params as getShopLink sent to a different endpoint; a non-null ShowPicEntity goes to
     * getShopPicData, and errors also report with tag 0.
     */
    fun getShopPic(shopId: String, shopName: String) {
        OkGo.post<BaseEntity<ShowPicEntity?>>("https://api.app.example/app-api/product/getShopBase")
                .tag(addTag(this))
                .params("shopId", shopId)
                .params("shopName", shopName)
                .execute(object : DialogCallback<BaseEntity<ShowPicEntity?>>() {
                    override fun onSuccess(response: Response<BaseEntity<ShowPicEntity?>>) {
                        val data = response.body().data
                        if (data != null) {
                            getView()?.getShopPicData(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0)
                            getView()?.showError(content, code, 0)
                    }
                })

    }

//    个人信息
    fun getHeadImgAndNice(nick: String, headImageUrl: String){
        OkGo.post<BaseEntity<String?>>("https://api.app.example/app-api/ve/updateTaobaoInfo")
                .tag(addTag(this))
                .params("nick", nick)
                .params("headImageUrl", headImageUrl)
                .execute(object : DialogCallback<BaseEntity<String?>>() {
                    override fun onSuccess(response: Response<BaseEntity<String?>>) {

                    }

                })

    }

}
