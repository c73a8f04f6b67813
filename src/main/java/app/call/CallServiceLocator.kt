package app.call

import android.app.Application
import calls.CallServiceProvider
import io.agora.rtm.RemoteInvitation
import rtm.RtmClient

/**
 * Finds the app's call engine (the [RtmClient] the Application makes) and the state of an incoming call for the
 * screens and services that have only their Application at hand.
 */
object CallServiceLocator {

    private var agoraAppId: String? = null
    private val callState = CallState()

    /** The incoming invitation, kept from its arrival until the call screen answers it. */
    class CallState {
        var remoteInvitation: RemoteInvitation? = null
    }

    /** The Agora app id from the server config: the call engine starts on first use after it is set. */
    fun setAppId(appId: String?) {
        agoraAppId = appId
    }

    fun getAppId(): String? = agoraAppId

    fun getRtmClient(application: Application?): RtmClient? =
        (application as? CallServiceProvider)?.getChatService()

    fun getRtmManager(application: Application?) = getRtmClient(application)?.manager

    fun getRtcEngine(application: Application?) = getRtmClient(application)?.getRtcEngine()

    fun getCallState(application: Application?): CallState = callState
}
