/*
 * Tests JsonCallback against the test server and HeaderInterceptor against a stubbed chain. Each
 * request test sends an OkGo post. The callback stores the body or the error in the instance
 * fields and sets done, or an EventBus subscriber catches MainDatedLogin. TestServer.idleUntil
 * then runs until that flag changes, and the test asserts on what was stored. Codes 200, 2001 and
 * any other code each take their own route through the callback. The header test needs no server:
 * a last interceptor records the request that HeaderInterceptor built and answers it itself.
 */
package com.alvator.android.net

import com.alvator.android.TestServer
import com.alvator.android.base.BaseEntity
import com.alvator.android.mvp.entity.InterestListEntity
import com.alvator.android.mvp.event.MainDatedLogin
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonCallbackTest {
    companion object {
        /**
         * Touches TestServer.server before any test of the class sends a request, so whatever its
         * first access sets up is already in place.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    /**
     * Lets every outstanding request be answered and handled, so no answer from this test is still
     * pending when the next one starts.
     */
    @After fun settle() = TestServer.settle()

    private val api = "https://api.app.example/app-api/"
    private var done = false
    private var data: Any? = null
    private var error: Pair<String, Int>? = null

    /**
     * Records either outcome: the body on success, or the message and code on error, with the
     * error state dropped. It sets done in both cases, so idleUntil stops either way.
     */
    private inner class Probe : JsonCallback<BaseEntity<String>>() {
        override fun onSuccess(response: Response<BaseEntity<String>>) { data = response.body(); done = true }
        override fun onMyError(errorMsg: String, errorCode: Int, errorState: Int) { error = errorMsg to errorCode; done = true }
    }

    @Test
    fun code200HandsTheDataOn() {
        OkGo.post<BaseEntity<MutableList<InterestListEntity>>>(api + "user/interestList")
            .execute(object : JsonCallback<BaseEntity<MutableList<InterestListEntity>>>() {
                override fun onSuccess(response: Response<BaseEntity<MutableList<InterestListEntity>>>) {
                    data = response.body().data; done = true
                }
            })
        // The callbacks run on the main looper, so the fields are read only after the looper has
        // run until done is set.
        TestServer.idleUntil { done }
        val list = data as List<*>
        assertTrue(list.isNotEmpty())
        assertTrue((list[0] as InterestListEntity).interestDesc.isNotEmpty())
    }

    @Test
    fun voidReplyGoesThroughSimpleResponse() {
        OkGo.post<BaseEntity<Void>>(api + "user/sendSmsCode").params("userName", "13800000000")
            .params("smsCodeType", "login").execute(object : JsonCallback<BaseEntity<Void>>() {
                // With Void as the data type there is nothing to parse into data; only the
                // envelope and its code 200 are checked.
                override fun onSuccess(response: Response<BaseEntity<Void>>) { data = response.body(); done = true }
            })
        TestServer.idleUntil { done }
        assertEquals(200, (data as BaseEntity<*>).code)
    }

    @Test
    fun otherCodeReachesOnErrorWithItsMessage() {
        OkGo.post<BaseEntity<String>>(api + "user/sendSmsCode").params("userName", "")
            .execute(Probe())
        TestServer.idleUntil { done }
        // The code must be neither 200 nor 2001, because those two codes have their own routes.
        assertTrue(error!!.second != 200 && error!!.second != 2001)
        assertTrue(error!!.first.isNotEmpty())
    }

    private var expired: MainDatedLogin? = null
    @Subscribe fun onExpired(event: MainDatedLogin) { expired = event }

    @Test
    fun code2001PostsMainDatedLogin() {
        // Registers before the request so a post made while the answer is handled is not missed.
        // It unregisters before the asserts, so a failing assert leaves no subscriber behind.
        EventBus.getDefault().register(this)
        OkGo.post<BaseEntity<String>>(api + "user/setInterest").params("interestIds", "1")
            .execute(Probe())
        TestServer.idleUntil { expired != null }
        EventBus.getDefault().unregister(this)
        assertTrue(expired!!.msg.isNotEmpty())
        // A 2001 answer goes to the event and never reaches onMyError.
        assertEquals(null, error)
    }

    @Test
    fun headerInterceptorSendsTheSession() {
        com.alvator.android.utils.sharedPreference.sp_saveString("sid", "s-1")
        com.alvator.android.utils.sharedPreference.sp_saveString("userID", "u-1")
        var sent: Request? = null
        // OkHttp runs interceptors in the order they were added, so the recorder sees the request
        // after HeaderInterceptor has changed it. The recorder never calls proceed, so no network
        // is used and the built 200 response with an empty body is the answer.
        val client = OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).addInterceptor(Interceptor { chain ->
            sent = chain.request()
            okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "")).build()
        }).build()
        client.newCall(Request.Builder().url(api + "x").build()).execute()
        assertEquals("s-1", sent!!.header("sid"))
        // OkHttp matches header names without regard to case.
        assertEquals("u-1", sent!!.header("userid"))
        assertEquals("android", sent!!.header("devtype"))
        assertEquals("1.0.0", sent!!.header("softversion"))
    }
}
