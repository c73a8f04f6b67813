/*
 * Shows payment options as a single-choice radio list. selectedPosition is the shared state. A row
 * tap stores the tapped position and refreshes both the old and the new row, so onBindViewHolder
 * redraws each radio check. It then sends the option's "+offer" label to the listener.
 * selectedOption reads the option at that same position back.
 */
package app.discover

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.GoProData.OptionsBean
import extensions.isEmptyOrNullText
import extensions.loadImage
import extensions.setGone
import extensions.setVisible

class PaymentOptionAdapter(val options: List<OptionsBean?>?,
                           val optionSelectionListener: OptionSelectionListener) : RecyclerView.Adapter<PaymentOptionAdapter.PaymentOptionViewHolder>() {
    /**
     * NO_POSITION means nothing is selected yet, and the list starts that way.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    val selectedOption: OptionsBean?
        get() = if (selectedPosition == RecyclerView.NO_POSITION) {
            null
        } else options?.get(selectedPosition)

    /**
     * Using the position as the view type gives every row its own type, so a holder is only reused
     * for the position it was made for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        // A null options list shows no rows.
        return options?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentOptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payment_option, parent, false)
        return PaymentOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaymentOptionViewHolder, position: Int) {
        // A null entry returns from bind at once and leaves the row's views as inflated.
        holder.bind(options?.get(position))
        holder.setChecked(selectedPosition == position)
    }

    inner class PaymentOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val container =
                itemView.findViewById<ConstraintLayout>(R.id.cl_payment_option)
            container.setOnClickListener {
                // The old position is saved before it is overwritten so that both the deselected
                // row and the newly selected row are redrawn.
                val prev = selectedPosition
                selectedPosition = adapterPosition
                notifyItemChanged(prev)
                notifyItemChanged(selectedPosition)
                // For example, an option whose offer is "20" sends "+20", and an option with no
                // offer sends an empty string.
                optionSelectionListener.onOptionSelected(formatOffer(options?.get(adapterPosition)))
            }
        }

        /**
         * Returns "" for a null option or an offer that isEmptyOrNullText treats as empty, and
         * otherwise returns the offer prefixed with "+".
         */
        private fun formatOffer(optionsBean: OptionsBean?): String {
            return if (optionsBean == null) {
                ""
            } else {
                if (!optionsBean.offer.isEmptyOrNullText()) "+" + optionsBean.offer else ""
            }
        }

        fun setChecked(checked: Boolean) {
            itemView.findViewById<RadioButton>(R.id.rb_payment_option).isChecked = checked
        }

        fun bind(optionsBean: OptionsBean?) {
            if (optionsBean == null) return
            itemView.findViewById<TextView>(R.id.tv_option_name).text = optionsBean.name
            itemView.findViewById<ImageView>(R.id.iv_option)
                .loadImage(optionsBean.url)
            // The coin icon and the offer text are shown together only when there is an offer
            // label, and are hidden together otherwise.
            if (formatOffer(optionsBean).isEmptyOrNullText()) {
                itemView.findViewById<View>(R.id.iv_coin)
                    .setGone()
                itemView.findViewById<View>(R.id.tv_offer_text)
                    .setGone()
            } else {
                itemView.findViewById<View>(R.id.iv_coin)
                    .setVisible()
                itemView.findViewById<View>(R.id.tv_offer_text)
                    .setVisible()
                itemView.findViewById<TextView>(R.id.tv_offer_text).text =
                    formatOffer(optionsBean)
            }
        }
    }

    interface OptionSelectionListener {
        fun onOptionSelected(option: String?)
    }

}
