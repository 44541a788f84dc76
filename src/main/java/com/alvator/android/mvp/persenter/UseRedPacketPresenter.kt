/*
 * Loads two kinds of list for the IUseRedPacketClickView: the red packets a product can use,
 * filtered by product id, type and two prices, and the double cards for a product. Both requests
 * are tagged with addTag(this) and built without a context. Each passes non-null data to its own
 * view method. Failures reach showError only when state is 0.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.ChildRedPacketListEntity
import com.alvator.android.mvp.entity.RedPacketListEntity
import com.alvator.android.mvp.listener.IUseRedPacketClickView
import com.alvator.android.net.DialogCallback

class UseRedPacketPresenter : BasePresenter<IUseRedPacketClickView>() {

    /**
        Desc : 获取商品可使用的红包列表
     */
    fun getUseRedPacketList(
            numIid: String = "",
            productType: String = "",
            afterCouponPrice: Double = 0.0,
            returnPrice: Double = 0.0
    ) {
        // Every parameter has a default, so omitted ones are still posted. For example,
        // getUseRedPacketList("123") sends productType as an empty string and afterCouponPrice and
        // returnPrice as 0.0.
        OkGo.post<BaseEntity<MutableList<ChildRedPacketListEntity>>>("https://api.shop.example/app-api/redPackage/productCanUseRedPageList")
                .tag(addTag(this))
                .params("numIid", numIid)
                .params("productType", productType)
                .params("afterCouponPrice", afterCouponPrice)
                .params("returnPrice", returnPrice)
                .execute(object : DialogCallback<BaseEntity<MutableList<ChildRedPacketListEntity>>>() {
                    override fun onSuccess(response: Response<BaseEntity<MutableList<ChildRedPacketListEntity>>>) {
                        val data = response.body()
                        // The body is parsed as BaseEntity<MutableList<ChildRedPacketListEntity>>; other shapes
                        // fail in JsonCallback, and null data skips the view.
                        val getListData = data.data
                        getListData?.let {
                            view?.getRedFPacketListData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Errors with a nonzero state stop in super.onMyError.
                            view?.showError(content, code, state)
                        }
                    }
                })
    }

    /**
     * Description: 获取双倍卡列表
     */
    fun getDoubleCard(numIid: String = "") {
        // status is always posted as 2, and numIid defaults to an empty string that is still sent.
        OkGo.post<BaseEntity<RedPacketListEntity>>("https://api.shop.example/app-api/doubleCardConfig/findDoubleCardRecordForPage")
                .tag(addTag(this))
                .params("status", 2)
                .params("numIid", numIid)
                .execute(object : DialogCallback<BaseEntity<RedPacketListEntity>>() {
                    override fun onSuccess(response: Response<BaseEntity<RedPacketListEntity>>) {
                        // The data is a single RedPacketListEntity, not a list, and it is handed
                        // over whole.
                        val listDoubleData = response.body().data
                        listDoubleData?.let {
                            view?.getDoubleCardListData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // The view gets 1 as the state instead of the incoming value, which
                            // the check above has already fixed at 0.
                            view?.showError(content, code, 1)
                        }
                    }
                })
    }
}
