/*
 * Links TranslateView to the work behind it. loadLanguages fetches the language list through
 * NetworkClient and parses it, and translateText passes the codes and content to d_2. Results
 * reach the view only through onLanguagesLoaded, onTranslationReceived or onError. Failures
 * detected here become a bare Throwable, while NetworkClient failures are passed on unchanged.
 */
package app.lang.dialog

import app.network.NetworkClient
import app.network.ResultCallback
import b.e.a.d_2
import io.reactivex.disposables.CompositeDisposable
import com.google.gson.Gson
import com.lt.essaywriting.model.Language
import com.lt.essaywriting.model.Translation
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class TranslatePresenter(var view: TranslateView) {

    /**
     * Load all languages
     *
     * @param disposables
     * @param targetLanguage
     */
    fun loadLanguages(disposables: CompositeDisposable, targetLanguage: String) {
        val url = "proxy?url=https://translation.googleapis.com/language/translate/v2/languages/?target=$targetLanguage"
        NetworkClient.execute(NetworkClient.getApiService().getLanguages(url), disposables,
                object : ResultCallback<Response<ResponseBody>>() {
                    @Throws(Exception::class)
                    override fun onSuccess(response: Response<ResponseBody>) {
                        // Only status 200 is parsed; any other code becomes a bare Throwable for
                        // onError.
                        if (response.code() == 200) {
                            // Expects a body shaped like {"data":{"languages":[...]}}. Gson parses
                            // the array with LanguageListToken so that the generic List<Language>
                            // type survives erasure.
                            val rawObject = JSONObject(response.body()!!.string())
                            val dataObject = rawObject.getJSONObject("data")
                            val listOutputObject = dataObject.getJSONArray("languages")

                            val languages = Gson().fromJson<List<Language>>(listOutputObject.toString(),
                                    LanguageListToken().type)
                            view.onLanguagesLoaded(languages)

                        } else {
                            view.onError(Throwable())
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.onError(e)
                    }
                })
    }

    /**
     * Translate text to target language
     *
     * @param content
     * @param sourceLanguage
     * @param targetLanguage
     */
    fun translateText(content: String, sourceLanguage: String, targetLanguage: String) {
        d_2(sourceLanguage, targetLanguage,
                content.replace("\n", "<br>")).a(object : d_2.b_2 {
            override fun onSuccess(translatedText: String) {
                view.onTranslationReceived(Translation(translatedText))
            }

            // errorText is discarded, and the view gets a bare Throwable, which TranslateDialog
            // shows as the generic server-error toast.
            override fun onFailure(errorText: String) {
                view.onError(Throwable())
            }
        })

    }

}
