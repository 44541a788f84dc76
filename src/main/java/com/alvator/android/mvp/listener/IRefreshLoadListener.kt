/*
 * Provides refresh and load-more hooks. Both pass pageSize before pageIndex, so argument order
 * matters.
 */
package com.alvator.android.mvp.listener

interface IRefreshLoadListener {

    fun onMyRefresh(pageSize: Int, pageIndex: Int)

    fun onMyLoad(pageSize: Int, pageIndex: Int)
}
