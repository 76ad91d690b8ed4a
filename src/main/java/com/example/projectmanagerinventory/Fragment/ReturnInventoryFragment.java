/*
 * A return-inventory screen in which the user narrows the data through three dependent pickers
 * (site, then process type, then vendor) and then taps a button to load returned-inventory rows
 * into a list. Each pick starts a server request that fills the next picker. Picks share the three
 * id fields and the model lists, and a new pick resets everything below it. Every request shows
 * the shared ProgressUtils dialog, parses the body as a JSON array and fills a list that an
 * adapter displays. The view button only starts the final fetch once all three ids are set.
 */
package com.example.projectmanagerinventory.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.projectmanagerinventory.ApiClient;
import com.example.projectmanagerinventory.Model.ReturnModel;
import com.example.projectmanagerinventory.Model.SiteModel;
import com.example.projectmanagerinventory.MyInterface;
import com.example.projectmanagerinventory.ProgressUtils;
import com.example.projectmanagerinventory.R;
import com.example.projectmanagerinventory.User;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnInventoryFragment extends Fragment {
    /**
     * The Retrofit service is created in onCreateView, so each fetch must run only after
     * onCreateView has started.
     */
    MyInterface myInterface;
    BetterSpinner spinner_siteid,spinner_vendorid,spinner_processtype;
    TextView text;
    Button view;
    RecyclerView return_inventory;
    /**
     * Each list holds SiteModel used as an id and label pair. Sites come from "re_inven_id" and
     * "site_name", process types from "id" and "process_type", and vendors from "v_id" and
     * "vendor_name". The spinner adapters wrap these same list objects.
     */
    List<SiteModel> siteModels,processModels,vendorModels;
    /**
     * Rows for the result list. fetchReturn clears and refills it, and ReturnAdapter reads the
     * same list object.
     */
    List<ReturnModel> returnModels;
    /**
     * Empty string means "not chosen yet"; the view button checks all three against "" before
     * fetching. Picking a site or process type empties the picks that follow it.
     */
    String site_id="",process_id="",vendor_id="";
    /**
     * No entries, so the site and vendor spinners have an adapter, with nothing to pick, before
     * their real data arrives.
     */
    String[] result = {};
    /**
     * Read once from User in onCreateView. Only the site request sends it.
     */
    String user_id;
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_return_inventory, container, false);
        // Must come before fetch_site below, which uses myInterface at once.
        myInterface= ApiClient.getApiClient().create(MyInterface.class);
        User user=new User(getActivity());
        user_id=user.getUser_id();
        spinner_siteid=root.findViewById(R.id.spinner_siteid);
        spinner_vendorid=root.findViewById(R.id.spinner_vendorid);
        spinner_processtype=root.findViewById(R.id.spinner_processtype);
        text=root.findViewById(R.id.text);
        view=root.findViewById(R.id.view);
        return_inventory=root.findViewById(R.id.return_inventory);
        siteModels=new ArrayList<>();
        processModels=new ArrayList<>();
        returnModels=new ArrayList<>();
        vendorModels=new ArrayList<>();
        return_inventory.setHasFixedSize(true);
        return_inventory.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, result);
        spinner_siteid.setAdapter(arrayAdapter);
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, result);
        spinner_vendorid.setAdapter(arrayAdapter1);
        // Starts the site request. Its callback runs later on the main thread, after the listeners
        // below are attached.
        fetch_site();
        spinner_siteid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are SiteModel objects because the adapter set in fetch_site holds
                // SiteModel; the placeholder adapter holds nothing to pick.
                SiteModel siteId=(SiteModel) parent.getItemAtPosition(position);
                site_id=siteId.getSite_id();
                process_id="";
                vendor_id="";
                spinner_processtype.setText("");
                spinner_vendorid.setText("");
                // An empty adapter, so the previous site's process types can't be picked while the
                // new list loads. fetch_process_type swaps in the real one.
                spinner_processtype.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, result));
                fetch_process_type(site_id);
            }
        });
        spinner_processtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Process entries reuse SiteModel, so their id is read through getSite_id.
                SiteModel pModel= (SiteModel)parent.getItemAtPosition(position);
                process_id=pModel.getSite_id();
                // Clears the vendor pick and list because the vendor list is about to be replaced
                // for the new process type.
                vendor_id="";
                spinner_vendorid.setText("");
                spinner_vendorid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, result));
                fetch_vendor(site_id,process_id);
            }
        });
        spinner_vendorid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A vendor pick sets only vendor_id, because no picker depends on it.
                SiteModel vendorId=(SiteModel) parent.getItemAtPosition(position);
                vendor_id=vendorId.getSite_id();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in picker order and only the first empty id is reported. For example,
                // with a site chosen and no process type, the toast asks for the process type and
                // no request is sent.
                if (site_id.equals("")){
                    Toast.makeText(getActivity(), "Please choose your site", Toast.LENGTH_SHORT).show();
                }else if (process_id.equals("")){
                    Toast.makeText(getActivity(), "Please choose process type", Toast.LENGTH_SHORT).show();
                }else if (vendor_id.equals("")){
                    Toast.makeText(getActivity(), "Please choose your vendor", Toast.LENGTH_SHORT).show();
                }else{
                    // process_id is required by the checks above, but only the site and vendor ids
                    // are sent.
                    fetchReturn(site_id,vendor_id);
                }
            }
        });
        return root;
    }

    /**
     * Loads the user's sites into siteModels and then gives spinner_siteid an adapter over that
     * list.
     */
    private void fetch_site() {
        Call<String> call=myInterface.fetch_close_site(user_id);
        // Every path through both callbacks calls cancelLoading so the dialog opened here is
        // dismissed, unless the answer comes after the fragment has left and is dropped.
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Callbacks can arrive after the fragment is detached, when getActivity() returns
                // null. Returning here keeps Toast and the adapters from using a missing context.
                if (!isAdded()) return;
                // body() is null on a non-2xx response and reads as "null", which new JSONArray
                // rejects, so that case ends in the JSONException branch.
                String res=String.valueOf(response.body());
                try {
                    JSONArray jsonArray=new JSONArray(res);
                    // An empty array leaves the placeholder adapter, so there are still no sites
                    // to pick.
                    if (jsonArray.length()==0){
                        Toast.makeText(getActivity(), "No site found", Toast.LENGTH_SHORT).show();
                        ProgressUtils.cancelLoading();
                    }else{
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            siteModels.add(new SiteModel(jsonObject.getString("re_inven_id"),
                                    jsonObject.getString("site_name")));
                        // The adapter wraps siteModels itself, so it shows exactly what the loop
                        // added.
                        ArrayAdapter<SiteModel> arrayAdapter = new ArrayAdapter<SiteModel>(getActivity(),
                                android.R.layout.simple_dropdown_item_1line, siteModels);
                        spinner_siteid.setAdapter(arrayAdapter);
                        ProgressUtils.cancelLoading();
                    }
                }
                } catch (JSONException e) {
                   Toast.makeText(getActivity(), "No site found", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion errors end here. The pickers keep whatever they showed
                // before.
                if (!isAdded()) return;
                ProgressUtils.cancelLoading();
                Toast.makeText(getActivity(), "Slow network..", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Replaces the process-type list for the given site. Entries are keyed by "id" and labelled by
     * "process_type". On an empty result the spinner keeps the empty list that the site pick set.
     */
    private void fetch_process_type(String site_id) {
        // The dialog opened here is closed on every callback path in the same way as the site
        // fetch.
        Call<String> call=myInterface.fetch_process_type(site_id);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                String res=String.valueOf(response.body());
                try {
                    JSONArray jsonArray=new JSONArray(res);
                    if (jsonArray.length()==0){
                        Toast.makeText(getActivity(), "No type found", Toast.LENGTH_SHORT).show();
                        ProgressUtils.cancelLoading();
                    }else{
                        // Cleared only when there are new rows; an empty or failed response
                        // leaves the empty list that the site pick set.
                        processModels.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            processModels.add(new SiteModel(jsonObject.getString("id"),
                                    jsonObject.getString("process_type")));
                            ArrayAdapter<SiteModel> arrayAdapter = new ArrayAdapter<SiteModel>(getActivity(),
                                    android.R.layout.simple_dropdown_item_1line, processModels);
                            spinner_processtype.setAdapter(arrayAdapter);
                            ProgressUtils.cancelLoading();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "No type found", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) return;
                ProgressUtils.cancelLoading();
                Toast.makeText(getActivity(), "Slow network..", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Replaces the vendor list for a site and process pair, using "v_id" and "vendor_name".
     * vendor_id itself is reset by the process type pick, so an earlier selection does not pass
     * the view-button check.
     */
    private void fetch_vendor(String site_id, String process_id) {
        // Both ids are sent, so the vendor list depends on the current site and process pair.
        Call<String> call=myInterface.fetch_process_vendor(site_id,process_id);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                String res=String.valueOf(response.body());
                try {
                    JSONArray jsonArray=new JSONArray(res);
                    if (jsonArray.length()==0){
                        Toast.makeText(getActivity(), "No vendor found", Toast.LENGTH_SHORT).show();
                        ProgressUtils.cancelLoading();
                    }else{
                        vendorModels.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            vendorModels.add(new SiteModel(jsonObject.getString("v_id"),
                                    jsonObject.getString("vendor_name")));
                            ArrayAdapter<SiteModel> arrayAdapter = new ArrayAdapter<SiteModel>(getActivity(),
                                    android.R.layout.simple_dropdown_item_1line, vendorModels);
                            spinner_vendorid.setAdapter(arrayAdapter);
                            ProgressUtils.cancelLoading();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "No vendor found", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) return;
                ProgressUtils.cancelLoading();
                Toast.makeText(getActivity(), "Slow network..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads returned-inventory rows for a site and vendor pair. An empty or unparseable answer
     * shows the placeholder text and hides the list. Rows switch the two the other way round.
     */
    private void fetchReturn(String site_id, String vendor_id) {
        Call<String> call=myInterface.fetch_return_inventory(site_id,vendor_id);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                String res=String.valueOf(response.body());
                try {
                    JSONArray jsonArray=new JSONArray(res);
                    // With no rows, the text view is shown instead of the RecyclerView.
                    if (jsonArray.length()==0){
                        Toast.makeText(getActivity(), "No inventory found", Toast.LENGTH_SHORT).show();
                        text.setVisibility(View.VISIBLE);
                        return_inventory.setVisibility(View.GONE);
                        ProgressUtils.cancelLoading();
                    }else{
                        text.setVisibility(View.GONE);
                        return_inventory.setVisibility(View.VISIBLE);
                        // Cleared first so pressing view again replaces the rows rather than
                        // appending to them.
                        returnModels.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            // The keys "inventery_id" and "quantuty" must match the response
                            // exactly. A missing key makes getString throw JSONException, which
                            // lands in the catch below.
                            returnModels.add(new ReturnModel(jsonObject.getString("inventery_id"),
                                    jsonObject.getString("quantuty"),
                                    jsonObject.getString("status")));
                            ReturnAdapter returnAdapter=new ReturnAdapter(getActivity(),returnModels);
                            return_inventory.setAdapter(returnAdapter);
                            ProgressUtils.cancelLoading();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "No inventory found", Toast.LENGTH_SHORT).show();
                    // On a parse failure the list is hidden, as in the empty case, so no previous
                    // rows remain on screen.
                    text.setVisibility(View.VISIBLE);
                    return_inventory.setVisibility(View.GONE);
                    ProgressUtils.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed call leaves the list and text visibility as they were, so earlier rows
                // stay on screen.
                if (!isAdded()) return;
                ProgressUtils.cancelLoading();
                Toast.makeText(getActivity(), "Slow network..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows each ReturnModel as one single_return_inventory row. It reads the list reference it
     * was given, so its count follows that list.
     */
    public class ReturnAdapter extends RecyclerView.Adapter<ReturnAdapter.MyViewHolder>{
        private Context mCtx;
        private List<ReturnModel> returnModels;
        public ReturnAdapter(Context mCtx, List<ReturnModel> returnModels) {
            this.mCtx = mCtx;
            this.returnModels = returnModels;
        }
        @NonNull
        @Override
        public ReturnAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(mCtx).inflate(R.layout.single_return_inventory,parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ReturnAdapter.MyViewHolder holder, int position) {
            // Binds the three strings straight from the model, with no formatting.
            final ReturnModel product=returnModels.get(position);
            holder.inventory.setText(product.getInventory());
            holder.quantity.setText(product.getQuantity());
            holder.status.setText(product.getStatus());
        }

        @Override
        public int getItemCount() {
            return returnModels.size();
        }

        /**
         * Looks up the row's views once per holder, so binding doesn't search the layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView inventory,quantity,status;
            Button submit;
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                inventory=itemView.findViewById(R.id.inventory);
                quantity=itemView.findViewById(R.id.quantity);
                status=itemView.findViewById(R.id.status);
                submit=itemView.findViewById(R.id.submit);
            }
        }
    }
}
