package com.quaribex.video.livechat;

import androidx.recyclerview.widget.RecyclerView;

import com.quaribex.video.livechat.activities.MainActivityTabs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static org.junit.Assert.assertFalse;

/** The error paths that record to Crashlytics record the error and the screen goes on (issue 9). */
public class CrashlyticsTest extends FlowSupport {

    @Test
    public void videoCallOnACardWithoutUserIdIsRecordedAndDiscoverStaysUp() throws Exception {
        JSONObject me = signUp("g-card");
        server.creditCoins(me.getInt("myId"), 100);
        server.dropCardId(101);
        TestHost.loggedIn(me.getString("token"));
        MainActivityTabs home = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.rv_discover);
        TestHost.waitFor(() -> "100".equals(prefs.getString("coin")) && cards.getChildCount() > 0);
        cards.getChildAt(0).findViewById(R.id.iv_video_call).performClick();
        TestHost.waitFor(() -> recorded("Discovery Initiate"));
        assertFalse(home.isFinishing());
    }

    /** Whether Crashlytics wrote a non-fatal event with this message into its files (the open session's events). */
    private boolean recorded(String message) {
        try (Stream<Path> files = Files.walk(app.getFilesDir().toPath().resolve(".crashlytics.v3"))) {
            for (Path file : (Iterable<Path>) files::iterator)
                if (file.getFileName().toString().startsWith("event") && Files.readString(file).contains(message)) return true;
        } catch (IOException | UncheckedIOException e) {
            // a file Crashlytics was replacing as we read: look again
        }
        return false;
    }
}
