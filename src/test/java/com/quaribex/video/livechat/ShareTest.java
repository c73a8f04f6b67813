/*
 * Exercises sharing the app from the home screen's share icon and through the ShareUtil helpers
 * under Robolectric. home() starts the Facebook SDK's init provider, logs in, builds the home
 * screen and clears what it started. share() taps the icon, checks the three offered targets and
 * picks one, returning the intent that choice starts. The tests then check the WhatsApp send
 * intent, the chooser fallback, Facebook's feed parameters and an image shared through the app's
 * file provider.
 */
package com.quaribex.video.livechat;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;
import com.quaribex.video.livechat.activities.MainActivityTabs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.utility.FrameworkHelper;
import app.utility.ShareUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the app: the home's share icon offers WhatsApp, Facebook's share dialog and the share sheet (ShareUtil). */
public class ShareTest extends FlowSupport {

    /**
     * The dialog's items must equal this list in order, since share clicks by a target's index in
     * it.
     */
    private static final List<String> TARGETS = Arrays.asList("WhatsApp", "Facebook", "More…");
    private MainActivityTabs home;

    private void home() {
        // a real build's merged manifest holds the Facebook SDK's init provider, which starts the SDK with the app
        Robolectric.buildContentProvider(FacebookInitProvider.class).create();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // a normal permission: granted at install
        TestHost.loggedIn(server.session(null));
        home = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the home's own start-up requests
    }

    /** Taps the home's share icon and picks a target; the screen the choice opens. */
    private Intent share(String target) {
        home.findViewById(R.id.toolbar_share).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item texts are compared on every tap, so a reordered or renamed target fails before
        // any click.
        assertEquals(TARGETS, Arrays.stream(dialog.getItems()).map(Object::toString).collect(Collectors.toList()));
        dialog.clickOnItem(TARGETS.indexOf(target));
        return shadowOf(home).getNextStartedActivity();
    }

    private String message() {
        // The expected share text is share_message filled with the app's Play Store address.
        return app.getString(R.string.share_message, "https://play.google.com/store/apps/details?id=" + app.getPackageName());
    }

    @Test
    public void theHomeShareIconSharesTheAppOnWhatsAppFacebookOrTheShareSheet() {
        home();
        Intent whatsapp = share("WhatsApp");
        // WhatsApp gets an ACTION_SEND of plain text aimed at the com.whatsapp package.
        assertEquals(Arrays.asList(Intent.ACTION_SEND, "text/plain", "com.whatsapp", message()),
                Arrays.asList(whatsapp.getAction(), whatsapp.getType(), whatsapp.getPackage(), whatsapp.getStringExtra(Intent.EXTRA_TEXT)));

        Intent sheet = share("More…");
        // "More…" wraps the same text in a system chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals(message(), sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        Intent facebook = share("Facebook");
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // Facebook's share dialog runs through FacebookActivity. The feed parameters carry the
        // Play link and the #QuariBex hashtag.
        Bundle feed = facebook.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle("params");
        assertEquals(Arrays.asList("https://play.google.com/store/apps/details?id=" + app.getPackageName(), "#QuariBex"),
                Arrays.asList(feed.getString("link"), feed.getString("hashtag")));
    }

    @Test
    public void withoutWhatsAppTheShareSheetOpensAndAnImageIsSharedAsAReadableFile() {
        home();
        // no WhatsApp on this phone: of the share targets only the system share sheet is there
        shadowOf(app).checkActivities(true);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        packages.addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(chooser, filter);
        Intent sheet = share("WhatsApp");
        assertEquals(message(), sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Turning the check off again lets the image intent to WhatsApp be recorded as started.
        shadowOf(app).checkActivities(false);
        ShareUtil.INSTANCE.shareDrawableOnWhatsApp(home, R.drawable.guy_avatars, "Join me");
        // The image is handed over asynchronously, so the test waits until a started intent
        // appears.
        TestHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent image = shadowOf(home).getNextStartedActivity();
        Uri file = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's fileprovider authority, with the read-grant
        // flag set so the receiving app can open it.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/shared/share_image.png", file.toString());
        assertEquals(Arrays.asList("*/*", "com.whatsapp", "Join me"),
                Arrays.asList(image.getType(), image.getPackage(), image.getStringExtra(Intent.EXTRA_TEXT)));
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A null link starts nothing.
        ShareUtil.INSTANCE.shareLink(home, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        // getSettings returns the same object whether given the application or an activity.
        assertSame(FrameworkHelper.INSTANCE.getSettings(app), FrameworkHelper.INSTANCE.getSettings(home));
    }
}
