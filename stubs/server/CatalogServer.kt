/*
 * Stand-in for the catalog's web API (a WordPress-style JSON API that can't be reached here): a small
 * HTTP server on this machine's loopback. GET posts?include=&per_page=&orderby= answers the posts of
 * data/posts.json with those ids (in the include order when orderby=include), at most per_page of
 * them; files/ and images/ serve the files that the posts name. "{base}" in the data becomes the
 * server's own address. Tests and the launcher point the catalog.base property at it.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.util.concurrent.Executors

class CatalogServer : AutoCloseable {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The address that the catalog.base property takes. */
    val base = "http://${http.address.address.hostAddress}:${http.address.port}/"

    init {
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/posts") { respond(it, posts(it.requestURI.rawQuery.orEmpty()), "application/json") }
        for (folder in listOf("/files/", "/images/")) {
            http.createContext(folder) { exchange ->
                val name = exchange.requestURI.path
                respond(exchange, read(name.substring(1)), URLConnection.guessContentTypeFromName(name))
            }
        }
        http.start()
    }

    private fun read(path: String) = CatalogServer::class.java.getResourceAsStream("/catalog/$path")?.use { it.readBytes() }

    private fun posts(rawQuery: String): ByteArray {
        val query = rawQuery.split('&').filter { '=' in it }.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val text = read("posts.json")!!.toString(Charsets.UTF_8).replace("{base}", base)
        val all = JsonParser.parseString(text).asJsonArray.map { it.asJsonObject }
        val include = query["include"]?.split(',')?.mapNotNull { it.trim().toIntOrNull() }
        var posts = if (include == null) all else all.filter { it["id"].asInt in include }
        // Without orderby=include the posts keep their order in posts.json, whereas WordPress
        // sorts by date, newest first, unless told otherwise.
        if (include != null && query["orderby"] == "include") posts = posts.sortedBy { include.indexOf(it["id"].asInt) }
        val answer = JsonArray()
        // per_page takes any number here, and an unreadable one gives 10, while WordPress rejects
        // values outside 1 to 100.
        posts.take(query["per_page"]?.toIntOrNull() ?: 10).forEach(answer::add)
        return answer.toString().toByteArray()
    }

    private fun respond(exchange: HttpExchange, body: ByteArray?, type: String?) {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", type ?: "application/octet-stream")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        }
        exchange.close()
    }

    override fun close() = http.stop(0)
}
