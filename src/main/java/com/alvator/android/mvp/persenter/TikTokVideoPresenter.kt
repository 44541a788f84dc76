/*
 * Runs three independent requests for the ITikTokVideoView: a product detail lookup by itemId, a
 * like record that returns a like count, and a keyword product search. Each one is tagged with
 * addTag(this). Each sends its result to its own view method only when the data is non-null. Each
 * forwards failures to showError only when state is 0. No state is shared between the methods, so
 * they can be called in any order.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.LikesForGoodsEnity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.TikTokVideoEnity
import com.alvator.android.mvp.listener.ITikTokVideoView
import com.alvator.android.net.DialogCallback

class TikTokVideoPresenter : BasePresenter<ITikTokVideoView>() {

    /**
        Desc : 获取视频商品详情
     */
    fun getVideoCommidityData(itemId: String) {
        // The callback here is built without a context, while the other two methods pass
        // view?.getMyContext().
        OkGo.post<BaseEntity<TikTokVideoEnity>>("https://api.shop.example/app-api/douyin/get_douyin_product_detail")
                .tag(addTag(this))
                .params("itemId", itemId) //商品的itemId
                .execute(object : DialogCallback<BaseEntity<TikTokVideoEnity>>() {
                    override fun onSuccess(response: Response<BaseEntity<TikTokVideoEnity>>) {
                        val videoDetailData = response.body().data
                        videoDetailData?.let {
                            view?.getVideoDetailData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Only state 0 failures reach the view. Any other state stops after
                        // super.onMyError with no view callback.
                        if (state == 0) {
                            view?.showError(content, code, state)
                        }
                    }
                })
    }

    /**
        Desc : 获取点赞数量
     */
    fun setClickLikesForGoods(itemID: String) {
        OkGo.post<BaseEntity<LikesForGoodsEnity>>("https://api.shop.example/app-api/douyin/save_douyin_like_record")
                .tag(addTag(this))
                .params("itemId", itemID) //商品的itemID
                .execute(object : DialogCallback<BaseEntity<LikesForGoodsEnity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<LikesForGoodsEnity>>) {
                        // onSuccess also checks the HTTP status. A non-200 code is sent to
                        // showError with the HTTP message and state 0, the same state value the
                        // error path lets through.
                        if (200 == response.code()) {
                            val goodsEnity = response.body().data
                            goodsEnity?.let {
                                // Only likePersonNum is passed on, and the rest of
                                // LikesForGoodsEnity is discarded.
                                view?.getClickLikesForGoods(it.likePersonNum)
                            }
                        } else {
                            view?.showError(response.message(), response.code(), 0)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, state)
                        }
                    }
                })
    }

    /**
        Desc : 搜索商品详情信息
     */
    fun toBuyGoods(itemID: String) {
        // The itemID is posted as the search keyword instead of as an id parameter, and the result
        // is a list of products.
        OkGo.post<BaseEntity<List<OneYuanToBuyCommodityEntity>>>("https://api.shop.example/app-api/product/search/super")
                .tag(addTag(this))
                .params("keyWord", itemID)
                .params("sort", -1)
                .params("pageNum", 1)
                .params("pageSize", 10)
                .execute(object : DialogCallback<BaseEntity<List<OneYuanToBuyCommodityEntity>>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<List<OneYuanToBuyCommodityEntity>>>) {
                        val data = response.body()
                        // The body is parsed as BaseEntity<List<OneYuanToBuyCommodityEntity>>; other shapes
                        // fail in JsonCallback.
                        val getListData = data.data
                        getListData?.let {
                            view?.searchInfo(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Same rule as the other two methods: failures with a nonzero state end in
                        // super.onMyError.
                        if (state == 0) {
                            view?.showError(content, code, state)
                        }
                    }
                })
    }
}
