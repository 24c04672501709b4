/*
 * Runs the activity's lifecycle against a local copy of the feed and prints what the screen shows.
 * The proxy must be set before the activity is built, because building it starts the download when
 * an update is due.
 */
package net.eltator.bitcoinsignals

import feed.FeedServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: MainActivity in its host, Robolectric. `mvn -q test -Dtest=AppLauncher` serves
 * stubs/feed.txt (or -Dfeed=FILE) through the HTTP proxy setting, opens the app as a sideloaded one,
 * waits for the download and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        val server = FeedServer(File(System.getProperty("feed") ?: "stubs/feed.txt"))
        server.proxy()
        installedBy(null)
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible()
        awaitDownload(controller.get())
        println(screen(controller.get()))
        // Pausing lets the activity write its state to preferences before the server stops.
        controller.pause()
        server.stop()
    }
}
