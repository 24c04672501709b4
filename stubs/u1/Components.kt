// Stand-in for the chart library's components: the description (c_2) and the x-axis.
package u1

class c_2 {
    var e = ""
}

abstract class ValueFormatter {
    abstract fun a(value: Float): String
}

class XAxis {
    var e: ValueFormatter? = null
    var n = true
    var p = true
}
