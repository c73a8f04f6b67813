/*
 * Runs one video call screen for either side of an invitation. The intent supplies the peer id,
 * channel name, direction and serialized call metadata, which readIntentExtras must load before
 * init sets up sounds, views and the RTM and RTC clients from CallServiceLocator. An outgoing call
 * shows the callee, previews local video and joins the channel at once, while an incoming call
 * rings and shows the caller until it is accepted or refused. When onMediaStatus reports state 1,
 * the screen switches to the in-call layout, attaches remote video and starts the view model's
 * timer. Every exit path ends in finishCall, and a companion flag plus paired CallStateEvent posts
 * tell whether this screen is alive.
 */
package com.quaribex.video.livechat.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ch.CallSoundController
import ch.CallSoundConstants.CallSoundMode
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.Call.CallMetaModel
import com.quaribex.video.livechat.provider.CHPreferenceManager
import com.skyfishjy.library.RippleBackground
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import events.CallStateEvent
import extensions.loadImage
import extensions.loadImageWithFallback
import extensions.loadThumbnailImage
import extensions.setGone
import extensions.setVisible
import extensions.setVisibleOrGone
import app.gifts.GiftChatActivity
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import app.call.CallServiceLocator
import app.utility.AppUtils
import utility.CallDataParser
import app.utility.ToastUtil
import app.viewmodel.VideoCallTimerViewModel
import rtm.RtmManager

class CallActivity : GiftChatActivity() {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so isCallActive is true only between those two
         * callbacks of any instance.
         */
        private var activityRunning = false
        fun isCallActive() = activityRunning
    }

    private lateinit var peerUserId: String
    private lateinit var channelName: String
    private lateinit var callMeta: CallMetaModel
    /**
     * Defaults to true when the intent has no IS_OUTGOING extra, and it selects which metadata
     * fields name and picture the peer throughout the class.
     */
    private var isOutgoing: Boolean = true

    private val viewModel by viewModels<VideoCallTimerViewModel>()
    private var soundController: CallSoundController? = null

    /**
     * Does nothing while soundController is still null, as on the first init before the controller
     * is built.
     */
    private fun setRingtoneEnabled(useRingtone: Boolean) {
        soundController?.setRingtoneEnabled(useRingtone)
    }

    override fun getLayoutId() = R.layout.call_activity

    /**
     * Returns the metadata's hostCometId, not the channelName extra that joinChannel and
     * leaveChannel use.
     */
    override fun getChannelName() = callMeta.hostCometId

    override fun getPeerId() = peerUserId

    /**
     * Always names the other party: the callee when this user is calling, the caller when this
     * user is being called.
     */
    override fun getUserName(): String =
        if (isOutgoing) callMeta.calleeName else callMeta.callerName

    /**
     * The same gift row that onClickCallView hides and shows.
     */
    override fun getSendButton() = findViewById<LinearLayout>(R.id.ll_gift)

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityRunning = true
        // Paired with the CallStateEvent(true) posted in onDestroy.
        EventBus.getDefault().post(CallStateEvent(false))
        // Must run before init, because init and every view method read callMeta and channelName.
        readIntentExtras()
        init()
    }
    private fun readIntentExtras() {
        // Each required extra that is missing throws, so a malformed launch crashes in onCreate
        // instead of starting a half-configured call.
        peerUserId = intent.getStringExtra("PEER_USER_ID")
            ?: throw RuntimeException("User Id Required")
        channelName = intent.getStringExtra("CHANNEL_NAME")
            ?: throw RuntimeException("Channel Name Required")
        isOutgoing = intent.getBooleanExtra("IS_OUTGOING", true)
        val meta = intent.getStringExtra("CALL_META_DATA")
            ?: throw RuntimeException("Call Metadata Required")
        callMeta = CallDataParser.parseCallMeta(meta)
    }

    private fun init() {
        viewModel.setVideoCallId(callMeta.videoCallId)
        // On the first run the controller is still null here. On a repeated init from onNewIntent,
        // this reaches the controller created by the earlier run.
        setRingtoneEnabled(false)
        soundController = CallSoundController(this).also { it.start() }
        setupClickListeners()
        setupVideoEncoder()

        // Outgoing calls join the channel immediately, while incoming calls wait for acceptCall to
        // join.
        if (isOutgoing) {
            soundController?.setMode(CallSoundMode.IN_COMMUNICATION)
            // Only outgoing calls observe the timeout, which routes to cancelCall and so also
            // cancels the pending invitation.
            observeCallCancelled()
            showCalleeView()
            setupLocalContainer()
            joinChannel()
        } else {
            findViewById<RippleBackground>(R.id.ripple_background).startRippleAnimation()
            soundController?.playRingtone(
                Uri.parse("android.resource://$packageName/${R.raw.ringtone}"),
                true
            )
            showCallerView()
        }
    }

    private fun setupClickListeners() {
        findViewById<AppCompatImageView>(R.id.ic_switch_camera).setOnClickListener(this::onSwitchCameraClicked)
        findViewById<AppCompatImageView>(R.id.ic_discuss).setOnClickListener(this::onLocalAudioMuteClicked)
        findViewById<AppCompatImageView>(R.id.ic_camera).setOnClickListener(this::onLocalVideoMuteClicked)
        findViewById<AppCompatImageView>(R.id.ic_speaker).setOnClickListener(this::onToggleSpeakerphone)
    }

    private fun setupVideoEncoder() {
        CallServiceLocator.getRtmClient(application)?.setVideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x360,
            null,
            null,
            0,
            -1
        )
    }

    private fun setupLocalContainer() {
        val container = findViewById<FrameLayout>(R.id.outgoing_local_video)
        setupLocalVideo(container)
    }

    private fun setupLocalVideo(container: FrameLayout) {
        val renderer = RtcEngine.CreateRendererView(baseContext)
        // Media-overlay z-order makes this local surface draw above the remote video surface.
        renderer.setZOrderMediaOverlay(true)
        container.addView(renderer)
        CallServiceLocator.getRtmClient(application)?.setupLocalVideo(
            true,
            renderer,
            0,
            0,
            -1
        )
    }

    private fun joinChannel() {
        CallServiceLocator.getRtmClient(application)?.joinChannel(
            null,
            channelName,
            0,
            0,
            -1
        )
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        onPeerLeft(uid)
    }

    private fun onPeerLeft(uid: Int) {
        viewModel.endCall()
        finishCall()
    }

    override fun onLocalInvitationRefused(
        invitation: LocalInvitation?,
        response: String?
    ) {
        super.onLocalInvitationRefused(invitation, response)
        val refusal = CallDataParser.parseRefuseMessage(response)
        refusal?.let { runOnUiThread { ToastUtil.showToast(it.message) } }
        setRingtoneEnabled(true)
        finishCall()
    }

    /**
     * The call is accepted only when AppUtils.hasEnoughCoins passes. Otherwise nothing joins and
     * fetchGoProPlans gets the stored coin count.
     */
    private fun acceptCall() {
        setRingtoneEnabled(false)
        if (AppUtils.hasEnoughCoins()) {
            val localContainer = findViewById<FrameLayout>(R.id.call_local_video)
            setupLocalVideo(localContainer)
            joinChannel()
            setupCallViews()
            // The invitation is accepted only after the local renderer and the channel join are
            // set up.
            CallServiceLocator.getRtmClient(application)
                ?.acceptInvitation(CallServiceLocator.getCallState(application)?.remoteInvitation)
        } else {
            fetchGoProPlans(CHPreferenceManager.getInstance().coinCount)
        }
    }

    private fun showCallerView() {
        findViewById<RelativeLayout>(R.id.outgoing_call_view).setGone()
        findViewById<RelativeLayout>(R.id.incoming_call_view).setVisible()
        findViewById<RelativeLayout>(R.id.rl_call_view).setGone()

        findViewById<ImageView>(R.id.iv_caller_full_img).loadThumbnailImage(callMeta.callerImage)
        findViewById<CircleImageView>(R.id.iv_caller).loadImageWithFallback(callMeta.callerImage)
        findViewById<TextView>(R.id.call_name).text = callMeta.callerName
    }

    private fun showCalleeView() {
        findViewById<RelativeLayout>(R.id.outgoing_call_view).setVisible()
        findViewById<RelativeLayout>(R.id.incoming_call_view).setGone()
        findViewById<RelativeLayout>(R.id.rl_call_view).setGone()

        findViewById<ImageView>(R.id.iv_callee_full_img).loadThumbnailImage(callMeta.calleeImage)
        findViewById<CircleImageView>(R.id.iv_callee).loadImageWithFallback(callMeta.calleeImage)
        findViewById<TextView>(R.id.outgoing_call_name).text = callMeta.calleeName
    }

    private fun setupCallViews() {
        findViewById<RelativeLayout>(R.id.outgoing_call_view).setGone()
        findViewById<RelativeLayout>(R.id.incoming_call_view).setGone()
        findViewById<RelativeLayout>(R.id.rl_call_view).setVisible()

        // The own avatar is the caller image when this user called, and the callee image when this
        // user was called. The peer avatar is the opposite field.
        val avatarSmall = if (isOutgoing) callMeta.callerImage else callMeta.calleeImage
        val avatarLarge = if (isOutgoing) callMeta.calleeImage else callMeta.callerImage

        findViewById<CircleImageView>(R.id.iv_my_image).loadImage(avatarSmall)
        findViewById<CircleImageView>(R.id.iv_peer_image).loadImageWithFallback(avatarLarge)
    }

    private fun observeCallCancelled() {
        viewModel.scheduleTimeout().observe(this) { cancelCall() }
    }

    private fun observeCallTimer() {
        viewModel.startTimer().observe(this) { time ->
            findViewById<TextView>(R.id.tv_timer).text = time
        }
    }

    override fun onRemoteInvitationFailure(invitation: RemoteInvitation?) {
        super.onRemoteInvitationFailure(invitation)
        // A null invitation or one for another channel leaves this call running.
        if (invitation?.getChannelId()?.equals(channelName) == true) {
            finishCall()
        }
    }

    /**
     * Finishes without checking which invitation was canceled.
     */
    override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {
        super.onLocalInvitationCanceled(invitation)
        finishCall()
    }

    override fun onRemoteInvitationReceived(invitation: RemoteInvitation?) {
        super.onRemoteInvitationReceived(invitation)
        // An invitation for another channel gets a response built with false and is refused, so
        // this call keeps running (a null one would cancel this user's own unanswered invitation).
        if (invitation?.getChannelId()?.equals(channelName) != true) {
            invitation?.setResponse(CallDataParser.createResponse(this, false))
            CallServiceLocator.getRtmClient(application)?.refuseOrCancelInvitation(invitation)
        }
    }

    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
        super.onRemoteInvitationCanceled(invitation)
        if (invitation?.getChannelId()?.equals(channelName) == true) {
            finishCall()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupLockScreenFlags()
    }

    private fun setupLockScreenFlags() {
        // Keyguard dismissal and keep-screen-on are added on every API level. Only turn-on and
        // show-when-locked change with the version.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // API 27 and later use the activity methods, and older versions use the equivalent window
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
            setShowWhenLocked(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }
    }

    /**
     * Runs on the UI thread, posted from onMediaStatus.
     */
    private fun showRemoteVideo(uid: Int) {
        setRingtoneEnabled(false)
        CallServiceLocator.getRtcEngine(application)?.setEnableSpeakerphone(true)

        if (isOutgoing) {
            setupCallViews()
            val localContainer = findViewById<FrameLayout>(R.id.outgoing_local_video)
            val existingView = localContainer.getChildAt(0)

            // Move the outgoing preview into the in-call local container
            if (existingView != null) {
                // The preview must be detached from its old parent first, because Android throws
                // IllegalStateException when a view that still has a parent is added elsewhere.
                localContainer.removeAllViews()
                val surfaceView = existingView as SurfaceView
                surfaceView.setZOrderMediaOverlay(true)
                surfaceView.setZOrderOnTop(true)
                findViewById<FrameLayout>(R.id.call_local_video).addView(existingView)
            } else {
                // If no preview exists to move, a new local renderer is created directly in the
                // in-call container.
                setupLocalVideo(findViewById(R.id.call_local_video))
            }
        }

        val renderer = RtcEngine.CreateRendererView(baseContext)
        findViewById<FrameLayout>(R.id.remote_video_container).addView(renderer)
        // RENDER_MODE_HIDDEN and the uid from onMediaStatus bind this renderer to that remote
        // user's stream.
        CallServiceLocator.getRtcEngine(application)
            ?.setupRemoteVideo(VideoCanvas(renderer, VideoCanvas.RENDER_MODE_HIDDEN, uid))

        observeCallTimer()
        // When the view model's call LiveData emits, endCall runs the full teardown.
        viewModel.beginCall().observe(this) { endCall() }
    }

    private fun setRemoteVideoMuted(uid: Int, muted: Boolean) {
        val container = findViewById<FrameLayout>(R.id.remote_video_container)
        // If the remote renderer has not been added yet, the safe call skips the change.
        container.getChildAt(0)?.setVisibleOrGone(!muted)
    }

    override fun onMediaStatus(uid: Int, state: Int, reason: Int, elapsed: Int) {
        super.onMediaStatus(uid, state, reason, elapsed)
        // Only state 1 reacts. Other values are passed to super and ignored here.
        if (state == 1) {
            runOnUiThread { showRemoteVideo(uid) }
        }
    }

    override fun onEvent(eventType: Int, vararg args: Any?) {
        super.onEvent(eventType, args)
        // Other event types are only forwarded to super.
        if (RtmManager.EVENT_REMOTE_VIDEO_MUTED == eventType) {
            runOnUiThread {
                // For this event, args must hold an Int uid followed by a Boolean. Any other types
                // throw ClassCastException.
                setRemoteVideoMuted(args[0] as Int, args[1] as Boolean)
            }
        }
    }

    /**
     * Chains three teardown levels: the view model's call end, invitation cancel, then channel
     * leave and finish.
     */
    private fun endCall() {
        viewModel.endCall()
        cancelCall()
    }

    /**
     * Cancels this user's unanswered invitation before finishing, so no stale invitation is left
     * on the client.
     */
    private fun cancelCall() {
        setRingtoneEnabled(false)
        CallServiceLocator.getRtmClient(application)?.refuseOrCancelInvitation(null)
        finishCall()
    }

    private fun finishCall() {
        // Callbacks are cancelled before finish so timeout or timer observers cannot fire during
        // teardown.
        viewModel.cancelCallbacks()
        CallServiceLocator.getRtmClient(application)?.leaveChannel(channelName)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, getIntent would still return the first intent and readIntentExtras
        // would reload the old extras.
        setIntent(intent)
        readIntentExtras()
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        activityRunning = false
        setRingtoneEnabled(false)
        EventBus.getDefault().post(CallStateEvent(true))
    }

    /**
     * With back disabled, the screen closes only through the end, refuse or cancel handlers or the
     * invitation and peer callbacks.
     */
    override fun onBackPressed() {
        // Ignore hardware back button during call
    }

    fun onClickCallEnd(view: View) {
        endCall()
    }

    /**
     * Each tap flips the selected flag. When selected, the controls, timer, gift row and end
     * button are hidden, and the next tap shows them again.
     */
    fun onClickCallView(view: View) {
        view.isSelected = !view.isSelected
        val shouldShow = !view.isSelected
        findViewById<ConstraintLayout>(R.id.cl_video_controls).setVisibleOrGone(shouldShow)
        findViewById<TextView>(R.id.tv_timer).setVisibleOrGone(shouldShow)
        findViewById<LinearLayout>(R.id.ll_gift).setVisibleOrGone(shouldShow)
        findViewById<ImageView>(R.id.call_end).setVisibleOrGone(shouldShow)
    }

    /**
     * A selected button means muted, and its background turns grey through updateMuteButtonState.
     */
    fun onLocalAudioMuteClicked(view: View) {
        view.isSelected = !view.isSelected
        updateMuteButtonState(view)
        CallServiceLocator.getRtcEngine(application)?.muteLocalAudioStream(view.isSelected)
    }

    fun onLocalVideoMuteClicked(view: View) {
        view.isSelected = !view.isSelected
        updateMuteButtonState(view)
        CallServiceLocator.getRtcEngine(application)?.muteLocalVideoStream(view.isSelected)
        val container = findViewById<FrameLayout>(R.id.call_local_video)
        // Hides the local renderer while local video is muted and shows it again when unmuted.
        container.getChildAt(0).setVisibleOrGone(!view.isSelected)
    }

    /**
     * The selected flag here only changes the background. The camera switches on every tap.
     */
    fun onSwitchCameraClicked(view: View) {
        view.isSelected = !view.isSelected
        updateMuteButtonState(view)
        CallServiceLocator.getRtcEngine(application)?.switchCamera()
    }

    fun onToggleSpeakerphone(view: View) {
        view.isSelected = !view.isSelected
        updateMuteButtonState(view)
        // Inverted against the mute buttons: selected turns speakerphone off. For example, a first
        // tap selects the button and disables the speaker.
        CallServiceLocator.getRtcEngine(application)?.setEnableSpeakerphone(!view.isSelected)
    }

    /**
     * Grey marks the selected state and yellow the unselected one, for all four control buttons.
     */
    private fun updateMuteButtonState(view: View) {
        view.background = if (view.isSelected) {
            getDrawable(R.drawable.round_bg_grey)
        } else {
            getDrawable(R.drawable.round_bg_yellow)
        }
    }

    fun onClickRefuseCall(view: View) {
        // The accept path does not use respondToInvitation. Only refusal goes through it, with
        // isRefused set to true.
        respondToInvitation(true)
    }

    fun onClickAcceptCall(view: View) {
        acceptCall()
    }

    fun onClickCallCancelled(view: View) {
        cancelCall()
    }

    private fun respondToInvitation(isRefused: Boolean) {
        setRingtoneEnabled(true)
        // The response is stored on the remote invitation from CallServiceLocator's call state
        // before that same invitation is refused. If the state or invitation is null, both calls
        // are skipped or receive null.
        CallServiceLocator.getCallState(application)?.remoteInvitation
            ?.setResponse(CallDataParser.createResponse(this, isRefused))
        CallServiceLocator.getRtmClient(application)
            ?.refuseOrCancelInvitation(CallServiceLocator.getCallState(application)?.remoteInvitation)
        finishCall()
    }
}
