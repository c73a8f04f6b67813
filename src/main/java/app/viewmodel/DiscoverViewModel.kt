package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager

import app.discover.DiscoverAdapter
import app.remote.DiscoverRepository
import app.utility.PaginationListener

import com.quaribex.video.livechat.model.DiscoverData.Country
import com.quaribex.video.livechat.model.DiscoverData.DiscoverBean

/**
 * gender and country are read when each page is requested, so set them before refresh for them to
 * apply to the first page.
 */
class DiscoverViewModel : ViewModel() {

    private val loaded = MutableLiveData<Boolean>()
    private val showEmpty = MutableLiveData<Boolean>()
    private val loadingMore = MutableLiveData<Boolean>()
    private val showError = MutableLiveData<Boolean>()
    private var gender = ""
    private var country = ""
    private var page = 0
    private var loading = false
    private var reachedEnd = false
    private val discoverRepository = DiscoverRepository()
    private lateinit var discoverListAdapter: DiscoverAdapter
    private fun resetPaging() {
        page = 0
        loading = false
        reachedEnd = false
    }

    fun refresh(): LiveData<Pair<Int, DiscoverBean>> {
        resetPaging()
        return loadNextPage()
    }

    /**
     * page starts at 0, so the first request asks for page 1. The loading-more flag is raised only
     * for later pages.
     */
    fun loadNextPage(): LiveData<Pair<Int, DiscoverBean>> {
        loading = true
        page++
        if (page != 1)
            loadingMore.postValue(true)
        return discoverRepository.getDiscover(page, gender, country)
    }

    fun getCountries(): LiveData<List<Country>> {
        return discoverRepository.getCountries()
    }

    fun createAdapter(ctaClickListener: DiscoverAdapter.UserCtaListener): DiscoverAdapter {
        discoverListAdapter = DiscoverAdapter(ArrayList(), ctaClickListener)
        return discoverListAdapter
    }

    fun getShowEmpty(): MutableLiveData<Boolean> {
        return showEmpty
    }

    fun getLoaded(): MutableLiveData<Boolean> {
        return loaded
    }

    fun getShowError(): MutableLiveData<Boolean> {
        return showError
    }

    fun getLoadingMore(): MutableLiveData<Boolean> {
        return loadingMore
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun createScrollListener(layoutManager: GridLayoutManager): PaginationListener {
        return object : PaginationListener(layoutManager) {

            /**
             * The listener checks loading and reachedEnd, so no new page is requested while one is
             * pending or after the end is reached.
             */
            override fun loadMoreItems() {
                loadNextPage()
            }

            override fun isLastPage(): Boolean {
                return reachedEnd
            }

            override fun isLoading(): Boolean {
                return this@DiscoverViewModel.loading
            }
        }
    }

    /**
     * createAdapter must have run before this, because the adapter is lateinit. response.first is
     * the page number, and page 1 replaces the list.
     */
    fun onResponse(response: Pair<Int, DiscoverBean>) {
        loading = false
        loadingMore.postValue(false)
        showEmpty.postValue(false)
        loaded.postValue(true)
        // An empty first page shows the error state and clears the list, but does not set
        // reachedEnd.
        if (response.first == 1 && (response.second?.users == null || response.second?.users?.isEmpty() == true)) {
            showError.postValue(true)
            discoverListAdapter.updateData(true, mutableListOf())
            return
        } else if (response.first == 1) {
            showError.postValue(false)
        }
        response.second?.users?.let {
            if (it.isEmpty()) {
                // An empty later page stops further paging until refresh.
                reachedEnd = true
            }
            discoverListAdapter.updateData(
                response.first == 1,
                it
            )
        }
    }

    fun setCountry(country: String) {
        this.country = country
    }

    fun setGender(gender: String) {
        this.gender = gender
    }
}
