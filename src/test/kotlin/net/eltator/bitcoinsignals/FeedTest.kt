/*
 * Covers the feed path end to end: the download through FeedServer and the proxy setting, failure
 * and offline handling, and how updateView turns tradesData and ratesData into the signal, paper
 * profit, chart descriptions and texts. The download tests set the proxy and installer before
 * building the activity, because setup() starts the download when an update is due.
 */
package net.eltator.bitcoinsignals

import android.net.ConnectivityManager
import feed.FeedServer
import java.io.File
import listeners.AxisDateFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    @Test
    fun downloadsTheFeedWhenAnUpdateIsDue() {
        val tick = now() - 3600
        val trade = "$tick;2;20000"
        // The candle is 4 hours older than the trade, so the newest tick, and with it
        // nextUpdateTime, comes from the trade.
        val candle = "${tick - 14400};19900;21500;20000;21000;10;21000"
        val feed = File.createTempFile("feed", ".txt").apply { writeText("$trade\n$candle\n"); deleteOnExit() }
        val server = FeedServer(feed)
        server.proxy()
        installedBy(null)
        // No nextUpdate is saved, so an update is due and setup() starts the download.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitDownload(activity)
        server.stop()
        assertEquals(trade, activity.tradesData)
        assertEquals(candle, activity.ratesData)
        assertEquals(tick + 4 * 3600, activity.nextUpdateTime)
        assertEquals("Buy Bitcoin \u25B2", activity.textSignal.text.toString())
        assertTrue(activity.textOpenProfit.text.startsWith("Paper profit 5.0% / "))
        // Trade rows begin at child 2, as screen() in Host also assumes; 5.0 is (21000 − 20000) /
        // 20000 in percent.
        assertTrue(rowText(activity.tableTrades.getChildAt(2)).endsWith("| \u25B2 | 20000 | open | 21000 | 5.0 | 105"))
    }

    @Test
    fun aFailedDownloadKeepsTheDataAndSetsOnlyLastUpdate() {
        // Started only to set the proxy, then stopped, so the download reaches a closed port and
        // fails.
        FeedServer(File("stubs/feed.txt")).apply { proxy(); stop() }
        // nextUpdate 1 is long past, so an update is due, and the saved trades must survive its
        // failure.
        prefs().edit().putLong("nextUpdate", 1).putString("tradesData", "1677672000;2;20000").commit()
        installedBy(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitDownload(activity)
        assertTrue(activity.lastUpdate > 0)
        assertEquals("1677672000;2;20000", activity.tradesData)
        // Failure leaves nextUpdateTime as it was loaded from preferences.
        assertEquals(1L, activity.nextUpdateTime)
    }

    @Test
    fun offlineShowsAToastAndDownloadsNothing() {
        val app = RuntimeEnvironment.getApplication()
        // With no active network the activity shows a toast instead of starting a download.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        installedBy(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("No network connection available", ShadowToast.getTextOfLatestToast())
        // 500 ms is enough here: no download runs, so lastUpdate must stay 0.
        awaitDownload(activity, 500)
        assertEquals(0L, activity.lastUpdate)
    }

    @Test
    fun signalAndPaperProfitFollowTheOpenPositionAndItsAge() {
        val activity = open().get()
        // A long opened an hour ago, then a short opened three days ago.
        val cases = listOf(
            arrayOf("${now() - 3600};2;20000", "21000", "Buy Bitcoin \u25B2", "Paper profit 5.0% / 60 minutes"),
            arrayOf("${now() - 3 * 86400};-2;20000", "19000", "Hold Short \u25BC", "Paper profit 5.26% / 3 days"))
        // Long: (21000 − 20000) / 20000 = 5.0%. Short: 20000 / 19000 − 1 = 5.26%, so a short's
        // gain is measured against the current price; the 3600 s age reads as 60 minutes.
        for ((trades, lastPrice, signal, paperProfit) in cases) {
            activity.tradesData = trades
            activity.ratesData = "${now()};18500;21500;20000;$lastPrice;10;$lastPrice"
            activity.updateView()
            assertEquals(signal, activity.textSignal.text.toString())
            assertEquals(paperProfit, activity.textOpenProfit.text.toString())
        }
    }

    @Test
    fun chartsDescribeTheEquityAndTheRates() {
        val activity = open().get()
        // A long won 10 %, then a short lost 4.76 %.
        activity.tradesData = "1677672000;2;20000\n1677758400;-1;22000\n1677844800;-2;22000\n1677931200;1;23100"
        activity.ratesData = "1677672000;22000;23200;22500;23000;10;23000\n1677758400;22900;23600;23000;23500;10;23500"
        activity.updateView()
        // The short's loss is 22000 / 23100 − 1 = −4.76%, the same formula as the paper profit; 10
        // / 4.76 ≈ 2.1 is the profit/loss figure, and return and drawdown show as whole percent.
        assertEquals("Return 5%   Profit/loss 2.1   Drawdown 5%", activity.chartEquity.getDescription()!!.e)
        // A close with no matching open leaves the return as it was.
        activity.tradesData += "\n1678017600;-1;23000"
        activity.updateView()
        assertEquals("Return 5%   Profit/loss 2.1   Drawdown 5%", activity.chartEquity.getDescription()!!.e)
        assertEquals("Last price: $23500", activity.chartRates.getDescription()!!.e)
        // The label spans the first and last candle's dates in day.month.year form.
        assertEquals("BTCUSD H4   01.03.2023 - 02.03.2023", activity.chartRates.getData()!!.i[0].label)
    }

    @Test
    fun nextUpdateTextCountsHoursThenMinutes() {
        val activity = open().get()
        activity.nextUpdateTime = now() + 3 * 3600
        activity.updateView()
        assertEquals("Next update in 3 hours", activity.textNextUpdate.text.toString())
        // Under an hour the text switches to minutes.
        activity.nextUpdateTime = now() + 20 * 60
        activity.updateView()
        assertEquals("Next update in 20 minutes", activity.textNextUpdate.text.toString())
    }

    @Test
    fun formatPriceRoundsToDollarsFromAThousandAndToCentsBelow() {
        // 23456.7 rounds up to 23457 and 123.456 up to 123.46; the text is parsed as a number, so
        // non-numeric text throws NumberFormatException.
        assertEquals("23457", MainActivity.formatPrice("23456.7"))
        assertEquals("123.46", MainActivity.formatPrice("123.456"))
        assertThrows(NumberFormatException::class.java) { MainActivity.formatPrice("n/a") }
    }

    @Test
    fun axisDateFormatterLabelsTheMonth() {
        assertEquals("03.2023", AxisDateFormatter().a(24279.48f))
    }
}
