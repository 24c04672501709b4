// Kotlin's split, compiled as i4.h_2.v0.
package i4

object h_2 {
    fun v0(text: CharSequence, delimiters: Array<String>) = text.split(*delimiters)
}
