package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.ApiCallback
import app.utility.ToastUtil
import com.quaribex.video.livechat.model.DiscoverData.Country
import com.quaribex.video.livechat.model.DiscoverData.CountryData
import com.quaribex.video.livechat.model.DiscoverData.DiscoverBean
import kotlin.Pair
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiscoverRepository {

    /**
     * Each value pairs the requested page with its result, because the same LiveData serves every
     * page request.
     */
    private val discoverLiveData =
        MutableLiveData<Pair<Int, DiscoverBean?>>()
    private val countriesLiveData =
        MutableLiveData<List<Country>>()

    fun getCountries(): LiveData<List<Country>> {
        ApiClient.getApiService().getCountries()
            .enqueue(object : Callback<CountryData> {
                override fun onResponse(call: Call<CountryData?>, response: Response<CountryData?>) {
                    val countryData = response.body()
                    val countriesList = countryData?.getCountries_list()
                    // Null is posted when the body or its list is absent and also when the request
                    // fails, so observers must handle null.
                    if (countriesList != null) {
                        countriesLiveData.postValue(countriesList)
                    }else{
                        countriesLiveData.postValue(null)
                    }
                }

                override fun onFailure(call: Call<CountryData?>, t: Throwable) {
                    countriesLiveData.postValue(null)
                }
            })

        return countriesLiveData
    }

    fun getDiscover(
        page: Int,
        filter: String,
        country: String
    ): LiveData<Pair<Int, DiscoverBean?>> {
        ApiClient.getApiService().getDiscover(page, filter, country)
            .enqueue(object : ApiCallback<DiscoverBean>() {
                override fun onSuccess(
                    call: Call<DiscoverBean>?,
                    response: Response<DiscoverBean>?
                ) {
                    discoverLiveData.postValue(Pair(page, response?.body()))
                }

                override fun onError(call: Call<DiscoverBean>?, t: Throwable?) {
                    // On error the page is still reported, with a null bean, so observers can tell
                    // which page failed. The message, if present, is also shown as a toast.
                    discoverLiveData.postValue(Pair(page, null))

                    t?.message?.let { ToastUtil.showToast(it) }
                }

            })
        return discoverLiveData
    }
}
