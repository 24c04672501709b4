/*
 * Turns a chart x value into a month.year label, with the month zero-padded to two digits.
 */
package listeners

import u1.ValueFormatter
import java.util.Locale
import kotlin.math.ceil

/**
 * Labels the equity chart's x-axis. updateView's x value is year × 12 + month + day / 31, where the
 * day part lies in (0, 1], so ceil(x) - 2 is year × 12 + month - 1: for example 24279.48 is "03.2023".
 */
class AxisDateFormatter : ValueFormatter() {
    override fun a(value: Float): String {
        val months = ceil(value).toInt() - 2
        // months % 12 + 1 maps the remainder 0..11 to months 1..12, and months / 12 is the year.
        return String.format(Locale.US, "%02d.%d", months % 12 + 1, months / 12)
    }
}
