/*
 * Implements the SDK's single callback a() by printing one line to standard output.
 */
package listeners

import com.google.android.gms.ads.InitializationListener

/** Told by the ads SDK that it is ready. */
class AdsInitializationListener : InitializationListener {
    override fun a() = println("Ads SDK initialised")
}
