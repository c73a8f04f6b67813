/*
 * Runs a random video match. After camera and microphone permission, it asks the view model to
 * start a random call for the chosen gender, then polls the call's details for up to ten seconds
 * until a match with status 0 arrives. A match fills the peer fields, sets up the engine and local
 * preview, joins the channel and arms a five-second timeout, which is cancelled once the first
 * remote frame is decoded. resetCall is the common exit: it leaves the channel, clears the views
 * and, when asked, starts a new search, so "Next", a peer going offline and the timeout all loop
 * back to initiateRandomCall. CallStateEvent false on create and true on destroy brackets the
 * screen's lifetime for EventBus subscribers.
 */
package com.quaribex.video.livechat.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import app.call.CallServiceLocator
import app.gifts.GiftChatActivity
import app.utility.AppUtils
import app.utility.DialogHelper
import app.utility.ToastUtil
import app.viewmodel.RandomCallViewModel
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.Call.InitiateRandomCallModel
import com.quaribex.video.livechat.model.Call.RandomCallDetailModel
import org.greenrobot.eventbus.EventBus
import extensions.setGone
import extensions.setVisible
import extensions.setVisibleOrGone
import events.CallStateEvent
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import rtm.RtmManager

class RandomCallActivity : GiftChatActivity() {

    private val viewModel by viewModels<RandomCallViewModel>()

    private lateinit var randomCallId: String

    /**
     * Search filter passed to initiateRandomCall; -1 means no GENDER extra was given, and the
     * retry dialog sets it to 0 to accept any gender.
     */
    private var gender = 0
    private  var token: String?=null
    private var channelId: String?=null
    private  var userId  : String ?=null
    private var cometUid :String?=null
    private var userName :String?=null

    /**
     * Only the LiveData from the first poll tick is kept and observed; it stays set across resets,
     * so later searches poll without adding another observer.
     */
    private var detailData: LiveData<RandomCallDetailModel?>?=null

    /**
     * Only the match timeout is posted here, so removeCallbacksAndMessages(null) in resetCall and
     * setupRemoteVideo cancels exactly that timeout.
     */
    private val handler = Handler()

    private fun showTryAgainDialog(){

        // Shown when ten seconds of polling find no match; confirming restarts the search with any
        // gender, and declining closes the screen.
        DialogHelper.showConfirmDialog(
                this,
                true,
                null,
                getString(R.string.try_again_any)
        ) {
            if (it){
                // retry with any gender
                gender=0
                initiateRandomCall()
            }else{
                finish()
            }

        }
    }


    private var timer: CountDownTimer?=null


    override fun getSendButton(): View = findViewById(R.id.ll_gift)

    override fun getLayoutId(): Int = R.layout.activity_random_chat

    /**
     * These three getters throw until applyCallDetail has filled their fields, so they must only
     * be reached after a match.
     */
    override fun getPeerId(): String {
        return userId?: throw RuntimeException("peer user id cannot be blank")
    }

    override fun getChannelName(): String {
        return cometUid?: throw RuntimeException("peer user comet id cannot be blank")
    }

    override fun getUserName(): String {
        return userName?: throw RuntimeException("User name cannot be blank")
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        runOnUiThread {
            // A peer leaving ends the match and starts a new search right away; runOnUiThread
            // moves the view work to the main thread.
            resetCall(true)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tells EventBus subscribers a call screen is active; onDestroy posts true to undo it.
        EventBus.getDefault().post(CallStateEvent(false))
        hideControls()
        readGenderExtra()
        bindClickListeners()
        // finish() in readGenderExtra does not stop onCreate, so the gender check is repeated here
        // to avoid starting a call on a closing screen. A missing permission leaves the start to
        // onRequestPermissionsResult with codes 22 and 23.
        if (gender != -1 && AppUtils.checkPermission(
                        this, Manifest.permission.RECORD_AUDIO,
                        22
                ) && AppUtils.checkPermission(
                        this, Manifest.permission.CAMERA,
                        23
                )
        ) {
            initiateRandomCall()
        }
    }

    private fun readGenderExtra() {
        gender=intent?.getIntExtra("GENDER",-1)?:-1

        if (gender==-1){
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // resetCall(false) leaves the channel and drops the pending timeout without starting
        // another search.
        resetCall(false)
        clearCallState()
        timer?.cancel()
        EventBus.getDefault().post(CallStateEvent(true))
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        when (requestCode) {
            22 -> {
                // Once the microphone is granted, the call starts here only if the camera is
                // already granted too; otherwise starting is left to the branch for code 23.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtils.checkPermission(
                            this,
                            Manifest.permission.CAMERA,
                            23
                    )) {
                        initiateRandomCall()
                    }
                } else {
                    ToastUtil.showToast("No permission for " + Manifest.permission.RECORD_AUDIO)
                    finish()
                }
            }
            23 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initiateRandomCall()
                } else {
                    ToastUtil.showToast("No permission for " + Manifest.permission.CAMERA)
                    finish()
                }
            }
        }
    }

    override fun onEvent(eventType: Int, vararg params: Any?) {
        // the whole array is handed on as a single argument
        super.onEvent(eventType, params)
        // params[0] is the remote uid and params[1] the mute flag, both cast unchecked.
        if (RtmManager.EVENT_REMOTE_VIDEO_MUTED == eventType) {
            runOnUiThread {
                setRemoteVideoMuted(
                        params[0] as Int,
                        params[1] as Boolean
                )
            }
        }
    }

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        runOnUiThread {
            setupRemoteVideo(uid)
        }
    }

    ///////////// private methods ///////////////////

    private fun startPolling() {
        // Cancels any earlier countdown so only one poll loop runs. With CountDownTimer(10000,
        // 1000), ticks come about once a second, so roughly ten detail requests are made before
        // onFinish offers a retry.
        timer?.cancel()
        timer=object : CountDownTimer(10000,1000L){
            override fun onFinish() {
                showTryAgainDialog()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (detailData==null){
                    detailData=viewModel.getRandomCallDetails(randomCallId)
                    detailData?.observe(this@RandomCallActivity,{
                        val status=it?.status
                        // Only status 0 means the match is ready; a null or other status keeps
                        // polling.
                        if (status!=null && status==0){
                            applyCallDetail(it)
                        }

                    })
                }else{
                    // Later ticks request fresh details, but the returned LiveData is not kept, so
                    // results reach the screen only through the observer on the first one.
                    viewModel.getRandomCallDetails(randomCallId)
                }
            }

        }
        timer?.start()
    }

    private fun applyCallDetail(detail: RandomCallDetailModel) {
        // Stops polling before setup so a later tick cannot apply the same match twice.
        timer?.cancel()
        channelId=detail.channelId
        token=detail.token
        userName=detail.name
        userId=detail.userId
        cometUid=detail.cometUid

        // setupCall must come after the fields are set, since startLocalPreview joins channelId.
        setupCall()

        scheduleTimeout()
    }

    private fun scheduleTimeout() {
        // A fallback for when the peer's video never arrives. setupRemoteVideo clears this
        // callback when the first frame is decoded, and resetCall when the match ends first.
        handler.postDelayed({
            resetCall(true)
        }, 5000)
    }

    /**
     * Order matters: the local view is created with its container hidden, then startLocalPreview
     * joins the channel and shows the container.
     */
    private fun setupCall() {
        setupAgoraEngine()
        setupLocalVideo()
        startLocalPreview()
    }

    private fun setupAgoraEngine() {
        CallServiceLocator.getRtmClient(application)?.setVideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                null,
                null,
                0,
                -1
        )
        CallServiceLocator.getRtcEngine(application)?.setEnableSpeakerphone(true)
    }

    private fun initiateRandomCall() {
        // Each call registers a new observer on the LiveData returned by the view model.
        viewModel.initiateRandomCall(gender).observe(this, {
            handleInitiateResult(it)
        })
    }

    private fun handleInitiateResult(model: InitiateRandomCallModel) {
        val status = model.status
        // A null status is ignored, as is any status other than 0 and 2.
        if (status == null) return

        when (status) {
            0 -> {
                // randomCallId must be set before startPolling, which reads it on every tick.
                randomCallId = model.randomCallId?: throw RuntimeException("RandomCallId can't be blank")
                startPolling()
            }

            2->{
                // Status 2 shows the session-expired dialog instead of searching.
                DialogHelper.showSessionExpiredDialog(this, null, null, false)
            }
        }
    }

    private fun hideControls() {
        setControlsVisible(false)
    }

    private fun startLocalPreview() {
        CallServiceLocator.getRtmClient(application)?.joinChannel(
                null,
                channelId, 0,
                0,
                -1
        )
        // Shows the local preview that setupLocalVideo left hidden.
        findViewById<View>(R.id.local_video_view_container).setVisible()
    }

    private fun resetCall(callAgain: Boolean) {
        // The ended match's pending timeout must not reset the next one.
        handler.removeCallbacksAndMessages(null)
        // leave current channel
        CallServiceLocator.getRtmClient(application)?.leaveChannel(channelId)
        val remoteContainer = findViewById<FrameLayout>(R.id.remote_video_view_container)
        remoteContainer.removeAllViews()
        setControlsVisible(false)
        // Recreates the local renderer for the next match; setupLocalVideo also hides the local
        // container again.
        setupLocalVideo()
        clearCallState()

        if (callAgain) {
            initiateRandomCall()
        }
    }

    private fun setRemoteVideoMuted(remoteUserId: Int, mute: Boolean) {
        val remoteContainer = findViewById<FrameLayout>(R.id.remote_video_view_container)

        // With no remote view yet, there is nothing to mute.
        if (remoteContainer.childCount == 0) {
            return
        }

        val videoView = remoteContainer.getChildAt(0) as SurfaceView
        // The tag is the uid stored by setupRemoteVideo, and events for any other uid are ignored.
        // For example, with tag 42, the event (42, true) hides the view, while (7, true) changes
        // nothing.
        val remoteId = videoView.tag as Int?
        if (remoteId == remoteUserId) {
            videoView.visibility = if (mute) View.GONE else View.VISIBLE
        }
    }

    private fun showFriendRequestDialog() {
        DialogHelper.showInfoDialog(
                this,
                getString(R.string.voila),
                getString(R.string.friend_request_sent),
                getString(R.string.ok),
                null,
                false
        ) {}
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.ll_next).setOnClickListener{
            resetCall(true)
        }

        findViewById<LinearLayout>(R.id.ll_add_friend).setOnClickListener{
            showFriendRequestDialog()
        }


    }

    private fun setupLocalVideo() {
        val container = findViewById<FrameLayout>(R.id.local_video_view_container)
        val view = RtcEngine.CreateRendererView(baseContext)
        // Puts the local surface above the remote one when both are shown.
        view.setZOrderMediaOverlay(true)
        container.removeAllViews()
        container.addView(view)
        CallServiceLocator.getRtmClient(application)
                ?.setupLocalVideo(
                        true,
                        view,
                        0,
                        0,
                        -1
                )
        findViewById<View>(R.id.local_video_view_container).setGone()
    }

    private fun setupRemoteVideo(uid: Int) {
        // The first decoded frame shows the peer's video arrived, so the pending five-second reset
        // is cancelled.
        handler.removeCallbacksAndMessages(null)
        val container = findViewById<FrameLayout>(R.id.remote_video_view_container)
        // Only one remote view is shown; later first-frame events for this match are ignored once
        // the container has a child.
        if (container.childCount >= 1) {
            return
        }
        val view = RtcEngine.CreateRendererView(baseContext)
        container.addView(view)
        CallServiceLocator.getRtcEngine(application)
                ?.setupRemoteVideo(
                        VideoCanvas(
                                view,
                                VideoCanvas.RENDER_MODE_FIT,
                                uid
                        )
                )
        // Stored so setRemoteVideoMuted can match mute events to this view.
        view.tag = uid

        // The video controls appear only once remote video is shown; resetCall hides them again.
        setControlsVisible(true)
    }



    private fun setControlsVisible(visible: Boolean) {
        val controls = findViewById<ConstraintLayout>(R.id.cl_video_controls)
        controls.setVisibleOrGone(visible)
    }
}
