package com.quaribex.video.livechat;

import android.os.Looper;

import com.quaribex.video.livechat.provider.CHPreferenceManager;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.api.ApiConstants;
import sun.misc.Unsafe;

import static org.robolectric.Shadows.shadowOf;

/** The host's part in tests: the server stand-in, the device state a phone already has, and waiting for the app. */
public final class TestHost {

    private TestHost() {
    }

    /** Starts a fresh server stand-in on a free loopback port and points the app at it. */
    public static ApiServer startServer() throws Exception {
        allowPatch();
        retrofitOnMainThread();
        ApiServer server = ApiServer.start();
        ApiConstants.setBase(server.base());
        return server;
    }

    /**
     * Android's HttpURLConnection sends PATCH (Volley uses it); the JDK's, which runs here, refuses every method not in
     * its list. Its list takes PATCH in place of TRACE, which the app never sends.
     */
    private static void allowPatch() throws Exception {
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Unsafe unsafe = (Unsafe) unsafeField.get(null);
        Field methods = HttpURLConnection.class.getDeclaredField("methods");
        String[] list = (String[]) unsafe.getObject(unsafe.staticFieldBase(methods), unsafe.staticFieldOffset(methods));
        for (int i = 0; i < list.length; i++) if (list[i].equals("TRACE")) list[i] = "PATCH";
    }

    /**
     * Retrofit picks its platform once, by the VM's name; on a phone (Dalvik) it answers on the main thread, which the
     * app's callbacks rely on (toasts, views). Here it is made to pick the same.
     */
    private static void retrofitOnMainThread() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestHost.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** What a phone with Play services already has: an advertising id (where UserUtils keeps it) and an FCM token. */
    public static void deviceState() {
        CHPreferenceManager.getNonDeletingInstance().putString("gaid", "38400000-8cf0-11bd-b23e-10b96e40000d");
        new MyFcmListenerService().onNewToken("fcm-token-of-this-device");
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
