package com.garbenex.klassy.vemberfashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.garbenex.klassy.vemberfashion.Helper.BaseControlHelper;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Helper.VolleySingleton;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import io.realm.Realm;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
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

    /** A list of the stand-in server's state, to seed a case's data. */
    public static com.google.gson.JsonArray serverList(String name) {
        try {
            Field db = StandInServer.class.getDeclaredField("db");
            db.setAccessible(true);
            return ((com.google.gson.JsonObject) db.get(server)).getAsJsonArray(name);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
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

    /** The first visible view showing exactly this text. */
    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).equals(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void findAll(View view, String text, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).equals(text)) out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findAll(group.getChildAt(i), text, out);
        }
    }

    /** Taps the first view showing the text that, or whose nearest ancestor, takes taps. */
    public static void tap(View root, String text) {
        waitUntil("'" + text + "'", () -> find(root, text) != null);
        List<View> matches = new ArrayList<>();
        findAll(root, text, matches);
        for (View view : matches) {
            while (!view.hasOnClickListeners() && !view.isClickable() && view != root && view.getParent() instanceof View) view = (View) view.getParent();
            if (view.hasOnClickListeners() || view.isClickable()) {
                view.performClick();
                later();
                return;
            }
        }
        throw new AssertionError("nothing to tap for '" + text + "'");
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Lets the app's delayed posts (a tapped row opens its screen 300 ms later) run. */
    public static void later() {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
    }

    public static UserData userData() {
        return UserData.getInstance(RuntimeEnvironment.getApplication());
    }

    /** From the app's start: first page, sign in as the seeded customer, main screen. */
    public static MainActivity signIn() {
        Activity first = startApp();
        first.findViewById(R.id.btnSignIn).performClick();
        Activity signIn = open(nextStarted(first));
        waitUntil("the sign-in form", () -> signIn.findViewById(R.id.edPhoneNumber) != null);
        ((TextView) signIn.findViewById(R.id.edPhoneNumber)).setText("012345678");
        ((TextView) signIn.findViewById(R.id.edPassWord)).setText("123456");
        signIn.findViewById(R.id.btnSignIn).performClick();
        Activity main = open(nextStarted(signIn));
        assertEquals(MainActivity.class, main.getClass());
        return (MainActivity) main;
    }

    /** Selects a tab of the main screen (the Products tab holds a tab bar of its own under the same id). */
    public static void tab(Activity main, int position) {
        List<View> bars = new ArrayList<>();
        collectTabBars(main.getWindow().getDecorView(), bars);
        for (View bar : bars) if (((TabLayout) bar).getTabCount() == 5) ((TabLayout) bar).getTabAt(position).select();
        idle();
    }

    private static void collectTabBars(View view, List<View> out) {
        if (view instanceof TabLayout && view.getId() == R.id.tabbar) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTabBars(((ViewGroup) view).getChildAt(i), out);
    }
}
