/*
 * Loads home-page data for IHomeFirstContentView: activity product pages, seconds-kill and
 * ordinary product details, N-yuan-buy details, the new home top data and the bottom product list.
 * Every method builds an OkGo POST, runs it through a DialogCallback and reads BaseEntity.data on
 * success. The success handlers of querySecondsProductDetail, getNewHomeTopData,
 * getBestSelectedProduct, getDetails, getNDetails and getRequestCommodityList call their view
 * method only when that data is non-null. Every method that overrides onMyError forwards errors to
 * showError only when state is 0, each passing its own fixed number as the third argument. Whether
 * view?.getMyContext() is handed to DialogCallback differs from method to method.
 */
package com.alvator.android.mvp.persenter

import android.util.Log

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.NewHomeEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.listener.IHomeFirstContentView
import com.alvator.android.net.DialogCallback

/**
 *描述：首页
 */
class HomeFirstContentPresenter : BasePresenter<IHomeFirstContentView>() {
    /**
     * Maps the displayed activity label to the status code the server takes, so "疯抢中" becomes
     * "rushedTo". Any other label, including an empty one, sends an empty activityStatus instead
     * of failing.
     */
    fun getCommodityList(secondsKillTimeId: String, activityStatus: String, pageSize: Int,pageNum: Int) {
        var status = ""
        when (activityStatus) {
            "已开抢" -> status = "hasBeenOpen"
            "疯抢中" -> status = "rushedTo"
            "即将开抢" -> status = "rightAway"
            else -> {
                status = ""
            }
        }
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/activity/queryActivityProd")
            .tag(addTag(this))
            .params("secondsKillTimeId",secondsKillTimeId)
            .params("activityStatus",status)
            .params("pageSize",pageSize)
            .params("pageNum",pageNum)
            .execute(object :
                DialogCallback<BaseEntity<PageSeckillEntity>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                    val data = response.body().data
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 2)
                    }
                }
            })
    }

    fun querySecondsProductDetail(secondsKillId: String) {
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/activity/querySecondsProductDetail")
            .tag(addTag(this))
            .params("secondsKillId", secondsKillId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                    val data=response.body().data

                    if (data != null) {
                        view?.querySecondsProductDetail(data)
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

    fun getNewHomeTopData(isShowDialog:Boolean){
        // When isShowDialog is false the callback gets a null context, so the caller chooses per
        // call whether one is supplied; with true but no attached view it is null as well.
        val context = if (isShowDialog){
            view?.getMyContext()
        }else null
        OkGo.post<BaseEntity<NewHomeEntity>>("https://api.shop.example/app-api/homepage/getData")
            .tag(addTag(this))
            .execute(object : DialogCallback<BaseEntity<NewHomeEntity>>(context) {
                override fun onSuccess(response: Response<BaseEntity<NewHomeEntity>>) {
                    val data = response.body().data
                    // Logs the douyinProdList field before the null check; the safe call turns a
                    // null data into the logged text "null" instead of throwing.
                    Log.i("presenter",data?.douyinProdList.toString())
                    if (data != null) {
                        view?.getNewHomeData(data)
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

    //底部商品列表接口
    fun getBestSelectedProduct(pageSize: Int, pageNum: Int) {
        // No context is passed to DialogCallback here, unlike getDetails and getNDetails.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/homepage/getBestSelectedProduct")
            .tag(addTag(this))
            .params("pageSize",pageSize)
            .params("pageNum",pageNum)
            .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                    val data=response.body().data

                    if(data !=null) view?.homeCommodityBottomInfo(data)
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        // Uses the same error number 4 as getNewHomeTopData, so the view receives
                        // the same third argument for failures of either request.
                        view?.showError(content,code,4)
                    }
                }
            })
    }

    //商品详情
    fun getDetails(productId: String, numIid: String = "") {
        // numIid defaults to an empty string and is sent even when the caller omits it, so the
        // server always receives both parameters.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/product/queryProductDetail")
            .tag(addTag(this))
            .params("productId",productId)
            .params("numIid",numIid)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                    val data=response.body().data

                    if (data != null) {
                        view?.getCommodityDetails(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0 ) {
                        view?.showError(content, code,5)
                    }
                }
            })
    }
    //查看N元购商品详情
    fun getNDetails(productId: String) {
        // The productId argument travels as goodsId for this endpoint.
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/zeroBuy/queryZeroBuyDetail")
            .tag(addTag(this))
            .params("goodsId",productId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                    val data=response.body().data

                    if (data != null) {
                        view?.getNYuanBuyDetails(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // Unlike most methods here, an error with null content is also dropped, so the
                    // view only sees errors with state 0 and a non-null message.
                    if (state == 0 && content != null) {
                        view?.showError(content, code,8)
                    }
                }
            })
    }

    //商品列表
    fun getRequestCommodityList(secondsKillTimeId: String, activityStatus: String, pageNum: Int) {
        // Repeats the label-to-status table of getCommodityList; a label added to one table and
        // not the other makes the two requests send different activityStatus values for it.
        var status = ""
        when (activityStatus) {
            "已开抢" -> status = "hasBeenOpen"
            "疯抢中" -> status = "rushedTo"
            "即将开抢" -> status = "rightAway"
            else -> {
                status = ""
            }
        }
        // Differs from getCommodityList in three ways: pageSize is fixed at 20, the request is
        // tagged with the presenter itself instead of addTag(this), and there is no onMyError
        // override, so failures never reach view.showError.
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/activity/queryActivityProd")
            .tag(this)
            .params("secondsKillTimeId",secondsKillTimeId)
            .params("activityStatus",status)
            .params("pageSize",20)
            .params("pageNum",pageNum)
            .execute(object :
                DialogCallback<BaseEntity<PageSeckillEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {

                    val data=response.body().data

                    if (data != null) {
                        view?.commodityList(data)
                    }
                }
            })
    }


}
