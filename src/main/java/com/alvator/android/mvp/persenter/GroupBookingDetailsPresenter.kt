/*
 * Sends the network requests behind a group-buying product detail screen and hands each decoded
 * result to the attached view. Every public method builds one OkGo GET or POST, tags it and
 * executes it with a DialogCallback. Its onSuccess unwraps BaseEntity.data and calls one view
 * method only when that data is non-null. Failures first go through the base onMyError and reach
 * view.showError only when state is 0, with an integer tag chosen by each method. The methods
 * share no state beyond the view and the request tags, so they can be called in any order.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.GroupBookingUserInfo
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.entity.TakePartInBroupBookingEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.listener.IGroupBookingDetailsView
import com.alvator.android.net.DialogCallback

/**
 * The view is nullable and is read at callback time, so a response that arrives after the view is
 * gone is dropped without any call.
 */
class GroupBookingDetailsPresenter : BasePresenter<IGroupBookingDetailsView>() {

    /**
     * Fetches the detail picture list for product id, with s sent as sellType. A non-null list
     * goes to showImages even when it is empty.
     */
    fun commodityInfo(id: String, s: String) {
        // The tag comes from addTag(this), as in most methods here; getCategoryDetails instead
        // tags with the presenter object directly.
        OkGo.post<BaseEntity<List<String>>>("https://api.shop.example/app-api/product/queryProductDetailPic")
                .tag(addTag(this))
                .params("numIid", id)
                .params("sellType", s)
                .execute(object : DialogCallback<BaseEntity<List<String>>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<List<String>>>) {
                        // A null data field means the view gets no callback at all, neither images
                        // nor an error.
                        val list = response.body().data
                        list?.let {
                            view?.showImages(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Only state 0 reaches the view; other states are left to the base handler
                        // called just above. Here content may be null and is forwarded as is.
                        if (0 == state) {
                            view?.showError(content, code, 0)
                        }
                    }

                })
    }

    /**
     * Requests a command for the product by promote type and passes it to getTaoPwd. The defaults
     * send empty strings rather than omitting the parameters, and redPackageRecordId is always
     * sent as an empty string.
     */
    fun getTaoNewPassword(numIid: String = "", promoteType: String = "") {
        OkGo.post<BaseEntity<TaoNewPasswordEntity>>("https://api.shop.example/app-api/product/getCommandByPromoteType")
                .tag(addTag(this))
                .params("numIid", numIid)
                .params("promoteType", promoteType)
                .params("redPackageRecordId", "")
                .execute(object : DialogCallback<BaseEntity<TaoNewPasswordEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<TaoNewPasswordEntity>>) {
                        val taoNewPasswordEntity = response.body().data
                        taoNewPasswordEntity?.let {
                            view?.getTaoPwd(taoNewPasswordEntity)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Error tag 4. Because of the content?.let, an error with no message text
                        // never reaches showError.
                        if (state == 0) {
                            content?.let {
                                view?.showError(content, code, 4)
                            }
                        }
                    }

                })
    }

    /**
     * Plain GET with no parameters. A non-null string from data is passed to view.auth; errors use
     * tag 5 under the same state-0 and non-null-content rule.
     */
    fun auth() {
        OkGo.get<BaseEntity<String>>("https://api.shop.example/app-api/ve/auth")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<String>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        val accessToken = response.body().data
                        accessToken?.let {
                            view?.auth(accessToken)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            content?.let {
                                view?.showError(content, code, 5)
                            }
                        }
                    }

                })
    }

    /**
     * Joins a group purchase for the given source. Every default is an empty string that is still
     * posted as a parameter. The result goes to getTakePartInGroupBookingData; errors use tag 8.
     */
    fun joinGroupBuying(sourceId: String = "", sourceType: String = "", inviteCode: String = "") {
        OkGo.post<BaseEntity<TakePartInBroupBookingEntity>>("https://api.shop.example/app-api/group/buy/joinGroupBuying")
                .tag(addTag(this))
                .params("sourceId", sourceId)
                .params("sourceType", sourceType)
                .params("inviteCode", inviteCode)
                .execute(object : DialogCallback<BaseEntity<TakePartInBroupBookingEntity>>(view?.myContext) {

                    override fun onSuccess(response: Response<BaseEntity<TakePartInBroupBookingEntity>>) {
                        val takePartInBroupBookingEntity = response.body().data
                        takePartInBroupBookingEntity?.let {
                            view?.getTakePartInGroupBookingData(takePartInBroupBookingEntity)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            content?.let {
                                view?.showError(content, code, 8)
                            }
                        }
                    }

                })
    }

    /**
     * Pays the cash gift record named by cashGiftRecordId and hands the returned string to
     * payCashGiftData; errors use tag 9.
     */
    fun payCashGift(cashGiftRecordId: String = "") {
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/group/buy/payCashGift")
                .tag(addTag(this))
                .params("cashGiftRecordId", cashGiftRecordId)
                .execute(object : DialogCallback<BaseEntity<String>>(view?.myContext) {

                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        val accessToken = response.body().data
                        accessToken?.let {
                            view?.payCashGiftData(accessToken)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            content?.let {
                                view?.showError(content, code, 9)
                            }
                        }
                    }

                })
    }

    /**
     * Unlike the methods above, DialogCallback is built with no context argument.
     */
    fun isGroupSuccess(sourceId: String = "", sourceType: String = "") {
        OkGo.post<BaseEntity<Boolean>>("https://api.shop.example/app-api/group/buy/isGroupSuccess")
                .tag(addTag(this))
                .params("sourceId", sourceId)
                .params("sourceType", sourceType)
                .execute(object : DialogCallback<BaseEntity<Boolean>>() {

                    override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                        val isGroupSuccess = response.body().data
                        // Only null is filtered, so a false result is still delivered to
                        // isGroupSuccessData.
                        isGroupSuccess?.let {
                            view?.isGroupSuccessData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Tag 10, the same value userShare passes to showError.
                        if (0 == state) {
                            content?.let { view?.showError(it, code, 10) }
                        }
                    }

                })
    }


    /**
     * Requests share data for relationId and passes it to sharedData. For example, userShare("r1",
     * 2) posts sourceType=0, while userShare("r1", 5) posts 2.
     */
    fun userShare(relationId: String = "", sourceType: Int) {
        // Map the local source type to the server's: 1 -> 1, 2 -> 0, anything else -> 2
        var type = 2
        // The when has no else branch, so any unmatched value keeps the initial 2.
        when (sourceType) {
            1 -> {
                type = 1
            }
            2 -> {
                type = 0
            }
        }
        OkGo.post<BaseEntity<SharedDataEntity>>("https://api.shop.example/app-api/group/buy/userShare")
                .tag(addTag(this))
                .params("relationId", relationId)
                .params("sourceType", type)
                .execute(object : DialogCallback<BaseEntity<SharedDataEntity>>() {

                    override fun onSuccess(response: Response<BaseEntity<SharedDataEntity>>) {
                        val isGroupSuccess = response.body().data
                        isGroupSuccess?.let {
                            view?.sharedData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            content?.let { view?.showError(it, code, 10) }
                        }
                    }

                })
    }

    /**
     * The id goes into the URL path of a GET, not into a form parameter, so the request URL
     * differs per activity id.
     */
    fun userGroupBookingInfo(prodSecondsKillId: String) {
        OkGo.get<BaseEntity<GroupBookingUserInfo>>("https://api.shop.example/app-api/group/buy/user/$prodSecondsKillId")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<GroupBookingUserInfo>>() {

                    override fun onSuccess(response: Response<BaseEntity<GroupBookingUserInfo>>) {
                        val data = response.body().data
                        data?.let {
                            view?.getGroupBookingUserInfo(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Tag 20. As in commodityInfo, content is not checked, so a null message
                        // can reach showError.
                        if (0 == state) {
                            view?.showError(content, code, 20)
                        }
                    }

                })
    }


    /**
     * Loads one seconds-kill product and passes it to querySecondsProductDetail; errors use tag 21
     * with possibly null content.
     */
    fun querySecondsProductDetail(secondsKillId: String) {
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/activity/querySecondsProductDetail")
                .tag(addTag(this))
                .params("secondsKillId", secondsKillId)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>() {

                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        val oneSecondsKillListEntity = response.body().data
                        oneSecondsKillListEntity?.let {
                            view?.querySecondsProductDetail(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            view?.showError(content, code, 21)
                        }
                    }

                })

    }

    /**
     * Decodes the same entity type as querySecondsProductDetail but delivers it to
     * getCategoryDetailsData. The identifier is sent as categoryGoodsId, and errors use tag 22.
     */
    fun getCategoryDetails(id: String) {
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/category/queryCategoryProdDetail")
                .tag(this)
                .params("categoryGoodsId", id)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>() {

                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        val categoryDetailsData = response.body().data
                        categoryDetailsData?.let {
                            view?.getCategoryDetailsData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            view?.showError(content, code, 22)
                        }
                    }
                })

    }

    /**
     * Posts nick and headImageUrl. onSuccess is empty and onMyError is not overridden, so the view
     * never learns the outcome, and failures get only DialogCallback's default handling.
     */
    fun getHeadImgAndNice(nick:String,headImageUrl:String) {
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/ve/updateTaobaoInfo")
                .tag(addTag(this))
                .params("nick",nick)
                .params("headImageUrl",headImageUrl)
                .execute(object : DialogCallback<BaseEntity<String>>() {

                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                    }

                })
    }


}
