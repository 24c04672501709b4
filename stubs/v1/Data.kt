// Stand-in for the chart library's data: entries (h_2, candle e_2), data sets (line j_2, candle d_2)
// and the data that a chart holds (line i_2, candle c_2). They keep what they are given.
package v1

open class h_2(val x: Float, val y: Float)

/** A candle at x: a high, b low, c open, d close. */
class e_2(x: Float, val a: Float, val b: Float, val c: Float, val d: Float) : h_2(x, d)

open class g_2(val label: String, val entries: List<h_2>) {
    var e = true
}

class j_2(label: String, entries: List<h_2>) : g_2(label, entries) {
    var a: MutableList<Int> = ArrayList()
    var A = false
    var I = true
    var j = true
    var x = 0
}

class d_2(label: String, entries: List<e_2>) : g_2(label, entries) {
    var A = false
    var y = true
    var j = true
    var D = 0
    var E = 0
    var F = 0
}

open class ChartData(val i: List<g_2>)

class i_2(dataSet: j_2) : ChartData(listOf(dataSet))

class c_2(dataSet: d_2) : ChartData(listOf(dataSet))
