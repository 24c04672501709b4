// Stand-in for the consent SDK; no consent server here. The status starts unknown (0); the update
// request (p1.n_2) answers "required" (2) with a form; showing the form dismisses it at once without
// consent. Only a test sets "not required" (1) or "obtained" (3), through q0_2.status.
package m3

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.WeakHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

class Provider<T>(private val value: T) {
    fun b() = value
}

fun interface UpdateSuccessListener {
    fun a()
}

fun interface FormLoadSuccessListener {
    fun a(form: l_2)
}

/** The consent SDK of one application: h holds its consent information, e its form manager. */
class d_2 private constructor() {
    val h = Provider(q0_2())
    val e = Provider(k_2(this))

    companion object {
        private val all = WeakHashMap<Context, d_2>()

        fun a(context: Context) = synchronized(all) { all.getOrPut(context.applicationContext) { d_2() } }
    }
}

/** Consent information: a() is the status; b sends the update requests; d guards e. */
class q0_2 {
    var status = 0
    val b = UpdateRequester(this)
    val d = Any()
    var e = false

    fun a() = status
}

class UpdateRequester(val information: q0_2) {
    val e = Executor { it.run() }
}

/** The form manager: a makes form factories, b holds the form that the last update made available. */
class k_2(consent: d_2) {
    val a = Provider(f.f_2(consent))
    val b = AtomicReference<l_2?>()
}

class l_2 {
    /** Shows the form; here it is dismissed at once, with no consent given. */
    fun a(activity: Activity, dismissed: (p0_2?) -> Unit) = dismissed(null)
}

class m0_2(private val form: l_2) {
    fun b() = j_2(form)
}

/** Loads the form and hands it to the success listener on the main thread. */
class j_2(private val form: l_2) {
    /**
     * Never calls failure; the real consent SDK calls its failure listener when no form can be
     * loaded.
     */
    fun a(success: FormLoadSuccessListener, failure: q.e_2) {
        w_2.a.post { success.a(form) }
    }
}

/** A form error with its message and code; a() gives the error that listeners receive. */
class p0_2(message: String, val code: Int) : Exception(message) {
    fun a() = this
}

object w_2 {
    val a get() = Handler(Looper.getMainLooper())
}
