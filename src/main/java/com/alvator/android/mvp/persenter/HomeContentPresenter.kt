/*
 * Requests two kinds of home-page product data over OkGo POST and hands the results to the
 * attached IHomeContentView: a paged category product list, and products related to a special
 * configuration. Both methods follow the same path. Each builds the request, tags it through
 * addTag(this) and runs it through a DialogCallback. On success it unwraps BaseEntity.data, and it
 * forwards errors to showError only when the callback reports state 0. Results arrive
 * asynchronously, and because view is read with a safe call, a view that is gone by then receives
 * nothing.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.CategoryHorizontalCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.listener.IHomeContentView
import com.alvator.android.net.DialogCallback

/**
 *描述：首页
 */
class HomeContentPresenter : BasePresenter<IHomeContentView>() {
    /**
     * The pageIndex argument is sent under the parameter name pageNum, and its value is passed
     * through unchanged.
     */
    fun getListInfo(categoryId: String, pageSize: Int, pageIndex: Int) {
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/category/queryCategoryProd")
            .tag(addTag(this))
            .params("categoryId", categoryId)
            .params("pageSize", pageSize)
            .params("pageNum", pageIndex)
            .execute(object :
                DialogCallback<BaseEntity<PageSeckillEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>?) {
                    val entity = response?.body()
                    var data: PageSeckillEntity? = null
                    // Both the response and its body may be null here; either case leaves data
                    // null, and the view then gets no call at all, neither success nor error.
                    if (response != null && entity != null) {
                        data = entity.data
                    }
                    if (data != null) view?.showSucceedData(data)
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // Errors with any state other than 0 are handled only by the superclass and
                    // the view is told nothing; the third argument 0 is passed as given.
                    if (state == 0) {
                        view?.showError(content, code, 0)
                    }
                }
            })
    }

    /**
     * The categoryId argument is sent as prodSpecialConfigId, so the value given here is used as
     * that configuration id on the server side.
     */
    fun getCategoryHorizontalData(categoryId: String) {
        OkGo.post<BaseEntity<CategoryHorizontalCommodityEntity>>("https://api.shop.example/app-api/product/queryRelateSpecialProduct")
            .tag(addTag(this))
            .params("prodSpecialConfigId", categoryId)
            .execute(object :
                DialogCallback<BaseEntity<CategoryHorizontalCommodityEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<CategoryHorizontalCommodityEntity>>?) {
                    val entity = response?.body()
                    var data: CategoryHorizontalCommodityEntity? = null
                    if (response != null && entity != null) {
                        data = entity.data
                    }
                    if (data != null) view?.categoryHorizontalCommodityData(data)
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 0)
                    }
                }
            })
    }
}
