package com.example.projectmanagerinventory;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user, kept in SharedPreferences so every screen reads the same id.
 */
public class User {
    SharedPreferences sharedPreferences;

    public User(Context context) {
        sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void setUser_id(String user_id) {
        sharedPreferences.edit().putString("user_id", user_id).apply();
    }

    /**
     * Returns "" before any login. The apply() in setUser_id makes a new id readable at once.
     */
    public String getUser_id() {
        return sharedPreferences.getString("user_id", "");
    }
}
