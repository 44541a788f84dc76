package com.alvator.android.mvp.entity

/**
 * @Description:    赚钱实体
 */

data class EarnCashEntity(
    var calculateExchangeAmount: Double = 0.00, //一共多少毛
    var continueSignDays: Int = 0, //签到天数
    var dailyTaskList: List<DailyTask>? = emptyList(), //日常任务
    var earnMoneyUrl: String = "", //赚钱项目url地址
    var earningSpecialConfigId: String ="", //专属配置id
    var hotTaskList: List<PictureListEntity>? = emptyList(), //今日热点
    var maxSignPrizeText: String = "", //最高签到奖励文案
    var minWithdrawAmountText: String= "", //最低提现金额文案
    var multipleNeedContinuesDays: String ="", //翻倍所需连续签到天数
    var myTotalScore: String = "", //一共多少分
    var preferentialList: List<PictureListEntity>? = emptyList(),
    var scorePageTopBannerList:  List<PictureListEntity>? = emptyList(),
    var todayGainScore: String = "", //今天赚取多少分
    var treasureBoxUrl: String = "", //宝箱url
    var openTreasureBoxUrl: String = "", //开宝箱
    var userBalanceAmount: String = "", //一共多少元
    var hotTaskWord: String = "",
    var userHasOrder: Boolean = false,
    var userIsGetRewardByRegister: Boolean = false,

    var dailySignScore: String = "", //一天能赚多少分
    var finishedTaskCount: String = "", //完成多少个任务
    var totalTaskCount: String = "", //总共多少任务
    var isSignToday: Boolean = false,  //今天是否已签到

    var dailySignScoreList: List<Int>? = emptyList(), //每天签到的分
    var scoreProdList: List<String>? = emptyList(), //提现列表


    var scoreToNewBee: String = "", //新人分
    var nextAchieveTime: Long = 0L, //领取时间
    var cashActivityTitle: String = "", //活动的标题
    var cashProductTitle: String = "", //提现的活动标题
    var scoreRule: String = "" //规则跳转

)
