/*
 * Drives the activity's buttons through Robolectric: clicks go through performClick, and started
 * intents are read back one at a time from the shadow activity's queue. Each test opens through
 * open(), which puts the next update an hour ahead, so no download interferes.
 */
package net.eltator.bitcoinsignals

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ControlsTest {
    /**
     * A long (signal 2) opened at 20000 an hour ago, so a position is open.
     */
    private val trades = "${now() - 3600};2;20000"
    /**
     * Prices close at 21000, 5% above the entry, which puts the open position in profit.
     */
    private val rates = "${now()};19900;21500;20000;21000;10;21000"

    @Test
    fun aPanelButtonShowsItsPanelAndThePageIsSavedOnPause() {
        val controller = open()
        val activity = controller.get()
        activity.findViewById<View>(R.id.buttonRates).performClick()
        assertEquals(View.VISIBLE, activity.chartRates.visibility)
        assertEquals(View.GONE, activity.chartEquity.visibility)
        controller.pause()
        // 3 is the rates panel's index, as 1 is the trades panel's in LaunchTest.
        assertEquals(3, prefs().getInt("visiblePage", 0))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun theCompactLayoutShowsAllFourPanels() {
        val activity = open().get()
        for (panel in listOf(activity.chartEquity, activity.scrollTrades, activity.scrollText, activity.chartRates))
            assertEquals(View.VISIBLE, panel.visibility)
    }

    @Test
    fun linkButtonsOpenTheirAddresses() {
        val activity = open().get()
        val links = mapOf(R.id.buttonExchange to R.string.ad_url, R.id.buttonPrivacy to R.string.privacy_url,
            R.id.buttonSite to R.string.site_url)
        for ((button, address) in links) {
            activity.findViewById<View>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each pass sees only its own
            // click's intent.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(activity.getString(address), intent.dataString)
        }
    }

    @Test
    fun shareOpensAChooser() {
        val activity = open().get()
        activity.shareButton.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(activity.getString(R.string.menu_share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The share intent travels inside the chooser as EXTRA_INTENT.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(activity.getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateReplacesShareInProfitAndOpensTheMarketForPlayStoreInstallsOnly() {
        // com.android.vending as installer stands for a Play Store install.
        val play = open(trades, rates, "com.android.vending").get()
        assertEquals(View.GONE, play.shareButton.visibility)
        assertEquals(View.VISIBLE, play.rateButton.visibility)
        play.rateButton.performClick()
        assertEquals("market://details?id=net.eltator.bitcoinsignals", shadowOf(play).nextStartedActivity.dataString)

        val other = open(trades, rates, "com.amazon.venezia").get()
        assertEquals(View.VISIBLE, other.shareButton.visibility)
        assertEquals(View.GONE, other.rateButton.visibility)
        // performClick calls the listener even on a GONE view, so the null below shows that the
        // click starts nothing for this installer.
        other.rateButton.performClick()
        assertNull(shadowOf(other).nextStartedActivity)
    }
}
