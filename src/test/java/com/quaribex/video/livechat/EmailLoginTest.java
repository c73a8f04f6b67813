/*
 * Walks email login from the login screen's email button, through the code screen, to
 * EditPersonalInfo, including a resent code. It also checks the refusals: an empty address, a
 * wrong code, a server 400, the server down and no network. codeScreen opens the code screen and
 * waits for its progress dialog to close, which happens once the code request has been answered.
 * lastCode reads the newest code from the server's outbox for the address.
 */
package com.quaribex.video.livechat;

import android.content.Intent;
import android.widget.EditText;

import com.quaribex.video.livechat.activities.EditPersonalInfo;
import com.quaribex.video.livechat.activities.EmailVerifyOTPActivity;
import com.quaribex.video.livechat.activities.Login;
import com.quaribex.video.livechat.activities.LoginWithEmail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Email login: email button → email → code by mail (and a new one on request) → login. */
public class EmailLoginTest extends FlowSupport {

    /**
     * The address is typed with spaces around it and must arrive trimmed.
     */
    private static final String EMAIL = "ann+chat@example.com";

    /** The code screen for an address, once the server has answered the code request. */
    private EmailVerifyOTPActivity codeScreen(String email) {
        EmailVerifyOTPActivity screen = Robolectric.buildActivity(EmailVerifyOTPActivity.class,
                new Intent().putExtra("email", email)).setup().get();
        TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    private String lastCode() {
        List<String> mails = server.outbox(EMAIL);
        String mail = mails.get(mails.size() - 1);
        // The code is the last six characters of the newest mail, so after a resend this is the
        // second code.
        return mail.substring(mail.length() - 6);
    }

    private void submit(EmailVerifyOTPActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.otp_edit)).setText(code);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void emailCodeLoginWithResentCode() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tapWithConsent(login, R.id.login_with_email);
        LoginWithEmail form = Robolectric.buildActivity(LoginWithEmail.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.user_id_txt)).setText(" " + EMAIL + " ");
        form.findViewById(R.id.submit).performClick();
        Intent toCode = shadowOf(form).getNextStartedActivity();
        // The email extra equals EMAIL without the spaces that were typed, which shows the form
        // trims its input.
        assertEquals(EMAIL, toCode.getStringExtra("email"));
        EmailVerifyOTPActivity screen = codeScreen(toCode.getStringExtra("email"));
        screen.findViewById(R.id.btn_resend).performClick();
        // A resend yields a second mail and a toast. Login then uses that second code.
        TestHost.waitFor(() -> server.outbox(EMAIL).size() == 2 && toast().startsWith("We sent a new code"));
        submit(screen, lastCode());
        Intent next = nextScreen(screen);
        assertEquals(EditPersonalInfo.class.getName(), next.getComponent().getClassName());
        // The session saved in prefs is handed to the profile screen and "Info" is stored as the
        // redirect. The server's profile holds this phone's uid and the address.
        assertEquals(prefs.getToken(), next.getStringExtra("user_token"));
        assertEquals("Info", prefs.getString("redirect"));
        JSONObject me = call("GET", "profiles", prefs.getToken());
        assertEquals(prefs.getMyUid(), me.getString("userId"));
        assertEquals(EMAIL, me.getString("email"));
    }

    @Test
    public void emptyEmailIsRefused() {
        LoginWithEmail form = Robolectric.buildActivity(LoginWithEmail.class).setup().get();
        form.findViewById(R.id.submit).performClick();
        assertEquals("Invalid Email Id", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void wrongCodeLogsNobodyIn() {
        EmailVerifyOTPActivity screen = codeScreen(EMAIL);
        // The submitted code is chosen so it always differs from the one sent. The result is an
        // ERR_TOKEN toast, no next screen and an empty token.
        submit(screen, lastCode().equals("000000") ? "111111" : "000000");
        TestHost.waitFor(() -> toast().startsWith("ERR_TOKEN"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", prefs.getToken());
    }

    @Test
    public void refusedAddressShowsTheServersText() {
        // The toast carries the text the server returned with its refusal.
        codeScreen("mary@example"); // the server answers 400; waiting would time out if the dialog stayed up
        assertEquals("Please enter a valid email", toast());
    }

    @Test
    public void codeRequestWithTheServerDownAsksForAConnection() {
        server.stop();
        codeScreen(EMAIL); // waiting would time out if the dialog stayed up
        assertEquals(app.getString(R.string.internet), toast());
    }

    @Test
    public void offlineCodeIsNotSent() {
        EmailVerifyOTPActivity screen = codeScreen(EMAIL);
        // Going offline after the code has arrived means the submit only toasts and no token is
        // stored.
        offline();
        submit(screen, lastCode());
        assertEquals(app.getString(R.string.internet), toast());
        assertTrue(prefs.getToken().isEmpty());
    }
}
