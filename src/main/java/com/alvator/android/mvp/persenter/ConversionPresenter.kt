/*
 * Drives the score-exchange screen: it loads the page data, submits an exchange of a given score
 * amount, and fetches the text list shown on that screen. Every request is an OkGo POST tagged via
 * addTag and finished through DialogCallback. The success branch forwards the payload to
 * IConversionView, and the error branch calls showError only when state is 0. The methods keep no
 * state of their own, so they can be called in any order, and nothing here reloads the page data
 * after an exchange succeeds.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.ScoreInfoEntity
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IConversionView
import com.alvator.android.net.DialogCallback

class ConversionPresenter : BasePresenter<IConversionView>() {

    /**
     * 积分兑换页面数据
     */
    fun signInfo() {
        OkGo.post<BaseEntity<ScoreInfoEntity>>("https://api.shop-app.example/app-api/user/score/exchange/get_score_exchange_page_data")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<ScoreInfoEntity>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<ScoreInfoEntity>>) {
                        response.body().data?.let {
                            view?.showData(it)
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
     * 兑换
     */
    fun conversInfo(score: Int) {
        OkGo.post<BaseEntity<Boolean>>("https://api.shop-app.example/app-api/user/score/exchange/exchange_balance")
                .tag(addTag(this))
                .params("exchangeBalanceScore", score)
                .execute(object : DialogCallback<BaseEntity<Boolean>>(view?.myContext) {
                    // The Boolean payload is never read: any response that reaches onSuccess
                    // triggers convertsionSucceed, whatever its data holds.
                    override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                        view?.convertsionSucceed()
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
     * 积分兑换的文字列表
     */
    fun getWordList() {
        OkGo.post<BaseEntity<MutableList<WordEntity>>>("https://api.shop-app.example/app-api/sys/wordList")
                .tag(addTag(this))
                .params("types", "score_exchange")
                .execute(object : DialogCallback<BaseEntity<MutableList<WordEntity>>>() {
                    override fun onSuccess(response: Response<BaseEntity<MutableList<WordEntity>>>) {
                        // The body is parsed as BaseEntity<MutableList<WordEntity>>, so a body of
                        // another shape fails in JsonCallback and reaches onMyError.
                        val body = response.body()
                        body.data?.let {
                            // The list elements are WordEntity, converted by Gson from the
                            // declared type argument before the view reads
                            // them.
                            view?.wordListSucceed(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Errors from this request reach the view with 3 as the last argument,
                        // while the other two requests pass 0.
                        if (state == 0) {
                            view?.showError(content, code, 3)
                        }
                    }
                })
    }


}
