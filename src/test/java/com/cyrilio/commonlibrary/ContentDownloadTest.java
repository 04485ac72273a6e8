/*
 * Exercises the FileUtils download cache through its plain and encrypted entry points. The first
 * fetch downloads, and later fetches read the cache until it passes the retention days or debug is
 * on. A refresh that breaks off keeps the old file. Offline reads fall back by app type, and
 * content that does not decrypt ends on the offline page.
 */
package com.cyrilio.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.SocketPolicy;

// Jobs 2 and 3: download, cache and decryption of the content files
public class ContentDownloadTest extends AppTest {
    /**
     * The text FileUtils returns instead of content when it has none to give.
     */
    private static final String OOPS = "Oops! Try Again after connecting to Internet";
    private String result;

    /**
     * Retention is fixed at 7 days, and result is cleared first so await waits for this call's own
     * callback.
     */
    private String fetch(boolean encrypted, String path) throws InterruptedException {
        result = null;
        if (encrypted) {
            FileUtils.checkAndUpdateZipFile(SConstants.CONTENT_URL + path, path, 7, activity, text -> result = text);
        } else {
            FileUtils.checkAndUpdateFile(SConstants.CONTENT_URL + path, path, 7, activity, text -> result = text);
        }
        await(() -> result != null);
        return result;
    }

    @Test
    public void downloadsWhenMissingOldOrInDebugAndElseReadsTheCache() throws Exception {
        assertTrue(fetch(false, "app/menu.json").startsWith("[\n  {\"icon\": \"fa-solid fa-share-nodes\""));
        // The encrypted file comes back decrypted.
        assertTrue(fetch(true, "exams/index.json").startsWith("[{\"sectiontitle\": \"General Knowledge\""));
        // Both files are cached now, so the next fetch must not reach the server.
        int requests = content.server.getRequestCount();
        fetch(true, "exams/index.json");
        assertEquals(requests, content.server.getRequestCount());
        // A modification time 8 days back exceeds the 7-day retention, which forces a new
        // download.
        new File(activity.getFilesDir(), "exams/index.json").setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        fetch(true, "exams/index.json");
        assertEquals(requests + 1, content.server.getRequestCount());
        // Debug forces a download despite the fresh cache. The flag is reset at once because the
        // base class does not reset it.
        SConstants.isDebug = true;
        fetch(false, "app/menu.json");
        SConstants.isDebug = false;
        assertEquals(requests + 2, content.server.getRequestCount());
    }

    @Test
    public void aRefreshThatBreaksOffKeepsTheCachedFileAndTriesAgainNextTime() throws Exception {
        String cached = fetch(false, "app/menu.json");
        File file = new File(activity.getFilesDir(), "app/menu.json");
        long old = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        file.setLastModified(old);
        // Replaces the server's usual routing, so the next response is the broken one queued
        // below.
        content.server.setDispatcher(new QueueDispatcher());
        // The body differs from the cached text and the connection drops part way, so a partly
        // written file would show in the result.
        content.server.enqueue(new MockResponse().setBody("[]" + cached).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        assertEquals(cached, fetch(false, "app/menu.json"));
        // The old modification time survives, so the file stays stale and the next fetch tries
        // again.
        assertEquals(old / 1000, file.lastModified() / 1000);
    }

    @Test
    public void offlineReadsCachedPlainFilesAndEncryptedOnesOnlyInThePaidApp() throws Exception {
        fetch(false, "app/menu.json");
        fetch(true, "exams/index.json");
        goOffline();
        // A cached plain file is still read offline.
        assertTrue(fetch(false, "app/menu.json").contains("Rate us"));
        // Nothing is cached under app/home.json, so the offline fetch gets the sentinel.
        assertEquals(OOPS, fetch(false, "app/home.json"));
        // In the free app, a cached encrypted file is not read offline.
        assertEquals(OOPS, fetch(true, "exams/index.json"));
        // The user also gets a toast with the same text.
        assertEquals(OOPS, ShadowToast.getTextOfLatestToast());
        // Through the UI, the category's index page shows the offline message.
        assertTrue(openCategory("exams/", "exams").contains("<p>" + OOPS + "</p>"));
        SConstants.isPaidApp = true;
        // The paid app reads and decrypts the cached copy while offline.
        assertTrue(fetch(true, "exams/index.json").contains("GK Test 1"));
    }

    @Test
    public void aFileThatDoesNotDecryptGivesTheNoNetworkPage() throws Exception {
        // A plain-text file is written where the encrypted index is cached. It is fresh, so it is
        // used, and it does not decrypt, so the index falls back to the offline page.
        File cached = new File(activity.getFilesDir(), "exams/index.json");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "not encrypted content".getBytes());
        assertTrue(openCategory("exams/", "exams").contains("<p>" + OOPS + "</p>"));
    }
}
