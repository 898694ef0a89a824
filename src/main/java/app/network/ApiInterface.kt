/*
 * Retrofit service with one GET whose path is passed on each call and delivered as an RxJava
 * Observable.
 */
package app.network

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface ApiInterface {
    /** The url as given, relative to the base URL, with the raw response. */
    @GET
    fun getLanguages(@Url url: String): Observable<Response<ResponseBody>>
}
