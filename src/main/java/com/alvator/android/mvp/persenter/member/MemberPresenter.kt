/*
 * Sends membership and flash-sale HTTP requests through OkGo and hands each decoded BaseEntity
 * payload to the attached IMemberView. Each method builds one GET or POST, tags it, and runs it
 * with a DialogCallback. That callback is given an Activity only in some methods or cases. On
 * success, a non-null data field goes to the matching view method. On failure, onMyError first
 * runs the base handling, then calls view.showError only when state is 0. Most methods put a fixed
 * number in showError's third argument, so the view can tell which request failed. The only shared
 * state is the nullable view, read when each callback fires.
 */
package com.alvator.android.mvp.persenter.member

import android.app.Activity
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.CalculatorEntity
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.MemberDetailsInfoEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.UserClubCardOpen
import com.alvator.android.mvp.listener.member.IMemberView
import com.alvator.android.net.DialogCallback

class MemberPresenter : BasePresenter<IMemberView>() {
    //开通或续费 优惠券优惠金额明细
    fun notOpenMember(isShowDialog: Boolean) {
        // mContext stays null unless isShowDialog is true and a view is attached, so passing false
        // and having no view produce the same DialogCallback construction.
        var mContext: Activity? = null
        if (isShowDialog) {
            view?.let {
                mContext = it.myContext
            }
        }
        (OkGo.get<BaseEntity<MemberDetailsInfoEntity>>("https://api.shop.example/app-api/clubCard/userRecord/iClubCard/notOpen")
                .tag(addTag(this)))
                .execute(object : DialogCallback<BaseEntity<MemberDetailsInfoEntity>>(mContext) {
                    override fun onSuccess(response: Response<BaseEntity<MemberDetailsInfoEntity>>) {
                        // A response whose data is null ends here silently, and the view gets no
                        // call at all.
                        response.body().data?.let {
                            view?.noOpenMemberData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Only state 0 errors reach the view, and here the received state is
                        // passed through unchanged, unlike later methods that substitute a fixed
                        // number.
                        if (0 == state) {
                            view?.showError(content, code, state)
                        }
                    }
                })
    }

    //是否开通会员
    fun openMemberState(isShowDialog: Boolean) {
        // Same rule as in notOpenMember: the context is taken only when isShowDialog is true and
        // view is non-null.
        var mContext: Activity? = null
        if (isShowDialog) {
            view?.let {
                mContext = it.myContext
            }
        }
        (OkGo.get<BaseEntity<Int>>("https://api.shop.example/app-api/clubCard/userRecord/user/openClubCardState").tag(addTag(this)))
                .execute(object : DialogCallback<BaseEntity<Int>>(mContext) {
                    override fun onSuccess(response: Response<BaseEntity<Int>>) {
                        response.body().data?.let {
                            // The server's Int is forwarded as is; no mapping to a membership
                            // status happens in the presenter.
                            view?.memberState(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            view?.showError(content, code, state)
                        }
                    }
                })
    }

    /**
     * state is concatenated straight onto the path, so state 1 requests .../iClubCard/1; there is
     * no range check or encoding.
     */
    fun openMember(state: Int, isShowDialog: Boolean) {
        var mContext: Activity? = null
        if (isShowDialog) {
            view?.let {
                mContext = it.myContext
            }
        }
        (OkGo.get<BaseEntity<UserClubCardOpen>>("https://api.shop.example/app-api/clubCard/userRecord/iClubCard/" + state).tag(
                addTag(this)
        )).execute(object : DialogCallback<BaseEntity<UserClubCardOpen>>(mContext) {
            override fun onSuccess(response: Response<BaseEntity<UserClubCardOpen>>) {
                response.body().data?.let {
                    view?.openMemberOrOverdueData(it)
                }
            }

            // This state parameter shadows openMember's own state argument, so the check below
            // tests the error state, not the value used in the URL.
            override fun onMyError(content: String?, code: Int, state: Int) {
                super.onMyError(content, code, state)
                if (0 == state) {
                    view?.showError(content, code, state)
                }
            }
        })
    }


    //获取秒杀时间列表
    fun secondKill() {
        (OkGo.post<BaseEntity<SeckillTimeEntity>>("https://api.shop.example/app-api/activity/secondsKill/list").tag(
                addTag(this)
        ).params("type", "club_card_seconds_kill"))
                .execute(object : DialogCallback<BaseEntity<SeckillTimeEntity>>() {
                    // The no-argument DialogCallback constructor is used, so no Activity is
                    // supplied for this request regardless of the view.
                    override fun onSuccess(response: Response<BaseEntity<SeckillTimeEntity>>) {
                        response.body().data?.let {
                            view?.secondKillDetails(it)
                        }

                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            // The error is reported with 1 in place of the received state, which
                            // separates flash-sale time-list failures from the other requests at
                            // the view.
                            view?.showError(content, code, 1)
                        }

                    }

                })
    }

    /**
     * 获取时间列表商品列表
     * @param secondsKillTimeId 时间列表
     * @param activityStatus
     */
    fun getSecondKillLoadCommodityList(
            secondsKillTimeId: String,
            activityStatus: String,
            pageNum: Int
    ) {
        // Starts empty, so an activityStatus other than the three labels matched below is sent to
        // the server as an empty parameter.
        var newActivityStatus: String = ""
        // Maps the three display labels to the request codes "rightAway", "hasBeenOpen" and
        // "rushedTo"; the match is exact string equality.
        when (activityStatus) {
            "即将开抢" -> newActivityStatus = "rightAway"
            "已开抢" -> newActivityStatus = "hasBeenOpen"
            "疯抢中" -> newActivityStatus = "rushedTo"
        }
        (OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/activity/queryActivityProd").tag(this)
                .params("secondsKillTimeId", secondsKillTimeId)
                .params("activityStatus", newActivityStatus).params("pageSize", 20)
                .params("pageNum", pageNum))
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                    // This callback has no onMyError override, so failures get only
                    // DialogCallback's own handling and never reach view.showError. The request is
                    // tagged with this rather than addTag(this) and always asks for 20 items per
                    // page.
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        response.body().data?.let {
                            view?.commodityList(it)
                        }
                    }
                })
    }

    /**
     * Fetches the category list for type "club_card_discount"; no Activity is passed, and its
     * errors are reported under the number 2.
     */
    fun getListInfo() {
        (OkGo.post<BaseEntity<ChoicenessEntity>>("https://api.shop.example/app-api/category/queryCategory").tag(addTag(this)).params(
                "type",
                "club_card_discount"
        )).execute(object : DialogCallback<BaseEntity<ChoicenessEntity>>() {
            override fun onSuccess(response: Response<BaseEntity<ChoicenessEntity>>) {
                response.body().data?.let {
                    view?.commodityCategoryBottomList(it)
                }
            }

            override fun onMyError(content: String?, code: Int, state: Int) {
                super.onMyError(content, code, state)
                if (0 == state) {
                    // 2 is shared with getCategoryBottomCommodity, so the view cannot tell these
                    // two failures apart by that argument.
                    view?.showError(content, code, 2)
                }

            }
        })
    }

    /**
     * @param categoryId //分类Id
     * @param pageSize //每页数据条数
     * @param pageIndex //数据页码
     */
    fun getCategoryBottomCommodity(categoryId: String, pageSize: Int, pageIndex: Int) {
        (OkGo.post<BaseEntity<PageSeckillEntity>>("https://api.shop.example/app-api/category/queryCategoryProd").tag(this).params(
                "categoryId",
                categoryId
        ).params("pageSize", pageSize)
                .params("pageNum", pageIndex))
                .execute(object : DialogCallback<BaseEntity<PageSeckillEntity>>() {
                    // The caller's pageIndex is sent under the name pageNum, and this request is
                    // tagged with this rather than addTag(this).
                    override fun onSuccess(response: Response<BaseEntity<PageSeckillEntity>>) {
                        response.body().data?.let {
                            view?.getCategoryBottomCommodity(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            view?.showError(content, code, 2)
                        }

                    }
                })
    }

    //网络请求数据
    fun querySecondsProductDetail(secondsKillId: String) {
        (OkGo.post<BaseEntity<OneYuanToBuyCommodityEntity>>("https://api.shop.example/app-api/activity/querySecondsProductDetail").tag(
                addTag(this)
        ).params("secondsKillId", secondsKillId))
                .execute(object :
                        DialogCallback<BaseEntity<OneYuanToBuyCommodityEntity>>(view?.myContext) {
                    // The context comes straight from view?.myContext, so an Activity is supplied
                    // whenever a view is attached, with no isShowDialog switch.
                    override fun onSuccess(response: Response<BaseEntity<OneYuanToBuyCommodityEntity>>) {
                        response.body().data?.let {
                            view?.querySecondsProductDetail(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            // 20 is the error number shared by querySecondsProductDetail,
                            // receiveRedPacket, open and getCalculatorInfo.
                            view?.showError(content, code, 20)
                        }

                    }
                })
    }

    /**
     * pos is never sent to the server; the closure carries it into the callback so the view learns
     * which position succeeded. businessType is always 0.
     */
    fun receiveRedPacket(redPackageId: String, pos: Int) {
        (OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/redPackage/addRedPackageRecord").tag(
                addTag(
                        this
                )
        ).params("businessType", 0)
                .params("redPackageId", redPackageId))
                .execute(object : DialogCallback<BaseEntity<String>>(view?.myContext) {
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        // Only the presence of data is checked, and its string content is ignored.
                        // A null data means the view is not told.
                        if (response.body().data != null) {
                            view?.receiveRedPacketData(pos)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            view?.showError(content, code, 20)
                        }

                    }
                })
    }

    //开通或续费会员
    fun open(clubCardConfigId: String = "", payChannel: Int, validaCode: String,qualificationRecordId:String) {
        (OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/clubCard/userRecord/iClubCard/open").tag(
                addTag(
                        this
                )
        ).params("clubCardConfigId", clubCardConfigId).params("payChannel", payChannel)
                .params("qualificationRecordId",qualificationRecordId)
                .params("validaCode", validaCode))
                .execute(object : DialogCallback<BaseEntity<String>>(view?.myContext) {
                    // Here the Response parameter is declared nullable, so both the response and
                    // its body are reached through safe calls.
                    override fun onSuccess(response: Response<BaseEntity<String>>?) {
                        response?.body()?.data?.let {
                            // payChannel comes from open's arguments, not from the response, so
                            // the view receives the same channel value the request used.
                            view?.getOpenInfo(it, payChannel)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            view?.showError(content, code, 20)
                        }

                    }
                })
    }


    //会员计算器信息
    fun getCalculatorInfo() {
        (OkGo.get<BaseEntity<CalculatorEntity>>("https://api.shop.example/app-api/clubCard/userRecord/iClubCard/calculator").tag(
                addTag(
                        this
                )
        ))
                .execute(object : DialogCallback<BaseEntity<CalculatorEntity>>(view?.myContext) {
                    // This is a GET with no parameters. The payload reaches getCalculatorData only
                    // when response, body and data are all non-null.
                    override fun onSuccess(response: Response<BaseEntity<CalculatorEntity>>?) {
                        response?.body()?.data?.let {
                            view?.getCalculatorData(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (0 == state) {
                            // Only state 0 errors are shown, with the shared number 20 replacing
                            // the received state.
                            view?.showError(content, code, 20)
                        }

                    }
                })
    }
}
