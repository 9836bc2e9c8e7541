package com.bravitro.iptv.data

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** HTTP do app: dois clientes e leitura de JSON/texto/arquivo; helpers de campo em NetKt. */
object Net {
    /** Catálogos e listas grandes: leitura longa. */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /** Chamadas curtas (login, painel, sondas): desiste rápido. */
    val probeClient: OkHttpClient = client.newBuilder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /** Abre a URL e entrega a resposta de sucesso; código fora de 2xx vira IOException. */
    internal fun <T> call(url: String, client: OkHttpClient, read: (Response) -> T): T {
        val req = Request.Builder().url(url).header("User-Agent", NetKt.USER_AGENT).build()
        return client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
            read(resp)
        }
    }

    suspend fun getString(url: String, client: OkHttpClient = this.client): String = withContext(Dispatchers.IO) {
        call(url, client) { it.body!!.string() }
    }

    suspend fun getJson(url: String, client: OkHttpClient = this.client): JsonElement =
        JsonParser.parseString(getString(url, client))

    /** Lê o corpo em streaming, sem carregá-lo inteiro na memória. */
    suspend fun <T> stream(url: String, read: (InputStream) -> T): T = withContext(Dispatchers.IO) {
        call(url, client) { resp -> resp.body!!.byteStream().use(read) }
    }

    suspend fun download(url: String, file: File) {
        stream(url) { input -> file.outputStream().use { input.copyTo(it) } }
    }

    /** Array JSON de objetos direto da rede; cada objeto passa pelo [mapper]. */
    suspend fun <T> streamObjects(url: String, keys: Set<String>, mapper: (Map<String, Any?>) -> T): List<T> =
        stream(url) { parseObjects(it, keys, mapper) }

    /** Só os campos de [keys] chegam ao mapper, todos como texto. */
    fun <T> parseObjects(input: InputStream, keys: Set<String>, mapper: (Map<String, Any?>) -> T): List<T> {
        val out = ArrayList<T>()
        JsonReader(input.bufferedReader(Charsets.UTF_8)).use { r ->
            r.beginArray()
            while (r.hasNext()) {
                val fields = HashMap<String, Any?>()
                r.beginObject()
                while (r.hasNext()) {
                    val name = r.nextName()
                    val token = r.peek()
                    // Numbers are read with nextString so every field arrives as text. Booleans,
                    // nulls, arrays and objects are skipped even for wanted keys.
                    if (name in keys && (token == JsonToken.STRING || token == JsonToken.NUMBER)) {
                        fields[name] = r.nextString()
                    } else {
                        r.skipValue()
                    }
                }
                r.endObject()
                // Every object yields a Stream, even one without an id; the mapper falls back to
                // "".
                out += mapper(fields)
            }
            r.endArray()
        }
        return out
    }
}
