/*
 * Drives a call's on-screen clock, a status heartbeat sent to VideoCallRepository every 5 seconds,
 * and a 20-second timeout that reports the call as ended. setVideoCallId must come before any
 * status query or timeout, because videoCallId is lateinit. The expected order is: scheduleTimeout
 * while waiting, beginCall on connect (which cancels the timeout and starts the heartbeat),
 * startTimer for the clock, and endCall to send the final status. onCleared and cancelCallbacks
 * drop every pending callback on both handlers.
 */
package app.viewmodel

import android.annotation.SuppressLint
import android.os.Handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import app.remote.VideoCallRepository

import java.util.concurrent.TimeUnit

import org.apache.commons.lang3.time.StopWatch

class VideoCallTimerViewModel : ViewModel() {
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view model, so
     * all three runnables run on that thread.
     */
    private val timerHandler: Handler = Handler()
    private val scheduleHandler: Handler = Handler()
    private val timerText: MutableLiveData<String> = MutableLiveData<String>()
    private val timedOut: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val callRepository: VideoCallRepository = VideoCallRepository()
    private val timeoutRunnable = Runnable { onTimeout() }
    private val heartbeatRunnable = object : Runnable {
        override fun run() {
            queryCallStatus(false)
            // Reposts itself after each poll, so it repeats every 5000 ms until it is removed. The
            // LiveData from each poll is not observed.
            scheduleHandler.postDelayed(this, 5000)
        }
    }
    private var stopWatch: StopWatch? = null
    private val timerRunnable: Runnable = object : Runnable {
        @SuppressLint("DefaultLocale")
        override fun run() {
            try {
                // A null stopwatch means a fresh clock. startTimer sets it to null, so each start
                // counts from zero.
                if (stopWatch == null) {
                    stopWatch = StopWatch.createStarted()
                }
                // Example: 125,400 ms is 125 s, shown as "02 : 05". Minutes are not capped, so
                // 3,700 s shows as "61 : 40".
                val elapsedSeconds = ((stopWatch?.time ?: 0L) / 1000).toInt()
                val minutes = elapsedSeconds / 60
                val second = elapsedSeconds % 60
                timerText.postValue(String.format("%02d : %02d", minutes, second))
                timerHandler.postDelayed(this, 1000)
            } catch (ignored: Exception) {
            }
        }
    }
    private var callStartTime: Long? = null
    private lateinit var videoCallId: String
    private fun onTimeout() {
        timedOut.postValue(true)
        callRepository.notifyCallEnded(videoCallId)
    }

    private fun cancelTimeout() {
        scheduleHandler.removeCallbacks(timeoutRunnable)
    }

    private fun queryCallStatus(ending: Boolean): LiveData<Boolean> {
        val intervalTimeUnit = TimeUnit.MILLISECONDS
        return callRepository.pollCallStatus(
            videoCallId,
            intervalTimeUnit.toSeconds(System.currentTimeMillis() - (callStartTime ?: 0L)),
            intervalTimeUnit.toSeconds(stopWatch?.time ?: 0L),
            if (ending) 1 else 0
        )
    }

    fun beginCall(): LiveData<Boolean> {
        cancelTimeout()
        callStartTime = System.currentTimeMillis()
        scheduleHandler.postDelayed(heartbeatRunnable, 5000)
        return queryCallStatus(false)
    }

    fun endCall() {
        // Does nothing unless both startTimer and beginCall have run. Any pending timeout is left
        // scheduled.
        if (stopWatch != null && callStartTime != null) {
            queryCallStatus(true)
            timerHandler.removeCallbacks(timerRunnable)
            scheduleHandler.removeCallbacks(heartbeatRunnable)
        }
    }

    fun setVideoCallId(videoCallId: String) {
        this.videoCallId = videoCallId
    }

    fun scheduleTimeout(): LiveData<Boolean> {
        cancelTimeout()
        // Calling this again restarts the 20,000 ms countdown. It returns the same timedOut
        // LiveData every time.
        scheduleHandler.postDelayed(timeoutRunnable, 20000)
        return timedOut
    }

    fun startTimer(): LiveData<String> {
        stopWatch = null
        timerHandler.removeCallbacks(timerRunnable)
        // Running the runnable directly posts the first text at once and schedules the next tick.
        timerRunnable.run()
        return timerText
    }

    override fun onCleared() {
        super.onCleared()
        timerHandler.removeCallbacksAndMessages(null)
        scheduleHandler.removeCallbacksAndMessages(null)
    }

    fun cancelCallbacks() {
        timerHandler.removeCallbacksAndMessages(null)
        scheduleHandler.removeCallbacksAndMessages(null)
    }
}
