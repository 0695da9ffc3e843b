package com.garlanor.melodia.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stands in for the LRCLIB lyrics web API (https://lrclib.net) on 127.0.0.1:
 * GET /api/search?track_name=&artist_name= (case-insensitive "contains" on both; a missing
 * parameter matches everything) and GET /api/get/{id} (404 JSON for an unknown id).
 * The songs come from stubs/lrclib/songs.json. Point the app at it with -Dmelodia.lrclib.url=<url>.
 */
object LrcLibStubServer {

    /** Starts the server (port 0 picks a free one) and returns its base URL. */
    fun start(port: Int = 0, songsFile: File = File("stubs/lrclib/songs.json")): String {
        val songs = Gson().fromJson(songsFile.readText(), JsonArray::class.java).map { it.asJsonObject }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/api/search") { exchange ->
            val query = parseQuery(exchange.requestURI.rawQuery)
            val found = JsonArray()
            songs.filter { song ->
                listOf("track_name" to "trackName", "artist_name" to "artistName").all { (param, field) ->
                    song.get(field).asString.contains(query[param] ?: "", ignoreCase = true)
                }
            }.forEach { found.add(it) }
            answer(exchange, 200, found.toString())
        }
        server.createContext("/api/get/") { exchange ->
            val id = exchange.requestURI.path.removePrefix("/api/get/")
            val song = songs.firstOrNull { it.get("id").asString == id }
            if (song != null) answer(exchange, 200, song.toString())
            else answer(exchange, 404, JsonObject().apply {
                addProperty("code", 404)
                addProperty("name", "TrackNotFound")
                addProperty("message", "Failed to find specified track")
            }.toString())
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}"
    }

    private fun parseQuery(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun answer(exchange: HttpExchange, status: Int, json: String) {
        val body = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** Usage: LrcLibStubServer [port] */
    @JvmStatic
    fun main(args: Array<String>) {
        println(start(args.firstOrNull()?.toInt() ?: 0))
    }
}
