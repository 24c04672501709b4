/*
 * Does the blocking download in run() and applies every change to the activity inside
 * runOnUiThread, so those fields are written only on the UI thread; the feed is null whenever any
 * step failed.
 */
package updates

import java.net.HttpURLConnection
import java.net.URL
import net.eltator.bitcoinsignals.MainActivity

/**
 * Downloads the signal feed: one record a line, fields split by ';', ticks in Unix seconds. A line of
 * more than 5 fields is an H4 candle, any other a trade (tick;signal;price). On success the activity
 * gets both, the next update (newest tick + 4 h) and a redrawn view; on failure only lastUpdate.
 */
class UpdateTask(private val address: String, private val activity: MainActivity) : Runnable {
    override fun run() {
        // Unix seconds, taken before the request and set even on failure, so every finished
        // attempt moves lastUpdate off 0.
        val lastUpdate = System.currentTimeMillis() / 1000
        val feed = try {
            val connection = URL(address).openConnection() as HttpURLConnection
            // Each 15 s limit bounds a stalled server; a timeout throws and ends in the catch
            // below as null.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                if (connection.responseCode == HttpURLConnection.HTTP_OK)
                    connection.inputStream.bufferedReader().readText()
                else {
                    println("Update failed: HTTP ${connection.responseCode}")
                    null
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            println("Update failed: $e")
            null
        }
        activity.runOnUiThread {
            activity.lastUpdate = lastUpdate
            if (feed != null) {
                val records = feed.lines().map { it.trim() }.filter { it != "" }
                // A trade such as 1677672000;2;20000 splits into 3 fields and a candle into 7;
                // partition keeps each group in feed order.
                val (rates, trades) = records.partition { it.split(";").size > 5 }
                activity.tradesData = trades.joinToString("\n")
                activity.ratesData = rates.joinToString("\n")
                // A first field that is not a number counts as 0, and an empty feed gives 0, which
                // makes nextUpdateTime 14400.
                val newestTick = records.maxOfOrNull { it.substringBefore(";").toLongOrNull() ?: 0L } ?: 0L
                // 14400 s is one H4 candle: a newest tick of 1677758400 schedules 1677772800.
                activity.nextUpdateTime = newestTick + 4 * 60 * 60
                activity.updateView()
            }
        }
    }
}
