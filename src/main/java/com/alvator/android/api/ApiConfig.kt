/*
 * Collects the app's server addresses as compile-time string constants. Each one joins one of two
 * private bases with a relative path: BaseUri for service endpoints and BaseH5 for web pages. The
 * object holds no state and has no methods. Because every entry is a const val, each concatenation
 * is done at compile time and the value is inlined where it is used. A change to a base or a path
 * therefore takes effect only in code that is recompiled afterwards.
 */
package com.alvator.android.api

/**
 * 接口地址
 */

object ApiConfig {
    /**
     * Base for every service endpoint below. It ends with a slash, and every path joined to it
     * starts without one, so each URL gets exactly one separator. Keep both sides that way when
     * adding entries, or the joined URL gets a double slash or a missing one.
     */
    private const val BaseUri = "https://api.app-service.example/shop-api/"
    /**
     * Base for the web-page addresses. Like BaseUri it ends with a slash, so each path joined to
     * it must start without one.
     */
    private const val BaseH5 =  "https://cms.app-service.example/"

    /**
     * The part after '#' is a URL fragment, and browsers do not send it in the HTTP request. The
     * server only sees "app/shop.html". The page itself reads the route after '#' to pick its
     * view.
     */
    const val H5_PROTOCOL = BaseH5 + "app/shop.html#/protocol"

    /**
     * Loads the same shop.html document as H5_PROTOCOL. Only the fragment route differs, so the
     * page is told to show the user protocol view.
     */
    const val H5_AUSERPROTOCOL = BaseH5 + "app/shop.html#/userProtocol"

    /**
     * Also the same shop.html document. The page receives the privateProtocol route through the
     * fragment.
     */
    const val H5_PRIVATEPROTOCOL = BaseH5 + "app/shop.html#/privateProtocol"

    /**
     * Same document again, routed to the member view. All four shop.html entries stop being valid
     * together if that file moves, since they share the "app/shop.html" path.
     */
    const val H5_MEMBER = BaseH5 + "app/shop.html#/member"

    /**
     * Ends with "command=" and has no value. Callers must append the command value before loading
     * the page, or the parameter reaches the page empty. If the value can hold characters such as
     * '&', '#' or spaces, it must be URL-encoded first. Otherwise it would split into extra
     * parameters or be cut off at a fragment.
     */
    const val H5_CARD = BaseH5 + "h5_game/h5-jfk/index.html?command="

    //获取首页动态数据
    const val HOME_PAGE_NEW_DATA = BaseUri + "homepage/getData"
    //每日签到
    const val AUTO_SIGN = BaseUri + "user/score/daily_sign"

    //获取首页缓存数据
    const val HOMEPAGE = BaseUri + "group/buy/homePage"

    //判断推客人员是否进行过入团购数据
    const val ISGROUPSUCCESS = BaseUri + "group/buy/isGroupSuccess"

    //人员第一次进入广告数据
    const val JOINNEWWELFARE = BaseUri + "newWelfare/joinNewWelfare"

    //加入拼团
    const val JOINGROUPBUYING = BaseUri + "group/buy/joinGroupBuying"
    //支付礼金
    const val PAYCASHGIFT = BaseUri + "group/buy/payCashGift"

    //查询推客人员是否进入拼团或者买赠详情
    const val ISORDER = BaseUri + "group/buy/isOrder"

    //用户分享
      const val USERSHARE = BaseUri + "group/buy/userShare"

    //获取分享之后数据详情
    const val USER_GROUP_BOOKING_INFO = BaseUri + "group/buy/user"


    /****************账号部分的URL******************/
    //更新淘宝信息
    const val UPDATETAOBAOINFO = BaseUri + "ve/updateTaobaoInfo"
    //获取授权的连接
    const val GETSHOPLINK = BaseUri + "product/getShopLink"
    //授权
    const val AUTH = BaseUri + "ve/auth"
  //验证码登录
     const val CODELOGIN = BaseUri + "user/loginByCode"
    //退出
    const val OUTLOGIN = BaseUri + "user/loginOut"
    //短信请求
    const val SENDCODE = BaseUri + "user/sendSmsCode"
    //注册
    const val  REGISTER= BaseUri + "user/register"
    //登录
     const val PWDLOGIN= BaseUri + "user/pwdLogin"
    //个人信息
    const val PERSIONAGEINFO= BaseUri + "user/userInfo"
    //验证是否淘宝授权
    const val GETSHOPBASE= BaseUri + "product/getShopBase"
    //查询一级弹窗
    const val QUERYHOMEPAGERADIO= BaseUri + "user/queryHomePageRadio"
    //查询轮播图
    const val QUERYBYTYPE= BaseUri + "banner/queryByType"
    //全部分类
    const val CATEGORYTOPIMG= BaseUri + "category/queryCategoryConfig"
    //分类明细
    const val QUERYCATEGORY= BaseUri + "category/queryCategory"
    //分类商品
    const val queryCategoryProd= BaseUri + "category/queryCategoryProd"
    //分类商品列表
    const val QUERYCATEGORYPRODDETAIL= BaseUri + "category/queryCategoryProdDetail"
    //超级实验入口
    const val SPECIALCONFIG= BaseUri + "product/SpecialConfig"
    //根据推广类型获取口令
    const val GETCOMMAND= BaseUri + "product/getCommandByPromoteType"
    //爆品推荐
    const val GET_BEST_SELECTED_PRODUCT= BaseUri + "homepage/getBestSelectedProduct"
    //抖音视频商品列表
    const val TIKTOK_GOODS= BaseUri + "douyin/get_douyin_video_product_list"
    //抖音商品详情
    const val TIKTOK_GOODS_DETAIL= BaseUri + "douyin/get_douyin_product_detail"
    //点击赞
    const val TIKTOK_GOODS_LIKES= BaseUri + "douyin/save_douyin_like_record"
    //获取同款商品
    const val QUERYRELATESPECIALPRODUCT= BaseUri + "product/queryRelateSpecialProduct"
    //一级分类专题
    const val QUERYTREASUREBOXDETAIL= BaseUri + "product/queryTreasureBoxDetail"
    //收藏列表
    const val COLLECTLIST= BaseUri + "user/collet/collectList"
    //秒杀商品详情
    const val QUERYSECONDSPRODUCTDETAIL= BaseUri + "activity/querySecondsProductDetail"
    //商品详情
    const val QUERYPRODUCTDETAIL= BaseUri + "product/queryProductDetail"
    //商品详情图片
    const val DETAILSIMG= BaseUri + "product/queryProductDetailPic"
    //邀请进度
    const val INVITEPROGRESS= BaseUri + "user/popularize/inviteProgress"
    //渠道二维码
    const val GET_POPULARIZE= BaseUri + "user/popularize/get"
    //一级粉丝
    const val DIRECTINVITATION= BaseUri + "user/firstFansList"
    //新人领红包
    const val OPENREDPACKAGE= BaseUri + "activity/newbieRedPackage/openRedPackage"
    //活动商品
    const val QUERYACTIVITYPROD= BaseUri + "activity/queryActivityProd"
    //秒杀列表seconds
    const val SECONDSKILL= BaseUri + "activity/secondsKill/list"
    //底部推荐
    const val GUESSLIKEPRODLIST= BaseUri + "product/guessLikeProdList"
    //购买按钮
    const val QUERYRADIO= BaseUri + "activity/queryRadio"
    //跳转京东淘宝
    const val SPECIALPRODUCT= BaseUri + "product/jump/specialProduct"
    //热搜词
    const val HOT= BaseUri + "product/search/hot"
    //搜索联想词
    const val SUGGEST= BaseUri + "product/search/suggest"
    //0元购
    const val ZEROBUY= BaseUri + "zeroBuy/zeroBuy"
    //搜索内容
    const val SEARCHDATA= BaseUri + "product/search/super"
    //设置偏好
    const val SENDINTEREST= BaseUri + "user/setInterest"
    //类目列表
    const val INTERESTLIST= BaseUri + "user/interestList"
    //猜你喜欢推荐单品
    const val GUESSLIKE= BaseUri + "product/similar"
    //我的页面
    const val MYPAGE= BaseUri + "user/myPage"
    //我的订单
    const val ORDERFORM= BaseUri + "userOrder/my"
    //商品收藏
    const val ADDORCANCELCOLLET= BaseUri + "user/collet/addOrCancelCollet"
    //查询商品收藏
    const val ISCOLLECT= BaseUri + "user/collet/isCollect"
    //0元购详情
    const val QUERYZEROBUYDETAIL= BaseUri + "zeroBuy/queryZeroBuyDetail"
    //是否能0元购
    const val CANZEROBUY= BaseUri + "zeroBuy/canZeroBuy"
    //积分兑换余额
    const val CONVERSIONBALANCE= BaseUri + "user/score/exchange/exchange_balance"
    //系统词表
    const val WORDLIST= BaseUri + "sys/wordList"
    //修改昵称
    const val MODIFYNICKNAME= BaseUri + "user/modify/nickName"
    //修改密码
    const val MODIFYPWD= BaseUri + "user/modify/loginPassword"
    //设置密码
    const val SETPWD= BaseUri + "user/set/loginPassword"
    //重置密码
    const val FINDPWD= BaseUri + "user/find/loginPassword"
    //绑定支付宝账号
    const val BINDMODIFYALI= BaseUri + "user/balance/bind_alipay_account"
    //查询绑定支付宝账号
    const val ISBINDALI= BaseUri + "user/balance/is_bind_alipay_account"
    //获取支付宝账号
    const val GETALIINFO= BaseUri + "user/balance/get_bind_alipay_account_info"

    //获取积分配置页面数据接口
    const val INTEGRAL_INFO = BaseUri + "user/score/exchange/get_score_exchange_page_data"

    //查询商品的推荐红包个数
    const val PRODUCT_CAN_USE_COUNT = BaseUri + "redPackage/productDisCount"

    //查询商品可用红包列表
    const val PRODUCT_CAN_USE_RED_PAGE_LIST = BaseUri + "redPackage/productCanUseRedPageList"

    //红包列表
    const val RED_PACKAGE_LIST = BaseUri + "redPackage/list"


    //红包取消
    const val RED_PACKET_CANCEL = BaseUri + "redPackage/cancel"

    //红包详情
    const val RED_PACKAGE_DETAILS = BaseUri + "redPackage/detail"

    //增加使用记录
    const val ADDREDPACKAGERECORD = BaseUri + "redPackage/addRedPackageRecord"

    //红包弹窗
    const val REDPACKPOP = BaseUri + "redPackage/redPackPop"

    //每日分享
    const val DAILYSHARE = BaseUri + "user/score/dailyShare"

    //浏览商品详情获取积分
    const val BROWSEPRODDETAIL = BaseUri + "user/score/browseProdDetail"

    //互动游戏(点击宝箱)
    const val CLICK_TREASUR_EBOX = BaseUri + "user/score/homepage/clickTreasureBox"

    //获取每日任务列表
    const val GET_DAILYTASK_LIST = BaseUri + "user/score/homepage/get_dailytask_list"

    //获取奖励明细列表
    const val GET_SCORE_STREAM_LIST = BaseUri + "user/stream/get_score_stream_list"

    //积分页顶部数据接口
    const val PERSINAGE_TOP_INFO = BaseUri + "user/score/homepage/get_scorepage_top_data"

    //获取元素红包信息接口
    const val ELEMENTREDPACKAGE = BaseUri + "user/score/elementRedPackage"

    //问题反馈
    const val FEEDBACK = BaseUri + "user/feedBack"

    //查询新的版本信息
    const val GET_APP_VERSION_UPDATE_INFO = BaseUri + "system/get_app_version_update_info"
    //申请提现
    const val APPLY = BaseUri + "user/balance/withdraw/apply"

    //发现俱乐部卡片信息
    const val FINDCLUBCARDISSUEFORPAGE = BaseUri + "clubCard/issue/findClubCardIssueForPage"

    //获取分享赚获取卡片信息
    const val SHARE_CLUBCARD = BaseUri + "clubCard/share/getShareEarnCashPageData"

    //获取网络当前时间
    const val GETNETSYSTEMDATE = BaseUri + "system/getSystemDate"

    //新人引导页弹窗，用户不再提示接口
    const val CLOSEPOP = BaseUri + "user/popularize/closePop"

    //获取会员信息
    const val FINDCLUBCARDUSERRECORDFORPAGE = BaseUri + "clubCard/userRecord/iClubCard/findClubCardUserRecordForPage"

    //使用服务记录接口
    const val USERECORD = BaseUri + "activity/doubleCardRecord/add/useRecord"

    //开通会员
    const val OPENMEMBER = BaseUri + "clubCard/userRecord/iClubCard/"

    //开通的会员卡待支付
    const val RENEWPAGE = BaseUri + "clubCard/userRecord/iClubCard/renewPage"

    //根据会员卡id和pidsStr查询积分和返现信息
    const val CALCULATOR = BaseUri + "clubCard/userRecord/iClubCard/calculator"

    //查询是否开通会员卡
    const val OPENCLUBCARDSTATE = BaseUri + "clubCard/userRecord/user/openClubCardState"

    //获取邀请返现奖励明细列表
    const val GET_INVITE_REWARD_DETAIL_LIST= BaseUri + "clubCard/share/getInviteRewardDetailList"

    // 获取提现页面信息
    const val GET_WITHDRAW_PAGE_INFO = BaseUri + "user/balance/withdraw/get_withdraw_page_info"

    // 获取体现确认页面信息
    const val GET_WITHDRAW_CONFIRM_INFO = BaseUri + "user/balance/withdraw/get_withdraw_confirm_info"

    // 检查提现宝支付宝账户信息
    const val CHECK_ALIPAY_ACCOUNT_INFO = BaseUri + "user/balance/check_alipay_account_info"

    // 获取页面信息
    const val GET_BALANCE_HOME_PAGE_DATA = BaseUri + "user/balance/get_balance_home_page_data"

    // 获取现金提现明细列表
    const val GET_WITHDRAW_STREAM_LIST = BaseUri + "user/stream/get_withdraw_stream_list"

    // 获取提现宝流水列表
    const val GET_BALANCE_STREAM_LIST = BaseUri + "user/stream/get_balance_stream_list"

    //双卡记录
    const val FINDDOUBLECARDRECORDFORPAGE= BaseUri + "doubleCardConfig/findDoubleCardRecordForPage"

    //阿里日志信息
    const val GET_STS_TOKEN_INFO = BaseUri + "aliyun/logservice/sts/get_sts_token_info"

    //查询展示标题
    const val QUERY_SHOW_TITLE = BaseUri + "activity/queryShowTitle"


    //下确认订单判断是否能开会员
    const val NOTOPEN= BaseUri + "clubCard/userRecord/iClubCard/notOpen"
    /**
     * Shares the "clubCard/userRecord/iClubCard/" prefix with NOTOPEN. OPENMEMBER is exactly that
     * prefix with its trailing slash, so OPENMEMBER + "open" yields the same string as this
     * constant.
     */
    const val OPEN= BaseUri + "clubCard/userRecord/iClubCard/open"

    //抢购商品
    const val ROBPRODUCT = BaseUri + "activity/robProduct"

    //粉丝数明细
    const val FANSCOUNTDETAIL= BaseUri + "user/FansCountDetail"

    //二级粉丝列表
    const val SENCONDFANSLIST= BaseUri + "user/sencondFansList"
}
