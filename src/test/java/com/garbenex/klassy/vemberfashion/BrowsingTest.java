/*
 * Drives the app's browsing screens end to end under Robolectric, against the in-process server
 * and empty Realm that AppTest resets before each test. Most tests reach the main screen through
 * mainAs (start, Skip, then Men or Women); one signs in through the real form instead. Robolectric
 * records started intents without launching them, so each step opens the recorded intent itself,
 * and chooseSort hands a finished sort screen's result back to the activity that asked for it. The
 * class runs on a very tall screen so lists lay out many rows at once, and the tests that need
 * scrolling override it with a phone-sized one.
 */
package com.garbenex.klassy.vemberfashion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.garbenex.klassy.vemberfashion.Adapter.ViewAllProductsByCategoryAdapter;
import com.garbenex.klassy.vemberfashion.Fragement.AccessoriesFragment;
import com.garbenex.klassy.vemberfashion.Fragement.ChildBaseFragment;
import com.garbenex.klassy.vemberfashion.Fragement.MenFragment;
import com.garbenex.klassy.vemberfashion.Fragement.ProductFragment;
import com.garbenex.klassy.vemberfashion.Fragement.SignInFragment;
import com.garbenex.klassy.vemberfashion.Fragement.ViewProductCategoriesFragment;
import com.garbenex.klassy.vemberfashion.Fragement.ViewProductsByCategoryFragment;
import com.garbenex.klassy.vemberfashion.Fragement.WoMenFragment;
import com.garbenex.klassy.vemberfashion.Products.CategoryProductSortByActivity;
import com.garbenex.klassy.vemberfashion.Products.ProductDetailActivity;
import com.garbenex.klassy.vemberfashion.Products.ProductSearchActivity;
import com.garbenex.klassy.vemberfashion.Products.ViewAllProductsByCategory;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.SignUp.MainSignInCreateAccountActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: first page, main category, home, products tab, sort and filter, search, product detail, older screens. */
@Config(qualifiers = "w360dp-h4000dp")
public class BrowsingTest extends AppTest {

    // ---- runs ----

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void skipThenMenOpensHomeWithCollectionsTopSellersAndMenFeatureProducts() {
        MainActivity main = mainAs("Men");
        // Choosing "Men" is stored as the upper-case value "MEN", the form the server's product
        // types use.
        assertEquals("MEN", userData().getValue("mainCategory"));
        View home = tabPage(main, 0);
        assertShows(home, "Explore New Arrivals");
        // On this 640dp-tall screen the home list does not lay out every row, so scrollToEnd has
        // to scroll to the last row, where the MEN feature products load.
        scrollToEnd(home, "Slim Chino Pants");       // featured, product_type MEN
        ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.listView)).scrollToPosition(3);
        // Scrolling back to row 3 brings the top-sellers row into view again, since find and texts
        // only see views that are laid out and visible.
        assertShows(home, "Floral Wrap Dress");      // top seller
        // A one-shot check, made after the waits above: a women's feature product must not be on a
        // Men home.
        assertFalse(texts(home).contains("Pleated Midi Skirt"));
    }

    @Test
    public void firstPageSignInAndCreateAccountOpenTheirScreens() {
        // startApp runs the splash chain again for the second button, because this first page has
        // already started its sign-in intent.
        Activity first = startApp();
        first.findViewById(R.id.btnSignIn).performClick();
        Intent signIn = nextStarted(first);
        assertEquals(MainSignInCreateAccountActivity.class.getName(), signIn.getComponent().getClassName());
        // The extra carries the tapped button's label, so it is compared with the same string
        // resource rather than a literal.
        assertEquals(first.getString(R.string.sign_in), signIn.getStringExtra("is_click_from_first_page"));

        Activity again = startApp();
        again.findViewById(R.id.btnCreateAccount).performClick();
        Intent create = nextStarted(again);
        assertEquals(MainSignInCreateAccountActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(again.getString(R.string.create_account), create.getStringExtra("is_click_from_first_page"));
        assertShows(open(create), first.getString(R.string.create_account));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signInStoresTheMainCategoryAndTheMeRadiosChangeItOnTheServer() {
        // The cast holds because the splash hands over to the first page on a fresh install.
        FirstPageActivity first = (FirstPageActivity) startApp();
        first.findViewById(R.id.btnSignIn).performClick();
        MainSignInCreateAccountActivity screen = open(nextStarted(first));
        // The phone and password fields belong to SignInFragment inside the sign-in screen, so
        // they are looked up in that fragment's view.
        View form = fragment(screen, SignInFragment.class).getView();
        ((TextView) form.findViewById(R.id.edPhoneNumber)).setText("012345678");
        ((TextView) form.findViewById(R.id.edPassWord)).setText("123456");
        form.findViewById(R.id.btnSignIn).performClick();
        MainActivity main = open(nextStarted(screen));
        // Signing in as the seeded customer sets MEN, matching the customer's stored gender M that
        // the radios change later.
        assertEquals("MEN", userData().getValue("mainCategory"));
        scrollToEnd(tabPage(main, 0), "Slim Chino Pants");

        // Tab 4 is the Me tab, which holds the gender radios.
        tab(main, 4);
        main.findViewById(R.id.radioButtonWomen).performClick();
        // The radio's change reaches the server asynchronously, so the test polls the server's
        // customer record until its gender is F and only then checks the locally stored category.
        waitUntil("gender F on the server", () -> "F".equals(customerGender()));
        assertEquals("WOMEN", userData().getValue("mainCategory"));
        main.findViewById(R.id.radioButtonMen).performClick();
        waitUntil("gender M on the server", () -> "M".equals(customerGender()));
        assertEquals("MEN", userData().getValue("mainCategory"));
    }

    @Test
    public void aHomeCollectionListsItsProductsAndSortsThem() {
        MainActivity main = mainAs("Women");
        // The collection opens in the overlay container over the main screen, so the overlay, not
        // the whole window, is searched from here on.
        tap(main, "Explore New Arrivals");
        View overlay = main.findViewById(R.id.fragmentProductCategoryContainer);
        assertShows(overlay, "Washed Denim Jacket");
        assertShows(overlay, "Pleated Midi Skirt");
        assertEquals("New Arrivals", ((TextView) main.findViewById(R.id.titleText)).getText().toString());

        // The sort row shows the current sort's label, Name A-Z at first, and tapping it starts
        // CategoryProductSortByActivity.
        tap(overlay, main.getString(R.string.name_a_z));
        Intent sort = nextStarted(main);
        // Captured before sorting, so the test can show Z-A really changed the order: W comes
        // after P, so Washed is first only after the Z-A sort.
        List<String> before = productTitles(overlay);
        // 100 is the request code this overlay uses; the products tab uses 1.
        chooseSort(main, sort, 100, "Name, Z-A");
        waitUntil("products sorted Z-A", () -> productTitles(overlay).indexOf("Washed Denim Jacket") < productTitles(overlay).indexOf("Pleated Midi Skirt"));
        assertTrue(before.indexOf("Washed Denim Jacket") > before.indexOf("Pleated Midi Skirt"));
        // The sort row now shows the chosen label, so it is found by that text to open the sort
        // screen again.
        tap(overlay, "Name, Z-A");
        chooseSort(main, nextStarted(main), 100, "Date, new to old");
        // The first clause is needed: a missing Pleated Midi Skirt gives index -1, which would be
        // less than any other index and pass.
        waitUntil("newest first", () -> productTitles(overlay).indexOf("Pleated Midi Skirt") >= 0
                && productTitles(overlay).indexOf("Pleated Midi Skirt") < productTitles(overlay).indexOf("Washed Denim Jacket"));

        tap(overlay, "Slim Chino Pants");
        // Idling past the 300 ms delayed open lets the detail screen's intent be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // detailTitle reads the product's title from the intent's JSON "data" extra.
        assertEquals("Slim Chino Pants", detailTitle(nextStarted(main)));
    }

    @Test
    public void productsTabListsTheCategoriesAndSortAndFilterChangeTheList() throws Exception {
        MainActivity main = mainAs("Men");
        tab(main, 1);
        // This inner tab bar shares the id tabbar with the main one; tab() tells them apart by the
        // main bar's five tabs.
        TabLayout categories = (TabLayout) tabPage(main, 1).findViewById(R.id.tabbar);
        assertEquals("MEN", categories.getTabAt(0).getText().toString());
        assertEquals("WOMEN", categories.getTabAt(1).getText().toString());
        assertEquals("ACCESSORIES", categories.getTabAt(2).getText().toString());
        // categoryPage waits until all three category fragments exist before taking the first
        // page.
        View men = categoryPage(main, 0);
        assertShows(men, "Oxford Cotton Shirt");
        assertShows(men, "Washed Denim Jacket");
        assertShows(categoryPage(main, 2), "Silk Scarf");

        // sort: CategoryProductSortByActivity answers through MainActivity to the MEN tab
        tap(men, main.getString(R.string.name_a_z));
        Intent sort = nextStarted(main);
        assertEquals(CategoryProductSortByActivity.class.getName(), sort.getComponent().getClassName());
        // Request code 1 routes the result through MainActivity to the MEN page.
        chooseSort(main, sort, 1, "Name, Z-A");
        // The second clause keeps a missing Washed Denim Jacket (index -1) from passing the order
        // check.
        waitUntil("MEN sorted Z-A", () -> productTitles(men).indexOf("Washed Denim Jacket") < productTitles(men).indexOf("Oxford Cotton Shirt")
                && productTitles(men).indexOf("Washed Denim Jacket") >= 0);

        // filter: the collection picker (BronxActionSheet) shows the category's collections
        tap(men, "Shirts & Jackets");
        // The collection picker is a dialog, so its content view, not the activity's window, is
        // the root to search and tap.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertShows(sheet, "Men Bottoms");
        tap(sheet, "Men Bottoms");
        // Filtering must both add the bottoms and drop the shirts, so an unfiltered list cannot
        // pass.
        waitUntil("Men Bottoms listed", () -> productTitles(men).contains("Slim Chino Pants") && !productTitles(men).contains("Oxford Cotton Shirt"));
    }

    @Test
    public void aRecreatedProductsTabShowsItsCategoryAgain() {
        // Keeping the controller lets recreate() simulate a rotation of the same activity later.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, mainIntentAs("Men")).setup();
        tab(shown.get(), 1);
        assertShows(categoryPage(shown.get(), 0), "Oxford Cotton Shirt");

        // rotated: the system builds the category pages again from what they saved
        MainActivity main = shown.recreate().get();
        tab(main, 1);
        // After recreation the category pages come back from saved state, so the test waits for
        // three restored children instead of calling categoryPage.
        Fragment products = fragment(main, ProductFragment.class);
        waitUntil("the restored categories", () -> products.getChildFragmentManager().getFragments().size() == 3);
        assertShows(products.getChildFragmentManager().getFragments().get(0).getView(), "Oxford Cotton Shirt");
    }

    @Test
    public void searchListsMatchingTitlesAndSaysWhenNothingMatches() {
        MainActivity main = mainAs("Men");
        main.findViewById(R.id.layoutSearch).performClick();
        ProductSearchActivity search = open(nextStarted(main));
        EditText field = search.findViewById(R.id.search_text);
        field.setText("linen");
        // Enter searches at once; the cases below rely on the typing delay instead.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertShows(search, "Linen Blouse");
        // A one-shot check made after results showed: only matching titles are listed.
        assertFalse(texts(search.getWindow().getDecorView()).contains("Silk Scarf"));
        tap(search, "Linen Blouse");
        assertEquals("Linen Blouse", detailTitle(nextStarted(search)));

        field.setText("velvet");        // typing searches after the pause
        // 900 ms covers the pause after typing before the search is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertShows(search, search.getString(R.string.data_not_found));

        // An empty field still sends a search, and the server answers with all products.
        field.setText("");              // an empty title is sent as it is: every product comes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertShows(search, "Silk Scarf");
        assertShows(search, "Slim Chino Pants");
    }

    @Test
    public void productDetailShowsGalleryOptionsVariantPriceRecommendationsAndCallsOrMailsTheShop() {
        MainActivity main = mainAs("Men");
        View home = tabPage(main, 0);
        tap(home, "Oxford Cotton Shirt");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The controller is kept so the detail screen can be recreated when the full-screen
        // picture is checked.
        ActivityController<ProductDetailActivity> shown = Robolectric.buildActivity(ProductDetailActivity.class, nextStarted(main)).setup();
        ProductDetailActivity detail = shown.get();
        assertShows(detail, "Oxford Cotton Shirt");
        // slides reads the page count from the slider's internal adapter by reflection; this
        // product has two pictures.
        assertEquals(2, slides(detail.findViewById(R.id.slider)));
        assertShows(detail, "Size");
        assertShows(detail, "Color");
        assertShows(detail, "Slim Chino Pants");    // recommended: same type and vendor

        // The price follows the chosen variant: L with White shows 31.90, and switching back to S
        // shows 29.90.
        tap(detail, "L");
        tap(detail, "White");
        assertShows(detail, "USD 31.90");
        tap(detail, "S");
        assertShows(detail, "USD 29.90");

        // asked for once from the Me tab and declined for good: this screen's call shows its own
        // hint to the app's settings and asks the system no more
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        // The first call request is made from the Me tab, so the later detail tap meets an already
        // declined permission.
        tab(main, 4);
        main.findViewById(R.id.containerIcPhone).performClick();
        idle();
        // the system's own permission screen was started for the Me tab
        while (shadowOf(main).getNextStartedActivity() != null) continue;
        // With the rationale turned off after that request, the detail screen must not ask the
        // system again.
        detail.findViewById(R.id.containerIcPhone).performClick();
        idle();
        // Drains every intent the detail screen started and fails if any of them is the system's
        // permission request.
        for (Intent started; (started = shadowOf(detail).getNextStartedActivity()) != null; ) {
            assertNotEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
        // The dialog's context may be wrapped, so it is unwrapped down to the activity to prove
        // the detail screen owns the hint.
        Context owner = ShadowDialog.getLatestDialog().getContext();
        while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        assertSame(detail, owner);
        // Once the permission is granted, the tap shows a confirmation dialog whose positive
        // button places the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.containerIcPhone).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // nextStartedAnywhere also checks the application, since the call may be started from
        // either context.
        Intent call = nextStartedAnywhere(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:023 000 111", call.getDataString());

        detail.findViewById(R.id.containerIcMessage).performClick();
        Intent mail = nextStartedAnywhere(detail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:store@shop.example"));
        // a device with no mail app: the tap does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.containerIcMessage).performClick();
        // Checking is turned off again so later starts in the test are not affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // a tapped picture opens full screen, and stays open when the screen is rotated
        View picture = detail.findViewById(R.id.slider);
        while (!picture.hasOnClickListeners()) picture = ((ViewGroup) picture).getChildAt(0);
        // The click listener sits on an inner child of the slider, found by walking down first
        // children.
        picture.performClick();
        idle();
        // Recreating simulates rotation; the full-screen view must come back through its fragment
        // tag.
        detail = shown.recreate().get();
        idle();
        Fragment slideshow = detail.getSupportFragmentManager().findFragmentByTag("slideshow");
        // "1 of 2" shows the first of the two pictures is still selected after rotation.
        assertShows(slideshow.getView(), "1 of 2");
    }

    @Test
    public void theOlderProductScreensShowTheirProductsWhereTheirHostsCreateThem() {
        MainActivity main = mainAs("Women");

        // host puts each older fragment where those screens were shown, in the product-category
        // container.
        View men = host(main, new MenFragment());
        assertShows(men, "Slim Chino Pants");         // featured MEN
        assertShows(men, "Washed Denim Jacket");      // a MEN smart collection
        // tap picks the first "View all", the one for the featured MEN collection.
        tap(men, "View all");
        ViewAllProductsByCategory all = open(nextStarted(main));
        assertShows(all, "Oxford Cotton Shirt");     // the featured MEN collection
        assertShows(all, "Slim Chino Pants");
        // The count is of products only, not the banner and sort rows the list also shows.
        assertShows(all, "2 Items");                 // the products, not the banner and sort rows

        // the main products' own "View all" lists the fragment's products; a sort there has no
        // collection to ask for, so they stay the fragment's
        List<View> viewAll = new ArrayList<>();
        // The last "View all" in view order belongs to the main products' footer.
        findAll(men, "View all", viewAll);
        View footer = viewAll.get(viewAll.size() - 1);
        while (!footer.hasOnClickListeners()) footer = (View) footer.getParent();
        footer.performClick();
        // This start may go through the application, so both places are checked.
        ViewAllProductsByCategory mine = open(nextStartedAnywhere(main));
        assertTrue(mine.getIntent().hasExtra("is_product_data"));
        tap(mine, mine.getString(R.string.name_a_z));
        // 100 is the request code ViewAllProductsByCategory passes for its sort screen.
        chooseSort(mine, nextStarted(mine), 100, "Name, Z-A");
        later();
        later();
        ViewAllProductsByCategoryAdapter shown = (ViewAllProductsByCategoryAdapter) ((RecyclerView) mine.findViewById(R.id.mainListView)).getAdapter();
        // The loop stops two short of the item count because the adapter counts the banner and
        // sort rows besides the products; every product left must still be MEN.
        for (int i = 0; i < shown.getItemCount() - 2; i++) assertEquals("MEN", shown.getItem(i).optString("product_type"));

        assertShows(host(main, new WoMenFragment()), "Pleated Midi Skirt");
        assertShows(host(main, new AccessoriesFragment()), "Canvas Tote Bag");

        View child = host(main, new ChildBaseFragment());
        assertShows(child, "Dresses");
        assertShows(child, "Women Tops & Skirts");

        // The fragment is loaded with its collection before it is hosted, so its view fills when
        // it is created.
        ViewProductsByCategoryFragment byCategory = ViewProductsByCategoryFragment.getInstance("New Arrival");
        byCategory.loadData("69888508004", "WOMEN", "WOMEN", "");
        assertShows(host(main, byCategory), "Pleated Midi Skirt");

        View categories = host(main, new ViewProductCategoriesFragment());
        assertShows(categories, "Explore Top Sellers");
        assertShows(categories, "Linen Blouse");
    }

    // ---- helpers ----

    /** From the app's start: skip on the first page, then Men or Women. */
    private static MainActivity mainAs(String category) {
        // Each call runs the whole start chain, splash to main screen, against the server.
        return open(mainIntentAs(category));
    }

    /** The intent that opens the main screen after "Skip" and Men or Women. */
    private static Intent mainIntentAs(String category) {
        Activity first = startApp();
        // Skipping sign-in leads to the Men/Women choice screen.
        tap(first, "Skip");
        Activity menWomen = open(nextStarted(first));
        tap(menWomen, category);
        // The intent is returned rather than opened so a caller can build the activity with a
        // controller and recreate it.
        return nextStarted(menWomen);
    }

    /** Scrolls the home list to its end, where the feature products load, until the text shows. */
    private static void scrollToEnd(View home, String text) {
        android.support.v7.widget.RecyclerView list = home.findViewById(R.id.listView);
        // Waits for more than three rows, so the last position reached below is past the fixed
        // rows at the top.
        waitUntil("the home rows", () -> list.getAdapter().getItemCount() > 3);
        waitUntil("'" + text + "' at the end of home", () -> {
            // Scrolls again on each poll, because rows added as more data loads move the end
            // further down.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return find(home, text) != null;
        });
    }

    private static View tabPage(MainActivity main, int position) {
        // Only position 0 is told apart; any other position gives the Products tab's page.
        return pagerPage(main.getSupportFragmentManager().getFragments(), position == 0 ? "HomeFragment" : "ProductFragment");
    }

    private static View categoryPage(MainActivity main, int position) {
        Fragment products = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("ProductFragment")).findFirst().get();
        // Three children means the MEN, WOMEN and ACCESSORIES pages have all been attached.
        waitUntil("the categories", () -> products.getChildFragmentManager().getFragments().size() == 3);
        android.support.v4.view.ViewPager pager = products.getView().findViewById(R.id.viewPager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static View pagerPage(List<Fragment> fragments, String name) {
        // Fragments are matched by simple class name, and the first one found wins.
        for (Fragment f : fragments) if (f.getClass().getSimpleName().equals(name)) return f.getView();
        throw new AssertionError("no " + name);
    }

    /** Adds a fragment to the host activity, as the hosts of the older screens did. */
    private static View host(AppCompatActivity activity, Fragment fragment) {
        // commitNow builds the fragment's view at once, so it can be returned below.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentProductCategory, fragment).commitNow();
        // The container is made visible because find and texts skip views that are not visible.
        activity.findViewById(R.id.fragmentProductCategoryContainer).setVisibility(View.VISIBLE);
        idle();
        return fragment.getView();
    }

    /** Picks a sort on CategoryProductSortByActivity and hands its result to the activity that asked. */
    private static void chooseSort(Activity asker, Intent sortIntent, int requestCode, String label) {
        // open builds the sort screen from the recorded intent, since Robolectric does not launch
        // it.
        CategoryProductSortByActivity sort = open(sortIntent);
        tap(sort, label);
        // Tapping a choice must finish the sort screen, and only then does its result exist.
        assertTrue(sort.isFinishing());
        // Robolectric does not route a finished screen's result back, so it is delivered here with
        // the original intent, which carries the request code.
        shadowOf(asker).receiveResult(sortIntent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        idle();
    }

    private static int slides(SliderLayout slider) {
        try {
            java.lang.reflect.Method real = SliderLayout.class.getDeclaredMethod("getRealAdapter");
            real.setAccessible(true);
            // The inner adapter's count is the number of pictures the slider was given.
            return ((android.support.v4.view.PagerAdapter) real.invoke(slider)).getCount();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<String> productTitles(View root) {
        return texts(root);
    }

    private static String detailTitle(Intent intent) {
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        try {
            // A missing title gives an empty string from optString, which the title assertions
            // would reject.
            return new JSONObject(intent.getStringExtra("data")).optString("title");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent nextStartedAnywhere(Activity activity) {
        final Intent[] next = new Intent[1];
        // If the activity recorded nothing, the assignment in the second clause tries the
        // application's record.
        waitUntil("an intent", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        // Returns the first fragment of the type or a subtype, in the manager's order.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String customerGender() {
        // The first customer in the server's list is the seeded one the sign-in test uses.
        return serverList("customers").get(0).getAsJsonObject().get("gender").getAsString();
    }

    /**
     * Unlike the activity form in AppTest, which matches any text containing the string, this one
     * waits for a view whose text is exactly it.
     */
    static void assertShows(View root, String text) {
        waitUntil("'" + text + "'", () -> find(root, text) != null);
    }

}
