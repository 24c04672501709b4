// Kotlin's roundToInt, compiled as m3.x_2.
package m3

import kotlin.math.roundToInt

object x_2 {
    fun x(value: Float) = value.roundToInt()
    fun w(value: Double) = value.roundToInt()
}
