/*
 * Shared Robolectric helpers: tests seed and read the app's preference file, set the installer
 * through the package manager shadow, and pump the main looper until a download lands.
 */
package net.eltator.bitcoinsignals

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The preference file the activity loads when it is built and writes on pause.
 */
fun prefs(): SharedPreferences =
    RuntimeEnvironment.getApplication().getSharedPreferences("BTCsignals", Context.MODE_PRIVATE)

/**
 * Unix seconds, the unit of feed ticks, nextUpdate and lastUpdate.
 */
fun now() = System.currentTimeMillis() / 1000

/** Opens the app with saved data and the next update an hour off, so that it fetches nothing. */
fun open(trades: String = "", rates: String = "", installer: String? = null): ActivityController<MainActivity> {
    // commit() is synchronous, so the activity built below already sees these values.
    prefs().edit().putLong("nextUpdate", now() + 3600).putString("tradesData", trades)
        .putString("ratesData", rates).commit()
    installedBy(installer)
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

/** What the block prints. */
fun printed(block: () -> Unit): String {
    val out = System.out
    val buffer = ByteArrayOutputStream()
    // Autoflush sends each println into the buffer at once.
    System.setOut(PrintStream(buffer, true))
    try {
        block()
    } finally {
        // Restored in finally, so a block that throws doesn't leave System.out captured.
        System.setOut(out)
    }
    return buffer.toString()
}

/** What the host does for the app: records the installer (null: sideloaded), as a device would. */
fun installedBy(installer: String?) {
    val app = RuntimeEnvironment.getApplication()
    // The same name serves as both the initiating and the installing package.
    shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, installer, installer)
}

/** Waits up to the given time for a feed download to land on the main thread. */
fun awaitDownload(activity: MainActivity, millis: Long = 10000) {
    val end = System.currentTimeMillis() + millis
    // lastUpdate stays 0 until UpdateTask's UI-thread block runs, so its change marks a finished
    // attempt, success or failure.
    while (activity.lastUpdate == 0L && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        // Robolectric holds tasks posted to the main looper until idle() runs them, so without
        // this the runOnUiThread block from the download thread would never land.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The texts of a trades row, split by " | ". */
fun rowText(row: View) = (0 until (row as TableRow).childCount).joinToString(" | ") { (row.getChildAt(it) as TextView).text }

/** What the screen shows: the visible texts, each trades row and the two charts' descriptions. */
fun screen(activity: MainActivity): String {
    val lines = ArrayList<String>()
    fun walk(view: View) {
        // The table is skipped here and added below, one line per row.
        if (view === activity.tableTrades) return
        // isShown is false when any ancestor is hidden, so texts in hidden panels are left out.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) lines.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    for (i in 2 until activity.tableTrades.childCount) lines.add("Trade: " + rowText(activity.tableTrades.getChildAt(i)))
    lines.add("Equity chart: " + activity.chartEquity.getDescription()?.e)
    lines.add("Rates chart: " + activity.chartRates.getDescription()?.e)
    return lines.joinToString("\n")
}
