/*
 * Shows a list of offers, each row with a banner, a logo, a name, a coin amount, a tagline and a
 * nested list of steps. Tapping the row, the step list or any step opens the offer's tracking URL.
 * A row tap also logs a select-item analytics event, but only when the offer has an id. An offer
 * with a non-blank message is not drawn: its row is hidden and the message goes to
 * offerInteractionListener each time that row is bound.
 */
package app.discover

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utility.BaseListAdapter
import app.utility.BaseViewHolder
import app.utility.openUrl
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.offer.OfferListModel
import com.quaribex.video.livechat.model.offer.Step
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import extensions.loadImage
import extensions.loadImageWithFallback
import extensions.setGone
import extensions.setVisible

/**
 * Offers that carry a message are never drawn as rows: their row is hidden and their message goes
 * to offerInteractionListener.
 */
class OfferListAdapter(val offerInteractionListener: OfferInteractionListener) :
    BaseListAdapter<OfferListModel, OfferListAdapter.OfferViewHolder>(ArrayList()) {
    override fun getItemLayout(viewType: Int): Int {
        return R.layout.item_offer
    }

    override fun onCreateViewHolder(view: View, viewType: Int): OfferViewHolder {
        return OfferViewHolder(view)
    }

    inner class OfferViewHolder(itemView: View) : BaseViewHolder<OfferListModel>(itemView) {
        init {
            itemView.setOnClickListener {
                // bindingAdapterPosition is negative when the holder has no current adapter
                // position, such as during a removal animation, so returning early keeps
                // items[position] from going out of range.
                val position = bindingAdapterPosition
                if (position < 0)
                    return@setOnClickListener

                val model = items[position]
                // Offers with a null id do nothing on tap: no URL is opened and no event is
                // logged.
                model.id?.let {
                    itemView.context.openUrl(model.trackingUrl)
                    Firebase.analytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
                        param(FirebaseAnalytics.Param.ITEM_ID, model.id.toString())
                        // A null name is logged as the text "null", because toString on a nullable
                        // value gives that string.
                        param(FirebaseAnalytics.Param.ITEM_NAME, model.name.toString())
                    }

                }
            }

        }

        override fun bind(data: OfferListModel) {
            // Offers without a message are shown; otherwise the message is handed to the listener
            if (data.message.isNullOrBlank()) {
                itemView.setVisible()
                itemView.findViewById<ImageView>(R.id.iv_offer_banner).loadImageWithFallback(data.banner)
                itemView.findViewById<ImageView>(R.id.iv_offer_logo).loadImage(data.logo)
                itemView.findViewById<TextView>(R.id.tv_offer_name).text = data.name?.toString()
                // Both this label and the steps label below format the same coins value, each into
                // its own string resource.
                itemView.findViewById<TextView>(R.id.tv_offer_coins).text =
                    String.format(
                        itemView.context.resources.getString(R.string.amount_format),
                        data.coins
                    )
                itemView.findViewById<TextView>(R.id.tv_offer_tagline).text = data.tagline
                itemView.findViewById<TextView>(R.id.tv_offer_steps).text =
                    String.format(
                        itemView.context.resources.getString(R.string.steps_to_follow_to_earn_free_coins),
                        data.coins
                    )

                // A new layout manager and step adapter are set on every bind, so a recycled row
                // never keeps the steps of an offer it showed before.
                setupStepList(
                    itemView.context,
                    data.steps,
                    itemView.findViewById(R.id.rv_offer_steps),
                    data.trackingUrl
                )

                // This fires only for taps on the list's own area; taps on a step row go through
                // that row's takeAction callback instead.
                itemView.findViewById<RecyclerView>(R.id.rv_offer_steps).setOnClickListener {
                    openTrackingUrl(itemView.context, data.trackingUrl)
                }
            } else {
                // The hidden row still takes a position in the adapter, so positions still line up
                // with items.
                itemView.setGone()
                // This runs on every bind, so scrolling the row back into view sends the same
                // message again.
                offerInteractionListener.onMessage(data.message)
            }
        }

    }

    private fun setupStepList(context: Context, steps: List<Step>?, recyclerView: RecyclerView?, trackingUrl: String?) {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = OfferStepAdapter(steps){
            openTrackingUrl(context, trackingUrl)
        }
    }

    /**
     * A null URL is ignored here, while the row tap passes model.trackingUrl to openUrl without
     * this check.
     */
    private fun openTrackingUrl(context: Context, trackingUrl: String?) {
        if (trackingUrl != null) {
            context.openUrl(trackingUrl)
        }
    }

    interface OfferInteractionListener {
        fun onMessage(message: String?)
    }
}
