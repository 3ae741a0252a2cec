/*
 * End-to-end Robolectric tests of the account screens, written against the test server that
 * AppTest provides. Each test types into real views and clicks buttons. It then follows each
 * started intent with nextStarted and opens it with open, and waits on network answers with
 * waitUntil. Customers are set up and checked directly through the app's ApiService via shopApi
 * and register, which bypass the UI. Helpers find fragments, enter text, walk view trees, press
 * code digits and wait for a dialog with a given message. Fresh phone numbers keep newly created
 * customers apart.
 */
package com.garbenex.klassy.vemberfashion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbenex.klassy.vemberfashion.CustomDialog.CustomDatePickerDialog;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.Controller.ShoppingCartController;
import com.garbenex.klassy.vemberfashion.DB.RealmObject.ShoppingCart;
import com.garbenex.klassy.vemberfashion.Fragement.CreateAccountFragment;
import com.garbenex.klassy.vemberfashion.Fragement.SignInFragment;
import com.garbenex.klassy.vemberfashion.Helper.ApiService;
import com.garbenex.klassy.vemberfashion.ResetPassword.InputNewPasswordActivity;
import com.garbenex.klassy.vemberfashion.ResetPassword.VerifyCodeActivity;
import com.garbenex.klassy.vemberfashion.ResetPassword.VerifyPhoneNumberActivity;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.SignUp.ChangePasswordActivity;
import com.garbenex.klassy.vemberfashion.SignUp.DetailAndPasswordActivity;
import com.garbenex.klassy.vemberfashion.SignUp.MainSignInCreateAccountActivity;
import com.garbenex.klassy.vemberfashion.UserProfile.UserProfileActivity;
import com.garbenex.klassy.vemberfashion.UserProfile.ViewProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, log out, create an account, reset and change the password, and the profile screens. */
public class AccountTest extends AppTest {
    /**
     * The array index is the digit's value. enterCode turns the character '7' into 7 by
     * subtracting '0', which picks R.id.num7.
     */
    private static final int[] DIGITS = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};

    @Test
    public void signInFromTheFirstPageShowsTheCustomerOnTheMeTab() {
        // The fixed account must resolve to shop id 7001 and the name Dara Sok. Tab 4 is the Me
        // tab, whose button reads logout once signed in.
        MainActivity main = signIn(signInScreen(), "012345678", "123456");
        assertEquals("7001", userData().getValue("customer_shopify_id"));
        tab(main, 4);
        assertShows(main, "Dara Sok");
        assertEquals(main.getString(R.string.logout), ((TextView) main.findViewById(R.id.btnLogOut)).getText().toString());
    }

    @Test
    public void signInRefusesAnEmptyFieldAndShowsTheServersMessageForAWrongPassword() {
        MainSignInCreateAccountActivity screen = open(signInIntent());
        View form = fragment(screen, SignInFragment.class).getView();
        // Only the phone is filled in, so the app's own check raises the toast before any request
        // is sent.
        type(form, R.id.edPhoneNumber, "012345678");
        form.findViewById(R.id.btnSignIn).performClick();
        assertEquals(screen.getString(R.string.please_input_username_or_password), ShadowToast.getTextOfLatestToast());

        type(form, R.id.edPassWord, "wrong-password");
        form.findViewById(R.id.btnSignIn).performClick();
        // A wrong password does reach the server. Its message comes back in a dialog, no id is
        // stored and no screen is started.
        waitForDialog("Invalid phone number or password.");
        assertNull(userData().getValue("id"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void logOutDropsThePlayerIdAndClearsTheCartAndUserData() {
        // A player id is stored before sign-in, so log-out has one to drop.
        userData().setValue("player_id", "player-of-account-test");
        MainActivity main = signIn(signInScreen(), "012345678", "123456");
        ShoppingCart item = new ShoppingCart();
        item.setId(61010);
        item.setProductId(6003);
        item.setName("Washed Denim Jacket");
        item.setQty(1);
        // Adding one cart item makes the clearing visible as a count going from 1 to 0.
        ShoppingCartController.getInstance().addNewProduct(item);
        assertEquals(1, ShoppingCartController.getInstance().getProductShoppingCartCount());

        tab(main, 4);
        main.findViewById(R.id.btnLogOut).performClick();
        AlertDialog confirm = waitForDialog(main.getString(R.string.are_you_sure_you_want_to_log_out));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Log-out finishes asynchronously after the confirm button, so the test waits for the
        // stored id to disappear.
        waitUntil("log out", () -> userData().getValue("id") == null);

        assertEquals(0, ShoppingCartController.getInstance().getProductShoppingCartCount());
        // After log-out the shop id reads as an empty string, while the phone reads as null.
        assertEquals("", userData().getValue("customer_shopify_id"));
        assertNull(userData().getValue("phone"));
        assertEquals(main.getString(R.string.sign_in), ((TextView) main.findViewById(R.id.btnLogOut)).getText().toString());
        assertEquals(main.getString(R.string.me), ((TextView) main.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void createAnAccountWithPhoneVerificationThenSignIn() {
        // A fresh number keeps this run's new customer from clashing with customers from earlier
        // runs.
        String phone = newPhone();
        FirstPageActivity first = (FirstPageActivity) startApp();
        first.findViewById(R.id.btnCreateAccount).performClick();
        MainSignInCreateAccountActivity screen = open(nextStarted(first));
        View form = fragment(screen, CreateAccountFragment.class).getView();
        type(form, R.id.edPhoneNumber, phone);
        type(form, R.id.edEmail, "mina." + phone + "@mail.example");
        type(form, R.id.edFirstName, "Mina");
        type(form, R.id.edLastName, "Keo");
        form.findViewById(R.id.btnCreateAccount).performClick();

        InputNewPasswordActivity register = open(nextStarted(screen));
        // Creating the account has already stored a shop id before the password screen appears.
        String shopifyId = userData().getValue("customer_shopify_id");
        assertFalse(shopifyId.isEmpty());
        type(register.getWindow().getDecorView(), R.id.inputName, "Mina Keo");
        type(register.getWindow().getDecorView(), R.id.inputPassword, "mina1234");
        register.findViewById(R.id.btnRegister).performClick();

        VerifyCodeActivity verify = open(nextStarted(register));
        assertShows(verify, verify.getString(R.string.create_account));
        String code = server.lastValidationCode(phone);
        // The wrong code differs from the real one in its first digit. For example, a real code of
        // "91234" leads to "00000" being entered, and "41234" leads to "99999".
        enterCode(verify, code.startsWith("9") ? "00000" : "99999");
        waitUntil("the server's message", () -> "Invalid verification code.".equals(ShadowToast.getTextOfLatestToast()));
        enterCode(verify, code);
        Intent next = nextStarted(verify);
        assertEquals(MenWomenActivity.class.getName(), next.getComponent().getClassName());
        // The verified account must continue in a fresh task, so the sign-up screens are not left
        // behind it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNotNull(userData().getValue("id"));

        // A later sign-in must resolve to the same shop customer that was created during sign-up.
        MainActivity main = signIn(open(signInIntent()), phone, "mina1234");
        assertEquals(shopifyId, userData().getValue("customer_shopify_id"));
        tab(main, 4);
        assertShows(main, "Mina Keo");
    }

    @Test
    public void resetAForgottenPasswordThenSignInWithTheNewOne() {
        String phone = newPhone();
        // The customer is registered through the API, so the test can start from the
        // forgot-password link.
        register(phone, "Sophea Lim", "old-pass");
        MainSignInCreateAccountActivity screen = signInScreen();
        fragment(screen, SignInFragment.class).getView().findViewById(R.id.containerForgotPassword).performClick();

        VerifyPhoneNumberActivity askPhone = open(nextStarted(screen));
        type(askPhone.getWindow().getDecorView(), R.id.edPhoneNumber, phone);
        askPhone.findViewById(R.id.btnNext).performClick();

        VerifyCodeActivity verify = open(nextStarted(askPhone));
        assertShows(verify, verify.getString(R.string.reset_password));
        // In reset mode the verify screen offers a resend.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.layoutResendCode).getVisibility());
        enterCode(verify, server.lastValidationCode(phone));

        InputNewPasswordActivity newPassword = open(nextStarted(verify));
        // In reset mode InputNewPasswordActivity hides the name field.
        assertEquals(View.GONE, newPassword.findViewById(R.id.inputName).getVisibility());
        type(newPassword.getWindow().getDecorView(), R.id.inputPassword, "new-pass");
        newPassword.findViewById(R.id.btnRegister).performClick();

        // A successful update leads back to the sign-in screen, where the new password must work.
        MainSignInCreateAccountActivity again = open(nextStarted(newPassword));
        assertEquals(screen.getString(R.string.password_updated_succesfully), ShadowToast.getTextOfLatestToast());
        signIn(again, phone, "new-pass");
        assertEquals(phone, userData().getValue("phone"));
    }

    @Test
    public void changePasswordFromTheProfileRefusesAWrongOldOne() {
        String phone = newPhone();
        register(phone, "Vanna Chea", "first-pass");
        MainActivity main = signIn(signInScreen(), phone, "first-pass");
        DetailAndPasswordActivity detail = openDetail(main);
        detail.findViewById(R.id.containerChangePassword).performClick();
        Intent toChange = nextStarted(detail);
        ChangePasswordActivity change = open(toChange);
        View root = change.getWindow().getDecorView();

        // The confirmation differs from the new password, so the app rejects the form itself and
        // shows a toast.
        type(root, R.id.edCurrentPassWord, "first-pass");
        type(root, R.id.edNewPassWord, "second-pass");
        type(root, R.id.edConfirmPassWord, "other-pass");
        change.findViewById(R.id.btnUpdatePassword).performClick();
        assertEquals(change.getString(R.string.confirm_password_have_to_equal_new_password), ShadowToast.getTextOfLatestToast());

        // The confirmation now matches, so the request is sent. The server refuses the old
        // password with a dialog, and the screen stays open.
        type(root, R.id.edCurrentPassWord, "not-my-pass");
        type(root, R.id.edConfirmPassWord, "second-pass");
        change.findViewById(R.id.btnUpdatePassword).performClick();
        waitForDialog(change.getString(R.string.password_is_invalid));
        assertFalse(change.isFinishing());

        type(root, R.id.edCurrentPassWord, "first-pass");
        change.findViewById(R.id.btnUpdatePassword).performClick();
        waitUntil("the password screen to close", change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // Robolectric does not deliver the result back by itself. Passing RESULT_OK to the detail
        // screen is what makes it show the success dialog.
        shadowOf(detail).receiveResult(toChange, Activity.RESULT_OK, null);
        waitForDialog(detail.getString(R.string.password_updated_succesfully));

        // The server is checked directly: the new password logs in, and the old one is refused.
        assertNotNull(shopApi("customer-login", "phone", phone, "password", "second-pass"));
        assertNull(shopApi("customer-login", "phone", phone, "password", "first-pass"));
    }

    @Test
    public void editTheProfileAndSeeItAgainAfterTheNextSignIn() {
        String phone = newPhone();
        register(phone, "Dalin Chan", "dalin-pass");
        MainActivity main = signIn(signInScreen(), phone, "dalin-pass");
        DetailAndPasswordActivity detail = openDetail(main);
        // Clearing the first name must be refused locally with a toast.
        type(detail.getWindow().getDecorView(), R.id.edFirstName, "");
        detail.findViewById(R.id.btnUpdate).performClick();
        assertEquals(detail.getString(R.string.first_name_is_required), ShadowToast.getTextOfLatestToast());

        type(detail.getWindow().getDecorView(), R.id.edFirstName, "Dalin");
        type(detail.getWindow().getDecorView(), R.id.edLastName, "Chanthy");
        detail.findViewById(R.id.edDateOfBirth).performClick();
        // Idling lets the date dialog be added under the tag "date" before it is looked up.
        // onDateSet takes a zero-based month, so 2 is March: stored as "1992-03-05" and shown as
        // "05-Mar-1992".
        idle();
        ((CustomDatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("date")).onDateSet(null, 1992, 2, 5);
        ((RadioButton) detail.findViewById(R.id.radioButtonWoMen)).performClick();
        detail.findViewById(R.id.btnUpdate).performClick();
        waitUntil("the saved toast", () -> detail.getString(R.string.profile_has_been_updated).equals(ShadowToast.getTextOfLatestToast()));

        // Signing in again reloads the user data from the shop; the screen then reads the store.
        MainActivity next = signIn(open(signInIntent()), phone, "dalin-pass");
        // The name shown on the Me tab comes from the shop data that the new sign-in reloaded.
        tab(next, 4);
        assertShows(next, "Dalin Chanthy");
        assertEquals("1992-03-05", userData().getValue("date_of_birth"));
        // A new detail screen has to read the saved values back from the store.
        DetailAndPasswordActivity again = open(new Intent(main, DetailAndPasswordActivity.class));
        // The fields fill in after an asynchronous load, so the test waits for the last name
        // before reading the other fields.
        waitUntil("the store's last name", () -> "Chanthy".equals(text(again, R.id.edLastName)));
        assertEquals("05-Mar-1992", text(again, R.id.edDateOfBirth));
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonWoMen)).isChecked());

        // Saving again without touching the radios keeps the gender.
        ShadowToast.reset();
        // Saving without touching the radios must send the checked gender again, not clear it.
        again.findViewById(R.id.btnUpdate).performClick();
        waitUntil("the saved toast", () -> again.getString(R.string.profile_has_been_updated).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject customer = shopApi("customer-login", "phone", phone, "password", "dalin-pass").optJSONObject("data").optJSONObject("customer");
        // The woman radio button is saved as "F".
        assertEquals("F", customer.optString("gender"));
        assertEquals("1992-03-05", customer.optString("date_of_birth"));
    }

    @Test
    public void theHostStartedProfileScreensKeepOneGenderChecked() {
        // These screens are opened directly, without signing in, and only their radio groups are
        // checked.
        UserProfileActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class));
        RadioButton male = profile.findViewById(R.id.radioMale), female = profile.findViewById(R.id.radioFemale);
        profile.findViewById(R.id.btnEditProfile).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnSave).getVisibility());
        male.performClick();
        female.performClick();
        // Clicking female must uncheck male. The gender label then shows the female button's text.
        assertFalse(male.isChecked());
        assertEquals(female.getText().toString(), text(profile, R.id.txtGender));

        ViewProfileActivity view = open(new Intent(RuntimeEnvironment.getApplication(), ViewProfileActivity.class));
        RadioButton viewMale = view.findViewById(R.id.radioMale), viewFemale = view.findViewById(R.id.radioFemale);
        viewFemale.performClick();
        viewMale.performClick();
        assertTrue(viewMale.isChecked());
        assertFalse(viewFemale.isChecked());
    }

    // ---- helpers ----

    private static String newPhone() {
        // The number is "097" plus seven digits from the microsecond clock modulo ten million. For
        // example, nanoTime 123456789012345 gives 123456789012, whose remainder is 6789012, so the
        // number is "0976789012". %07d pads small values, so 42 becomes "0000042".
        return "097" + String.format("%07d", (System.nanoTime() / 1000) % 10000000);
    }

    private static Intent signInIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSignInCreateAccountActivity.class);
        // This is the same extra and value that InputNewPasswordActivity sends to open the sign-in
        // side.
        intent.putExtra("is_click_from_first_page", RuntimeEnvironment.getApplication().getString(R.string.sign_in));
        return intent;
    }

    /** From the app's start: the first page's sign-in button. */
    private static MainSignInCreateAccountActivity signInScreen() {
        FirstPageActivity first = (FirstPageActivity) startApp();
        first.findViewById(R.id.btnSignIn).performClick();
        // Clicking only records the intent; open is what actually starts the sign-in screen.
        return open(nextStarted(first));
    }

    private static MainActivity signIn(MainSignInCreateAccountActivity screen, String phone, String password) {
        View form = fragment(screen, SignInFragment.class).getView();
        type(form, R.id.edPhoneNumber, phone);
        type(form, R.id.edPassWord, password);
        form.findViewById(R.id.btnSignIn).performClick();
        Intent next = nextStarted(screen);
        // The test fails here if sign-in led anywhere other than MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /**
     * Returns the view followed by all its descendants, depth first, with each parent listed
     * before its children.
     */
    private static java.util.List<View> all(View view) {
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    private static DetailAndPasswordActivity openDetail(MainActivity main) {
        tab(main, 4);
        main.findViewById(R.id.lblDetailAndPassword).performClick();
        // The main looper is advanced by 400 ms, so the start triggered by the click has run
        // before nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return open(nextStarted(main));
    }

    @Test
    public void aRefusedResendHidesTheSpinnerAndShowsTheServersMessage() {
        // opened with no phone stored: the server refuses to send a code
        VerifyCodeActivity verify = open(new Intent(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class));
        // With no stored phone, the server refuses to send a code. The refusal must close the
        // progress dialog and show the server's message.
        verify.findViewById(R.id.btnResent).performClick();
        waitUntil("the server's message", () -> "Invalid phone number.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void enterCode(VerifyCodeActivity verify, String code) {
        // Only the characters '0' to '9' map into DIGITS. Any other character gives an index
        // outside the array.
        for (char digit : code.toCharArray()) verify.findViewById(DIGITS[digit - '0']).performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type. If none is attached, the assertion
        // fails with the type's name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog waitForDialog(String message) {
        // Only the latest dialog is checked. It must be a showing AlertDialog whose message
        // matches exactly, so a matching dialog hidden behind a newer one does not count.
        waitUntil("a dialog saying " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Registers a shop customer (and its store customer) through the app's own API client. */
    private static void register(String phone, String name, String password) {
        // Registration runs in three server steps, in order: request a code, validate it with the
        // server's last code for that phone, then final-register with the password and name.
        assertNotNull(shopApi("customer-request-validation-code", "phone", phone));
        assertNotNull(shopApi("customer-validate-code", "phone", phone, "verification_codes", server.lastValidationCode(phone)));
        assertNotNull(shopApi("customer-final-register", "phone", phone, "password", password, "name", name));
    }

    /** The shop API's answer, or null when it answers with an error. */
    private static JSONObject shopApi(String path, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // The arguments are read as key/value pairs. An odd count makes the last key read past the
        // end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        // A one-element array lets the anonymous callback store the answer from inside its
        // methods.
        final Object[] answer = new Object[1];
        ApiService api = new ApiService();
        api.setContext(RuntimeEnvironment.getApplication());
        api.setCallBackLister(new ApiService.OnApiTaskCallBack() {
            public void onApiSuccessCallBack(int code, String message, JSONObject response) { answer[0] = response; }
            // Both error paths store a non-null value, so the wait ends, and the method then
            // returns null.
            public void onApiErrorCallBack(int code, String message) { answer[0] = message; }
            public void onApiErrorObjCallBack(int code, JSONObject response) { answer[0] = "error"; }
            // These two callbacks leave the answer unset, so a reply through them does not end the
            // wait.
            public void onApiSuccessWithSectionCallBack(int code, String message, JSONObject body, JSONObject section) { }
            public void onApiShopifyErrorCallBack(int code, String message, Boolean internet) { }
        });
        // The request code 1 is never checked by this callback.
        api.makeApiRequest(1, params, path);
        waitUntil(path, () -> answer[0] != null);
        // Only a successful reply comes back as a JSONObject; a message string or "error" gives
        // null.
        return answer[0] instanceof JSONObject ? (JSONObject) answer[0] : null;
    }
}
