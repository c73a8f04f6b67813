/*
 * Robolectric tests of the app's background work, run against FlowSupport's test server. Before
 * each test a synchronous WorkManager is installed, so the unique "KEEP_VIDEO_SERVICE_ALIVE" work
 * that home() schedules can be read at once through work(). startedServices() drains the shadow
 * application's queue of started service intents, so each call returns only the services started
 * since the previous call. The tests cover the keep-alive service's notification and locks, its
 * stop action cancelling the work, the call listener holding an invitation, NotificationsServices
 * marking messages read and broadcasting "app.QuariBex.Services", and the install-referrer
 * receiver.
 */
package com.quaribex.video.livechat;

import android.app.Notification;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.WelcomeActivity;
import com.quaribex.video.livechat.service.CallEventListenerService;
import com.quaribex.video.livechat.service.KeepAppAliveService;
import com.quaribex.video.livechat.service.NotificationsServices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.ApiConstants;
import app.call.CallServiceLocator;
import io.agora.rtm.RemoteInvitation;
import rtm.RtmClient;
import rtm.RtmEventListener;
import utility.CallDataParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background work: keep-alive service, the worker that restarts it, call listener, marking read, referrer. */
public class BackgroundServicesTest extends FlowSupport {

    /** WorkManager's test driver: work runs as soon as WorkManager would start it. */
    @Before
    public void testWorkManager() {
        // SynchronousExecutor runs WorkManager's internal tasks on the calling thread, so an
        // enqueue or cancel is already visible when the call returns, with no waiting or polling.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** Home on screen, as after a login: its resume schedules the work. */
    private ActivityController<MainActivityTabs> home() {
        // A server session is stored before the screen is built, so setup() runs create, start and
        // resume as for a logged-in user, and that resume is what schedules the work.
        TestHost.loggedIn(server.session(null));
        return Robolectric.buildActivity(MainActivityTabs.class).setup();
    }

    /** The app's own services started since the last look, by class name. */
    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        // getNextStartedService removes one intent per call and returns null once the queue is
        // empty, so the loop empties it; this is why a second call sees only later starts.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents whose class lies outside the app's package are skipped, so services started
            // by libraries do not enter the list.
            if (i.getComponent().getClassName().startsWith(app.getPackageName())) started.add(i.getComponent().getClassName());
        }
        return started;
    }

    private WorkInfo.State work() throws Exception {
        // get() blocks on the returned future; if the unique work was never enqueued, the list is
        // empty and get(0) throws, which fails the test.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("KEEP_VIDEO_SERVICE_ALIVE").get().get(0).getState();
    }

    @Test
    public void keepAliveServiceRunsInTheForegroundHoldingItsLocks() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // The active Wi-Fi lock count is taken as a baseline before the service starts, so the
        // checks below compare against it rather than assuming zero.
        int wifiLocks = shadowOf(wifi).getActiveLockCount();
        ServiceController<KeepAppAliveService> service = Robolectric.buildService(KeepAppAliveService.class).create().startCommand(0, 1);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.foreground_notif_title), n.extras.getString(Notification.EXTRA_TITLE));
        // The shadow of the content PendingIntent exposes the Intent it wraps, so the screen that
        // tapping the notification opens can be checked by class.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(app.getString(R.string.stop_chathunt), n.actions[0].title.toString());
        // getLatestWakeLock returns the most recently created wake lock, which here is the one the
        // service created.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(wifiLocks + 1, shadowOf(wifi).getActiveLockCount());
        // Destroying the service must release both locks: the wake lock is no longer held and the
        // Wi-Fi count drops back to the baseline.
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(wifiLocks, shadowOf(wifi).getActiveLockCount());
    }

    @Test
    public void homeSchedulesTheWorkThatRestartsBothServices() throws Exception {
        home();
        assertEquals(WorkInfo.State.ENQUEUED, work());
        // The list is compared in order, so the keep-alive service must be started before the call
        // listener.
        assertEquals(Arrays.asList(KeepAppAliveService.class.getName(), CallEventListenerService.class.getName()), startedServices());
    }

    @Test
    public void stopActionCancelsTheWorkAndKeepsTheServiceDown() throws Exception {
        ActivityController<MainActivityTabs> home = home();
        // This discards the starts made by home's first resume, so the final check sees only what
        // the later pause and resume start.
        startedServices();
        ServiceController<KeepAppAliveService> service = Robolectric.buildService(KeepAppAliveService.class).create().startCommand(0, 1);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // The intent carried by the notification's first action is delivered to the same service
        // as a second start, with startId 2, as tapping that action would.
        service.withIntent(shadowOf(n.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(WorkInfo.State.CANCELLED, work());
        // Pausing and resuming runs home's resume again; once the work is cancelled, only the call
        // listener is started and the keep-alive service stays down.
        home.pause().resume();
        assertEquals(Arrays.asList(CallEventListenerService.class.getName()), startedServices());
    }

    @Test
    public void callListenerKeepsAnIncomingInvitationUntilCancelledAndShowsARefusal() {
        // The call engine's app id is set before any client logs in.
        CallServiceLocator.INSTANCE.setAppId("local-rtc");
        app.getChatService().login("1001");
        // Only create() runs and no start command is sent, so receiving the invitation below
        // depends on what the service sets up in its create.
        Robolectric.buildService(CallEventListenerService.class).create();
        RtmClient other = new RtmClient(app); // another phone, which refuses every call
        other.getManager().addListener(new RtmEventListener() {
            @Override
            public void onRemoteInvitationReceived(RemoteInvitation invitation) {
                // The listener builds a refusal response and refuses each invitation it receives,
                // so any call the app makes to 2002 is refused.
                invitation.setResponse(CallDataParser.INSTANCE.createResponse(app, true));
                other.refuseOrCancelInvitation(invitation);
            }
        });
        other.login("2002");
        other.sendInvitation("1001", "ch-1", "{}");
        // The assertion runs right after sending, so the invitation must reach the app's call
        // state synchronously, with the sender's id as caller.
        assertEquals("2002", CallServiceLocator.INSTANCE.getCallState(app).getRemoteInvitation().getCallerId());
        // Called from the sending side with null, this is expected to cancel the outstanding
        // invitation, and the app's call state must then drop it.
        other.refuseOrCancelInvitation(null);
        assertNull(CallServiceLocator.INSTANCE.getCallState(app).getRemoteInvitation());
        app.getChatService().sendInvitation("2002", "ch-2", "{}");
        // The app's own call to 2002 is refused by the listener above, and the app answers with
        // the call_refused_message toast.
        assertEquals(app.getString(R.string.call_refused_message), toast());
    }

    @Test
    public void notificationsServiceMarksAMessageReadAndBroadcastsTheResult() throws Exception {
        JSONObject me = loggedIn("g-me");
        // A second user signs up and calls the friends endpoint with the first user's id, which
        // places a message in the first user's notifications.
        call("GET", "friends?friend_id=" + me.getString("myId"), signUp("g-other").getString("token"));
        String token = me.getString("token");
        String id = call("GET", "notifications", token).getJSONArray("messages").getJSONObject(0).getString("id");
        Robolectric.buildService(NotificationsServices.class, new Intent(app, NotificationsServices.class)
                .putExtra("notificationid", id).putExtra("url", ApiConstants.NOTIFICATION_URL)).create().startCommand(0, 1);
        // The service finishes off the test thread, so waitFor polls until a broadcast with the
        // service's action appears.
        TestHost.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "app.QuariBex.Services".equals(i.getAction())));
        Intent result = shadowOf(app).getBroadcastIntents().stream().filter(i -> "app.QuariBex.Services".equals(i.getAction())).findFirst().get();
        // The result broadcast carries output_status "1" for this successful mark.
        assertEquals("1", result.getStringExtra("output_status"));
        // The server must confirm that the first message is now marked read.
        assertTrue(call("GET", "notifications", token).getJSONArray("messages").getJSONObject(0).getBoolean("isRead"));
    }

    @Test
    public void markingSeveralMessagesReadLeavesNoRequestThreadsBehind() throws Exception {
        JSONObject me = loggedIn("g-me");
        // Two other users act on the same account, so its inbox holds at least the two messages
        // used below.
        for (String other : new String[]{"g-other", "g-third"})
            call("GET", "friends?friend_id=" + me.getString("myId"), signUp(other).getString("token"));
        JSONArray messages = call("GET", "notifications", me.getString("token")).getJSONArray("messages");
        // The number of request threads is taken before the service runs, as the baseline for the
        // last check.
        long threads = requestThreads();
        ServiceController<NotificationsServices> service = Robolectric.buildService(NotificationsServices.class).create();
        // One service instance receives two start commands, with start ids 1 and 2, each naming a
        // different message.
        for (int n = 0; n < 2; n++)
            service.withIntent(new Intent(app, NotificationsServices.class).putExtra("url", ApiConstants.NOTIFICATION_URL)
                    .putExtra("notificationid", messages.getJSONObject(n).getString("id"))).startCommand(0, n + 1);
        TestHost.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> "app.QuariBex.Services".equals(i.getAction())).count() == 2);
        // After both results have been broadcast, the thread count must fall back to the baseline
        // or below, so no request thread outlives its work.
        TestHost.waitFor(() -> requestThreads() <= threads);
    }

    @Test
    public void receiverReadsTheInstallReferrerBroadcast() {
        // setPackage makes the broadcast explicit to the app's package, so the app's own receiver
        // gets it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=ads"));
        // Broadcasts are delivered through the main looper; idling it runs the receiver before the
        // log is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("TEST").stream().anyMatch(log -> log.msg.equals("Referrer is: utm_source=ads")));
    }
}
