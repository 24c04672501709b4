// Stand-in for the ads SDK's log (compiled name m2.j0_2).
package m2

object j0_2 {
    fun h(message: String, error: Throwable) = System.err.println("$message $error")
}
