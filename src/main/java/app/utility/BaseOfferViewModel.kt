package app.utility

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Receives the pages of a paged list: page 1 replaces the items, later pages are appended. */
interface PageDataSource<T> {
    fun submitPage(page: Int, pageItems: List<T>)
}

/** Gives the data source that the loaded pages go to. */
interface DataSourceFactory<T, S : PageDataSource<T>> {
    fun create(): S
}

/**
 * Pages of a list loaded one after another (page 1 first, the next on scrolling to the end) and
 * handed to the data source. A page with no items is the last one; a failed page (null items) is
 * asked for again on the next scroll.
 */
abstract class BaseOfferViewModel<T> : ViewModel() {

    /** True when page 1 brought no items. */
    val noData = MutableLiveData<Boolean>()

    /** True while a later page loads. */
    val progress = MutableLiveData<Boolean>()

    /** Emits once a page has arrived. */
    val loading = MutableLiveData<Boolean>()

    /** Emits once a page has arrived, to end a pull-to-refresh. */
    val refreshing = MutableLiveData<Boolean>()

    var isLoading = false
        private set
    private var page = 0
    private var isLastPage = false

    abstract fun createDataSourceFactory(): DataSourceFactory<T, PageDataSource<T>>

    /** The repository's LiveData, which receives every page as (page, items). */
    abstract fun loadOffers(page: Int): LiveData<Pair<Int, ArrayList<T>?>>

    /** Asks for the next page; the result comes on the returned LiveData, the same for every page. */
    fun getOffers(): LiveData<Pair<Int, ArrayList<T>?>>? {
        isLoading = true
        page++
        if (page > 1) progress.value = true
        return loadOffers(page)
    }

    fun refreshOffers() {
        page = 0
        isLastPage = false
        getOffers()
    }

    fun submitResult(result: Pair<Int, ArrayList<T>?>) {
        isLoading = false
        progress.value = false
        loading.value = true
        refreshing.value = true
        val pageItems = result.second
        if (result.first == 1) noData.value = pageItems.isNullOrEmpty()
        if (pageItems == null) {
            page = result.first - 1
            return
        }
        if (pageItems.isEmpty()) isLastPage = true
        createDataSourceFactory().create().submitPage(result.first, pageItems)
    }

    fun createScrollListener(layoutManager: LinearLayoutManager): RecyclerView.OnScrollListener {
        return object : PaginationListener(layoutManager) {
            override fun loadMoreItems() {
                getOffers()
            }

            override fun isLastPage(): Boolean = this@BaseOfferViewModel.isLastPage

            override fun isLoading(): Boolean = this@BaseOfferViewModel.isLoading
        }
    }
}
