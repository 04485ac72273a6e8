/*
 * Bridge the home page's cards call as homePageJSInterface, letting page script open a category's
 * index in native code.
 */
package com.cyrilio.commonlibrary.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.utils.ScreenUtils;
import com.cyrilio.commonlibrary.utils.WebViewUtils;

// homePageJSInterface of the home page
public class HomePageJSActivity {
    private final AppCompatActivity activity;
    private final CommonActivityHelper helper;

    public HomePageJSActivity(AppCompatActivity activity, CommonActivityHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    // Opens the index of a category: its type (exams, notes, link) decides the kind of index
    @JavascriptInterface
    public void openCategory(String path, String type) {
        // The type is stored at once, before the posted load runs, so it is set when the index
        // page is built.
        SConstants.CURRENT_TYPE_NOTES_EXAMS_DOWNLOAD = type;
        // Bridge methods are called off the UI thread, so view work is posted with runOnUiThread.
        activity.runOnUiThread(() -> {
            // The load is started before the screen switch, and the page itself arrives later,
            // after the download.
            WebViewUtils.loadIndexPageWebView(path, activity, helper);
            ScreenUtils.showIndexScreen(activity);
        });
    }
}
