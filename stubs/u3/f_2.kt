// Stand-in for the ads SDK's list of test device ids (compiled name u3.f_2.i): none here.
package u3

object f_2 {
    val i: List<String> = emptyList()
}
