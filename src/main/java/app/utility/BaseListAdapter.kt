package app.utility

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over items: subclasses name the row layout and make the view holder, which binds
 * one item. It is also the data source of its own pages (see BaseOfferViewModel).
 */
abstract class BaseListAdapter<T, VH : BaseViewHolder<T>>(val items: ArrayList<T>) :
    RecyclerView.Adapter<VH>(), PageDataSource<T>, DataSourceFactory<T, PageDataSource<T>> {

    abstract fun getItemLayout(viewType: Int): Int

    abstract fun onCreateViewHolder(view: View, viewType: Int): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(getItemLayout(viewType), parent, false)
        return onCreateViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun submitPage(page: Int, pageItems: List<T>) {
        if (page == 1) items.clear()
        items.addAll(pageItems)
        notifyDataSetChanged()
    }

    override fun create(): PageDataSource<T> = this
}
