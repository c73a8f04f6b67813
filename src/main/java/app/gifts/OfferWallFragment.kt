/*
 * Shows a list of offers whose adapter, scroll listener, data and state all live in
 * OfferViewModel; the fragment wires its views to them and reacts to the view model's LiveData.
 * onActivityCreated sets up swipe-to-refresh, then the observers, then the list, then the first
 * load, so the observers are in place before the first load starts. A load shows the progress bar
 * and hides the list, and the loading observer undoes that. The message observer replaces the list
 * with text, and the refreshing observer stops the swipe spinner. Views are looked up by id on
 * each use, so every step needs the view to exist.
 */
package app.gifts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.offer.OfferListModel
import extensions.setGone
import extensions.setVisible
import extensions.setVisibleOrGone
import app.viewmodel.OfferViewModel

class OfferWallFragment : BaseFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so it outlives a rebuilt view, and the
     * adapter it holds is reused by the next list.
     */
    private val viewModel: OfferViewModel by viewModels()

    /**
     * Set by the first load of each view; null means no observer is attached yet for the current
     * view.
     */
    private var offers: LiveData<Pair<Int, ArrayList<OfferListModel>?>>? = null

    private fun getRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.rv_offers)
    }

    // ------------------ RECYCLER ------------------

    private fun setupRecyclerView() {
        // The same layout manager goes to the list and to the view model's scroll listener, so the
        // listener works with the list's own layout manager.
        val layoutManager = LinearLayoutManager(requireContext())

        getRecyclerView().layoutManager = layoutManager
        getRecyclerView().adapter = viewModel.adapter

        getRecyclerView().addOnScrollListener(viewModel.createScrollListener(layoutManager))
    }

    // ------------------ OBSERVERS ------------------

    private fun observeNoData() {
        viewModel.noData.observe(viewLifecycleOwner) {
            val tvNoData = requireView().findViewById<TextView>(R.id.tv_no_data)
            tvNoData.setVisibleOrGone(it)
        }
    }

    private fun observeLoading() {
        viewModel.loading.observe(viewLifecycleOwner) {
            // The emitted value is ignored: any emission hides the progress bar and shows the list
            // again, reversing what loadOffers did.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).setGone()

            requireView().findViewById<SwipeRefreshLayout>(R.id.offer_swipe_refresh).setVisible()
        }
    }

    private fun observeRefreshing() {
        viewModel.refreshing.observe(viewLifecycleOwner) {
            // Any emission stops the swipe spinner, whatever its value.
            requireView().findViewById<SwipeRefreshLayout>(R.id.offer_swipe_refresh).isRefreshing = false
        }
    }

    private fun observeProgress() {
        viewModel.progress.observe(viewLifecycleOwner) {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)
            progressBar.setVisibleOrGone(it)
        }
    }

    private fun observeMessage() {
        viewModel.getOfferMessage().observe(viewLifecycleOwner) {
            // A message replaces the list: the text view is shown with the message and the list is
            // hidden.
            requireView().findViewById<TextView>(R.id.tv_no_data).setVisible()
            requireView().findViewById<RecyclerView>(R.id.rv_offers).setGone()
            requireView().findViewById<TextView>(R.id.tv_no_data).setText(it)
        }
    }

    // ------------------ REFRESH ------------------

    private fun setupRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.offer_swipe_refresh).setOnRefreshListener {
            // With no network, or while a load is already running, the spinner is stopped at once
            // and no refresh starts, so a swipe cannot start a second load beside a running one.
            if (isNetworkAvailable()) {

                if (viewModel.isLoading) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.offer_swipe_refresh).isRefreshing = false
                    return@setOnRefreshListener
                }

                requireView().findViewById<SwipeRefreshLayout>(R.id.offer_swipe_refresh).isRefreshing = true

                viewModel.refreshOffers()

            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.offer_swipe_refresh).isRefreshing = false
            }
        }
    }

    // ------------------ LOAD ------------------

    private fun loadOffers() {

        // The list area stays hidden behind the progress bar until the loading observer fires.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).setVisible()
        requireView().findViewById<SwipeRefreshLayout>(R.id.offer_swipe_refresh).setGone()

        // The LiveData is observed only once per view, on its first load; a second observer would
        // pass every result to submitResult twice. Later loads call getOffers again, ignore its
        // return value, and rely on the observer already attached.
        if (offers == null) {
            offers = viewModel.getOffers()?.also {
                it.observe(viewLifecycleOwner) { n ->
                    viewModel.submitResult(n)
                }
            }
        } else {
            viewModel.getOffers()
        }
    }

    // ------------------ LIFECYCLE ------------------

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // This runs after onCreateView, so requireView() in the setup calls finds the inflated
        // layout.
        super.onActivityCreated(savedInstanceState)

        setupRefresh()

        observeProgress()
        observeNoData()
        observeLoading()
        observeRefreshing()
        observeMessage()

        setupRecyclerView()
        loadOffers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_offer_wall,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer went with the view, so the next view's first load attaches its own.
        offers = null
    }
}
