package app.discover

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.DiscoverData.Country
import com.google.android.material.chip.Chip

/**
 * Country chips for the discover filter, each showing the country and its host count. A tap
 * passes on the country code ("" when it has none).
 */
class CountryAdapter(
    private val countries: List<Country>,
    private val countrySelectionListener: CountrySelectionListener
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    interface CountrySelectionListener {
        fun onCountrySelected(code: String)
    }

    override fun getItemCount(): Int = countries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discover_filter, parent, false)
        return CountryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.bind(countries[position])
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** The root of item_discover_filter is a Chip. */
        private val chip: Chip = itemView as Chip

        fun bind(country: Country) {
            chip.text = if (country.host_count == null) country.country else "${country.country} (${country.host_count})"
            chip.setOnClickListener { countrySelectionListener.onCountrySelected(country.country_code ?: "") }
        }
    }
}
