/*
 * Wires the single activity's controls. The menu button toggles the side-menu WebView, the back
 * button steps from test to index to home, and the menu and home pages start loading at creation.
 * Screen changes go through ScreenUtils, which records the screen name that onBackPressed reads.
 */
package com.cyrilio.commonlibrary.entry;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.utils.ScreenUtils;
import com.cyrilio.commonlibrary.utils.WebViewUtils;

// Joins the activity's views to the pages: side menu, home, index and test screens, and back
public class CommonActivityHelper {
    private final AppCompatActivity activity;
    public final View searchButton;

    public CommonActivityHelper(AppCompatActivity activity) {
        this.activity = activity;
        searchButton = activity.findViewById(R.id.searchButton);
        View menu = activity.findViewById(R.id.leftmenuweb);
        // GONE rather than INVISIBLE, so the hidden menu takes no layout space.
        activity.findViewById(R.id.menuButton).setOnClickListener(v ->
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // Registered with the activity as owner and enabled from the start, so it handles every
        // back press for as long as the activity lives.
        activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        });
        // The home screen is shown before its page arrives, so CURRENT_SCREEN is HOME_SCREEN from
        // the start.
        ScreenUtils.showHomeScreen(activity);
        WebViewUtils.loadMenuPageWebView(activity, this);
        WebViewUtils.loadHomePageWebView(activity, this);
    }

    // Test screen to index (saving the test), index to home, home closes the app
    private void onBackPressed() {
        switch (SConstants.CURRENT_SCREEN) {
            case "TEST_SCREEN":
                // The test's state is saved while CURRENT_SCREEN and the test fields still
                // describe it, before the screen changes.
                WebViewUtils.saveCurrentState(activity);
                ScreenUtils.showIndexScreen(activity);
                break;
            case "INDEX_SCREEN":
                ScreenUtils.showHomeScreen(activity);
                break;
            // Home, or an empty or unknown screen name, closes the activity.
            default:
                activity.finish();
        }
    }
}
