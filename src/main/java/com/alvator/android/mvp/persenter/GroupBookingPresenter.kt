/*
 * Loads the data behind the group-buying screens: the home-page summary, flash-sale time slots,
 * product lists and details, categories, the user's group-buy status and share data. Each public
 * method sends one OkGo GET or POST to a fixed endpoint. Its DialogCallback unwraps the BaseEntity
 * body and hands a non-null data field to one matching method on the attached IGroupBookingView.
 * Failures run the callback's own onMyError first, and the view hears of them only when state is
 * 0, through showError with a number that differs for each method in this class. The calls are
 * independent, need no set order and deliver their results asynchronously.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.GroupBookingTopInfoEntity
import com.alvator.android.mvp.entity.GroupBookingUserInfo
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.listener.IGroupBookingView
import com.alvator.android.net.DialogCallback

class GroupBookingPresenter : BasePresenter<IGroupBookingView>() {
    /**
     * 拼团首页详情
     */
    fun getHomePageGroupBooking() {
        OkGo.get<BaseEntity<GroupBookingTopInfoEntity>>("https://api.shop.example/app-api/group/buy/homePage")
                .tag(this.addTag(this))
                .execute(object : DialogCallback<BaseEntity<GroupBookingTopInfoEntity>>() {
                    // A response whose data field is null is dropped without notice, and so is any
                    // result that arrives while view is null. Every onSuccess below follows this
                    // same pattern.
                    override fun onSuccess(response: Response<BaseEntity<GroupBookingTopInfoEntity>>) {
                        val data = response.body().data
                        if (data != null) {
                            view?.homeGroupBooking(data)
                        }
                    }

                    // super.onMyError runs for every failure before the state check. Only state 0
                    // reaches the view, and the trailing 0 marks the failure as coming from the
                    // home-page request.
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 0)
                        }
                    }
                })
    }

    /**
     * 拼团秒杀时间段
     */
    fun secondKill() {
        // The type parameter is always secondsGroupBooking, so callers of this method cannot ask
        // for any other type of time slot.
        OkGo.post<BaseEntity<SeckillTimeEntity>>("https://api.shop.example/app-api/activity/secondsKill/list")
                .tag(this.addTag(this))
                .params("type", "secondsGroupBooking")
                .execute(object : DialogCallback<BaseEntity<SeckillTimeEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<SeckillTimeEntity>>) {
                        val data = response.body().data
                        if (data != null) {
                            view?.secondKillDetails(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 1)
                        }
                    }
                })
    }

    /**
     * 秒杀商品列表
     */
    fun getCommodityList(secondsKillTimeId: String, activityStatus: String, isClickRequestData: Boolean, isShowDialog: Boolean = false) {
        // Maps the three display labels to the values the endpoint takes; for example, 即将开抢
        // becomes rightAway. Any other label, including an empty one, sends an empty
        // activityStatus instead of failing.
        val status = when (activityStatus) {
            "疯抢中" -> "rushedTo"
            "即将开抢" -> "rightAway"
            "已开抢" -> "hasBeenOpen"
            else -> ""
        }
        // The callback gets the view's context only when isShowDialog is true. Otherwise it is
        // built with null, and with the default of false that is the usual case.
        val con = if (isShowDialog) {
            view?.getMyContext()
        } else {
            null
        }
        // Unlike the other requests here, the tag is the presenter itself rather than the result
        // of addTag. The page is fixed at pageNum 1 with 20 items, so this method only ever
        // fetches the first page.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/activity/queryActivityProd")
                .tag(this)
                .params("secondsKillTimeId", secondsKillTimeId)
                .params("activityStatus", status)
                .params("pageSize", 20)
                .params("pageNum", 1)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>(con) {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        val data = response.body().data
                        if (data != null) {
                            // isClickRequestData is never sent to the server. It is passed back to
                            // the view unchanged, together with the data.
                            view?.commodityList(data, isClickRequestData)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // This check is stricter than most handlers in this class: a null content
                        // suppresses showError even when state is 0.
                        if (state == 0 && content != null) {
                            view?.showError(content, code, 5)
                        }
                    }
                })
    }

    /**
     * 秒杀商品详情
     */
    fun querySecondsProductDetail(secondsKillId: String, type: Int, startTime: String = "") {
        // Only secondsKillId is sent. type and startTime (empty by default) never reach the server
        // and are handed back to the view unchanged in onSuccess. The callback always gets the
        // view's context, or null if no view is attached.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/activity/querySecondsProductDetail")
                .tag(this.addTag(this))
                .params("secondsKillId", secondsKillId)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        val data = response.body().data
                        if (data != null) {
                            view?.querySecondsProductDetail(data, type,startTime)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 3)
                        }
                    }
                })
    }

    /**
     * 商品分类
     */
    fun getChoicenessListInfo() {
        // The type is fixed to groupBooking, so this fetches only that category set. The results
        // go to commodityChoicenessBottomList.
        OkGo.post<BaseEntity<ChoicenessEntity>>("https://api.shop.example/app-api/category/queryCategory")
                .tag(this.addTag(this))
                .params("type", "groupBooking")
                .execute(object : DialogCallback<BaseEntity<ChoicenessEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<ChoicenessEntity>>) {
                        val data = response.body().data
                        if (data != null) {
                            view?.commodityChoicenessBottomList(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 6)
                        }
                    }
                })
    }

    /**
     * 用户拼团信息
     * prodSecondsKillId 拼团产品id
     */
    fun userGroupBookingInfo(prodSecondsKillId: String) {
        // The id is appended to the path without encoding, so an empty id yields a URL ending in
        // /user/.
        OkGo.get<BaseEntity<GroupBookingUserInfo>>("https://api.shop.example/app-api/group/buy/user/" + prodSecondsKillId)
                .tag(this.addTag(this))
                .execute(object : DialogCallback<BaseEntity<GroupBookingUserInfo>>() {
                    override fun onSuccess(response: Response<BaseEntity<GroupBookingUserInfo>>) {
                        val data = response.body().data
                        if (data != null) {
                            view?.getGroupBookingUserInfo(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 7)
                        }
                    }
                })
    }

    /**
     * 用户分享拼团商品
     */
    fun userShare(relationId: String = "", sourceType: String = "", productId: String, productName: String, numIid: String) {
        // Only relationId and sourceType are posted, and both are empty strings by default.
        // productId, productName and numIid are never sent; they are only forwarded to
        // view.sharedData together with the result.
        OkGo.post<BaseEntity<SharedDataEntity>>("https://api.shop.example/app-api/group/buy/userShare")
                .tag(this.addTag(this))
                .params("relationId", relationId)
                .params("sourceType", sourceType)
                .execute(object : DialogCallback<BaseEntity<SharedDataEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<SharedDataEntity>>) {
                        val data = response.body().data
                        if (data != null) {
                            view?.sharedData(data,productId,productName,numIid)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // As in getCommodityList, a null content is not shown even when state is
                        // 0.
                        if (state == 0 && content != null) {
                            view?.showError(content, code, 10)
                        }
                    }
                })
    }

    /**
     * Fetches one page of a category's products. pageIndex is sent as pageNum and pageSize as
     * given, with no bounds check, so the paging arithmetic is left to the caller.
     * GroupBookingSuPresenter posts to the same endpoint but delivers the page to a different view
     * method.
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
                            view?.getBottomCommodityLoadInfo(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 20)
                        }
                    }
                })
    }


    /**
     * 分类商品详情
     */
    fun getCategoryDetails(id: String) {
        // The id is posted as categoryGoodsId. The result uses the same
        // OneYuanToBuyCommodityEntity as querySecondsProductDetail but goes to
        // getCategoryDetailsData, and its errors use the number 21.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/category/queryCategoryProdDetail")
                .tag(this.addTag(this))
                .params("categoryGoodsId", id)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        val data = response.body().data
                        if (data != null) {

                            view?.getCategoryDetailsData(data)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 21)
                        }
                    }
                })
    }
}
