/*
 * End-to-end account tests that drive the real screens under Robolectric against the shop server
 * reached through the URLs in Constants. Static helpers register accounts over plain HTTP with the
 * same password encryption the app uses. They start activities, type into their fields, click, and
 * pop the next started Intent so one screen's output becomes the next screen's input. The app's
 * shared preferences (Snippets.getSP/setSP) carry the shared state that most assertions read.
 * Tests that redirect links or take the server down restore them in finally blocks so later tests
 * are unaffected.
 */
package com.obvitor.storeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.activities.EnterSmsCodeActivity;
import com.obvitor.storeapp.activities.FastRegisterActivity;
import com.obvitor.storeapp.activities.LoginActivity;
import com.obvitor.storeapp.activities.LoginWithPhoneNumberActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.MessageBoxActivity;
import com.obvitor.storeapp.activities.NewsActivity;
import com.obvitor.storeapp.activities.OrderListActivity;
import com.obvitor.storeapp.activities.OrderedProfileActivity;
import com.obvitor.storeapp.activities.OrdersItemActivity;
import com.obvitor.storeapp.activities.ProfileActivity;
import com.obvitor.storeapp.activities.SelectPhoneOrEmailActivity;
import com.obvitor.storeapp.activities.SignUpActivity;
import com.obvitor.storeapp.model.FastUserModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AccountTest extends ShopTestBase {

    /**
     * Static, so it keeps counting across the fresh instance JUnit makes for each test; email()
     * and phone() share it, so every generated user name in a run is distinct.
     */
    private static int users;
    private final Gson gson = new Gson();

    // the shop's settings, which the splash screen loads before any other screen
    @Before
    public void settings() throws Exception {
        // Runs before every test, so each screen started afterwards finds
        // AppController.settingModel filled with the server's current settings.
        FeedBackModel<SettingModel> feedBack = gson.fromJson(http(Constants.GET_SETTING_APP, null), new TypeToken<FeedBackModel<SettingModel>>() {}.getType());
        AppController.settingModel = feedBack.getValue();
    }

    /**
     * Sends a GET, or a POST with a UTF-8 body when body is non-null (setDoOutput switches
     * HttpURLConnection to POST), and returns the whole reply as a UTF-8 string; a non-2xx status
     * makes getInputStream throw, failing the test.
     */
    private static String http(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The plaintext is the lower-cased IV followed by the password, and the key is derived from
     * the lower-cased API key; both come from the mutable utils.Constants fields, so a switched
     * server changes the result. profileEditIsStoredOnTheServer sends this output as the password
     * to LOGIN_LINK and expects a user back, which ties it to what the server accepts.
     */
    private static String encrypt(String password) throws Exception {
        String iv = utils.Constants.INITIALIZATION_VECTOR.toLowerCase();
        return new CryptLib().encrypt(iv + password, CryptLib.SHA256(utils.Constants.API_KEY.toLowerCase(), 32), iv);
    }

    // an account on the stand-in (user name: an e-mail or a phone), made as FastRegisterActivity makes one
    private static String account(String username, String password) throws Exception {
        // The server's reply is ignored; a failed registration only shows up later, when a login
        // with these credentials fails.
        FastUserModel user = new FastUserModel();
        user.setName("مریم احمدی");
        user.setUsername(username);
        user.setPassword(encrypt(password));
        http(Constants.FAST_REGISTER_LINK, new Gson().toJson(user));
        // Returned so a call can be nested directly in login(...) or assigned in one step.
        return username;
    }

    private static String email() {
        return "user" + (++users) + "@example.com";
    }

    private static String phone() {
        // Zero-padded to seven digits: a counter value of 12 gives 09350000012, which stays 11
        // digits while the counter is below 10,000,000.
        return String.format("0935%07d", ++users);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views and click listeners are ready when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static Intent next(Activity activity) {
        // Peeking leaves the Intent queued until one is there; getNextStartedActivity then removes
        // it, so a second call waits for a further start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static boolean loggedIn() {
        // Compared as a string against Constants.TRUE, since the flag is stored as text in the
        // shared preferences.
        return Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE);
    }

    private static UserModel user() {
        return new Gson().fromJson(Snippets.getSP(Constants.USER_INFO), UserModel.class);
    }

    // LoginActivity as the drawers open it
    private static LoginActivity login(String username, String password) {
        // Does not wait for the login request; callers assert with waitFor(AccountTest::loggedIn)
        // or check the password field's error themselves.
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        type(login, R.id.email, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    // lays the screen out, as a frame would
    private static void layout(Activity activity) {
        // A fixed 1080x1920 pass followed by draining the main looper, so RecyclerView rows and
        // any selection callbacks posted during layout exist before the test reads them.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void chooseProvince(Activity activity) {
        ((Spinner) activity.findViewById(R.id.spin_province)).setSelection(1); // تهران, its first city تهران
        // The spinner's selection is delivered during a layout pass, so without this the form
        // would still hold no province and city when it is sent.
        layout(activity);
    }

    private static String dialogText() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        // Gives an empty string when the newest dialog has no content_text view, so a waitFor
        // comparing against a message keeps polling instead of throwing.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void loginWithPasswordStoresTheUserAndOpensMain() throws Exception {
        // The account is made on the server first, so only the login itself goes through the UI.
        String email = account(email(), "secret12");
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class)
                .putExtra(Constants.PARENT_ID, 0).putExtra(Constants.FROM_SPLASH, true));
        EditText password = login.findViewById(R.id.password);
        type(login, R.id.email, email);

        // A wrong password must leave the form open, set the server's message as the field error
        // and leave the logged-in flag unset.
        type(login, R.id.password, "wrong-one");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertTrue(waitFor(() -> password.getError() != null));
        assertEquals("نام کاربری یا رمز عبور اشتباه است", password.getError().toString());
        assertTrue(!loggedIn() && !login.isFinishing());

        type(login, R.id.password, "secret12");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The FROM_SPLASH extra passed to LoginActivity has to reach MainActivity; the stored
        // e-mail, membership id and name must match the registered user.
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(Constants.FROM_SPLASH, false));
        assertTrue(loggedIn() && login.isFinishing());
        assertEquals(email, Snippets.getSP(Constants.USER_EMAIL));
        assertEquals(user().getMembershipId(), Snippets.getSP(Constants.USER_MEMBERSHIP_ID));
        assertEquals("مریم احمدی", Snippets.getSP(Constants.USER_NAME));
    }

    @Test
    public void aNewPhoneIsCheckedByItsSmsCodeAndFastRegistered() {
        String phone = phone();
        SelectPhoneOrEmailActivity select = start(SelectPhoneOrEmailActivity.class, intent(SelectPhoneOrEmailActivity.class));
        type(select, R.id.edt_email, phone);
        select.findViewById(R.id.btn_continue).performClick();
        Intent sms = next(select);
        // The typed number is handed to the SMS screen under the "phonenumber" extra.
        assertEquals(phone, sms.getStringExtra("phonenumber"));

        EnterSmsCodeActivity enter = start(EnterSmsCodeActivity.class, sms);
        EditText code = enter.findViewById(R.id.edt_sms_code);
        String sent = server().smsCode(phone);
        // Picks a code that cannot be the one sent: if the server sent "100", "101" is typed,
        // otherwise "100".
        code.setText(sent.equals("100") ? "101" : "100");
        enter.findViewById(R.id.btn_verify).performClick();
        assertTrue(waitFor(() -> code.getError() != null));
        assertTrue(!loggedIn() && !enter.isFinishing());

        // With the right code the new number goes on to fast registration, carrying the phone
        // under the "phone" extra, and the final sign-up logs the user in with that mobile and the
        // typed address.
        code.setText(sent);
        enter.findViewById(R.id.btn_verify).performClick();
        Intent register = next(enter); // the shop has fast login
        assertEquals(FastRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(phone, register.getStringExtra("phone"));

        FastRegisterActivity fast = start(FastRegisterActivity.class, register);
        type(fast, R.id.name, "رضا کریمی");
        type(fast, R.id.address, "شیراز، خیابان زند");
        fast.findViewById(R.id.signUpBtn).performClick();
        assertTrue(waitFor(AccountTest::loggedIn));
        assertEquals(phone, user().getMobile());
        assertEquals("شیراز، خیابان زند", user().getAddress());
    }

    @Test
    public void aRegisteredPhoneLogsInWithTheCodeTheSmsReceiverPasses() throws Exception {
        // Here the account already exists, so the code entered on the SMS screen should log in
        // directly instead of leading to registration.
        String phone = account(phone(), "123456");
        LoginWithPhoneNumberActivity login = start(LoginWithPhoneNumberActivity.class, intent(LoginWithPhoneNumberActivity.class));
        type(login, R.id.edt_phone_number, phone);
        login.findViewById(R.id.phone_sign_in_button).performClick();

        EnterSmsCodeActivity enter = start(EnterSmsCodeActivity.class, next(login));
        assertTrue(login.isFinishing()); // the phone form is not returned to
        // the shop's SMS arrives for SmsReciver (before any inbox holds it): a GSM deliver PDU from +980000000000, UCS-2 text
        byte[] text = ("\u0628\u0627 \u0633\u0644\u0627\u0645 \u0643\u062f \u0634\u0645\u0627 فمیلی مارکت: " + server().smsCode(phone)
                + " \u0645\u06cc \u0628\u0627\u0634\u062f").getBytes(StandardCharsets.UTF_16BE);
        // Header bytes come first and the UCS-2 text follows; the last header byte is the text's
        // length in bytes, and the (byte) cast keeps only its low 8 bits.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0, 4, 12, (byte) 0x91, (byte) 0x89, 0, 0, 0, 0, 0, 0, 8, 0x62, 0x21, 0x11, 0x12, 0, 0, 0, (byte) text.length});
        pdu.write(text);
        // Broadcast with the "pdus" and "format" extras an incoming-SMS intent carries, so the
        // app's receiver can read the code out of the message without the user typing it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        assertTrue(waitFor(AccountTest::loggedIn));
        assertEquals(phone, user().getMobile());
        // Both the phone form and the SMS screen end up finishing once the code from the message
        // logs the user in.
        assertTrue(enter.isFinishing());
    }

    @Test
    public void loginAnswersThatAreNotTheServersKeepTheForms() throws Exception {
        String phone = account(phone(), "123456");
        // A one-element array so the request-queue lambda can update a counter captured by an
        // effectively final reference.
        int[] finished = {0};
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) ->
                finished[0] += event == RequestQueue.RequestEvent.REQUEST_FINISHED ? 1 : 0);
        // Both login links now return a reply that parses as JSON but is not the FeedBackModel
        // envelope the screens expect.
        Constants.FAST_LOGIN_LINK = utils.Constants.FIRST_WEB_SERVER + "/api/galleries.ashx?"; // answers [], not the envelope
        Constants.LOGIN_LINK = Constants.FAST_LOGIN_LINK;
        try {
            LoginWithPhoneNumberActivity phoneLogin = start(LoginWithPhoneNumberActivity.class, intent(LoginWithPhoneNumberActivity.class));
            type(phoneLogin, R.id.edt_phone_number, phone);
            phoneLogin.findViewById(R.id.phone_sign_in_button).performClick();
            // Each step waits for its own request to finish before the next starts: one for the
            // phone login, a second for the password login, and two more for the select screen's
            // two continues.
            assertTrue(waitFor(() -> finished[0] == 1));
            LoginActivity login = login(phone, "123456");
            assertTrue(waitFor(() -> finished[0] == 2));
            SelectPhoneOrEmailActivity select = start(SelectPhoneOrEmailActivity.class, intent(SelectPhoneOrEmailActivity.class));
            // A phone and an e-mail, so both input kinds of the select screen are tried against
            // the bad reply.
            for (String user : new String[]{phone, email()}) {
                type(select, R.id.edt_email, user);
                select.findViewById(R.id.btn_continue).performClick();
            }
            assertTrue(waitFor(() -> finished[0] == 4));
            // None of the three forms may close or mark the user logged in on such a reply.
            assertTrue(!phoneLogin.isFinishing() && !login.isFinishing() && !select.isFinishing() && !loggedIn());
        } finally {
            // In finally so the later tests in this JVM see the links setConstants sets rather
            // than the redirected ones.
            Constants.setConstants();
        }
    }

    @Test
    public void anEmailWithASubdomainCapitalsOrDigitsIsTaken() {
        SelectPhoneOrEmailActivity select = start(SelectPhoneOrEmailActivity.class, intent(SelectPhoneOrEmailActivity.class));
        // Mixed case, a digit and a subdomain; being accepted, the unregistered address goes on to
        // FastRegisterActivity.
        type(select, R.id.edt_email, "Sara.Nouri@Mail2.Example.com");
        select.findViewById(R.id.btn_continue).performClick();
        assertEquals(FastRegisterActivity.class.getName(), next(select).getComponent().getClassName());
    }

    @Test
    public void signUpRegistersANewEmailAndRefusesATakenOne() {
        String email = email();
        // The same address twice: the first pass registers and logs in; the flag is then reset so
        // the second pass can show that a refusal leaves the user logged out.
        for (int i = 0; i < 2; i++) {
            SignUpActivity signUp = start(SignUpActivity.class, intent(SignUpActivity.class));
            type(signUp, R.id.name, "سارا نوری");
            type(signUp, R.id.email, email);
            type(signUp, R.id.password, "secret12");
            type(signUp, R.id.address, "تهران، خیابان ولیعصر");
            type(signUp, R.id.mobile, "09121112233");
            chooseProvince(signUp);
            signUp.findViewById(R.id.signUpBtn).performClick();
            if (i == 0) {
                assertTrue(waitFor(AccountTest::loggedIn));
                assertEquals(email, Snippets.getSP(Constants.USER_EMAIL));
                // City name "تهران" follows from chooseProvince's selection.
                assertEquals("تهران", user().getCityName());
                Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
            } else {
                EditText field = signUp.findViewById(R.id.email);
                assertTrue(waitFor(() -> field.getError() != null));
                // The second sign-up must put the duplicated_email text on the e-mail field.
                assertEquals(signUp.getString(R.string.duplicated_email), field.getError().toString());
                assertTrue(!loggedIn());
            }
        }
    }

    @Test
    public void profileEditIsStoredOnTheServer() throws Exception {
        String email = account(email(), "secret12");
        login(email, "secret12");
        assertTrue(waitFor(AccountTest::loggedIn));

        OrderedProfileActivity hub = start(OrderedProfileActivity.class, intent(OrderedProfileActivity.class));
        // The hub shows the name the account was registered with before any edit.
        assertEquals("مریم احمدی", ((TextView) hub.findViewById(R.id.lbl_user_name)).getText().toString());
        hub.findViewById(R.id.lbl_edit_profile).performClick();
        ProfileActivity profile = start(ProfileActivity.class, next(hub));
        type(profile, R.id.name, "مریم رضایی");
        type(profile, R.id.address, "تهران، میدان ونک");
        type(profile, R.id.postalCode, "1234567890");
        type(profile, R.id.tell, "02122223333");
        type(profile, R.id.mobile, "09123334455");
        chooseProvince(profile);
        profile.findViewById(R.id.signUpBtn).performClick();
        // The profile screen's update of the stored name marks the moment the edit has been
        // answered.
        assertTrue(waitFor(() -> Snippets.getSP(Constants.USER_NAME).equals("مریم رضایی")));

        // Reads the user back through LOGIN_LINK with the encrypted password URL-encoded as query
        // values, so the assertions check what the server stored, not what the app cached.
        String sent = http(Constants.LOGIN_LINK + "&username=" + URLEncoder.encode(email, "utf-8") + "&password=" + URLEncoder.encode(encrypt("secret12"), "utf-8"), null);
        UserModel stored = new Gson().<FeedBackModel<UserModel>>fromJson(sent, new TypeToken<FeedBackModel<UserModel>>() {}.getType()).getValue();
        assertEquals("مریم رضایی", stored.getFullName());
        assertEquals("تهران، میدان ونک", stored.getAddress());
        assertEquals("1234567890", stored.getPostalCode());
        // City id 1 is what chooseProvince's first province and its first city send.
        assertEquals(1, stored.getCityId());
    }

    private static void changePassword(Activity hub, String current, String next) {
        // The dialog opened by this click is taken as the newest shown one; the new password is
        // typed twice so the repeat check passes.
        hub.findViewById(R.id.lbl_change_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.edt_new_password)).setText(next);
        ((EditText) dialog.findViewById(R.id.edt_repeat_password)).setText(next);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        String email = account(email(), "secret12");
        login(email, "secret12");
        assertTrue(waitFor(AccountTest::loggedIn));
        OrderedProfileActivity hub = start(OrderedProfileActivity.class, intent(OrderedProfileActivity.class));

        // A wrong current password must be refused with the server's message; only the second
        // call, with the right one, changes it.
        changePassword(hub, "not-mine", "newpass99");
        assertTrue(waitFor(() -> dialogText().equals("رمز عبور فعلی اشتباه است")));
        changePassword(hub, "secret12", "newpass99");
        assertTrue(waitFor(() -> dialogText().equals(hub.getString(R.string.password_changed))));

        // Clearing the flag lets the next logins be judged by loggedIn() alone.
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
        EditText password = login(email, "secret12").findViewById(R.id.password);
        assertTrue(waitFor(() -> password.getError() != null));
        assertTrue(!loggedIn());
        login(email, "newpass99");
        assertTrue(waitFor(AccountTest::loggedIn));
    }

    private static void order(String membershipId, String province, String city, String address) throws Exception {
        // JSON built by concatenation with no escaping, so the values passed in must contain no
        // quotes or backslashes; the receiver is filled only when an address is given, which lets
        // an order lack both.
        String line = "[{\"Id\":104,\"count\":3,\"Reciver\":\"" + (address.isEmpty() ? "" : "مریم") + "\",\"Province\":\"" + province + "\",\"City\":\"" + city
                + "\",\"Address\":\"" + address + "\"}]";
        // A reply without status 1 fails the test here, before any screen is opened.
        assertTrue(http(Constants.ORDER_LINK + "&membershipId=" + membershipId, line).contains("\"status\":1"));
    }

    private static RecyclerView rows(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.list_orders);
        // Waits for exactly count rows, then lays the screen out so the holders for those
        // positions can be looked up.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
        layout(activity);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int view) {
        // Throws if the position has no laid-out holder, which is why callers go through rows() or
        // layout() first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(view)).getText().toString();
    }

    @Test
    public void ordersListPagesAndAnOrderShowsItsItemsAndInvoice() throws Exception {
        String email = account(email(), "secret12");
        login(email, "secret12");
        assertTrue(waitFor(AccountTest::loggedIn));
        String member = Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
        // Twenty orders in all: eighteen with province and city, then two special ones added last
        // so they are newest.
        for (int i = 0; i < 18; i++) {
            order(member, "اصفهان", "کاشان", "خیابان " + i);
        }
        order(member, "", "", "خیابان دوم"); // no province or city: its own address only
        order(member, "تهران", "ری", ""); // the newest, first in the list, without an address or a receiver

        OrderListActivity orders = start(OrderListActivity.class, intent(OrderListActivity.class));
        // The first page holds 10 orders, newest first: position 0 is the order with no address, 1
        // the one with only an address, 2 the last of the loop, whose province, city and address
        // are joined with commas.
        RecyclerView list = rows(orders, 10);
        assertEquals("خیابان دوم", rowText(list, 1, R.id.lbl_order_address_name));
        assertEquals("اصفهان,کاشان,خیابان 17", rowText(list, 2, R.id.lbl_order_address_name));

        // Scrolling to the end asks for the second page, bringing the list to 20.
        list.scrollBy(0, 100000);
        list = rows(orders, 20);
        int[] finished = {0};
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) ->
                finished[0] += event == RequestQueue.RequestEvent.REQUEST_FINISHED ? 1 : 0);
        // The third page comes back empty; exactly one request finishes and no snackbar appears.
        list.scrollBy(0, 100000); // page 3 is empty: the end of the list, not an error
        assertTrue(waitFor(() -> finished[0] == 1));
        assertNull(orders.findViewById(R.id.snackbar_text));

        // Position 0 is bound again from a recycled holder after the long scroll, so its address
        // and receiver must come from its own order.
        list.scrollToPosition(0);
        layout(orders);
        assertEquals("فاقد آدرس", rowText(list, 0, R.id.lbl_order_address_name)); // not a reused row's
        assertEquals("", rowText(list, 0, R.id.lbl_order_deliver_name));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv1).performClick();
        Intent items = next(orders);
        OrdersItemActivity order = start(OrdersItemActivity.class, items);
        RecyclerView lines = rows(order, 1);
        // The clicked row passes a non-zero ORDER_ID to the items screen.
        assertNotEquals(0, items.getIntExtra("ORDER_ID", 0));
        // Three of product 104 total 24000, shown with the rial suffix in both the order total and
        // the basket total.
        assertEquals("24000" + order.getString(R.string.rial), ((TextView) order.findViewById(R.id.lbl_total_price)).getText().toString());
        assertEquals("24000" + order.getString(R.string.rial), ((TextView) order.findViewById(R.id.lbl_total_basket)).getText().toString());
        // persianNumbers turns the expected name's digits into the form the row displays.
        assertEquals(Constants.persianNumbers("آب معدنی ۱.۵ لیتری"), rowText(lines, 0, R.id.lbl_item_full_name));
    }

    @Test
    public void aReusedOrderItemRowShowsTheNextItemsModel() throws Exception {
        String lines = "[{\"Id\":104,\"count\":1,\"Address\":\"خیابان اول\"},{\"Id\":202,\"colorid\":1003,\"count\":1}]";
        // Posted with no membershipId; the new order's id is read from the reply's value.orderId.
        int id = gson.fromJson(http(Constants.ORDER_LINK, lines), JsonObject.class).getAsJsonObject("value").get("orderId").getAsInt();
        RecyclerView items = rows(start(OrdersItemActivity.class, intent(OrdersItemActivity.class).putExtra("ORDER_ID", id)), 2);
        // Holder for the first line, which has no colour, size or material.
        RecyclerView.ViewHolder water = items.findViewHolderForAdapterPosition(0); // no colour, size or material
        // Binding it to position 1 makes it show the second line, which has a colour, as a
        // recycled holder would.
        items.getAdapter().bindViewHolder(water, 1); // reused for the navy jeans
        assertEquals(View.VISIBLE, water.itemView.findViewById(R.id.lin_model).getVisibility());
    }

    @Test
    public void profileHubShowsTheShopsMessagesAndNoSupportWithoutAChat() {
        OrderedProfileActivity hub = start(OrderedProfileActivity.class, intent(OrderedProfileActivity.class));
        // Runs without logging in; the support entry is hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.lbl_support).getVisibility()); // the shop's chatToken is "0"
        hub.findViewById(R.id.lbl_messages).performClick();
        MessageBoxActivity box = start(MessageBoxActivity.class, next(hub));
        RecyclerView list = box.findViewById(R.id.list_messages);
        // Two messages from the server, in the order shown: the first is checked by title, the
        // second by description.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        layout(box);
        assertEquals("خوش آمدید", rowText(list, 0, R.id.lbl_message_title));
        assertEquals("تخفیف ویژه پنیر سفید", rowText(list, 1, R.id.lbl_message_desc));
    }

    @Test
    public void logOutFromTheDrawerForgetsTheUserAndTheCart() throws Exception {
        String email = account(email(), "secret12");
        login(email, "secret12");
        assertTrue(waitFor(AccountTest::loggedIn));
        // Cart values are set so the logout can be seen to reset them too.
        Snippets.setSP(Constants.SP_SHOPPING_CART, "[]");
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, "2");

        NewsActivity news = start(NewsActivity.class, intent(NewsActivity.class).putExtra(Constants.TITLE, "ارسال رایگان")
                .putExtra(Constants.HEADER_IMAGE, "/images/news/free.jpg").putExtra(Constants.LINK, "/api/news.ashx?id=2"));
        TextView item = news.findViewById(R.id.nav_item_1_txt);
        // The drawer's first item reads log_out while a user is logged in.
        assertEquals(news.getString(R.string.log_out), item.getText().toString());
        news.findViewById(R.id.nav_item_1_lay).performClick();
        // Advancing the main looper by 200 ms runs the delayed redraw, after which the same item
        // reads action_sign_in.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the drawer is redrawn 200 ms later
        assertEquals(news.getString(R.string.action_sign_in), item.getText().toString());
        // Each of the four keys must read back as Constants.FALSE after logging out.
        for (String key : new String[]{Constants.IS_LOGGED_IN, Constants.USER_INFO, Constants.SP_SHOPPING_CART, Constants.SP_SHOPPING_CART_SIZE}) {
            assertEquals(Constants.FALSE, Snippets.getSP(key));
        }
    }

    // fills and sends the fast register, sign-up and profile forms; each shows the error
    private static void sendFormsAndSee(String error) {
        // A fresh phone each call, so the fast register form never meets an existing account.
        FastRegisterActivity fast = start(FastRegisterActivity.class, intent(FastRegisterActivity.class).putExtra("phone", phone()));
        type(fast, R.id.name, "رضا کریمی");
        type(fast, R.id.address, "شیراز، خیابان زند");
        fast.findViewById(R.id.signUpBtn).performClick();
        // Every form must stay on screen showing the given error instead of closing.
        assertTrue(waitFor(() -> shows(fast.getWindow().getDecorView(), error)));

        SignUpActivity signUp = start(SignUpActivity.class, intent(SignUpActivity.class));
        type(signUp, R.id.name, "سارا نوری");
        type(signUp, R.id.email, email());
        type(signUp, R.id.password, "secret12");
        type(signUp, R.id.address, "تهران، خیابان ولیعصر");
        type(signUp, R.id.mobile, "09121112233");
        chooseProvince(signUp);
        signUp.findViewById(R.id.signUpBtn).performClick();
        assertTrue(waitFor(() -> shows(signUp.getWindow().getDecorView(), error)));

        ProfileActivity profile = start(ProfileActivity.class, intent(ProfileActivity.class));
        type(profile, R.id.name, "مریم رضایی");
        type(profile, R.id.address, "تهران، میدان ونک");
        type(profile, R.id.postalCode, "1234567890");
        type(profile, R.id.tell, "02122223333");
        type(profile, R.id.mobile, "09123334455");
        chooseProvince(profile);
        profile.findViewById(R.id.signUpBtn).performClick();
        assertTrue(waitFor(() -> shows(profile.getWindow().getDecorView(), error)));
    }

    @Test
    public void aFailedRegisterOrEditGivesTheFormBackWithTheError() throws Exception {
        // Logged in while the server is still up, since the login itself needs it.
        login(account(email(), "secret12"), "secret12");
        assertTrue(waitFor(AccountTest::loggedIn));
        // In try/finally so a failed assertion still brings the server back for later tests.
        serverDown();
        try {
            sendFormsAndSee(RuntimeEnvironment.getApplication().getString(R.string.connection_error));
        } finally {
            serverUp();
        }
    }

    @Test
    public void anUnreadableRegisterOrEditAnswerGivesTheFormBack() throws Exception {
        login(account(email(), "secret12"), "secret12");
        assertTrue(waitFor(AccountTest::loggedIn));
        // All three form links point at a URL whose reply parses but is not the envelope.
        Constants.FAST_REGISTER_LINK = utils.Constants.FIRST_WEB_SERVER + "/api/galleries.ashx?"; // answers [], not the envelope
        Constants.SIGNUP_LINK = Constants.FAST_REGISTER_LINK;
        Constants.EDIT_PROFILE = Constants.FAST_REGISTER_LINK;
        try {
            sendFormsAndSee(RuntimeEnvironment.getApplication().getString(R.string.please_try_again_later));
        } finally {
            // Restores the links even when an assertion fails.
            Constants.setConstants();
        }
    }

    @Test
    public void aLaterOrdersPageThatFailsOrFindsNoConnectionIsOfferedAgain() throws Exception {
        String email = account(email(), "secret12");
        login(email, "secret12");
        assertTrue(waitFor(AccountTest::loggedIn));
        // Twenty orders give two full pages of 10.
        for (int i = 0; i < 20; i++) {
            order(Snippets.getSP(Constants.USER_MEMBERSHIP_ID), "اصفهان", "کاشان", "خیابان " + i);
        }
        OrderListActivity orders = start(OrderListActivity.class, intent(OrderListActivity.class));
        RecyclerView list = rows(orders, 10);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the request for page 2 is not answered by rows; a snackbar offers
        // a retry instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> orders.findViewById(R.id.snackbar_text) != null));
        shadowOf(cm).setActiveNetworkInfo(network);
        ((ViewGroup) orders.findViewById(R.id.snackbar_text).getParent()).findViewById(R.id.snackbar_action).performClick();
        list = rows(orders, 20);
        // After a successful retry the list holds 20 and the snackbar is gone.
        assertTrue(waitFor(() -> orders.findViewById(R.id.snackbar_text) == null));

        serverDown();
        try {
            // The third page would be empty, but with the server down it must still show the retry
            // snackbar rather than treat the failure as the end of the list.
            list.scrollBy(0, 100000);
            assertTrue(waitFor(() -> orders.findViewById(R.id.snackbar_text) != null));
        } finally {
            serverUp();
        }
    }
}
