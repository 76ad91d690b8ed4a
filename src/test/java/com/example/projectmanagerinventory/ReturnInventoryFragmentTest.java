/*
 * Robolectric tests for the return-inventory screen against a mock HTTP server: tests register
 * canned answers per PHP path, open the screen through MainActivity, then check the request bodies
 * the screen sends and the rows or toasts it shows. Picking a site, then a process type, then a
 * vendor drives a chain of fetches, and ids from each answer feed the next request body. The view
 * button is refused with a toast until the chain is complete, and a failed site fetch leaves
 * nothing that counts as a choice.
 */
package com.example.projectmanagerinventory;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.weiwangcn.betterspinner.library.BetterSpinner;
import okhttp3.mockwebserver.MockResponse;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReturnInventoryFragmentTest extends MockServerBase {

    @Test
    public void pickChainListsReturns() throws Exception {
        // All four answers are registered before any click sends their requests; the ids in them
        // (site 3, process 4, vendor 9) are what the later request bodies must carry.
        answer("fetch_close_site.php", "[{\"re_inven_id\":\"3\",\"site_name\":\"Old Depot\"}]");
        answer("fetch_process_type.php", "[{\"id\":\"4\",\"process_type\":\"Demolition\"}]");
        answer("fetch_process_vendor.php", "[{\"v_id\":\"9\",\"vendor_name\":\"Wreck Co\"}]");
        answer("Return_inventory.php", "[{\"inventery_id\":\"Bricks\",\"quantuty\":\"200\",\"status\":\"PENDING\"}]");
        MainActivity activity = openScreen(R.id.menu_return_inventory);
        // Opening the screen sends site_id=7, the same 7 that the other screens send as user_id.
        request("fetch_close_site.php", "site_id=7");
        BetterSpinner site = activity.findViewById(R.id.spinner_siteid);
        BetterSpinner process = activity.findViewById(R.id.spinner_processtype);
        BetterSpinner vendor = activity.findViewById(R.id.spinner_vendorid);
        // Waiting for the single site name keeps the pick from running against an adapter that the
        // fetch has not filled yet.
        waitFor(() -> site.getAdapter().getCount() == 1 && site.getAdapter().getItem(0).toString().equals("Old Depot"));
        pick(site, 0);
        request("fetch_process_type.php", "site_id=3");
        waitFor(() -> process.getAdapter() != null);
        pick(process, 0);
        // The vendor fetch carries both earlier picks: re_inven_id 3 as site_id and id 4 as
        // process_id.
        request("fetch_process_vendor.php", "site_id=3&process_id=4");
        waitFor(() -> vendor.getAdapter().getCount() == 1 && vendor.getAdapter().getItem(0).toString().equals("Wreck Co"));
        pick(vendor, 0);
        activity.findViewById(R.id.view).performClick();
        // The final fetch sends only site_id=3 and v_id 9 as vendor_id; the process pick is not
        // part of it.
        request("Return_inventory.php", "site_id=3&vendor_id=9");
        RecyclerView list = activity.findViewById(R.id.return_inventory);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Bricks", ((TextView) list.getChildAt(0).findViewById(R.id.inventory)).getText().toString());
        assertEquals("200", ((TextView) list.getChildAt(0).findViewById(R.id.quantity)).getText().toString());

        // Picking the site again refetches process types and clears the earlier process pick, so
        // the view click is refused even though a vendor was chosen before.
        pick(site, 0);
        request("fetch_process_type.php", "site_id=3");
        activity.findViewById(R.id.view).performClick();
        assertEquals("Please choose process type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewWithoutPickIsRefused() throws Exception {
        MainActivity activity = openScreen(R.id.menu_return_inventory);
        request("fetch_close_site.php", "site_id=7");
        activity.findViewById(R.id.view).performClick();
        assertEquals("Please choose your site", ShadowToast.getTextOfLatestToast());
        // Exactly two requests in total means the refused click sent nothing to the server.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void errorStatusLeavesNothingToPick() throws Exception {
        // A 500 status on the site list leaves the spinners empty, so picking index 0 below must
        // not count as a choice.
        answer("fetch_close_site.php", new MockResponse().setResponseCode(500));
        MainActivity activity = openScreen(R.id.menu_return_inventory);
        request("fetch_close_site.php", "site_id=7");
        waitFor(() -> "No site found".equals(ShadowToast.getTextOfLatestToast()));
        pick(activity.findViewById(R.id.spinner_siteid), 0);
        pick(activity.findViewById(R.id.spinner_vendorid), 0);
        activity.findViewById(R.id.view).performClick();
        assertEquals("Please choose your site", ShadowToast.getTextOfLatestToast());
    }
}
