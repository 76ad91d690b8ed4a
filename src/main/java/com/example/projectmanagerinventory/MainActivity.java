/*
 * Hosts the app's screens in one container under a toolbar. Each menu item replaces the
 * container's content with a new fragment of the matching screen. Only the first creation puts in
 * the progress report screen.
 */
package com.example.projectmanagerinventory;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.example.projectmanagerinventory.Fragment.CloseSiteHistoryFragment;
import com.example.projectmanagerinventory.Fragment.ManageInventoryFragment;
import com.example.projectmanagerinventory.Fragment.ManageProgressReportFragment;
import com.example.projectmanagerinventory.Fragment.ReturnInventoryFragment;
import com.example.projectmanagerinventory.Fragment.VendorRequestFragment;
import com.example.projectmanagerinventory.Fragment.WarehouseFragment;

/**
 * Main screen: the toolbar menu puts the chosen screen in the container; progress reports show
 * first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // When the activity is recreated, the fragment manager restores the screen that was shown.
        // Skipping this step keeps the user's choice and avoids adding a second progress report
        // screen.
        if (savedInstanceState == null) {
            show(new ManageProgressReportFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every choice builds a fresh fragment, even for the screen already shown, so picking the
        // same item again starts that screen over.
        switch (item.getItemId()) {
            case R.id.menu_progress_report:
                show(new ManageProgressReportFragment());
                return true;
            case R.id.menu_manage_inventory:
                show(new ManageInventoryFragment());
                return true;
            case R.id.menu_return_inventory:
                show(new ReturnInventoryFragment());
                return true;
            case R.id.menu_vendor_request:
                show(new VendorRequestFragment());
                return true;
            case R.id.menu_warehouse:
                show(new WarehouseFragment());
                return true;
            case R.id.menu_close_history:
                show(new CloseSiteHistoryFragment());
                return true;
        }
        // Items not listed above, such as ones the framework adds, go to the superclass, which
        // returns false when it does not handle them.
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment is in the container. Nothing is added to the back
        // stack, so Back leaves the activity rather than returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
