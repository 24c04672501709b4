/*
 * Collapses the outgoing panel when its slide animation finishes; the start and repeat callbacks
 * do nothing.
 */
package listeners

import android.view.View
import android.view.animation.Animation
import net.eltator.bitcoinsignals.MainActivity

/** Listens to an outgoing panel's slide (direction 0 to the left, 1 to the right); at its end the panel is gone. */
class PanelAnimationListener(private val activity: MainActivity, val direction: Int) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // hiddenView is read when the animation ends, not when the listener is built; GONE also
        // frees the panel's layout space.
        activity.hiddenView.visibility = View.GONE
    }
}
