// Stand-in for the ads SDK's ad request builder (compiled name g0.a_2).
package g0

class a_2(kind: Int)
