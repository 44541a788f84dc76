package com.alvator.android

import android.view.View
import com.alvator.android.mvp.view.activity.GuideActivity
import com.alvator.android.mvp.view.activity.InterestInTheLabelActivity
import com.alvator.android.mvp.view.activity.MainActivity
import com.alvator.android.mvp.view.fragment.HomeFragment
import com.alvator.android.mvp.view.login.VerificationCodeActivity
import com.alvator.android.utils.sharedPreference.sp_saveBool
import com.alvator.android.utils.sharedPreference.sp_saveString
import kotlinx.android.synthetic.main.activity_guide.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    /**
     * The launcher screen itself is passed over, because the assertions concern the screen it
     * starts. The !! fails the test if it starts none.
     */
    private fun start() = AppStart.next(AppStart.open(AppStart.launcherIntent()))!!

    @Test
    fun firstRunShowsTheGuideAndItsLastPageOpensLogin() {
        val guide = start() as GuideActivity
        assertEquals(View.GONE, guide.tv_new_open.visibility)
        // Moving to the last page (item count minus one) is what makes the open button appear; the
        // assert just before shows it hidden on the first page.
        guide.vp_guide.currentItem = guide.vp_guide.adapter!!.itemCount - 1
        assertEquals(View.VISIBLE, guide.tv_new_open.visibility)
        guide.tv_new_open.performClick()
        assertTrue(AppStart.next(guide) is VerificationCodeActivity)
    }

    @Test
    fun savedSessionWithInterestsOpensTheMainTabsOnHome() {
        sp_saveBool("firstIN", true); sp_saveString("sid", "s-1"); sp_saveBool("isSetInterest", true)
        val main = start() as MainActivity
        assertTrue(main.rb_tab1.isChecked)
        assertEquals(View.VISIBLE, main.img_bottom_vip_card.visibility)
        // Keeps every fragment in the content frame that is not hidden; single() fails if none, or
        // more than one, tab page is showing.
        val shown = main.supportFragmentManager.fragments.filter { it.id == R.id.fl_content && !it.isHidden }
        assertTrue(shown.single() is HomeFragment)
    }

    @Test
    fun savedSessionWithoutInterestsAsksForThem() {
        // The same session as the test above, without the interests flag.
        sp_saveBool("firstIN", true); sp_saveString("sid", "s-1")
        assertTrue(start() is InterestInTheLabelActivity)
    }
}
