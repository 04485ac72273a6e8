package com.cyrilio.commonlibrary.utils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.helper.WebViewSearchHandler;
import com.cyrilio.commonlibrary.html.FullTestPageHtml;
import com.cyrilio.commonlibrary.html.HomePageHtml;
import com.cyrilio.commonlibrary.html.IndexPageHtml;
import com.cyrilio.commonlibrary.html.LearnTestPageHtml;
import com.cyrilio.commonlibrary.html.MenuPageHtml;
import com.cyrilio.commonlibrary.html.NotesPageHtml;
import com.cyrilio.commonlibrary.html.PDFViewerHtml;
import com.cyrilio.commonlibrary.jsinterface.HomePageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.IndexPageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.MenuPageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.TestPageJSActivity;

public class WebViewUtils {

    // Centralized function to set up a WebView
    public static void configureWebView(WebView webView, AppCompatActivity activity, Runnable onPageFinished) {
        // Replaces any client set earlier on this WebView. The runnable fires on every finished
        // page load, not only the first.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onPageFinished != null) {
                    onPageFinished.run();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // This setting is static, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(SConstants.isDebug);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the bridges and page scripts, and file access lets asset-based
        // pages load local files.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes each load skip the WebView HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setLongClickable(false);
        // Returning true consumes the long press, so no selection or context menu appears.
        webView.setOnLongClickListener(view -> true);
    }

    // Method to load the menu page
    public static void loadMenuPageWebView(AppCompatActivity activityContext, CommonActivityHelper sCommonActivityHelper) {
        WebView sMenuPageWebView = activityContext.findViewById(R.id.leftmenuweb);
        // Added before loadDataWithBaseURL, because an interface becomes visible only to pages
        // loaded after it is added.
        sMenuPageWebView.addJavascriptInterface(new MenuPageJSActivity(activityContext, sCommonActivityHelper), "menuPageJSInterface");

        configureWebView(sMenuPageWebView, activityContext, () -> activityContext.findViewById(R.id.progressBar).setVisibility(View.GONE));

        // Shown here and hidden by the page-finished runnable passed to configureWebView above.
        activityContext.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // runOnUiThread lets the builder's callback arrive from any thread before it touches the
        // WebView.
        MenuPageHtml.loadHTML(activityContext, htmlContent -> activityContext.runOnUiThread(() ->
                sMenuPageWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "")
        ));
    }

    // Method to load the home page
    public static void loadHomePageWebView(AppCompatActivity activityContext, CommonActivityHelper sCommonActivityHelper) {
        WebView sHomeWebView = activityContext.findViewById(R.id.homeWebView);
        sHomeWebView.addJavascriptInterface(new HomePageJSActivity(activityContext, sCommonActivityHelper), "homePageJSInterface");

        configureWebView(sHomeWebView, activityContext, () -> activityContext.findViewById(R.id.progressBar).setVisibility(View.GONE));
        activityContext.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // Load the home page content
        HomePageHtml.loadHTML(activityContext, htmlContent -> activityContext.runOnUiThread(() -> {
            sHomeWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "");
            // The screen flag is set only once the load has been queued.
            SConstants.CURRENT_SCREEN = "HOME_SCREEN";
        }));
    }

    public static void loadIndexPageWebView(String indexUrl, AppCompatActivity activityContext, CommonActivityHelper sCommonActivityHelper) {
        WebView sIndexWebView = activityContext.findViewById(R.id.indexWebView);
        sIndexWebView.addJavascriptInterface(new IndexPageJSActivity(activityContext, sCommonActivityHelper), "indexPageJSInterface");

        configureWebView(sIndexWebView, activityContext, () -> activityContext.findViewById(R.id.progressBar).setVisibility(View.GONE));

        activityContext.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        IndexPageHtml.loadHTML(indexUrl, activityContext, htmlContent -> activityContext.runOnUiThread(() -> {
            sIndexWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "");
            // Search is initialized after each load, so it is set up again on every reload of the
            // index page.
            WebViewSearchHandler.initializeSearch(activityContext, sIndexWebView, sCommonActivityHelper.searchButton, sCommonActivityHelper);
        }));
    }

    public static void loadTestPageWebView(String testURL, AppCompatActivity activityContext, CommonActivityHelper sCommonActivityHelper) {
        WebView testPageWebView = activityContext.findViewById(R.id.testsWebView);
        testPageWebView.addJavascriptInterface(new TestPageJSActivity(activityContext, sCommonActivityHelper), "testPageJSInterface");
        configureWebView(testPageWebView, activityContext, () -> {
            activityContext.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ScreenUtils.showTestScreen(activityContext);
        });

        activityContext.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // The action type chooses the builder. Any value other than learn, full or notes loads
        // nothing and leaves the progress bar visible.
        if (SConstants.CURRENT_TEST_ACTION_TYPE.equals("learn")) {
            LearnTestPageHtml.loadHTML(testURL, activityContext, htmlContent -> {
                activityContext.runOnUiThread(() -> {
                    testPageWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "");
                });
            });
        } else if (SConstants.CURRENT_TEST_ACTION_TYPE.equals("full")) {
            // Set before FullTestPageHtml.loadHTML runs, when a test is being resumed.
            if(SConstants.RESUME_TEST_FLAG) {
                SConstants.CURRENT_FULL_TEST_STATUS = "progress";
            }
            FullTestPageHtml.loadHTML(testURL, activityContext, htmlContent -> activityContext.runOnUiThread(() -> {
                testPageWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8",
                        "");
            }));
        } else if (SConstants.CURRENT_TEST_ACTION_TYPE.equals("notes")) {
            // In the notes case testURL is the relative file path NotesPageHtml fetches, and
            // search is enabled as on the index page.
            NotesPageHtml.loadHTML(testURL, activityContext, htmlContent -> activityContext.runOnUiThread(() -> {
                testPageWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8",
                        "");
                WebViewSearchHandler.initializeSearch(activityContext, testPageWebView, sCommonActivityHelper.searchButton, sCommonActivityHelper);
            }));
        }
    }

    // Method to ask the test page WebView to save its current data
    public static void saveCurrentState(AppCompatActivity activityContext) {
        WebView testWebView = activityContext.findViewById(R.id.testsWebView);
        if (testWebView != null) {
            // The result is discarded because the callback is null. saveTestData must be defined
            // by the page currently loaded in the test WebView.
            testWebView.evaluateJavascript("saveTestData();", null);
        }
    }

    public static void updateCurrentStatusOnIndex(AppCompatActivity activityContext) {
        // An empty percent means there is nothing to push. It is cleared below, so each progress
        // value is sent to the index page once.
        if (!SConstants.CURRENT_TEST_ATTEMPT_PERCENT.equals("")) {
            WebView indexWebView = activityContext.findViewById(R.id.indexWebView);
            if (indexWebView != null) {
                // Example: the values 75, a.json, en and learn give updateProgressBar('75',
                // 'a.json', 'en', 'learn');.
                String script = String.format(
                        "updateProgressBar('%s', '%s', '%s', '%s');",
                        SConstants.CURRENT_TEST_ATTEMPT_PERCENT,
                        SConstants.CURRENT_TEST_FILE_NAME,
                        SConstants.CURRENT_TEST_LANGUAGE,
                        SConstants.CURRENT_TEST_ACTION_TYPE
                );
                indexWebView.evaluateJavascript(script, null);
            }
            // Cleared even when the index WebView is absent, in which case that update is dropped.
            SConstants.CURRENT_TEST_ATTEMPT_PERCENT = "";
        }
    }

    public static void loadTestPageWithPDF(AppCompatActivity activityContext, CommonActivityHelper sCommonActivityHelper, String testURL) {
        WebView testPageWebView = activityContext.findViewById(R.id.testsWebView);
        // Removing the test bridge means the PDF viewer page, loaded afterwards, cannot reach
        // testPageJSInterface.
        testPageWebView.removeJavascriptInterface("testPageJSInterface");
        configureWebView(testPageWebView, activityContext, () -> {
            activityContext.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ScreenUtils.showTestScreen(activityContext);
        });

        // Replaces the client just set by configureWebView, so this client repeats the same finish
        // actions and adds error handling.
        testPageWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                activityContext.findViewById(R.id.progressBar).setVisibility(View.GONE);
                ScreenUtils.showTestScreen(activityContext);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only errors in the main frame or on testURL itself switch to the error page;
                // failures of other subresources are ignored.
                if (request.isForMainFrame() || request.getUrl().toString().equals(testURL)) {
                    view.loadUrl("file:///android_asset/errorpage.html");
                }
            }
        });

        // When offline, the bundled offline page is shown without any network attempt.
        if (!GlobalUtils.isNetworkAvailable(activityContext)) {
            testPageWebView.loadUrl("file:///android_asset/offline.html");
        } else {
            // A null base URL makes the iframe page load with about:blank as its base.
            testPageWebView.loadDataWithBaseURL(null, PDFViewerHtml.getIFRAMEContent(testURL), "text/html", "UTF-8", null);
        }
    }
}
