/*
 * Runs product search and product lookups for the search screen: paged keyword search with a
 * chosen sort, the hot-search list, suggestions for a typed keyword, and detail for a normal or
 * zero-buy product. Each method sends one OkGo request tagged with addTag(this) and passes
 * non-null reply data to one ISearchView method. State-0 errors go to showError with a number
 * naming the request. Only getSearchInfo uses GET and lets the caller decide whether
 * DialogCallback receives the view's context.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.SearchHotEntity
import com.alvator.android.mvp.listener.ISearchView
import com.alvator.android.net.DialogCallback

/**
 * 搜索
 */
class SearchPresenter : BasePresenter<ISearchView>() {

    // 0: 销量从高到低, 1: 销量从低到高, 2: 价格从高到低, 3: 价格从低到高, 其他: 佣金从高到低
    fun getSearchInfo(keyword: String, stort: Int, pageNum: Int, pageSize: Int, isShowDialog: Boolean) {
        // Any stort outside 0..3 keeps this default; for example, stort = 4 or -1 sends
        // tk_total_commi_des.
        var sort = "tk_total_commi_des"
        when (stort) {
            0 -> sort = "total_sales_des"
            1 -> sort = "total_sales_asc"
            2 -> sort = "price_des"
            3 -> sort = "price_asc"
        }
        // With isShowDialog false, the callback gets a null context, the same as when no view is
        // attached.
        val content = if (isShowDialog) view?.myContext else null
        // As a GET request, OkGo appends these params to the URL query rather than to a form body.
        OkGo.get<BaseEntity<List<OneYuanToBuyCommodityEntity>>>("https://api.shop.example/app-api/product/search/super")
            .tag(addTag(this))
            .params("keyWord", keyword)
            .params("sort", sort)
            .params("pageNum", pageNum)
            .params("pageSize", pageSize)
            .execute(object : DialogCallback<BaseEntity<List<OneYuanToBuyCommodityEntity>>>(content) {
                // The cast only makes data nullable for the check below; it performs no runtime
                // check of the list's element type.
                override fun onSuccess(response: Response<BaseEntity<List<OneYuanToBuyCommodityEntity>>>) {
                    (response.body() as BaseEntity<List<OneYuanToBuyCommodityEntity>?>).data?.let {
                        view?.searchInfo(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) view?.showError(content, code, 0)
                }

            })
    }

    fun getHotList() {
        // Hot terms are fetched with no parameters and no context; state-0 errors report number 1.
        OkGo.post<BaseEntity<MutableList<SearchHotEntity>>>("https://api.shop.example/app-api/product/search/hot")
            .tag(addTag(this))
            .execute(object : DialogCallback<BaseEntity<MutableList<SearchHotEntity>>>() {
                override fun onSuccess(response: Response<BaseEntity<MutableList<SearchHotEntity>>>) {
                    (response.body() as BaseEntity<MutableList<SearchHotEntity>?>).data?.let { view?.hotInfoData(it) }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) view?.showError(content, code, 1)
                }

            })
    }

    fun getSuggest(keyword: String) {
        // Unlike getSearchInfo, the keyword goes under the lower-case name keyword, and the reply
        // is a plain list of strings for suggestData.
        OkGo.post<BaseEntity<MutableList<String>>>("https://api.shop.example/app-api/product/search/suggest")
            .tag(addTag(this))
            .params("keyword", keyword)
            .execute(object : DialogCallback<BaseEntity<MutableList<String>>>() {
                override fun onSuccess(response: Response<BaseEntity<MutableList<String>>>) {
                    (response.body() as BaseEntity<MutableList<String>?>)?.data?.let { view?.suggestData(it) }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) view?.showError(content, code, 2)
                }

            })
    }

    fun getDetails(productId: String) {
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity?>>("https://api.shop.example/app-api/product/queryProductDetail")
            .tag(addTag(this))
            .params("productId", productId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity?>>(view?.myContext) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity?>>) {
                    response.body().data?.let {
                        view?.getDetails(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // Unlike the search requests, a state-0 error with null content is not shown;
                    // otherwise it is reported with number 7.
                    if (state == 0 && content != null) view?.showError(content, code, 7)
                }

            })
    }

    fun getNDetails(productId: String) {
        // The productId argument is sent under the name goodsId to the zero-buy detail endpoint,
        // and the result goes to getNYuanBuyDetails.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity?>>("https://api.shop.example/app-api/zeroBuy/queryZeroBuyDetail")
            .tag(addTag(this))
            .params("goodsId", productId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity?>>(view?.myContext) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity?>>) {
                    response.body().data?.let {
                        view?.getNYuanBuyDetails(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // Same null-content rule as getDetails, reported with number 8.
                    if (state == 0 && content != null) view?.showError(content, code, 8)
                }

            })
    }


}
