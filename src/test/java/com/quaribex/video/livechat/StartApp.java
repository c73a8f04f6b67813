/*
 * Drives the real launch path screen by screen, with no assertions: each round builds the activity
 * named by the intent the previous screen started, runs its main looper for up to 3 s to catch the
 * next start, and then snapshots the screen. The loop ends after ten screens, or sooner when a
 * screen starts nothing. Output is console text plus one PNG per screen.
 */
package com.quaribex.video.livechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaribex.video.livechat.activities.Login;
import com.quaribex.video.livechat.activities.MainActivityTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test of the suite; run with -Dtest=StartApp): starts the server stand-in and the app as a
 * phone would, follows each screen the app opens, prints its visible texts and saves it as target/screens/N-Name.png.
 * The user has allowed the app's permissions and continues from the login as a guest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // startServer drops the preference store instances, and deviceState then writes into the
        // non-deleting store, so the two calls must stay in this order.
        TestHost.startServer();
        TestHost.deviceState();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // The launcher entry from the manifest. A null here would skip the loop entirely.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        new File("target/screens").mkdirs();
        // The cap of ten stops a pair of screens that start each other from looping forever.
        for (int n = 1; next != null && n <= 10; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            if (activity instanceof Login) FlowSupport.tapWithConsent(activity, R.id.login_with_visitor); // as a guest
            Intent started = null;
            // The looper is idled between checks so that posted work and network replies run. The
            // wait ends at the first started intent that has a component, or after 3 s with
            // started still null, and that null ends the walk after this screen.
            for (long end = System.currentTimeMillis() + 3000; started == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                started = shadowOf(app).getNextStartedActivity();
                // An intent without a component, such as the system permission screen, is not a
                // screen to follow, so polling goes on.
                if (started != null && started.getComponent() == null) started = null; // a system screen (permissions)
            }
            // Without this wait the home screenshot could show an empty list, because the cards
            // arrive from the server after setup.
            if (activity instanceof MainActivityTabs) // the discover cards from the server
                TestHost.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_discover)).getChildCount() > 0);
            // Starts that arrived after the first one are discarded, so the next round only sees
            // intents started by the next screen.
            shadowOf(app).clearNextStartedActivities();
            View decor = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(decor, texts);
            String png = "target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png";
            System.out.println(n + ". " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (done)" : "")
                    + ", " + png + ": " + String.join(" | ", texts));
            // createBitmap rejects a width or height of 0, so a decor that was never laid out
            // (0x0) gives a 1x1 image instead of throwing.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            next = started;
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped. Texts are gathered depth-first in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
