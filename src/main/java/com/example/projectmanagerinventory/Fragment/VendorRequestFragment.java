/*
 * Lists the vendor requests for the logged-in user and lets each request still in status "REQUEST"
 * be approved or cancelled. FetchData parses the server's JSON array into vendorRequestModels and
 * switches between the list and an empty-state text. Each row's buttons call updateStatus, which
 * calls FetchData again when the reply's "rec" is "1", so the list reflects the change. Every
 * request shows the shared ProgressUtils dialog and closes it on each callback path.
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

public class VendorRequestFragment extends Fragment {
    MyInterface myInterface;
    RecyclerView list;
    TextView text;
    /**
     * Shared with VendorAdapter. FetchData clears and refills it on every load.
     */
    List<VendorRequestModel> vendorRequestModels;
    String user_id;
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vendor_request, container, false);
        myInterface= ApiClient.getApiClient().create(MyInterface.class);
        User user=new User(getActivity());
        user_id=user.getUser_id();
        list=root.findViewById(R.id.list);
        text=root.findViewById(R.id.text);
        vendorRequestModels=new ArrayList<>();
        list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        // First load. Later loads come from updateStatus after a successful change.
        FetchData();
        return root;
    }

    /**
     * Public, and called both on creation and after each successful status update.
     */
    public void FetchData() {
        Call<String> call=myInterface.fetch_vendor_request(user_id);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                // A null body becomes the text "null", which JSONArray rejects, so it ends in the
                // catch branch and shows the empty text.
                String rec=String.valueOf(response.body());
                try {
                    JSONArray jsonArray=new JSONArray(rec);
                    if (jsonArray.length()==0){
                        text.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        ProgressUtils.cancelLoading();
                    }else{
                        // Cleared so a refresh after an approve or cancel replaces the rows
                        // instead of adding duplicates.
                        vendorRequestModels.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            // Eight keys are read per row. One missing key throws JSONException,
                            // and the whole response is then treated as empty.
                            vendorRequestModels.add(new VendorRequestModel(jsonObject.getString("id"),
                                    jsonObject.getString("site_name"),
                                    jsonObject.getString("vendor"),
                                    jsonObject.getString("inventory"),
                                    jsonObject.getString("quantity"),
                                    jsonObject.getString("unit"),
                                    jsonObject.getString("date"),
                                    jsonObject.getString("status")));
                        }
                        text.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        // A new adapter is set on each load over the same refilled list.
                        VendorAdapter vendorAdapter=new VendorAdapter(getActivity(),vendorRequestModels);
                        list.setAdapter(vendorAdapter);
                        ProgressUtils.cancelLoading();
                    }
                } catch (JSONException e) {
                    // A malformed answer is logged and shown as the empty state, hiding any
                    // earlier rows.
                    e.printStackTrace();
                    text.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    ProgressUtils.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) return;
                // A failed call keeps the current list visible. Only the toast and the closed
                // dialog mark it.
                Toast.makeText(getActivity(), "Slow network...", Toast.LENGTH_SHORT).show();
                ProgressUtils.cancelLoading();
            }
        });

    }

    /**
     * Binds each VendorRequestModel to a custom_vendor_request row and wires its approve and
     * reject buttons to updateStatus with that row's id.
     */
    public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.MyViewHolder> {
        private Context mCtx;
        private List<VendorRequestModel> vendorRequestModels;

        public VendorAdapter(Context mCtx, List<VendorRequestModel> vendorRequestModels) {
            this.mCtx = mCtx;
            this.vendorRequestModels = vendorRequestModels;
        }

        @NonNull
        @Override
        public VendorAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(mCtx).inflate(R.layout.custom_vendor_request,parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VendorAdapter.MyViewHolder holder, int position) {
            final VendorRequestModel product=vendorRequestModels.get(position);
            holder.site_name.setText(product.getSite_id());
            holder.vendor.setText(product.getVendor());
            holder.inventory.setText(product.getInventory());
            holder.quantity.setText(product.getQuantity());
            holder.date.setText(product.getDate());
            holder.status.setText(product.getStatus());
            holder.unit.setText(product.getUnit());
            // Only an exact, case-sensitive "REQUEST" shows the buttons. For example, a row with
            // "APPROVE" hides them. Both branches set visibility because recycled holders keep the
            // last state.
            if (product.getStatus().equals("REQUEST")){
                holder.btn_linear.setVisibility(View.VISIBLE);
            }else{
                holder.btn_linear.setVisibility(View.GONE);
            }
            // Listeners are set on every bind, so a recycled holder acts on the row it now shows.
            // product is final so the click handlers can capture it.
            holder.reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatus(product.getId(),"CANCEL");
                }
            });
            holder.approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatus(product.getId(),"APPROVE");
                }
            });
        }
        @Override
        public int getItemCount() {
            return vendorRequestModels.size();
        }
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView site_name,vendor,inventory,quantity,date,status,unit;
            LinearLayout btn_linear;
            Button reject,approve;
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                site_name=itemView.findViewById(R.id.site_id);
                vendor=itemView.findViewById(R.id.vendor);
                inventory=itemView.findViewById(R.id.inventory);
                quantity=itemView.findViewById(R.id.quantity);
                date=itemView.findViewById(R.id.date);
                status=itemView.findViewById(R.id.status);
                unit=itemView.findViewById(R.id.unit);
                btn_linear=itemView.findViewById(R.id.btn_linear);
                reject=itemView.findViewById(R.id.reject);
                approve=itemView.findViewById(R.id.approve);
            }
        }
    }

    /**
     * Sends the new status for one request and refreshes the list only when the reply's "rec" is
     * "1". Any other reply shows a failure toast.
     */
    private void updateStatus(String id, String status) {
        Call<String> call=myInterface.update_vendor_status(id,status);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                String rec=String.valueOf(response.body());
                // The literal text "null", which a missing body also reads as, is treated as
                // failure.
                if (rec.equals("null")){
                    Toast.makeText(getActivity(), "Status not update", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                }else{
                    try {
                        JSONObject jsonObject=new JSONObject(rec);
                        // Only a "rec" value of "1" counts as success. A missing "rec" key throws
                        // and is handled below.
                        if (jsonObject.getString("rec").equals("1")){
                            // Closed before FetchData, which opens its own dialog.
                            ProgressUtils.cancelLoading();
                            FetchData();
                        }else{
                            Toast.makeText(getActivity(), "Status not update", Toast.LENGTH_SHORT).show();
                            ProgressUtils.cancelLoading();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is logged and told as a failed update; the list is not
                        // refreshed.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Status not update", Toast.LENGTH_SHORT).show();
                        ProgressUtils.cancelLoading();
                    }

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "Slow network...", Toast.LENGTH_SHORT).show();
                ProgressUtils.cancelLoading();
            }
        });

    }
}
