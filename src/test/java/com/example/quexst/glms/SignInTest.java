/*
 * Drives MainActivity and RegisterUserActivity against the test server. typeIn starts the launcher
 * and fills both fields, and a button click then makes the request. Outcomes are read from the
 * latest alert, field errors, user state in StateManagement, the next started activity and what
 * the server keeps (logs, password requests). Alerts follow network work, so alertMessage waits
 * for one to exist.
 */
package com.example.quexst.glms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, forgot password, register and sign out, from the launcher. */
public class SignInTest extends AppTest {

    private MainActivity typeIn(String email, String password) {
        MainActivity main = start(MainActivity.class);
        ((EditText) main.findViewById(R.id.et_username)).setText(email);
        ((EditText) main.findViewById(R.id.et_password)).setText(password);
        return main;
    }

    private static String alertMessage() throws Exception {
        // ShadowAlertDialog keeps the latest dialog for the whole test, so a caller expecting a
        // second alert resets it first.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aWrongPasswordEndsInTheSignInAlert() throws Exception {
        MainActivity main = typeIn(ASHA, "wrong-password");
        main.findViewById(R.id.btn_login).performClick();

        // A rejected sign-in stores no user id and starts no screen.
        assertEquals("Invalid username or password.", alertMessage());
        assertNull(StateManagement.GetUserId(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutAConnectionSignInSaysSo() throws Exception {
        MainActivity main = typeIn(ASHA, "secret1");
        // With no active network the click yields the connection alert and no user is stored.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.btn_login).performClick();

        assertEquals("You don't have internet connection.", alertMessage());
        assertNull(StateManagement.GetUserId(main));
    }

    @Test
    public void emptyFieldsShowTheirErrors() {
        // An empty email and a password of one space both fail, so a lone space counts as no
        // password. No alert appears, since validation stops the request.
        MainActivity main = typeIn("", " ");
        main.findViewById(R.id.btn_login).performClick();

        assertEquals(main.getString(R.string.req_email), ((EditText) main.findViewById(R.id.et_username)).getError().toString());
        assertEquals(main.getString(R.string.req_password), ((EditText) main.findViewById(R.id.et_password)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rightPasswordOpensHomeWithTheUserInTheDrawer() throws Exception {
        MainActivity main = typeIn(ASHA, "secret1");
        main.findViewById(R.id.btn_login).performClick();

        HomeActivity home = (HomeActivity) startNext(main);
        assertEquals(ASHA_ID, StateManagement.GetUserId(home));
        // The typed password must not be among the values stored in GLMSPref.
        assertFalse(context.getSharedPreferences("GLMSPref", Context.MODE_PRIVATE).getAll().containsValue("secret1"));
        // The server must have logged a line of six pipe-separated fields whose last five are
        // fixed; the first may be any text without a pipe.
        assertTrue(server.logs.stream().anyMatch(l -> l.matches("[^|]*\\|1\\|TG9naW4=\\|6\\|0\\|1")));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertEquals("Asha Verma", ((TextView) home.findViewById(R.id.current_user_full_name)).getText().toString());
        assertEquals(ASHA, ((TextView) home.findViewById(R.id.current_user_mail_id)).getText().toString());
    }

    @Test
    public void newAccountRegistersAfterItsErrorsAndCanThenSignIn() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.link_register).performClick();
        RegisterUserActivity register = (RegisterUserActivity) startNext(main);
        ((EditText) register.findViewById(R.id.et_fisrtname)).setText("Meera");
        ((EditText) register.findViewById(R.id.et_lastname)).setText("Iyer");
        ((EditText) register.findViewById(R.id.et_cu_email)).setText("meera.glms.test");
        ((EditText) register.findViewById(R.id.et_cu_password)).setText("pass.word+1");
        ((EditText) register.findViewById(R.id.et_cu_mobile)).setText("98765");
        // An email without "@" and a five-digit mobile are both flagged in one click.
        register.findViewById(R.id.btn_createuser).performClick();
        assertEquals(register.getString(R.string.Invalid_email), ((EditText) register.findViewById(R.id.et_cu_email)).getError().toString());
        assertEquals(register.getString(R.string.Invalid_mobile), ((EditText) register.findViewById(R.id.et_cu_mobile)).getError().toString());

        ((EditText) register.findViewById(R.id.et_cu_email)).setText("meera@glms.test");
        ((EditText) register.findViewById(R.id.et_cu_mobile)).setText("9876501234");
        // Valid details start HomeActivity and store the first name.
        register.findViewById(R.id.btn_createuser).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Meera", StateManagement.GetFirstName(register));

        // Clearing the state and copying the same five values makes the second attempt differ only
        // in the email being taken.
        StateManagement.Clear(register);
        RegisterUserActivity twice = start(RegisterUserActivity.class);
        for (int field : new int[]{R.id.et_fisrtname, R.id.et_lastname, R.id.et_cu_email, R.id.et_cu_password, R.id.et_cu_mobile}) {
            ((EditText) twice.findViewById(field)).setText(((EditText) register.findViewById(field)).getText());
        }
        twice.findViewById(R.id.btn_createuser).performClick();
        assertEquals("A user with this email already exists.", alertMessage());

        // The new account's credentials then sign in.
        MainActivity again = typeIn("meera@glms.test", "pass.word+1");
        again.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownEmails() throws Exception {
        // Forgot password reads only the email field, so the password can be empty.
        MainActivity main = typeIn(ASHA, "");
        main.findViewById(R.id.btn_forgot_password).performClick();
        assertEquals("The password has been sent to " + ASHA + ".", alertMessage());

        ShadowAlertDialog.reset();
        ((EditText) main.findViewById(R.id.et_username)).setText("nobody@glms.test");
        main.findViewById(R.id.btn_forgot_password).performClick();
        assertEquals("No user has this email.", alertMessage());
        // Only the known email is counted in server.passwordRequests, giving exactly one.
        assertEquals(1, server.passwordRequests.size());
    }

    @Test
    public void signOutClearsTheStateAndReturnsToSignIn() throws Exception {
        signedIn(ASHA_ID, ASHA, "Asha", "Verma");
        HomeActivity home = start(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.SignOutItem, 0);
        // Sign-out finishes home; the user id is cleared and MainActivity is the next screen.
        waitFor(home::isFinishing);

        assertNull(StateManagement.GetUserId(home));
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Sign-out writes a log line of the same six-field shape as sign-in, with different fixed
        // values.
        assertTrue(server.logs.stream().anyMatch(l -> l.matches("[^|]*\\|1\\|TG9nb3V0\\|5\\|0\\|1")));
    }
}
