/*
 * Shows the signed-in user's warehouse requests in a list and lets the user mark supplied ones as
 * delivered. onCreateView creates the Retrofit service, reads the user id and calls FetchData.
 * FetchData turns the JSON array reply into VendorRequestModel objects and hands them to a new
 * VendorAdapter. A row whose status is SUPPLY shows an approve button that calls updateStatus with
 * DELIVERED, and a reply whose rec is "1" triggers FetchData again so the list picks up the
 * change. Both requests open a ProgressUtils loading dialog, and each callback path dismisses it
 * except the early return taken when the fragment is no longer added.
 */
package com.example.projectmanagerinventory.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.projectmanagerinventory.ApiClient;
import com.example.projectmanagerinventory.Model.VendorRequestModel;
import com.example.projectmanagerinventory.MyInterface;
import com.example.projectmanagerinventory.ProgressUtils;
import com.example.projectmanagerinventory.R;
import com.example.projectmanagerinventory.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WarehouseFragment extends Fragment {
    /**
     * Retrofit service created in onCreateView; FetchData and updateStatus both use it, so neither
     * may run before onCreateView.
     */
    MyInterface myInterface;
    String user_id;
    RecyclerView list;
    TextView text;
    /**
     * The same list object is passed to each VendorAdapter, so clearing and refilling it in
     * FetchData changes what the adapter reads.
     */
    List<VendorRequestModel> vendorRequestModels;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_warehouse, container, false);
        myInterface = ApiClient.getApiClient().create(MyInterface.class);
        User user =new User(getActivity());
        user_id=user.getUser_id();
        list = root.findViewById(R.id.list);
        text=root.findViewById(R.id.text);
        vendorRequestModels = new ArrayList<>();
        // Row changes never resize the RecyclerView itself, so it can skip relayout of its own
        // bounds when the adapter changes.
        list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        // Runs last because it needs myInterface, user_id, list and text to be set already.
        FetchData();
        return root;
    }

    public void FetchData(){
        Call<String> call = myInterface.fetch_warehouse_request(user_id);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                 // Replies can arrive after the fragment is detached, when getActivity() would be
                 // null and the views are gone, so late callbacks are dropped.
                 if (!isAdded()) return;
                 // A missing body, such as one from an HTTP error, reads as "null", which makes the
                 // JSONArray constructor throw, so it ends up in the catch branch as an empty list.
                 String rec = String.valueOf(response.body());
                 try {
                     JSONArray jsonArray=new JSONArray(rec);
                     // An empty array shows the placeholder text and hides the list;
                     // vendorRequestModels keeps any older rows here, but they stay hidden.
                     if(jsonArray.length()==0){
                         text.setVisibility(View.VISIBLE);
                         list.setVisibility(View.GONE);
                         ProgressUtils.cancelLoading();
                     }
                     else {
                         // Cleared before refilling so a reload after updateStatus does not append
                         // a second copy of each row.
                         vendorRequestModels.clear();
                         for(int i=0;i<jsonArray.length();i++){
                             JSONObject jsonObject=jsonArray.getJSONObject(i);
                             // The "site_name" value goes into the constructor's site_id slot and
                             // comes back through getSite_id in the adapter. A missing key makes
                             // getString throw, sending the whole reply to the catch branch even
                             // if earlier rows parsed.
                             vendorRequestModels.add(new VendorRequestModel(
                                             jsonObject.getString("id"),
                                             jsonObject.getString("site_name"),
                                             jsonObject.getString("vendor"),
                                             jsonObject.getString("inventory"),
                                             jsonObject.getString("quantity"),
                                             jsonObject.getString("unit"),
                                             jsonObject.getString("date"),
                                             jsonObject.getString("status")
                             ));
                         }
                         text.setVisibility(View.GONE);
                         list.setVisibility(View.VISIBLE);
                         // A new adapter is built on every fetch instead of notifying the old one.
                         VendorAdapter vendorAdapter=new VendorAdapter(getActivity(),vendorRequestModels);
                         list.setAdapter(vendorAdapter);
                         ProgressUtils.cancelLoading();
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                     // Any malformed reply or missing field shows the same placeholder as an empty
                     // result.
                     text.setVisibility(View.VISIBLE);
                     list.setVisibility(View.GONE);
                     ProgressUtils.cancelLoading();
                 }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) return;
                // Runs for transport errors such as timeouts or no connection, not for HTTP error
                // codes, which reach onResponse.
                Toast.makeText(getActivity(),"Slow network...",Toast.LENGTH_SHORT).show();
                ProgressUtils.cancelLoading();
            }
        });
    }

    /**
     * Sends the new status for one request id; only a JSON object whose "rec" field is "1" counts
     * as success, and any other reply shows a toast.
     */
    private void updateStatus(String id,String status) {
        Call<String> call = myInterface.update_warehouse_status(id,status);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                String rec = response.body();
                // The body is used raw here, so both a Java null and the literal text "null" are
                // treated as failure before parsing.
                if (rec == null || rec.equals("null")) {
                    Toast.makeText(getActivity(), "Status not update", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                }
                else {
                    try {
                        JSONObject jsonObject =new JSONObject(rec);
                        if(jsonObject.getString("rec").equals("1")){
                               ProgressUtils.cancelLoading();
                               // The dialog is dismissed first, and then the list is fetched
                               // again, which opens a new loading dialog.
                               FetchData();
                        }
                        else{
                            Toast.makeText(getActivity(), "Status not update", Toast.LENGTH_SHORT).show();
                            ProgressUtils.cancelLoading();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Status not update", Toast.LENGTH_SHORT).show();
                        ProgressUtils.cancelLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(),"Slow network...",Toast.LENGTH_SHORT).show();
                ProgressUtils.cancelLoading();
            }
        });
    }

    /**
     * Inner, not static, so the approve click can call the fragment's updateStatus.
     */
    public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.MyViewHolder> {

        private Context mCtx;
        private List<VendorRequestModel> vendorRequestModels;

        public VendorAdapter(Context mCtx, List<VendorRequestModel> vendorRequestModels) {
            this.mCtx = mCtx;
            this.vendorRequestModels = vendorRequestModels;
        }

        //getting the productview
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.custom_warehouse_request, parent, false);
            return new MyViewHolder(view);
        }

        //binding the data with the viewholder views
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            final VendorRequestModel product = vendorRequestModels.get(position);
            // The site_name view shows getSite_id, which holds the JSON "site_name" value set in
            // FetchData.
            holder.site_name.setText(product.getSite_id());
            holder.vendor.setText(product.getVendor());
            holder.inventory.setText(product.getInventory());
            holder.quantity.setText(product.getQuantity());
            holder.date.setText(product.getDate());
            holder.status.setText(product.getStatus());
            holder.unit.setText(product.getUnit());
            // The comparison is exact and case-sensitive. The else branch is needed because
            // recycled holders would otherwise keep the button row from a previous SUPPLY item.
            if(product.getStatus().equals("SUPPLY")){
                holder.btn_linear.setVisibility(View.VISIBLE);
            } else {
                holder.btn_linear.setVisibility(View.GONE);
            }
            // Set again on every bind so a recycled holder acts on its current product, not the
            // one it showed before.
            holder.approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatus(product.getId(),"DELIVERED");
                }
            });
        }

        @Override
        public int getItemCount() {
            return vendorRequestModels.size();
        }


        /**
         * Looks up each row view once when the holder is created, so binding does not search the
         * layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView site_name,vendor,inventory,quantity,date,status,unit;
            Button reject,approve;
            LinearLayout btn_linear;

            public MyViewHolder(View itemView) {
                super(itemView);

                site_name = itemView.findViewById(R.id.site_id);
                vendor = itemView.findViewById(R.id.vendor);
                inventory = itemView.findViewById(R.id.inventory);
                quantity = itemView.findViewById(R.id.quantity);
                date = itemView.findViewById(R.id.date);
                status = itemView.findViewById(R.id.status);
                unit = itemView.findViewById(R.id.unit);
                btn_linear =itemView.findViewById(R.id.btn_linear);
                approve =itemView.findViewById(R.id.approve);
            }
        }
    }
}
