/*
 * Lets the user pick a star rating, showing a title and message from the view model for each
 * accepted value and a feedback field when the rating counts as low. Ratings below the minimum
 * snap back to one star. Confirming opens the Play Store for ratings that are not low and records
 * KEY_RATING_SHOWN in preferences; cancelling closes without recording it.
 */
package com.quaribex.video.livechat.activities

import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import app.utility.AppUtils
import app.viewmodel.RatingViewModel
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.provider.CHPreferenceManager
import extensions.setVisibleOrGone

class RatingActivity : BaseActivity() {

    private val viewModel by viewModels<RatingViewModel>()

    /**
     * Starts at 5, so confirming without touching the bar takes the Play Store path unless the
     * view model counts 5 as low.
     */
    private var rating = 5f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)
        viewModel.loadRatingMessages(resources)
        bindRatingBar()
    }

    private fun bindRatingBar() {
        findViewById<AppCompatRatingBar>(R.id.rating_bar)
            .setOnRatingBarChangeListener { ratingBar, newRating, fromUser ->
                onRatingChanged(ratingBar, newRating, fromUser)
            }
    }

    private fun onRatingChanged(
        ratingBar: RatingBar?,
        newRating: Float,
        fromUser: Boolean
    ) {
        if (viewModel.isBelowMinimum(newRating)) {
            // Setting the bar's rating fires the change listener again with fromUser false, so the
            // one-star value is then checked by the branches below.
            findViewById<AppCompatRatingBar>(R.id.rating_bar)
                .rating = viewModel.oneStar
        } else if (viewModel.isValidRating(newRating)) {
            rating = newRating
            viewModel.getRatingMessage(rating)?.let {
                findViewById<AppCompatTextView>(R.id.tv_rating_title)
                    .text = it.first
                findViewById<AppCompatTextView>(R.id.tv_rating_message)
                    .text = it.second
            }
            // The feedback field is shown only for low ratings and hidden otherwise.
            findViewById<AppCompatEditText>(R.id.et_feedback).setVisibleOrGone(viewModel.isLowRating(rating))
        }
    }

    fun onClickCancel(view: View) {
        finish()
    }

    fun onClickConfirm(view: View) {
        if (!viewModel.isLowRating(rating)) {
            AppUtils.openPlayStore(this)
        }
        // Written whether or not the Play Store was opened.
        CHPreferenceManager.getInstance().putBoolean("KEY_RATING_SHOWN", true)
        finish()
    }
}
