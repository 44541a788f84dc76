/*
 * Turns a PictureListEntity into navigation: toActivityState switches on its nativePath to start
 * one native screen, toActivityWebState switches on its h5OpenPath to open its jumpLink in the
 * in-app web page, the system browser or through the Baichuan trade SDK, and toTaoBaoUseBaiChuan
 * makes that SDK call. Every branch uses the given Activity both as the Intent context and as the
 * starter, so calls must come while that Activity is alive. A nativePath that matches no branch
 * does nothing, while an unmatched h5OpenPath still opens the in-app web page. Trade failures are
 * logged, and those with code -1 are also shown through ToastUtils.
 */
package com.alvator.android.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.view.activity.CommodityColumnActivity
import com.alvator.android.mvp.view.activity.group_booking.GroupBookingActivity
import com.alvator.android.mvp.view.activity.invite.InviteFriendsActivity
import com.alvator.android.mvp.view.activity.invite.InviteFriendsPkActivity
import com.alvator.android.mvp.view.activity.invite.ShareEarningCardActivity
import com.alvator.android.mvp.view.activity.member.MemberActivity
import com.alvator.android.mvp.view.activity.member.MemberPayActivity
import com.alvator.android.mvp.view.my.BalanceActivity
import com.alvator.android.mvp.view.my.CollectActivity
import com.alvator.android.mvp.view.my.CustomerServiceActivity
import com.alvator.android.mvp.view.my.ExtensionActivity
import com.alvator.android.mvp.view.my.IntegralConversionActivity
import com.alvator.android.mvp.view.my.MyFansActivity
import com.alvator.android.mvp.view.my.red_packet.RedPacketActivity
import com.alvator.android.mvp.view.web.BridgeWebViewActivity

/**
 * Holds no state, so its methods can be called in any order and from any screen that has an
 * Activity.
 */
object ToActivity {

    //根据原生跳转类型打开对应页面
    fun toActivityState(data: PictureListEntity, context: Activity, sid:String, prodClickPage: String, prodClickPos: String){
        // Each branch compares against a JumpTypeEnum type value and the first equal branch wins,
        // so two entries sharing a type would leave the later branch unreachable.
        when(data.nativePath){

            JumpTypeEnum.SPECIALCOLUMN.type -> {

                // Only this branch passes extras: data.params is sent as specialConfigId, with the
                // title and the click page and position forwarded under fixed keys that the target
                // screen reads by name.
                val specialColumnBundle = Bundle()
                specialColumnBundle.putString("specialConfigId", data.params )
                specialColumnBundle.putString("title", data.title)
                specialColumnBundle.putString("prodClickPage", prodClickPage)
                specialColumnBundle.putString("prodClickPos", prodClickPos)
                val specialColumnActivity = Intent(context, CommodityColumnActivity::class.java)
                specialColumnActivity.putExtras(specialColumnBundle)
                context.startActivity(specialColumnActivity)
            }

            //商品详情、我的积分：不做跳转
            JumpTypeEnum.PRODUCTDETAIL.type, JumpTypeEnum.MYPOINT.type ->{
            }
            //我的粉丝
            JumpTypeEnum.MYFANS.type  ->{
                // This and the later native branches start their screen with a bare Intent, so
                // data.params, the title and the click page and position are not passed to them.
                context.startActivity(Intent(context, MyFansActivity::class.java))
            }
            //我的红包
            JumpTypeEnum.MYREDPACKAGE.type  ->{
                context.startActivity(Intent(context, RedPacketActivity::class.java))
            }
            //推广激励
            JumpTypeEnum.MYPOPULARIZEREWARD.type  ->{
                context.startActivity(Intent(context, InviteFriendsActivity::class.java))
            }
            //我的收藏
            JumpTypeEnum.MYCOLLECT.type  ->{
                context.startActivity(Intent(context, CollectActivity::class.java))
            }
            //积分兑换
            JumpTypeEnum.SCOREEXCHANGE.type  ->{
                context.startActivity(Intent(context, IntegralConversionActivity::class.java))
            }
            //邀请返现
            JumpTypeEnum.MYPOPULARIZE.type  ->{
                context.startActivity(Intent(context, ExtensionActivity::class.java))
            }
            //客服中心
            JumpTypeEnum.CUSTOMERCENTER.type  ->{
                context.startActivity(Intent(context, CustomerServiceActivity::class.java))
            }
            //我的余额
            JumpTypeEnum.MYBALANCE.type  ->{
                context.startActivity(Intent(context, BalanceActivity::class.java))
            }
            //邀请有惊喜
            JumpTypeEnum.MYPOPULARIZERANK.type  ->{
                context.startActivity(Intent(context, InviteFriendsPkActivity::class.java))
            }
            //拼团
            JumpTypeEnum.GROUPBOOKING.type  ->{
                context.startActivity(Intent(context, GroupBookingActivity::class.java))
            }
            //会员中心
            JumpTypeEnum.CLUB_CARD.type  ->{
                context.startActivity(Intent(context, MemberActivity::class.java))
            }
            //会员续费
            JumpTypeEnum.CLUB_CARD_RENEW.type  ->{
                context.startActivity(Intent(context, MemberPayActivity::class.java))
            }
            //分享赚现金
            JumpTypeEnum.CLUB_CARD_INVITE_EARN_CASH.type  ->{
                context.startActivity(Intent(context, ShareEarningCardActivity::class.java))
            }
            else -> {

            }

        }
    }

    //跳转web H5网页类型
    fun toActivityWebState(data: PictureListEntity, context: Activity){
        // The web switch reads h5OpenPath rather than nativePath, and every branch hands
        // data.jumpLink over unchanged.
        when(data.h5OpenPath){
            //App内部网页
            JumpTypeWebEnum.APPWEB.type -> {
                // The URL goes under the key "web"; the fallback branch below builds the same
                // Intent, so the two must change together.
                val bundle = Bundle()
                bundle.putString("web", data.jumpLink)
                val intent = Intent(context, BridgeWebViewActivity::class.java)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
            //系统浏览器
            JumpTypeWebEnum.BROWSER.type ->{
                // Opening the link is left entirely to ToSystemActivityUtils.toBrowser.
                ToSystemActivityUtils.toBrowser(context, data.jumpLink)
            }
            //淘宝跳转
            JumpTypeWebEnum.TAOBAO.type ->{
                // Goes through the Baichuan SDK below instead of starting an activity of this app.
                toTaoBaoUseBaiChuan(context, data.jumpLink)
            }
            else ->{
                // Any h5OpenPath not matched above falls back to the in-app web page, so an
                // unknown type still shows the link.
                val bundle = Bundle()
                bundle.putString("web", data.jumpLink)
                val intent = Intent(context, BridgeWebViewActivity::class.java)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
        }

    }

    //使用阿里百川打开淘宝APP
    fun toTaoBaoUseBaiChuan(context: Activity, uri: String){
        // A new set of show parameters is built on each call, with OpenType.Auto and the taobao
        // client type, and passed to openByUrl.
        val showParams = AlibcShowParams()
        showParams.openType = OpenType.Auto
        showParams.clientType = "taobao"
        showParams.backUrl = ""
        // The link is the third argument, and a plain WebViewClient and WebChromeClient are passed
        // alongside the show parameters; the anonymous callback keeps a reference to context until
        // the SDK releases it.
        AlibcTrade.openByUrl(context, "", uri, null, WebViewClient(), WebChromeClient(), showParams,
            null, null, object : AlibcTradeCallback {
                override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                    // 打开电商组件，用户操作中成功信息回调。tradeResult：成功信息（结果类型：加购，支付；支付结果）
                    AlibcLogger.i("MainActivity", "request success")
                }

                override fun onFailure(code: Int, msg: String) {
                    // 打开电商组件，用户操作中错误信息回调。code：错误码；msg：错误信息
                    AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg)
                    // Every failure is logged, but only code -1 reaches the user, as a short toast
                    // with the SDK's message text.
                    if (code == -1) {
                        ToastUtils.show(context, msg)
                    }
                }
            })
    }

}
