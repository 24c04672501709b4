// Stand-in for the consent SDK's request parameters and their builder (compiled name r3.b_2):
// a tags the request as child-directed.
package r3

class b_2() {
    var a = false

    constructor(builder: b_2) : this() {
        a = builder.a
    }
}
