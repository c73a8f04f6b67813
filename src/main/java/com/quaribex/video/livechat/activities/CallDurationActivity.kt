package com.quaribex.video.livechat.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.children
import com.quaribex.video.livechat.R
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import de.hdodenhof.circleimageview.CircleImageView
import extensions.loadImage
import app.viewmodel.FeedbackViewModel

/**
 * A screen that shows the details of a completed video call.
 *
 * Information presented:
 * - Call duration.
 * - Coins consumed during the call.
 * - Name and profile image of the other participant.
 *
 * Receives its call data via Intent extras and lets the user submit
 * feedback on the call through [FeedbackViewModel].
 */

class CallDurationActivity : BaseActivity() {

    /** Updates the character counter whenever the comment text changes. */
    private fun setupTextWatcher() {
        (findCachedView(R.id.et_feedback) as AppCompatEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as 0 characters. The typed length, not a remainder, is
                // the single format argument, so 57 typed characters give 57.
                val length = s?.length ?: 0
                (findCachedView(R.id.tv_char_count) as TextView).text =
                    String.format(getString(R.string.char_count_200), length)
            }
        })
    }

    /** Submits feedback immediately if a review type is selected and finishes the screen. */
    private fun setupLayoutClick() {
        (findCachedView(R.id.ll_submit) as LinearLayout).setOnClickListener {
            // Feedback is sent only when like or dislike is chosen. The screen closes either way,
            // so tapping submit with nothing chosen just dismisses it.
            if ((findCachedView(R.id.iv_like) as ImageView).isSelected || (findCachedView(R.id.iv_dislike) as ImageView).isSelected) {
                viewModel.submitFeedback(
                    (findCachedView(R.id.et_feedback) as AppCompatEditText).text.toString(),
                    userId,
                    (findCachedView(R.id.iv_like) as ImageView).isSelected,
                    getSelectedChips()
                )
            }
            // This goes through the overridden finish, so the fade-out applies here too.
            finish()
        }
    }

    /** Wires the thumbs-up and thumbs-down selector buttons. */
    private fun setupSelectionListeners() {
        (findCachedView(R.id.iv_dislike) as ImageView).setOnClickListener { selectDislike() }
        (findCachedView(R.id.iv_like) as ImageView).setOnClickListener { selectLike() }
    }

    private var isLiked = false

    /** Selects the like option and enables the corresponding text field. */
    private fun selectLike(){
        // Set true by like and false by dislike; it starts false before either is tapped.
        isLiked = true
        (findCachedView(R.id.iv_dislike) as ImageView).isSelected = false
        (findCachedView(R.id.tv_dislike) as TextView).isEnabled = false
        (findCachedView(R.id.iv_like) as ImageView).isSelected = true
        (findCachedView(R.id.tv_like) as TextView).isEnabled = true
        populateChips(true)
    }

    /** Selects the dislike option and enables the corresponding text field. */
    private fun selectDislike(){
        isLiked = false
        (findCachedView(R.id.iv_dislike) as ImageView).isSelected = true
        (findCachedView(R.id.tv_dislike) as TextView).isEnabled = true
        (findCachedView(R.id.iv_like) as ImageView).isSelected = false
        (findCachedView(R.id.tv_like) as TextView).isEnabled = false
        populateChips(false)
    }

    /** Returns the texts of the selected chips. */
    private fun getSelectedChips() : List<String> {
        // Reads isSelected, the flag the chip click listener toggles, not the Chip checked state.
        val selectedChips = mutableListOf<String>()
        val chipsGroup = findCachedView(R.id.flex_layout) as FlexboxLayout
        for (chip in chipsGroup.children) {
            // Every child of the container is cast to Chip, so only chips may be added to it.
            val chipView = chip as Chip
            if (chipView.isSelected) {
                selectedChips.add(chipView.text.toString())
            }
        }
        return selectedChips
    }

    private val viewModel by viewModels<FeedbackViewModel>()

    private var callMessage: String? = null
    private var duration:String? = null
    private var coinsUsed: String? = null
    private var coinsLeft:String? = null
    private var url:String? = null
    private var redirect:String? = null
    private var buttonText:String? = null
    private var userName:String? = null
    private var userImage:String? = null
    private var userId:String? = null

    /** Reads all expected Intent extras and stores them into instance fields. */
    private fun readIntentExtras(){
        callMessage = intent.getStringExtra("MESSAGE")
        duration = intent.getStringExtra("DURATION")
        coinsUsed = intent.getStringExtra("COINS_USED")
        coinsLeft = intent.getStringExtra("COINS_LEFT")
        url = intent.getStringExtra("URL")
        redirect = intent.getStringExtra("REDIRECT")
        buttonText = intent.getStringExtra("BTN_TEXT")
        userName = intent.getStringExtra("USER_NAME")
        userImage = intent.getStringExtra("USER_IMAGE")
        userId = intent.getStringExtra("USER_ID")

    }

    /** Populates the chip container based on whether the user liked or disliked. */
    private fun populateChips(isPositive: Boolean) {
        val chipGroup = findCachedView(R.id.flex_layout) as FlexboxLayout
        // Switching between like and dislike discards the old chips and any selection made on
        // them.
        chipGroup.removeAllViews()

        val feedbackList = if (isPositive) {
            viewModel.getPositiveFeedbackOptions(chipGroup.resources)
        } else {
            viewModel.getNegativeFeedbackOptions(chipGroup.resources)
        }

        feedbackList.forEach { feedbackText ->
            val chip = layoutInflater.inflate(R.layout.item_chip, chipGroup, false) as Chip
            chip.text = feedbackText
            chip.setOnClickListener {
                // Selection is toggled by hand on each tap, and getSelectedChips reads this flag.
                chip.isSelected = !chip.isSelected
            }
            chipGroup.addView(chip)
        }
    }

    /** Finishes this screen when the close button is tapped. */
    private fun setupCloseButton() {
        (findCachedView(R.id.ib_close) as ImageButton).setOnClickListener {
            finish()
        }
    }

    /** Displays the call duration, coins used and the other participant's name and image. */
    private fun displayCallInfo() {
        (findCachedView(R.id.tv_duration) as TextView).text = duration
        (findCachedView(R.id.tv_coins_used) as TextView).text = coinsUsed
        (findCachedView(R.id.tv_user_name) as TextView).text = userName
        (findCachedView(R.id.iv_image) as CircleImageView).loadImage(userImage)
    }

    /** Adds a fade-out transition when this screen closes. */
    override fun finish() {
        super.finish()
        // Called after super.finish so it applies to this closing transition. The 0 means no enter
        // animation for the screen shown next.
        overridePendingTransition(0, R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any findCachedView call so lookups find the inflated views and get
        // cached.
        setContentView(R.layout.activity_call_duration)
        // Missing extras are stored as null, and a null text shows as empty in displayCallInfo.
        readIntentExtras()
        setupTextWatcher()
        setupLayoutClick()
        setupSelectionListeners()
        setupCloseButton()
        // Runs after readIntentExtras because it reads the stored fields. No chips exist until
        // like or dislike is tapped.
        displayCallInfo()
    }

/** Caches looked-up views by id. */
val viewCache: MutableMap<Int, View> = mutableMapOf()
/**
 * Only non-null results are cached: a lambda returning null exits without storing, so a missing id
 * is looked up again next time. Cached views are never cleared, so the first lookup must come
 * after setContentView.
 */
fun findCachedView(viewId: Int): View? {
    return viewCache.getOrPut(viewId) { findViewById<View>(viewId) ?: return null }
}
}
