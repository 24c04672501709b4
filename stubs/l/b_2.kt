// Stand-in for the ads SDK's request configuration builder (compiled name l.b_2): the tags a and b are
// unset (-1), c is the content rating, d the test device ids and e the other settings.
package l

class b_2(kind: Int) {
    val a = -1
    val b = -1
    val c: String? = null
    val d: MutableList<String> = ArrayList()
    val e: d2.p_2? = null
}
