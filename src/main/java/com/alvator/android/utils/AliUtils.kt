/*
 * Sends click events to an Aliyun Log Service logstore using temporary STS credentials fetched
 * from the app's backend. sendAliyunSlsClickLog decides whether the cached AliDataEntity can be
 * reused. If it can't, getAliInfo fetches a new one, saves some profile fields and forwards the
 * event to requestAliLogInfo, which builds the log and posts it asynchronously. mAliDataEntity,
 * mUserId and source_ip are process-wide state on this object, shared by every call, and source_ip
 * is filled by a separate asynchronous lookup through mHandler.
 */
package com.alvator.android.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.aliyun.sls.android.sdk.ClientConfiguration
import com.aliyun.sls.android.sdk.LOGClient
import com.aliyun.sls.android.sdk.LogException
import com.aliyun.sls.android.sdk.SLSLog
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback
import com.aliyun.sls.android.sdk.model.Log
import com.aliyun.sls.android.sdk.model.LogGroup
import com.aliyun.sls.android.sdk.request.PostLogRequest
import com.aliyun.sls.android.sdk.result.PostLogResult
import com.aliyun.sls.android.sdk.utils.IPService
import com.lzy.okgo.OkGo
import com.alvator.android.MyApplication
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.AliDataEntity
import com.alvator.android.net.DialogCallback
import com.alvator.android.utils.sharedPreference.sp_getString
import com.alvator.android.utils.sharedPreference.sp_saveString
import com.lzy.okgo.model.Response
import java.text.SimpleDateFormat
import java.util.Date

object AliUtils {
    /**
     * Cached STS data (credentials, endpoint, project, logstore and expiry); it is replaced only
     * when getAliInfo receives non-null data.
     */
    var mAliDataEntity: AliDataEntity?=null
    private var source_ip = ""
    /**
     * User ID the cached entity was last checked against; only sendAliyunSlsClickLog updates it,
     * when the stored userID differs.
     */
    private var mUserId=""

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this object, and that thread must have a Looper.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when {
                msg != null -> {
                    when (msg.what) {
                        // Only this what code updates source_ip; msg.obj is cast to String, so any
                        // other type there throws ClassCastException.
                        1530101 -> { //获取IP完成
                            val result: Any = msg.obj
                            source_ip = result as String
                        }
                    }
                }
            }
        }
    }



    /**
     * Reuses the cached entity only when it exists, has not expired and was checked against the
     * current stored userID; otherwise it refreshes the entity before sending.
     */
    fun sendAliyunSlsClickLog(
        clickBusinessType: String?,//业务类型
        click_name: String?,//点击的名字
        click_page: String?,//点击时所在页面的接口
        click_pos: String?,//点击的位置
        click_param: String?,//本次点击事件的点击参数
        prod_id: String?,//商品 id
        prod_name: String?,//商品 名称
        num_iid: String?//num_iid，第三方商品的唯一标识
    ) {

        if (mAliDataEntity==null){
            getAliInfo(
                clickBusinessType,
                click_name,
                click_page,
                click_pos,
                click_param,
                prod_id,
                prod_name,
                num_iid
            )
        }else{
            //判断过期时间
            val timeDifference = mAliDataEntity!!.expireTimestamp - System.currentTimeMillis()

            // Both values are epoch milliseconds: an expiry 1 ms in the past gives -1 and forces a
            // refresh, and an exact match at 0 does too.
            if ((timeDifference)<=0){
                 getAliInfo(
                    clickBusinessType,
                    click_name,
                    click_page,
                    click_pos,
                    click_param,
                    prod_id,
                    prod_name,
                    num_iid
                )
            }else{
                 val s = sp_getString("userID", "")
                // A different stored userID discards the cached entity, and mUserId is set before
                // the fetch, so the next call with the same user goes to the reuse branch.
                if (mUserId!=s){
                    mUserId=s as String
                     getAliInfo(
                        clickBusinessType,
                        click_name,
                        click_page,
                        click_pos,
                        click_param,
                        prod_id,
                        prod_name,
                        num_iid
                    )
                }else{
                     // Passes the object's field explicitly, because requestAliLogInfo reads only
                     // its own parameter of the same name, which shadows the field.
                     requestAliLogInfo(
                         clickBusinessType,
                         click_name,
                         click_page,
                         click_pos,
                         click_param,
                         prod_id,
                         prod_name,
                         num_iid,
                         mAliDataEntity
                     )
                }
            }
        }

    }

    /**
     * Builds one Log from the click fields and the stored profile, wraps it in a LogGroup and
     * posts it with a new LOGClient built from the given entity.
     */
    internal fun requestAliLogInfo(
        clickBusinessType: String?,//业务类型
        click_name: String?,//点击的名字
        click_page: String?,//点击时所在页面的接口
        click_pos: String?,//点击的位置
        click_param: String?,//本次点击事件的点击参数
        prod_id: String?,//商品 id
        prod_name: String?,//商品 名称
        num_iid: String?,//num_iid，第三方商品的唯一标识
        mAliDataEntity: AliDataEntity?
    ) {
        // Only LogException is caught here; any other exception from building or posting the log
        // reaches the caller.
        try {
            // A failure to start the IP lookup is caught separately, so the log is still built and
            // sent.
            try {
                // The lookup is asynchronous and its result arrives later through mHandler, so
                // this event's log group uses source_ip from an earlier completed lookup, or its
                // initial value.
                IPService.getInstance().asyncGetIp("https://api.ipify.org?format=text", mHandler)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val logGroup = LogGroup()
            val log = Log()
            // click_business_type is always written, with an empty value for null; the optional
            // fields below are written only when TextUtils.isEmpty finds them non-null and
            // non-empty.
            log.PutContent("click_business_type", clickBusinessType ?: "")
            if (!TextUtils.isEmpty(click_name)) {
                log.PutContent("click_name", click_name)
            }
            if (!TextUtils.isEmpty(click_param)) {
                log.PutContent("click_param", click_param)
            }
            if (!TextUtils.isEmpty(click_page)) {
                log.PutContent("click_page", click_page)
            }
            if (!TextUtils.isEmpty(click_pos)) {
                log.PutContent("click_pos", click_pos)
            }
            if (!TextUtils.isEmpty(click_param)) {
                log.PutContent("click_param", click_param)
            }
            log.PutContent("dev_type", "android")
            log.PutContent("channel_name", VersionUtils.getChannel())
            log.PutContent("channel_code", VersionUtils.getChannel())
            if (!TextUtils.isEmpty(prod_id)) {
                log.PutContent("prod_id", prod_id)
            }
            if (!TextUtils.isEmpty(prod_name)) {
                log.PutContent("prod_name", prod_name)
            }
            if (!TextUtils.isEmpty(num_iid)) {
                log.PutContent("num_iid", num_iid)
            }
            // SimpleDateFormat without a locale or time zone formats with the device defaults, so
            // click_time is local time with no zone marker.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val click_time = sdf.format(Date())
            log.PutContent("click_time", click_time)
            log.PutContent(
                "app_version",
                VersionUtils.getVersionName(MyApplication.instance())
            )

            // These profile fields are read from shared preferences and written even when empty;
            // user_id and phone come from the userID and phone keys, not from the clickUserId and
            // clickPhone keys that getAliInfo saves.
            val user_id = sp_getString("userID", "") as String
            val phone = sp_getString("phone", "") as String

            val register_time = sp_getString("clickRegisterTime", "") as String

            val gender = sp_getString("clickGender", "") as String
            val age_range = sp_getString("clickAgeRange", "") as String
            val clickOpenCardStates = sp_getString("clickOpenCardStates", "") as String

            log.PutContent("user_id", user_id)
            log.PutContent("phone", phone)
            log.PutContent("register_time", register_time)
            log.PutContent("gender", gender)
            log.PutContent("age_range", age_range)
            log.PutContent("click_open_card_states", clickOpenCardStates)

            logGroup.PutSource(source_ip)
            logGroup.PutLog(log)

            val conf = ClientConfiguration()
            conf.connectionTimeout = 15 * 1000 // 连接超时，默认15秒
            conf.socketTimeout = 15 * 1000 // socket超时，默认15秒
            conf.maxConcurrentRequest = 5 // 最大并发请求书，默认5个
            conf.maxErrorRetry = 2 // 失败后最大重试次数，默认2次
            conf.setCachable(true) // 开启缓存
            conf.connectType =
                ClientConfiguration.NetworkPolicy.WIFI_ONLY //只走WIFI
            SLSLog.enableLog() // log打印在控制台

            // With a null entity the safe calls pass null credentials, endpoint, project and
            // logstore into the SDK constructors.
            val credentialProvider = StsTokenCredentialProvider(
                mAliDataEntity?.accessKeyId,
                mAliDataEntity?.accessKeySecret,
                mAliDataEntity?.securityToken
            )
            val logClient = LOGClient(
                MyApplication.instance(),
                mAliDataEntity?.endpoint,//地域
                credentialProvider,
                conf
            )

            val mPostLogRequest = PostLogRequest(
                mAliDataEntity?.project,
                mAliDataEntity?.logStore,
                logGroup
            )
            // Both callbacks are empty, so this code neither records nor retries the outcome of
            // the post.
            logClient.asyncPostLog(mPostLogRequest,
                object : CompletedCallback<PostLogRequest, PostLogResult> {
                    override fun onSuccess(
                        request: PostLogRequest,
                        result: PostLogResult
                    ) {
                    }

                    override fun onFailure(
                        request: PostLogRequest,
                        exception: LogException
                    ) {
                    }
                })

        } catch (e: LogException) {
            e.printStackTrace()
        }
    }




    /**
     * Its fifth and sixth parameters are named prod_id and click_param, the reverse of the order
     * in both callers and callee. They are also forwarded in that swapped order, so each value
     * reaches requestAliLogInfo in its original position.
     */
    private fun getAliInfo(
        clickBusinessType: String?,//业务类型
        click_name: String?,//点击的名字
        click_page: String?,//点击时所在页面的接口
        click_pos: String?,//点击的位置
        prod_id: String?,//商品 id
        click_param: String?,//本次点击事件的点击参数
        prod_name: String?,//商品 名称
        num_iid: String?

    ){
        // Only onSuccess is overridden; when data is null nothing is cached and this event is not
        // sent.
        OkGo.post<BaseEntity<AliDataEntity>>("https://api.diary.example/app-api/aliyun/logservice/sts/get_sts_token_info")
            .execute(object : DialogCallback<BaseEntity<AliDataEntity>>() {
                override fun onSuccess(response: Response<BaseEntity<AliDataEntity>>) {
                   val data = response.body().data
                    if (data!=null){
                        // Caching here lets later calls pass the expiry and user checks without
                        // another request.
                        mAliDataEntity=data
                        sp_saveString("clickUserId",data.clickUserId)
                        sp_saveString("clickPhone",data.clickPhone)
                        sp_saveString("clickRegisterTime",data.clickRegisterTime)
                        sp_saveString("clickGender",data.clickGender)
                        sp_saveString("clickAgeRange",data.clickAgeRange)
                        sp_saveString("clickOpenCardStates",data.clickOpenCardStates)

                        requestAliLogInfo(
                            clickBusinessType,
                            click_name,
                            click_page,
                            click_pos,
                            prod_id,
                            click_param,
                            prod_name,
                            num_iid,
                            data
                        )
                    }
                }

            })
    }






}
