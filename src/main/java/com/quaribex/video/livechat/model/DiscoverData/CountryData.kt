/*
 * Wraps a list of Country entries; the list itself may be null.
 */
package com.quaribex.video.livechat.model.DiscoverData

data class CountryData(
  var countries_list: List<Country>?
)
