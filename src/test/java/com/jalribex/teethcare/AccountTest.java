/*
 * Drives the login, sign-up and reset screens through Robolectric: each test opens LoginActivity
 * in a Phone, taps and types by resource-id name, and reads results from toasts, views and the
 * current activity. The server's own state is read back through StandInServer.command as text
 * listing accounts with tokens and issued codes. The helpers handle timing: tap lets a frame pass,
 * answer waits for a new toast, and waitFor alternates real sleeps with advancing the main looper.
 */
package com.jalribex.teethcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalribex.teethcare.netbeans.LoginServerInterface;
import com.jalribex.teethcare.phone.Phone;
import com.jalribex.teethcare.phone.StandInServer;
import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.settingpage.DeviceManagerActivity;
import com.zallelin.countrylibrary.CountryPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** J5-J8: login, country picker, register and password reset against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Phone phone;

    @Before
    public void openLogin() throws Exception {
        StandInServer.shared();
        phone = Phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @Test
    public void emailLoginStoresTheTokenAndOpensDeviceManagement() throws Exception {
        // seed creates the account through the request API, so only the login path goes through
        // the screen here.
        seed(true, "ann@example.com", "pw-ann");
        login("ann@example.com", "pw-ann");
        assertLoggedIn("ann@example.com");
    }

    @Test
    public void pickedAreaCodeIsSentAsPhoneAccount() throws Exception {
        // Seeded as the dialling code padded to four digits, a dash and the number; the login
        // below must build this same account string from +44 and the typed number.
        seed(false, "0044-7700900123", "pw-phone");
        assertEquals(View.INVISIBLE, view("login_tv_areaCode").getVisibility());
        tap("login_rb_phone");
        assertEquals(View.VISIBLE, view("login_tv_areaCode").getVisibility());
        tap("login_tv_areaCode");
        assertTrue(phone.activity() instanceof CountryPage);
        // The search narrows the picker so the first tv_country row, which tap finds, is the
        // wanted country; the short wait lets the list redraw.
        phone.type("et_put_identify", "united kingdom").waitSeconds(0.1);
        tap("tv_country");
        assertEquals("+44", view("login_tv_areaCode").getText().toString());
        login("7700900123", "pw-phone");
        assertLoggedIn("0044-7700900123");
        assertSecretNeverSent();
    }

    @Test
    public void registerWithTheEmailedCodeThenLogsIn() throws Exception {
        tap("login_tv_signUp").type("login_et_email", "cat@example.com");
        assertEquals("Successful", answer("register_btn_verifyCode"));
        Button getCode = (Button) view("register_btn_verifyCode");
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("Get Verification Code\\(\\d+\\)"));
        // 61 seconds of phone time runs past the button's countdown, after which it is enabled
        // again with its plain label.
        phone.waitSeconds(61);
        assertTrue(getCode.isEnabled());
        assertEquals("Get Verification Code", getCode.getText().toString());
        // The code is read from the server's record for this account and purpose.
        phone.type("login_et_password", "pw-cat").type("register_et_checkCode", code("cat@example.com", "register"));
        tap("login_btn_login");
        waitFor(() -> phone.activity() instanceof DeviceManagerActivity);
        assertLoggedIn("cat@example.com");
    }

    @Test
    public void passwordResetLetsTheNewPasswordLogIn() throws Exception {
        seed(true, "dan@example.com", "old-pw");
        tap("login_tv_forgetPassword").type("login_et_email", "dan@example.com");
        assertEquals("Successful", answer("register_btn_verifyCode"));
        phone.type("login_et_password", "new-pw").type("register_et_checkCode", code("dan@example.com", "reset"));
        // A successful reset stays on the login screen instead of logging in, so the new password
        // is then tried with a normal login.
        assertEquals("Successful", answer("login_btn_login"));
        assertTrue(phone.activity() instanceof LoginActivity);
        login("dan@example.com", "new-pw");
        assertLoggedIn("dan@example.com");
        assertSecretNeverSent();
    }

    /** The request's fields are URL-encoded, so a "+" in an e-mail address reaches the server as it is. */
    @Test
    public void emailWithAPlusSignGetsItsCode() throws Exception {
        tap("login_tv_signUp").type("login_et_email", "hal+teeth@example.com");
        assertEquals("Successful", answer("register_btn_verifyCode"));
        // The trailing space makes the search match the whole account field in the codes listing.
        assertTrue(StandInServer.command("codes").contains("hal+teeth@example.com register "));
    }

    @Test
    public void loginShowsFillInAndServerMessages() throws Exception {
        seed(true, "eve@example.com", "pw-eve");
        phone.type("login_et_email", "eve@example.com");
        tap("login_btn_login");
        // With the password empty the app refuses before any request, so the toast is there
        // without waiting.
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        phone.type("login_et_password", "wrong");
        assertEquals("Wrong account or password", answer("login_btn_login"));
        phone.type("login_et_email", "nobody@example.com");
        assertEquals("This user does not exist", answer("login_btn_login"));
        assertTrue(phone.activity() instanceof LoginActivity);
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenAccount() throws Exception {
        seed(true, "fay@example.com", "pw-fay");
        tap("login_tv_signUp").type("login_et_email", "fay@example.com");
        assertEquals("This e-mail address is already registered", answer("register_btn_verifyCode"));
        phone.type("login_et_email", "gus@example.com");
        assertEquals("Successful", answer("register_btn_verifyCode"));
        // Prefixing "x" makes the code wrong; the activity must stay on RegisterActivity.
        phone.type("login_et_password", "pw-gus").type("register_et_checkCode", "x" + code("gus@example.com", "register"));
        assertEquals("Wrong verification code", answer("login_btn_login"));
        assertTrue(phone.activity() instanceof RegisterActivity);
    }

    /** The secret signs each request and is left out of it (the app logs each request as it sends it). */
    private static void assertSecretNeverSent() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(LoginServerInterface.SECRET));
        }
    }

    /** Taps, then lets a frame pass (ButterKnife's click debouncing is re-armed by a post). */
    private Phone tap(String idName) {
        return phone.tap(idName).waitSeconds(0.1);
    }

    private TextView view(String idName) {
        // Resolves the id against whichever activity is current, so one helper serves the login,
        // register and picker screens.
        int id = phone.activity().getResources().getIdentifier(idName, "id", phone.activity().getPackageName());
        return (TextView) phone.activity().findViewById(id);
    }

    private void login(String account, String password) throws InterruptedException {
        phone.type("login_et_email", account).type("login_et_password", password);
        tap("login_btn_login");
        waitFor(() -> phone.activity() instanceof DeviceManagerActivity);
    }

    private void assertLoggedIn(String account) throws Exception {
        assertTrue(phone.activity() instanceof DeviceManagerActivity);
        // The token is the text after the account and a space in the accounts listing, up to the
        // line end; the app must hold the same one after login.
        String token = StandInServer.command("accounts").split(account + " ")[1].split("\n")[0];
        assertEquals(token, Common.userInfo.getToken());
    }

    /** Taps and waits for the server's answer: the next toast's text. */
    private String answer(String idName) throws InterruptedException {
        // Counting toasts before the tap lets a repeated identical message still count as new.
        int toasts = ShadowToast.shownToastCount();
        tap(idName);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app's network threads run (real time) while the phone's clock moves on in frames. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds of real and looper time, before the
        // assertion fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            phone.pump();
        }
        assertTrue("no answer from the app", done.getAsBoolean());
    }

    private static String code(String account, String purpose) throws Exception {
        // The code is the six characters after "account purpose " in the codes listing.
        return StandInServer.command("codes").split(account + " " + purpose + " ")[1].substring(0, 6);
    }

    /** Creates an account on the server through the app's own requests. */
    private static void seed(boolean email, String account, String password) throws Exception {
        // Each callback counts down whatever the outcome, so a failed step only shows up when a
        // later code lookup or login fails.
        CountDownLatch sent = new CountDownLatch(1), made = new CountDownLatch(1);
        if (email) {
            LoginServerInterface.EmailVerficationCode(LoginServerInterface.RequestType.EnglishRegister, account, r -> sent.countDown());
        } else {
            LoginServerInterface.PhoneVerficationCode(LoginServerInterface.RequestType.EnglishRegister, account, r -> sent.countDown());
        }
        // The code must exist on the server before code() reads it, so registering waits for the
        // send callback.
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        LoginServerInterface.Register(email, account, password, code(account, "register"), r -> made.countDown());
        assertTrue(made.await(5, TimeUnit.SECONDS));
    }
}
