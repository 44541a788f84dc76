/*
 * Callback contract for the member page. A presenter pushes each loaded result into it, from
 * flash-sale sessions, products and category pages to member state, prices, opening data and
 * coupon results. Failures are reported through showError.
 */
package com.alvator.android.mvp.listener.member

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.CalculatorEntity
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.MemberDetailsInfoEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.UserClubCardOpen

/**
 * getCalculatorData, getOpenInfo and showError repeat IMemberPayView's signatures. The two
 * interfaces are unrelated types, though, so implementing one does not satisfy the other.
 */
interface IMemberView:IBaseView {
    // 首次请求接口信息
    fun commodityList(data: PageSeckillEntity)
    // 精选分类列表接口
    fun commodityCategoryBottomList(data: ChoicenessEntity)
    // 秒拍特卖活动场次时间
    fun secondKillDetails(data: SeckillTimeEntity)
    // 秒拍商品商品价格
    fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity)
    // 分类底部分页
    fun getCategoryBottomCommodity(data:PageSeckillEntity)
    // 用户会员状态
    fun memberState(state:Int)
    // 价格信息
    fun getCalculatorData(data: CalculatorEntity)
    // 开通文件
    fun getOpenInfo(data: String, payChannel: Int)
    // 非会员列表数据
    fun noOpenMemberData(data: MemberDetailsInfoEntity)
    // 获取优惠券
    fun receiveRedPacketData(pos:Int)
    // 获取开通会员还是续费会员列表数据
    fun openMemberOrOverdueData(data: UserClubCardOpen)
    // 接口返回状态
    fun showError(content: String?, code: Int, state: Int)
}
