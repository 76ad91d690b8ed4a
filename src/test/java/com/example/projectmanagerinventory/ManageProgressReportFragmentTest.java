/*
 * Tests the progress report screen against a fake server. The row status decides which buttons
 * show. Approve and reject post the status and reload, and edit opens EditReport with the row id.
 * The loading dialog stays until the fetch is answered, and an error status to a status update
 * shows a toast.
 */
package com.example.projectmanagerinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ManageProgressReportFragmentTest extends MockServerBase {
    /**
     * Builds one report with fixed site, vendor, process and length. Only the id and status vary.
     */
    static String report(String id, String status) {
        return "{\"id\":\"" + id + "\",\"site_name\":\"North\",\"vendor\":\"Acme\",\"process_type\":\"Digging\",\"length\":\"12\","
                + "\"remarks\":\"ok\",\"date\":\"2024-03-05\",\"status\":\"" + status + "\"}";
    }

    @Test
    public void approveReloadsAndEditOpensReport() throws Exception {
        // This answer is served both to the initial fetch in openScreen and to the fetch of the
        // screen picked from the menu.
        answer("fetch_manage_report.php", "[" + report("1", "REQUEST") + "," + report("2", "APPROVE") + "]");
        MainActivity activity = openScreen(R.id.menu_progress_report);
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("North", ((TextView) row.findViewById(R.id.site_id)).getText().toString());
        assertEquals("Digging", ((TextView) row.findViewById(R.id.step)).getText().toString());
        // A REQUEST row hides edit, and an APPROVE row hides approve.
        assertEquals(View.GONE, row.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.approve).getVisibility());

        answer("update_status.php", "{\"rec\":\"1\"}");
        answer("fetch_manage_report.php", "[" + report("1", "APPROVE") + "]");
        row.findViewById(R.id.approve).performClick();
        // Approve posts the row id with status APPROVE, then the list reloads.
        request("update_status.php", "id=1&status=APPROVE");
        request("fetch_manage_report.php", "user_id=7");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("APPROVE", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());

        list.getChildAt(0).findViewById(R.id.edit).performClick();
        // Edit on the approved row starts EditReport, carrying that row's id as the "id" extra.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditReport.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("id"));
    }

    @Test
    public void loadingDialogShowsUntilAnswered() throws Exception {
        // The 300 ms header delay keeps the menu screen's fetch pending, so its dialog is still
        // open just after openScreen returns.
        answer("fetch_manage_report.php", new MockResponse().setBody("[]").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        MainActivity activity = openScreen(R.id.menu_progress_report);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An empty list shows the empty text once the dialog closes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text).getVisibility());
    }

    @Test
    public void errorStatusToRejectIsTold() throws Exception {
        answer("fetch_manage_report.php", "[" + report("1", "REQUEST") + "]");
        answer("update_status.php", new MockResponse().setResponseCode(500));
        MainActivity activity = openScreen(R.id.menu_progress_report);
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.reject).performClick();
        // Reject posts the row id with status REJECT.
        request("update_status.php", "id=1&status=REJECT");
        waitFor(() -> "Status not update".equals(ShadowToast.getTextOfLatestToast()));
    }
}
