/*
 * Serves the main home screen. It delivers version info, picture lists for a banner, a float
 * window and a pop-up, a scrolling top list, red-packet opening, bottom items, promotion text and
 * errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.HomeTopListEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.VersionsEntity
import com.alvator.android.mvp.entity.WordEntity

/**
 *    desc   : 主页接口回调
 */
interface IHomeView : IBaseView {

    /**
     * app 版本信息
     */
    fun showUploadApp(versioninfo: VersionsEntity)

    /**
     * showImages, showFloatWindow and showImagesPop all take MutableList<PictureListEntity>. Which
     * method is called, not the element type, decides where the pictures are shown.
     */
    fun showImages(lists: MutableList<PictureListEntity>)

    fun showFloatWindow(lists: MutableList<PictureListEntity>)

    /**
     * 顶部滚动list数据
     */
    fun showTopListData(lists: HomeTopListEntity)

    /**
     * 拆开红包
     */
    fun openRedPacketData(data:String)

    /**
     * 底部商品列表
     */
    fun commodityBottomList(list: ChoicenessEntity)

    /**
     * 推广文案
     */
    fun wordListSucceed(list:MutableList<WordEntity>)

    /**
     * 失败返回的内容
     */
    fun showError(message: String?, code: Int, state: Int)

    /**
     * 显示pop弹框
     */
    fun showImagesPop(lists: MutableList<PictureListEntity>)

}
