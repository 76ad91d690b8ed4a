/*
 * Robolectric tests for the vendor-request screen: the list is fetched with user_id=7, each row's
 * approve or reject button posts its id and a status to the update path, and a successful update
 * is followed by a refetch that redraws the rows. An unreadable or failed list answer switches the
 * screen to its empty text instead of the list, and a failed update shows a toast. vendorRequest
 * builds one row's JSON and is shared with the warehouse tests.
 */
package com.example.projectmanagerinventory;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import okhttp3.mockwebserver.MockResponse;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VendorRequestFragmentTest extends MockServerBase {
    /**
     * Only id and status vary; the other fields are fixed, so every row's unit reads bags.
     * Example: vendorRequest("2", "APPROVE") gives an object with id 2, status APPROVE and the
     * same site, vendor and inventory as every other row.
     */
    static String vendorRequest(String id, String status) {
        return "{\"id\":\"" + id + "\",\"site_name\":\"North\",\"vendor\":\"Acme\",\"inventory\":\"Cement\",\"quantity\":\"50\","
                + "\"unit\":\"bags\",\"date\":\"2024-03-04\",\"status\":\"" + status + "\"}";
    }

    /**
     * Reads the status text of the row at the given child position of the RecyclerView.
     */
    private static String status(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void cancelAndApproveReload() throws Exception {
        answer("fetch_vendor_request.php", "[" + vendorRequest("1", "REQUEST") + "," + vendorRequest("2", "REQUEST") + "]");
        MainActivity activity = openScreen(R.id.menu_vendor_request);
        request("fetch_vendor_request.php", "user_id=7");
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("bags", ((TextView) list.getChildAt(0).findViewById(R.id.unit)).getText().toString());

        // Both answers are registered before the click so that the update and the reload that
        // follows it find them.
        answer("update_vendor_status.php", "{\"rec\":\"1\"}");
        answer("fetch_vendor_request.php", "[" + vendorRequest("1", "CANCEL") + "," + vendorRequest("2", "REQUEST") + "]");
        // Reject posts status CANCEL for row 0's id 1, and the list is then fetched again with the
        // same user_id.
        list.getChildAt(0).findViewById(R.id.reject).performClick();
        request("update_vendor_status.php", "id=1&status=CANCEL");
        request("fetch_vendor_request.php", "user_id=7");
        waitFor(() -> status(list, 0).equals("CANCEL"));
        // A CANCEL row hides its button bar, so it cannot be acted on again.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_linear).getVisibility());

        answer("fetch_vendor_request.php", "[" + vendorRequest("1", "CANCEL") + "," + vendorRequest("2", "APPROVE") + "]");
        // No new update answer is registered here; the rec answer set before the reject also
        // serves this approve.
        list.getChildAt(1).findViewById(R.id.approve).performClick();
        request("update_vendor_status.php", "id=2&status=APPROVE");
        request("fetch_vendor_request.php", "user_id=7");
        waitFor(() -> status(list, 1).equals("APPROVE"));
    }

    @Test
    public void unreadableAnswerShowsEmptyText() throws Exception {
        // An HTML body cannot be read as the expected JSON array, so the screen must show its
        // empty text and hide the list.
        answer("fetch_vendor_request.php", "<html>Server error</html>");
        MainActivity activity = openScreen(R.id.menu_vendor_request);
        request("fetch_vendor_request.php", "user_id=7");
        waitFor(() -> activity.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void errorStatusesRefuseUpdateOrShowEmptyText() throws Exception {
        answer("fetch_vendor_request.php", "[" + vendorRequest("1", "REQUEST") + "]");
        answer("update_vendor_status.php", new MockResponse().setResponseCode(500));
        MainActivity activity = openScreen(R.id.menu_vendor_request);
        request("fetch_vendor_request.php", "user_id=7");
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        // With a 500 on the update, approve ends in the Status not update toast.
        list.getChildAt(0).findViewById(R.id.approve).performClick();
        request("update_vendor_status.php", "id=1&status=APPROVE");
        waitFor(() -> "Status not update".equals(ShadowToast.getTextOfLatestToast()));

        answer("update_vendor_status.php", "{\"rec\":\"1\"}");
        // Now the update succeeds but the reload fails, which must also end on the empty text.
        answer("fetch_vendor_request.php", new MockResponse().setResponseCode(500));
        list.getChildAt(0).findViewById(R.id.reject).performClick();
        request("fetch_vendor_request.php", "user_id=7");
        waitFor(() -> activity.findViewById(R.id.text).getVisibility() == View.VISIBLE);
    }
}
