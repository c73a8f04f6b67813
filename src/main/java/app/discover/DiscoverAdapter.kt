/*
 * Feeds a RecyclerView with discover profiles held in a mutable list that callers grow page by
 * page through updateData. Every row uses one layout. The view holder looks up each child view and
 * passes it, with the matching profile field, to the adapter's bind helpers, which set visibility,
 * text and colour. Tapping a row opens the profile through AppUtils, while the video-call and chat
 * icons pass the profile to the UserCtaListener given at construction. The VIP flag is read from
 * preferences when the adapter is created and read again on every update.
 */
package app.discover

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.utility.AppUtils
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.DiscoverData.DiscoverInfo
import com.quaribex.video.livechat.provider.CHPreferenceManager
import extensions.isEmptyOrNullText
import extensions.loadImageWithFallback
import extensions.setGone
import extensions.setVisible
import java.net.URLDecoder

/**
 * The list is changed in place, so the caller's reference sees every page that is added. When the
 * list is null the adapter reports no rows.
 */
class DiscoverAdapter(
    val discoverList: MutableList<DiscoverInfo>?,
    val userCtaClickListener: UserCtaListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both callbacks receive the tapped profile. The rows in this adapter always pass false for
     * isRandomCall.
     */
    interface UserCtaListener {
        fun onVideoCallRequested(user: DiscoverInfo, isRandomCall: Boolean)
        fun onChatRequested(user: DiscoverInfo, isRandomCall: Boolean)
    }

    private val viewTypeItem = 1
    private val viewTypeHeader = 2
    /**
     * Every row shares this one animation instance. It fades from transparent to opaque over 300
     * ms after a 20 ms offset, then reverses, and repeats until stopBlink clears it from the view.
     */
    private val blinkAnimation: AlphaAnimation = AlphaAnimation(0.0f, 1.0f).apply {
        duration = 300
        startOffset = 20
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }
    /**
     * Holds the VIP state and is refreshed at each updateData call, so it follows changes made
     * between pages.
     */
    private var isVip: Boolean = CHPreferenceManager.getInstance().isVip

    // When isFirstPage is true the current list is cleared before the new items are added.
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(isFirstPage: Boolean, discoverData: List<DiscoverInfo>) {
        isVip = CHPreferenceManager.getInstance().isVip
        if (isFirstPage) {
            discoverList?.clear()
        }

        // This is read after the optional clear and before addAll, so it is the index of the first
        // new row. For example, 20 existing rows plus 10 new ones notify an insertion of 10 items
        // at position 20.
        val oldSize = discoverList?.size ?: 0
        discoverList?.addAll(discoverData)

        if (isFirstPage) {
            // The old rows were removed by the clear, so a full reset is reported instead of a
            // range.
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(oldSize, discoverData.size)
        }
    }

    override fun getItemCount(): Int = discoverList?.size ?: 0

    @SuppressLint("DiscouragedApi")
    fun setCountryFlag(imageView: ImageView, countryCode: String?) {
        // AppUtils maps the code, which may be null, to a drawable resource id.
        imageView.setImageResource(AppUtils.getCountryFlagRes(countryCode))
    }

    private fun startBlink(txtOnlineStatus: TextView) {
        txtOnlineStatus.startAnimation(blinkAnimation)
    }

    private fun stopBlink(txtOnlineStatus: TextView) {
        txtOnlineStatus.clearAnimation()
    }

    /**
     * Chooses the status label, its colour and which call controls show. An isLive value of 1
     * overrides statusCode: the row reads live, shows the video icon and blinks. Otherwise, 1
     * means online and 3 means away, and both show the video icon and label. 2 means on call, and
     * any other value, null included, means offline; both of these hide every control. The chat
     * icon is hidden in every branch.
     */
    fun bindStatus(
        chatType: TextView,
        statusTv: TextView,
        videoCallBtn: View,
        chatButton: View,
        statusCode: Int?,
        isLive: Int?
    ) {
        val context = statusTv.context
        if (isLive == 1) {
            statusTv.text = context.resources.getString(R.string.live)
            statusTv.setTextColor(ContextCompat.getColor(statusTv.context, R.color.online))
            chatType.text = context.resources.getString(R.string.video_call)
            videoCallBtn.setVisible()
            chatButton.setGone()
            chatType.setVisible()
            startBlink(statusTv)
        } else {
            // Rows are recycled, so a blink left over from a profile that was live must be cleared
            // here.
            stopBlink(statusTv)
            when (statusCode) {
                1 -> {
                    statusTv.text = context.resources.getString(R.string.online)
                    statusTv.setTextColor(ContextCompat.getColor(statusTv.context, R.color.online))
                    chatType.text = context.resources.getString(R.string.video_call)
                    videoCallBtn.setVisible()
                    chatType.setVisible()
                    chatButton.setGone()
                }

                2 -> {
                    statusTv.text = context.resources.getString(R.string.oncall)
                    statusTv.setTextColor(ContextCompat.getColor(statusTv.context, R.color.oncall))
                    chatType.text = context.resources.getString(R.string.chat)
                    videoCallBtn.setGone()
                    chatButton.setGone()
                    chatType.setGone()
                }

                3 -> {
                    statusTv.text = context.resources.getString(R.string.away)
                    statusTv.setTextColor(ContextCompat.getColor(statusTv.context, R.color.away))
                    chatType.text = context.resources.getString(R.string.video_call)
                    videoCallBtn.setVisible()
                    chatType.setVisible()
                    chatButton.setGone()
                }

                else -> {
                    statusTv.text = context.resources.getString(R.string.offline)
                    statusTv.setTextColor(ContextCompat.getColor(statusTv.context, R.color.offline))
                    chatType.text = context.resources.getString(R.string.chat)
                    videoCallBtn.setGone()
                    chatType.setGone()
                    chatButton.setGone()
                }
            }
        }
    }

    /**
     * A null score hides both views. A score that truncates to 0 shows the new badge instead of
     * stars. For example, 0.7 shows the badge, while 1.0 or 3.5 show the stars with that exact
     * rating.
     */
    fun bindRating(ratingBar: RatingBar, newBadge: TextView, feedbackScore: Float?) {
        if (feedbackScore == null) {
            newBadge.setGone()
            ratingBar.setGone()
        } else if (feedbackScore.toInt() == 0) {
            ratingBar.setGone()
            newBadge.setVisible()
        } else {
            newBadge.setGone()
            ratingBar.setVisible()
            ratingBar.rating = feedbackScore
        }
    }

    /**
     * The URL is percent-decoded as UTF-8 before loading. A null URL shows the bundled background
     * image instead.
     */
    fun loadProfileImage(imageView: ImageView, imageUrl: String?) {
        if (imageUrl != null) {
            imageView.loadImageWithFallback(
                URLDecoder.decode(imageUrl, "UTF-8")
            )
        } else {
            imageView.setImageResource(R.drawable.caller_bg_image)
        }
    }

    /**
     * A blank name hides the view. The age is added only when it is present and at least 18. For
     * example, an age of 25 gives "name, 25", while 17 or a missing age gives the name alone.
     */
    fun bindName(nameTv: TextView, firstName: String?, age: String?) {
        if (firstName.isEmptyOrNullText()) {
            nameTv.setGone()
        } else {
            nameTv.setVisible()
            val ageText = age ?: ""
            if (!ageText.isEmptyOrNullText() && ageText.toInt() >= 18) {
                nameTv.text = "${firstName}, $ageText"
            } else {
                nameTv.text = firstName
            }
        }
    }

    /**
     * The charge string is put into the per_min format resource. A blank value hides the view.
     */
    fun bindVideoCharges(videoChargesTv: TextView, video: String?) {
        if (video.isEmptyOrNullText()) {
            videoChargesTv.setGone()
        } else {
            videoChargesTv.setVisible()
            videoChargesTv.text = String.format(videoChargesTv.context.getString(R.string.per_min), video)
        }
    }

    /**
     * Negative positions are ignored. RecyclerView reports NO_POSITION, which is -1, for a row
     * that is no longer bound to an item.
     */
    fun onUserClick(context: Context, position: Int) {
        if (position < 0) return
        val user = discoverList?.get(position)
        user?.let {
            AppUtils.openMyProfile(
                context,
                it.firstName,
                it.age,
                it.gender,
                it.location,
                it.imageUrl,
                it.userId
            )
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates DiscoverViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val userInfo = discoverList?.get(position)
        userInfo?.let {
            (holder as DiscoverViewHolder).bind(it)
        }
    }

    /**
     * Every row inflates the same layout whatever the viewType is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.discover_list_item, parent, false)
        return DiscoverViewHolder(view)
    }

    inner class DiscoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Listeners are attached once per holder. They read adapterPosition when the tap happens,
         * so a recycled holder never acts on a stale position.
         */
        init {
            bindClickListeners()
        }

        private fun bindClickListeners() {
            itemView.setOnClickListener { onItemClick(this@DiscoverAdapter, this@DiscoverViewHolder, it) }
            itemView.findViewById<ImageView>(R.id.iv_video_call).setOnClickListener {
                onVideoCallClick(this@DiscoverViewHolder, this@DiscoverAdapter, it)
            }
            itemView.findViewById<ImageView>(R.id.iv_chat).setOnClickListener {
                onChatClick(this@DiscoverViewHolder, this@DiscoverAdapter, it)
            }
        }

        /**
         * Hands off to onUserClick, which also ignores a negative position.
         */
        private fun onItemClick(adapter: DiscoverAdapter, viewHolder: DiscoverViewHolder, v: View) {
            adapter.onUserClick(viewHolder.itemView.context, viewHolder.adapterPosition)
        }

        private fun onChatClick(
            viewHolder: DiscoverViewHolder,
            adapter: DiscoverAdapter, v: View
        ) {
            // adapterPosition is negative once the row is detached from its item, so the tap is
            // dropped.
            if (viewHolder.adapterPosition < 0) {
                return
            }
            val userInfo: DiscoverInfo? = adapter.discoverList?.get(viewHolder.adapterPosition)
            userInfo?.let {
                adapter.userCtaClickListener.onChatRequested(it, false)
            }
        }

        private fun onVideoCallClick(viewHolder: DiscoverViewHolder, adapter: DiscoverAdapter, v: View) {
            if (viewHolder.adapterPosition < 0) {
                return
            }

            val userInfo = adapter.discoverList?.get(viewHolder.adapterPosition)
            userInfo?.let {
                adapter.userCtaClickListener.onVideoCallRequested(it, false)
            }
        }

        /**
         * Child views are looked up again with findViewById on every bind. The caution view shows
         * its text only when the field is not blank.
         */
        fun bind(userInfo: DiscoverInfo) {
            setCountryFlag(itemView.findViewById<ImageView>(R.id.dis_flag), userInfo.countryCode)
            bindRating(
                itemView.findViewById<AppCompatRatingBar>(R.id.rating_bar),
                itemView.findViewById<TextView>(R.id.tv_new),
                userInfo.feedbackScore
            )
            loadProfileImage(itemView.findViewById<ImageView>(R.id.dis_profile_img), userInfo.imageUrl)
            bindName(itemView.findViewById<TextView>(R.id.dis_profile_name), userInfo.firstName, userInfo.age)
            bindVideoCharges(itemView.findViewById<TextView>(R.id.dis_video_count), userInfo.video)
            bindStatus(
                itemView.findViewById<TextView>(R.id.tv_chat_type),
                itemView.findViewById<TextView>(R.id.dis_active_status),
                itemView.findViewById<ImageView>(R.id.iv_video_call),
                itemView.findViewById<ImageView>(R.id.iv_chat),
                userInfo.status,
                userInfo.isLive
            )
            if (userInfo.caution.isEmptyOrNullText()) {
                itemView.findViewById<TextView>(R.id.tv_caution).setGone()
            } else {
                itemView.findViewById<TextView>(R.id.tv_caution).setVisible()
                itemView.findViewById<TextView>(R.id.tv_caution).text = userInfo.caution
            }
        }
    }
}
