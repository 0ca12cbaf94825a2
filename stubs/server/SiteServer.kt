// Stand-in for the site's web service, which can't be had here. On each request it builds the
// answer of SMServices.asmx/GetSiteData from the flat rows in the site folder's content.json
// (categories with parentId and displayOrder, downloads and links with categoryId), and it serves
// the folder's uploads/. It is compiled for the tests and the start only, not into the app.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class SiteServer(val site: File, val port: Int) {

    val siteDataRequests = AtomicInteger()
    private var server = serve()

    private fun serve(): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
        return server
    }

    fun stop() = server.stop(0)

    fun restart() {
        server = serve()
    }

    /** The rows nested into the tree that the app reads: children ordered by displayOrder. */
    fun siteData(): String {
        val content = JsonParser.parseString(File(site, "content.json").readText()).asJsonObject
        val categories = content.getAsJsonArray("categories").map { it.asJsonObject }.sortedBy { it.get("displayOrder").asInt }
        val byId = categories.associateBy { it.get("categoryId").asInt }
        val root = JsonArray()
        for (category in categories) {
            listOf("categories", "downloads", "links").forEach { category.add(it, JsonArray()) }
        }
        for (category in categories) {
            val parentId = category.get("parentId").asInt
            (if (parentId == 0) root else byId[parentId]?.getAsJsonArray("categories"))?.add(category)
        }
        for (kind in listOf("downloads", "links")) {
            content.getAsJsonArray(kind)?.forEach { row ->
                byId[row.asJsonObject.get("categoryId").asInt]?.getAsJsonArray(kind)?.add(row)
            }
        }
        return JsonObject().apply { add("categories", root) }.toString()
    }

    private fun answer(exchange: HttpExchange) {
        // The app asks for uploads with a doubled slash (SM_DOMAIN + "/uploads/"), which URI would
        // read as an authority: the path is taken from the request line as it was sent.
        val path = exchange.requestURI.toString().substringBefore('?').trimStart('/')
        val body = if (path == "SMServices.asmx/GetSiteData") {
            siteDataRequests.incrementAndGet()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            siteData().toByteArray()
        } else {
            File(site, path).takeIf { path.startsWith("uploads/") && it.isFile }?.readBytes()
        }
        exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        body?.let { exchange.responseBody.write(it) }
        exchange.close()
    }
}
