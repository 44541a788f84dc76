/*
 * Backs a product detail screen: each method fires one OkGo request at the shop API and forwards
 * the parsed payload to a matching ISeckillDetailsView callback. Some requests hand
 * view?.myContext to DialogCallback, while others use its no-argument constructor. Success
 * handlers act only when the reply's data is non-null. Where an error handler is defined, it
 * defers to the superclass first and then calls showError when state is 0, passing a number that
 * is not unique across methods: 0 and 4 are each shared. The class keeps no fields of its own, so
 * the view may call these methods in any order and more than once.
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
import com.alvator.android.mvp.listener.ISeckillDetailsView
import com.alvator.android.net.DialogCallback

class SeckillDetailsPresenter : BasePresenter<ISeckillDetailsView>() {

    /**
     * 获取商品信息
     */
    fun commodityInfo(id: String,type:String) {
        // numIid and sellType are sent exactly as given. The reply is read as a list of picture URLs.
        OkGo.post<BaseEntity<List<String>>>("https://api.shop.example/app-api/product/queryProductDetailPic")
                .tag(addTag(this))
                .params("numIid", id)
                .params("sellType",type)
                .execute(object : DialogCallback<BaseEntity<List<String>>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<List<String>>>) {
                        (response.body().data)?.let {
                            // The picture list is shown even when empty; only a null payload skips
                            // showImages.
                            view?.showImages(it)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Failure here reports 0, the same number that getAdvertisingInfo,
                            // getShopLink and getShopPic use.
                            view?.showError(content, code, 0)
                        }
                    }
                })
    }


    /**
     * Posts numIid and promoteType unchanged to getCommandByPromoteType and hands the parsed
     * TaoNewPasswordEntity to getTaoPwd.
     */
    fun getTaoNewPassword(numIid: String, promoteType: String) {
        OkGo.post<BaseEntity<TaoNewPasswordEntity>>("https://api.shop.example/app-api/product/getCommandByPromoteType")
                .tag(addTag(this))
                .params("numIid", numIid)
                .params("promoteType", promoteType)
                .execute(object : DialogCallback<BaseEntity<TaoNewPasswordEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<TaoNewPasswordEntity>>) {
                        response.body().data?.let {
                            view?.getTaoPwd(it)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Besides state 0, this handler also requires non-null content, so a
                        // failure without a message reaches only the superclass handler and never
                        // showError.
                        if (state == 0 && content != null) {
                            view?.showError(content, code, 4)
                        }
                    }
                })
    }

    // 检查是否需要授权
    fun auth() {
        // A GET with no parameters. The String payload goes straight to view.auth, which alone
        // decides what it means.
        OkGo.get<BaseEntity<String>>("https://api.shop.example/app-api/ve/auth")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<String>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        response.body().data?.let {
                            view?.auth(it)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Applies the same two-part check as getTaoNewPassword, but reports 5,
                        // which no other method here uses.
                        if (state == 0 && content != null) {
                            view?.showError(content, code, 5)
                        }
                    }
                })
    }


    //限时秒杀抢购
    //secondsKillId	是	String	秒杀商品ID
    fun rushToPurchase(secondsKillId: String) {
        // This request is tagged with this directly rather than through addTag.
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/activity/robProduct").tag(this)
                .params("secondsKillId", secondsKillId)
                .execute(object : DialogCallback<BaseEntity<String>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        // Success is signalled only when data is non-null, and the string itself
                        // is never forwarded to the view.
                        response.body().data?.let {
                            view?.rushToPurchaseSucceed()
                        }
                    }
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Failure reports 6, a number used by no other request in this class.
                            view?.showError(content, code, 6)
                        }
                    }
                })}

    /**
     * Posts with no parameters and reports the TreasureBoxEntity with true. getTreasureBox sends
     * the same entity type with false, so treasureBoxData learns which of the two calls produced
     * the data.
     */
    fun openTreasureBox() {
        OkGo.post<BaseEntity<TreasureBoxEntity>>("https://api.shop.example/app-api/user/score/homepage/clickTreasureBox")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<TreasureBoxEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<TreasureBoxEntity>>) {
                        response.body().data?.let {
                            view?.treasureBoxData(it,true)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Reports 3 on failure, a number no other method in this class passes.
                            view?.showError(content, code, 3)
                        }
                    }
                })
    }

    fun getTreasureBox() {
        // Reads box details from a different endpoint than openTreasureBox, and it also carries no
        // parameters.
        OkGo.post<BaseEntity<TreasureBoxEntity>>("https://api.shop.example/app-api/product/queryTreasureBoxDetail")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<TreasureBoxEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<TreasureBoxEntity>>) {
                        response.body().data?.let {
                            view?.treasureBoxData(it,false)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Number 4 is shared with getTaoNewPassword, productBrowseProdDetail
                            // and getNetSystemDate, so showError cannot tell these failures apart
                            // by that argument alone.
                            view?.showError(content, code, 4)
                        }
                    }
                })
    }

    fun productBrowseProdDetail() {
        // Posts with no parameters; the parsed BrowseDetailsEntity goes to browseDetailsData only
        // when present.
        OkGo.post<BaseEntity<BrowseDetailsEntity>>("https://api.shop.example/app-api/user/score/browseProdDetail")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<BrowseDetailsEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<BrowseDetailsEntity>>) {
                        response.body().data?.let {
                            view?.browseDetailsData(it)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 4)
                        }
                    }
                })
    }

    //获取系统时间
    fun getNetSystemDate() {
        // A GET whose payload is parsed as a Long. getNetSystemDateData receives that value
        // unchanged, and only when the server supplies one.
        OkGo.get<BaseEntity<Long>>("https://api.shop.example/app-api/system/getSystemDate")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<Long>>() {
                    override fun onSuccess(response: Response<BaseEntity<Long>>) {
                        response.body().data?.let {
                            val date = it
                            view?.getNetSystemDateData(date)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 4)
                        }
                    }
                })
    }


    //0.01元夺宝
    //查询0.01元商品详情
    fun querySecondsProductDetail(secondsKillId: String) {
        // Uses the same endpoint and parameter as
        // Seckill100YuanPresenter.querySecondsProductDetail. Here, though, the callback gets no
        // context and failures report 20.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/activity/querySecondsProductDetail")
                .tag(addTag(this))
                .params("secondsKillId", secondsKillId)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        response.body().data?.let {
                            view?.querySecondsProductDetail(it)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 20)
                        }
                    }
                })
    }


    //获取猜你喜欢
    fun guessLike(itemId: String = "") {
        // Always asks for the first page of 24 similar products. No paging argument exists, so
        // later pages cannot be requested through this method. When itemId is omitted, its default
        // value is sent as is.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/product/similar")
                .tag(addTag(this))
                .params("pageNum", 1)
                .params("itemId", itemId)
                .params("pageSize", 24)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {

                        response.body().data?.let {
                            // The whole PageSeckillEntity is forwarded; any list inside it is not
                            // inspected here.
                            view?.guessLikeListData(it)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // 50 identifies this failure; no other method here uses it.
                            view?.showError(content, code, 50)
                        }
                    }
                })
    }

    fun getAdvertisingInfo() {
        // The showPaths value is fixed, so only banners for that one placement are requested.
        OkGo.post<BaseEntity<List<PictureListEntity>>>("https://api.shop.example/app-api/banner/queryByType")
                .tag(addTag(this))
                .params("showPaths", "product_detail_activity")
                .execute(object : DialogCallback<BaseEntity<List<PictureListEntity>>>() {
                    override fun onSuccess(response: Response<BaseEntity<List<PictureListEntity>>>) {
                        (response.body().data)?.run {
                            // An empty list still calls the view, with null, so it can handle the
                            // no-banner case. Otherwise only the first element is used, parsed
                            // as a PictureListEntity.
                            if (isEmpty()) {
                                view?.getAdvertisingInfo(null)
                            } else {
                                view?.getAdvertisingInfo(this[0] as PictureListEntity)
                            }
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
     * Posts shopId and shopName unchanged and passes the returned String to getShopLink.
     * getShopPic sends the same two parameters to another endpoint and receives a ShowPicEntity
     * instead.
     */
    fun getShopLink(shopId: String, shopName: String) {
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/product/getShopLink")
                .tag(addTag(this))
                .params("shopId", shopId)
                .params("shopName", shopName)
                .execute(object : DialogCallback<BaseEntity<String>>() {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        response.body().data?.let {
                            view?.getShopLink(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Both shop requests report 0 on failure, like commodityInfo and
                            // getAdvertisingInfo, so the number alone does not identify which one
                            // failed.
                            view?.showError(content, code, 0)
                        }
                    }
                })
    }

    fun getShopPic(shopId: String, shopName: String) {
        OkGo.post<BaseEntity<ShowPicEntity>>("https://api.shop.example/app-api/product/getShopBase")
                .tag(addTag(this))
                .params("shopId", shopId)
                .params("shopName", shopName)
                .execute(object : DialogCallback<BaseEntity<ShowPicEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<ShowPicEntity>>) {
                        response.body().data?.let {
                            // The ShowPicEntity is forwarded only when data is non-null; an empty
                            // reply leaves the view untouched.
                            view?.getShopPicData(it)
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
     * Uploads nick and headImageUrl. With no onMyError override, any failure is left to whatever
     * DialogCallback does by default, and the view is never told.
     */
    fun getHeadImgAndNice(nick: String, headImageUrl: String) {
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/ve/updateTaobaoInfo").tag(addTag(this))
                .params("nick", nick)
                .params("headImageUrl", headImageUrl)
                .execute(object : DialogCallback<BaseEntity<String>>() {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        // 只上报信息，不处理返回结果
                    }
                })

    }

}
