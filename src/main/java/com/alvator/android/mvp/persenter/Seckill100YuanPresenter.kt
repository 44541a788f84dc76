/*
 * Loads the data for a timed seckill screen from the shop API and passes each reply to the
 * attached ISeckill100YuanView. Every method posts one OkGo request, tags it through addTag(this)
 * from BasePresenter, and reads the reply in an anonymous DialogCallback subclass. A reply whose
 * data is null reaches no view callback. A failure reaches showError only when state is 0. Each
 * request passes its own third argument (1, 2, 3 or 0), so the four failures stay distinguishable.
 * The methods share no fields, so each call stands alone and needs no other call to have run
 * first.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.listener.ISeckill100YuanView
import com.alvator.android.net.DialogCallback

class Seckill100YuanPresenter : BasePresenter<ISeckill100YuanView>() {

    /**
     * 限时秒杀赚积分 获取超值拍时间
     * type  超值拍是 robPurchase
     */
    fun seckill() {
        // The type parameter is fixed to robPurchase here and in getTopData. This callback and
        // getTopData's are built without a context, unlike the two later requests, which pass
        // view?.myContext.
        OkGo.post<BaseEntity<SeckillTimeEntity>>("https://api.shop.example/app-api/activity/secondsKill/list")
                .tag(addTag(this))
                .params("type", "robPurchase")
                .execute(object : DialogCallback<BaseEntity<SeckillTimeEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<SeckillTimeEntity>>) {
                        // Both the payload and the view are read with safe calls, so a null data
                        // field or a detached view drops the result without throwing.
                        response.body().data?.let {
                            view?.seckillDetails(it)
                        }
                    }

                    /**
                     * 失败或者错误回调
                     *
                     * @param content     弹框提示内容
                     * @param code        返回码
                     */
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        // The superclass handler runs first for every failure. The view hears
                        // about it only when state is 0, and 1 marks this request.
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 1)
                        }
                    }
                })
    }


    //限时秒杀获取存钱罐赚积分头部文字
    // type  超值拍是 robPurchase
    fun getTopData() {
        OkGo.post<BaseEntity<List<String>>>("https://api.shop.example/app-api/activity/queryRadio")
                .tag(addTag(this))
                .params("type", "robPurchase")
                .execute(object : DialogCallback<BaseEntity<List<String>>>() {
                    override fun onSuccess(response: Response<BaseEntity<List<String>>>) {
                        (response.body().data)?.run {
                            // run fires for any non-null list, including an empty one, so
                            // topTvListData can receive zero strings.
                            view?.topTvListData(this)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 2)
                        }
                    }
                })
    }

    //0.01元夺宝
    //查询0.01元商品详情
    fun querySecondsProductDetail(secondsKillId: String) {
        // This callback is built with view?.myContext, which is null when no view is attached at
        // the time of the call.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/activity/querySecondsProductDetail")
                .tag(addTag(this))
                .params("secondsKillId", secondsKillId)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.myContext) {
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
                            view?.showError(content, code, 3)
                        }
                    }
                })
    }


    //加载商品
    //secondsKillTimeId 点击的时间段ID
    //activityStatus  即将开抢：rightAway，已开抢：hasBeenOpen，疯抢中：rushedTo
    fun getcommodityList(secondsKillTimeId: String, activityStatus: String, pageSize: Int, pageNum: Int) {
        // Maps the Chinese status label onto the API code; for example 疯抢中 becomes rushedTo. A
        // label that matches none of the three branches leaves status at its initial value, and
        // that value is still sent.
        var status = ""
        when (activityStatus) {
            "已开抢" -> status = "hasBeenOpen"
            "即将开抢" -> status = "rightAway"
            "疯抢中" -> status = "rushedTo"
        }
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/activity/queryActivityProd")
                .tag(addTag(this))
                .params("secondsKillTimeId", secondsKillTimeId)
                .params("activityStatus", status)
                .params("pageSize", pageSize)
                .params("pageNum", pageNum)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        response.body().data?.let {
                            view?.commodityList(it)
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
                            // Error number 0 marks a product-list failure, separate from the 1, 2
                            // and 3 used above.
                            view?.showError(content, code, 0)
                        }
                    }
                })
    }


}
