/*
 * Serves a video view with video detail data, items through searchInfo, errors, and the like count
 * after a like.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.TikTokVideoEnity

interface ITikTokVideoView : IBaseView {

    fun getVideoDetailData(data: TikTokVideoEnity)

    fun searchInfo(dataLists: List<OneYuanToBuyCommodityEntity>)

    /**
     * 失败返回的内容
     */
    fun showError(content: String?, code: Int, state: Int)

    /**
     * 点赞成功返回，参数：当前点赞数量
     */
    fun getClickLikesForGoods(likePersonNum: Int)
}
