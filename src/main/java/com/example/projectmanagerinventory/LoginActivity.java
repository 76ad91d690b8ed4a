/*
 * Checks the two fields, then posts the login and shows the loading dialog until an answer or a
 * failure arrives. A non-empty list stores the first user's id and swaps this screen for
 * MainActivity. An empty list, a body that is not a JSON array, or a network failure each shows a
 * toast and leaves the user here.
 */
package com.example.projectmanagerinventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: logs the user in with email and mobile, keeps the user's id in User and opens
 * MainActivity. The server answers a list holding the matching user, empty when none matches.
 */
public class LoginActivity extends AppCompatActivity {
    EditText edt_email, edt_mobile;
    Button login;
    MyInterface myInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // ApiClient reads the base URL when it is called here in onCreate, so a changed
        // "api.base.url" takes effect only for activities created after the change.
        myInterface = ApiClient.getApiClient().create(MyInterface.class);
        edt_email = findViewById(R.id.edt_email);
        edt_mobile = findViewById(R.id.edt_mobile);
        login = findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email field is checked first, so only the first empty field gets an error
                // and no request is sent. A field holding only spaces counts as filled.
                if (edt_email.getText().toString().equals("")) {
                    edt_email.setError("Enter email");
                } else if (edt_mobile.getText().toString().equals("")) {
                    edt_mobile.setError("Enter mobile");
                } else {
                    Call<String> call = myInterface.login(edt_email.getText().toString(), edt_mobile.getText().toString());
                    // The dialog opens only once the call is built. Both callbacks close it, so
                    // every path through the answer must reach cancelLoading.
                    ProgressUtils.showLoadingDialog(LoginActivity.this);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                // For a non-2xx status Retrofit gives a null body. String.valueOf
                                // turns that into "null", which is not a JSON array, so the catch
                                // below shows "Some thing went wrong".
                                JSONArray jsonArray = new JSONArray(String.valueOf(response.body()));
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(LoginActivity.this, "Invalid email or mobile", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Only element 0 is read, and a missing "user_id" throws into
                                    // the catch. The id is stored before MainActivity starts, so
                                    // its screens read it through User.
                                    new User(LoginActivity.this).setUser_id(jsonArray.getJSONObject(0).getString("user_id"));
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    // finish drops the login screen, so Back from MainActivity
                                    // leaves the app instead of returning here.
                                    finish();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(LoginActivity.this, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                            }
                            // This sits after the try/catch, so the dialog closes on success, on
                            // an empty list and on a parse error alike.
                            ProgressUtils.cancelLoading();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Every transport failure, whatever its cause, is reported as a slow
                            // network.
                            Toast.makeText(LoginActivity.this, "Slow network..", Toast.LENGTH_SHORT).show();
                            ProgressUtils.cancelLoading();
                        }
                    });
                }
            }
        });
    }
}
