/*
 * Extends NewHomeEntity with two mutable Int fields.
 */
package com.alvator.android.mvp.entity

class MultipleHomeEntity : NewHomeEntity() {
    /**
     * Starts at 11 until set.
     */
    var typeState = 11//标志状态!
    var spanSize = 0
}
