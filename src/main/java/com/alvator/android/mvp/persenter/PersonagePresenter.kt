/*
 * Loads the data for the personal page: the user's page summary, the user's profile, a paged list
 * of suggested products and whether an Alipay account is bound. Every method posts to its endpoint
 * tagged through addTag(this). Each success handler passes a non-null data field to one
 * IPersonageView method and calls nothing when data is null. Failures reach showError only when
 * state is 0.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PersonageEntity
import com.alvator.android.mvp.listener.IPersonageView
import com.alvator.android.net.DialogCallback

class PersonagePresenter : BasePresenter<IPersonageView>() {

    /**
     * Parses the same PersonageEntity type as getUserInfo, but the result goes to personageSucceed
     * rather than userInfoData. The callback is built without a context.
     */
    fun getMyInfo() {
        OkGo.post<BaseEntity<PersonageEntity>>("https://api.app-service.example/sqrj-api/user/myPage").tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<PersonageEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<PersonageEntity>>) {
                        response.body().data?.let { it ->
                            view?.personageSucceed(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 0)
                    }
                })
    }


    /**
     * Fetches from a different endpoint than getMyInfo. This one passes the view's context to the
     * callback and reports errors with 3 instead of 0.
     */
    fun getUserInfo() {
        OkGo.post<BaseEntity<PersonageEntity>>("https://api.app-service.example/sqrj-api/user/userInfo").tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<PersonageEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<PersonageEntity>>) {
                        response.body().data?.let { it ->
                            view?.userInfoData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 3)
                    }
                })
    }

    /**
     * Watch the argument order: pageSize comes first and pageIndex is sent as pageNum. For
     * example, getListInfo(20, 2) sends pageSize=20 and pageNum=2.
     */
    fun getListInfo(pageSize: Int, pageIndex: Int) {
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.app-service.example/sqrj-api/product/guessLikeProdList").tag(addTag(this))
                .params("pageSize", pageSize)//数量
                .params("pageNum", pageIndex)//页码
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        response.body().data?.let { it ->
                            view?.commodityBottomList(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 3)
                    }
                })
    }

    //是否绑定支付宝账号
    fun isBindAli() {
        // The server's Boolean is passed to succeedState as it is. A null value calls nothing, so
        // in that case the view receives neither true nor false.
        OkGo.post<BaseEntity<Boolean>>("https://api.app-service.example/sqrj-api/user/balance/is_bind_alipay_account").tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<Boolean>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                        response.body().data?.let {
                            view?.succeedState(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 10)
                    }
                })
    }

}
