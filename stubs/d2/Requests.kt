// Stand-in for the ads SDK's requests: the request configuration q_2 (a, b: the child-directed and
// under-age tags), its p_2 part, and the ad request f_2 built from a g0.a_2 builder.
package d2

class p_2

class q_2(val a: Int, val b: Int, val c: String?, val d: List<String>?, val e: p_2?)

class f_2(builder: g0.a_2)
