/*
 * Lists an offer's steps by headline. A null step list becomes an empty ArrayList. Every row runs
 * the same takeAction callback when tapped, whichever step it shows, so the parent row decides
 * what a tap on any step does.
 */
package app.discover

import android.view.View
import android.widget.TextView
import app.utility.BaseListAdapter
import app.utility.BaseViewHolder
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.offer.Step

class OfferStepAdapter(steps: List<Step>?, val takeAction: () -> Unit) : BaseListAdapter<Step, OfferStepAdapter.StepViewHolder>(
    ArrayList(steps ?: emptyList()),
) {
    override fun getItemLayout(viewType: Int): Int {
        return R.layout.item_offer_steps
    }

    override fun onCreateViewHolder(view: View, viewType: Int): StepViewHolder {
        return StepViewHolder(view)
    }

    inner class StepViewHolder(view: View) : BaseViewHolder<Step>(view) {
        init {
            itemView.setOnClickListener {
                takeAction()
            }
        }
        override fun bind(data: Step) {
            itemView.findViewById<TextView>(R.id.tv_step_headline).text = data.headline
        }
    }

}
