/*
 * Fetches the invite reward detail list and hands it to the attached
 * IShareEarningCardAwardDetailView. The one request carries no parameters and is tagged with the
 * value from addTag(this). On success, a non-null list goes to getDatasSucceed and is then logged.
 * On failure, the code, content and state are logged and sent to showError. The view is read when
 * each callback runs, so a view that is null at that point receives nothing.
 */
package com.alvator.android.mvp.persenter

import android.util.Log
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.InviteRewardDetailItemEntity
import com.alvator.android.mvp.listener.IShareEarningCardAwardDetailView
import com.alvator.android.net.DialogCallback

class ShareEarningCardAwardDetailPresenter : BasePresenter<IShareEarningCardAwardDetailView>() {

    /**
        Desc : 赚钱卡分享详情数据
     */
    fun getInviteRewardDetailList() {
        OkGo.post<BaseEntity<List<InviteRewardDetailItemEntity>>>("https://api.shop.example/app-api/clubCard/share/getInviteRewardDetailList")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<List<InviteRewardDetailItemEntity>>>() {
                    override fun onSuccess(response: Response<BaseEntity<List<InviteRewardDetailItemEntity>>>) {
                        val data = response.body()
                        // The body is parsed as BaseEntity<List<InviteRewardDetailItemEntity>>; any other
                        // shape fails in JsonCallback. Null data reaches no view callback at all.
                        val getListData = data.data
                        getListData?.let {
                            view?.getDatasSucceed(it)
                            // Runs only after the view call and only for a non-null list, so null
                            // data leaves no log entry either.
                            Log.i("getDetailList", getListData.toString())
                        }
                    }

                    // There is no check on state here, so every failure reaches showError with its
                    // state unchanged, after super.onMyError has run.
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        Log.i("getDetailList", "onMyError   $code")
                        Log.i("getDetailList", "onMyError   $content")
                        Log.i("getDetailList", "onMyError   $state")
                        view?.showError(content, code, state)
                    }
                })
    }

}
