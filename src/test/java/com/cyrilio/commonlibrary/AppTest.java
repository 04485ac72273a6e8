package com.cyrilio.commonlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.cyrilio.commonlibrary.constants.SConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import contentserver.ContentServer;

// Starts the launcher activity against the content stand-in, as a user starts the app
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ContentServer content;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        SConstants.isPaidApp = false;
        SConstants.CURRENT_FULL_TEST_STATUS = "";
        content = new ContentServer();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stopServer() throws Exception {
        content.server.shutdown();
    }

    protected ShadowWebView web(int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    // Runs the UI thread until the WebView is given a new page (downloads run in the background), and returns it
    protected String load(int id, Runnable action) throws InterruptedException {
        Object before = web(id).getLastLoadDataWithBaseURL();
        action.run();
        for (int i = 0; i < 1000 && web(id).getLastLoadDataWithBaseURL() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return web(id).getLastLoadDataWithBaseURL().data;
    }

    protected String page(int id) throws InterruptedException {
        return web(id).getLastLoadDataWithBaseURL() != null ? web(id).getLastLoadDataWithBaseURL().data : load(id, () -> { });
    }
}
