package com.garbenex.klassy.vemberfashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Helper.VolleySingleton;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import io.realm.Realm;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs in this JVM on the port that
 * Helper.Constant points at, and the helpers here drive the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;

    /**
     * Each test starts from a fresh install: a fresh server state, an empty Realm, and none of the
     * app's singletons left holding the previous test's application and preferences.
     */
    @Before
    public void freshInstall() throws Exception {
        synchronized (AppTest.class) {
            if (server != null) server.stop();
            int port = java.net.URI.create(Constant.serverUrl).getPort();
            for (int tries = 0; ; tries++) {
                try {
                    server = StandInServer.start(port);
                    break;
                } catch (IllegalStateException portNotFreeYet) {
                    if (tries == 50) throw portNotFreeYet;
                    Thread.sleep(100);
                }
            }
        }
        resetSingleton(UserData.class, "baseFunctionInstance");
        resetSingleton(BaseControlHelper.class, "baseFunctionInstance");
        resetSingleton(VolleySingleton.class, "baseInstance");
        // Bound to this test's application before a late answer of the last test can bind it.
        UserData.getInstance(RuntimeEnvironment.getApplication());
        Realm.getDefaultInstance().executeTransaction(realm -> realm.deleteAll());
    }

    private static void resetSingleton(Class<?> cls, String field) throws Exception {
        Field instance = cls.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets the main looper run until the condition holds (Volley answers arrive on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity started from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The app's start: the splash runs its loading chain against the server and hands over. */
    public static Activity startApp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return open(nextStarted(splash));
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public static void assertShows(Activity activity, String text) {
        waitUntil("'" + text + "' on " + activity.getClass().getSimpleName(),
                () -> texts(activity.getWindow().getDecorView()).stream().anyMatch(s -> s.contains(text)));
        assertTrue(true);
    }
}
