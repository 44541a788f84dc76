/*
 * Loads the data for the earning card share page with a single request that has no parameters. A
 * non-null result goes to getSareDataSucceed, and every failure goes to showError with its state
 * unchanged. Null data is dropped without any view call or log.
 */
package com.alvator.android.mvp.persenter

import android.util.Log
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.ShareEarningCardEnity
import com.alvator.android.mvp.listener.IShareEarningCardView
import com.alvator.android.net.DialogCallback

class ShareEarningCardPresenter : BasePresenter<IShareEarningCardView>() {

    /**
        Desc : 赚钱卡首页数据
     */
    fun getShareEarningCardData() {
        OkGo.post<BaseEntity<ShareEarningCardEnity>>("https://api.shop.example/app-api/clubCard/share/getShareEarnCashPageData")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<ShareEarningCardEnity>>() {
                    override fun onSuccess(response: Response<BaseEntity<ShareEarningCardEnity>>) {
                        val getShareEarningCardData = response.body().data
                        getShareEarningCardData?.let {
                            view?.getSareDataSucceed(it)
                            // Logs only inviteBonusList rather than the whole entity, and only
                            // after the view has received it.
                            Log.i("getShareEarningCardData", getShareEarningCardData.inviteBonusList.toString())
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        Log.i("getShareEarningCardData", "onMyError   $code")
                        // This line is not guarded by a state check, unlike TikTokVideoPresenter,
                        // so any error state reaches the view.
                        view?.showError(content, code, state)
                    }
                })
    }

}
