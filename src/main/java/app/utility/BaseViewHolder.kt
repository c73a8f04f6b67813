package app.utility

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The view holder of a BaseListAdapter row: binds one item to the row's views. */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: T)
}
