/*
 * Plugs offers into the paging base class. loadOffers fetches one page from OffersRepository, and
 * the adapter also acts as the data source factory. Messages raised by the adapter return through
 * OfferMessageCallback and are posted to offerMessage, which the screen observes.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.discover.OfferListAdapter
import app.remote.OffersRepository
import app.utility.BaseOfferViewModel
import app.utility.DataSourceFactory
import app.utility.PageDataSource

import com.quaribex.video.livechat.model.offer.OfferListModel

class OfferViewModel : BaseOfferViewModel<OfferListModel>() {

    private val offerRepository: OffersRepository

    private val offerMessage: MutableLiveData<String>

    /**
     * Created on first access, whether that is the screen or createDataSourceFactory. After that,
     * both share this same instance.
     */
    val adapter: OfferListAdapter by lazy { OfferListAdapter(OfferMessageCallback(this)) }

    init {
        offerRepository = OffersRepository()
        offerMessage = MutableLiveData<String>()
    }

    override fun createDataSourceFactory(): DataSourceFactory<OfferListModel, PageDataSource<OfferListModel>> {
        return adapter
    }

    fun getOfferMessage(): MutableLiveData<String> {
        return offerMessage
    }

    override fun loadOffers(page: Int): LiveData<Pair<Int, ArrayList<OfferListModel>?>> {
        return offerRepository.getOffers(page)
    }

    class OfferMessageCallback(private val viewModel: OfferViewModel) :
        OfferListAdapter.OfferInteractionListener {
        override fun onMessage(message: String?) {
            // A null message is posted as an empty string, so observers always receive a non-null
            // value.
            viewModel.getOfferMessage().postValue(message ?: "")
        }
    }
}
