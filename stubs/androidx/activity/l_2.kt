// Stand-in for the AndroidX base activity (compiled name androidx.activity.l_2): a plain Activity.
package androidx.activity

open class l_2 : android.app.Activity()
