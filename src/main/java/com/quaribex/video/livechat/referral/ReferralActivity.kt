/*
 * Screen that takes an optional five-digit referral code before moving on to MainActivityTabs.
 * onCreate reads the first name, attaches the pin watcher, wires the action button and fills in
 * the title. The button's current text is its only state. The watcher switches that text between
 * skip and submit. The click handler compares the text with the submit string to decide whether to
 * send the code through ReferralViewModel or skip straight to the main screen.
 */
package com.quaribex.video.livechat.referral

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.activity.viewModels
import app.utility.AppUtils
import app.utility.ToastUtil
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.activities.BaseActivity
import com.quaribex.video.livechat.activities.MainActivityTabs
import com.quaribex.video.livechat.model.ReportProfile.ReportResponseModel
import viewmodel.ReferralViewModel

class ReferralActivity : BaseActivity() {

    private val viewModel: ReferralViewModel by viewModels()
    private var firstName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral)


        // A missing extra falls back to an empty string, so the title is formatted with an empty
        // name rather than null.
        firstName = intent.getStringExtra("FIRST_NAME") ?: ""

        addPinTextWatcher()
        setupSubmitClick()
        showWelcomeTitle()
    }

    private fun addPinTextWatcher() {
        val pinEntry: PinEntryEditText = findViewById(R.id.pinEntry)
        pinEntry.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A complete five-digit code turns the skip button into a submit button
                if (s.length == 5) {
                    findViewById<TextView>(R.id.actionButton).text = getString(R.string.referral_submit)
                    findViewById<TextView>(R.id.actionButton).setBackgroundResource(R.drawable.yellow_roundcorner_box_background)
                    findViewById<TextView>(R.id.actionButton).setTextColor(resources.getColor(R.color.screen_color))
                } else {
                    // Any other length, including deleting back from five digits, restores the
                    // skip state, so a click will bypass submission.
                    findViewById<TextView>(R.id.actionButton).text = getString(R.string.referral_skip)
                    findViewById<TextView>(R.id.actionButton).setBackgroundResource(R.drawable.item_rounded_blue_border_20)
                    findViewById<TextView>(R.id.actionButton).setTextColor(resources.getColor(R.color.colorPrimaryDark))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivityTabs::class.java))
        // Finishing removes this screen, so going back from the main tabs does not return to code
        // entry.
        finish()
    }

    private fun showWelcomeTitle() {
        findViewById<TextView>(R.id.titleText).text =
            resources.getString(R.string.referral_screen_title, firstName)
    }

    private fun setupSubmitClick() {
        findViewById<TextView>(R.id.actionButton).setOnClickListener {
            // This compares the visible text with the localized submit string, so both sides must
            // keep using the same resource.
            if (findViewById<TextView>(R.id.actionButton).text == getString(R.string.referral_submit)) {
                // When the network check fails, this branch does nothing more and the user stays
                // on the screen.
                if (isNetworkAvailable()) {
                    AppUtils.hideKeyboard(this, findViewById<TextView>(R.id.actionButton))
                    // The code is trimmed before sending, and the returned result is observed
                    // against this activity's lifecycle.
                    viewModel.submitReferral(findViewById<PinEntryEditText>(R.id.pinEntry).text.toString().trim())
                        .observe(this) { response: ReportResponseModel? ->
                            if (response != null) {
                                ToastUtil.showToast(response.message)
                                openMainActivity()
                            } else {
                                // A null reply keeps the user here, so they can re-enter the code
                                // or clear it to skip.
                                ToastUtil.showToast(getString(R.string.something_went_wrong))
                            }
                        }
                }
            } else {
                openMainActivity()
            }
        }
    }
}
