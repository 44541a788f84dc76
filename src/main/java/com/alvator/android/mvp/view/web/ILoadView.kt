/*
 * Listener that CustomWebChromeClient calls on load completion and title changes.
 */
package com.alvator.android.mvp.view.web

interface ILoadView {
    fun onLoadSucceed()
    fun onTitle(title: String?)
}
