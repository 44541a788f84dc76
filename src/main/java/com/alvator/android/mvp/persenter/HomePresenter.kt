/*
 * Drives the home screen's IHomeView with popup and floating-window banners, red package opening,
 * the category list of type carefully, configured word entries, the top list data and the app
 * update check. Each method issues an OkGo POST through a DialogCallback and passes
 * BaseEntity.data to one view method only when it is non-null. uploadApp chains into getPop, so
 * after a successful version response the popup banner request follows it; when the check fails,
 * that path never starts getPop. Error forwarding differs per method: most require state 0,
 * getListInfo forwards every error, and uploadApp also requires a non-null message.
 */
package com.alvator.android.mvp.persenter

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.MyApplication
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.HomeTopListEntity
import com.alvator.android.mvp.entity.VersionsEntity
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IHomeView
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.VersionUtils

/**
 *描述：首页
 */
class HomePresenter : BasePresenter<IHomeView>() {

    //弹窗信息
    fun getPop() {
        // getPop and getFloatWindow hit the same banner endpoint and differ only in showPaths,
        // popWindow here and floatWindow there, and in the view method that receives the list.
        OkGo.post<BaseEntity<MutableList<PictureListEntity>>>("https://api.shop.example/app-api/banner/queryByType")
            .tag(addTag(this))
            .params("showPaths","popWindow")
            .execute(object : DialogCallback<BaseEntity<MutableList<PictureListEntity>>>() {
                override fun onSuccess(response: Response<BaseEntity<MutableList<PictureListEntity>>>) {
                    val data=response.body().data
                    if (data != null) {
                        view?.showImagesPop(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 0)
                    }
                }
            })
    }

    //开红包
    fun openRedPackage() {
        // No parameters are sent; the response data is a plain string handed to openRedPacketData.
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/activity/newbieRedPackage/openRedPackage")
            .tag(addTag(this))
            .execute(object : DialogCallback<BaseEntity<String>>() {
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    val data=response.body().data
                    if (data != null) {
                        view?.openRedPacketData(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 20)
                    }
                }
            })
    }

    //分类列表
    fun getListInfo() {
        OkGo.post<BaseEntity<ChoicenessEntity>>("https://api.shop.example/app-api/category/queryCategory")
            .tag(addTag(this))
            .params("type","carefully")
            .execute(object : DialogCallback<BaseEntity<ChoicenessEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<ChoicenessEntity>>) {
                    val data=response.body().data
                    if (data != null) {
                        view?.commodityBottomList(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // Every error reaches the view regardless of state, and the code is replaced
                    // by the fixed value 10, so the view never sees the received code from this
                    // request.
                    view?.showError(content, 10, 3)
                }
            })
    }

    fun getWordList() {
        OkGo.post<BaseEntity<MutableList<WordEntity>>>("https://api.shop.example/app-api/sys/wordList")
            .tag(addTag(this))
            .params("types","newcomer_benefits,search_remind,search_below_desc,home_seckill_title,one_buy_rules,home_recommend_title,my_boutique_title,my_order_rules,sore_rules,customer_phone,customer_wechat,search_pop_url,product_detail_remind,limittime_benefits,search_hint_text")
            .execute(object : DialogCallback<BaseEntity<MutableList<WordEntity>>>() {
                override fun onSuccess(response: Response<BaseEntity<MutableList<WordEntity>>>) {
                    val data = response.body().data
                    if (data != null) {
                        view?.wordListSucceed(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 3)
                    }
                }
            })
    }

    fun getTopInfo() {
        OkGo.post<BaseEntity<HomeTopListEntity>>("https://api.shop.example/app-api/user/queryHomePageRadio")
            .tag(addTag(this))
            .execute(object : DialogCallback<BaseEntity<HomeTopListEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<HomeTopListEntity>>) {
                    val data=response.body().data

                    if (data != null) {
                        view?.showTopListData(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 3)
                    }
                }
            })
    }

    //检查版本更新
    fun uploadApp() {
        // Tagged with the presenter itself instead of through addTag(this), unlike the other
        // requests in this class.
        OkGo.post<BaseEntity<VersionsEntity>>("https://api.shop.example/app-api/system/get_app_version_update_info")
            .tag(this)
            .execute(object : DialogCallback<BaseEntity<VersionsEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<VersionsEntity>>) {
                    val data=response.body().data

                    // getPop runs on every successful response before the version check, even when
                    // data is null or no update dialog is shown.
                    getPop()
                    if(data != null){

                        // The installed version name, read through the MyApplication instance cast
                        // to Context, is compared with newestVersion; only a negative result leads
                        // on to the isPrompt check.
                        if (VersionUtils.compareVersion(
                                VersionUtils.getVersionName(
                                    MyApplication.instance() as Context), data.newestVersion) < 0
                        ) {
                            // A newer version shows the dialog only when isPrompt is true; both
                            // return branches simply end the callback with nothing further done.
                            if(data.isPrompt){
                                view?.showUploadApp(data)
                            }else{
                                return
                            }
                        } else {
                            return
                        }
                    }

                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // A failed check is reported only with state 0 and non-null content, and this
                    // path never calls getPop, so the popup request depends on the version request
                    // succeeding.
                    if (state == 0 && content != null) {
                        view?.showError(content, code, 4)
                    }
                }
            })
    }

    //首页浮窗
    fun getFloatWindow() {
        // Uses the same endpoint as getPop with showPaths floatWindow, and its errors are
        // forwarded with the same number 0 as getPop's.
        OkGo.post<BaseEntity<MutableList<PictureListEntity>>>("https://api.shop.example/app-api/banner/queryByType")
            .tag(addTag(this))
            .params("showPaths","floatWindow")
            .execute(object : DialogCallback<BaseEntity<MutableList<PictureListEntity>>>() {
                override fun onSuccess(response: Response<BaseEntity<MutableList<PictureListEntity>>>) {
                    val data=response.body().data
                    if (data != null) {
                        view?.showFloatWindow(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 0)
                    }
                }
            })
    }
}
