/*
 * Loads the invitee lists for the fans screen: first-level and second-level fans, each paged, plus
 * the summary counts shown at the top. All three methods send an OkGo POST tagged through
 * addTag(this) and pass view?.myContext to DialogCallback. Non-null data goes to the matching
 * IFansView method, and errors with state 0 go to showError. The two list requests share the
 * MyFansEntity type and paging parameters, and differ only in endpoint and in the view method that
 * receives the page. Nothing here tracks page numbers, so the caller supplies pageNum for each
 * list.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.FansTopInfoEntity
import com.alvator.android.mvp.entity.MyFansEntity
import com.alvator.android.mvp.listener.IFansView
import com.alvator.android.net.DialogCallback

class FansPresenter : BasePresenter<IFansView>() {

    /**
     * 一级邀请
     */
    fun getFistFans(pageNum: Int, pageSize: Int) {
        OkGo.post<BaseEntity<MyFansEntity>>("https://api.shop-app.example/app-api/user/firstFansList")
                .tag(addTag(this))
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .execute(object : DialogCallback<BaseEntity<MyFansEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<MyFansEntity>>) {
                        response.body().data?.let {
                            // Results land in directFans, while those of getIndirectInvitation
                            // land in indirectFans, so the view tells the two lists apart by which
                            // method is called.
                            view?.directFans(it)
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
     * 二级粉丝
     */
    fun getIndirectInvitation(pageNum: Int, pageSize: Int) {
        OkGo.post<BaseEntity<MyFansEntity>>("https://api.shop-app.example/app-api/user/sencondFansList")
                .tag(addTag(this))
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .execute(object : DialogCallback<BaseEntity<MyFansEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<MyFansEntity>>) {
                        response.body().data?.let {
                            view?.indirectFans(it)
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
     * 粉丝详情
     */
    fun getFansTopInfo() {
        OkGo.post<BaseEntity<FansTopInfoEntity>>("https://api.shop-app.example/app-api/user/FansCountDetail")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<FansTopInfoEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<FansTopInfoEntity>>) {
                        response.body().data?.let {
                            view?.fansTopInfo(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // This uses the same last argument, 1, as getIndirectInvitation, so
                            // showError cannot tell these two failures apart by that value.
                            view?.showError(content, code, 1)
                        }
                    }
                })
    }
}
