package com.quaribex.video.livechat;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;
import com.google.firebase.sessions.SessionLifecycleService;

import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.quaribex.video.livechat.service.KeepAppAliveService;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.api.ApiConstants;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import sun.misc.Unsafe;

import static org.robolectric.Shadows.shadowOf;

/** The host's part in tests: the server stand-in, the device state a phone already has, and waiting for the app. */
public final class TestHost {

    private static ApiServer server;

    private TestHost() {
    }

    /**
     * Starts a fresh server stand-in on a free loopback port (the last test's stops) and points the app at it. The
     * tests of a class share their statics, where a phone starts a new process: the preference stores of the last
     * test's app are dropped too, and so is the keep-alive service's stop flag.
     */
    public static ApiServer startServer() throws Exception {
        allowPatch();
        if (server != null) server.stop();
        for (String store : new String[]{"instance", "nonDeletingInstance"}) {
            Field field = CHPreferenceManager.class.getDeclaredField(store);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field stopRequested = KeepAppAliveService.class.getDeclaredField("stopRequested");
        stopRequested.setAccessible(true);
        stopRequested.set(null, false);
        retrofitAsOnAPhone();
        server = ApiServer.start();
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

    /** Retrofit answers on the main thread where it finds Android's VM, as on a phone: the VM's name is lent to it. */
    private static void retrofitAsOnAPhone() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestHost.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * What a phone with Play services already has: an advertising id (where UserUtils keeps it) and an FCM token; and
     * what it does at the app's process start, which Robolectric leaves out: it creates the manifest's content
     * providers (Firebase, WorkManager), by init order. Their libraries keep one instance per process: the last
     * test's goes. Android also binds the manifest's services on request, Robolectric only those the host registers:
     * the Firebase sessions service, which Crashlytics' sessions bind for their process (the pid as action). And a
     * phone's process starts with a default handler for uncaught exceptions, which Crashlytics' own hands them on to
     * (without one it ends the JVM): the host's logs them, as the JVM does when it has none.
     */
    public static void deviceState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            e.printStackTrace();
        });
        WorkManagerImpl.setDelegate(null);
        Intent sessions = new Intent(app, SessionLifecycleService.class).setAction(String.valueOf(Process.myPid()))
                .setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sessions, sessions.getComponent(),
                Robolectric.buildService(SessionLifecycleService.class, sessions).create().get().onBind(sessions));
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo provider : providers)
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        CHPreferenceManager.getNonDeletingInstance().putString("gaid", "38400000-8cf0-11bd-b23e-10b96e40000d");
        new MyFcmListenerService().onNewToken("fcm-token-of-this-device");
    }

    /** The preferences a login leaves (session token, Facebook account id), past the splash's preference version. */
    public static void loggedIn(String token) {
        CHPreferenceManager preferences = CHPreferenceManager.getInstance();
        preferences.putInt("PREF_VERSION", 1);
        preferences.putBoolean("true", true);
        preferences.putString("uid", "fb-1");
        preferences.putString("token", token);
    }

    /** The screen the app starts next (the last it asked for), once it has asked. */
    public static Intent started() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> application.peekNextStartedActivity() != null);
        return application.getNextStartedActivity();
    }

    /**
     * Robolectric records each screen the app starts, but not a task stack started as one (TaskStackBuilder): this
     * records its screens the same way (robolectric.properties names it).
     */
    @Implements(Instrumentation.class)
    public static class StackStarts extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target,
                                                Intent[] intents, Bundle options, int userId) {
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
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
