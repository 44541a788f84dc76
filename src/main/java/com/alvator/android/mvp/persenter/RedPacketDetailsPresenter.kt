/*
 * Requests three independent things and delivers each to IRedPacketDetailsView: a red packet's
 * detail, a paged product list for a special configuration, and the red packet rebate rule text.
 * Each method passes non-null data to its own view method. Each forwards errors only at state 0,
 * using 0 as the last argument for the first two requests and 4 for the rule text.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.RedPackedDetailsEntity
import com.alvator.android.mvp.listener.IRedPacketDetailsView
import com.alvator.android.net.DialogCallback

class RedPacketDetailsPresenter : BasePresenter<IRedPacketDetailsView>() {

    /**
     * A GET with the packet id as a query parameter. The dialog callback receives the view's
     * context when a view is attached, otherwise null.
     */
    fun redPacketDetails(redPackageRecordId: String) {
        OkGo.get<BaseEntity<RedPackedDetailsEntity>>("https://api.app-service.example/sqrj-api/redPackage/detail").tag(addTag(this))
                .params("redPackageRecordId", redPackageRecordId)//红包的ID
                .execute(object : DialogCallback<BaseEntity<RedPackedDetailsEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<RedPackedDetailsEntity>>) {
                        response.body().data?.let { view?.redPacketDetailsSucceed(it) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 0)
                    }
                })
    }


    /**
     * The method takes the configuration id first, but the request sends page and size before it.
     * The paged result is parsed as PageSeckillEntity, the same type PersonagePresenter's
     * suggested-product list uses.
     */
    fun specialproduct(specialConfigId: String, pageNum: Int, pageSize: Int) {
        OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.app-service.example/sqrj-api/product/jump/specialProduct")
                .tag(addTag(this))
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .params("specialConfigId", specialConfigId)
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        response.body().data?.let {
                            view?.specialproductSucceed(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Uses the same last argument, 0, as redPacketDetails, so that argument
                        // alone does not tell the view which of the two requests failed.
                        if (state == 0) view?.showError(content, code, 0)
                    }
                })
    }

    fun getWordList() {/*红包返利使用规则*/
        // Calls the same word list endpoint as OrderPresenter.getWordList but asks for the
        // red_package_rebate_rule type. Here the request is tagged with the presenter itself
        // instead of the value returned by addTag.
        OkGo.post<BaseEntity<MutableList<WordEntity>>>("https://api.app-service.example/sqrj-api/sys/wordList").tag(this)
                .params("types", "red_package_rebate_rule")
                .execute(object : DialogCallback<BaseEntity<MutableList<WordEntity>>>() {
                    // The body is parsed as BaseEntity<MutableList<WordEntity>>; a body of another
                    // shape fails in JsonCallback and reaches onMyError.
                    override fun onSuccess(response: Response<BaseEntity<MutableList<WordEntity>>>) {
                        (response.body() as BaseEntity<MutableList<WordEntity>>).data?.let {
                            view?.wordListSucceed(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) view?.showError(content, code, 4)
                    }

                })
    }

}
