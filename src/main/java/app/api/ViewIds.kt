package app.api

import com.quaribex.video.livechat.R

/** The app's view ids under the names the Kotlin screens read them by (each is the same-named R.id). */
object ViewIds {
    const val actionButton = R.id.actionButton
    const val card_view = R.id.card_view
    const val cl_payment_option = R.id.cl_payment_option
    const val cl_video_controls = R.id.cl_video_controls
    const val dis_active_status = R.id.dis_active_status
    const val dis_flag = R.id.dis_flag
    const val dis_profile_img = R.id.dis_profile_img
    const val dis_profile_name = R.id.dis_profile_name
    const val dis_video_count = R.id.dis_video_count
    const val et_feedback = R.id.et_feedback
    const val flex_layout = R.id.flex_layout
    const val ib_close = R.id.ib_close
    const val iv_chat = R.id.iv_chat
    const val iv_close = R.id.iv_close
    const val iv_coin = R.id.iv_coin
    const val iv_dislike = R.id.iv_dislike
    const val iv_find_gender = R.id.iv_find_gender
    const val iv_image = R.id.iv_image
    const val iv_like = R.id.iv_like
    const val iv_offer_banner = R.id.iv_offer_banner
    const val iv_offer_logo = R.id.iv_offer_logo
    const val iv_option = R.id.iv_option
    const val iv_video_call = R.id.iv_video_call
    const val ll_add_friend = R.id.ll_add_friend
    const val ll_find_item = R.id.ll_find_item
    const val ll_gift = R.id.ll_gift
    const val ll_next = R.id.ll_next
    const val ll_submit = R.id.ll_submit
    const val local_video_view_container = R.id.local_video_view_container
    const val msg_img = R.id.msg_img
    const val offer_swipe_refresh = R.id.offer_swipe_refresh
    const val pinEntry = R.id.pinEntry
    const val progress_bar = R.id.progress_bar
    const val rating_bar = R.id.rating_bar
    const val rb_payment_option = R.id.rb_payment_option
    const val remote_video_view_container = R.id.remote_video_view_container
    const val rv_images = R.id.rv_images
    const val rv_offer_steps = R.id.rv_offer_steps
    const val rv_offers = R.id.rv_offers
    const val spinner_gender = R.id.spinner_gender
    const val titleText = R.id.titleText
    const val tv = R.id.tv
    const val tv_cancel = R.id.tv_cancel
    const val tv_caution = R.id.tv_caution
    const val tv_char_count = R.id.tv_char_count
    const val tv_chat_type = R.id.tv_chat_type
    const val tv_coins_used = R.id.tv_coins_used
    const val tv_dislike = R.id.tv_dislike
    const val tv_duration = R.id.tv_duration
    const val tv_find_coins = R.id.tv_find_coins
    const val tv_find_gender = R.id.tv_find_gender
    const val tv_find_start = R.id.tv_find_start
    const val tv_like = R.id.tv_like
    const val tv_message = R.id.tv_message
    const val tv_name = R.id.tv_name
    const val tv_new = R.id.tv_new
    const val tv_no_data = R.id.tv_no_data
    const val tv_offer_coins = R.id.tv_offer_coins
    const val tv_offer_name = R.id.tv_offer_name
    const val tv_offer_steps = R.id.tv_offer_steps
    const val tv_offer_tagline = R.id.tv_offer_tagline
    const val tv_offer_text = R.id.tv_offer_text
    const val tv_option_name = R.id.tv_option_name
    const val tv_rating_message = R.id.tv_rating_message
    const val tv_rating_title = R.id.tv_rating_title
    const val tv_step_headline = R.id.tv_step_headline
    const val tv_user_name = R.id.tv_user_name
}
