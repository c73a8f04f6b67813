/*
 * Shows a popup of recommended partners when no video partner was found, built from a JSON extra
 * parsed into a NoPartnerBean; with no extra or no recommendations the screen just closes. After a
 * 200 ms delay the popup is shown with a two-column grid, and each cell offers two taps: the
 * picture dismisses the popup and opens that partner's profile, and the video chat layout fetches
 * the partner's video details through the view model. When those details arrive, the view model
 * gets the caller id and details and the activity finishes. The shared `dialog` field is what the
 * adapter's taps and the back press dismiss.
 */
package com.quaribex.video.livechat.activities

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utility.AppUtils
import app.viewmodel.VideoDetailsViewModel
import app.api.NetworkChecker
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.Call.VideoDetailsModel
import com.quaribex.video.livechat.model.NoPartnerData.NoPartnerBean
import com.quaribex.video.livechat.model.NoPartnerData.NoPartnerInfo
import com.google.gson.Gson
import extensions.loadImage
import java.net.URLDecoder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NoPartnerAvailableActivity : BaseActivity() {

    /**
     * Shared by the fetch and the result handler, so the caller id and video details go to the
     * same view model instance.
     */
    private val viewModel: VideoDetailsViewModel by viewModels()

    /**
     * Null until showNoPartnerDialog runs, so the dismiss calls before then do nothing.
     */
    private var dialog: Dialog? = null

    /**
     * A null id starts no fetch; the observer is tied to this activity's lifecycle and calls
     * onDetailsLoaded on each emitted value.
     */
    private fun fetchVideoDetails(id: String?) {
        id?.let {
            viewModel.fetchVideoDetails(it).observe(this) { details ->
                onDetailsLoaded(it, details)
            }
        }
    }

    /**
     * Sets the caller id first, then passes the details to the view model with this activity as
     * context, and only then closes the screen.
     */
    private fun onDetailsLoaded(id: String, details: VideoDetailsModel) {
        viewModel.setCallerId(id)
        viewModel.onVideoStatusChanged(this, details)
        finish()
    }

    /**
     * The popup cannot be closed by touching outside it, so the close icon or back press is the
     * way out; a null list shows an empty grid.
     */
    private fun showNoPartnerDialog(message: String, recommended: List<NoPartnerInfo>?) {
        dialog = Dialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setContentView(R.layout.no_video_partner_found_popup)
        dialog?.setCanceledOnTouchOutside(false)

        val close = dialog?.findViewById<ImageView>(R.id.close_popup) as ImageView
        val msg = dialog?.findViewById<TextView>(R.id.no_video_msg) as TextView
        msg.apply {
            text = message
        }
        val rvPartners = dialog?.findViewById<RecyclerView>(R.id.partner_recyclerView) as RecyclerView
        rvPartners.apply {
            // Two columns, so five partners fill three rows with the last holding one.
            layoutManager = GridLayoutManager(this@NoPartnerAvailableActivity, 2)
            adapter = PartnerAdapter(recommended ?: listOf())
        }

        // Going through onBackPressed both dismisses the popup and finishes the activity.
        close.setOnClickListener { onBackPressed() }
        dialog?.show()
    }

    /**
     * Inner so the taps can reach the activity's dialog, fetchVideoDetails and context.
     */
    inner class PartnerAdapter(private val noPartnerDataList: List<NoPartnerInfo>) :
        RecyclerView.Adapter<PartnerAdapter.PartnerViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): PartnerViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.no_video_partner_found_layout, parent, false)
            return PartnerViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: PartnerViewHolder, position: Int
        ) {
            val partnerDetails = noPartnerDataList[position]
            // A stored URL is decoded as UTF-8 before loading; a missing one falls back to the
            // bundled avatar.
            if (partnerDetails?.imageUrl != null) {
                val imageUrl = URLDecoder.decode(partnerDetails.imageUrl, "UTF-8")
                holder.image.loadImage(imageUrl)
            } else holder.image.setImageResource(R.drawable.guy_avatars)
            holder.image.tag = position
            // Tapping the picture opens the partner's profile
            holder.image.setOnClickListener { _: View? ->
                if (!NetworkChecker(applicationContext).isConnected()) {
                    Toast.makeText(
                        applicationContext, getString(R.string.internet), Toast.LENGTH_LONG
                    ).show()
                } else {
                    // The popup is dismissed before the profile opens; a partner without a userId
                    // still loses the popup but opens nothing.
                    dialog?.dismiss()
                    partnerDetails?.let {
                        partnerDetails.userId?.let {
                            AppUtils.openMyProfile(applicationContext, null, null, null, null, null, it)
                        }
                    }
                }
            }
            holder.layout.tag = position
            // Tapping the video chat button requests a call with the partner
            holder.layout.setOnClickListener { _: View? ->
                if (!isNetworkAvailable()) {
                    Toast.makeText(
                        applicationContext, getString(R.string.internet), Toast.LENGTH_LONG
                    ).show()
                } else {
                    // This path leaves the popup open; it goes away when the details arrive and
                    // onDetailsLoaded finishes the activity.
                    partnerDetails?.let {
                        partnerDetails.userId?.let {
                            fetchVideoDetails(it)
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int = noPartnerDataList.size

        inner class PartnerViewHolder(vi: View) : RecyclerView.ViewHolder(vi) {
            val image: ImageView = vi.findViewById(R.id.chat_partner_img)
            val layout: LinearLayout = vi.findViewById(R.id.video_chat_lyt)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_partner)

        val data = intent.getStringExtra("NO_PARTNER_DATA")
        if (data != null) {
            // Gson throws on malformed JSON, which is not caught here.
            val noPartnerBean = Gson().fromJson(data, NoPartnerBean::class.java)

            // Runs on the main thread because the dialog and its views are built here; leaving the
            // screen cancels it.
            lifecycleScope.launch {
                // A null list counts as size 0, so both null and empty recommendations finish the
                // activity without a popup.
                if ((noPartnerBean.recommended?.size ?: 0) == 0) return@launch finish()

                delay(200)

                // Reached only with at least one recommended partner.
                showNoPartnerDialog(noPartnerBean.message, noPartnerBean.recommended)
            }
        } else finish()
    }

    /**
     * The popup is dismissed and the activity finished after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dialog?.dismiss()
        finish()
    }
}
