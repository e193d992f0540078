package com.example.quexst.glms;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: MyApp comes up with its crash reporting and tracker, and the launcher shows the sign-in screen.
 * README names it as the way to start the app against the stand-in server.
 */
public class AppStartTest extends AppTest {

    @Test
    public void appStartsOnTheSignInScreen() {
        // The context is the application Robolectric built from the manifest, so MyApp must be the
        // app's application class.
        assertTrue(context instanceof MyApp);
        assertNotNull(MyApp.tracker());

        // setup runs the activity through create, start and resume, as a launch would.
        MainActivity main = start(MainActivity.class);

        // Both the login button and the username field must be visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.et_username).getVisibility());
        System.out.println("GLMS started: " + main.getClass().getSimpleName() + " shows " + main.getString(R.string.sign_in));
    }
}
