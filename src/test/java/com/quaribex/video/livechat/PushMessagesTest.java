/*
 * Checks how the app's FCM listener service handles a new token and data messages, building the
 * service with Robolectric and handing it intents shaped as Firebase delivers them. push clears
 * all notifications, passes one message through a freshly created service and returns the first
 * notification posted, or null if there is none. opens reads which screen a notification's content
 * intent starts. Message types that raise events instead are caught by this class's @Subscribe
 * methods while the test is registered on the default EventBus.
 */
package com.quaribex.video.livechat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.quaribex.video.livechat.activities.Login;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.MessageTypeActivity;
import com.quaribex.video.livechat.activities.MyProfileActivity;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import events.CallDurationEvent;
import network.CallDistributionEvent;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the FCM service keeps the token and turns each message type into its notification or event. */
public class PushMessagesTest extends FlowSupport {

    /**
     * Filled in delivery order. With EventBus's default POSTING mode a subscriber runs on the
     * posting thread, so each push has recorded its event before the next push starts.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onCallSummary(CallDurationEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onCallOffer(CallDistributionEvent event) {
        events.add(event);
    }

    /** Firebase hands the service a received message as its own SDK does; the posted notification, if any. */
    private Notification push(String... data) {
        // data holds alternating key and value strings, so it must have an even length.
        RemoteMessage.Builder message = new RemoteMessage.Builder("000000000000@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Cancelling first means the returned notification can only come from this message.
        notifications.cancelAll();
        // Each push gets a new service instance; handleIntent with the RECEIVE action is the entry
        // point for a received message.
        Robolectric.buildService(MyFcmListenerService.class).create().get()
                .handleIntent(message.build().toIntent().setAction("com.google.android.c2dm.intent.RECEIVE"));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static String opens(Notification notification) {
        // The content intent is a PendingIntent; its saved intent names the activity the
        // notification opens.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /** Uploads a photo for a user as its profile screen does; its address on the server. */
    private String photo(String token) throws Exception {
        // Sends the session token in the userid header and a one-part multipart body whose field
        // is image. getResponseCode completes the request before the profile's image address is
        // read back.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "profiles/image").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("userid", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        try (OutputStream out = c.getOutputStream(); InputStream png = app.getResources().openRawResource(R.drawable.fcm_logo)) {
            out.write("--part\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\n\r\n".getBytes(UTF_8));
            out.write(png.readAllBytes());
            out.write("\r\n--part--\r\n".getBytes(UTF_8));
        }
        c.getResponseCode();
        return call("GET", "profiles", token).getString("image");
    }

    @Test
    public void newTokenIsKept() {
        // The NEW_TOKEN action with a token extra is how Firebase reports a fresh token. The
        // service must keep it under FCM_TOKEN in the non-deleting preferences.
        Robolectric.buildService(MyFcmListenerService.class).create().get()
                .handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-new"));
        assertEquals("fcm-new", CHPreferenceManager.getNonDeletingInstance().getString("FCM_TOKEN"));
    }

    @Test
    public void eachTypeOpensItsScreenFromItsNotification() throws Exception {
        TestHost.loggedIn(server.session(null));
        // Types 1 to 7 all post on QUARIBEX_CHANNEL with a large icon and the message text. Each
        // opens MessageTypeActivity, carrying its type as fav_msg_type.
        for (String type : new String[]{"1", "2", "3", "4", "5", "6", "7"}) {
            Notification n = push("type", type, "userId", "101", "name", "Asha", "text", "Hi " + type);
            assertEquals("QUARIBEX_CHANNEL", n.getChannelId());
            assertNotNull(n.getLargeIcon());
            assertEquals("Hi " + type, n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(MessageTypeActivity.class.getName(), opens(n));
            assertEquals(type, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("fav_msg_type"));
        }
        Notification profile = push("type", "9", "userId", "101");
        assertEquals(MyProfileActivity.class.getName(), opens(profile));
        assertEquals("101", shadowOf(profile.contentIntent).getSavedIntent().getStringExtra("id"));
        // Type 11 carries the address of a photo uploaded for user 101, plus Firebase's gcm.n
        // notification keys. It opens the home screen with that title and a large icon.
        Notification withPhoto = push("type", "11", "imageUrl", photo(server.session(101)), "gcm.n.e", "1", "gcm.n.title", "Asha");
        assertEquals(MainActivityTabs.class.getName(), opens(withPhoto));
        assertEquals("Asha", withPhoto.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(withPhoto.getLargeIcon());
        assertEquals(MainActivityTabs.class.getName(), opens(push("type", "")));
    }

    @Test
    public void callSummaryAndCallOfferArriveAsEvents() {
        TestHost.loggedIn(server.session(null));
        EventBus.getDefault().register(this);
        // Types 8 and 13 post a CallDurationEvent and a CallDistributionEvent, with the coins and
        // user id in their extras, and no notification.
        push("type", "8", "name", "Asha", "duration", "2:00", "coins", "80", "balance", "20");
        push("type", "13", "name", "Asha", "userId", "101", "text", "Call Asha now");
        EventBus.getDefault().unregister(this);
        assertEquals("80", ((CallDurationEvent) events.get(0)).getExtras().getString("COINS_USED"));
        assertEquals("101", ((CallDistributionEvent) events.get(1)).getExtras().getString("USERID"));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void loggedOutPushOpensLogin() {
        // No user is logged in here, so even a profile push opens the login screen.
        assertEquals(Login.class.getName(), opens(push("type", "9", "userId", "101")));
    }

    @Test
    public void unknownTypeOpensHome() {
        TestHost.loggedIn(server.session(null));
        assertEquals(MainActivityTabs.class.getName(), opens(push("type", "99")));
    }
}
