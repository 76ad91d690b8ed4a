/*
 * Loads the signed-in user's closed-site history from the server and shows it as a scrolling list,
 * or shows a text message when there is nothing to show. onCreateView sets up the API client, user
 * id and views, then calls FetchData. FetchData sends the request with a loading dialog open,
 * turns the JSON array reply into CloseHistory rows and gives them to CloseAdapter, which binds
 * each row's site name, date and remark. The views, user_id and closeHistories must all be set
 * before FetchData runs, because its callback uses them.
 */
package com.example.projectmanagerinventory.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.example.projectmanagerinventory.ApiClient;
import com.example.projectmanagerinventory.Model.CloseHistory;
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

public class CloseSiteHistoryFragment extends Fragment {
    MyInterface myInterface;
    String user_id;
    RecyclerView list;
    TextView text;
    /**
     * This same list object is filled by the callback and then held by the adapter, so the
     * adapter's item count follows whatever the callback has added to it.
     */
    List<CloseHistory> closeHistories;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_close_site_history, container, false);
        myInterface = ApiClient.getApiClient().create(MyInterface.class);
        User user = new User(getActivity());
        user_id = user.getUser_id();
        list = root.findViewById(R.id.list);
        text = root.findViewById(R.id.text);
        closeHistories = new ArrayList<>();
        list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        // This call comes last because the callback reads myInterface, user_id, list, text and
        // closeHistories, and all of them are assigned above.
        FetchData();

        return root;
    }

    /**
     * Rows are appended to closeHistories without clearing it first, so a second call on the same
     * view adds to the rows an earlier call loaded.
     */
    public void FetchData(){
        Call<String> call = myInterface.fetch_close_history(user_id);
        // Every path in both callbacks must call cancelLoading, otherwise the dialog stays on
        // screen; only an answer that comes after the fragment has left is dropped whole.
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A reply can arrive after the fragment has been detached, when getActivity()
                // would return null; the reply is ignored in that case.
                if (!isAdded()) return;
                // Retrofit also gives a null body for non-2xx replies, so server errors end up in
                // the same empty-state path.
                String rec = String.valueOf(response.body());

                try {
                    // An empty or missing body (read as "null") makes this constructor throw
                    // JSONException, so it lands in the catch below and shows the empty-state text.
                    JSONArray jsonArray = new JSONArray(rec);
                    if (jsonArray.length() == 0) {
                        text.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        ProgressUtils.cancelLoading();
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // getString throws if any of the three keys is missing. For example,
                            // with three elements where the second has no "remark", the first row
                            // is added, then the catch block hides the list and shows the
                            // empty-state text.
                            closeHistories.add(new CloseHistory(jsonObject.getString("site_name"),jsonObject.getString("date"),jsonObject.getString("remark")));
                        }
                        text.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        // A new adapter is built for each successful reply and replaces any
                        // earlier one.
                        CloseAdapter closeAdapter = new CloseAdapter(getActivity(),closeHistories);
                        list.setAdapter(closeAdapter);
                        ProgressUtils.cancelLoading();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    text.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    ProgressUtils.cancelLoading();
                }
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) return;
                // On a network failure only the toast is shown, and the list and text keep
                // whatever visibility they had.
                Toast.makeText(getActivity(),"Slow network...",Toast.LENGTH_SHORT).show();
                ProgressUtils.cancelLoading();
            }
        });
    }

    public class CloseAdapter extends RecyclerView.Adapter<CloseAdapter.MyViewHolder> {

        private Context mCtx;
        private List<CloseHistory> closeHistories;

        public CloseAdapter(Context mCtx, List<CloseHistory> closeHistories) {
            this.mCtx = mCtx;
            this.closeHistories = closeHistories;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with false lets the row take its layout parameters from the
            // RecyclerView, while RecyclerView itself attaches the row later.
            View view = LayoutInflater.from(mCtx).inflate(R.layout.custom_close_history, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            //getting the product of the specified position
            CloseHistory product = closeHistories.get(position);
            holder.site_name.setText(product.getSite_name());
            holder.date.setText(product.getDate());
            holder.remark.setText(product.getRemark());
        }

        @Override
        public int getItemCount() {
            return closeHistories.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView site_name,date;
            ReadMoreTextView remark;
            public MyViewHolder(View itemView) {
                super(itemView);
                // The site name is bound to the view with id site_id in the row layout.
                site_name = itemView.findViewById(R.id.site_id);
                date = itemView.findViewById(R.id.date);
                // The remark view must be a ReadMoreTextView in the row layout, or this lookup
                // fails.
                remark = itemView.findViewById(R.id.remark);
            }
        }

    }
}
