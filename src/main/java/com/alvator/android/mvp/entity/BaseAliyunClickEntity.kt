/*
 * Holds the details of one click as plain strings: business type, name, page, position, parameter,
 * and the product's id and name.
 */
package com.alvator.android.mvp.entity

data class BaseAliyunClickEntity(
        //业务类型
        var clickBusinessType: String = "",
        //点击名字
        var clickName: String = "",
        //点击页面
        var clickPage: String = "",
        //点击位置
        var clickPos: String = "",
        //点击参数
        var clickParam: String = "",
        //商品id
        var prodId: String = "",
        //商品名称
        var prodName: String = ""
)
