/*
 * Keeps the app process running as a foreground service that holds a high-performance Wi-Fi lock
 * and a partial wake lock from creation until destruction. Each start command either promotes the
 * service to the foreground with its notification and clears the stop flag, or stops everything.
 * The stop path runs when the intent carries ACTION_STOP_SERVICE, which the notification's stop
 * action sends: it cancels the unique periodic work KEEP_VIDEO_SERVICE_ALIVE, sets the flag and
 * stops the service. The flag sits in the companion object, so code outside the service can read
 * it through isStopRequested before restarting it.
 */
package com.quaribex.video.livechat.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.activities.QuariBexApplication
import com.quaribex.video.livechat.activities.WelcomeActivity

class KeepAppAliveService : Service() {

    /**
     * Request code of the PendingIntent behind the notification's stop action.
     */
    private val notificationRequestCode = 1230
    /**
     * Id passed to startForeground; the foreground notification is posted under it.
     */
    private val notificationId = 9963145

    private var wifiLock: WifiManager.WifiLock? = null
    private var wakeLock: PowerManager.WakeLock? = null

    companion object {
        /**
         * Held only in memory, so it reads false again after the process is recreated.
         */
        private var stopRequested = false

        fun isStopRequested() = stopRequested

        /**
         * Uses the application instance as context, so callers need none. Any exception thrown
         * while starting is printed and that start is dropped.
         */
        fun startService() {
            try {
                val serviceIntent = Intent(QuariBexApplication.instance, KeepAppAliveService::class.java)
                ContextCompat.startForegroundService(QuariBexApplication.instance, serviceIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        acquireLocks()
    }

    /**
     * Called once from onCreate. Both locks are acquired without a timeout, so they stay held
     * until onDestroy releases them.
     */
    private fun acquireLocks() {
        val wifiManager =
                applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock")
        wifiLock?.acquire()

        val powerManager =
                applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "chatcash:MyWakeLock"
        )
        wakeLock?.acquire()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both releases use safe calls, so a lock that was never created is skipped.
        wakeLock?.release()
        wifiLock?.release()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
    }

    /**
     * On API 26+ the channel is created before the builder uses its id; recreating an existing
     * channel only updates its name and description.
     */
    private fun buildNotification(): Notification {
        val CHANNEL_ID = "CHATCASH SERVICE"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chan = NotificationChannel(
                    CHANNEL_ID, "ChatCash Cashier", NotificationManager.IMPORTANCE_DEFAULT
            )

            chan.description = "To get more calls and messages"

            val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            manager.createNotificationChannel(chan)
        }
        // Must match the literal checked in onStartCommand, or tapping stop would take the start
        // path.
        val ACTION_STOP_SERVICE = "ACTION_STOP_SERVICE"

        val intent = Intent(this, WelcomeActivity::class.java)
        // Tapping the notification body opens WelcomeActivity. FLAG_IMMUTABLE is required for
        // PendingIntents on API 31+.
        val pendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, CHANNEL_ID)
        } else {
            NotificationCompat.Builder(this)
        })
                .setContentTitle(getString(R.string.foreground_notif_title))
                .setContentText(getString(R.string.foreground_notif_message))
                .setStyle(
                        NotificationCompat.BigTextStyle().bigText(
                                getString(R.string.foreground_notif_message)
                        )
                )
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.fcm_logo)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        val serviceIntent = Intent(this, KeepAppAliveService::class.java).apply {
            action = ACTION_STOP_SERVICE
        }
        // FLAG_CANCEL_CURRENT replaces any earlier stop PendingIntent with this request code, so
        // only the newest one fires.
        val stopServicePendingIntent =
                PendingIntent.getService(
                        this, notificationRequestCode, serviceIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
        // Icon 0 adds the stop action without an icon.
        notificationBuilder.addAction(0, getString(R.string.stop_chathunt), stopServicePendingIntent)
        return notificationBuilder.build()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as the system passes when recreating a sticky service, takes the else
        // branch and goes back to the foreground.
        if (intent?.action == "ACTION_STOP_SERVICE") {
            // Cancel the periodic work that keeps restarting this service
            WorkManager.getInstance(this).cancelUniqueWork(
                    "KEEP_VIDEO_SERVICE_ALIVE"
            )
            // Set before stopSelf so anyone reading isStopRequested afterwards sees the stop.
            stopRequested = true
            stopSelf()
        } else {
            stopRequested = false
            // Below API M the service runs but is never promoted to the foreground, and no
            // notification is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startForeground(notificationId, buildNotification())
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which lands in
        // the else branch above.
        return Service.START_STICKY
    }
}
