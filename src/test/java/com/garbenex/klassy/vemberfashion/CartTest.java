/*
 * Robolectric tests of the cart, the wish list and check-out, from adding a product on its detail
 * screen, through delivery or pickup, member-card and discount choice, to the review screen.
 * Static helpers chain the shared steps: sign in, add a product with its options, answer the
 * confirmation alert, open the cart and its check-out sheet, and pick a discount code. Results
 * between screens are passed by hand: a finished screen's result code and intent are fed back to
 * the caller with receiveResult. Stored cart, wish-list and variant rows are read straight from
 * their Realm controllers to check what the screens saved.
 */
package com.garbenex.klassy.vemberfashion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.WishListController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ProductVariantController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ProductVariant;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.WishList;
import com.garbenex.klassy.vemberfashion.MyCard.ListCardsActivity;
import com.garbenex.klassy.vemberfashion.Purchase.AddDiscountCodeActivity;
import com.garbenex.klassy.vemberfashion.Purchase.ReviewPaymentPurchaseActivity;
import com.garbenex.klassy.vemberfashion.Purchase.SelectMemberShipCardForPurchaseActivity;
import com.garbenex.klassy.vemberfashion.Purchase.ShoppingAddAddressDeliveryActivity;
import com.garbenex.klassy.vemberfashion.Purchase.ShoppingDelivery;
import com.garbenex.klassy.vemberfashion.Purchase.ShoppingPickupInStore;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.ShoppingCart.ShoppingCartActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import io.realm.Realm;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 3000dp-high window lets the screens lay out more of their rows and buttons without scrolling.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class CartTest extends AppTest {

    /** Answers the alert on screen, which must show this message, with the button showing this text. */
    static void answer(String message, String button) {
        // Checks the message first, so a wrong alert fails here rather than at a button lookup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
        // Looks at the positive and then the negative button. It clicks the first whose text
        // equals the label and idles so the click's work runs, as in answer("Added to cart", "View
        // cart").
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button b = dialog.getButton(which);
            // contentEquals compares against the button's CharSequence text, so styled text still
            // matches by its characters.
            if (b != null && button.contentEquals(b.getText())) {
                b.performClick();
                idle();
                return;
            }
        }
        // Neither button carries the label, so the expected choice does not exist.
        throw new AssertionError("no button " + button);
    }

    /** Opens a top seller from the Home tab, chooses its options and adds it to the cart. */
    static Activity addToCart(Activity main, String product, String... options) {
        tap(main, product);
        Activity detail = open(nextStarted(main));
        // Options are tapped in the order given, for example size M and then colour White.
        for (String option : options) tap(detail, option);
        tap(detail, "Add to cart");
        return detail;
    }

    static Activity cartWithOxfordShirt() {
        Activity main = signIn();
        Activity detail = addToCart(main, "Oxford Cotton Shirt", "M", "White");
        answer("Added to cart", "View cart");
        // Returns the cart screen opened by the alert's View cart button.
        return open(nextStarted(detail));
    }

    /**
     * Returns the cart itself so a caller can go on using it after opening the sheet.
     */
    static Activity checkoutSheet(Activity cart) {
        cart.findViewById(R.id.btnCheckOut).performClick();
        idle();
        return cart;
    }

    static View sheet() {
        // Requires that a dialog has been shown; its window's decor view holds the sheet's
        // controls.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** A discount code chosen on its screen comes back to the select screen and is applied. */
    static void chooseDiscount(Activity select, String code) {
        tap(select, "Add discount");
        // The select screen starts the discount screen for a result, which is read here before it
        // is opened.
        ShadowActivity.IntentForResult forDiscount = shadowOf(select).getNextStartedActivityForResult();
        Activity discount = open(forDiscount.intent);
        assertEquals(AddDiscountCodeActivity.class, discount.getClass());
        tap(discount, code);
        // Tapping a code must finish the discount screen, or it has set no result yet.
        assertTrue(discount.isFinishing());
        // Results are not delivered automatically, so the discount screen's code and intent are
        // passed to the select screen's result handler by hand.
        shadowOf(select).receiveResult(forDiscount.intent, shadowOf(discount).getResultCode(), shadowOf(discount).getResultIntent());
        idle();
    }

    @Test
    public void cartAddsChangesQuantityDeletesAndMovesToWishList() {
        Activity main = signIn();
        Activity detail = addToCart(main, "Oxford Cotton Shirt", "M", "White");
        answer("Added to cart", "Continue");
        tap(detail, "L");
        tap(detail, "Add to cart");
        answer("Added to cart", "View cart");
        Activity cart = open(nextStarted(detail));
        assertShows(cart, "M • White");
        assertShows(cart, "L • White");
        // 29.90 for M plus 31.90 for L gives 61.80.
        assertShows(cart, "Total USD 61.80");

        // Quantity: + up to 8 and no further, - down to 1 and no further.
        View row = cart.findViewById(R.id.btnAddQty);
        // Nine taps on the first row's plus button, one more than the limit, must leave the
        // quantity at 8.
        for (int i = 0; i < 9; i++) row.performClick();
        assertShows(cart, "QTY  8");
        // opened again at the limit, + is greyed and - is not
        main.findViewById(R.id.icCart).performClick();
        Activity atLimit = open(nextStarted(main));
        assertShows(atLimit, "QTY  8");
        assertEquals(R.drawable.ic_add_grey, shadowOf(((ImageView) atLimit.findViewById(R.id.imgAdd)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_remove_black, shadowOf(((ImageView) atLimit.findViewById(R.id.imgMinus)).getDrawable()).getCreatedFromResId());
        // 8 × 29.90 = 239.20, plus 31.90 for L, gives 271.10.
        assertShows(cart, "Total USD 271.10");
        View minus = cart.findViewById(R.id.btnMinusQty);
        // Eight taps from 8 must stop at 1, bringing the total back to 61.80.
        for (int i = 0; i < 8; i++) minus.performClick();
        assertShows(cart, "Total USD 61.80");

        // The rows stay across screens: the cart opened again from the main screen lists both.
        main.findViewById(R.id.icCart).performClick();
        Activity again = open(nextStarted(main));
        assertShows(again, "L • White");
        assertShows(again, "Total USD 61.80");

        // Delete the first row (M / White).
        again.findViewById(R.id.btnDelete).performClick();
        answer("Are you sure you want to remove this item?", "Ok");
        assertShows(again, "Total USD 31.90");
        assertNull(find(again.getWindow().getDecorView(), "M • White"));

        // Move the remaining row to the wish list.
        tap(again, "Move to wish list");
        answer("Are you sure you want to move this item to the wish list?", "Ok");
        assertTrue(ShoppingCartController.getInstance().getProducts().isEmpty());
        // The moved row keeps its id, 61005, in the wish list.
        assertEquals(61005, WishListController.getInstance().getAllItems().get(0).getId());
        tap(main, "Wish List");
        assertShows(main, "Oxford Cotton Shirt");
        assertShows(main, "USD 31.90");
    }

    @Test
    public void wishListStarTogglesAndMovesItemToCart() {
        Activity main = signIn();
        tap(main, "Leather Belt");
        Activity detail = open(nextStarted(main));
        View star = detail.findViewById(R.id.icStar);
        // Taps on, off and on again. The check in between proves that the second tap removed the
        // stored item.
        star.performClick();
        idle();
        star.performClick();
        idle();
        assertTrue(WishListController.getInstance().getAllItems().isEmpty());
        star.performClick();
        idle();

        tap(main, "Wish List");
        assertShows(main, "Leather Belt");
        // The alert below shows that this control moves the item to the cart.
        tap(main, "Learn more");
        answer("Are you sure you want to move item to cart?", "Ok");
        assertShows(main, "Your wish list is empty");
        List<ShoppingCart> cart = ShoppingCartController.getInstance().getProducts();
        assertEquals(1, cart.size());
        // The moved item keeps id 61015 and its 19.00 unit price.
        assertEquals(61015, cart.get(0).getId());
        assertEquals(19.0, cart.get(0).getUnitPrice(), 0.001);

        main.findViewById(R.id.icCart).performClick();
        Activity cartScreen = open(nextStarted(main));
        assertShows(cartScreen, "Leather Belt");
        assertShows(cartScreen, "Total USD 19.00");
    }

    @Test
    public void wishListAndVariantReadsAndWritesGiveTheirRealmBack() {
        // Each controller call below must close the Realm instance it opens, so the open count at
        // the end must equal this starting count.
        int references = Realm.getLocalInstanceCount(Realm.getDefaultConfiguration());
        WishListController wishes = WishListController.getInstance();
        WishList belt = new WishList();
        belt.setId(61015);
        belt.setProductId(6005);
        wishes.addNewProductWishList(belt);
        // Items are looked up and deleted by product id 6005, not by the item id 61015.
        assertEquals(6005, wishes.getWishListItemById(6005).getProductId());
        assertEquals(1, wishes.getAllItems().size());
        assertTrue(wishes.deleteWishListByProductID(6005));
        wishes.addNewProductWishList(belt, 0);
        assertTrue(wishes.deleteItemByProductID(6005L));
        wishes.addNewProductWishList(belt, 0);
        wishes.deleteItemByProductID(6005, 0);
        wishes.deleteItemByProductID(6005, 0);   // nothing left: the error path
        assertTrue(wishes.getAllItems().isEmpty());

        // A variant parsed with Gson has only option1 set to M. The empty strings ask about the
        // other two options.
        ProductVariant variant = new com.google.gson.Gson().fromJson("{\"id\": 1, \"option1\": \"M\"}", ProductVariant.class);
        ProductVariantController.add(new ArrayList<>(Collections.singletonList(variant)));
        assertTrue(ProductVariantController.isOptionAvailable("M", "", ""));
        ProductVariantController.clear();
        // Any instance left open by the calls above would raise this count.
        assertEquals(references, Realm.getLocalInstanceCount(Realm.getDefaultConfiguration()));
    }

    @Test
    public void deliveryCheckoutWithSavedAddressCardDiscountAndReview() {
        // Rebuilt through a controller from the cart's own intent, so the screen can be recreated
        // with the sheet open.
        ActivityController<ShoppingCartActivity> shown = Robolectric.buildActivity(ShoppingCartActivity.class, cartWithOxfordShirt().getIntent()).setup();
        checkoutSheet(shown.get());
        // rotated with the sheet open: both are built again and the sheet still works
        Activity cart = shown.recreate().get();
        idle();
        sheet().findViewById(R.id.containerDelivery).performClick();
        Activity delivery = open(nextStarted(cart));
        assertEquals(ShoppingDelivery.class, delivery.getClass());
        tap(delivery, "No. 12, Street 51");
        Activity select = open(nextStarted(delivery));
        assertEquals(SelectMemberShipCardForPurchaseActivity.class, select.getClass());
        assertShows(select, "No. 12, Street 51");
        // The single M / White shirt costs 29.90.
        assertShows(select, "Total USD 29.90");

        // The member-card control opens the card list for a result.
        select.findViewById(R.id.containerSelectMemberCard).performClick();
        ShadowActivity.IntentForResult cards = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(ListCardsActivity.class.getName(), cards.intent.getComponent().getClassName());
        // The card list is started with request code 100.
        assertEquals(100, cards.requestCode);
        // Opened for that result, a tapped card comes back to check-out under "data".
        ActivityController<ListCardsActivity> list = Robolectric.buildActivity(ListCardsActivity.class, cards.intent);
        // Without a calling activity, the card list would not act as a screen opened for a result.
        shadowOf(list.get()).setCallingActivity(select.getComponentName());
        Activity cardList = list.setup().get();
        tap(cardList, "Gold Points Card");
        assertTrue(cardList.isFinishing());
        shadowOf(select).receiveResult(cards.intent, shadowOf(cardList).getResultCode(), shadowOf(cardList).getResultIntent());
        assertEquals("Gold Points Card", ((TextView) select.findViewById(R.id.tvCardName)).getText().toString());
        // The Gold Points Card is shown with N/A as its balance.
        assertEquals("N/A", ((TextView) select.findViewById(R.id.tvCardBalance)).getText().toString());

        chooseDiscount(select, "WELCOME10");
        // WELCOME10 takes 10% of 29.90, which is 2.99, leaving 26.91.
        assertShows(select, "Discount - USD 2.99");
        assertShows(select, "Total USD 26.91");

        ((TextView) select.findViewById(R.id.etNote)).setText("Ring the bell");
        select.findViewById(R.id.btnCheckOut).performClick();
        Activity review = open(nextStarted(select));
        assertEquals(ReviewPaymentPurchaseActivity.class, review.getClass());
        assertShows(review, "Oxford Cotton Shirt");
        assertShows(review, "No. 12, Street 51");
        assertShows(review, "Ring the bell");
        assertShows(review, "USD 26.91");
        review.findViewById(R.id.btnConfirm).performClick();
        // Confirming ends with this toast rather than a placed order.
        assertEquals("Purchase order is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedAddressIsStoredAndCheckoutContinuesWithIt() throws Exception {
        Activity cart = cartWithOxfordShirt();
        checkoutSheet(cart);
        sheet().findViewById(R.id.containerDelivery).performClick();
        Activity delivery = open(nextStarted(cart));
        delivery.findViewById(R.id.icSearch).performClick();
        Activity add = open(nextStarted(delivery));
        assertEquals(ShoppingAddAddressDeliveryActivity.class, add.getClass());
        ((TextView) add.findViewById(R.id.etAddress)).setText("No. 99, Street 63");
        ((TextView) add.findViewById(R.id.edCity)).setText("Phnom Penh");
        ((TextView) add.findViewById(R.id.edCounty)).setText("Cambodia");
        // No location permission: the point dragged to on the map is the one saved.
        ((MapFragment) add.getFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(
                map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(11.57, 104.92), 15)));
        idle();
        add.findViewById(R.id.btnSaveAndContinue).performClick();
        Intent next = nextStarted(add);
        // The screen asks for the location permission first (the host's own dialog).
        if (next.getComponent() == null) next = nextStarted(add);
        Activity select = open(next);
        assertEquals(SelectMemberShipCardForPurchaseActivity.class, select.getClass());
        assertShows(select, "No. 99, Street 63");

        // The customer on the store API now holds it, and the saved list offers it.
        JSONArray saved = new JSONArray(new UserData(add).getValue("customer_addresses"));
        assertEquals("No. 99, Street 63", saved.optJSONObject(saved.length() - 1).optString("address1"));
        // address2 holds the point as "latitude, longitude", split on the comma and space.
        String[] point = saved.optJSONObject(saved.length() - 1).optString("address2").split(", ");
        assertEquals(11.57, Double.parseDouble(point[0]), 1e-6);
        assertEquals(104.92, Double.parseDouble(point[1]), 1e-6);
        // The delivery screen, still open underneath, now lists the saved address.
        assertShows(delivery, "No. 99, Street 63");
    }

    @Test
    public void pickupInStoreContinuesWithTheChosenBranchAndAFixedDiscount() {
        Activity cart = cartWithOxfordShirt();
        // Raises the shirt to quantity 2, giving a subtotal of 59.80.
        cart.findViewById(R.id.btnAddQty).performClick();
        checkoutSheet(cart);
        sheet().findViewById(R.id.containerPickUpInStore).performClick();
        Activity pickup = open(nextStarted(cart));
        assertEquals(ShoppingPickupInStore.class, pickup.getClass());
        tap(pickup, "Toul Kork Store");
        Activity select = open(nextStarted(pickup));
        assertShows(select, "No. 45, Street 315, Toul Kork, Phnom Penh, Cambodia");
        // SAVE5 is a fixed amount: 59.80 - 5.00 on both screens.
        chooseDiscount(select, "SAVE5");
        assertShows(select, "Total USD 54.80");
        select.findViewById(R.id.btnCheckOut).performClick();
        Activity review = open(nextStarted(select));
        assertShows(review, "Pickup in store");
        assertShows(review, "Toul Kork Store");
        assertShows(review, "USD 54.80");
    }

    @Test
    public void emptyAddressFieldsAreRefusedWithTheCodesMessages() {
        // Opened on its own from the application, with no cart or earlier screen.
        Activity add = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShoppingAddAddressDeliveryActivity.class));
        ((TextView) add.findViewById(R.id.etName)).setText("Dara Sok");
        ((TextView) add.findViewById(R.id.etPhoneNumber)).setText(" ");
        ((TextView) add.findViewById(R.id.edCity)).setText("Phnom Penh");
        add.findViewById(R.id.btnSaveAndContinue).performClick();
        idle();
        // The filled name must raise no error.
        assertNull(((TextView) add.findViewById(R.id.etName)).getError());
        assertEquals("Please input value", String.valueOf(((TextView) add.findViewById(R.id.etPhoneNumber)).getError()));
        assertEquals("Please select your address", String.valueOf(((TextView) add.findViewById(R.id.etAddress)).getError()));
        assertEquals("Please input value", String.valueOf(((TextView) add.findViewById(R.id.edCounty)).getError()));
        Intent started;
        // Drains every started intent. Only permission requests may appear, so a refused form
        // starts no next screen.
        while ((started = shadowOf(add).getNextStartedActivity()) != null) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
    }

    @Test
    public void checkoutWithAnEmptyCartIsRefused() {
        // Opened directly, so the cart holds nothing.
        Activity cart = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        cart.findViewById(R.id.btnCheckOut).performClick();
        idle();
        assertEquals("No item selected", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // No bottom sheet opened over the alert.
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());

        // The select screen opened with no address shows the delivery form empty.
        SelectMemberShipCardForPurchaseActivity.startActivity(cart);
        Activity select = open(nextStarted(cart));
        // The title is expected to match the delivery_address string resource.
        assertEquals(cart.getString(R.string.delivery_address), ((TextView) select.findViewById(R.id.tvTitleSubCollection)).getText().toString());
    }
}
