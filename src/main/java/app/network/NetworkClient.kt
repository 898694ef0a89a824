package app.network

import b.c.a.a.a.g_2
import c.a.b0
import c.a.i0
import c.a.u0.b_2
import c.a.u0.c_2
import g.n
import g.q.a.a_2
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Arrays
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object NetworkClient {

    private const val BASE_URL =  "https://api.example/"

    private var retrofit: n? = null


    /**
     * Built on the first call and kept in retrofit; later calls return the same instance.
     */
    private fun createRetrofit(): n? {
        if (retrofit == null) {
            retrofit = n.b_2()
                .a(BASE_URL)
                .a(a_2.a())
                .a(g_2.a())
                .a()
        }
        return retrofit
    }


    fun getEssayService(): ApiInterface {
        return createRetrofit()!!.a(ApiInterface::class.java)
    }

    fun createTrustAllClient(): OkHttpClient {
        try {
            // Load the platform's default trust manager
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with a null stream and a null password yields an empty key store, which then
            // initialises the factory.
            keyStore.load(null, null)
            trustManagerFactory.init(keyStore)

            val trustManagers = trustManagerFactory.trustManagers
            // Exactly one trust manager, of type X509TrustManager, is required. Otherwise check
            // throws IllegalStateException, which the catch below wraps.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                "Unexpected default trust managers:" + Arrays.toString(
                    trustManagers
                )
            }

            val systemDefaultTrustManager: X509TrustManager = trustManagers[0] as X509TrustManager

            // Create SSL context with the trust manager
            val sslContext: SSLContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(systemDefaultTrustManager), SecureRandom())

            // Create SSL socket factory with the SSL context
            val sslSocketFactory: SSLSocketFactory = sslContext.socketFactory

            // Build and return OkHttpClient with the default trust manager
            return OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, systemDefaultTrustManager)
                .hostnameVerifier(DefaultHostnameVerifier())
                .build()
        } catch (e: Exception) {
            // Every failure, including the check above, surfaces as an unchecked RuntimeException
            // carrying the original cause.
            throw RuntimeException(e)
        }
    }

    /**
     * Fetches the platform default verifier on every call rather than holding one.
     */
    private class DefaultHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            // Delegate to the platform's hostname check
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }



    /**
     * With no disposable, the subscription is not registered anywhere the caller can cancel it.
     */
    fun <T> execute(single: b0<T>, callback: ResultCallback<T>) {
        execute(single, null, callback)
    }

    fun <T> execute(
        single: b0<T>,
        disposable: b_2?,
        callback: ResultCallback<T>
    ) {
        single.c(c.a.e1.b_2.b())
            .a(c.a.s0.d.a_2.a())
            .a(CallbackObserver(disposable, callback))
    }

    private class CallbackObserver<T>(
        private val disposable: b_2?,
        private val callback: ResultCallback<T>
    ) : i0<T> {
        /**
         * Hands the subscription to the caller's container so it can be cancelled. Skipped when
         * that container is null.
         */
        override fun a(d: c_2) {
            disposable?.b(d)
        }

        override fun a(o: T) {
            callback.onSuccess(o)
        }

        override fun a(e: Throwable) {
            callback.onError(e)
        }

        /**
         * Left empty, so results reach the callback only through the success and error paths.
         */
        override fun onComplete() {}
    }


}
