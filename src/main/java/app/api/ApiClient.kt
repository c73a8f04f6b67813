package app.api

import com.quaribex.video.livechat.provider.CHPreferenceManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The one Retrofit client of the app. Every request carries the headers the Volley requests send:
 * the session token as "userid", "appversion" 30 and "platform" 3. The four accessors are the
 * names the callers use; all return the same service, rebuilt when ApiConstants.setBase changed
 * the base address.
 */
object ApiClient {

    private var service: ApiService? = null
    private var serviceBase: String? = null

    @JvmStatic
    @Synchronized
    fun getApiService(): ApiService {
        val base = ApiConstants.API_BASE
        service?.let { if (base == serviceBase) return it }
        val client = OkHttpClient.Builder()
            .connectTimeout(ApiConstants.TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(ApiConstants.TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .header("userid", CHPreferenceManager.getInstance().getToken())
                        .header("appversion", "30")
                        .header("platform", "3")
                        .build()
                )
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(base)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
            .also { service = it; serviceBase = base }
    }

    @JvmStatic
    fun getApi(): ApiService = getApiService()

    @JvmStatic
    fun getService(): ApiService = getApiService()

    @JvmStatic
    fun getInstance(): ApiService = getApiService()
}
