package calls

import rtm.RtmClient

/** Implemented by the Application, which makes and holds the app's one call engine. */
interface CallServiceProvider {
    fun getChatService(): RtmClient?
}
