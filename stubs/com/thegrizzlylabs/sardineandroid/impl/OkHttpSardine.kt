// Stand-in for the WebDAV client of the sardine-android library, which no registry here serves.
// It holds only the members that DataSync calls and sends real WebDAV requests through OkHttp.
package com.thegrizzlylabs.sardineandroid.impl

import java.io.File
import java.io.IOException
import java.io.InputStream
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

class OkHttpSardine(private val client: OkHttpClient = OkHttpClient()) {

    private var authorization: String? = null

    /** Every later request carries these as HTTP basic credentials. */
    fun setCredentials(username: String?, password: String?) {
        authorization = Credentials.basic(username ?: "", password ?: "")
    }

    /** PROPFIND with depth 0: true for 207, false for 404, an IOException for anything else. */
    fun exists(url: String): Boolean {
        execute(request(url).method("PROPFIND", null).header("Depth", "0").build()).use {
            return when {
                it.code == 404 -> false
                it.isSuccessful -> true
                else -> throw IOException("PROPFIND $url: ${it.code} ${it.message}")
            }
        }
    }

    fun createDirectory(url: String) = send("MKCOL", url, null)

    fun delete(url: String) = send("DELETE", url, null)

    fun put(url: String, localFile: File, contentType: String) =
        send("PUT", url, localFile.asRequestBody(contentType.toMediaTypeOrNull()))

    /** The caller reads and closes the returned stream. */
    fun get(url: String): InputStream {
        val response = execute(request(url).get().build())
        if (!response.isSuccessful) {
            response.close()
            throw IOException("GET $url: ${response.code} ${response.message}")
        }
        return response.body!!.byteStream()
    }

    private fun send(method: String, url: String, body: RequestBody?) {
        execute(request(url).method(method, body).build()).use {
            if (!it.isSuccessful) throw IOException("$method $url: ${it.code} ${it.message}")
        }
    }

    private fun request(url: String): Request.Builder =
        Request.Builder().url(url).apply { authorization?.let { header("Authorization", it) } }

    private fun execute(request: Request): Response = client.newCall(request).execute()
}
