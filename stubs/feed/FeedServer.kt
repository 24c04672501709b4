// Stand-in for the signal feed server, which can't be had here: an HTTP server on a loopback port that
// answers every request with the bytes of the feed file it is given. proxy() points the standard HTTP
// proxy setting at it, so it serves the app's feed address without knowing it.
package feed

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class FeedServer(private val file: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            val body = file.readBytes()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun proxy() {
        System.setProperty("http.proxyHost", server.address.hostString)
        System.setProperty("http.proxyPort", server.address.port.toString())
    }

    fun stop() = server.stop(0)
}
