/*
 * Loads one stored daily report into a form, lets the user re-pick site, process type and vendor
 * through three chained dropdowns, and posts the edited report back. onCreate reads the report id
 * from the launching intent and the user id from User, then starts fetchData, which fills the form
 * and the three ids from the stored record, and fetch_site, which fills the site list. Picking a
 * site reloads process types, and picking a process type reloads vendors; each pick clears the
 * picks below it. site_id, process_id and vendor_id are shared state: the record load and the
 * pickers write them, and the submit handler sends them.
 */
package com.example.projectmanagerinventory;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.projectmanagerinventory.Model.SiteModel;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditReport extends AppCompatActivity {
    /**
     * Chained as site, then process type, then vendor; once its list arrives, each dropdown holds
     * SiteModel items.
     */
    BetterSpinner spinner_siteid,process_type,vendor;
    /**
     * Ids of the current picks. An empty string means nothing is chosen and blocks submission;
     * fetchData sets all three from the stored record, so an unchanged report can be resubmitted
     * without picking again.
     */
    String site_id="",process_id="",vendor_id="";
    MyInterface myInterface;
    /**
     * user_id comes from the stored User; id is the report being edited, taken from the intent
     * extra "id" and sent to both the record load and the update.
     */
    String user_id, id;
    /**
     * Backing lists for the dropdown adapters; all three reuse SiteModel, built from an id field
     * and a name field of the server's objects.
     */
    List<SiteModel> siteModels, processModels,vendorModels;
    /**
     * No entries, so the spinners have an adapter, with nothing to pick, before the server lists
     * arrive.
     */
    String[] result = {};
    Button approve;
    EditText edt_remarks, edt_processlength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        myInterface = ApiClient.getApiClient().create(MyInterface.class);
        User user = new User(EditReport.this);
        user_id = user.getUser_id();
        // The intent must carry extras with an "id" entry; with no extras, getExtras() returns
        // null and this line throws a NullPointerException.
        id = getIntent().getExtras().getString("id");
        spinner_siteid = findViewById(R.id.spinner_siteid);
        process_type = findViewById(R.id.spinner_processtype);
        vendor = findViewById(R.id.spinner_vendor);
        edt_processlength = findViewById(R.id.edt_processlength);
        edt_remarks = findViewById(R.id.edt_remarks);
        siteModels = new ArrayList<>();
        vendorModels = new ArrayList<>();
        processModels = new ArrayList<>();
        approve = findViewById(R.id.approve);

        // One adapter over the empty result array is shared by all three dropdowns until a server
        // list replaces it.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(EditReport.this, android.R.layout.simple_dropdown_item_1line, result);
        spinner_siteid.setAdapter(arrayAdapter);
        process_type.setAdapter(arrayAdapter);
        vendor.setAdapter(arrayAdapter);

        // Both requests run at once, and their callbacks can arrive in either order. They share
        // the single ProgressUtils dialog: fetch_site's show finds the dialog already showing and
        // does nothing, so whichever response comes first closes it.
        fetchData();
        fetch_site();

        // Checks run in the order site, process, vendor, length, remarks and stop at the first
        // gap: a missing pick shows a toast, and an empty text field shows an error on that field.
        // Only when all five are non-empty is the update sent, with the report id alongside the
        // fields.
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (site_id.equals("")){
                    Toast.makeText(EditReport.this, "Choose your site", Toast.LENGTH_SHORT).show();
                }else if (process_id.equals("")){
                    Toast.makeText(EditReport.this, "Choose Process type", Toast.LENGTH_SHORT).show();
                }else if (vendor_id.equals("")){
                    Toast.makeText(EditReport.this, "Choose your vendor", Toast.LENGTH_SHORT).show();
                }else if (edt_processlength.getText().toString().equals("")){
                    edt_processlength.setError("Enter progress length");
                }else if (edt_remarks.getText().toString().equals("")){
                    edt_remarks.setError("Enter remarks");
                }else {
                    Call<String> call = myInterface.update_daily_report(site_id, user_id, process_id, vendor_id,
                            edt_remarks.getText().toString(), edt_processlength.getText().toString(), id);
                    ProgressUtils.showLoadingDialog(EditReport.this);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            String rec = String.valueOf(response.body());
                            // The server sends the literal text "null" for a failed update; a
                            // missing body, as from an error status, reads as the same text.
                            if (rec.equals("null")) {
                                Toast.makeText(EditReport.this, "Report not update successful", Toast.LENGTH_SHORT).show();
                                ProgressUtils.cancelLoading();
                            } else {
                                try {
                                    // Any other body must be a JSON object with a "rec" field. "1"
                                    // means success; any other value shows the raw body in the
                                    // toast, and text that is not such an object lands in the
                                    // catch.
                                    JSONObject jsonObject = new JSONObject(rec);
                                    String object = jsonObject.getString("rec");
                                    if (object.equals("1")) {
                                        Toast.makeText(EditReport.this, "Report update successful", Toast.LENGTH_SHORT).show();
                                        // Reloads the stored record so the form shows what the
                                        // server now holds, which also resets the three ids to the
                                        // stored values.
                                        fetchData();
                                        ProgressUtils.cancelLoading();
                                    } else {
                                        Toast.makeText(EditReport.this, "Report not update successful"+rec, Toast.LENGTH_SHORT).show();
                                        ProgressUtils.cancelLoading();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(EditReport.this, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                                    ProgressUtils.cancelLoading();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Any transport failure, not only a slow link, shows this toast and
                            // closes the dialog.
                            Toast.makeText(EditReport.this, "Slow network..", Toast.LENGTH_SHORT).show();
                            ProgressUtils.cancelLoading();
                        }
                    });
                }
            }
        });

        // Picking a site clears the process and vendor picks and the old process list, and reloads
        // process types for that site.
        spinner_siteid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds SiteModel items, so the clicked item carries the site id; the
                // text the dropdown shows comes from SiteModel's toString.
                SiteModel siteId = (SiteModel) parent.getItemAtPosition(position);
                site_id = siteId.getSite_id();
                process_id = "";
                vendor_id = "";
                process_type.setText("");
                vendor.setText("");
                process_type.setAdapter(new ArrayAdapter<>(EditReport.this, android.R.layout.simple_dropdown_item_1line, result));
                fetch_process_type(site_id);
            }
        });

        // Picking a process type clears the vendor pick and list and loads vendors for the current
        // site and this process; site_id must already be set, either by a site pick or by
        // fetchData.
        process_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SiteModel pModel = (SiteModel) parent.getItemAtPosition(position);
                // Here getSite_id returns the process type id, because fetch_process_type built
                // these models from the "id" field.
                process_id = pModel.getSite_id();
                vendor_id = "";
                vendor.setText("");
                vendor.setAdapter(new ArrayAdapter<>(EditReport.this, android.R.layout.simple_dropdown_item_1line, result));
                fetch_vendor(site_id,process_id);
            }
        });

        vendor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SiteModel pModel = (SiteModel) parent.getItemAtPosition(position);
                // The vendor id comes from the "v_id" field that fetch_vendor stored in the
                // model's id slot.
                vendor_id = pModel.getSite_id();
            }
        });
    }

    /**
     * Requests the sites for the current user and expects a JSON array of objects with w_id and
     * site_name. An empty array or an unparsable body, including the "null" text of a missing
     * body, shows "No site found"; otherwise each parsed entry is appended to siteModels.
     */
    private void fetch_site() {
        Call<String> call = myInterface.fetch_site(user_id);
        ProgressUtils.showLoadingDialog(EditReport.this);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = String.valueOf(response.body());
                try {
                    JSONArray jsonArray = new JSONArray(res);
                    if (jsonArray.length() == 0) {
                        Toast.makeText(EditReport.this, "No site found", Toast.LENGTH_SHORT).show();
                        ProgressUtils.cancelLoading();
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            siteModels.add(new SiteModel(jsonObject.getString("w_id"),
                                    jsonObject.getString("site_name")));
                            // The adapter is rebuilt on every pass, so after the loop the dropdown
                            // shows the whole list. Closing the dialog only takes effect on the
                            // first pass, because cancelLoading skips a dialog that is not
                            // showing.
                            ArrayAdapter<SiteModel> arrayAdapter = new ArrayAdapter<>(EditReport.this, android.R.layout.simple_dropdown_item_1line, siteModels);
                            spinner_siteid.setAdapter(arrayAdapter);
                            ProgressUtils.cancelLoading();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(EditReport.this, "No site found", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgressUtils.cancelLoading();
                Toast.makeText(EditReport.this, "Slow network..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the process types for one site, replacing any earlier list. An empty result leaves the
     * empty list that the site pick set.
     */
    private void fetch_process_type(String site_id) {
        // Expects a JSON array of objects with "id" and "process_type". processModels is cleared
        // only once a non-empty array parses, and if a getString fails partway through, the
        // entries added before it stay in the list.
        Call<String> call = myInterface.fetch_process_type(site_id);
        ProgressUtils.showLoadingDialog(EditReport.this);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = String.valueOf(response.body());
                try {
                    JSONArray jsonArray = new JSONArray(res);
                    if (jsonArray.length() == 0) {
                        Toast.makeText(EditReport.this, "No type found", Toast.LENGTH_SHORT).show();
                        ProgressUtils.cancelLoading();
                    } else {
                        processModels.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            processModels.add(new SiteModel(jsonObject.getString("id"),
                                    jsonObject.getString("process_type")));
                            ArrayAdapter<SiteModel> arrayAdapter = new ArrayAdapter<>(EditReport.this, android.R.layout.simple_dropdown_item_1line, processModels);
                            process_type.setAdapter(arrayAdapter);
                            ProgressUtils.cancelLoading();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(EditReport.this, "No type found", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgressUtils.cancelLoading();
                Toast.makeText(EditReport.this, "Slow network..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads vendors for a site and process pair and expects a JSON array of objects with v_id and
     * vendor_name. As with the process load, vendorModels is cleared only when a non-empty array
     * arrives; an empty array or a parse failure shows "No vendor found" and leaves the empty
     * adapter that the process pick set.
     */
    private void fetch_vendor(String site_id,String process_id) {
        Call<String> call = myInterface.fetch_process_vendor(site_id,process_id);
        ProgressUtils.showLoadingDialog(EditReport.this);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = String.valueOf(response.body());
                try {
                    JSONArray jsonArray = new JSONArray(res);
                    if (jsonArray.length() == 0) {
                        Toast.makeText(EditReport.this, "No vendor found", Toast.LENGTH_SHORT).show();
                        ProgressUtils.cancelLoading();
                    } else {
                        vendorModels.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            vendorModels.add(new SiteModel(jsonObject.getString("v_id"),
                                    jsonObject.getString("vendor_name")));
                            ArrayAdapter<SiteModel> arrayAdapter = new ArrayAdapter<>(EditReport.this, android.R.layout.simple_dropdown_item_1line, vendorModels);
                            vendor.setAdapter(arrayAdapter);
                            ProgressUtils.cancelLoading();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(EditReport.this, "No vendor found", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgressUtils.cancelLoading();
                Toast.makeText(EditReport.this, "Slow network..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the report with the current id and expects a JSON array whose first object carries
     * display names (site_name, process_type, vendor), the remarks and length texts, and the three
     * ids. The names go into the dropdown texts and the ids into the shared fields, so the form
     * passes the submit checks without a new pick. It runs on start and again after each
     * successful update.
     */
    public void fetchData(){
        Call<String> call = myInterface.edit_report_data_fetch(id);
        ProgressUtils.showLoadingDialog(EditReport.this);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = String.valueOf(response.body());
                try {
                    JSONArray jsonArray = new JSONArray(res);
                    if (jsonArray.length() == 0) {
                        Toast.makeText(EditReport.this, "No data found", Toast.LENGTH_SHORT).show();
                        ProgressUtils.cancelLoading();
                    } else {
                        // This clears the vendor list, not a list filled here, so the vendor
                        // spinner is given the emptied list on each reload.
                        vendorModels.clear();
                        vendor.setAdapter(new ArrayAdapter<>(EditReport.this, android.R.layout.simple_dropdown_item_1line, vendorModels));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // Setting a dropdown's text does not fire its item click listener, so
                            // no process or vendor list is loaded here; the ids are set directly
                            // below instead.
                            spinner_siteid.setText(jsonObject.getString("site_name"));
                            process_type.setText(jsonObject.getString("process_type"));
                            vendor.setText(jsonObject.getString("vendor"));
                            edt_remarks.setText(jsonObject.getString("remarks"));
                            edt_processlength.setText(jsonObject.getString("length"));
                            site_id = jsonObject.getString("site_id");
                            process_id = jsonObject.getString("process_id");
                            vendor_id = jsonObject.getString("vendor_id");
                            ProgressUtils.cancelLoading();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(EditReport.this, "No data found", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgressUtils.cancelLoading();
                Toast.makeText(EditReport.this, "Slow network..", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
