/*
 * Pairs each web jump code with a display label.
 */
package com.alvator.android.utils

enum class JumpTypeWebEnum(var type: String = "", val toAddress: String = "") {
    APPWEB("app", "app浏览器"),
    BROWSER("browser", "外部浏览器"),
    TAOBAO("taobao", "淘宝"),
}
