/*
 * Binds each plan to a get_coins row and reports taps through PlanClickListener. RecyclerView
 * inflates a row in onCreateViewHolder, then onBindViewHolder hands the plan at that position to
 * PlanViewHolder.bind. bind sets every view again each time because rows are reused for other
 * plans. The currency is read from CHPreferenceManager on every bind.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.utility.AppUtils
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.GoProData.GoPlanData
import com.quaribex.video.livechat.provider.CHPreferenceManager
import extensions.setGone
import extensions.setVisibleOrGone
import extensions.setVisible

/**
 * Plan rows of the low-coin popup (the plans screen's coin card): coins or the VIP text, price,
 * banner and saving. A tap passes the plan on.
 */
class GoPlanAdapter(
    private val context: Context,
    private val plans: ArrayList<GoPlanData>,
    private val planClickListener: PlanClickListener
) : RecyclerView.Adapter<GoPlanAdapter.PlanViewHolder>() {

    interface PlanClickListener {
        fun onPlanClick(plan: GoPlanData)
    }

    override fun getItemCount(): Int = plans.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        // The parent supplies the layout params, but the row is not attached here, because
        // RecyclerView attaches it.
        val view = LayoutInflater.from(context).inflate(R.layout.get_coins, parent, false)
        return PlanViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        holder.bind(plans[position])
    }

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coinCountText: TextView = itemView.findViewById(R.id.no_of_coins)
        private val coinsLabel: View = itemView.findViewById(R.id.no_of_coins_txt)
        private val coinRateText: TextView = itemView.findViewById(R.id.coin_rate)
        private val bannerText: TextView = itemView.findViewById(R.id.banner)
        private val discountText: TextView = itemView.findViewById(R.id.discount_text)

        fun bind(plan: GoPlanData) {
            // A plan with no coin count shows vipMaintext in the same text view, and the coins
            // label below is hidden.
            coinCountText.text = plan.coins?.toString() ?: plan.vipMaintext
            coinsLabel.setVisibleOrGone(plan.coins != null)
            val currency = CHPreferenceManager.getInstance().currency
            // Only INR becomes the rupee symbol. Any other code goes before the price unchanged
            // and with no space, so "USD" is followed directly by the formatted number.
            val symbol = if (currency.equals("INR", ignoreCase = true)) context.getString(R.string.rupee_symbol) else currency
            coinRateText.text = symbol + AppUtils.formatFloat(plan.price)
            if (plan.vipText.isNullOrEmpty()) {
                bannerText.setGone()
            } else {
                bannerText.setVisible()
                bannerText.text = plan.vipText
            }
            // Both null and 0 hide the saving. A saving of 20 fills percent_off with "20".
            if (plan.savings == null || plan.savings == 0) {
                discountText.setGone()
            } else {
                discountText.setVisible()
                discountText.text = context.getString(R.string.percent_off, plan.savings.toString())
            }
            // The listener is set on every bind, so a reused row reports the plan it shows now.
            itemView.findViewById<View>(R.id.coin_card).setOnClickListener { planClickListener.onPlanClick(plan) }
        }
    }
}
