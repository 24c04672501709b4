/*
 * Checks the activity's consent flow against a consent SDK whose update request answers required
 * with a form that closes at once without consent, so ads stay off unless a test saves or sets
 * another status.
 */
package net.eltator.bitcoinsignals

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    @Test
    fun aFirstLaunchAsksForConsentLeavesAdsOffAndSavesTheStatus() {
        val controller = open()
        val activity = controller.get()
        assertEquals("required", activity.consentStatus)
        assertFalse(activity.adsInitialized)
        controller.pause()
        // The status reaches preferences on pause, saved as its string form rather than the
        // numeric code.
        assertEquals("required", prefs().getString("consent", ""))
    }

    @Test
    fun aSavedConsentGoesStraightToTheAds() {
        // commit() writes synchronously, so the saved consent is in place before open() builds the
        // activity.
        prefs().edit().putString("consent", "obtained").commit()
        lateinit var activity: MainActivity
        val output = printed { activity = open().get() }
        assertTrue(activity.adsInitialized)
        // A banner request here always fails, so this text proves a banner request was made.
        assertTrue(output.contains("Banner ad not loaded"))
    }

    @Test
    fun canLoadAdsFollowsTheConsentStatus() {
        val activity = open().get()
        // The same consent information the activity reads, because d_2.a keys its instance by
        // application context.
        val information = m3.d_2.a(activity).h.b()
        // Codes 1 and 3 allow ads and 2 does not; 9, outside the known codes, is expected to read
        // as obtained.
        val cases = listOf(Triple(1, "notrequired", true), Triple(2, "required", false),
            Triple(3, "obtained", true), Triple(9, "obtained", true))
        for ((code, status, canLoad) in cases) {
            information.status = code
            assertEquals(canLoad, activity.canLoadAds())
            assertEquals(status, activity.consentStatus)
        }
    }

    @Test
    fun loadConsentFormFailsWithoutAFormAndOffTheMainThread() {
        val activity = open().get()
        // With no form held, the next loadConsentForm has nothing to show.
        m3.d_2.a(activity).e.b().b.set(null)
        assertTrue(printed { activity.loadConsentForm() }.contains("No available form can be built."))
        var error: Throwable? = null
        // join() waits for the thread, so error is set before the check; off the main thread the
        // call must throw.
        Thread { error = runCatching { activity.loadConsentForm() }.exceptionOrNull() }.apply { start(); join() }
        assertTrue(error is IllegalStateException)
    }
}
