/*
 * Bridge the side menu calls as menuPageJSInterface, for opening share links outside the app and
 * switching the page theme.
 */
package com.cyrilio.commonlibrary.jsinterface;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.utils.GlobalUtils;
import com.cyrilio.commonlibrary.utils.ThemeUtils;

// menuPageJSInterface of the side menu (menupage.js)
public class MenuPageJSActivity {
    private final AppCompatActivity activity;

    public MenuPageJSActivity(AppCompatActivity activity, CommonActivityHelper helper) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openShareLink(String link) {
        // The link goes to an ACTION_VIEW intent, so it opens in whatever app handles its scheme.
        GlobalUtils.openLink(activity, link);
    }

    // Keeps the chosen HTML theme and shows it in the open pages
    @JavascriptInterface
    public void changeTheme(String theme) {
        // The theme is stored first, so pages built later link the new stylesheet through
        // commonHTMLHeader.
        ThemeUtils.setHTMLTheme(activity, theme);
        activity.runOnUiThread(() -> {
            // Pages already loaded are switched by their own setTheme script in all four WebViews.
            // This runs on the UI thread, which evaluateJavascript needs.
            for (int id : new int[]{R.id.leftmenuweb, R.id.homeWebView, R.id.indexWebView, R.id.testsWebView}) {
                ((WebView) activity.findViewById(id)).evaluateJavascript("setTheme('" + theme + "');", null);
            }
        });
    }
}
