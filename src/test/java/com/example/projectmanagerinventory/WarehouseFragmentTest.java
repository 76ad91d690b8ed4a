/*
 * Robolectric tests for the warehouse screen and for how screens cope with server failures: a
 * successful delivered update reloads the list, a closed server gives a slow-network toast, and
 * answers that arrive after the user has moved to another screen must not crash the app. Screens
 * are switched through the toolbar menu, the same path a user takes.
 */
package com.example.projectmanagerinventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WarehouseFragmentTest extends MockServerBase {

    @Test
    public void deliveredReloads() throws Exception {
        answer("fetch_warehouse_request.php", "[" + VendorRequestFragmentTest.vendorRequest("3", "SUPPLY") + ","
                + VendorRequestFragmentTest.vendorRequest("4", "DELIVERED") + "]");
        MainActivity activity = openScreen(R.id.menu_warehouse);
        request("fetch_warehouse_request.php", "user_id=7");
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        // Row 1 is DELIVERED, so its button bar is hidden; only the SUPPLY row can be acted on.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_linear).getVisibility());

        answer("update_warehouse_status.php", "{\"rec\":\"1\"}");
        answer("fetch_warehouse_request.php", "[" + VendorRequestFragmentTest.vendorRequest("3", "DELIVERED") + "]");
        // On this screen approve posts status DELIVERED, not APPROVE, for row 0's id 3.
        list.getChildAt(0).findViewById(R.id.approve).performClick();
        request("update_warehouse_status.php", "id=3&status=DELIVERED");
        request("fetch_warehouse_request.php", "user_id=7");
        // The reload answer holds one row, so the list shrinking from two children to one shows
        // the redraw happened.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("DELIVERED", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void networkFailureSaysSlowNetwork() throws Exception {
        MainActivity activity = openScreen(R.id.menu_close_history);
        request("fetch_close_history.php", "user_id=7");
        // Shutting the server after the first screen loads makes the warehouse fetch fail to
        // connect, which the screen reports as Slow network...
        server.shutdown();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_warehouse, 0);
        waitFor(() -> "Slow network...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void errorStatusShowsEmptyText() throws Exception {
        // The shared helper takes the menu item, the fetch path and the view that must appear.
        errorStatusShowsEmptyText(R.id.menu_warehouse, "fetch_warehouse_request.php", R.id.text);
    }

    @Test
    public void answersAfterLeavingAScreenAreDropped() throws Exception {
        MainActivity activity = openScreen(R.id.menu_close_history);
        request("fetch_close_history.php", "user_id=7");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The list starts and ends with close history, so the first step reopens the current
        // screen and the last returns to it after four others.
        int[] screens = {R.id.menu_close_history, R.id.menu_progress_report, R.id.menu_manage_inventory, R.id.menu_vendor_request, R.id.menu_warehouse, R.id.menu_close_history};
        String[] paths = {"fetch_close_history.php", "fetch_manage_report.php", "fetch_manage_inventory.php", "fetch_vendor_request.php", "fetch_warehouse_request.php", "fetch_close_history.php"};
        for (int i = 0; i < screens.length; i++) {
            // NO_RESPONSE keeps each fetch hanging, so every screen is left with its request still
            // open.
            answer(paths[i], new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
            menu.performIdentifierAction(screens[i], 0);
            request(paths[i], "user_id=7");
        }
        // Shutting down the server makes the hanging calls fail after their screens have been
        // replaced.
        server.shutdown();
        waitFor(() -> "Slow network...".equals(ShadowToast.getTextOfLatestToast()));
        // The sleep gives the other failed calls time to post their callbacks, and idling the main
        // looper then runs them; the test has no assertion here and passes only if none of them
        // throws.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
