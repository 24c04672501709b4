// Stand-in for the ads SDK's singleton (compiled name k2.j2_2): e is its lock, f the remote ads service
// (none here) and g the request configuration; u2_2 wraps a configuration for the service.
package k2

import d2.q_2

interface AdsService {
    fun s1(parcel: u2_2)
}

class u2_2(val a: q_2)

class j2_2 private constructor() {
    val e = Any()
    var f: AdsService? = null
    var g = q_2(-1, -1, null, emptyList(), null)

    companion object {
        private val instance = j2_2()
        fun c() = instance
    }
}
