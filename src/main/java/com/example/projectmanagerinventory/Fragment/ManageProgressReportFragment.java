/*
 * Lists the progress reports for the logged-in user. Reports with status REQUEST can be approved
 * or rejected, and any other report can be opened for editing. onCreateView reads the user id and
 * starts FetchData, which turns a JSON array into Manage_report rows in one shared list and gives
 * that list to a fresh ManageAdapter. Approve and reject call updateStatus, which runs FetchData
 * again on success so the row shows its new status. Edit hands the report id to the EditReport
 * screen.
 */
package com.example.projectmanagerinventory.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.example.projectmanagerinventory.ApiClient;
import com.example.projectmanagerinventory.EditReport;
import com.example.projectmanagerinventory.Model.Manage_report;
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

public class ManageProgressReportFragment extends Fragment {
    RecyclerView list;
    MyInterface myInterface;
    String user_id;
    /**
     * One list object is reused by every fetch, and each ManageAdapter reads this same list.
     */
    List<Manage_report> manage_reports;
    TextView text;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_manageprogress, container, false);

        myInterface = ApiClient.getApiClient().create(MyInterface.class);

        User user = new User(getActivity());
        // Read once here and used by every FetchData call.
        user_id = user.getUser_id();

        list = root.findViewById(R.id.list);
        text = root.findViewById(R.id.text);

        manage_reports = new ArrayList<>();
        list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);

        // The first load is queued as soon as the views exist, and its answer fills the list
        // later.
        FetchData();

        return root;
    }

    public void FetchData(){
        Call<String> call = myInterface.fetch_manage_report(user_id);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                // A missing body becomes the text "null", which JSONArray rejects, so it ends in
                // the catch branch showing the empty-state text.
                String rec = String.valueOf(response.body());
                try {
                    JSONArray jsonArray = new JSONArray(rec);
                    // An empty result shows the text and hides the list, so no rows from an
                    // earlier fetch stay on screen behind it.
                    if(jsonArray.length() == 0){

                        text.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        ProgressUtils.cancelLoading();
                    }else {

                        // Cleared only once rows are known to exist, so the empty branch leaves
                        // the earlier rows in the list object.
                        manage_reports.clear();

                        // getString throws on any absent key in any element, which sends the whole
                        // answer to the catch branch.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            manage_reports.add(new Manage_report(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("site_name"),
                                    jsonObject.getString("vendor"),
                                    jsonObject.getString("process_type"),
                                    jsonObject.getString("length"),
                                    jsonObject.getString("remarks"),
                                    jsonObject.getString("date"),
                                    jsonObject.getString("status")
                            ));
                        }
                        // The list is made visible only after every row has parsed.
                        text.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        // A new adapter is built on each fetch rather than notifying the previous
                        // one.
                        ManageAdapter manageAdapter = new ManageAdapter(getActivity(),manage_reports);
                        list.setAdapter(manageAdapter);
                        ProgressUtils.cancelLoading();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    text.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    ProgressUtils.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) return;
                // On network failure the screen keeps whatever it showed before.
                Toast.makeText(getActivity(), "Slow network...", Toast.LENGTH_SHORT).show();
                ProgressUtils.cancelLoading();
            }
        });
    }

    /**
     * Sends a new status for one report id; the adapter passes "APPROVE" or "REJECT". A JSON
     * answer whose "rec" is "1" counts as success and reloads the list so the row's status and
     * buttons update. A missing body, other JSON or non-JSON text shows "Status not update".
     */
    private void updateStatus(String id,String status) {
        Call<String> call = myInterface.update_status(id,status);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                String rec = String.valueOf(response.body());
                // The literal text "null" from the server, or a missing body read as it, means
                // the update failed.
                if (rec.equals("null")) {

                    Toast.makeText(getActivity(), "Status not update", Toast.LENGTH_SHORT).show();
                    ProgressUtils.cancelLoading();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(rec);
                        if (jsonObject.getString("rec").equals("1")) {

                            // This request's loading dialog is closed before FetchData opens its
                            // own for the reload.
                            ProgressUtils.cancelLoading();
                            FetchData();

                        } else {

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
                Toast.makeText(getActivity(), "Slow network...", Toast.LENGTH_SHORT).show();
                ProgressUtils.cancelLoading();
            }
        });
    }

    /**
     * Binds each Manage_report to a custom_manage_report row. Its buttons call the fragment's
     * updateStatus or open EditReport.
     */
    public class ManageAdapter extends RecyclerView.Adapter<ManageAdapter.MyViewHolder> {

        private Context mCtx;
        private List<Manage_report> manage_reports;

        public ManageAdapter(Context mCtx, List<Manage_report> manage_reports) {
            this.mCtx = mCtx;
            this.manage_reports = manage_reports;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.custom_manage_report, parent, false);
            return new MyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Final so the click listeners keep this row's model and send its id when clicked.
            final Manage_report product =manage_reports.get(position);

            holder.site_name.setText(product.getSite_id());
            holder.vendor.setText(product.getVendor());
            holder.step.setText(product.getStep());
            holder.progress.setText(product.getLength());
            holder.date.setText(product.getDate());
            holder.status.setText(product.getStatus());
            holder.remark.setText(product.getRemarks());

            // Only the exact text "REQUEST" shows approve and reject; any other status shows edit
            // instead. Both branches set all three buttons, because a recycled holder would
            // otherwise keep another row's visibility.
            if(product.getStatus().equals("REQUEST")){
                holder.approve.setVisibility(View.VISIBLE);
                holder.reject.setVisibility(View.VISIBLE);
                holder.edit.setVisibility(View.GONE);
            }else {
                holder.approve.setVisibility(View.GONE);
                holder.reject.setVisibility(View.GONE);
                holder.edit.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind so that a recycled holder acts on its current
            // row.
            holder.reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateStatus(product.getId(), "REJECT");
                }
            });
            holder.approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateStatus(product.getId(), "APPROVE");
                }
            });

            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",product.getId());
                    // mCtx is the activity passed in by FetchData, so the screen starts from an
                    // activity context. The id travels in the extras under the key "id".
                    mCtx.startActivity(new Intent(mCtx,EditReport.class).putExtras(bundle));
                }
            });
        }


        @Override
        public int getItemCount() {
            // Reads the shared list live, so the count follows each clear and refill.
            return manage_reports.size();
        }

        /**
         * Caches the row's views once per inflated row so that binding needs no lookups.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView site_name;
            TextView vendor;
            TextView step;
            TextView progress;
            TextView date;
            TextView status;
            ReadMoreTextView remark;
            LinearLayout btn_linear;
            Button reject;
            Button approve;
            Button edit;
            public MyViewHolder(View itemView) {
                super(itemView);

                // The site name is shown in the view with id site_id.
                site_name=itemView.findViewById(R.id.site_id);
                vendor=itemView.findViewById(R.id.vendor);
                step=itemView.findViewById(R.id.step);
                // The progress text shows the report's length value.
                progress=itemView.findViewById(R.id.length);
                date=itemView.findViewById(R.id.date);
                status=itemView.findViewById(R.id.status);
                remark=itemView.findViewById(R.id.remark);
                btn_linear=itemView.findViewById(R.id.btn_linear);
                reject=itemView.findViewById(R.id.reject);
                approve=itemView.findViewById(R.id.approve);
                edit=itemView.findViewById(R.id.edit);
            }
        }
    }
}
