/*
 * Holds one keyed text entry; every field defaults to an empty string.
 */
package com.alvator.android.mvp.entity

data class WordEntity (
    var updateSysUserName: String="",//修改人
    var wordContent: String="",//内容
    var wordKey: String="",//键值
    var wordPosition: String=""
)
