/*
 * Loads the data for a flash-sale screen: the sale's commodity list, one commodity's detail,
 * products linked to a special topic, and the sale's display title. Every method builds one OkGo
 * POST, unwraps BaseEntity.data in onSuccess and passes non-null data to a matching
 * IChildOneYuanToBuyView method. Errors reach view.showError only when onMyError reports state 0,
 * and each call adds its own third argument. The methods share no state beyond the presenter's
 * view, so they can be called in any order.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SecondKillTitleEntity
import com.alvator.android.mvp.listener.IChildOneYuanToBuyView
import com.alvator.android.net.DialogCallback

class ChildOneYuanToBuyPresenter : BasePresenter<IChildOneYuanToBuyView>() {

    /**
     * 获取秒杀列表
     * @param secondsKillTimeId 秒杀时间id
     * @param activityStatus 秒杀状态文字，转换为：已开抢:hasBeenOpen,疯抢中:rushedTo,即将开抢:rightAway，其它为空
     */
    fun getCommodityList(secondsKillTimeId: String, activityStatus: String) {
        // Maps the displayed status label to the code sent to the server: for example "即将开抢"
        // becomes "rightAway", while any other label, including an empty one, becomes an empty
        // string that is still sent as activityStatus.
        val status: String
        when (activityStatus) {
            "疯抢中" -> {
                status = "rushedTo"
            }
            "即将开抢" -> {
                status = "rightAway"
            }
            "已开抢" -> {
                status = "hasBeenOpen"
            }
            else -> {
                status = ""
            }
        }
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.app.example/app-api/activity/queryActivityProd")
            .tag(this)
            .params("secondsKillTimeId", secondsKillTimeId)
            .params("activityStatus", status)
            .params("pageSize", 100)
            .params("pageNum", 1)
            .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                    val body = response.body()
                    val data = body.data
                    if (data != null) {
                        view?.commodityList(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        // Errors need both state 0 and non-null content to reach the view, tagged
                        // 5.
                        if (content != null) {
                            view?.showError(content, code, 5)
                        }
                    }
                }
            })
    }


    /**
     * 查询秒杀商品详情
     * @param secondsKillId 秒杀商品id
     */
    fun querySecondsProductDetail(secondsKillId: String) {
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.app.example/app-api/activity/querySecondsProductDetail")
            .tag(addTag(this))
            .params("secondsKillId", secondsKillId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                    val body = response.body()
                    val data = body.data
                    if (data != null) {
                        view?.querySecondsProductDetail(data)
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
     * 查询专题关联的商品
     */
    fun queryRelateSerialProduct(prodSpecialConfigId: String, pageNum: Int) {
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.app.example/app-api/product/jump/specialProduct")
            .tag(addTag(this))
            .params("specialConfigId", prodSpecialConfigId)
            .params("pageSize", 20)
            .params("pageNum", pageNum)
            .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                // The response is taken as nullable here, so a missing response or body ends the
                // same way as missing data: the view is not called.
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>?) {
                    val body = response?.body()
                    val data = body?.data
                    if (data != null) {
                        view?.queryRelateSpecialProductData(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        // Shares the error tag 0 with queryShowTitle, so the view cannot tell
                        // those two failures apart by that argument alone.
                        view?.showError(content, code, 0)
                    }
                }
            })
    }

    /**
     * 查询展示标题
     */
    fun queryShowTitle() {
        OkGo.post<BaseEntity<SecondKillTitleEntity>>("https://api.app.example/app-api/activity/queryShowTitle")
            .tag(addTag(this))
            .execute(object : DialogCallback<BaseEntity<SecondKillTitleEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<SecondKillTitleEntity>>?) {
                    val body = response?.body()
                    val data = body?.data
                    if(data != null){
                        view?.queryShowTitleData(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if(state == 0){
                        view?.showError(content,code,0)
                    }
                }

            })
    }

}
