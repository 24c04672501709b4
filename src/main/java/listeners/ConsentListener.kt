/*
 * One object serves as both the consent update's and the form load's success callback; each path
 * asks canLoadAds first, so ads start as soon as the status allows them.
 */
package listeners

import m3.FormLoadSuccessListener
import m3.UpdateSuccessListener
import m3.l_2
import net.eltator.bitcoinsignals.MainActivity

/** Goes on from a finished consent update to the ads or to the consent form, and shows a loaded form. */
class ConsentListener(private val activity: MainActivity) : UpdateSuccessListener, FormLoadSuccessListener {
    override fun a() {
        if (activity.canLoadAds()) activity.initAds() else activity.loadConsentForm()
    }

    override fun a(form: l_2) {
        if (!activity.canLoadAds()) {
            // The dismiss callback checks again, so ads start only if the form ended with a status
            // that allows them.
            form.a(activity) {
                if (activity.canLoadAds()) activity.initAds()
            }
        }
    }
}
