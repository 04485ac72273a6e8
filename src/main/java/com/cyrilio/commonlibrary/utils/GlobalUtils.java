/*
 * Small helpers for checking the network, telling the user when it is missing, and opening links
 * in other apps.
 */
package com.cyrilio.commonlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;

public class GlobalUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts; none at all means offline, and the tests simulate this
        // by clearing it.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Answers whether there is a network; without one, and when asked to, tells the user
    public static boolean checkNetworkAndNotify(AppCompatActivity activity, boolean notify) {
        boolean available = isNetworkAvailable(activity);
        if (!available && notify) {
            // The toast is posted to the UI thread, so callers on download threads can use it. It
            // shows the same no_network string as the offline page.
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show());
        }
        return available;
    }

    public static void openLink(AppCompatActivity activity, String link) {
        // startActivity throws ActivityNotFoundException when no app handles the link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
