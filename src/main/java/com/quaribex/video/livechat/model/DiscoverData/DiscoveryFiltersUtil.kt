/*
 * Builds the discovery filter list, pairing each fixed code with a label read from the given
 * resources.
 */
package com.quaribex.video.livechat.model.DiscoverData

import android.content.res.Resources

import com.quaribex.video.livechat.R

object DiscoveryFiltersUtil {
    fun getDiscoveryFilters(resources: Resources): MutableList<FilterDataModel> {
        // A new mutable list is made on every call; add order sets display order: active, newest,
        // top_rated, popularity.
        val list = mutableListOf<FilterDataModel>()
        list.add(FilterDataModel("active", resources.getString(R.string.active)))
        list.add(FilterDataModel("newest", resources.getString(R.string.newest)))
        list.add(FilterDataModel("top_rated", resources.getString(R.string.top_rated)))
        list.add(FilterDataModel("popularity", resources.getString(R.string.popularity)))

        return list
    }
}
