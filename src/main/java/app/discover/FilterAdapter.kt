/*
 * Shows a row of filter chips with one selected at a time, tracked by selectedIndex, which starts
 * at the first item. Binding checks the chip whose position equals selectedIndex, colours it, and
 * gives it a click handler that does nothing. Every other chip gets the shared handler. That
 * handler moves the selection, reports the chosen code to the FilterSelectionListener, and rebinds
 * the old and new chips so their look and handlers swap.
 */
package app.discover

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.DiscoverData.FilterDataModel
import com.google.android.material.chip.Chip

class FilterAdapter(
    val filters: List<FilterDataModel>,
    val filterSelectionListener: FilterSelectionListener
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {


    interface FilterSelectionListener {
        fun onFilterSelected(code: String)
    }

    /**
     * Index into filters of the checked chip. Holders change it on click, and the adapter only
     * rebinds rows by position.
     */
    private var selectedIndex = 0

    override fun getItemCount(): Int = filters.size

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(filters[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_discover_filter, parent, false)
        return FilterViewHolder(view)
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val chip: Chip = itemView as Chip
        /**
         * Built once per holder and reused each time the chip is rebound as unselected.
         */
        private val chipClickListener: View.OnClickListener =
            View.OnClickListener { v -> onFilterClick(this@FilterViewHolder, this@FilterAdapter, v) }

        private fun onFilterClick(holder: FilterViewHolder, adapter: FilterAdapter, v: View) {
            if (holder.adapterPosition < 0) return
            val old = adapter.selectedIndex
            adapter.selectedIndex = holder.adapterPosition
            // A null code is reported as an empty string.
            adapter.filterSelectionListener.onFilterSelected(adapter.filters[adapter.selectedIndex].code ?: "")
            // Both the new and the old positions are rebound so that their colours and click
            // handlers swap.
            adapter.notifyItemChanged(adapter.selectedIndex)
            adapter.notifyItemChanged(old)
        }

        private fun onSelectedChipClick(v: View?) {
            // No-op for currently selected chip
        }

        /**
         * The click handler changes along with the colour, so tapping the chip that is already
         * selected never reaches onFilterClick.
         */
        private fun applySelection(selected: Boolean) {
            chip.isChecked = selected
            if (chip.isChecked) {
                chip.setOnClickListener { onSelectedChipClick(it) }
                chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.colorPrimaryDark)))
            } else {
                chip.setOnClickListener(chipClickListener)
                chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(chip.context, R.color.selector_bg_chip)))
            }
        }

        fun bind(filter: FilterDataModel, position: Int) {
            chip.text = filter.name
            applySelection(position == selectedIndex)
        }
    }
}
