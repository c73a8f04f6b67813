package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.w_2
import app.util.ApiCallback
import app.utility.ToastUtil
import com.quaribex.video.livechat.model.DiscoverData.Country
import com.quaribex.video.livechat.model.DiscoverData.CountryData
import com.quaribex.video.livechat.model.DiscoverData.DiscoverBean
import dj.n_2
import nk.b_2
import nk.d_2
import nk.t_2

class DiscoverRepository {

    /**
     * Each value pairs the requested page with its result, because the same LiveData serves every
     * page request.
     */
    private val discoverLiveData =
        w_2<n_2<Int, DiscoverBean?>>()
    private val countriesLiveData =
        w_2<List<Country>>()

    fun getCountries(): LiveData<List<Country>> {
        ApiClient.getApiService().getCountries()
            .R(object : d_2<CountryData> {
                override fun onResponse(call: b_2<CountryData?>, response: t_2<CountryData?>) {
                    val countryData = response.a()
                    val countriesList = countryData?.countries_list
                    // Null is posted when the body or its list is absent and also when the request
                    // fails, so observers must handle null.
                    if (countriesList != null) {
                        countriesLiveData.l(countriesList)
                    }else{
                        countriesLiveData.l(null)
                    }
                }

                override fun onFailure(call: b_2<CountryData?>, t: Throwable) {
                    countriesLiveData.l(null)
                }
            })

        return countriesLiveData
    }

    fun getDiscover(
        page: Int,
        filter: String,
        country: String
    ): LiveData<n_2<Int, DiscoverBean?>> {
        ApiClient.getApiService().getDiscover(page, filter, country)
            .R(object : ApiCallback<DiscoverBean>() {
                override fun onSuccess(
                    call: b_2<DiscoverBean>?,
                    response: t_2<DiscoverBean>?
                ) {
                    discoverLiveData.l(n_2(page, response?.a()))
                }

                override fun onError(call: b_2<DiscoverBean>?, t: Throwable?) {
                    // On error the page is still reported, with a null bean, so observers can tell
                    // which page failed. The message, if present, is also shown as a toast.
                    discoverLiveData.l(n_2(page, null))

                    t?.message?.let { ToastUtil.showToast(it) }
                }

            })
        return discoverLiveData
    }
}
