/*
 * Drives the shop information screens as a user would: the promotion tab with its detail and
 * picture viewer, the store list with its map and branch detail, the terms, about and
 * return-policy pages, and the feedback form. Tests begin with splash() or startMain(), which
 * follow the real start-up chain by reading each intent a screen starts, so whatever the splash
 * saves is in place before the screen under test opens. Where no public accessor exists, helpers
 * read private fields by reflection. The 3000dp-high screen in @Config gives lists room to bind
 * many rows at once.
 */
package com.garbenex.klassy.vemberfashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.Adapter.PromotionAdapter;
import com.garbenex.klassy.vemberfashion.Fragement.PromotionFragment;
import com.garbenex.klassy.vemberfashion.Helper.Constant;
import com.garbenex.klassy.vemberfashion.Helper.GPS.CustomMap;
import com.garbenex.klassy.vemberfashion.Promotion.PromotionDetailActivity;
import com.garbenex.klassy.vemberfashion.Promotion.PromotionItemSliderActivity;
import com.garbenex.klassy.vemberfashion.Purchase.SelectMemberShipCardForPurchaseActivity;
import com.garbenex.klassy.vemberfashion.Purchase.ShoppingPickupInStore;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotions, store locations, shop general info, return policy and feedback (issue 9). */
@Config(qualifiers = "w360dp-h3000dp")
public class ShopInfoTest extends AppTest {

    // ---- helpers ----

    /** The app's start: the splash runs its loading chain and hands over to the next screen. */
    private static Intent splash() {
        // setup() creates, starts and resumes the splash, and callers follow the intent it starts
        // next.
        return nextStarted(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /** From the splash through the first page ("Skip") and the men/women choice to the tab host. */
    private static ActivityController<MainActivity> startMain() {
        Intent next = splash();
        // When the splash goes straight to the tab host, the first page and the men/women choice
        // are passed over.
        if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            return Robolectric.buildActivity(MainActivity.class, next).setup();
        }
        Activity first = open(next);
        // Choosing "Men" is enough to reach the tab host; the choice itself is not checked here.
        tap(first, "Skip");
        Activity menWomen = open(nextStarted(first));
        tap(menWomen, "Men");
        Intent main = nextStarted(menWomen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Built from the started intent, so the tab host gets whatever extras the choice screen
        // put in it.
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** The tab host's own bar (the products tab holds another TabLayout under the same id). */
    private static TabLayout mainTabs(MainActivity main) {
        try {
            // Read by field name, so renaming tabLayout in MainActivity breaks these tests at run
            // time, not at compile time.
            Field field = MainActivity.class.getDeclaredField("tabLayout");
            field.setAccessible(true);
            return (TabLayout) field.get(main);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static PromotionFragment promotionFragment(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first PromotionFragment among the attached fragments is returned; if none is
            // attached yet, this gives an AssertionError rather than a null.
            if (f instanceof PromotionFragment) return (PromotionFragment) f;
        }
        throw new AssertionError("no promotion tab");
    }

    private static RecyclerView list(android.support.v4.app.Fragment fragment) {
        // getView() is null until the fragment has built its view, so call this only after the tab
        // host is set up.
        return fragment.getView().findViewById(R.id.listView);
    }

    /** Pulls the list down: the swipe layout hands the gesture to its refresh listener. */
    private static void pullToRefresh(android.support.v4.app.Fragment fragment) throws Exception {
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.refreshControl);
        // The support library keeps the refresh listener in a private field with no getter, hence
        // the reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first because the test then waits for isRefreshing() to turn false; left false, that
        // wait would pass before the reload ends.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static String webViewHtml(Activity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // Only loadData() calls are seen here, not loadDataWithBaseURL(). With none yet the result
        // is null and this throws, so callers wait for it first.
        return shadowOf(webView).getLastLoadData().data;
    }

    // ---- promotions ----

    @Test
    public void promotionTabListsThePromotionsAndOpensOneWithItsPicture() {
        MainActivity main = startMain().get();
        // Tab 2 is the promotion tab, the same one the notification broadcast selects in a later
        // test.
        mainTabs(main).getTabAt(2).select();
        idle();
        assertShows(main, "Year-End Sale");
        assertShows(main, "Fresh denim jackets are in store.");
        assertShows(main, "Member Double Points");

        tap(main, "New Denim Arrivals");
        // The row starts the detail 300 ms after the tap, so the clock is moved past that before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ActivityController<PromotionDetailActivity> shown = Robolectric.buildActivity(PromotionDetailActivity.class, nextStarted(main)).setup();
        // rotated: the screen is built again with the same promotion
        Activity detail = shown.recreate().get();
        assertShows(detail, "New Denim Arrivals");
        assertShows(detail, "20-Nov-2026");
        WebView body = detail.findViewById(R.id.webView);
        // The detail body arrives through loadDataWithBaseURL(), unlike the info pages that
        // webViewHtml reads.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("washed denim jacket"));

        // The promotion's picture full screen; dismissing the viewer closes the screen.
        Intent slider = new Intent(detail, PromotionItemSliderActivity.class)
                .putExtra("image", Constant.serverUrl + "images/promo-denim.png");
        Activity viewer = open(slider);
        // The viewer shows as the latest dialog as soon as the activity is open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aPromotionTappedJustBeforeTheTabHostClosesOpensNothing() {
        ActivityController<MainActivity> controller = startMain();
        mainTabs(controller.get()).getTabAt(2).select();
        assertShows(controller.get(), "Year-End Sale");
        // The title is a child view; the click listener sits on a row ancestor, found by climbing
        // parents.
        View row = find(controller.get().getWindow().getDecorView(), "Year-End Sale");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // the detail would open 300 ms after the tap
        controller.pause().stop().destroy();
        // 400 ms passes the 300 ms delay, so a start still pending after destroy would have been
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshAfterTheNextPageReloadsTheFirstPage() throws Exception {
        // 253 promotions: a full first page of 250 lets the list load a second page.
        JsonArray promotions = serverList("promotions");
        // Ids run from 5000 to 5249, each row with an empty picture and description, so only the
        // titles differ.
        for (int i = 0; i < 250; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", 5000 + i);
            p.addProperty("title", "Old promotion " + i);
            p.addProperty("short_description", "");
            p.addProperty("picture", "");
            p.addProperty("updated_at", "2020-01-01 00:00:00");
            promotions.add(p);
        }
        MainActivity main = startMain().get();
        PromotionFragment fragment = promotionFragment(main);
        RecyclerView list = list(fragment);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() >= 250);
        // Scrolling to the last row loads the next page, and its 3 rows make 253.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 253);

        pullToRefresh(fragment);
        idle();
        waitUntil("the refreshed list", () -> !((SwipeRefreshLayout) fragment.getView().findViewById(R.id.refreshControl)).isRefreshing());
        idle();
        // The first page again, not the second one.
        assertTrue(list.getAdapter().getItemCount() >= 250);
        // The adapter's first item is checked, not only the count, since appending would also keep
        // 250 or more.
        assertEquals("Year-End Sale", ((PromotionAdapter) list.getAdapter()).getItem(0).optString("title"));
    }

    @Test
    public void promotionOpenedFromANotificationIsFetchedById() throws Exception {
        // The splash runs first so the data it saves is in place before the detail makes its
        // request.
        splash();
        // Only the id is set: with is_notification_click the screen loads the rest, so the title
        // and date shown come from the server's promotion 3.
        PromotionDetailActivity.objPromotion = new JSONObject().put("id", "3");
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class)
                .putExtra("is_notification_click", true));
        assertShows(detail, "Member Double Points");
        assertShows(detail, "01-Nov-2026");
    }

    @Test
    public void theNotificationTabSwitchStillWorksAfterTheTabHostWasPaused() {
        ActivityController<MainActivity> controller = startMain();
        // After a full pause-to-resume cycle, the broadcast receiver must still be registered.
        controller.pause().stop().restart().start().resume();
        TabLayout tabs = mainTabs(controller.get());
        assertEquals(0, tabs.getSelectedTabPosition());
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(
                new Intent("NOTIFICATION_PROMOTION_OPEN_HANDLER").putExtra("is_notification_click", true));
        idle();
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    // ---- store locations ----

    @Test
    public void storeListShowsTheBranchesOnTheMapAndOpensABranch() throws Exception {
        splash();
        // No location permission: only the my-location layer needs one.
        Activity stores = open(new Intent(RuntimeEnvironment.getApplication(), ShoppingPickupInStore.class));
        assertShows(stores, "Riverside Store");
        assertShows(stores, "No. 8, Street 178, Daun Penh, Phnom Penh, Cambodia");
        assertShows(stores, "Toul Kork Store");
        assertShows(stores, "No. 45, Street 315, Toul Kork, Phnom Penh, Cambodia");
        assertShows(stores, "023 000 222");

        // This is a platform fragment, so it is found through getFragmentManager(), not the
        // support manager.
        CustomMap mapView = (CustomMap) stores.getFragmentManager().findFragmentById(R.id.mapView);
        // A one-slot array lets the callback lambda hand the map out.
        final GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        List<String> titles = new ArrayList<>();
        // Untitled markers are left out, so only named branch markers are counted.
        for (Marker m : map[0].getMarkers()) if (m.getTitle() != null) titles.add(m.getTitle());
        assertEquals(2, titles.size());
        assertTrue(titles.contains("Riverside Store"));
        assertTrue(titles.contains("Toul Kork Store"));

        // The second branch's row hands that branch on.
        tap(stores, "Toul Kork Store");
        // The row starts card selection with the branch as JSON in "store_info"; that same JSON
        // then opens the branch detail as its "data" extra.
        Intent next = nextStarted(stores);
        assertEquals(SelectMemberShipCardForPurchaseActivity.class.getName(), next.getComponent().getClassName());
        JSONObject store = new JSONObject(next.getStringExtra("store_info"));
        assertEquals("Toul Kork Store", store.optString("name"));
        assertEquals("No. 45, Street 315", store.optString("street"));

        Activity detail = open(new Intent(stores, StoreDetailActivity.class).putExtra("data", store.toString()));
        assertShows(detail, "Toul Kork Store");
        assertShows(detail, "Two floors of men's and women's collections.");
        assertShows(detail, "toulkork@shop.example");
        assertShows(detail, "Every day: 09:00 - 21:00");
        RecyclerView rows = detail.findViewById(R.id.mainListView);
        // The detail's last rows are bound only after scrolling, and the map fragment is looked up
        // after that.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        ((CustomMap) detail.getFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        // The first marker on the detail map is the branch passed in.
        assertEquals("Toul Kork Store", map[0].getMarkers().get(0).getTitle());
    }

    // ---- shop general info and return policy ----

    @Test
    public void termsAboutAndReturnPolicyShowTheServersText() {
        splash();
        // "1" opens the terms and "2" the about page, as the titles shown confirm.
        Activity terms = open(new Intent(RuntimeEnvironment.getApplication(), ShopGeneralInfoActivity.class).putExtra("data", "1"));
        assertShows(terms, "Terms and conditions");
        // The page's HTML comes after a server request, so the test waits for a loadData() call
        // before reading it.
        waitUntil("the terms", () -> shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadData() != null);
        assertTrue(webViewHtml(terms).contains("Prices include tax."));

        Activity about = open(new Intent(RuntimeEnvironment.getApplication(), ShopGeneralInfoActivity.class).putExtra("data", "2"));
        assertShows(about, "About Klassy");
        waitUntil("the about page", () -> shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadData() != null);
        assertTrue(webViewHtml(about).contains("A small fashion shop"));

        Activity policy = open(new Intent(RuntimeEnvironment.getApplication(), ReturnPolicyActivity.class));
        assertShows(policy, "Return policy");
        waitUntil("the policy", () -> shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadData() != null);
        assertTrue(webViewHtml(policy).contains("returned within 14 days"));
    }

    // ---- feedback ----

    @Test
    public void feedbackIsStoredByTheServerAndAnEmptyOneIsRefused() throws Exception {
        splash();
        Activity feedback = open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        // This is the server's live list of stored feedback, so its size before and after shows
        // whether the app posted.
        JsonArray stored = serverList("feedback");
        int before = stored.size();

        // An empty comment is refused in the app, before any request is sent.
        tap(feedback, "Submit");
        assertEquals("Please write some comment", ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored.size());

        ((EditText) feedback.findViewById(R.id.feedbackEdt)).setText("Lovely new denim.");
        feedback.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the thanks", () -> "Thank you for your comment".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, stored.size());
        assertEquals("Lovely new denim.", stored.get(stored.size() - 1).getAsJsonObject().get("comment").getAsString());
        // After success the text field is cleared for the next comment.
        assertEquals("", ((EditText) feedback.findViewById(R.id.feedbackEdt)).getText().toString());
    }
}
