/*
 * Passes gift listing and gift sending through to a GiftRepository. The caller observes the
 * LiveData the repository returns.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.gift.GiftRepository

import com.quaribex.common.models.StatusMessageModel
import com.quaribex.gifts.models.Gift
import com.quaribex.video.livechat.activities.QuariBexApplication

class GiftViewModel : ViewModel() {

    /**
     * Created once for each view model, using the application-wide instance rather than a screen
     * context.
     */
    private val giftRepository = GiftRepository(QuariBexApplication.instance)

    fun getGifts(): LiveData<List<Gift>> {
        return giftRepository.getGifts()
    }

    fun sendGift(giftId: String, hostId: String): LiveData<StatusMessageModel> {
        return giftRepository.sendGift(giftId, hostId)
    }
}
