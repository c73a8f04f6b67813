package com.quaribex.video.livechat.work

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quaribex.video.livechat.activities.QuariBexApplication
import com.quaribex.video.livechat.service.CallEventListenerService
import com.quaribex.video.livechat.service.KeepAppAliveService
import android.content.Intent
import java.util.concurrent.TimeUnit

/**
 * Periodic worker that brings both services back if the system has stopped them.
 */
class StartVideoCallServiceWork(context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {

    override fun doWork(): Result {
        // The work was already cancelled or is being stopped, so nothing is started.
        if (isStopped) {
            return Result.success()
        }

        // Start the service
        if (!KeepAppAliveService.isStopRequested()) {
            KeepAppAliveService.startService()
        }

        val callServiceIntent = Intent(QuariBexApplication.instance, CallEventListenerService::class.java)
        // Started regardless of the stop flag, as a plain start: on API 26+ Android refuses it while the app is in
        // the background with no foreground service, and the refusal is only logged until the next run.
        try {
            QuariBexApplication.instance.startService(callServiceIntent)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return Result.success()
    }

    companion object {

        fun enqueuePeriodicWork(context: Context) {
            // 15 minutes is the shortest period WorkManager accepts.
            val workRequest = PeriodicWorkRequestBuilder<StartVideoCallServiceWork>(15, TimeUnit.MINUTES)
                    .addTag("KEEP_VIDEO_SERVICE_ALIVE")
                    .build()

            // The name must match the one cancelled by the stop action. REPLACE drops the existing
            // schedule on every call and starts a fresh one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    "KEEP_VIDEO_SERVICE_ALIVE",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    workRequest
            )
        }


    }
}
