/*
 * Loads the one-yuan seckill screen: the seckill time list and the top text lines. Each is
 * requested with type=secondsKill and delivered to IOneYuanToBuyView. Errors with state 0 reach
 * showError with index 1 for the list and 2 for the top text, so the view can tell them apart.
 * Other states get only DialogCallback's handling. In both requests, null data means the success
 * method is never called.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.listener.IOneYuanToBuyView
import com.alvator.android.net.DialogCallback

/**
 * 功能：一元购的Presenter
 */
class OneYuanToBuyPresenter : BasePresenter<IOneYuanToBuyView>() {

    //秒杀商品列表
    fun secondKill(){
        OkGo.post<BaseEntity<SeckillTimeEntity?>>("https://api.shop.example/app-api/activity/secondsKill/list")
            .tag(addTag(this))
            .params("type","secondsKill")
            .execute(object : DialogCallback<BaseEntity<SeckillTimeEntity?>>(){
                override fun onSuccess(response: Response<BaseEntity<SeckillTimeEntity?>>) {
                    response.body().data?.let {
                        this@OneYuanToBuyPresenter.view?.secondKillDetails(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        this@OneYuanToBuyPresenter.view?.showError(content,code,1)
                    }
                }
            })
    }

    fun getTopData(){
        // The data is a mutable list of plain strings, handed to the view as is.
        OkGo.post<BaseEntity<MutableList<String>?>>("https://api.shop.example/app-api/activity/queryRadio")
            .tag(addTag(this))
            .params("type","secondsKill")
            .execute(object : DialogCallback<BaseEntity<MutableList<String>?>>(view?.myContext){
                override fun onSuccess(response: Response<BaseEntity<MutableList<String>?>>) {
                    response.body().data?.let {
                        // When the list is null, topTvListData is not called, so the view keeps
                        // whatever it showed before.
                        this@OneYuanToBuyPresenter.view?.topTvListData(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        this@OneYuanToBuyPresenter.view?.showError(content,code,2)
                    }
                }

            })
    }
}
