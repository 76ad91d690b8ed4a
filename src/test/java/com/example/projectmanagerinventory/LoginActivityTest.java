/*
 * Tests LoginActivity against a fake server. A one-user answer stores id 7 and opens MainActivity,
 * whose first screen then fetches that user's reports. Empty fields are refused with no request,
 * and an empty answer shows a toast and starts nothing.
 */
package com.example.projectmanagerinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends MockServerBase {

    /**
     * The controller is stored so the base class closes this activity after the test.
     */
    private LoginActivity login(String email, String mobile) {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = (LoginActivity) controller.get();
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_mobile)).setText(mobile);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void loginKeepsUserAndOpensFirstScreen() throws Exception {
        answer("login.php", "[{\"user_id\":\"7\"}]");
        answer("fetch_manage_report.php", "[" + ManageProgressReportFragmentTest.report("1", "REQUEST") + "]");
        LoginActivity activity = login("sam@site.com", "98765");
        // The form is URL-encoded, so "@" is sent as %40.
        request("login.php", "email=sam%40site.com&mobile=98765");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not start the next activity, so it is built from the recorded intent.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The first screen fetches reports for the id that the login stored.
        request("fetch_manage_report.php", "user_id=7");
        RecyclerView list = controller.get().findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void emptyFieldsAndWrongMobileAreRefused() throws Exception {
        LoginActivity activity = login("", "98765");
        assertEquals("Enter email", String.valueOf(((EditText) activity.findViewById(R.id.edt_email)).getError()));
        activity = login("sam@site.com", "");
        assertEquals("Enter mobile", String.valueOf(((EditText) activity.findViewById(R.id.edt_mobile)).getError()));
        // Neither refused attempt reached the server.
        assertEquals(0, server.getRequestCount());

        // login.php now has no answer set, so the default "[]" comes back and is read as no
        // matching user.
        activity = login("sam@site.com", "1");
        request("login.php", "email=sam%40site.com&mobile=1");
        waitFor(() -> "Invalid email or mobile".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
