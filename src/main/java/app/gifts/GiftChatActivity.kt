/*
 * Base activity for a one-to-one chat screen where the user sends coin-priced gifts to a peer and
 * answers gift requests that arrive as RTM messages. Subclasses supply the layout, send button,
 * peer id, user name and channel name. The gift list from the view model is cached and used both
 * by the picker dialog and to match incoming messages. Picking a gift and accepting a peer's
 * request both end in requestGift. Its status result either messages the peer, shows a low-balance
 * popup or shows a toast.
 */
package app.gifts

import al.ImageLoader
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.utility.DialogHelper
import app.utility.ToastUtil
import com.quaribex.common.models.StatusMessageModel
import com.quaribex.gifts.models.Gift
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.provider.CHPreferenceManager
import com.google.gson.Gson
import extensions.setGone
import extensions.setVisible
import app.viewmodel.GiftViewModel
import io.agora.rtm.RtmMessage
import gifts.ui.GiftAdapter
import n3.GiftsDialog
import o3.GiftPreloader

abstract class GiftChatActivity : RtmCallBaseActivity(), GiftAdapter.GiftClickListener {

    /**
     * Holds only the most recently shown dialog; each showGiftsDialog call replaces it.
     */
    private var giftsDialog: GiftsDialog? = null
    private val viewModel by viewModels<GiftViewModel>()
    /**
     * Stays null until the first non-empty list arrives, so until then incoming gift messages
     * match nothing and the dialog gets a null list.
     */
    private var giftList: MutableList<Gift>? = null
    private val gson: Gson by lazy { Gson() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        observeGiftList()
        getSendButton().setOnClickListener { onGiftButtonClick(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissGiftsDialog()
    }

    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
        super.onMessageReceived(message, peerId)
        try {
            if (peerId == getPeerId()) {
                // Any parse failure or non-gift text is swallowed by the catch below. The parsed
                // object is used only for its id, so the dialog shows the local gift's coins and
                // image, not the peer's values.
                val received = gson.fromJson(message?.text, Gift::class.java)
                // A gift with a null id never matches, even if the received id is also null.
                val gift = giftList?.firstOrNull { it.id != null && it.id == received?.id }
                    ?: return

                // The message callback is not assumed to run on the main thread, so the dialog is
                // posted there.
                runOnUiThread {
                    showGiftConfirmation(gift)
                }
            }
        } catch (e: Exception) {
        }
    }

    abstract fun getChannelName(): String

    abstract fun getLayoutId(): Int
    abstract fun getUserName(): String
    abstract fun getPeerId(): String
    abstract fun getSendButton(): View

    private fun observeGiftList() {
        // The gift button stays hidden until there are gifts to offer
        getSendButton().setGone()
        viewModel.getGifts().observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                getSendButton().setVisible()

                // The list is copied, and the cache is replaced on each non-empty emission; empty
                // emissions keep the previous cache.
                this.giftList = list.toMutableList()

                GiftPreloader.preload(applicationContext, list)
            }
        }
    }

    private fun onGiftButtonClick(view: View) {
        showGiftsDialog()
    }

    private fun showGiftsDialog() {
        val balanceText = CHPreferenceManager.getInstance().coinText
        this.giftsDialog = GiftsDialog.newInstance(balanceText, giftList, this)
        giftsDialog?.show(supportFragmentManager, "Gifts Dialog")
    }

    override fun onGiftClick(gift: Gift) {
        val myGiftBalance = CHPreferenceManager.getInstance().getCoinCount()
        // A missing price counts as Int.MAX_VALUE, so such a gift always hits the alert. For
        // example, with a balance of 50, a gift costing 100 alerts and one costing 30 proceeds.
        if (myGiftBalance < (gift.coins ?: Int.MAX_VALUE)) {
            showBalanceAlert()
            return
        }

        // The picker closes only when the balance check passes; on an alert it stays open.
        dismissGiftsDialog()

        requestGift(gift)
    }

    private fun showGiftConfirmation(gift: Gift) {
        val requestingText = getString(R.string.requesting_gift)
        val requestText = String.format(requestingText, getUserName())
        val chargesText = getString(R.string.gift_cost)
        val costText = String.format(chargesText, gift.coins)
        val imageUrl = gift.img
        val sendGiftText = getString(R.string.send_gift)
        val cancelText = getString(R.string.not_now)
        DialogHelper.showConfirmDialog(
            this, requestText, costText, imageUrl, sendGiftText, cancelText,
            isCancelable = false
        ) { response ->
            if (response) {
                requestGift(gift)
            }
        }
    }

    private fun requestGift(gift: Gift) {
        // A gift without an id is silently not sent.
        gift.id?.let {
            viewModel.sendGift(it, getPeerId())
                .observe(this) {
                    handleGiftStatus(gift, it)
                }
        }
    }

    private fun handleGiftStatus(gift: Gift, status: StatusMessageModel) {
        // 0 means sent and 2 means too few coins; any other code shows the server message, if
        // present.
        when (status.status) {
            0 -> {

                // The sender name is set before serializing so the JSON sent to the peer carries
                // it. The peer's onMessageReceived then matches it by id.
                gift.senderName = CHPreferenceManager.getInstance().getMyName()
                sendRtmMessage(getPeerId(), gson.toJson(gift))

                ImageLoader.loadImage(this, getChannelName(), gift.img)

                val successTitle = getString(R.string.gift_sent)
                val peerName = getUserName()
                val giftName = gift.name
                val successMessage =
                    String.format(
                        getString(R.string.gift_sent_acknowledgement),
                        giftName,
                        peerName,
                        gift.coins
                    )
                DialogHelper.showInfoDialog(
                    this,
                    successTitle,
                    successMessage,
                    getString(R.string.ok),
                    startDrawable = null,
                    isCancelable = false
                ) {
                }
            }
            2 -> {
                showBalanceAlert()
            }
            else -> {
                status.message?.let { ToastUtil.showToast(it) }
            }
        }
    }

    private fun showBalanceAlert() {
        runOnUiThread { showBalanceAlertDialog() }
    }

    private fun showBalanceAlertDialog() {
        DialogHelper.showPopup(this, null, null, isCancelable = false)
    }

    /**
     * Any exception from dismiss is swallowed, so callers such as onDestroy continue.
     */
    protected fun dismissGiftsDialog() {
        try {
            giftsDialog?.dismiss()
        } catch (e: Exception) {
        }
    }
}
