package ch

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import ch.CallSoundConstants.CallSoundMode

/** The audio of a call screen: audio focus, the audio mode and the ringtone of an incoming call. */
class CallSoundController(private val context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var ringtone: MediaPlayer? = null
    private var ringtoneEnabled = true

    fun start() {
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    fun setMode(mode: CallSoundMode) {
        audioManager.mode = mode.audioMode
    }

    /** Plays nothing while the ringtone is disabled. */
    fun playRingtone(uri: Uri, loop: Boolean) {
        if (!ringtoneEnabled) return
        stopRingtone()
        ringtone = MediaPlayer.create(context, uri)?.apply {
            isLooping = loop
            start()
        }
    }

    /** Disabling stops a ringtone that is playing. */
    fun setRingtoneEnabled(enabled: Boolean) {
        ringtoneEnabled = enabled
        if (!enabled) stopRingtone()
    }

    private fun stopRingtone() {
        ringtone?.release()
        ringtone = null
    }
}
