package app.utility

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled to its last item, unless a page is loading or
 * the last page was reached.
 */
abstract class PaginationListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (!isLoading() && !isLastPage() && lastVisible >= 0 && lastVisible >= layoutManager.itemCount - 1) {
            loadMoreItems()
        }
    }

    abstract fun loadMoreItems()

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean
}
