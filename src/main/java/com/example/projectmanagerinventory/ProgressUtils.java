/*
 * Keeps one app-wide loading dialog in a static field; showLoadingDialog shows it and
 * cancelLoading closes it. A show while a dialog is already showing does nothing, so overlapping
 * requests share one dialog, and the first cancel closes it for all of them.
 */
package com.example.projectmanagerinventory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class ProgressUtils {
    private static Dialog progressDialog;

    public static void showLoadingDialog(Context context) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new Dialog(context);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progress_dialog);
            // The dialog is not cancelable, so the back key cannot dismiss it; only cancelLoading
            // does.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public static void cancelLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
