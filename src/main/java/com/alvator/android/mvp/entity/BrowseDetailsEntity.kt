/*
 * Says whether a popup is needed and the points earned by this browse.
 */
package com.alvator.android.mvp.entity

data class BrowseDetailsEntity(
        //是否需要弹窗
        var needPopUp: Boolean = false,
        //此次浏览积分
        var thisTimeBrowseScore: String = ""
)
