/*
 * Overrides only AdListener's two load callbacks, printing success or the error text it is handed.
 */
package listeners

import com.google.android.gms.ads.AdListener

/** The banner's ad listener: prints whether an ad loaded, or why not. */
class BannerAdListener : AdListener() {
    override fun onAdLoaded() = println("Banner ad loaded")

    override fun onAdFailedToLoad(error: String) = println("Banner ad not loaded: $error")
}
