/*
 * Wraps a position index as a banner item for XBanner.
 */
package com.alvator.android.mvp.entity

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

data class CommodityPositionEntity(var position: Int) : SimpleBannerInfo() {
    /**
     * Always returns an empty string rather than an image URL.
     */
    override fun getXBannerUrl(): Any {
        return ""
    }
}
