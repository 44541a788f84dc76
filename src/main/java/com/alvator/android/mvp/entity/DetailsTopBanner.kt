/*
 * XBanner item holding a pic string, whose getXBannerUrl override returns an empty string.
 */
package com.alvator.android.mvp.entity

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

data class DetailsTopBanner(
    var pic:String = ""
): SimpleBannerInfo(){
    override fun getXBannerUrl(): Any {
        return ""
    }
}
