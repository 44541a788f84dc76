/*
 * Wraps either a ClubCardAnswer item or a header string as a SectionEntity, so one sectioned list
 * can hold both kinds of row.
 */
package com.alvator.android.mvp.entity

import com.chad.library.adapter.base.entity.SectionEntity

class IssueSectionEntity : SectionEntity<ClubCardAnswer> {
    var isShowLine: Boolean = false

    var commentNumber: String = ""

    /**
     * Item rows leave commentNumber empty.
     */
    constructor(t: ClubCardAnswer, isShowLine: Boolean) : super(t) {
        this.isShowLine = isShowLine
    }

    /**
     * Callers that omit commentNumber must pass isShowLine by name, because it comes after that
     * default parameter.
     */
    constructor(
        isHeader: Boolean,
        header: String,
        commentNumber: String = "",
        isShowLine: Boolean
    ) : super(isHeader, header) {
        this.commentNumber = commentNumber
        this.isShowLine = isShowLine
    }

}
