// Stand-in for the consent SDK's update request (compiled name p1.n_2); no consent server here: it
// answers "required" (2) with a form available and tells the success listener on the main thread.
package p1

import android.app.Activity

class n_2(
    private val requester: m3.UpdateRequester,
    private val activity: Activity,
    parameters: r3.b_2,
    private val success: m3.UpdateSuccessListener,
    failure: q.e_2
) : Runnable {
    /**
     * Ignores the parameters and never calls the failure listener.
     */
    override fun run() {
        requester.information.status = 2
        m3.d_2.a(activity).e.b().b.set(m3.l_2())
        m3.w_2.a.post { success.a() }
    }
}
