/*
 * Loads one category's paged products and its top banner, and fetches a single product's detail,
 * passing each result to IMerchandiseTwoCategoryView. The UI's numeric sort codes become the
 * server's field and direction names before the product page is posted. Errors reach the view only
 * when state is 0, with index 0 for the product page, 1 for the banner and 7 for the detail. The
 * detail error is also skipped when content is null.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.CategoryBannerEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.listener.IMerchandiseTwoCategoryView
import com.alvator.android.net.DialogCallback

class MerchandiseTwoCategoryPresenter : BasePresenter<IMerchandiseTwoCategoryView>() {

    /**
     * pageNum and pageSize are posted as given, so the caller keeps track of which page comes
     * next.
     */
    fun twoCategoryInfo(
        categoryId: String,
        sort: Int,
        sortType: Int,
        pageNum: Int,
        pageSize: Int
    ) {
        // Maps the sort code to a field name: 1 gives salesVolume, 2 gives price, and any other
        // value sends an empty sort.
        val sorts = if (sort == 1) {
            "salesVolume"
        } else if (2 == sort) {
            "price"
        } else {
            ""
        }
        // Direction follows the same pattern: sortType 1 is desc, 2 is asc and anything else is
        // empty. For example, sort=2 with sortType=2 posts sort=price and sortType=asc, while
        // sort=0 with sortType=1 posts an empty sort with desc.
        var sortOrder = ""
        if (sortType == 1) {
            sortOrder = "desc"
        } else if (sortType == 2) {
            sortOrder = "asc"
        }
        OkGo.post<BaseEntity<PageSeckillEntity?>>("https://api.shop.example/app-api/category/queryCategoryProd")
            .tag(addTag(this))
            .params("pageNum", pageNum)
            .params("pageSize", pageSize)
            .params("categoryId", categoryId)
            .params("sort", sorts)
            .params("sortType", sortOrder)
            .execute(object :DialogCallback<BaseEntity<PageSeckillEntity?>>(){
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity?>>) {
                    response.body().data?.let {
                        this@MerchandiseTwoCategoryPresenter.view?.categorySucceed(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        this@MerchandiseTwoCategoryPresenter.view?.showError(content,code,0)
                    }
                }
            })
    }

    fun categoryTopBanner(categoryId:String){
        OkGo.post<BaseEntity<CategoryBannerEntity?>>("https://api.shop.example/app-api/category/queryCategoryConfig")
            .tag(addTag(this))
            .params("categoryId",categoryId)
            .execute(object : DialogCallback<BaseEntity<CategoryBannerEntity?>>(view?.myContext){
                override fun onSuccess(response: Response<BaseEntity<CategoryBannerEntity?>>) {
                    // When data is null, categoryTopImg is not called and the banner stays as it
                    // was.
                    response.body().data?.let {
                        this@MerchandiseTwoCategoryPresenter.view?.categoryTopImg(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        this@MerchandiseTwoCategoryPresenter.view?.showError(content,code,1)
                    }
                }
            })
    }

    fun getDetails(productId:String){
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity?>>("https://api.shop.example/app-api/product/queryProductDetail")
            .tag(addTag(this))
            .params("productId",productId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity?>>(view?.myContext){
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity?>>) {
                    response.body().data?.let {
                        this@MerchandiseTwoCategoryPresenter.view?.getDetails(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        // When state is 0 but content is null, showError is skipped, unlike the
                        // other two requests in this class.
                        content?.let {
                            this@MerchandiseTwoCategoryPresenter.view?.showError(content,code,7)
                        }
                    }
                }
            })
    }

}
