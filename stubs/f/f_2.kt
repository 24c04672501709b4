// Stand-in for the consent SDK's form factory (compiled name f.f_2): j is its consent SDK, k the form.
package f

class f_2(val j: m3.d_2) {
    var k: m3.l_2? = null
}
