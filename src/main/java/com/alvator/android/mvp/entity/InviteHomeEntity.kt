/*
 * Holds invite-related values (amounts and titles as strings, image URL strings, rank and prize
 * lists, share text) in one mutable data class with a default for every property.
 */
package com.alvator.android.mvp.entity

/**
 * Since every property has a default, Kotlin also generates a no-argument constructor. The list
 * properties are nullable: most start empty, but popularBannerList starts as null, so readers must
 * check it before iterating.
 */
data class InviteHomeEntity(

var cashIncome: String = "",

var extraPrize: String = "",

var extraPrizePicUrl: String = "",

var howToInviteFriendTitle: String = "",

var inviteFriendsList: List<InviteFriends>? = listOf(),

var inviteProgressTitle: String = "",

var inviteTitle: String = "",

var minRedPackageAmount: String = "",

var popularizeBroadcast: List<String>? = listOf(),

var popularizeRule: String = "",

var rebateIncome: String = "",

var registerRedPackageList: List<String>? = listOf(),

var registerTotalRedPackage: String = "",

var registerWelfareTitle: String = "",

var samplePicUrl: String = "",

var sampleTitle: String = "",

var topBannerUrl: String = "",

var extraPrizeRemainTimeMills: Long = 0,

var cashIncomeWord: String = "",

var rebateIncomeWord: String = "",

var totalIncome: String = "",

var inviteQrUrl: String = "",

var userPopularizePrizeList: List<UserPopularizePrize>? = listOf(),

var weekRankList: List<RankEntity>? = listOf(),

var yesterdayRankList: List<RankEntity>? = listOf(),

var zeroBuyPicUrl: String = "",

var firstImgUrl: String = "",

var secondImgUrl: String = "",

var qrCodeImgUrl: String = "",

var popularizeRankRule: String = "",

var popularBannerList: List<PictureListEntity>? = null,

var shareTitle: String = "",

var shareText: String = "",

var sharePic: String = "")
