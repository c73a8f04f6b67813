/*
 * Mutable feedback record whose four fields, including the issue list, accept null.
 */
package com.quaribex.video.livechat.model.feedback

data class FeedbackModel(
    var feedback:String?,
    var reacted_to_user_id:String?,
    var is_satisfied:Boolean?,
    var issues:List<String>?
)
