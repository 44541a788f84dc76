/*
 * Holds an issue title, a comment number string and an optional answer list.
 */
package com.alvator.android.mvp.entity

data class ClubCardIssue(
        var clubCardAnswerList: List<ClubCardAnswer>? = null,
        var commentNumber: String = "",
        var issueTitle: String = ""
)
