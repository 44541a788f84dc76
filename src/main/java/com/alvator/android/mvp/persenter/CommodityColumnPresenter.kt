/*
 * Requests the data for a category listing: a paged product list for a special configuration id
 * with an optional sort field and direction, the top banner for that configuration, and the
 * details of one product. Each method builds an OkGo POST and adds its form parameters. It hands
 * the parsed BaseEntity payload to the attached ICommodityColumnView. Failures reach the view's
 * showError only when the callback reports state 0, and each request passes its own last argument
 * (0, 1 or 7). The calls are independent and share no state beyond the view.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.CategoryBannerEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.listener.ICommodityColumnView
import com.alvator.android.net.DialogCallback

class CommodityColumnPresenter : BasePresenter<ICommodityColumnView>() {

    /**
     * 分类页面
     */
    fun twoCategoryInfo(specialConfigId: String, sort: Int, sortType: Int, pageNum: Int, pageSize: Int) {
        // Maps the sort code to a field name: 1 gives "salesVolume" and 2 gives "price". Any other
        // value leaves the key empty, and the empty key is still sent as the "sort" parameter.
        var sortKey = ""
        when (sort) {
            1 -> sortKey = "salesVolume"
            2 -> sortKey = "price"
        }
        var sortTypeKey = ""
        // The direction follows the same scheme, so twoCategoryInfo(id, 2, 1, 1, 20) posts
        // sort=price, sortType=desc, pageNum=1 and pageSize=20.
        when (sortType) {
            1 -> sortTypeKey = "desc"
            2 -> sortTypeKey = "asc"
        }
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop-app.example/app-api/product/jump/specialProduct")
                .tag(addTag(this))
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .params("specialConfigId", specialConfigId)
                .params("sort", sortKey)
                .params("sortType", sortTypeKey)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        // A response whose data is null is dropped silently, and so is any result
                        // that arrives while view is null.
                        response.body().data?.let {
                            view?.categorySucceed(it)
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
     * 分类页面，顶部图片
     */
    fun categoryTopBanner(specialConfigId: String) {
        OkGo.post<BaseEntity<CategoryBannerEntity>>("https://api.shop-app.example/app-api/product/SpecialConfig")
                .tag(addTag(this))
                .params("specialConfigId", specialConfigId)
                .execute(object : DialogCallback<BaseEntity<CategoryBannerEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<CategoryBannerEntity>>) {
                        response.body().data?.let {
                            view?.categoryTopImg(it)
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
     * 获取商品详情
     */
    fun getDetails(productId: String) {
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop-app.example/app-api/product/queryProductDetail")
                .tag(addTag(this))
                .params("productId", productId)
                .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        response.body().data?.let {
                            view?.getDetails(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Unlike the other two methods, a failure with a null message is not
                        // forwarded to the view.
                        if (state == 0 && content != null) {
                            view?.showError(content, code, 7)
                        }
                    }
                })
    }
}
