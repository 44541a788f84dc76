/*
 * Hides the activity's loading dialog, if one exists, and clears its isAutoDialogShow flag.
 */
package com.alvator.android.mvp.view.web

class OnPageFinishedHideLoadingRunnable(private val client: BridgeWebViewActivity.MyWebViewClientBaicuan) : Runnable {
    override fun run() {
        client.activity.webLoadingDialog?.hideDialog()
        client.activity.isAutoDialogShow = false
    }
}
