/*
 * Mutable update record whose fields all default to empty or false, so it can be built with no
 * arguments.
 */
package com.alvator.android.mvp.entity

data class VersionsEntity(
    var downloadUrl: String = "",
    var isForceUpdate: Boolean = false,
    var isPrompt: Boolean = false,
    var newestVersion: String = "",
    var updateContent: String = ""
)
