/*
 * Gathers app-wide string names and integer codes as compile-time constants, with no state or
 * behavior. Nothing enforces uniqueness. Several integers repeat across groups: ITEM_PAGE_0,
 * TYPE_GENERAL_GOODS, P_GROUP_BOOKING_STATE and MEMBER_NO_OPEN are all 0. So a number must be read
 * against the group it was taken from.
 */
package com.alvator.android.api

/**普通常量信息
 */

object Constant {


    // 搜索输入框内容
    const val SEARCH_CARD = "Search_str"

    const val SERVICETEL = "Service_tel"

    const val SERVICEWECHAT = "Service_weChat"

    //搜索页面历史数据
    const val SEARCHHISTORY = "Search_history"

    /**
     * String keys are compared case-sensitively, so this key does not collide with SEARCH_CARD
     * ("Search_str") or SEARCHHISTORY ("Search_history").
     */
    const val SEARCH_COMMODITY = "Search_commodity"

    //开屏广告图地址
    const val SPLASHIMG = "splashImg"

    /**分享的标题**/
    const val SHARE_TITLE = "shareitle"


    /**分享的内容**/
    const val SHARE_TEXT = "shareText"


    /**分享的跳转地址**/
    const val SHARE_JUMP_URL = "shareJumpUrl"

    /**新客是否引导过**/
    const val FIRSTIN = "firstIN"

    //俱乐等级
    const val LEVELCODE = "levelCode"

    /**用户id**/
    const val USERID = "userID"
    /**修改支付宝key**/
    const val MODIFYALIKEY = 56
    /**微信昵称key**/
    const val MODIFYNICKKEY = 55
    /**是否设置喜好**/
    const val ISSETINTEREST = "isSetInterest"
    /** 用户的登陆信息 */
    const val CODE = "code"
    /** 用户的IP */
    const val IP = "get_ip"
    // 登录刷新失败
    const val NOTIFY = "notify"
    /**token过期时间**/
    const val EXPIRATIONTIME = "expirationTime"
    /** 用户的客户端id */
    const val CLIENTID = "clientId"
    /**用户注册时间**/
    const val REGISTERTIME = "REGISTERTIME"
    /**是否修改过支付宝**/
    const val ISMODIFYALI = "isModifyAli"
    /**登陆人的sessID**/
    const val SID = "sid"

    /**授权地址**/
    const val AUTHURI = "authUri"

    /**网页的H5请求地址**/
    const val WEBURL = "web"

    /**判断是哪个地址**/
    const val WEBURLTYPE = "webType"

    /**会员页地址**/
    const val WEBURLVIP = "vip"

    /**粘贴内容**/
    const val PASTEVERSIONCONTENT = "pasteVersionContent"

    /**登录状态标识**/
    const val LoginStateLogin = "login"

    /**
     * Pairs with LoginStateLogin. Note the capital O: a comparison with "outlogin" or "OutLogin"
     * does not match.
     */
    const val LoginStateOutLogin = "Outlogin"

    /**忘记密码**/
    const val FORGETPWD = "forgetPwd"

    //useRedPacket
    const val USE_RED_PACKET = 18

    // 系统相册
    const val SYSTEMPIC = 22

    /**
     * Sits between SYSTEMPIC (22) and CAMERAINT (24), so 22 to 24 form one run of codes.
     */
    const val TAILOR = 23

    const val CAMERAINT = 24

    const val LOGINCODE = 58

    const val EXCHANGE = 62

    /**
     * Codes 55 to 58 are all taken by MODIFYNICKKEY, MODIFYALIKEY, WITHDRAWINFO and LOGINCODE. A
     * new code should pick an unused value.
     */
    const val WITHDRAWINFO = 57

    /**
     * The string value does not mirror the constant name, so searches for the stored key must use
     * the value.
     */
    const val SQDIARYGOLDEN= "alvatorGolden"

    const val DUOYOULIST = "duoYouList"

    const val DUOYOUSINGLE = "duoYouSingle"

    //***************二期之后的key值***************//

    const val ONE_YUAN_RULE = "one_yuan_rule"

    const val MY_ORDER_RULES = "my_order_rules"

    const val SORE_RULES = "sore_rules"

    /**
     * 131 lies outside every other integer range in this object.
     */
    const val SET_PWD = 131

    /** 白色背景色号 **/
    const val WHITE_BG = "2"
    /* 普通商品 */
    const val TYPE_GENERAL_GOODS = 0
    /* 0元抢好货 */
    const val TYPE_ZERO_LIMITATION = 3
    /* 二级首页 */
    const val TYPE_ACTIVITY = 4
    /* 高额返现商品 */
    const val TYPE_HIGH_RETURN = 1

    const val PHONEKEY = "phone"

    /**公共信息的跳转**/
    const val COMMON_DETAILS = 70

    /*秒杀的跳转*/
    const val SECKILL_DETAILS = 60

    /**
     * Each ITEM_PAGE value equals its suffix. 2 and 4 to 9 are skipped. Values 0, 1 and 3 coincide
     * with the TYPE_ goods codes.
     */
    const val ITEM_PAGE_0 = 0

    const val ITEM_PAGE_1 = 1

    const val ITEM_PAGE_3 = 3

    const val ITEM_PAGE_10 = 10

    const val ITEM_PAGE_11 = 11

    const val ITEM_PAGE_12 = 12

    const val ITEM_PAGE_13 = 13

    const val ITEM_PAGE_14 = 14

    const val ITEM_PAGE_15 = 15

    /**
     * These strings match ITEM_PAGE_10 to ITEM_PAGE_13 by suffix. ITEM_PAGE_14 and ITEM_PAGE_15
     * have no string counterpart.
     */
    const val ITEM_PAGE_SECOND_KILL_STR_10 = "secondKill_10"
    const val ITEM_PAGE_SECOND_KILL_STR_11 = "secondKill_11"
    const val ITEM_PAGE_SECOND_KILL_STR_12 = "secondKill_12"
    const val ITEM_PAGE_SECOND_KILL_STR_13 = "secondKill_13"

    /*独立的商品*/
    const val P_GROUP_BOOKING_STATE = 0

    /*已组团*/

    const val M_GROUP_BOOKING_STATE = 1

    /*未组团*/

    const val W_GROUP_BOOKING_STATE = 2


    /**
     * 默认通道ID
     */
    const val DEFAULT_CHANNEL_ID = "appUpdate"

    /*****************************会员需要的key值******************************/
    const val CLOSE_CLUBCARD_CONTENT = "needCloseClubCardContent"

    const val MEMBER_NO_OPEN = 0

    /**
     * Membership state is three-valued: -1, 0 and 1. A check such as "> 0" is true only for
     * MEMBER_OPEN, while "!= MEMBER_OPEN" covers both the not-opened and expired states.
     */
    const val MEMBER_EXPIRE = -1

    const val MEMBER_OPEN = 1

    const val DOWNLOAD_VIDEO = "downloadVideo"

    const val RED_PACKET_DETAILS_HINT = "red_packet_details_hint"

    /***************产品说*****************/
    const val PRODUCT_DETAIL_REMIND = "product_detail_remind"
    const val OAID_STR = "OAID"

    /***************点击统计的key值*****************/
    const val clickAgeRange = "clickAgeRange"
    /**
     * Each click key's value equals its constant name.
     */
    const val clickGender = "clickGender"
    const val clickOpenCardStates = "clickOpenCardStates"
    const val clickPhone = "clickPhone"
    const val clickRegisterTime = "clickRegisterTime"
    const val clickUserId = "clickUserId"

    /***************会员开卡页参数的key值*****************/
    const val CARD_TYPE_LIST = "cardTypeList"
    /**
     * Values are the camelCase form of each constant name.
     */
    const val FAIL_EQUITY_IMG_PATH = "failEquityImgPath"
    const val CLUB_CARD_RULE_CONTENT = "clubCardRuleContent"
    const val CLUB_CARD_NAME = "clubCardName"
    const val CLUB_CARD_CONFIG_ID = "clubCardConfigId"
    const val BALANCE_AMOUNT = "balanceAmount"
    const val COMMENT_NUMBER = "commentNumber"
}
