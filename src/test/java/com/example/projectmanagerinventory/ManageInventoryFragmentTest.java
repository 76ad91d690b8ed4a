/*
 * Tests the manage inventory screen against a fake server. Search needs a picked date and sends
 * it, and editing a row posts the new quantity and reloads the list. A "null" body or an error
 * status to an edit shows a toast and sends nothing further.
 */
package com.example.projectmanagerinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import okhttp3.mockwebserver.MockResponse;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ManageInventoryFragmentTest extends MockServerBase {
    /**
     * Builds one entry for site North and Cement. Only the id, quantity and date vary.
     */
    static String entry(String id, String qty, String date) {
        return "{\"id\":\"" + id + "\",\"site_name\":\"North\",\"inventory_name\":\"Cement\",\"qty\":\"" + qty + "\",\"date\":\"" + date + "\"}";
    }

    private RecyclerView open(String list) throws Exception {
        answer("fetch_manage_inventory.php", list);
        MainActivity activity = openScreen(R.id.menu_manage_inventory);
        request("fetch_manage_inventory.php", "user_id=7");
        RecyclerView rows = activity.findViewById(R.id.list);
        // This waits for the loading dialog to close rather than for a row count, so it also works
        // for empty lists.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return rows;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void searchSendsPickedDateOrAsksForOne() throws Exception {
        RecyclerView list = open("[" + entry("1", "20", "2024-03-05") + "," + entry("2", "15", "2024-03-07") + "]");
        TextView date = list.getRootView().findViewById(R.id.txt_date);
        list.getRootView().findViewById(R.id.search).performClick();
        // Searching with no date sets an error on the date field and sends no request.
        assertEquals("Choose your date", String.valueOf(date.getError()));

        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 2 is March, which the field shows as 2024-03-05.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> date.getText().toString().equals("2024-03-05"));
        answer("fetch_manage_inventory_with_date.php", "[" + entry("1", "20", "2024-03-05") + "]");
        list.getRootView().findViewById(R.id.search).performClick();
        // A picked date switches the search to the date path, sent along with the user id.
        request("fetch_manage_inventory_with_date.php", "user_id=7&date=2024-03-05");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("2024-03-05", text(list, 0, R.id.date));
        // After a search the date field is cleared, so the next search needs a new pick.
        assertEquals("", date.getText().toString());
    }

    @Test
    public void editQuantityPostsAndReloads() throws Exception {
        RecyclerView list = open("[" + entry("1", "20", "2024-03-05") + "]");
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit dialog shows the row's inventory name.
        assertEquals("Cement", ((TextView) dialog.findViewById(R.id.inventory_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.quantity)).setText("25");
        answer("update_inventory.php", "{\"rec\":\"1\"}");
        answer("fetch_manage_inventory.php", "[" + entry("1", "25", "2024-03-05") + "]");
        dialog.findViewById(R.id.submit).performClick();
        // The update sends the row id and the new quantity, and then the full list is fetched
        // again.
        request("update_inventory.php", "id=1&quantity=25");
        request("fetch_manage_inventory.php", "user_id=7");
        waitFor(() -> list.getChildCount() == 1 && text(list, 0, R.id.quantity).equals("25"));
        // A successful edit also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nullAnswerOrErrorStatusToEditIsRefused() throws Exception {
        RecyclerView list = open("[" + entry("1", "20", "2024-03-05") + "]");
        waitFor(() -> list.getChildCount() == 1);
        // Both bad answers must produce the same toast. The reset clears the first round's toast,
        // so the second wait cannot pass on it.
        for (MockResponse answer : new MockResponse[] {new MockResponse().setBody("null"), new MockResponse().setResponseCode(500)}) {
            ShadowToast.reset();
            list.getChildAt(0).findViewById(R.id.edit).performClick();
            answer("update_inventory.php", answer);
            ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
            // The quantity is left at its current 20, and the edit is still sent.
            request("update_inventory.php", "id=1&quantity=20");
            waitFor(() -> "Edit not successful".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Four requests: the report fetch from openScreen, the inventory fetch and the two failed
        // edits. No reload followed either failure.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void errorStatusShowsEmptyText() throws Exception {
        errorStatusShowsEmptyText(R.id.menu_manage_inventory, "fetch_manage_inventory.php", R.id.txt);
    }
}
