/*
 * Holds an issue's title, comment count and nullable ClubCardAnswer list.
 */
package com.alvator.android.mvp.entity

data class IssueEntity(
    var clubCardAnswerList: List<ClubCardAnswer>? = null,
    var commentNumber: String = "",
    var issueTitle: String = ""
)
