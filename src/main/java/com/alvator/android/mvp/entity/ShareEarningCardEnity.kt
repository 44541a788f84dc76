/*
 * Mutable holder for share-and-earn card content: text fields and picture URLs default to empty
 * strings, while the broadcast list and entity lists stay null until assigned.
 */
package com.alvator.android.mvp.entity

open class ShareEarningCardEnity {

    var shareWordBoardCastList: MutableList<String>? = null
    var myCashBonus = ""
    var shareWordRule = ""
    var shareWordDayEarn500NotDream = ""
    var shareWordFriendOpenBonusInvite = ""
    var shareWordFriendOpenBonusRegister = ""
    var shareWordYouCanGetPicUrl = ""
    var shareWordHowToEarnPicUrl = ""

    var shareJumpUrl = ""
    var shareTitle = ""
    var shareText = ""
    var shareWordHowToEarnText = ""

    var sharePic = ""
    /**
     * These lists are nullable, so readers must check before iterating.
     */
    var inviteRankList: MutableList<InviteRankEntity>? = null
    var inviteBonusList: MutableList<InviteBonusEntity>? = null
    var shareFashionPersonList: MutableList<ShareFashionPersonEntity>? = null

}
