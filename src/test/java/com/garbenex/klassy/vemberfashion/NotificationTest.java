/*
 * Drives the app through Robolectric activity controllers to check OneSignal player registration
 * and the notification switch, promotion notifications received and opened, the birthday reminder
 * job, and the no-internet screen and dialog. Tests change the server's JSON lists while holding
 * the lock on server. They sign in by walking splash, first screen, sign-in form and main screen
 * with go, which records each controller in running so closeAll and the connection test can pause,
 * resume or destroy them. Started-activity intents come from one application-wide queue, so
 * drainStarted empties it before a step whose next started activity is checked.
 */
package com.garbenex.klassy.vemberfashion;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.Promotion.PromotionDetailActivity;
import com.garbenex.klassy.vemberfashion.Service.NotificationJobService;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device registration, promotion notifications, the birthday reminder job and the no-internet screen. */
public class NotificationTest extends AppTest {
    /**
     * Controllers built by go, in build order; after signInKeepingControllers the last one belongs
     * to the main screen, which the connection test relies on.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    @Test
    public void afterSignInThePlayerIdReachesTheServerAndTheMeSwitchTurnsTheSubscriptionOffAndOn() {
        MainActivity main = signInKeepingControllers();
        String playerId = userData().getValue("player_id");
        assertNotNull(playerId);
        // Registration is asynchronous, so the test polls until the server maps this player id to
        // customer "1".
        waitUntil("the player id registered for customer 1", () -> "1".equals(playerOnServer(playerId)));

        tab(main, 4);
        // Clears intents queued while switching tabs so the later getNextStartedActivity checks
        // see only what the notification starts.
        drainStarted();
        View toggle = main.findViewById(R.id.toggleNotification);
        toggle.performClick();
        assertEquals(main.getString(R.string.notification_disabled), ShadowToast.getTextOfLatestToast());
        // The switch state is stored as the string "false", not a boolean.
        assertEquals("false", userData().getValue("isEnableNotification"));
        // Unsubscribed: an opened notification no longer reaches the app.
        OneSignal.handleNotificationOpened(opened("2"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The old entry is removed under the server lock so that turning the switch back on must
        // register the player again; otherwise the waitUntil below could pass on the stale entry.
        synchronized (server) {
            removePlayer(playerId);
        }
        toggle.performClick();
        assertEquals(main.getString(R.string.notification_enabled), ShadowToast.getTextOfLatestToast());
        waitUntil("the player id registered again", () -> "1".equals(playerOnServer(playerId)));
        OneSignal.handleNotificationOpened(opened("2"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aReceivedPromotionNotificationReloadsThePromotionList() {
        MainActivity main = signInKeepingControllers();
        tab(main, 2);
        assertShows(main, "Year-End Sale");
        // The promotion is on the server before the notification arrives, so the reload the
        // notification triggers finds it.
        addPromotion(91, "Flash Friday", "2026-12-16 08:00:00");
        OneSignal.handleNotificationReceived(received("91"));
        assertShows(main, "Flash Friday");
    }

    @Test
    public void openingAPromotionNotificationStartsTheAppAndShowsThatPromotion() {
        signInKeepingControllers();
        // Closing every activity and emptying the queue leaves the app off screen, so the next
        // started intent can only come from the opened notification.
        closeAll();
        drainStarted();
        OneSignal.handleNotificationOpened(opened("2"));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
        Activity splash = go(start);
        MainActivity main = go(nextStarted(splash));
        // Advances the main looper clock by one second so that delayed tasks run, including the
        // one that starts the detail screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent detailIntent = nextStarted(main);
        assertTrue(detailIntent.getBooleanExtra("is_notification_click", false));
        PromotionDetailActivity detail = go(detailIntent);
        assertShows(detail, "New Denim Arrivals");
    }

    @Test
    public void openedWhileTheAppIsShownSwitchesToPromotionsAndShowsTheDetail() {
        MainActivity main = signInKeepingControllers();
        drainStarted();
        OneSignal.handleNotificationOpened(opened("3"));
        idle();
        // Position 2 is the promotions tab, the same one tab(main, 2) selects in the other tests.
        assertEquals(2, hostTabs(main).getSelectedTabPosition());
        PromotionDetailActivity detail = go(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertShows(detail, "Member Double Points");
    }

    @Test
    public void theBirthdayJobRemindsTheDayBeforeTheBirthday() {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Only the year changes, so month and day stay tomorrow's and the job sees the birthday as
        // falling the next day.
        setBirthday(tomorrow.withYear(1990).toString());
        signInKeepingControllers();

        Context app = RuntimeEnvironment.getApplication();
        // Job id 100 must already be pending after sign-in; its service class is the one runJob
        // builds directly.
        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(100);
        assertEquals(NotificationJobService.class.getName(), job.getService().getClassName());
        assertFalse("the job is done when it returns", runJob());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm listed; fireAlarm then delivers it as the system
        // would, and idle lets the resulting notification be posted.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        alarms.fireAlarm(alarm);
        idle();
        // The reminder is posted with notification id 1.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(n);
        assertEquals(app.getString(R.string.klassy_birth_day), shadowOf(n).getContentTitle().toString());
        assertEquals(app.getString(R.string.klassy_promotion), shadowOf(n).getContentText().toString());

        // The job runs every six hours: the same day reminds only once.
        runJob();
        // A second run on the same day must schedule no new alarm.
        assertNull(alarms.getNextScheduledAlarm());

        // Days pass and the birthday comes round again: it reminds again.
        userData().setValue("date_of_birth", LocalDate.now().withYear(1990).toString());
        // A run that sees the birthday as today sets no alarm, but the next run with the birthday
        // tomorrow again must remind again.
        runJob();
        userData().setValue("date_of_birth", tomorrow.withYear(1990).toString());
        runJob();
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void theBirthdayJobStaysQuietOnOtherDaysAndForGuests() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Started without signing in, so the run below happens for a guest and must set no alarm.
        startApp();
        runJob();
        assertNull(alarms.getNextScheduledAlarm());

        // Birthday today rather than tomorrow: the job must stay quiet.
        setBirthday(LocalDate.now().withYear(1990).toString());
        signInKeepingControllers();
        runJob();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void whenTheConnectionDropsTheNoInternetScreenOpensAndTryAgainReloads() {
        JsonArray saved;
        synchronized (server) {
            // The copy is needed because restorePromotions empties the server's array in place; a
            // reference to that array would be emptied with it and nothing could be put back.
            saved = serverList("promotions").deepCopy();
            restorePromotions(new JsonArray());
        }
        MainActivity main = signInKeepingControllers();
        // Taken right after sign-in, while the main screen's controller is still the last in
        // running.
        ActivityController<? extends Activity> mainController = running.get(running.size() - 1);
        tab(main, 2);
        assertShows(main, main.getString(R.string.no_promotion_for_listing));
        drainStarted();

        connection(false);
        Intent next = nextStarted(main);
        assertEquals(ContentNoInternetConnectionActivity.class.getName(), next.getComponent().getClassName());
        // Main is paused before the no-internet screen is built, as if that screen had come to the
        // front; resuming it later makes the reload visible.
        mainController.pause();
        Activity noInternet = go(next);

        synchronized (server) {
            restorePromotions(saved);
        }
        // The network comes back without a broadcast, so the reload is driven only by the
        // try-again click and the resume of main.
        setConnected(true);
        noInternet.findViewById(R.id.btnTryAgain).performClick();
        assertTrue(noInternet.isFinishing());
        mainController.resume();
        assertShows(main, "Year-End Sale");

        // The connection back makes the next drop open the screen again.
        connection(false);
        assertEquals(ContentNoInternetConnectionActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void otherScreensShowTheNoInternetDialogWhichStaysWhileTheConnectionIsDown() {
        // Built directly, without signing in, to reach a screen other than main.
        Activity returnPolicy = go(new Intent(RuntimeEnvironment.getApplication(), ReturnPolicyActivity.class));
        connection(false);
        DialogFragment dialog = (DialogFragment) ((android.support.v4.app.FragmentActivity) returnPolicy)
                .getSupportFragmentManager().findFragmentByTag("dialog_no_network");
        assertNotNull(dialog);
        View tryAgain = dialog.getDialog().findViewById(R.id.btnTryAgain);
        tryAgain.performClick();
        // The button is hidden while a retry runs; once it is back the dialog must still show,
        // because the network is still down.
        waitUntil("the try-again button back", () -> tryAgain.getVisibility() == View.VISIBLE);
        assertTrue(dialog.getDialog().isShowing());
    }

    // ---- helpers ----

    private <T extends Activity> T go(Intent intent) {
        // Loads the class named in the intent's component and runs setup, which takes the activity
        // through create, start and resume with that intent; the cast is unchecked, so T is
        // whatever the caller expects.
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            running.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The app leaves the screen: every activity of this run is stopped and destroyed. */
    private void closeAll() {
        for (ActivityController<? extends Activity> c : running) {
            // Activities already destroyed are skipped, so each one goes through pause, stop and
            // destroy at most once.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        running.clear();
        idle();
    }

    /** As AppTest.signIn, keeping each screen's controller so the run can pause or close them. */
    private MainActivity signInKeepingControllers() {
        Activity splash = go(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        Activity first = go(nextStarted(splash));
        first.findViewById(R.id.btnSignIn).performClick();
        Activity signIn = go(nextStarted(first));
        // The form's fields may not exist yet when the activity is built, so the test waits for
        // the phone field before typing.
        waitUntil("the sign-in form", () -> signIn.findViewById(R.id.edPhoneNumber) != null);
        ((TextView) signIn.findViewById(R.id.edPhoneNumber)).setText("012345678");
        ((TextView) signIn.findViewById(R.id.edPassWord)).setText("123456");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // Whatever sign-in starts next is taken as the main screen and returned.
        return go(nextStarted(signIn));
    }

    /** Runs the job once; true would mean work still going on after it returns. */
    private static boolean runJob() {
        // A fresh service is built and created for each call, and onStartJob gets no job
        // parameters.
        NotificationJobService service = Robolectric.buildService(NotificationJobService.class).create().get();
        return service.onStartJob(null);
    }

    private static TabLayout hostTabs(Activity main) {
        // The products tab holds a tab bar of its own under the same id; the host's is the last.
        TabLayout host = null;
        // Every match overwrites host, so the last tab bar in depth-first order is returned, or
        // null if none has the id.
        for (View v : all(main.getWindow().getDecorView())) if (v.getId() == R.id.tabbar) host = (TabLayout) v;
        return host;
    }

    private static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        // Pre-order walk: each view comes before its children, and the root is included.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Forgets the activities started so far (one queue for the whole application). */
    private static void drainStarted() {
        idle();
        // The empty body is intended: each call takes one intent off the queue until it returns
        // null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means an active Wi-Fi NetworkInfo in the CONNECTED state; disconnected means
        // no active network at all.
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** The system's part: the network changes and the connectivity broadcast goes out. */
    private static void connection(boolean connected) {
        setConnected(connected);
        // Sends the connectivity-change action so the app's receivers react, then idles so they
        // run before the caller checks.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
    }

    private static OSNotification received(String promotionId) {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.title = "Promotion";
        try {
            // The promotion id travels as a string under "id" in additionalData, the payload field
            // this test fills for the app to read.
            notification.payload.additionalData = new JSONObject().put("id", promotionId);
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
        return notification;
    }

    private static OSNotificationOpenResult opened(String promotionId) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = received(promotionId);
        return result;
    }

    // ---- the stand-in server's state (what the shop's back office would change) ----

    private static String playerOnServer(String playerId) {
        synchronized (server) {
            for (JsonElement e : serverList("player_ids")) {
                JsonObject o = e.getAsJsonObject();
                // Gives the customer_id of the first matching entry, null when that field is JSON
                // null, and null below when no entry matches.
                if (playerId.equals(o.get("player_id").getAsString())) return o.get("customer_id").isJsonNull() ? null : o.get("customer_id").getAsString();
            }
            return null;
        }
    }

    private static void removePlayer(String playerId) {
        // Takes no lock itself; the caller holds the server lock.
        JsonArray players = serverList("player_ids");
        // Walks backwards so that removing an element does not shift the next one to be checked
        // past the loop.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (playerId.equals(players.get(i).getAsJsonObject().get("player_id").getAsString())) players.remove(i);
        }
    }

    private void addPromotion(int id, String title, String updatedAt) {
        synchronized (server) {
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("title", title);
            p.addProperty("short_description", title);
            p.addProperty("content", "<p>" + title + "</p>");
            p.addProperty("picture", "/images/promo-sale.png");
            p.addProperty("updated_at", updatedAt);
            serverList("promotions").add(p);
        }
    }

    private static void restorePromotions(JsonArray promotions) {
        // Empties and refills the server's own JsonArray in place, so the server keeps reading the
        // same object; the caller holds the lock.
        JsonArray list = serverList("promotions");
        while (list.size() > 0) list.remove(0);
        list.addAll(promotions);
    }

    private void setBirthday(String date) {
        synchronized (server) {
            // Sets the birthday on the first customer in the server's list, which the tests then
            // sign in with.
            serverList("customers").get(0).getAsJsonObject().addProperty("date_of_birth", date);
        }
    }
}
