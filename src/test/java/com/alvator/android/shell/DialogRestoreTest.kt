/*
 * Checks, one dialog class at a time, that a dialog shown over the SaveMoneyActivity screen is
 * gone once that screen is recreated after a simulated process death. Each pass opens a fresh
 * screen and shows a freshly built dialog. It then settles the server and recreates the screen,
 * and finally searches the recreated screen's fragment manager for that dialog's class. TestServer
 * must be touched before the first test, and it is settled between steps and after each test.
 */
package com.alvator.android.shell

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alvator.android.AppStart
import com.alvator.android.TestServer
import com.alvator.android.dialog.ConversionDialog
import com.alvator.android.dialog.DownLoadDialog
import com.alvator.android.dialog.GroupBookingDialog
import com.alvator.android.dialog.HomeDialog
import com.alvator.android.dialog.InviteSharedDialog
import com.alvator.android.dialog.MemberCalculatorDialog
import com.alvator.android.dialog.MemberOpenTheRenewalDialog
import com.alvator.android.dialog.MemberPayDialog
import com.alvator.android.dialog.MemberPayVerificationCodeDialog
import com.alvator.android.dialog.MemberServiceDialog
import com.alvator.android.dialog.MessageDialog
import com.alvator.android.dialog.SharedDialog
import com.alvator.android.dialog.SignDialog
import com.alvator.android.dialog.SmartSearchDialog
import com.alvator.android.dialog.ToTaoBaoDialog
import com.alvator.android.dialog.WithdrawDepositDialog
import com.alvator.android.dialog.ZeroYuanBuyDialog
import com.alvator.android.mvp.view.activity.SaveMoneyActivity
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Dialogs that the system brings back after it ended the app's process: their builders went with it, so they close. */
@RunWith(RobolectricTestRunner::class)
class DialogRestoreTest {
    /**
     * Reading TestServer.server once before any test runs means whatever its getter sets up exists
     * for every test in the class.
     */
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @After fun settle() = TestServer.settle()

    @Test
    fun aDialogBroughtBackWithoutItsBuilderCloses() {
        // These are factories rather than instances, so each pass builds its dialog only after
        // that pass's screen is open.
        val dialogs = listOf<() -> DialogFragment>(
            { ConversionDialog.newBuilder().build() }, { DownLoadDialog.newBuilder().build() },
            { GroupBookingDialog.newBuilder().build() }, { HomeDialog.newBuilder().build() },
            { InviteSharedDialog.newBuilder().build() }, { MemberCalculatorDialog.newBuilder().build() },
            { MemberOpenTheRenewalDialog.newBuilder().build() }, { MemberPayDialog.newBuilder().build() },
            { MemberPayVerificationCodeDialog.newBuilder().build() }, { MemberServiceDialog.newBuilder().build() },
            { MessageDialog.newBuilder().build() },
            { SharedDialog.newBuilder().build() }, { SignDialog.newBuilder().build() },
            { SmartSearchDialog.newBuilder().build() }, { ToTaoBaoDialog.newBuilder().build() },
            { WithdrawDepositDialog.newBuilder().build() }, { ZeroYuanBuyDialog.newBuilder().build() })
        for (make in dialogs) {
            // Each dialog gets a new screen, so a dialog restored in an earlier pass cannot be
            // found in this one.
            val screen = AppStart.open(Intent(RuntimeEnvironment.getApplication(), SaveMoneyActivity::class.java)) as FragmentActivity
            val dialog = make()
            dialog.show(screen.supportFragmentManager, "dialog") // some keep a tag of their own
            TestServer.settle()
            val back = AppStart.afterProcessDeath(screen) as FragmentActivity
            // The server is settled again after recreation, before the restored fragments are
            // searched.
            TestServer.settle()
            // The lookup matches by class rather than by tag. The dialog's simple name is the
            // failure message, so a failing pass names its dialog.
            assertNull(dialog.javaClass.simpleName, back.supportFragmentManager.fragments.firstOrNull { it.javaClass == dialog.javaClass })
        }
    }
}
