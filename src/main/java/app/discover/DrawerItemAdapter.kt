/*
 * Shows the drawer items as simple list rows, highlights the selected one and reports taps by
 * position through NavigationDrawerCallbacks. setSelectedPosition moves the highlight by redrawing
 * the two rows involved. The callbacks can be set after creation, and a tap before then does
 * nothing.
 */
package app.discover

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quaribex.video.livechat.R
import models.NavigationItem
import navigation.NavigationDrawerCallbacks

/**
 * Drawer rows: icon and title. The selected row is highlighted, and a tap is passed on with its
 * position.
 */
class DrawerItemAdapter(private val items: List<NavigationItem>) :
    RecyclerView.Adapter<DrawerItemAdapter.DrawerItemViewHolder>() {

    private var callbacks: NavigationDrawerCallbacks? = null
    /**
     * Starts at 0, so the first row is highlighted until another is selected.
     */
    private var selectedPosition = 0

    fun setCallbacks(callbacks: NavigationDrawerCallbacks?) {
        this.callbacks = callbacks
    }

    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        // Both the old row and the new row must redraw, or the old highlight would remain. If the
        // position is unchanged, the same row is simply redrawn twice.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        return DrawerItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: DrawerItemViewHolder, position: Int) {
        holder.bind(items[position], position == selectedPosition)
    }

    inner class DrawerItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(android.R.id.text1)

        init {
            // The listener is set once per holder and reads the position at tap time, so it stays
            // right when the holder is rebound.
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                // bindingAdapterPosition is -1 while the row is being removed or rebound, and such
                // taps are ignored.
                if (position >= 0) callbacks?.onNavigationDrawerItemSelected(position)
            }
        }

        fun bind(item: NavigationItem, selected: Boolean) {
            titleText.text = item.title
            titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
            itemView.setBackgroundColor(
                if (selected) ContextCompat.getColor(itemView.context, R.color.colorPrimary) else Color.TRANSPARENT
            )
        }
    }
}
