/*
 * Immutable, all-nullable record of device, referrer, click and install times, and whether an
 * instant experience launched.
 */
package com.quaribex.video.livechat.model.referrer

data class PostReferrerDetailsModel(val device: String?,
                                    val referer: String?,
                                    val referrerClickTime: Long?,
                                    val appInstallTime: Long?,
                                    val instantExperienceLaunched: Boolean?)
