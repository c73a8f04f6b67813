/*
 * Drives the call screens of caller and callee through each way a call can go: answered then hung
 * up, ended by the server, timed out unanswered, declined, blocked for too few coins, cancelled
 * while ringing, in-call controls, and a busy reply to a third phone. Each test gets its pair of
 * CallActivity screens from ringing() or answered(), with the caller at index 0 and the callee at
 * index 1. It then acts on one screen and asserts on both, because a tap on one phone reaches the
 * other. The coin balance is set through the "coin" preference before accepting. Time is moved
 * with later(n), and TestHost.waitFor polls for work that finishes off the main thread.
 */
package com.quaribex.video.livechat;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaribex.video.livechat.activities.CallActivity;
import com.quaribex.video.livechat.activities.QuariBexApplication;
import com.skyfishjy.library.RippleBackground;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rtm.RtmEventListener;
import io.agora.rtm.LocalInvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one video calls between two phones: A (this phone) calls B (host 101). The call timer's
 * stopwatch runs on Robolectric's clock.
 */
@Config(instrumentedPackages = "org.apache.commons.lang3.time")
public class CallTest extends CallSupport {

    /**
     * Counts the views put into the remote video container. It is 1 once the call connects and 0
     * while it has not, which is how the tests tell whether video started.
     */
    private static int remoteViews(CallActivity screen) {
        return ((ViewGroup) screen.findViewById(R.id.remote_video_container)).getChildCount();
    }

    @Test
    public void answeredCallRunsUntilTheCallerEndsIt() throws Exception {
        // The caller's screen shows the outgoing view with the callee's name, and the callee's
        // screen shows the incoming view with the caller's name.
        CallActivity[] screens = ringing();
        CallActivity a = screens[0], b = screens[1];
        assertEquals(View.VISIBLE, a.findViewById(R.id.outgoing_call_view).getVisibility());
        assertEquals("Asha Rao", text(a, R.id.outgoing_call_name));
        assertEquals(View.VISIBLE, b.findViewById(R.id.incoming_call_view).getVisibility());
        assertEquals("Ann Lee", text(b, R.id.call_name));
        // The ripple animation behind the incoming view must be running while the phone rings.
        assertTrue(((RippleBackground) b.findViewById(R.id.ripple_background)).isRippleAnimationRunning());

        // Exactly 40 coins; acceptingNeeds40Coins shows that 39 is refused, so this is the lowest
        // balance that connects.
        prefs.putString("coin", "40");
        // Accepting adds one remote view on each side and switches the caller to the in-call
        // layout, with the timer at zero.
        tap(b, R.string.btn_accept);
        assertEquals(1, remoteViews(a));
        assertEquals(1, remoteViews(b));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_call_view).getVisibility());
        assertEquals("00 : 00", text(a, R.id.tv_timer));
        // The timer shows two-digit minutes and seconds joined by " : ", so five seconds of clock
        // time read "00 : 05".
        later(5);
        assertEquals("00 : 05", text(a, R.id.tv_timer));

        a.findViewById(R.id.call_end).performClick();
        // The screens are checked only after waitFor sees summarized hold.
        TestHost.waitFor(this::summarized);
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
    }

    @Test
    public void serverEndingTheCallClosesBothScreens() throws Exception {
        CallActivity[] screens = answered();
        // Ends call 1 from outside the app with the caller's token. Five seconds then pass, and
        // both screens must be finishing before waitFor returns.
        call("POST", "calls/1/end", tokenA);
        later(5);
        TestHost.waitFor(() -> screens[0].isFinishing() && screens[1].isFinishing());
    }

    @Test
    public void unansweredCallEndsAfter20Seconds() throws Exception {
        CallActivity[] screens = ringing();
        CallActivity a = screens[0], b = screens[1];
        // At 19 seconds the unanswered call still rings. One more second ends it on both phones,
        // so the timeout falls at the 20th second.
        later(19);
        assertFalse(a.isFinishing());
        later(1);
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
        TestHost.waitFor(this::summarized);
    }

    @Test
    public void calleeRefuses() throws Exception {
        CallActivity[] screens = ringing();
        CallActivity a = screens[0], b = screens[1];
        // Declining on the callee shows the refusal toast on the caller and closes both screens.
        tap(b, R.string.label_decline);
        assertEquals(a.getString(R.string.call_refused_message), toast());
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
    }

    @Test
    public void acceptingNeeds40Coins() throws Exception {
        CallActivity[] screens = ringing();
        CallActivity a = screens[0], b = screens[1];
        // One coin short of 40. Accepting opens the plans dialog showing "39" instead of
        // connecting, and the callee stays on the incoming view.
        prefs.putString("coin", "39");
        tap(b, R.string.btn_accept);
        // The plans dialog appears asynchronously, so waitFor polls until one exists.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog plans = ShadowDialog.getLatestDialog();
        assertEquals("39", ((TextView) plans.findViewById(R.id.available_coin_balance)).getText().toString());
        assertEquals(0, remoteViews(a));
        assertEquals(View.VISIBLE, b.findViewById(R.id.incoming_call_view).getVisibility());
    }

    @Test
    public void callerCancelsWhileRinging() throws Exception {
        CallActivity[] screens = ringing();
        CallActivity a = screens[0], b = screens[1];
        // Cancelling on the caller closes the callee's ringing screen as well.
        tap(a, R.string.label_cancel);
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
    }

    @Test
    public void inCallControls() throws Exception {
        CallActivity[] screens = answered();
        CallActivity a = screens[0], b = screens[1];
        // While a call runs, the companion reports an active call, and the window keeps the screen
        // on and shows over the lock screen.
        assertTrue(CallActivity.Companion.isCallActive());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(shadowOf(a).getShowWhenLocked());
        // Chat, camera switch and speaker each become selected after one tap.
        for (int control : new int[]{R.id.ic_discuss, R.id.ic_switch_camera, R.id.ic_speaker}) {
            a.findViewById(control).performClick();
            assertTrue(a.findViewById(control).isSelected());
        }
        // Turning the camera off hides the caller's local preview and, on the callee's side, the
        // remote view that carried the caller.
        a.findViewById(R.id.ic_camera).performClick();
        assertEquals(View.GONE, ((ViewGroup) a.findViewById(R.id.call_local_video)).getChildAt(0).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) b.findViewById(R.id.remote_video_container)).getChildAt(0).getVisibility());

        // A tap on the remote video hides the controls and the end button, and a second tap shows
        // them again.
        a.findViewById(R.id.remote_video_container).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.cl_video_controls).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.call_end).getVisibility());
        a.findViewById(R.id.remote_video_container).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_video_controls).getVisibility());

        // Either side can end the call; the callee's tap here also finishes the caller's screen.
        b.findViewById(R.id.call_end).performClick();
        assertTrue(a.isFinishing());
        TestHost.waitFor(this::summarized);
    }

    @Test
    public void calleeInACallAnswersOtherInvitationsBusy() throws Exception {
        // With the caller and the callee (user 101) in a call, a third phone (103) invites 101
        // over the chat service. The listener keeps the refusal text it receives.
        CallActivity[] screens = answered();
        String[] answer = new String[1];
        QuariBexApplication phoneC = phone("103");
        phoneC.getChatService().getManager().addListener(new RtmEventListener() {
            @Override
            public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
                answer[0] = response;
            }
        });
        // answer[0] is read right after this call with no wait, so the refusal must arrive while
        // sendInvitation runs.
        phoneC.getChatService().sendInvitation("101", "call-9", "{}");
        // The callee answers busy, starts no new screen and stays in its call.
        assertTrue(answer[0].contains(app.getString(R.string.call_busy_message)));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screens[1].isFinishing());
    }
}
