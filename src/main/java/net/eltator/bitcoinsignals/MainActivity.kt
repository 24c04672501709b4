/*
 * Drives the app's single screen. onStart restores stored trade and price text from
 * SharedPreferences, updateView renders it into a signal line, a trades table and two charts, and
 * onPause writes the same state back. Four panels (equity chart, trades table, text and price
 * chart) are switched by the button handlers through showPanel, and visiblePage remembers which
 * panel is showing. onCreate binds the views and, depending on the stored consent value, either
 * starts ads at once or first requests consent information; initAds does its work only once per
 * instance. When the stored next-update time has passed and a network is up, onStart runs an
 * UpdateTask on a new thread.
 */
package net.eltator.bitcoinsignals

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.activity.l_2

import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.LineChart
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.internal.ads.sw

import d2.q_2

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import k2.j2_2
import k2.u2_2

import kotlin.math.roundToInt

import l.b_2

import listeners.AdsInitializationListener
import listeners.AxisDateFormatter
import listeners.BannerAdListener
import listeners.ConsentListener
import listeners.PanelAnimationListener

import m2.j0_2

import m3.p0_2
import m3.q0_2

import p1.n_2

import q.e_2

import u1.c_2

import updates.UpdateTask

import v1.i_2

class MainActivity : l_2() {

    /**
     * Kept so the Toast in onStart can name the activity without a qualified this.
     */
    val activity = this

    lateinit var textSignal: TextView
    lateinit var textNextUpdate: TextView
    lateinit var textOpenProfit: TextView
    lateinit var tableTrades: TableLayout
    lateinit var scrollTrades: ScrollView
    lateinit var scrollText: ScrollView
    lateinit var chartEquity: LineChart
    lateinit var chartRates: CandleStickChart
    lateinit var toLeftAnim: Animation
    lateinit var toRightAnim: Animation
    lateinit var fromLeftAnim: Animation
    lateinit var fromRightAnim: Animation
    lateinit var botImage: ImageView
    lateinit var botHeadImage: ImageView
    lateinit var rateButton: ImageButton
    lateinit var shareButton: ImageButton
    lateinit var prefs: SharedPreferences
    /**
     * Epoch seconds, compared against System.currentTimeMillis() / 1000; onStart does not start a
     * fetch while fewer than 120 seconds have passed since this value.
     */
    var lastUpdate = 0L
    /**
     * Epoch seconds; 0 means nothing was stored yet, so onStart skips updateView and treats a
     * fetch as due at once.
     */
    var nextUpdateTime = 0L
    /**
     * Newline-separated records of semicolon fields: field 0 is the tick in epoch seconds, field 1
     * the signal code and field 2 the price; updateView ignores lines with fewer than three
     * fields.
     */
    var tradesData: String = ""
    /**
     * Newline-separated records of semicolon fields read by updateView; field 0 is the tick,
     * fields 1 to 4 feed the candle entry and field 6 is taken as the latest price.
     */
    var ratesData: String = ""
    /**
     * 0 is the equity chart, 1 the trades table, 2 the text panel and 3 the price chart, matching
     * the button handlers and the switch in onStart; persisted in onPause.
     */
    var visiblePage = DEFAULT_PAGE
    /**
     * Set in onCreate when the layout has no buttonEquity view; then all panels are shown together
     * and no panel animation listeners are attached.
     */
    var compactLayout = false
    /**
     * Holds the panel that was visible before the last showPanel switch.
     */
    lateinit var hiddenView: ViewGroup
    /**
     * Guards initAds so that its work runs at most once per activity instance.
     */
    var adsInitialized = false
    var adView: AdView? = null
    lateinit var consentInformation: q0_2
    /**
     * One of "", "notrequired", "required" or "obtained"; restored from and saved to the "consent"
     * preference.
     */
    var consentStatus = ""

    companion object {
        const val DEFAULT_PAGE = 0

        @JvmStatic
        fun formatPrice(price: String): String {
            val value = price.toFloat()
            return when {
                value >= 1000 -> value.roundToInt().toString()
                else -> ((value * 100).roundToInt() / 100f).toString()
            }
        }

    }

    /**
     * Maps the package that installed the app to a code: 0 when none is recorded, 1 for
     * com.android.vending, 2 for com.amazon.venezia and 3 for any other. Code 1 gates the rate
     * button in updateView and onRateButtonClick. API 30 and later use getInstallSourceInfo; older
     * releases use getInstallerPackageName.
     */
    fun getInstallerType(): Int {
        val name = packageName
        val pm = packageManager
        val installedBy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pm.getInstallSourceInfo(name).installingPackageName
        } else {
            pm.getInstallerPackageName(name)
        }
        return when (installedBy) {
            null -> 0
            "com.android.vending" -> 1
            "com.amazon.venezia" -> 2
            else -> 3
        }
    }

    /**
     * Turns the numeric code from consentInformation into consentStatus and allows ads once a
     * status is known and it is not "required". Any other code leaves consentStatus unchanged, so
     * a value restored from preferences still decides. consentInformation must already be
     * assigned; onCreate does that just before its own call.
     */
    fun canLoadAds(): Boolean {
        when (consentInformation.a()) {
            1 -> consentStatus = "notrequired"
            2 -> consentStatus = "required"
            3 -> consentStatus = "obtained"
        }
        println("checkConsent getConsentStatus $consentStatus")
        return consentStatus != "" && consentStatus != "required"
    }

    /**
     * Builds a request configuration, stores it under a lock, starts the mobile ads SDK with an
     * AdsInitializationListener, then attaches a BannerAdListener to the banner and loads a
     * request into it. adsInitialized is set before the banner is touched, so any later call
     * returns at once.
     */
    fun initAds() {
        if (!adsInitialized) {
            val builder = b_2(1)
            builder.d.clear()
            builder.d.addAll(u3.f_2.i)
            val tagForChildDirectedTreatment = builder.a
            val tagForUnderAgeOfConsent = builder.b
            val configuration = q_2(
                tagForChildDirectedTreatment, tagForUnderAgeOfConsent,
                builder.c, builder.d, builder.e
            )
            val adsManager = j2_2.c()
            // The previous configuration is read and replaced inside the same lock, so the change
            // check below compares against exactly the value that was replaced.
            synchronized(adsManager.e) {
                val previousConfiguration = adsManager.g
                adsManager.g = configuration
                val adsService = adsManager.f
                // Only push the configuration to the ads service when the tags changed
                if (adsService != null && (previousConfiguration.a != tagForChildDirectedTreatment
                            || previousConfiguration.b != tagForUnderAgeOfConsent)) {
                    // A RemoteException is only logged; the new configuration stays stored even
                    // when it could not be pushed.
                    try {
                        adsService.s1(u2_2(configuration))
                    } catch (e: RemoteException) {
                        j0_2.h("Unable to set request configuration parcel.", e)
                    }
                }
            }

            MobileAds.a(this@MainActivity, AdsInitializationListener())
            adsInitialized = true
            // Needs an AdView with id adView in the current layout; the !! calls throw if it is
            // absent.
            adView = findViewById<AdView>(R.id.adView)
            adView!!.setAdListener(BannerAdListener())
            val adRequest = d2.f_2(g0.a_2(5))
            adView!!.a(adRequest)
        }
    }

    /**
     * Loads a consent form and reports to a ConsentListener on success or to an e_2 listener on
     * failure. It must run on the main thread and throws IllegalStateException otherwise; when no
     * form can be built, the failure listener receives an error built with code 3 instead.
     */
    fun loadConsentForm() {
        val onConsentFormLoadSuccessListener: ConsentListener = ConsentListener(this@MainActivity)

        val onConsentFormLoadFailureListener = e_2(5)

        val consentManager = m3.d_2.a(this@MainActivity).e.b()
        // The thread check comes after the consent manager lookup, so that lookup still runs on a
        // wrong thread before the exception is thrown.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("Method must be call on main thread.")
        }
        val consentForm = consentManager.b.get()
        if (consentForm == null) {
            onConsentFormLoadFailureListener.a(p0_2("No available form can be built.", 3).a())
        } else {
            val formFactory = consentManager.a.b()
            formFactory.k = consentForm
            sw(formFactory.j, consentForm).m.b()
                .a(onConsentFormLoadSuccessListener, onConsentFormLoadFailureListener)
        }
    }

    /**
     * Switches the visible panel to chart and records page in visiblePage; it does nothing when
     * page is already showing. The outgoing panel is found by checking visibility in a fixed
     * order, so if several panels are visible, the first match is the one hidden.
     */
    fun showPanel(chart: ViewGroup, page: Int) {
        if (page != visiblePage) {
            hiddenView = when {
                chartEquity.visibility == View.VISIBLE -> chartEquity
                scrollTrades.visibility == View.VISIBLE -> scrollTrades
                scrollText.visibility == View.VISIBLE -> scrollText
                else -> chartRates
            }

            // The new panel becomes visible and the old one GONE before the animations start; both
            // animations still run.
            chart.visibility = View.VISIBLE
            hiddenView.visibility = View.GONE
            when {
                // Moving to a lower page slides the old panel right and brings the new one in from
                // the left, otherwise the reverse: going from page 0 to page 3, the old panel
                // leaves to the left and the new one enters from the right.
                page % 4 < visiblePage -> {
                    hiddenView.startAnimation(toRightAnim)
                    chart.startAnimation(fromLeftAnim)
                }
                else -> {
                    hiddenView.startAnimation(toLeftAnim)
                    chart.startAnimation(fromRightAnim)
                }
            }
            visiblePage = page
        }
    }

    /**
     * Rebuilds every view from tradesData, ratesData and nextUpdateTime: the next-update line, the
     * price chart, the signal text, the open-position line, the trades table and the equity chart
     * with its summary. It reads only fields and clears the generated table rows first, so it can
     * be called again after they change.
     */
    fun updateView() {
        val now = System.currentTimeMillis() / 1000
        when {
            nextUpdateTime <= now -> textNextUpdate.text = "Next update soon"
            else -> {
                // Hours are rounded from already rounded minutes, so the minute form appears only
                // below half an hour: 5400 s is 90 minutes and shows "2 hours", 2700 s shows "1
                // hour" and 1500 s shows "25 minutes".
                val minutesLeft = ((nextUpdateTime - now) / 60.0).roundToInt()
                val hoursUntil = (minutesLeft / 60.0).roundToInt()
                when {
                    hoursUntil > 1 -> textNextUpdate.text = "Next update in $hoursUntil hours"
                    hoursUntil == 1 -> textNextUpdate.text = "Next update in 1 hour"
                    else -> textNextUpdate.text = "Next update in $minutesLeft minutes"
                }
            }
        }

        val viewMonthFormatter = SimpleDateFormat("MM", Locale.US)
        var lastRate = "0"
        var lastRateTick = ""
        var firstRateTick = ""
        val rateDataEntries = ArrayList<v1.e_2>()
        var count = 0f
        // Lines with fewer than six fields are skipped; each kept line becomes one candle whose x
        // is the month value of field 0 plus its running index, and the first and last ticks kept
        // give the date range in the label.
        ratesData.split("\n").forEach {
            val tickEntry = it.split(";")
            if (tickEntry.size > 5) {
                lastRate = tickEntry[6]
                lastRateTick = tickEntry[0]
                count++
                if (firstRateTick == "")
                    firstRateTick = tickEntry[0]
                val candleX = viewMonthFormatter.format(tickEntry[0].toFloat()).toFloat() + count
                rateDataEntries.add(
                    v1.e_2(candleX, tickEntry[2].toFloat(), tickEntry[1].toFloat(),
                        tickEntry[3].toFloat(), tickEntry[4].toFloat())
                )
            }
        }
        chartRates.setDescription(c_2().also {
            // "$$lastRate" prints a literal dollar sign before the price.
            it.e = "Last price: $$lastRate"
        })
        // Ticks are in seconds; appending "000" turns them into milliseconds for Date.
        val startDate =
            SimpleDateFormat("dd.MM.yyyy").format(Date((firstRateTick + "000").toLong()))
        val endDate = SimpleDateFormat("dd.MM.yyyy").format(Date((lastRateTick + "000").toLong()))
        val ratesLabel =
            "BTCUSD H4" + "   " + startDate + " - " + endDate
        val rateDataSet = v1.d_2(ratesLabel, rateDataEntries).also {
            it.A = true
            it.y = false
            it.F = resources.getColor(R.color.colorLink, null)
            it.E = resources.getColor(R.color.colorLink, null)
            it.D = resources.getColor(R.color.colorLink, null)
            it.j = false
        }
        val data = v1.c_2(rateDataSet)
        chartRates.setData(data)

        for (dataSet in (chartRates.getData() as v1.c_2).i) {
            dataSet.e = false
        }
        chartRates.invalidate()

        var signalMessage: String = ""
        var signal = ""
        var tickTime = "0"
        var openedTime = "0"
        var openedPrice = "0"
        var openedSignal = ""
        val statsData = ArrayList<Array<String>>()
        var introduction = ""

        // Equity multiple of the strategy, starting at 1.0; each counted close multiplies it by
        // that trade's price ratio.
        var finalRatio = 1.0
        // Highest equity reached so far, the peak that drawdown is measured from.
        var maxRatio = 1.0
        var minRatio = 1.0
        // Sums of positive and of negative trade returns, the losses stored as positive numbers,
        // which give the profit/loss figure in the summary.
        var profitRatio = 0.0
        var lossRatio = 0.0
        // Largest fall from a prior peak as a fraction: a peak of 1.2 followed by 0.9 gives 0.25.
        var drawdown = 0.0
        var profit = 0.0

        val equityDataEntries = ArrayList<v1.h_2>()
        val viewDayFormatter = SimpleDateFormat("dd", Locale.US)
        val viewYearFormatter = SimpleDateFormat("yyyy", Locale.US)
        val trades = tradesData.split("\n")
        // Trades are processed in stored order; an open signal (2 or -2) appends a short row, and
        // the next counted close rewrites that same last row with both legs, so each table row is
        // one position.
        for (trade in trades) {
            val tradeEntry = trade.split(";")
            if (tradeEntry.size > 2) {
                val tick = tradeEntry[0]
                tickTime = tick
                signal = tradeEntry[1]
                val price = tradeEntry[2]
                // The first tick seen sets the start year of the equity label.
                if (introduction == "") {
                    introduction = tick
                }
                // signalMessage keeps the arrow of the latest open and is reused by the close row
                // that follows it.
                if (signal == "2")
                    signalMessage = "\u25B2"   // up
                else if (signal == "-2")
                    signalMessage = "\u25BC"   // down

                when (signal) {
                    "2", "-2" -> {
                        val data = Array(7) { "" }
                        val formatPrice = formatPrice(price)
                        data[0] = tick
                        data[1] = signalMessage
                        data[2] = formatPrice
                        statsData.add(data)

                        openedTime = tick
                        openedPrice = price
                        openedSignal = signal
                    }
                    "1", "-1" -> {
                        // profit becomes the equity after the close: after a long open, either
                        // close code gives finalRatio × close / open; after a short open, code 1
                        // gives finalRatio × open / close; any other pairing leaves 0 and the
                        // close is not counted. Example: equity 1.0, long at 100 and closed at
                        // 110, gives 1.1.
                        profit = when {
                            openedSignal == "2" && openedPrice.toDouble() > 0.0 -> {
                                finalRatio / openedPrice.toDouble() * price.toDouble()
                            }
                            else -> 0.0
                        }
                        if (signal == "-1" && openedSignal == "2" && openedPrice.toDouble() > 0.0)
                            profit = finalRatio / openedPrice.toDouble() * price.toDouble()
                        else if (signal == "1" && openedSignal == "-2" && price.toDouble() > 0.0)
                            profit = finalRatio * openedPrice.toDouble() / price.toDouble()

                        if (profit > 0) {
                            // ratio is the trade's own return: 1.1 against equity 1.0 gives 0.1,
                            // shown as "10.0" with equity "110".
                            val ratio = profit / finalRatio - 1.0

                            if (ratio > 0.0)
                                profitRatio += ratio
                            else
                                lossRatio -= ratio
                            val formatOpenPrice = formatPrice(openedPrice)
                            val formatPrice = formatPrice(price)
                            val ratioStr = ((ratio * 10000).roundToInt() / 100.0).toString()
                            val profitStr = (100 * profit).roundToInt().toString()
                            // Overwrites the row that the matching open appended.
                            val arrData = statsData.size - 1
                            val data = Array(7) { "" }
                            data[0] = openedTime
                            data[1] = signalMessage
                            data[2] = formatOpenPrice
                            data[3] = tick
                            data[4] = formatPrice
                            data[5] = ratioStr
                            data[6] = profitStr
                            statsData[arrData] = data
                            if (profit > maxRatio)
                                maxRatio = profit
                            if (profit < minRatio)
                                minRatio = profit
                            val currDD = 1 - profit / maxRatio
                            if (currDD > drawdown)
                                drawdown = currDD
                            // The next trade compounds on this value.
                            finalRatio = profit
                        }
                    }
                }

                // Maps the tick to a month count, 12 × year + month + day / 31, so later records
                // get larger x values; every trade line, open or close, adds a point at the
                // current equity × 100.
                val yearFrac = viewYearFormatter.format((tick + "000").toFloat()).toFloat() * 12 +
                        viewMonthFormatter.format((tick + "000").toFloat())
                        .toFloat() + viewDayFormatter.format((tick + "000").toFloat()).toFloat() / 31
                equityDataEntries.add(
                    v1.h_2(yearFrac, finalRatio.toFloat() * 100)
                )
            }
        }
        val currentTime = System.currentTimeMillis() / 1000
        // tickTime is the tick of the last trade line, so the signal text and its age describe the
        // latest record.
        val signalAge = currentTime - tickTime.toLong()
        when {
            // Older than two days (172800 s), the last signal is shown as a holding state; newer,
            // as the action to take.
            signalAge > 2 * 24 * 60 * 60 -> {
                when (signal) {
                    "-1", "1" -> textSignal.text = "Wait for trend"
                    "2" -> textSignal.text = "Hold Bitcoin \u25B2"
                    "-2" -> textSignal.text = "Hold Short \u25BC"
                }
            }
            else -> {
                when (signal) {
                    "2" -> textSignal.text = "Buy Bitcoin \u25B2"
                    "-1" -> textSignal.text = "Close Long \u25BC"
                    "-2" -> textSignal.text = "Sell Bitcoin \u25BC"
                    "1" -> textSignal.text = "Close Short \u25B2"
                }
            }
        }

        // Days appear only from 36 rounded hours up: 100000 s gives 1667 minutes, 28 hours and 1
        // day, so "28 hours" is shown; a negative age, from a tick in the future, gives an empty
        // string.
        val age = when {
            signalAge < 0 -> ""
            else -> {
                val minutes = (signalAge / 60.0).roundToInt()
                val hours = (minutes / 60.0).roundToInt()
                val days = (hours / 24.0).roundToInt()
                when {
                    days > 1 -> "$days days"
                    hours <= 1 -> "$minutes minutes"
                    else -> "$hours hours"
                }
            }
        }

        var openProfit = 0.0
        var openProfitRatio = 0.0
        // Applies only when the latest record is an open and a last price exists. The position is
        // valued at the last candle price, long as last / open and short as open / last, so a long
        // at 100 with a last price of 120 gives 20.0%.
        if (openedPrice != "0" && lastRate != "0" && (signal == "2" || signal == "-2")) {
            val priceRatio = if (signal == "2")
                lastRate.toDouble() / openedPrice.toDouble()
            else
                openedPrice.toDouble() / lastRate.toDouble()
            openProfitRatio = finalRatio * priceRatio
            // Adds a point for today at the paper equity, so the curve ends at the current open
            // value.
            val yearFrac = viewYearFormatter.format(System.currentTimeMillis()).toFloat() * 12 +
                    viewMonthFormatter.format(System.currentTimeMillis())
                    .toFloat() + viewDayFormatter.format(System.currentTimeMillis()).toFloat() / 31
            equityDataEntries.add(v1.h_2(yearFrac, (100 * openProfitRatio).toFloat()))
            openProfit = ((priceRatio - 1) * 10000).roundToInt() / 100.0
            textOpenProfit.text = "Paper profit $openProfit% / $age"
            // A positive open trade on an install by com.android.vending swaps the share button
            // for the rate button.
            if (openProfit > 0 && getInstallerType() == 1) {
                shareButton.visibility = View.GONE
                rateButton.visibility = View.VISIBLE
            }
        } else {
            textOpenProfit.text = "Generated $age ago"
        }
        val arrData = statsData.size - 1
        // Replaces the open position's row with one marked "open" that shows the last price and
        // the paper return; skipped when the paper return rounds to exactly 0.
        if (arrData >= 0 && openProfit != 0.0) {
            val data = Array(7) { "" }
            val formatPrice = formatPrice(openedPrice)
            val formatLastPrice = formatPrice(lastRate)
            data[0] = openedTime
            data[1] = signalMessage
            data[2] = formatPrice
            data[3] = "open"
            data[4] = formatLastPrice
            data[5] = openProfit.toString()
            data[6] = (openProfitRatio * 100).roundToInt().toString()
            statsData[arrData] = data
        }

        // The first two children of the table are kept and every generated row after them is
        // removed, so repeated calls do not duplicate rows.
        val childCount: Int = tableTrades.childCount
        if (childCount > 2) {
            tableTrades.removeViews(2, childCount - 2)
        }
        var rowIndex = 2
        for (data in statsData) {
            val row = TableRow(this)
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            row.layoutParams = lp
            // Column 0 is formatted as a full date and column 3 as day and month unless it holds
            // "open"; empty cells stay empty, and the whole open row is drawn in the link color.
            for ((i, value) in data.withIndex()) {
                var label: String = value
                if (label != "") {
                    if (i == 0) {
                        val dvFormatter = SimpleDateFormat("dd.MM.yyyy")
                        label = dvFormatter.format(Date((data[i] + "000").toLong()))
                    } else if (i == 3 && data[i] != "open") {
                        val dvFormatter = SimpleDateFormat("dd.MM")
                        label = dvFormatter.format(Date((data[i] + "000").toLong()))
                    }
                }
                val tv = TextView(this)
                tv.text = label
                tv.gravity = Gravity.CENTER_HORIZONTAL
                if (data[3] == "open")
                    tv.setTextColor(resources.getColor(R.color.colorLink, null))
                row.addView(tv, i)
            }
            tableTrades.addView(row, rowIndex++)
        }

        // finalRatio holds the equity multiple after the last matched close, so a close with no
        // matching open leaves it as it was. For example, 1.25 shows "Return 25%".
        val roi: Double = (finalRatio - 1.0) * 100.0
        var info = "Return ${roi.roundToInt()}%"
        if (lossRatio != 0.0)
            // Ratio of summed gains to summed losses with two decimals, so 0.3 against 0.2 gives
            // 1.5; omitted when there were no losses, which avoids dividing by zero.
            info += "   Profit/loss ${(profitRatio * 100 / lossRatio).roundToInt() / 100.0}"
        val drawdownPercent = Math.round(drawdown * 100).toString()
        info += "   Drawdown $drawdownPercent%"
        val desc = c_2()
        desc.e = info
        chartEquity.setDescription(desc)

        // When the first and last trade fall in the same year, the label shows one year, otherwise
        // a range.
        val startYear = viewYearFormatter.format((introduction + "000").toFloat())
        val finalYear = viewYearFormatter.format((tickTime + "000").toFloat())
        var equityLabel = "BTC-bot Equity Curve "
        if (startYear != finalYear)
            equityLabel += "$startYear-$finalYear"
        else
            equityLabel += startYear

        val equityDataSet = v1.j_2(equityLabel, equityDataEntries)
        val lineColor = resources.getColor(R.color.colorLink, null)
        // Makes sure the color list exists, then replaces its contents with the single link color.
        if (equityDataSet.a == null) {
            equityDataSet.a = ArrayList()
        }
        equityDataSet.a.clear()
        equityDataSet.a.add(lineColor)
        equityDataSet.A = true
        equityDataSet.j = false
        equityDataSet.I = false
        equityDataSet.x = resources.getColor(R.color.colorPrimaryDark, null)
        val equityData = i_2(equityDataSet)
        chartEquity.setData(equityData)
        for (dataSet in (chartEquity.getData() as i_2).i) {
            dataSet.e = false
        }
        chartEquity.invalidate()
        chartEquity.a(0)
    }

    /**
     * Binds the views, loads the four slide animations and the "BTCsignals" preferences and
     * configures both charts, then starts ads or the consent flow. compactLayout is decided before
     * anything else reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        textSignal = findViewById<TextView>(R.id.textSignal)
        textNextUpdate = findViewById<TextView>(R.id.textNextUpdate)
        textOpenProfit = findViewById<TextView>(R.id.textOpenProfit)
        tableTrades = findViewById<TableLayout>(R.id.tableTrades)
        scrollTrades = findViewById<ScrollView>(R.id.scrollTrades)
        scrollText = findViewById<ScrollView>(R.id.scrollText)
        chartEquity = findViewById<LineChart>(R.id.chartEquity)
        chartRates = findViewById<CandleStickChart>(R.id.chartRates)
        rateButton = findViewById<ImageButton>(R.id.ButtonRate)
        shareButton = findViewById<ImageButton>(R.id.ButtonShare)
        botImage = findViewById<ImageView>(R.id.imageBot)
        botHeadImage = findViewById<ImageView>(R.id.imageBotHead)

        if (findViewById<TextView>(R.id.buttonEquity) == null)
            compactLayout = true

        toLeftAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.toleft)
        toRightAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.toright)
        fromLeftAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.fromleft)
        fromRightAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.fromright)
        prefs = getSharedPreferences("BTCsignals", MODE_PRIVATE)

        chartEquity.setNoDataText("")
        chartEquity.xAxis.e = AxisDateFormatter()
        chartRates.setNoDataText("")
        chartRates.xAxis.n = false
        chartRates.xAxis.p = false

        consentStatus = prefs.getString("consent", "")!!
        // A stored "notrequired" or "obtained" status skips the consent request and starts ads at
        // once. Otherwise the current consent state is read, and while it still blocks ads an
        // update request is queued, with ConsentListener handling success and an e_2 listener
        // handling failure.
        if (consentStatus == "" || consentStatus == "required") {

            val childDirectedTreatment = false

            val parametersBuilder = r3.b_2()
            parametersBuilder.a = childDirectedTreatment
            val requestConfiguration = r3.b_2(parametersBuilder)
            consentInformation = m3.d_2.a(this@MainActivity).h.b()

            if (canLoadAds()) {
                initAds()
            } else {
                val onConsentInfoUpdateSuccessListener = ConsentListener(this@MainActivity)
                val onConsentInfoUpdateFailureListener = e_2(4)
                synchronized(consentInformation.d) {
                    consentInformation.e = true
                }
                // The consent information update runs on the consent library's executor
                val updateRequester = consentInformation.b
                updateRequester.e.execute(
                    n_2(
                        updateRequester,
                        this@MainActivity,
                        requestConfiguration,
                        onConsentInfoUpdateSuccessListener,
                        onConsentInfoUpdateFailureListener
                    )
                )
            }

        } else
            initAds()

        // Compact layouts never animate panels, so no listeners are attached there.
        if (compactLayout) return
        toLeftAnim.setAnimationListener(PanelAnimationListener(this@MainActivity, 0))
        toRightAnim.setAnimationListener(PanelAnimationListener(this@MainActivity, 1))
    }

    override fun onStart() {
        super.onStart()

        // Only the full layout in landscape shows the head image; every other case shows the full
        // image.
        val orientation = resources.configuration.orientation
        when {
            !compactLayout && orientation == Configuration.ORIENTATION_LANDSCAPE ->
                botHeadImage.visibility = View.VISIBLE
            else -> botImage.visibility = View.VISIBLE
        }

        // State comes back from the preferences written in onPause, with defaults for a first
        // start.
        visiblePage  = prefs.getInt("visiblePage", DEFAULT_PAGE)
        lastUpdate   = prefs.getLong(  "lastUpdate", 0L)
        nextUpdateTime = prefs.getLong("nextUpdate", 0L)
        tradesData   = prefs.getString("tradesData", "")!!
        ratesData    = prefs.getString("ratesData", "")!!

        // In the compact layout all four panels are shown; otherwise only the one recorded in
        // visiblePage, with the equity chart for any unknown value.
        val visibleView: View = if (compactLayout) {
            scrollTrades.visibility = View.VISIBLE
            scrollText.visibility = View.VISIBLE
            chartRates.visibility = View.VISIBLE
            chartEquity
        } else {
            when (visiblePage) {
                1 -> scrollTrades
                2 -> scrollText
                3 -> chartRates
                else -> chartEquity
            }
        }
        visibleView.visibility = View.VISIBLE

        if (nextUpdateTime > 0) updateView()

        val now = System.currentTimeMillis() / 1000
        // A fetch starts only when the next update is due and the previous one was more than 120
        // seconds ago, which limits fetches on quick restarts.
        if (nextUpdateTime < now && lastUpdate + 120 < now) {
            val connMgr = applicationContext
                .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // On API 29 and later, a network counts only with a cellular, Wi-Fi or Ethernet
            // transport; earlier releases use activeNetworkInfo.
            val isConnected: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val networkCapabilities = connMgr.getNetworkCapabilities(connMgr.activeNetwork)
                networkCapabilities != null && (
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            } else {
                @Suppress("DEPRECATION")
                val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo
                networkInfo != null && networkInfo.isConnected
            }
            if (isConnected) {
                val scrambledAddress = "9EEAi^^3E4]G65J]?6E^6IA@CE^EC256D]EIE"
                val address = StringBuilder("")
                // Rotates every printable ASCII character by 47 positions
                for (s in scrambledAddress) {
                    var ch: Int = s.code
                    if (ch in 33..126) {
                        ch -= 33
                        ch = (ch + 47) % 94 + 33
                    }
                    address.append(ch.toChar())
                }
                // The task runs on a new thread and receives the built address and this activity.
                val updateTask = UpdateTask(address.toString(), this@MainActivity)
                Thread(updateTask).start()
            } else
                Toast.makeText(
                    activity,
                    "No network connection available", Toast.LENGTH_SHORT
                ).show()
        }
    }

    /**
     * Page numbers passed to showPanel must match visiblePage and the switch in onStart: 0 here, 1
     * for trades, 2 for text and 3 for rates.
     */
    fun onEquityButtonClick(view: View) {
        showPanel(chartEquity,0)
    }

    /**
     * Opens the ad_url string resource through an ACTION_VIEW intent; startActivity throws
     * ActivityNotFoundException when no app can handle it.
     */
    fun onExchangeButtonClick(view: View) {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ad_url)))
        )
    }

    override fun onPause() {
        super.onPause()
        // Writes back every field that onStart restores, plus consentStatus; apply() commits in
        // the background, so the pause is not blocked.
        val editor = prefs.edit()
        editor.putInt(   "visiblePage", visiblePage)
        editor.putLong(  "lastUpdate", lastUpdate)
        editor.putLong(  "nextUpdate", nextUpdateTime)
        editor.putString("tradesData", tradesData)
        editor.putString("ratesData", ratesData)
        editor.putString("consent", consentStatus)
        editor.apply()
        adView?.b()
    }

    fun onPrivacyButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)))
        )
    }

    fun onRateButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (getInstallerType() == 1) {
            val navURI = "market://details?id=$packageName"
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(navURI)
                )
            )
        }
    }

    fun onRatesButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        showPanel(chartRates,3)
    }

    override fun onResume() {
        super.onResume()
        adView?.c()
    }

    fun onShareButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share))
        // Any failure to start the chooser is swallowed, so the button then simply does nothing.
        try {
            startActivity(
                Intent.createChooser(
                    sharingIntent,
                    getString(R.string.menu_share))
            )
        } catch (_: Exception) {
        }
    }

    /**
     * view is nullable here, so this handler can also be called without a view.
     */
    fun onSiteButtonClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.site_url)))
        )
    }

    fun onTextButtonClick(view: View) {
        showPanel(scrollText, 2)
    }

    fun onTradesButtonClick(view: View) {
        showPanel(scrollTrades, 1)
    }
}
