// AndroidX's ResourcesCompat.getColor, compiled as f0.d_2.a.
package f0

import android.content.res.Resources

object d_2 {
    fun a(resources: Resources, id: Int) = resources.getColor(id, null)
}
