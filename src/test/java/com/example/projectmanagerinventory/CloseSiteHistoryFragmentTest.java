/*
 * Checks the close-site history screen against a fake server: one entry fills one row, while an
 * empty list or an error status shows the empty text and hides the list.
 */
package com.example.projectmanagerinventory;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;

public class CloseSiteHistoryFragmentTest extends MockServerBase {

    @Test
    public void listsHistory() throws Exception {
        // The site name is expected in the view with id site_id, as asserted below.
        answer("fetch_close_history.php", "[{\"site_name\":\"Old Depot\",\"date\":\"2024-02-28\",\"remark\":\"Fenced off\"}]");
        MainActivity activity = openScreen(R.id.menu_close_history);
        // The history screen posts the id stored by openScreen as its form body.
        request("fetch_close_history.php", "user_id=7");
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Old Depot", ((TextView) list.getChildAt(0).findViewById(R.id.site_id)).getText().toString());
        assertEquals("2024-02-28", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("Fenced off", ((TextView) list.getChildAt(0).findViewById(R.id.remark)).getText().toString());
    }

    @Test
    public void emptyListShowsEmptyText() throws Exception {
        // No answer is set for this path, so the server's default "[]" empty list comes back.
        MainActivity activity = openScreen(R.id.menu_close_history);
        request("fetch_close_history.php", "user_id=7");
        waitFor(() -> activity.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void errorStatusShowsEmptyText() throws Exception {
        // The shared helper answers 500 and waits for the view with id text to show.
        errorStatusShowsEmptyText(R.id.menu_close_history, "fetch_close_history.php", R.id.text);
    }
}
