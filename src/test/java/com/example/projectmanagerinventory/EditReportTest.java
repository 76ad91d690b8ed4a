/*
 * Opens EditReport for report 5 as user 7, with a fake server supplying the saved report and the
 * pick lists. Picking a site fetches its process types, and picking a process fetches its vendors.
 * A changed site or process clears the later picks, and an empty length, an unpicked field or an
 * error status stops the save.
 */
package com.example.projectmanagerinventory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import com.weiwangcn.betterspinner.library.BetterSpinner;
import okhttp3.mockwebserver.MockResponse;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EditReportTest extends MockServerBase {

    /** Answers two sites, one process type and one vendor to pick from. */
    private void answerLists() {
        answer("fetch_site.php", "[{\"w_id\":\"1\",\"site_name\":\"North\"},{\"w_id\":\"2\",\"site_name\":\"South\"}]");
        answer("fetch_process_type.php", "[{\"id\":\"6\",\"process_type\":\"Wiring\"}]");
        answer("fetch_process_vendor.php", "[{\"v_id\":\"8\",\"vendor_name\":\"Bolt\"}]");
    }

    /** Opens report 5, saved with the given length, as user 7 and waits until the form shows it. */
    private EditReport open(String length) throws Exception {
        // The saved report points at site 1, process 3 and vendor 4. The length is a parameter so
        // one test can leave it empty.
        answer("edit_report_data_fetch.php", "[{\"site_name\":\"North\",\"process_type\":\"Digging\",\"vendor\":\"Acme\",\"remarks\":\"ok\","
                + "\"length\":\"" + length + "\",\"site_id\":\"1\",\"process_id\":\"3\",\"vendor_id\":\"4\"}]");
        new User(RuntimeEnvironment.getApplication()).setUser_id("7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditReport.class).putExtra("id", "5");
        controller = Robolectric.buildActivity(EditReport.class, intent).setup();
        EditReport activity = (EditReport) controller.get();
        // request matches by path and keeps other requests, so these two pass whichever of them
        // arrives first.
        request("edit_report_data_fetch.php", "id=5");
        request("fetch_site.php", "user_id=7");
        // The remarks field shows "ok" only once the report answer has been applied to the form.
        waitFor(() -> ((EditText) activity.findViewById(R.id.edt_remarks)).getText().toString().equals("ok"));
        return activity;
    }

    @Test
    public void loadsRepicksAndSaves() throws Exception {
        answerLists();
        EditReport activity = open("12");
        BetterSpinner site = activity.findViewById(R.id.spinner_siteid);
        waitFor(() -> site.getAdapter().getCount() == 2);
        // The site field shows the saved site's name, not its id.
        assertEquals("North", site.getText().toString());
        assertEquals("12", ((EditText) activity.findViewById(R.id.edt_processlength)).getText().toString());

        // Item 1 is South, w_id 2, so the process-type fetch carries site_id=2.
        pick(site, 1);
        request("fetch_process_type.php", "site_id=2");
        BetterSpinner process = activity.findViewById(R.id.spinner_processtype);
        waitFor(() -> process.getAdapter().getCount() == 1 && process.getAdapter().getItem(0).toString().equals("Wiring"));
        pick(process, 0);
        // Wiring has id 6, so the vendor fetch sends both the picked site and process.
        request("fetch_process_vendor.php", "site_id=2&process_id=6");
        BetterSpinner vendor = activity.findViewById(R.id.spinner_vendor);
        waitFor(() -> vendor.getAdapter().getCount() == 1 && vendor.getAdapter().getItem(0).toString().equals("Bolt"));
        pick(vendor, 0);
        assertEquals("Bolt", vendor.getText().toString());

        answer("update_daily_report.php", "{\"rec\":\"1\"}");
        ((EditText) activity.findViewById(R.id.edt_remarks)).setText("dug");
        activity.findViewById(R.id.approve).performClick();
        // The form carries the picked ids 2, 6 and 8, the new remark, the unchanged length 12 and
        // the report id 5.
        request("update_daily_report.php", "site_id=2&user_id=7&process_id=6&vendor_id=8&remark=dug&length=12&id=5");
        // A successful save fetches the report again.
        request("edit_report_data_fetch.php", "id=5");
        waitFor(() -> "Report update successful".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saveWithEmptyLengthIsRefused() throws Exception {
        EditReport activity = open("");
        activity.findViewById(R.id.approve).performClick();
        assertEquals("Enter progress length", String.valueOf(((EditText) activity.findViewById(R.id.edt_processlength)).getError()));
        // Two requests: the report and the site list. The empty length is caught before any update
        // is sent.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void repickedSiteOrProcessAsksForTheLaterPicks() throws Exception {
        answerLists();
        EditReport activity = open("12");
        BetterSpinner site = activity.findViewById(R.id.spinner_siteid);
        BetterSpinner process = activity.findViewById(R.id.spinner_processtype);
        BetterSpinner vendor = activity.findViewById(R.id.spinner_vendor);
        waitFor(() -> site.getAdapter().getCount() == 2);
        pick(site, 1);
        request("fetch_process_type.php", "site_id=2");
        waitFor(() -> process.getAdapter().getCount() == 1);
        // A vendor is picked while no process has been chosen since the site changed, so saving is
        // refused for the missing process type.
        pick(vendor, 0);
        activity.findViewById(R.id.approve).performClick();
        assertEquals("Choose Process type", ShadowToast.getTextOfLatestToast());
        pick(process, 0);
        request("fetch_process_vendor.php", "site_id=2&process_id=6");
        waitFor(() -> vendor.getAdapter().getCount() == 1);
        pick(vendor, 0);
        // Picking the process again clears the vendor picked a moment ago, so the next save asks
        // for a vendor.
        pick(process, 0);
        request("fetch_process_vendor.php", "site_id=2&process_id=6");
        activity.findViewById(R.id.approve).performClick();
        assertEquals("Choose your vendor", ShadowToast.getTextOfLatestToast());
        // Five requests: report, sites, process types and two vendor fetches. Neither refused save
        // reached the server.
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void errorStatusesAreTold() throws Exception {
        answer("fetch_site.php", new MockResponse().setResponseCode(500));
        answer("update_daily_report.php", new MockResponse().setResponseCode(500));
        EditReport activity = open("12");
        // showedToast looks at every toast shown, not only the latest, since another toast may
        // follow this one.
        waitFor(() -> ShadowToast.showedToast("No site found"));
        activity.findViewById(R.id.approve).performClick();
        // A null form skips the body check; only the request's arrival matters here.
        request("update_daily_report.php", null);
        waitFor(() -> "Report not update successful".equals(ShadowToast.getTextOfLatestToast()));
    }
}
