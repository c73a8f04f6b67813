/*
 * Receives Firebase Cloud Messaging pushes, copies the data payload into instance fields, and
 * turns each one into a system notification or, for types 8 and 13, an EventBus event.
 * onMessageReceived fills the fields and then calls showNotification, which reads them to pick the
 * target screen, extras, text and large icon, while fetchBitmap downloads that icon. Because the
 * fields are shared, showNotification depends on them being set for the same message first.
 * notificationId and requestToggle are static, so the id counter outlives a single service
 * instance. New registration tokens are saved to preferences.
 */
package com.quaribex.video.livechat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import org.greenrobot.eventbus.EventBus;

import events.CallDurationEvent;

import network.CallDistributionEvent;

import com.quaribex.video.livechat.activities.QuariBexApplication;
import com.quaribex.video.livechat.activities.Login;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.MessageTypeActivity;
import com.quaribex.video.livechat.activities.MyProfileActivity;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.util.ImageUrlTransformer;

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * Used both as the PendingIntent request code and as the notification id. It is incremented
     * before each post, so successive notifications get ids 1, 2, 3 and do not replace each other.
     */
    static int notificationId;
    /**
     * When it equals 1, the next notification reuses the current id and the toggle moves to 2, so
     * only that one call is affected.
     */
    static int requestToggle;
    private String action;
    private String coins;
    private String balance;
    private String btnText;
    private String url;
    private String redirect;
    private String incomingId;
    private String favouriteId;
    private String imageUrl;
    private String itemId;
    private String message;
    private String msgType;
    private String name;

    private String userId;
    private String isRead;
    private String text;
    private String token;
    private String channelId;
    private String videoCallId;
    private String unreadCount;
    private String duration;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        try {
            // A push with an empty data map is ignored. Otherwise every field is overwritten, with
            // null for keys the payload lacks, so values from an earlier message never carry over.
            if (data.size() > 0) {
                itemId = data.get("id");
                userId = data.get("userId");
                name = data.get("name");
                msgType = data.get("type");
                text = data.get("text");
                imageUrl = data.get("imageUrl");
                action = data.get("action");
                message = data.get("message");
                isRead = data.get("isRead");
                token = data.get("token");
                channelId = data.get("channelId");
                videoCallId = data.get("videoCallId");
                favouriteId = data.get("favouriteId");
                incomingId = data.get("incomingId");
                unreadCount = data.get("unreadCount");
                duration=data.get("duration");
                balance=data.get("balance");
                coins=data.get("coins");
                btnText=data.get("btnText");
                url=data.get("url");
                redirect=data.get("redirect");
                // The title comes from the notification part of the message when present;
                // otherwise it is null and the notification has no title.
                showNotification(getApplicationContext(), message, remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        try {
            // Stored under FCM_TOKEN in the instance from getNonDeletingInstance. Any failure is
            // swallowed without logging.
            CHPreferenceManager prf = CHPreferenceManager.getNonDeletingInstance();
            prf.putString("FCM_TOKEN", s);
        } catch (Exception e) {
        }
    }


    public void showNotification(Context notifyContext, String message, String title) {
        try {
            boolean loggedIn = CHPreferenceManager.getInstance().getBoolean("true");
            Intent notificationIntent;
            // A user who is not logged in gets a notification that opens Login, whatever the
            // message type.
            if (!loggedIn) {
                notificationIntent = new Intent(notifyContext, Login.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                if (msgType != null) {
                    // Types are compared after trimming, so " 5 " matches 5. Types 1 to 7 open
                    // MessageTypeActivity with the payload copied into the fav_ extras.
                    if (msgType.trim().equalsIgnoreCase("5") || msgType.trim().equalsIgnoreCase("6") || msgType.trim().equalsIgnoreCase("7") ||
                            msgType.trim().equalsIgnoreCase("4") || msgType.trim().equalsIgnoreCase("3") || msgType.trim().equalsIgnoreCase("2") ||
                            msgType.trim().equalsIgnoreCase("1")) {
                        // A type 4 message from the user whose id matches
                        // QuariBexApplication.activeScreen, compared case-insensitively, is
                        // dropped without any notification.
                        if (msgType.trim().equalsIgnoreCase("4") && userId != null && userId.equalsIgnoreCase(QuariBexApplication.activeScreen)) {
                            return;
                        }
                        notificationIntent = new Intent(notifyContext, MessageTypeActivity.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificationIntent.putExtra("fav_name", name);
                        notificationIntent.putExtra("fav_info_txt", text);
                        notificationIntent.putExtra("fav_msg_txt", message);
                        notificationIntent.putExtra("fav_img_url", imageUrl);
                        notificationIntent.putExtra("fav_user_id", userId);
                        notificationIntent.putExtra("fav_action", action);
                        notificationIntent.putExtra("fav_favourite_id", favouriteId);
                        notificationIntent.putExtra("fav_incoming_id", incomingId);
                        notificationIntent.putExtra("fav_msg_type", msgType);
                        notificationIntent.putExtra("id", itemId);
                        notificationIntent.putExtra("fav_agora_token", token);
                        notificationIntent.putExtra("fav_agora_channel_id", channelId);
                        notificationIntent.putExtra("video_call_id", videoCallId);

                    } else if(msgType.trim().equalsIgnoreCase("8")){
                        // Type 8 produces no notification: the call summary goes to EventBus
                        // subscribers as a CallDurationEvent, and the method returns before any id
                        // is consumed.
                        Bundle b=new Bundle();
                        b.putString("USER_IMAGE",imageUrl);
                        b.putString("USER_NAME",name);
                        b.putString("USER_ID",userId);
                        b.putString("MESSAGE",message);
                        b.putString("DURATION",duration);
                        b.putString("COINS_USED",coins);
                        b.putString("COINS_LEFT",balance);
                        b.putString("BTN_TEXT",btnText);
                        b.putString("REDIRECT",redirect);
                        b.putString("URL",url);
                        EventBus.getDefault().post(new CallDurationEvent(b));
                        return;
                    }else if (msgType.trim().equalsIgnoreCase("9")) {
                        notificationIntent = new Intent(notifyContext, MyProfileActivity.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificationIntent.putExtra("id", userId);
                    }else if (msgType.trim().equalsIgnoreCase("11")) {
                        notificationIntent = new Intent(notifyContext, MainActivityTabs.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else if(msgType.trim().equalsIgnoreCase("13")){
                        // Type 13 likewise only posts a CallDistributionEvent, passing text rather
                        // than message as MESSAGE.
                        Bundle b=new Bundle();
                        b.putString("NAME",name);
                        b.putString("IMAGE",imageUrl);
                        b.putString("MESSAGE",text);
                        b.putString("USERID",userId);
                        EventBus.getDefault().post(new CallDistributionEvent(b));
                        return;
                    } else if (msgType.trim().equalsIgnoreCase("")) {
                        notificationIntent = new Intent(notifyContext, MainActivityTabs.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        notificationIntent = new Intent(notifyContext, MainActivityTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else {
                    notificationIntent = new Intent(notifyContext, MainActivityTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }

            // The id is updated here, after the early returns, so dropped messages and
            // EventBus-only types do not advance the counter.
            if (requestToggle == 1) {
                requestToggle++;
            } else {
                ++notificationId;
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(notifyContext, notificationId, notificationIntent, 1275068418);


            NotificationManager mNotifyMgr = (NotificationManager) notifyContext.getSystemService(NOTIFICATION_SERVICE);

            int smallIconId = R.drawable.fcm_logo;

            // Channels exist from Android O. Creating QUARIBEX_CHANNEL on every notification is
            // harmless, because a channel with an existing id is not recreated. Older versions
            // ignore the channel id given to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = getString(R.string.channel_name);
                NotificationChannel mChannel = new NotificationChannel("QUARIBEX_CHANNEL", name, NotificationManager.IMPORTANCE_HIGH);
                if (mNotifyMgr != null) {
                    mNotifyMgr.createNotificationChannel(mChannel);
                }
            }

            Bitmap largeIcon = null;
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // With no image url the app logo is used. Otherwise the image is downloaded
            // synchronously on this thread, and a failed download leaves largeIcon null, so no
            // large icon is shown.
            if (TextUtils.isEmpty(imageUrl)) {
                largeIcon = BitmapFactory.decodeResource(notifyContext.getResources(), R.drawable.fcm_logo);
            } else {
                largeIcon = fetchBitmap(imageUrl);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(notifyContext, "QUARIBEX_CHANNEL");
            // The text field fills both the collapsed content text and the expanded BigTextStyle,
            // while message only sets the ticker.
            Notification notification = builder
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIconId)
                    .setLargeIcon(largeIcon)
                    .setTicker(message)
                    .setWhen(0L)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentTitle(title)
                    .setSound(soundUri)
                    .setContentText(text)
                    .setOngoing(false)
                    .setChannelId("QUARIBEX_CHANNEL")
                    .setPriority(32)
                    .build();
            builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
            // An exception here, like any other in this method, is caught by the outer handler and
            // only printed, so no notification appears and nothing is rethrown.
            mNotifyMgr.notify(notificationId, notification);
            // On Android N and earlier, the service also moves itself to the foreground with the
            // fixed id 1337 and a separate notification that opens MainActivityTabs. Failures
            // there are printed and leave the notification already posted in place.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                try {
                    notificationIntent = new Intent(MyFcmListenerService.this, MainActivityTabs.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(MyFcmListenerService.this, 0, notificationIntent, 0);

                    Notification foregroundNotification = new NotificationCompat.Builder(notifyContext, "QUARIBEX_CHANNEL")
                            .setSmallIcon(smallIconId)
                            .setContentTitle("QuariBex")
                            .setContentText(text)
                            .setContentIntent(contentIntent)
                            .build();
                    startForeground(1337, foregroundNotification);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Downloads and decodes the image at url after passing it through
     * ImageUrlTransformer.INSTANCE.withSize200. Returns null on any exception or when the bytes
     * cannot be decoded.
     */
    public Bitmap fetchBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(ImageUrlTransformer.INSTANCE.withSize200(url));
            // The Firebase Performance wrapper records this request for monitoring while behaving
            // as an ordinary HttpURLConnection.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
            conn.setDoInput(true);
            conn.connect();
            // try-with-resources closes the stream, and finally disconnects, even when decoding
            // throws.
            try (InputStream is = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
