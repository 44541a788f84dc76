/*
 * Backs the earn-cash screen: daily sign-in, the header figures, a paged special-product list,
 * opening the treasure box, popup banners and claiming an element red packet. Each method is a
 * standalone OkGo POST tagged with addTag(this) and finished through a DialogCallback. On success
 * it unwraps BaseEntity.data and passes it to one IEarnCashView method, skipping null data. Error
 * handlers call super first, then call showError only when state is 0, using a fixed last argument
 * per request. elementRedPackage has no error override at all. No fields are shared, so the view
 * chooses the call order.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.EarnCashEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SignEntity
import com.alvator.android.mvp.entity.TreasureBoxEntity
import com.alvator.android.mvp.listener.IEarnCashView
import com.alvator.android.net.DialogCallback

class EarnCashPresenter : BasePresenter<IEarnCashView>() {

    /**
     * 自动签到
     */
    fun autoSign() {
        OkGo.post<BaseEntity<SignEntity>>("https://api.shop-app.example/app-api/user/score/daily_sign")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<SignEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<SignEntity>>) {
                        // When data is null the view is not called, and nothing is reported; the
                        // same holds when view is null.
                        response.body().data?.let {
                            view?.signData(it)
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
     * 头部信息
     */
    fun getHeadInfo(isShowDialog: Boolean) {
        OkGo.post<BaseEntity<EarnCashEntity>>("https://api.shop-app.example/app-api/user/score/homepage/get_scorepage_top_data")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<EarnCashEntity>>(if (isShowDialog) view?.myContext else null) {
                    override fun onSuccess(response: Response<BaseEntity<EarnCashEntity>>) {
                        response.body().data?.let {
                            view?.showTopData(it)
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
     * 特殊商品
     */
    fun specialProduct(specialConfigId: String, pageNum: Int, pageSize: Int) {
        // This is the same endpoint as the category list in CommodityColumnPresenter, but without
        // sort or sortType, so only the paging values and the configuration id are sent.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop-app.example/app-api/product/jump/specialProduct")
                .tag(addTag(this))
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .params("specialConfigId", specialConfigId)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        response.body().data?.let {
                            view?.specialProductSucceed(it)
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
     * 首页的宝箱
     */
    fun treasurBox() {
        // Posts with no parameters to the same endpoint that openTreasureBox in
        // GetRedPacketByClickPresent uses.
        OkGo.post<BaseEntity<TreasureBoxEntity>>("https://api.shop-app.example/app-api/user/score/homepage/clickTreasureBox")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<TreasureBoxEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<TreasureBoxEntity>>) {
                        response.body().data?.let {
                            view?.treasurBoxData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // This passes the same last argument, 3, as specialProduct, so
                            // showError cannot tell these two failures apart by that value alone.
                            view?.showError(content, code, 3)
                        }
                    }
                })
    }

    /**
     * 弹窗
     */
    fun getPop() {
        OkGo.post<BaseEntity<List<PictureListEntity>>>("https://api.shop-app.example/app-api/banner/queryByType")
                .tag(addTag(this))
                .params("showPaths", "daily_red_packet_subtract")
                .execute(object : DialogCallback<BaseEntity<List<PictureListEntity>>>() {
                    override fun onSuccess(response: Response<BaseEntity<List<PictureListEntity>>>) {
                        // The response is parsed as BaseEntity<List<PictureListEntity>>; a body
                        // of another shape fails in JsonCallback and reaches onMyError instead
                        // of this callback.
                        val body = response.body()
                        // An empty list is still non-null, so it is forwarded to showBanner like
                        // any other list.
                        body.data?.let {
                            view?.showBanner(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 60)
                        }
                    }
                })
    }

    /**
     * 领取元素红包，不处理返回结果
     */
    fun elementRedPackage() {
        // The String payload is ignored and onMyError is not overridden, so failures get only
        // DialogCallback's default handling. The view hears about neither success nor failure.
        OkGo.post<BaseEntity<String>>("https://api.shop-app.example/app-api/user/score/elementRedPackage")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<String>>() {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                    }

                })
    }
}
