/*
 * Lists one user's inventory entries, lets the user narrow them to a single day picked from a
 * calendar, and edits the quantity of any entry. On view creation it reads the user id, fetches
 * the unfiltered list and wires up the date field and the search button. The dated request sends
 * the date field's text, which the picker fills. Both fetches turn a JSON array into
 * InventoryConsumedModel rows held in one shared list and hand that list to a fresh ManageAdapter.
 * Each row's edit button opens a dialog, and a successful save runs the unfiltered fetch again.
 */
package com.example.projectmanagerinventory.Fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.projectmanagerinventory.ApiClient;
import com.example.projectmanagerinventory.Model.InventoryConsumedModel;
import com.example.projectmanagerinventory.MyInterface;
import com.example.projectmanagerinventory.ProgressUtils;
import com.example.projectmanagerinventory.R;
import com.example.projectmanagerinventory.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The views, the API proxy and the user id are all set in onCreateView. The fetch methods and the
 * row callbacks read them, so they rely on that having run first.
 */
public class ManageInventoryFragment extends Fragment {
    RecyclerView list;
    MyInterface myInterface;
    String user_id;
    /**
     * One list object serves the whole fragment. Each fetch clears and refills it, and every
     * ManageAdapter made from it reads this same list.
     */
    List<InventoryConsumedModel> inventoryConsumedModels;
    TextView text;
    TextView txt_date;
    Button Search;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_manage_inventory, container, false);

        myInterface = ApiClient.getApiClient().create(MyInterface.class);

        User user = new User(getActivity());
        // Read once here; every request in this fragment is keyed by this id.
        user_id = user.getUser_id();

        list = root.findViewById(R.id.list);
        text = root.findViewById(R.id.txt);
        txt_date = root.findViewById(R.id.txt_date);
        Search = root.findViewById(R.id.search);

        inventoryConsumedModels = new ArrayList<>();
        list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);

        // The first, unfiltered load starts as soon as the views exist, and its answer arrives
        // later on the callback.
        FetchData();
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on today's date. Calendar.MONTH counts from 0, the same way the
                // dialog takes and returns its month, so no shift is needed when passing it in.
                final Calendar mcurrentDate=Calendar.getInstance();
                final int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);
                final int mMonth=mcurrentDate.get(Calendar.MONTH);
                final int mYear=mcurrentDate.get(Calendar.YEAR);
                DatePickerDialog mDatePicker=new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        try {

                            // Builds yyyy-MM-dd from the picker's 0-based month, and either branch
                            // gives two-digit parts. With selectedmonth 8 and selectedday 3, "08"
                            // parses to 8, plus 1 gives 9, formatted "09", and the day becomes
                            // "03". With selectedday 15 the else branch formats the day as "15".
                            if(selectedmonth < 10 && selectedday < 10){
                                String get = "0" + selectedmonth;
                                String get_day = "0" + selectedday;
                                // Integer.parseInt ignores the leading zero, so this is just
                                // selectedmonth + 1, turning the 0-based month into 1 to 12.
                                int temp = Integer.parseInt(get) + 1;
                                String format = String.format("%02d", temp);
                                txt_date.setText(selectedyear + "-" + format + "-"  + get_day);
                            }else {
                                String get = "0" + selectedmonth;
                                int temp = Integer.parseInt(get) + 1;
                                String format = String.format("%02d", temp);
                                txt_date.setText(selectedyear + "-" +  format + "-" + String.format("%02d", selectedday));
                            }


                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                },mYear, mMonth, mDay);
                mDatePicker.show();

            }
        });

        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field means no date has been picked, so the error marker goes on the
                // field and no request is made.
                if(txt_date.getText().toString().equals("")){
                    txt_date.setError("Choose your date");
                }else {
                    FetchDataWithDate();
                }

            }
        });
        return root;
    }

    /**
     * Loads every inventory entry for user_id, with no date filter. The loading dialog opened here
     * is closed on every path: empty result, rows, bad JSON or network failure. Only an answer that
     * comes after the fragment has left is dropped whole.
     */
    public void FetchData(){
        // The request is only queued here. Retrofit fills the list later in the callback on the
        // main thread.
        Call<String> call = myInterface.fetch_manage_inventory(user_id);
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                // String.valueOf turns a missing body into the text "null", which JSONArray
                // rejects. A missing body therefore ends in the catch branch and shows the
                // empty-state text.
                String rec = String.valueOf(response.body());
                try {
                    JSONArray jsonArray = new JSONArray(rec);
                    if(jsonArray.length() == 0){

                        text.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        ProgressUtils.cancelLoading();
                    }else {

                        text.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        // The list is cleared only once rows are known to exist. An empty answer
                        // leaves the earlier rows in the list object while the list view is
                        // hidden.
                        inventoryConsumedModels.clear();

                        // getString throws if any of the five keys is absent from any element,
                        // which sends the whole answer to the catch branch.
                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            inventoryConsumedModels.add(new InventoryConsumedModel(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("site_name"),
                                    jsonObject.getString("inventory_name"),
                                    jsonObject.getString("qty"),
                                    jsonObject.getString("date")
                            ));
                        }
                        // A new adapter is set on every fetch instead of notifying the old one; it
                        // wraps the same shared list.
                        ManageAdapter manageAdapter = new ManageAdapter(getActivity(),inventoryConsumedModels);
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
                // On network failure the list and the text keep whatever they showed before, and
                // only a toast tells the user.
                Toast.makeText(getActivity(), "Slow network...", Toast.LENGTH_SHORT).show();
                ProgressUtils.cancelLoading();
            }
        });
    }
    /**
     * Same flow as FetchData, but asks for the entries on the date in txt_date; the search button
     * calls it only when that field is non-empty. The parsing, the empty and error paths and the
     * isAdded guard match FetchData.
     */
    public void FetchDataWithDate(){
        // The date goes to the server exactly as shown in the field, in the yyyy-MM-dd form that
        // the picker writes.
        Call<String> call = myInterface.fetch_manage_inventory_with_date(user_id,txt_date.getText().toString());
        ProgressUtils.showLoadingDialog(getActivity());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) return;
                String rec = String.valueOf(response.body());
                try {
                    JSONArray jsonArray = new JSONArray(rec);
                    if(jsonArray.length() == 0){

                        text.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        ProgressUtils.cancelLoading();
                    }else {

                        // The field is cleared only when rows come back. After an empty or failed
                        // answer the chosen date stays, so pressing search again repeats it.
                        txt_date.setText("");
                        text.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        inventoryConsumedModels.clear();

                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            inventoryConsumedModels.add(new InventoryConsumedModel(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("site_name"),
                                    jsonObject.getString("inventory_name"),
                                    jsonObject.getString("qty"),
                                    jsonObject.getString("date")
                            ));
                        }
                        ManageAdapter manageAdapter = new ManageAdapter(getActivity(),inventoryConsumedModels);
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
                Toast.makeText(getActivity(), "Slow network...", Toast.LENGTH_SHORT).show();
                ProgressUtils.cancelLoading();
            }
        });
    }
    /**
     * Binds each InventoryConsumedModel to a custom_inventory_consumed row. Being an inner class,
     * its edit dialog uses the fragment's myInterface, getActivity, isAdded and FetchData.
     */
    public class ManageAdapter extends RecyclerView.Adapter<ManageAdapter.MyViewHolder> {

        private Context mCtx;
        private List<InventoryConsumedModel> inventoryConsumedModels;

        public ManageAdapter(Context mCtx, List<InventoryConsumedModel> inventoryConsumedModels) {
            this.mCtx = mCtx;
            this.inventoryConsumedModels = inventoryConsumedModels;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.custom_inventory_consumed, parent, false);
            return new MyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Final so that the click listeners below keep this row's model and read its id and
            // values when clicked.
            final InventoryConsumedModel product =inventoryConsumedModels.get(position);

            holder.site_name.setText(product.getSite_name());
            holder.inventory.setText(product.getInventory());
            holder.quantity.setText(product.getQuantity());
            holder.date.setText(product.getDate());
            // Set again on every bind because holders are recycled, so the listener always
            // captures the model now at this position.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = getLayoutInflater();
                    final View dialogLayout = inflater.inflate(R.layout.custom_inventory, null);
                    final TextView inventory_name = dialogLayout.findViewById(R.id.inventory_name);
                    final EditText quantity = dialogLayout.findViewById(R.id.quantity);
                    final Button submit = dialogLayout.findViewById(R.id.submit);

                    inventory_name.setText(product.getInventory());
                    // The quantity is prefilled with the current value, so submitting without
                    // changes sends the same value back.
                    quantity.setText(product.getQuantity());

                    builder.setView(dialogLayout);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The quantity is sent as typed, with no check here that it is a
                            // number or non-empty; the server's answer decides success.
                            Call<String> call = myInterface.update_inventory(product.getId(),quantity.getText().toString());
                            ProgressUtils.showLoadingDialog(getActivity());
                            call.enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    if (!isAdded()) return;
                                    String res = String.valueOf(response.body());

                                    // The server can answer with the literal text "null" to mean
                                    // failure; a missing body reads as the same text.
                                    if (res.equals("null")) {

                                        alertDialog.dismiss();
                                        Toast.makeText(getActivity(), "Edit not successful", Toast.LENGTH_SHORT).show();
                                        ProgressUtils.cancelLoading();
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject(res);
                                            // Only the text "1" under "rec" counts as success. Any
                                            // other value, a missing key or non-JSON text ends as
                                            // "Edit not successful".
                                            if (jsonObject.getString("rec").equals("1")) {

                                                alertDialog.dismiss();
                                                Toast.makeText(getActivity(), "Edit successful", Toast.LENGTH_SHORT).show();
                                                // A successful edit reloads the unfiltered list,
                                                // even if the rows on screen came from a dated
                                                // search.
                                                FetchData();
                                                ProgressUtils.cancelLoading();

                                            } else {

                                                alertDialog.dismiss();
                                                Toast.makeText(getActivity(), "Edit not successful", Toast.LENGTH_SHORT).show();
                                                ProgressUtils.cancelLoading();
                                            }
                                        } catch (JSONException e) {
                                            alertDialog.dismiss();
                                            Toast.makeText(getActivity(), "Edit not successful", Toast.LENGTH_SHORT).show();
                                            ProgressUtils.cancelLoading();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    if (!isAdded()) return;
                                    // On network failure the edit dialog stays open with the typed
                                    // quantity, so the user can submit again.
                                    Toast.makeText(getActivity(), "Slow network..", Toast.LENGTH_SHORT).show();
                                    ProgressUtils.cancelLoading();
                                }
                            });

                        }
                    });

                }
            });
        }


        @Override
        public int getItemCount() {
            // Reads the shared list live, so the count follows each clear and refill.
            return inventoryConsumedModels.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView site_name;
            TextView inventory;
            TextView date;
            TextView quantity;
            Button edit;
            public MyViewHolder(View itemView) {
                super(itemView);

                site_name=itemView.findViewById(R.id.site_id);
                inventory=itemView.findViewById(R.id.inventory);
                date=itemView.findViewById(R.id.date);
                quantity=itemView.findViewById(R.id.quantity);
                edit=itemView.findViewById(R.id.edit);

            }
        }
    }
}
