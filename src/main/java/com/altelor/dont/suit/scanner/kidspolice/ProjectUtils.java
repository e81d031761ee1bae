/*
 * Wraps a context for three helpers: checking connectivity, showing a short toast and dismissing a
 * progress dialog.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Small helpers the screens share: the network check, a short toast and closing the progress
 * dialog.
 */
public class ProjectUtils {

    private Context context;
    private ProgressDialog progressDialog;

    public ProjectUtils(Context context) {
        this.context = context;
    }

    /**
     * True when there is an active network that is connected.
     */
    public boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no network at all, such as in airplane mode;
        // that case returns false.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void showtoast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the progress dialog if one is showing.
     */
    public void hideDialog() {
        // Does nothing when no dialog exists or it is already closed, so it can be called at any
        // time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
