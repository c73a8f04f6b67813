/*
 * Holds one country's name, code and host count, each nullable.
 */
package com.quaribex.video.livechat.model.DiscoverData

data class Country(
    var country: String?,
    var country_code: String?,
    var host_count: Int?
) {

}
