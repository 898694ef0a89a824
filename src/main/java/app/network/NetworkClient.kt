/*
 * Builds a shared Retrofit client and an OkHttp client with platform TLS checks, and runs Rx
 * requests for callers. Retrofit is created once in the retrofit field and backs every
 * getApiService proxy. execute subscribes on the IO scheduler, delivers on the Android main
 * thread, and passes each item or error through CallbackObserver to the ResultCallback. It can
 * also register the subscription in a CompositeDisposable.
 */
package app.network

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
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
    // The translation proxy; the system property essay.proxy.url points it elsewhere, e.g. at the
    // proxy stand-in in stubs/.
    private val BASE_URL get() = System.getProperty("essay.proxy.url", "https://api.example/")

    private var retrofit: Retrofit? = null


    /**
     * Builds Retrofit on first use and reuses it afterwards; Gson parses bodies and the RxJava2
     * adapter lets ApiInterface methods return Rx types.
     */
    private fun createRetrofit(): Retrofit? {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return retrofit
    }


    fun getApiService(): ApiInterface {
        return createRetrofit()!!.create(ApiInterface::class.java)
    }

    fun createTrustAllClient(): OkHttpClient {
        try {
            // Load the platform's default trust manager
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null key store initialises the factory with the platform's trusted roots.
            trustManagerFactory.init(null as KeyStore?)

            val trustManagers = trustManagerFactory.trustManagers
            // Requires exactly one trust manager, and it must be an X509TrustManager; otherwise
            // IllegalStateException is thrown and the catch below wraps it in a RuntimeException.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                "Unexpected default trust managers:" + Arrays.toString(
                    trustManagers
                )
            }

            val systemDefaultTrustManager: X509TrustManager = trustManagers[0] as X509TrustManager

            // Create SSL context with the trust manager
            val sslContext: SSLContext = SSLContext.getInstance("SSL")
            // Null key managers mean no client certificate is sent.
            sslContext.init(null, arrayOf<TrustManager>(systemDefaultTrustManager), SecureRandom())

            // Create SSL socket factory with the SSL context
            val sslSocketFactory: SSLSocketFactory = sslContext.socketFactory

            // Build and return OkHttpClient with the default trust manager
            return OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, systemDefaultTrustManager)
                .hostnameVerifier(DefaultHostnameVerifier())
                .build()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * The default verifier is fetched on each verify call, so a later change to the process-wide
     * default applies to this client too.
     */
    private class DefaultHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            // Delegate to the platform's hostname check
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }



    fun <T> execute(single: Observable<T>, callback: ResultCallback<T>) {
        // Passes no CompositeDisposable, so the caller cannot dispose the subscription through
        // one.
        execute(single, null, callback)
    }

    fun <T> execute(
        single: Observable<T>,
        disposable: CompositeDisposable?,
        callback: ResultCallback<T>
    ) {
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackObserver(disposable, callback))
    }

    /**
     * onSuccess runs once per emitted item, and completion is ignored.
     */
    private class CallbackObserver<T>(
        private val disposable: CompositeDisposable?,
        private val callback: ResultCallback<T>
    ) : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            // Registering here lets the caller stop the request and its callbacks by disposing the
            // CompositeDisposable; with null nothing is registered.
            disposable?.add(d)
        }

        override fun onNext(o: T) {
            callback.onSuccess(o)
        }

        override fun onError(e: Throwable) {
            callback.onFailure(e)
        }

        override fun onComplete() {}
    }


}
