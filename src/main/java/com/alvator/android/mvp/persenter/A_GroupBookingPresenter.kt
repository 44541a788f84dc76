/*
 * Issues the group-buying page's requests with OkGo and feeds each parsed result into the attached
 * IAGroupBookingView. Every method builds one request, sends it, and forwards non-null data to a
 * matching view method in the callback. A missing view or a null data field makes the success path
 * do nothing. Errors first pass through the base callback's onMyError and reach showError only
 * when state is 0. Each is tagged with a number that differs per method, so the view can tell
 * which request failed. Some arguments are never sent and only travel back to the view alongside
 * the result.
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
import com.alvator.android.mvp.listener.IAGroupBookingView
import com.alvator.android.net.DialogCallback

class A_GroupBookingPresenter : BasePresenter<IAGroupBookingView>() {
    // 首页拼团活动
    fun getHomePageGroupBooking() {
        // GET with no parameters; state 0 failures reach the view tagged 0.
        OkGo.get<BaseEntity<GroupBookingTopInfoEntity>>("https://api.shopapp.example/mall-api/group/buy/homePage")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<GroupBookingTopInfoEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<GroupBookingTopInfoEntity>>) {
                        // data is nullable, so a successful response without a payload leaves the
                        // view untouched; every method below follows this pattern.
                        response.body().data?.let {
                            view?.homeGroupBooking(it)
                        }
                    }
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Any other state is handled only by the base callback's onMyError and
                        // never reaches the view.
                        if (state == 0) {
                            view?.showError(content, code, 0)
                        }
                    }
                })
    }

    // 秒拍归位
    fun secondKill() {
        // Session times for the flash sale; type secondsGroupBooking scopes the list, while
        // getChoicenessListInfo uses groupBooking for categories. Failures are tagged 1.
        OkGo.post<BaseEntity<SeckillTimeEntity>>("https://api.shopapp.example/mall-api/activity/secondsKill/list")
                .tag(addTag(this))
                .params("type", "secondsGroupBooking")
                .execute(object : DialogCallback<BaseEntity<SeckillTimeEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<SeckillTimeEntity>>) {
                        response.body().data?.let {
                            view?.secondKillDetails(it)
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

    // 商品列表
    fun getCommodityList(secondsKillTimeId:String, activityStatus: String, isClickRequestData:Boolean) {
        // Maps the tab label onto the API's status code; for example "疯抢中" becomes "rushedTo". Any
        // other label, including an empty one, sends an empty activityStatus.
        val activityStatusNew = when (activityStatus) {
            "即将开抢" -> "rightAway"
            "疯抢中" -> "rushedTo"
            "已开抢" -> "hasBeenOpen"
            else -> ""
        }

        // Always asks for page 1 with 20 items. isClickRequestData is not sent and only comes back
        // to commodityList with the list.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shopapp.example/mall-api/activity/queryActivityProd")
                .tag(this)
                .params("secondsKillTimeId", secondsKillTimeId)
                .params("activityStatus", activityStatusNew)
                .params("pageSize", 20)
                .params("pageNum", 1)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        response.body().data?.let {
                            view?.commodityList(it, isClickRequestData)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Unlike most methods here, a failure with null content is dropped even
                        // when state is 0; otherwise it is tagged 5.
                        if(state==0 && content!=null){
                            view?.showError(content, code, 5)
                        }
                    }
                })
    }

    // 商品详情
    fun querySecondsProductDetail(secondsKillId:String, type:Int, startTime:String="") {
        // Only secondsKillId is sent. type and startTime (default empty) are handed back to the
        // view unchanged with the detail, and failures are tagged 3.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shopapp.example/mall-api/activity/querySecondsProductDetail")
                .tag(addTag(this))
                .params("secondsKillId", secondsKillId)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        response.body().data?.let {
                            view?.querySecondsProductDetail(it, type, startTime)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if(state==0){
                            view?.showError(content, code, 3)
                        }
                    }
                })
    }

    // 精选分类列表
    fun getChoicenessListInfo() {
        // Categories are requested with type groupBooking and the result goes to
        // commodityChoicenessBottomList; failures are tagged 6.
        OkGo.post<BaseEntity<ChoicenessEntity>>("https://api.shopapp.example/mall-api/category/queryCategory")
                .tag(addTag(this))
                .params("type", "groupBooking")
                .execute(object : DialogCallback<BaseEntity<ChoicenessEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<ChoicenessEntity>>) {
                        response.body().data?.let {
                            view?.commodityChoicenessBottomList(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if(state==0){
                            view?.showError(content, code, 6)
                        }
                    }
                })
    }

    // 获取用户拼团信息
    fun userGroupBookingInfo(prodSecondsKillId:String) {
        // The id is concatenated onto the path as is, so an empty id requests the path ending in
        // user/. Failures are tagged 7.
        OkGo.get<BaseEntity<GroupBookingUserInfo>>("https://api.shopapp.example/mall-api/group/buy/user/"+prodSecondsKillId)
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<GroupBookingUserInfo>>() {
                    override fun onSuccess(response: Response<BaseEntity<GroupBookingUserInfo>>) {
                        response.body().data?.let {
                            view?.getGroupBookingUserInfo(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if(state==0){
                            view?.showError(content, code, 7)
                        }
                    }
                })
    }

    // 用户分享
    fun userShare(relationId: String="", sourceType: String="", productId: String, productName:String, numIid:String) {
        // Only relationId and sourceType go to the server, both defaulting to empty. productId,
        // productName and numIid stay in the callback and are handed to sharedData with the
        // response.
        OkGo.post<BaseEntity<SharedDataEntity>>("https://api.shopapp.example/mall-api/group/buy/userShare")
                .tag(addTag(this))
                .params("relationId", relationId)
                .params("sourceType", sourceType)
                .execute(object : DialogCallback<BaseEntity<SharedDataEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<SharedDataEntity>>) {
                        response.body().data?.let {
                            view?.sharedData(it, productId, productName, numIid)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // As in getCommodityList, a failure with null content is dropped;
                        // otherwise it is tagged 10.
                        if(state==0 && content!=null) {
                            view?.showError(content, code, 10)
                        }
                    }
                })
    }

    // 底部菜单列表
    fun getListInfo(categoryId: String, pageSize: Int, pageIndex: Int) {
        // pageIndex is posted under the name pageNum and pageSize is passed through unchanged;
        // failures are tagged 20.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shopapp.example/mall-api/category/queryCategoryProd")
                .tag(addTag(this))
                .params("categoryId", categoryId)
                .params("pageSize", pageSize)
                .params("pageNum", pageIndex)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        response.body().data?.let {
                            view?.getBottomCommodityLoadInfo(it)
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

    // 分类精选
    fun getCategoryDetails(id: String) {
        // The id goes out as categoryGoodsId. The detail lands in getCategoryDetailsData rather
        // than querySecondsProductDetail, although both carry OneYuanToBuyCommodityEntity.
        // Failures are tagged 21.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shopapp.example/mall-api/category/queryCategoryProdDetail")
                .tag(addTag(this))
                .params("categoryGoodsId", id)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        response.body().data?.let {
                            view?.getCategoryDetailsData(it)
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
