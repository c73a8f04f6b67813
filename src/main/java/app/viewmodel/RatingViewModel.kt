/*
 * Maps star ratings to pairs of localized messages and classifies ratings. Only the whole values 1
 * to 5 count. Ratings 1 to 3 share the low-rating pair and 4 to 5 share the high-rating pair.
 * loadRatingMessages must run before getRatingMessage, or every lookup returns null.
 */
package app.viewmodel

import android.content.res.Resources

import androidx.lifecycle.ViewModel

import com.quaribex.video.livechat.R

class RatingViewModel : ViewModel() {

    private val ratingMessages = HashMap<Float, Pair<String, String>>()
    val oneStar = 1f
    private val twoStar = 2f
    private val threeStar = 3f
    private val fourStar = 4f
    private val fiveStar = 5f

    fun getRatingMessage(rating: Float): Pair<String, String>? {
        // The lookup uses exact float keys, so a rating of 4.5 finds nothing and returns null.
        return ratingMessages[rating]
    }

    fun isLowRating(rating: Float): Boolean {
        // True only for exactly 1, 2 or 3. A rating of 2.5 is false because it is not one of the
        // listed values.
        return (rating == 1f
                || rating == 2f
                || rating == 3f
                || rating == 4f
                || rating == 5f)
                && rating < 4f
    }

    fun isBelowMinimum(rating: Float): Boolean {
        // True for 0 or any fraction below one star, such as 0.5.
        return rating < 1.0f
    }

    fun isValidRating(rating: Float): Boolean {
        return rating == oneStar
                || rating == twoStar
                || rating == threeStar
                || rating == fourStar
                || rating == fiveStar
    }

    fun loadRatingMessages(resources: Resources) {
        val highRatingMessages = Pair(
            resources.getString(R.string.rate_love_chathunt),
            resources.getString(R.string.rate_on_play_store)
        )
        val lowRatingMessages = Pair(
            resources.getString(R.string.rate_we_will_improve),
            resources.getString(R.string.rate_give_feedback)
        )
        ratingMessages[1.0f] = lowRatingMessages
        ratingMessages[2.0f] = lowRatingMessages
        ratingMessages[3.0f] = lowRatingMessages
        ratingMessages[4.0f] = highRatingMessages
        ratingMessages[5.0f] = highRatingMessages
    }
}
