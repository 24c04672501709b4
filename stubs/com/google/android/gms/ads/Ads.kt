// Stand-in for the mobile ads SDK: no ad network here. Initialisation completes at once, and a banner
// request tells its listener that no ad was loaded.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

fun interface InitializationListener {
    fun a()
}

object MobileAds {
    /**
     * Calls the listener on the caller's thread before returning; the real SDK reports completion
     * later.
     */
    fun a(context: Context, listener: InitializationListener) = listener.a()
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: String) {}
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var listener: AdListener? = null

    fun setAdListener(listener: AdListener) { this.listener = listener }

    /** Loads a banner for the request. */
    fun a(request: d2.f_2) { listener?.onAdFailedToLoad("no ad network here") }

    /** Pause. */
    fun b() {}

    /** Resume. */
    fun c() {}
}
