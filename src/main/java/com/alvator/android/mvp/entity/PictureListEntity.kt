/*
 * Holds one banner item's display, link and click fields as plain mutable strings and integers,
 * and plugs into the XBanner library by extending SimpleBannerInfo.
 */
package com.alvator.android.mvp.entity

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

/**
 * Every property has a default of an empty string or 0, so PictureListEntity() can be built with
 * no arguments and filled in afterwards.
 */
data class PictureListEntity(
    var bannerId: String = "",
    var createTime: String = "",
    var endTime: String = "",
    var isDelete: Int = 0,
    var isLogin: Int = 0,
    var jumpType: String = "",
    var nativePath: String = "",
    var params: String = "",
    var picture: String = "",
    var showPath: String = "",
    var showPlatform: String = "",
    var subtitle: String = "",
    var title: String = "",
    var jumpLink: String = "",
    var h5OpenPath: String = "",
    var promoteType: String = "",
    var clickBusinessType: String = "",
    var clickName: String = "",
    var clickPage: String = "",//点击页面名称
    var clickPos: String = "",//点击页面位置
    var clickTitle: String = "",//标题
    var clickParam: String = "",//参数
    var prodId: String = "",
    var prodName: String = "",
    var registerTime: String = ""

) : SimpleBannerInfo() {
    /**
     * Returns an empty string whatever picture or the other fields hold; the return type is Any
     * because the base class declares it that way.
     */
    override fun `getXBannerUrl`(): Any {
        return ""
    }

}
