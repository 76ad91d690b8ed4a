/*
 * Drives the real login screen with the given credentials and waits for any of its possible
 * outcomes. On success it builds MainActivity from the captured intent and prints its visible
 * texts. Otherwise it prints the login screen and the latest toast.
 */
package com.example.projectmanagerinventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, against the server that ApiClient points at (stubs/server.py by
 * default): logs in with -Demail and -Dmobile and prints what the first screen shows. Not run by plain
 * `mvn test`; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_email)).setText(System.getProperty("email", ""));
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(System.getProperty("mobile", ""));
        login.findViewById(R.id.login).performClick();
        // Waits for a started activity, a toast, or an error on either field.
        // peekNextStartedActivity does not consume the intent, so the call below still finds it.
        MockServerBase.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null
                || ((EditText) login.findViewById(R.id.edt_email)).getError() != null || ((EditText) login.findViewById(R.id.edt_mobile)).getError() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // No activity was started: this was either a refused field or a login the server turned
        // down.
        if (next == null) {
            print(login.getWindow().getDecorView());
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println(ShadowToast.getTextOfLatestToast());
            return;
        }
        // Robolectric only records the started intent, so MainActivity is built here from that
        // intent to show the first screen.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first screen closes its loading dialog once its fetch is answered, so its list is
        // filled before printing.
        MockServerBase.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views are skipped, and a field's error is printed in place of its text. Groups
        // are walked depth-first in child order.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.getError() != null ? text.getError() : text.getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
