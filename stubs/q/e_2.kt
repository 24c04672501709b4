// The app's consent failure listeners, compiled into one class q.e_2: kind 4 is the consent update's,
// 5 the form load's. Both print the error's message.
package q

class e_2(private val kind: Int) {
    fun a(error: m3.p0_2) = println("Consent failure ($kind): ${error.message}")
}
