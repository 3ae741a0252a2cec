/*
 * Robolectric tests that walk the card, redeem, discount-code and purchase-history screens from a
 * signed-in main screen, one user path per test. Each step clicks a view and then opens the intent
 * the previous screen started, so the screens run in the same order a user would reach them. Some
 * tests edit the data returned by serverList, either before signing in or before a refresh, to
 * steer what the screens load. Local helpers reach screens through the Me tab, search view trees
 * by type, scroll lists until a text is bound, and fire pull-to-refresh without a gesture.
 */
package com.garbenex.klassy.vemberfashion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.Adapter.MyCardsAdapter;
import com.garbenex.klassy.vemberfashion.MyCard.CardDetailActivity;
import com.garbenex.klassy.vemberfashion.MyCard.ListCardsActivity;
import com.garbenex.klassy.vemberfashion.MyCard.MyCardActivity;
import com.garbenex.klassy.vemberfashion.MyCard.RedeemActivity;
import com.garbenex.klassy.vemberfashion.Purchase.AddDiscountCodeActivity;
import com.garbenex.klassy.vemberfashion.Purchase.HistoryTransactionActivity;
import com.garbenex.klassy.vemberfashion.Purchase.PurchaseHistoryActivity;
import com.garbenex.klassy.vemberfashion.Purchase.PurchaseHistoryDetailActivity;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardsTest extends AppTest {

    /** Taps a row of the Me tab; its handler runs 300 ms after the tap. */
    private Activity openFromMe(Activity main, int row) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        // Runs pending main-looper work so the Me page is laid out before its row is looked up by
        // id on the main screen.
        idle();
        main.findViewById(row).performClick();
        // Without advancing past the delayed click handler, nextStarted would find no started
        // intent.
        later();
        return open(nextStarted(main));
    }

    /**
     * Polls the application's shadow rather than an activity's shadow, so it catches screens
     * started from the application context, which shadowOf(activity) would not record.
     */
    private static Intent startedFromApp() {
        // A one-slot array lets the lambda store the intent it found, because a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        waitUntil("an activity started from the application context",
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Depth-first search that checks the root itself first and then each child in order, returning
     * the first view of the type, or null when the tree holds none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView list(Activity activity) {
        // Every screen used here keeps its list under the same mainListView id.
        return (RecyclerView) activity.findViewById(R.id.mainListView);
    }

    /** Scrolls the screen's list row by row until one shows the text. */
    private static void assertListShows(Activity activity, String text) {
        // RecyclerView binds only the rows near the screen, so each attempt scrolls to every
        // position in turn, idles so that row is bound, and checks all texts in the window.
        // Returning false after the last row lets waitUntil retry while data is still loading.
        waitUntil("'" + text + "' in the list of " + activity.getClass().getSimpleName(), () -> {
            RecyclerView rows = list(activity);
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                rows.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                if (texts(activity.getWindow().getDecorView()).stream().anyMatch(s -> s.contains(text))) return true;
            }
            return false;
        });
    }

    /** Pulls the screen's list down to refresh it. */
    private static void refresh(Activity activity) throws Exception {
        // Reads the layout's private listener field by reflection and calls onRefresh directly,
        // which runs the screen's own refresh handler without simulating a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown yet; String.valueOf turns the CharSequence
        // message into a String for equals checks.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void myCardsShowTheUpgradeProgressAndEachDiscountCodeAsQr() throws Exception {
        Activity cards = openFromMe(signIn(), R.id.lblMyAccount);
        assertEquals(MyCardActivity.class, cards.getClass());
        // Expects 500 minus 54.00 spent to give the 446.0 shown.
        assertShows(cards, "Classic Points Card");
        // target 500 of the next tier minus the 54.00 the store customer has spent
        assertListShows(cards, "You have been remaining 446.0");

        // pulled to refresh: the new card list is laid out before its upgrade answer is handled
        MyCardsAdapter adapter = (MyCardsAdapter) list(cards).getAdapter();
        // Kept so the loop below can tell, by identity, when the refresh answer has replaced the
        // adapter's object.
        JSONObject shown = adapter.getCurrentObject();
        refresh(cards);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time for up to 15 s of wall-clock time. When the looper
        // is idle it sleeps 10 ms so the background answer can post its work.
        long end = System.currentTimeMillis() + 15000;
        while (adapter.getCurrentObject() == shown && System.currentTimeMillis() < end) {
            if (looper.isIdle()) SystemClock.sleep(10); else looper.runOneTask();
        }
        // scrolled down to the last row, as when the answer is slow
        RecyclerView rows = list(cards);
        rows.scrollToPosition(adapter.getItemCount() - 1);
        // Measuring and laying out at the current size makes the scroll take effect at once, so
        // the last row is bound when the upgrade answer is handled.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        assertListShows(cards, "will upgrade to Gold Points Card");

        cards.findViewById(R.id.btnCheckOut).performClick();
        Activity codes = open(nextStarted(cards));
        assertEquals(AddDiscountCodeActivity.class, codes.getClass());
        assertShows(codes, "WELCOME10");
        // Taps the first code's row, WELCOME10, which starts the QR screen.
        list(codes).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        // Sets a known system brightness before the QR screen opens, so the check after leaving
        // can tell whether the value was restored.
        Settings.System.putInt(codes.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        Activity qr = open(nextStarted(codes));
        assertEquals(ViewQRCodeActivity.class, qr.getClass());
        assertShows(qr, "WELCOME10");
        assertTrue(((ImageView) qr.findViewById(R.id.qrImage)).getDrawable() instanceof BitmapDrawable);
        // leaving it keeps the device's brightness
        qr.onBackPressed();
        assertEquals(120, Settings.System.getInt(codes.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void applyingForAShopCardAddsItToMyCards() throws Exception {
        // Removing the rule before signing in means the shop loads a card with no earn rules at
        // pager page 1.
        serverList("shop_cards").get(1).getAsJsonObject().remove("earn_rule");   // Silver Discount Card
        Activity mine = openFromMe(signIn(), R.id.lblMyAccount);
        assertShows(mine, "Classic Points Card");
        mine.findViewById(R.id.icSearch).performClick();
        Intent intent = nextStarted(mine);
        Activity shop = open(intent);
        assertShows(shop, "Apply now");
        // The pager sits inside a list row, so it is found by type once that row has been bound.
        waitUntil("the shop card pager", () -> find(list(shop), ViewPager.class) != null);
        // the Stamp Card: pager, info, description and its one earn rule
        assertEquals(3 + 1, list(shop).getAdapter().getItemCount());
        // a card without earn rules is shown all the same
        find(list(shop), ViewPager.class).setCurrentItem(1);
        later();
        assertShows(shop, "Silver Discount Card");
        find(list(shop), ViewPager.class).setCurrentItem(3);   // Gold Points Card
        later();
        shop.findViewById(R.id.btnCheckOut).performClick();
        idle();

        // A new MyCardActivity loads the held cards again, so Gold Points Card can only appear if
        // applying for it reached the server.
        Activity again = open(new Intent(mine, MyCardActivity.class).putExtra("is_view_all_shop", false));
        assertShows(again, "Gold Points Card");
    }

    @Test
    public void applyingForACardAlreadyHeldShowsTheServersMessage() {
        Activity mine = openFromMe(signIn(), R.id.lblMyAccount);
        mine.findViewById(R.id.icSearch).performClick();
        Activity shop = open(nextStarted(mine));
        waitUntil("the shop card pager", () -> find(list(shop), ViewPager.class) != null);
        find(list(shop), ViewPager.class).setCurrentItem(2);   // Classic Points Card, already held
        shop.findViewById(R.id.btnCheckOut).performClick();
        // Passes only when the alert carries the server's own text for a card already held.
        waitUntil("the server's answer", () -> "You already have this card.".equals(dialogMessage()));
    }

    @Test
    public void cardListLeadsToCardDetailAndItsHistoryTabs() {
        Activity main = signIn();
        Activity cards = open(new Intent(main, ListCardsActivity.class));
        assertShows(cards, "Stamp Card");
        assertShows(cards, "Apply now");
        // Position 2 is the held Classic Points Card row. Scrolling binds it so its texts and
        // click target exist.
        list(cards).scrollToPosition(2);
        // the Classic Points Card the customer holds
        assertShows(cards, "Member since: 15-Jan-2026");
        assertShows(cards, "120 Point");
        list(cards).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.container).performClick();
        // The row starts the detail screen from the application context, so it is only seen
        // through startedFromApp.
        Intent tapped = startedFromApp();
        assertEquals(CardDetailActivity.class.getName(), tapped.getComponent().getClassName());
        // Built with a controller rather than open, so the same screen can be recreated below.
        ActivityController<CardDetailActivity> shown = Robolectric.buildActivity(CardDetailActivity.class, tapped).setup();
        Activity detail = shown.get();
        assertListShows(detail, "Classic Points Card");
        assertListShows(detail, "VF10000001");
        assertListShows(detail, "Earn point card");
        assertListShows(detail, "Get 1 point for Every purchase from");
        assertEquals(3 + 1, list(detail).getAdapter().getItemCount());   // one earn rule

        list(detail).scrollToPosition(0);
        idle();
        detail.findViewById(R.id.containerRedeem).performClick();
        idle();
        // rotated with the sheet open: both are built again
        detail = shown.recreate().get();
        idle();
        // After recreation, the restored redeem sheet is the activity's first fragment.
        Fragment sheet = ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0);
        assertTrue(sheet instanceof MyCardActivity.RedeemSheetDialog);
        View sheetView = ((DialogFragment) sheet).getDialog().getWindow().getDecorView();
        assertTrue(texts(sheetView).stream().anyMatch(t -> t.contains("100 Point")));
        // Clicks the redeem button of the first item in the sheet's own list, not the screen's
        // list.
        find(sheetView, RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRedeem).performClick();
        Activity qr = open(nextStarted(detail));
        assertEquals(ViewQRCodeActivity.class, qr.getClass());
        assertShows(qr, "mcard=VF10000001;");
        ((DialogFragment) sheet).dismiss();

        RecyclerView rows = list(detail);
        // The transaction link is in the last row, which must be scrolled into view and bound
        // before it can be clicked.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        detail.findViewById(R.id.containerViewCardTransaction).performClick();
        Activity history = open(nextStarted(detail));
        assertEquals(HistoryTransactionActivity.class, history.getClass());
        TabLayout tabs = (TabLayout) history.findViewById(R.id.tabbar);
        assertEquals("Purchase", tabs.getTabAt(0).getText().toString());
        assertEquals("Redeem", tabs.getTabAt(1).getText().toString());
        // the purchased tab shows the customer's one order held by the server
        assertShows(history, "USD 54.00");
        assertShows(history, "02-Nov-2026");
    }

    @Test
    public void redeemingLowersTheBalanceAndShowsTheQrCodeAndMoreThanTheBalanceIsRefused() {
        Activity main = signIn();
        Activity redeem = open(new Intent(main, RedeemActivity.class));
        assertShows(redeem, "50 Point");
        assertShows(redeem, "100 Point");
        // Position 0 is the 50-point item.
        list(redeem).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRedeem).performClick();
        Activity qr = open(nextStarted(redeem));
        assertEquals(ViewQRCodeActivity.class, qr.getClass());
        assertShows(qr, "mcard=VF10000001;");
        assertShows(qr, ";value=5;");
        // The code text must carry an auth_code of exactly six digits between semicolons.
        assertTrue(((TextView) qr.findViewById(R.id.tvDiscountCode)).getText().toString().matches(".*auth_code=\\d{6};.*"));

        // 120 points less the 50 redeemed leaves 70: the 100-point item is refused by the code
        Activity again = open(new Intent(main, RedeemActivity.class));
        assertShows(again, "100 Point");
        View second = list(again).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnRedeem);
        // The refused item's button is dimmed to half opacity but still clickable, so the check
        // continues with a click.
        assertEquals(0.5f, second.getAlpha(), 0.001f);
        second.performClick();
        idle();
        assertEquals(again.getString(R.string.you_dont_have_enough_point_yet), ShadowToast.getTextOfLatestToast());
        // No activity started means the click ends at the toast.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void cashBackAndStampCardsRedeemByTheirOwnRules() throws Exception {
        // a Stamp Card holding 10 stamps; its rule costs 10 stamps for a value of 15
        com.google.gson.JsonObject held = serverList("customers").get(0).getAsJsonObject().getAsJsonArray("cards").get(0).getAsJsonObject();
        held.addProperty("card_id", 1);
        held.addProperty("balance", 10);
        serverList("shop_cards").get(0).getAsJsonObject().getAsJsonArray("redeem_rule").get(0).getAsJsonObject().addProperty("redemption_value", 15);
        Activity main = signIn();
        Activity stamps = open(new Intent(main, RedeemActivity.class));
        // Waits until the screen lists exactly the one stamp rule before clicking it.
        waitUntil("the stamp rule", () -> list(stamps).getAdapter().getItemCount() == 1);
        list(stamps).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRedeem).performClick();
        // Redeeming 10 stamps yields the rule's value of 15 in the QR text.
        assertShows(open(nextStarted(stamps)), ";value=15;");

        // a Cash Back Card opens its amount sheet at once
        held.addProperty("card_id", 5);
        // With card 5 and a balance of 120, the next screen is expected to open the amount sheet
        // by itself.
        held.addProperty("balance", 120);
        Activity redeem = open(new Intent(main, RedeemActivity.class));
        // The sheet opens as a fragment once the card is loaded, so the test waits for one to
        // appear.
        waitUntil("the cash-back sheet", () -> !((FragmentActivity) redeem).getSupportFragmentManager().getFragments().isEmpty());
        View sheet = ((DialogFragment) ((FragmentActivity) redeem).getSupportFragmentManager().getFragments().get(0)).getDialog().getWindow().getDecorView();
        // The amount starts filled with the whole balance of 120.
        assertEquals("120", ((EditText) sheet.findViewById(R.id.amount)).getText().toString());
        ((EditText) sheet.findViewById(R.id.amount)).setText("");
        // An emptied amount is refused with a toast instead of a redemption.
        sheet.findViewById(R.id.btnRedeem).performClick();
        assertEquals(redeem.getString(R.string.please_input_value), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseHistoryOpensTheOrderAndItsDetailRefetchesFromTheServer() throws Exception {
        Activity history = openFromMe(signIn(), R.id.lblHistory);
        assertEquals(PurchaseHistoryActivity.class, history.getClass());
        assertShows(history, "54.00");
        list(history).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.containerPurchaseItem).performClick();
        // The purchase row's handler runs after a delay, so later() is needed before the detail
        // intent exists.
        later();
        Activity detail = open(nextStarted(history));
        assertEquals(PurchaseHistoryDetailActivity.class, detail.getClass());
        assertListShows(detail, "#1001");
        assertListShows(detail, "Leather Belt");

        assertTrue(detail.findViewById(R.id.swipeRefreshLayout).isEnabled());
        refresh(detail);
        for (int i = 0; i < 5; i++) idle();   // the answer of the local server
        // A null message means the refresh finished without an error alert.
        assertNull(dialogMessage());
        assertListShows(detail, "Slim Chino Pants");

        // an order the server now holds without items is shown with none
        serverList("orders").get(0).getAsJsonObject().remove("line_items");
        refresh(detail);
        for (int i = 0; i < 5; i++) idle();
        // The order header still shows when the refreshed order has no items.
        assertListShows(detail, "#1001");
    }
}
