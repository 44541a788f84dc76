/*
 * Issues three main-screen requests: a red-packet popup check, a seckill product detail and a
 * category product detail. Each sends its parsed data to IMainView. None of them overrides
 * onMyError, so failures get only DialogCallback's default handling and the view is never told.
 * Some extra arguments are not sent to the server. Instead the callback captures them and returns
 * them with the result so the view can use them.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.RedPacketPopEntity
import com.alvator.android.mvp.listener.IMainView
import com.alvator.android.net.DialogCallback

class MainPresenter : BasePresenter<IMainView>() {


    //请求红包弹框
    fun redPacketPop() {
        // The view gets the popup only when data is present and its showPop flag is true;
        // otherwise the response is dropped silently.
        OkGo.post<BaseEntity<RedPacketPopEntity?>>("https://api.shop.example/app-api/redPackage/redPackPop")
            .tag(addTag(this))
            .execute(object : DialogCallback<BaseEntity<RedPacketPopEntity?>>(){
                override fun onSuccess(response: Response<BaseEntity<RedPacketPopEntity?>>) {
                    response.body().data?.let {
                        if (it.showPop){
                            this@MainPresenter.view?.redPacketPop(it)
                        }
                    }
                }
            })
    }

    /**
     * Only secondsKillId is posted; type and inviteCode stay in the closure and are handed to the
     * view with the detail.
     */
    fun querySecondsProductDetail(secondsKillId: String,type:Int,inviteCode:String){
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity?>>("https://api.shop.example/app-api/activity/querySecondsProductDetail")
            .tag(addTag(this))
            .params("secondsKillId", secondsKillId)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity?>>(view?.myContext){
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity?>>) {
                    response.body().data?.let {
                        this@MainPresenter.view?.querySecondsProductDetail(it,type,inviteCode)
                    }
                }
            })
    }

    /**
     * This request is tagged with the presenter itself rather than with addTag's result, and it
     * posts the id as categoryGoodsId.
     */
    fun getCategoryDetails(id:String,inviteCode:String){
        OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity?>>("https://api.shop.example/app-api/category/queryCategoryProdDetail")
            .tag(this)
            .params("categoryGoodsId",id)
            .execute(object : DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity?>>(){
                override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity?>>) {
                    response.body().data?.let {
                        this@MainPresenter.view?.getCategoryDetailsData(it,inviteCode)
                    }
                }
            })
    }
}
