/*
 * Holds one user's profile for a personal page: balances and points, membership level and upgrade
 * target, invite details, a timed red-package popup, and the picture lists for banners, tools and
 * limited-time offers, with every field mutable and extending CommonConfig.
 */
package com.alvator.android.mvp.entity

/**
 * Only levelCode, hasSigned and redPackageEndTimeMills have no default, so every construction must
 * pass them. The generated equals, hashCode, copy and toString cover only these constructor
 * properties. Amounts, rates and income stay Strings and are never parsed here. The three lists
 * start empty but are nullable, so readers must still handle null.
 */
data class PersonageEntity(var balanceAmount: String = "",//瓶盖余额  余额
                           var curUsableScore: String = "",//当前可用积分
                           var gender: String = "",
                           var headImg: String = "",//头像地址
                           var inviteUrl: String = "",//邀请链接地址
                           var inviterCode: String = "",//邀请码
                           var levelCode: Int,//会员等级
                           var levelName: String = "",//会员等级名称
                           var nickName: String = "",//用户昵称
                           var phone: String = "",
                           var userName: String = "",
                           var hasSigned: Boolean,
                           var alipayAccount: String = "",//支付宝账号
                           var targetBuyRebateRate: String = "",//目标等级  会员返利比例
                           var setPassWord: Boolean = false,//是否设置支付密码
                           var targetNeedMoney: String = "",//升级目标等级需要累计的金额
                           //下面升级所需信息
                           var targetLevel: String = "",//目标等级
                           var levelImgUrl: String = "",//等级图标
                           var maxLevel: Boolean = false,//是否最高级
                           //自动领取礼金
                           var redPackageEndTimeMills: Long,//领取时间戳
                           var redPackageImageUrl: String = "",//弹窗背景地址
                           var totalRebateProfit: String = "",//累计获利
                           var consumePredictIncome: String = "",//预估收益
                           var totalRebateProfitNew: String = "",//新的累计获利
                           var myPageBannerList: List<PictureListEntity>? = emptyList(),//轮播
                           var myUtilitiesList: List<PictureListEntity>? = emptyList(),//实用工具
                           var mylimitWelfareList: List<PictureListEntity>? = emptyList(),//限时福利 考试
                           var limittimeBenefitsText: String = "",//限时投票 文案
                           var myBoutiqueTitle: String = "",// 精品推荐 标题
                           var openClubCardState: String = "",//是否跳转到 KTV会员卡 页面
                           var clubCardMsg: String = ""//KTV会员卡 换取主提示语
) : CommonConfig()
