/*
 * Checks TranslatePresenter's language loading against a local ProxyServer. It also checks that
 * createTrustAllClient accepts an HTTPS server whose certificate sits in the JVM trust store. The
 * companion sets the port and the essay.proxy.url property before any test reaches NetworkClient.
 * Each test gets its own server on that port and stops it afterwards, and loadLanguages drains the
 * main looper while it polls for the answer.
 */
package com.lt.essaywriting

import android.os.Looper
import app.lang.dialog.TranslatePresenter
import app.lang.dialog.TranslateView
import app.network.NetworkClient
import com.lt.essaywriting.model.Language
import com.lt.essaywriting.model.Translation
import io.reactivex.disposables.CompositeDisposable
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import proxy.ProxyServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** Runs against the translation proxy stand-in in stubs/, started on this machine. */
@RunWith(RobolectricTestRunner::class)
class NetworkClientTest {
    companion object {
        // NetworkClient reads its base URL once, so the whole class uses one port
        private val port = ServerSocket(0).use { it.localPort }.also {
            System.setProperty("essay.proxy.url", "http://localhost:$it/")
        }
    }

    /**
     * JUnit makes a new instance for each test, so each test starts a fresh server on the shared
     * port.
     */
    private val server = ProxyServer.start(port)

    @After
    fun stop() = server.stop(0)

    private class Answer : TranslateView {
        var languages: List<Language>? = null
        var error: Throwable? = null
        override fun onLanguagesLoaded(languages: List<Language>) { this.languages = languages }
        override fun onTranslationReceived(translation: Translation) {}
        override fun onError(e: Throwable) { error = e }
    }

    /** Asks for the languages and waits for the answer on the main thread. */
    private fun loadLanguages(target: String): Answer {
        val answer = Answer()
        TranslatePresenter(answer).loadLanguages(CompositeDisposable(), target)
        // Up to 100 rounds of 50 ms, about five seconds. On timeout it returns the answer with
        // both fields null, and the asserts then report the failure.
        repeat(100) {
            if (answer.languages != null || answer.error != null) return answer
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return answer
    }

    @Test
    fun loadsTheLanguagesNamedInTheTargetLanguage() {
        val answer = loadLanguages("fr")
        assertNull(answer.error)
        assertTrue(answer.languages!!.any { it.language == "de" && it.name == "allemand" })
    }

    @Test
    fun aStatusOtherThan200OrAFailureIsAnError() {
        val rejected = loadLanguages("zz")
        assertNull(rejected.languages)
        // The exact class is checked, so a subclass of Throwable would not pass.
        assertEquals(Throwable::class.java, rejected.error!!.javaClass)
        server.stop(0)
        // With the server stopped the connection fails, and that arrives as an IOException.
        assertTrue(loadLanguages("fr").error is IOException)
    }

    @Test
    fun trustAllClientTrustsTheMachinesRootsOverHttps() {
        // a certificate for localhost, put in the machine's trust store as a device holds its roots
        val store = javaClass.getResource("/localhost.p12")!!.path
        val password = "password".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File(store).inputStream().use { load(it, password) } }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, password) }.keyManagers
        val https = HttpsServer.create(InetSocketAddress("localhost", 0), 0)
        // Only key managers are given, so the server presents the localhost certificate from the
        // key store.
        https.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
        // Every path answers 204 with -1 as the length, meaning no body.
        https.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        https.start()
        System.setProperty("javax.net.ssl.trustStore", store)
        System.setProperty("javax.net.ssl.trustStorePassword", "password")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        try {
            val url = "https://localhost:${https.address.port}/"
            NetworkClient.createTrustAllClient().newCall(Request.Builder().url(url).build()).execute().use {
                assertEquals(204, it.code())
            }
        } finally {
            https.stop(0)
            // Clears trustStore, trustStorePassword and trustStoreType so later code sees the
            // defaults.
            listOf("", "Password", "Type").forEach { System.clearProperty("javax.net.ssl.trustStore$it") }
        }
    }
}
