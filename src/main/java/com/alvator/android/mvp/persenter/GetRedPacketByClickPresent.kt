/*
 * Serves the click-for-red-packet screen: a paged product list, plus two treasure-box requests,
 * one that opens the box and one that queries its details. Both box requests feed the same
 * treasureBoxData method on IGetRedPacketByClickView. They differ only by its Boolean argument:
 * true after opening and false after querying, so the view learns which request answered. Every
 * request is an OkGo POST tagged with addTag(this). Errors reach showError only when state is 0,
 * with 0, 3 or 4 as the last argument depending on the request.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.GetRedPacketByClickEnity
import com.alvator.android.mvp.entity.TreasureBoxEntity
import com.alvator.android.mvp.listener.IGetRedPacketByClickView
import com.alvator.android.net.DialogCallback

class GetRedPacketByClickPresent : BasePresenter<IGetRedPacketByClickView>() {
    /**
     * 得到商品列表
     */
    fun getListData(pageNo: Int) {
        OkGo.post<BaseEntity<GetRedPacketByClickEnity>>("https://api.shop-app.example/app-api/douyin/get_douyin_video_product_list")
                .tag(addTag(this))
                .params("pageNum", pageNo)
                .execute(object : DialogCallback<BaseEntity<GetRedPacketByClickEnity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<GetRedPacketByClickEnity>>) {
                        response.body().data?.let {
                            view?.getTikTokGoods(it)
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
     * 点击开宝箱
     */
    fun openTreasureBox() {
        OkGo.post<BaseEntity<TreasureBoxEntity>>("https://api.shop-app.example/app-api/user/score/homepage/clickTreasureBox")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<TreasureBoxEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<TreasureBoxEntity>>) {
                        response.body().data?.let {
                            view?.treasureBoxData(it, true)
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
     * 查询宝箱信息
     */
    fun getTreasureBox() {
        OkGo.post<BaseEntity<TreasureBoxEntity>>("https://api.shop-app.example/app-api/product/queryTreasureBoxDetail")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<TreasureBoxEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<TreasureBoxEntity>>) {
                        response.body().data?.let {
                            view?.treasureBoxData(it, false)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 4)
                        }
                    }
                })
    }
}
