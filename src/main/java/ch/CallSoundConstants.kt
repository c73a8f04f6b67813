/*
 * Holds the audio modes a call screen can ask the AudioManager for.
 */
package ch

import android.media.AudioManager

object CallSoundConstants {
    enum class CallSoundMode(val audioMode: Int) {
        IN_COMMUNICATION(AudioManager.MODE_IN_COMMUNICATION)
    }
}
