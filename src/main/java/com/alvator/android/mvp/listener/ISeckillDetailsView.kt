/*
 * Supports a flash-sale item detail screen. It delivers shop link and pictures, browse details,
 * Tao password, images, a treasure box with an open flag, a guess-you-like list, a Long date
 * value, an advertisement, auth data, purchase success and product details.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.BrowseDetailsEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.ShowPicEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.entity.TreasureBoxEntity

interface ISeckillDetailsView : IBaseView {

    fun getShopLink(url: String)


    fun getShopPicData(url: ShowPicEntity)

    fun browseDetailsData(t: BrowseDetailsEntity)

    fun getTaoPwd(t: TaoNewPasswordEntity)

    fun showImages(lists: List<String>)

    fun showError(message: String?, code: Int, state: Int)

    fun treasureBoxData(t: TreasureBoxEntity, isOpenBox: Boolean)

    fun guessLikeListData(list: PageSeckillEntity)

    fun getNetSystemDateData(dateMillisecond: Long)

    /**
     * The advertisement entity is nullable, so implementers must handle null.
     */
    fun getAdvertisingInfo(t: PictureListEntity?)

    fun auth(data: String)

    fun rushToPurchaseSucceed()

    fun querySecondsProductDetail(t: OneYuanToBuyCommodityEntity)

}
