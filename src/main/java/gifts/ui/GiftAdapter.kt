/*
 * Shows a list of gifts in a RecyclerView, filling one inflated item layout per row with the
 * gift's image and a text formatted from its name and coins. Each holder registers its click
 * handler once when created. On a click it looks up the gift at its current adapter position and
 * passes it to the optional listener.
 */
package gifts.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quaribex.gifts.R
import com.quaribex.gifts.models.Gift
import extensions.loadImage

class GiftAdapter(
        val giftsList : List<Gift>,
        val listener : GiftClickListener?
) : RecyclerView.Adapter<GiftAdapter.GiftViewHolder>(){

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        holder.bind(giftsList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_gift,
                parent,
                false
        )
        return GiftViewHolder(view)
    }

    override fun getItemCount(): Int {
        return giftsList.size
    }

    /**
     * Returning the position gives each row its own view type, so recycled holders are only reused
     * for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                dispatchClick()
            }
        }

        fun bind(gift: Gift) {
            val image = itemView.findViewById<ImageView>(R.id.iv_gift)
            image.loadImage(gift.img)
            val giftDesc = itemView.findViewById<AppCompatTextView>(R.id.tv_gift_desc)
            val resourceText = itemView.context.getString(R.string.gift_desc)
            giftDesc.text = String.format(resourceText, gift.name, gift.coins)
        }

        private fun dispatchClick() {
            val position = adapterPosition
            // A negative position (NO_POSITION) means the holder is not bound to an item, so the
            // click is dropped.
            if (position < 0) return
            listener?.onGiftClick(giftsList[position])
        }
    }

    interface GiftClickListener {
        fun onGiftClick(gift: Gift)
    }
}
