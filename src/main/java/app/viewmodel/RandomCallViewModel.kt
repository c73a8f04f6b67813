/*
 * Forwards random-call requests to a RandomCallRepository. One looks up a call's details by id,
 * the other starts a random call for an integer gender code, and both return the repository's
 * LiveData.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.remote.RandomCallRepository

import com.quaribex.video.livechat.model.Call.InitiateRandomCallModel
import com.quaribex.video.livechat.model.Call.RandomCallDetailModel

class RandomCallViewModel : ViewModel() {

    private val randomCallRepository: RandomCallRepository = RandomCallRepository()

    fun getRandomCallDetails(randomCallId: String): LiveData<RandomCallDetailModel?> {
        return randomCallRepository.getRandomCallDetail(randomCallId)
    }

    fun initiateRandomCall(gender: Int): LiveData<InitiateRandomCallModel> {
        return randomCallRepository.initiateRandomCall(gender)
    }
}
