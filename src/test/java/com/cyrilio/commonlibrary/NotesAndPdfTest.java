/*
 * Tests the notes page and the PDF view in the tests WebView. The PDF path is driven through the
 * WebViewClient's onReceivedError with a request built by hand, to check which failures swap in
 * the error page. It also checks that offline mode loads the offline page instead of the frame.
 */
package com.cyrilio.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;

import com.cyrilio.commonlibrary.constants.SConstants;

import org.junit.Test;

import java.util.Map;

// Jobs 10 and 11: the notes page and the PDF viewer
public class NotesAndPdfTest extends AppTest {

    @Test
    public void notesPageShowsTopicsWithTheirSubtopicsAndSearch() throws Exception {
        openCategory("notes/", "notes");
        String notes = load(R.id.testsWebView, () -> index().openNotes("history/", "topics.json", "notes"));
        // The notes page pulls in notespage.js and renders each topic as a card, with its
        // subtopics under card-sections-N.
        assertTrue(notes.contains("<script src='./js/notespage.js'>") && notes.contains("Ancient India</span>"));
        assertTrue(notes.contains("id='card-sections-0'><div class='card-section notes-section'><div class='chapter-level'>Indus Valley Civilisation"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchButton).getVisibility());
    }

    /**
     * Builds a minimal WebResourceRequest in which only the URL and the main-frame flag vary; the
     * error argument passed is null.
     */
    private void failToLoad(String url, boolean mainFrame) {
        web(R.id.testsWebView).getWebViewClient().onReceivedError(activity.findViewById(R.id.testsWebView), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, null);
    }

    @Test
    public void pdfShowsInAFrameOnlineAndElseTheOfflineOrErrorPage() throws Exception {
        openCategory("notes/", "notes");
        load(R.id.testsWebView, () -> index().openNotes("history/", "topics.json", "notes"));
        index().openNotes("pdf/", "syllabus.pdf", "pdf");
        assertTrue(web(R.id.testsWebView).getLastLoadDataWithBaseURL().data.contains("<iframe src='" + SConstants.NOTES_URL + "pdf/syllabus.pdf'"));
        // No testPageJSInterface is attached while the PDF page shows.
        assertEquals(null, web(R.id.testsWebView).getJavascriptInterface("testPageJSInterface"));
        // A failed sub-resource from another host is ignored, so nothing is loaded by URL.
        failToLoad("https://example.com/favicon.ico", false);
        assertEquals(null, web(R.id.testsWebView).getLastLoadedUrl());
        // A failure of the PDF URL itself loads the bundled error page, even though it is not the
        // main frame.
        failToLoad(SConstants.NOTES_URL + "pdf/syllabus.pdf", false);
        assertEquals("file:///android_asset/errorpage.html", web(R.id.testsWebView).getLastLoadedUrl());
        // With no connection, opening the PDF loads offline.html rather than the frame.
        goOffline();
        index().openNotes("pdf/", "syllabus.pdf", "pdf");
        assertEquals("file:///android_asset/offline.html", web(R.id.testsWebView).getLastLoadedUrl());
    }
}
