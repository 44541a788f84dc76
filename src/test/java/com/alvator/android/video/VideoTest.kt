/*
 * Exercises the short-video feed reached from the home page's video strip, against TestServer.
 * feed() goes from the launcher to MainActivity, waits for the strip's adapter, fires its item
 * click listener directly and opens the started video screen. shown() then waits until the resumed
 * VideoFragment displays the expected goods title. The tests check paging requests, likes, opening
 * the product, sharing, and saving a video through DownloadVideoService.
 */
package com.alvator.android.video

import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat
import com.alvator.android.AppStart
import com.alvator.android.R
import com.alvator.android.TestServer
import com.alvator.android.mvp.view.activity.CommodityDetailsActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.activity.TikTokVideoActivity
import com.alvator.android.mvp.view.fragment.HomeFirstContentFragment
import com.alvator.android.mvp.view.fragment.HomeFragment
import com.alvator.android.mvp.view.fragment.VideoFragment
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.service.DownloadVideoService
import com.alvator.android.utils.ToastUtils
import com.alvator.android.utils.sharedPreference.sp_saveString
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_tiktok_video.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    companion object {
        /**
         * Reading TestServer.server before any test means whatever its getter sets up exists for
         * the whole class.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    @Before fun toasts() = ToastUtils.reset() // its Toast would still belong to an earlier test's app

    private val app get() = RuntimeEnvironment.getApplication()

    /** From the launcher to the home page's video strip, tapping its video at [position]. */
    private fun feed(position: Int): TikTokVideoActivity {
        val main = AppStart.next(AppStart.open(AppStart.launcherIntent())) as MainActivity
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // Filled inside the wait's lambda, because the strip's child fragment and its adapter
        // appear only after loading.
        var strip: BaseQuickAdapter<*, *>? = null
        // Waits until the adapter has an item at position, so the click below is in range.
        TestServer.idleUntil {
            strip = home.childFragmentManager.fragments.firstOrNull { it is HomeFirstContentFragment }?.view
                ?.findViewById<RecyclerView>(R.id.rv_douquan)?.adapter as BaseQuickAdapter<*, *>?
            (strip?.itemCount ?: 0) > position
        }
        // Calls the adapter's item click listener directly with no view, as a tap on that strip
        // item would.
        strip!!.onItemClickListener!!.onItemClick(strip, null, position)
        // Earlier starts may come first, so recorded starts are drawn until the video screen's
        // appears. first throws if the queue runs out.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component!!.className == TikTokVideoActivity::class.java.name }
        return AppStart.open(started) as TikTokVideoActivity
    }

    /** The video page on screen, once its goods have arrived from the server. */
    private fun TikTokVideoActivity.shown(title: String): VideoFragment {
        lateinit var page: VideoFragment
        TestServer.idleUntil {
            // The page is looked up anew on every check, because the resumed page changes as the
            // pager moves.
            page = supportFragmentManager.fragments.filterIsInstance<VideoFragment>().first { it.isResumed }
            text(page, R.id.tv_goods_title) == title
        }
        return page
    }

    private fun text(page: VideoFragment, id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    private fun VideoFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    @Test
    fun feedShowsTheServersVideosAndAsksForTheNextPageNearTheEnd() {
        TestServer.loggedIn()
        val pages = ArrayList<String>()
        val client = OkGo.getInstance().okHttpClient
        // Builds a copy of the client with an interceptor that records the body of each request to
        // the list endpoint and then passes it on. The finally block puts the original client
        // back.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor { chain ->
            chain.request().url().encodedPath().takeIf { it.endsWith("get_douyin_video_product_list") }?.let {
                // Writes the request body into an okio buffer so it can be read as text.
                val body = okio.Buffer().also { b -> chain.request().body()!!.writeTo(b) }.readUtf8()
                pages.add(body)
            }
            chain.proceed(chain.request())
        }.build())
        try {
            val feed = feed(0)
            val first = feed.shown("夏天就穿这条碎花裙")
            assertEquals("¥99", text(first, R.id.tv_goods_current_price))
            assertEquals("碎花雪纺连衣裙 夏季新款", text(first, R.id.tv_bottom_goods_title))
            assertEquals("想点", text(first, R.id.tv_likes_num))
            feed.vp_tikTok.currentItem = 1 // swipe up: 3 from the end
            feed.shown("一天一袋坚果")
            // Waits for a recorded request and for no call still running, so the response has been
            // handled before the list is checked.
            TestServer.idleUntil { pages.isNotEmpty() && OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }
            assertEquals(listOf("pageNum=2"), pages)
            // the server had no more: the list stays as it was and pulling up asks no more
            assertEquals(4, feed.vp_tikTok.adapter!!.itemCount)
            // With nothing more on the server, load more sends no request, while a refresh asks
            // for the first page again. Either way the count stays at 4.
            feed.onLoadMore(feed.mSmartRefreshLayout)
            feed.mSmartRefreshLayout.autoRefresh()
            TestServer.idleUntil { pages.size == 2 }
            assertEquals("pageNum=1", pages[1])
            assertEquals(4, feed.vp_tikTok.adapter!!.itemCount)
        } finally {
            OkGo.getInstance().setOkHttpClient(client)
        }
    }

    @Test
    fun aVideoCanBeLikedOpenedAsProductAndShared() {
        TestServer.loggedIn()
        val feed = feed(1)
        val page = feed.shown("一天一袋坚果")
        // The first like is sent, and the count shown becomes 121 once the server answers.
        page.tap(R.id.iv_goods_likes)
        TestServer.idleUntil { text(page, R.id.tv_likes_num) == "121" }
        page.tap(R.id.iv_goods_likes) // a second like sends nothing
        assertEquals("已经点过赞了哦!", ShadowToast.getTextOfLatestToast())
        page.tap(R.id.cl_goods_detail)
        TestServer.idleUntil { shadowOf(feed).peekNextStartedActivity() != null }
        val details = shadowOf(feed).nextStartedActivity
        assertEquals(CommodityDetailsActivity::class.java.name, details.component!!.className)
        // The product id is passed as a JSON string inside the details extra.
        assertTrue(details.getStringExtra("details")!!.contains("\"productId\":\"1002\""))
        page.tap(R.id.iv_tiktok_share)
        TestServer.idleUntil { page.childFragmentManager.findFragmentByTag("sharedDialog")?.view != null }
        (page.childFragmentManager.findFragmentByTag("sharedDialog") as DialogFragment).requireView()
            .findViewById<View>(R.id.tv_share_weChat).performClick()
        // The last recorded share must carry the chosen platform, the goods title and the video's
        // address.
        OnekeyShare.shared.last().let {
            assertEquals(Wechat.NAME, it.platform)
            assertEquals("每日坚果 750g 30袋装", it.title)
            assertTrue(it.titleUrl.endsWith("/img/dy_600000001002.mp4"))
        }
        // signed out meanwhile: a like asks for a login first
        sp_saveString("sid", "")
        page.tap(R.id.iv_goods_likes)
        assertEquals(VerificationCodeActivity::class.java.name, shadowOf(feed).nextStartedActivity.component!!.className)
    }

    @Test
    fun savingAVideoDownloadsItFromTheServer() {
        TestServer.loggedIn()
        val page = feed(2).shown("百元降噪耳机实测")
        page.tap(R.id.iv_tiktok_share)
        TestServer.idleUntil { page.childFragmentManager.findFragmentByTag("sharedDialog")?.view != null }
        (page.childFragmentManager.findFragmentByTag("sharedDialog") as DialogFragment).requireView()
            .findViewById<View>(R.id.tv_save).performClick()
        // The save button asks for DownloadVideoService. Any other started services before it are
        // skipped, and first throws if none is found.
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == DownloadVideoService::class.java.name }
        // the system runs the service it was asked to start
        Robolectric.buildService(DownloadVideoService::class.java, start).create().startCommand(0, 1)
        // The download ends with this toast. The checks then cover the file's full 200 KiB size, a
        // media scan broadcast for its path, and the created notification channel.
        TestServer.idleUntil { ShadowToast.getTextOfLatestToast() == "下载完成" }
        val video = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "蓝牙耳机 真无线 降噪.mp4")
        assertEquals(200 * 1024L, video.length())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE && it.data!!.path == video.path })
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(DownloadVideoService.CALENDAR_ID))
        // a start without an address: nothing to download
        Robolectric.buildService(DownloadVideoService::class.java, Intent(app, DownloadVideoService::class.java)).create().startCommand(0, 2)
        assertEquals("视频地址为空", ShadowToast.getTextOfLatestToast())
    }
}
