/*
 * Checks that a launch restores the saved panel and data without downloading, and that pause
 * writes the activity's in-memory state back.
 */
package net.eltator.bitcoinsignals

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun opensOnTheSavedPanelWithTheSavedDataAndWritesItBackOnPause() {
        val trades = "${now() - 3600};2;20000"
        val rates = "${now() - 3600};19900;21500;20000;21000;10;21000"
        // Page 1 is the trades panel, so it shows and the equity chart is hidden.
        prefs().edit().putInt("visiblePage", 1).commit()
        val controller = open(trades, rates)
        val activity = controller.get()
        assertEquals(View.VISIBLE, activity.scrollTrades.visibility)
        assertEquals(View.GONE, activity.chartEquity.visibility)
        assertEquals("Buy Bitcoin \u25B2", activity.textSignal.text.toString())
        assertTrue(rowText(activity.tableTrades.getChildAt(2)).endsWith("| \u25B2 | 20000 | open | 21000 | 5.0 | 105"))
        // open() put the next update an hour ahead, so nothing is fetched within 500 ms.
        awaitDownload(activity, 500)
        assertEquals(0L, activity.lastUpdate)

        // Clearing first proves that the values checked below come from the activity's memory,
        // written on pause.
        prefs().edit().clear().commit()
        controller.pause()
        assertEquals(1, prefs().getInt("visiblePage", 0))
        assertEquals(trades, prefs().getString("tradesData", ""))
        assertEquals(rates, prefs().getString("ratesData", ""))
        // The saved next update is open()'s value, still in the future.
        assertTrue(prefs().getLong("nextUpdate", 0) > now())
    }
}
