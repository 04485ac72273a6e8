/*
 * Base for Robolectric tests that run the real activity against a content server started per test.
 * Each test resets global flags, starts the server, launches MainActivity and reports a finished
 * load for the test WebView. Helpers then call the JS bridges directly and wait for background
 * downloads to reach a WebView.
 */
package com.cyrilio.commonlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.jsinterface.HomePageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.IndexPageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.TestPageJSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

// Starts the launcher activity against the content stand-in, as a user starts the app
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ContentServer content;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // SConstants fields are static and outlive a test, so the flags tests change are reset
        // here.
        SConstants.isPaidApp = false;
        SConstants.CURRENT_FULL_TEST_STATUS = "";
        // The server is started before the activity, because creating the activity starts loading
        // the menu and home pages.
        content = new ContentServer();
        activity = Robolectric.setupActivity(MainActivity.class);
        web(R.id.testsWebView).performSuccessfulPageLoadClientCallbacks();
    }

    @After
    public void stopServer() throws Exception {
        // Stopping the server frees it for the next test's fresh one.
        content.server.shutdown();
    }

    protected ShadowWebView web(int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    // Runs the UI thread until done (downloads run in the background)
    protected void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times, about 10 seconds, and then returns even if the condition is
        // not met.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Each idle runs posted UI work, including runOnUiThread posts and download callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Returns the page that the WebView is given after the action
    protected String load(int id, Runnable action) throws InterruptedException {
        // The pages are compared by reference, so any new load counts as a change, even of
        // identical text.
        Object before = web(id).getLastLoadDataWithBaseURL();
        action.run();
        await(() -> web(id).getLastLoadDataWithBaseURL() != before);
        return web(id).getLastLoadDataWithBaseURL().data;
    }

    protected void goOffline() {
        // With no active network, GlobalUtils.isNetworkAvailable reports offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    // Picks a home category, as the home page's card does, and returns its index page
    protected String openCategory(String path, String type) throws InterruptedException {
        // Makes sure the home page has loaded before its bridge is used.
        page(R.id.homeWebView);
        // The bridge object is called directly, without the page script.
        HomePageJSActivity home = (HomePageJSActivity) web(R.id.homeWebView).getJavascriptInterface("homePageJSInterface");
        return load(R.id.indexWebView, () -> home.openCategory(path, type));
    }

    protected IndexPageJSActivity index() {
        return (IndexPageJSActivity) web(R.id.indexWebView).getJavascriptInterface("indexPageJSInterface");
    }

    protected TestPageJSActivity test() {
        return (TestPageJSActivity) web(R.id.testsWebView).getJavascriptInterface("testPageJSInterface");
    }

    protected String page(int id) throws InterruptedException {
        // Returns the last loaded page, or waits for the first one when nothing has loaded yet.
        return web(id).getLastLoadDataWithBaseURL() != null ? web(id).getLastLoadDataWithBaseURL().data : load(id, () -> { });
    }
}
