/*
 * Loads the content of one activity screen from the shop API: a line of top text, banner pictures,
 * flash-sale time slots, paged products for a slot, category data, title words and one flash-sale
 * product's detail. Each method sends one OkGo POST tagged with addTag(this) and handles the reply
 * in a DialogCallback subclass. On success, non-null data goes to one matching IRedPacketView
 * method. On an error whose state is 0, showError gets the message, the code and a number naming
 * the request. No state is kept between calls, so they may run in any order, and every view call
 * goes through view?., so a reply that arrives when no view is attached is dropped.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IRedPacketView
import com.alvator.android.net.DialogCallback
import java.util.IdentityHashMap

class RedPacketPresenter : BasePresenter<IRedPacketView>() {
    fun getTopData() {
        // The body is parsed as BaseEntity<List<String>>. A null data leaves
        // the view untouched, so the top list keeps its previous content.
        OkGo.post<BaseEntity<List<String>>>("https://api.shop.example/app-api/activity/queryRadio")
            .tag(addTag(this))
            .params("type", "robPurchase")
            .execute(object : DialogCallback<BaseEntity<List<String>>>() {
                override fun onSuccess(response: Response<BaseEntity<List<String>>>) {
                    (response.body() as BaseEntity<List<String>?>).data?.let {
                        view?.topTvListData(it)
                    }
                }

                // super.onMyError runs first for every error; only state 0 also reaches the view,
                // reported with request number 0, the same number getPics uses.
                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        view?.showError(content,code,0)
                    }
                }
            })

    }

    fun getPics() {
        // IdentityHashMap compares keys by reference, so it acts like a normal map here only
        // because one literal key is put; two equal but distinct String keys would both be kept
        // and sent.
        val params = IdentityHashMap<String, String>()
        params["showPaths"] = "bonus_activity"
        OkGo.post<BaseEntity<List<PictureListEntity>>>("https://api.shop.example/app-api/banner/queryByType")
            .tag(addTag(this))
            .params(params)
            .execute(object : DialogCallback<BaseEntity<List<PictureListEntity>>>() {
                // The cast below only widens data to nullable so it can be checked; generics are
                // erased, so the list's element type is not checked at runtime.
                override fun onSuccess(response: Response<BaseEntity<List<PictureListEntity>>>) {
                    (response.body() as BaseEntity<List<PictureListEntity>?>).data?.let {
                        view?.showImages(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        view?.showError(content,code,0)
                    }
                }
            })
    }


    fun seckill() {
        OkGo.post<BaseEntity<SeckillTimeEntity?>>("https://api.shop.example/app-api/activity/secondsKill/list")
            .tag(addTag(this))
            .params("type", "robPurchase")
            .execute(object : DialogCallback<BaseEntity<SeckillTimeEntity?>>() {
                // A null data skips the view; errors in state 0 report request number 1.
                override fun onSuccess(response: Response<BaseEntity<SeckillTimeEntity?>>) {
                    response.body().data?.let {
                        view?.seckillDetails(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        view?.showError(content,code,1)
                    }
                }
            })
    }


    fun getcommodityList(secondsKillTimeId: String, activityStatus: String, pageSize: Int, pageNum: Int) {
        // Maps the displayed status label to the value the endpoint takes, e.g. "已开抢" becomes
        // "hasBeenOpen"; any other label leaves status empty, and that empty value is still sent
        // as activityStatus.
        var status = ""
        when (activityStatus) {
            "即将开抢" -> status = "rightAway"
            "已开抢" -> status = "hasBeenOpen"
            "疯抢中" -> status = "rushedTo"
        }
        OkGo.post<BaseEntity<PageSeckillEntity?>>("https://api.shop.example/app-api/activity/queryActivityProd")
            .tag(addTag(this))
            .params("secondsKillTimeId", secondsKillTimeId)
            .params("activityStatus", status)
            .params("pageSize", pageSize)
            .params("pageNum", pageNum)
            .execute(object : DialogCallback<BaseEntity<PageSeckillEntity?>>(view?.myContext) {
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity?>>) {
                    response.body().data?.let {
                        view?.commodityList(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        view?.showError(content,code,2)
                    }
                }
            })
    }

    //列表头部、底部信息
    fun getListInfo() {
        // Category data is requested with type vouchers and handed to commodityBottomList; errors
        // in state 0 report number 3.
        OkGo.post<BaseEntity<ChoicenessEntity?>>("https://api.shop.example/app-api/category/queryCategory")
            .tag(addTag(this))
            .params("type", "vouchers")
            .execute(object : DialogCallback<BaseEntity<ChoicenessEntity?>>() {
                override fun onSuccess(response: Response<BaseEntity<ChoicenessEntity?>>) {
                    response.body().data?.let {
                        view?.commodityBottomList(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        view?.showError(content,code,3)
                    }
                }
            })
    }

    //标题列表
    fun getWordList() {
        OkGo.post<BaseEntity<List<WordEntity>>>("https://api.shop.example/app-api/sys/wordList")
            .tag(addTag(this))
            .params("types", "red_redpackage_title,red_recommend_title,red_100seckill_title")
            .execute(object : DialogCallback<BaseEntity<List<WordEntity>>>() {
                override fun onSuccess(response: Response<BaseEntity<List<WordEntity>>>) {
                    (response.body() as BaseEntity<List<WordEntity>?>).data?.let {
                        view?.wordListSucceed(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        // Reports with number 3, the same as getListInfo, so showError receives
                        // the same third argument for both requests.
                        view?.showError(content,code,3)
                    }
                }
            })
    }

    //秒杀商品详情
    fun querySecondsProductDetail(secondsKillId: String) {
        // Passes the view's myContext to the callback and reports state-0 errors with number 20.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity?>>("https://api.shop.example/app-api/activity/querySecondsProductDetail")
            .tag(addTag(this))
            .params("secondsKillId", secondsKillId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity?>>(view?.myContext) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity?>>) {
                    response.body().data?.let {
                        view?.querySecondsProductDetail(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        view?.showError(content,code,20)
                    }
                }
            })
    }
}
