/*
 * Switches which of the three page WebViews is visible and records the screen name in
 * SConstants.CURRENT_SCREEN, which the back button uses. The side menu is not touched here.
 */
package com.cyrilio.commonlibrary.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.SConstants;

public class ScreenUtils {

    public static void showHomeScreen(AppCompatActivity activity) {
        show(activity, R.id.homeWebView, "HOME_SCREEN");
    }

    public static void showIndexScreen(AppCompatActivity activity) {
        show(activity, R.id.indexWebView, "INDEX_SCREEN");
    }

    public static void showTestScreen(AppCompatActivity activity) {
        show(activity, R.id.testsWebView, "TEST_SCREEN");
    }

    // Shows one page's WebView, and the search button on the index and notes pages
    private static void show(AppCompatActivity activity, int webViewId, String screen) {
        for (int id : new int[]{R.id.homeWebView, R.id.indexWebView, R.id.testsWebView}) {
            // Exactly one page WebView stays visible, and the others are GONE so they take no
            // space.
            activity.findViewById(id).setVisibility(id == webViewId ? View.VISIBLE : View.GONE);
        }
        // Search shows on the index and on notes pages, and is hidden for tests and PDFs.
        // CURRENT_TEST_ACTION_TYPE must already be set when the test screen is shown.
        boolean search = screen.equals("INDEX_SCREEN")
                || (screen.equals("TEST_SCREEN") && SConstants.CURRENT_TEST_ACTION_TYPE.equals("notes"));
        activity.findViewById(R.id.searchButton).setVisibility(search ? View.VISIBLE : View.GONE);
        SConstants.CURRENT_SCREEN = screen;
    }
}
