/*
 * Bridge the index page calls as indexPageJSInterface to open tests, notes, PDFs and videos and to
 * read a test's attempt history. Opening a test first records its action, file and language in
 * SConstants. TestUtils builds the save and percent keys from these, and the test page bridge
 * reads them later.
 */
package com.cyrilio.commonlibrary.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.utils.GlobalUtils;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;
import com.cyrilio.commonlibrary.utils.WebViewUtils;

// indexPageJSInterface of the index page (indexpage.js)
public class IndexPageJSActivity {
    private final AppCompatActivity activity;
    private final CommonActivityHelper helper;

    public IndexPageJSActivity(AppCompatActivity activity, CommonActivityHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    // Opens a learn or full test, in the chosen language ("" when it has one), resuming a saved session
    @JavascriptInterface
    public void openTest(String action, String path, String file, String lang) {
        // All three must be set before getSaveKey below, which reads them.
        SConstants.CURRENT_TEST_ACTION_TYPE = action;
        SConstants.CURRENT_TEST_FILE_NAME = file;
        SConstants.CURRENT_TEST_LANGUAGE = lang;
        SConstants.RESUME_TEST_FLAG = SharedPrefsUtil.containsKey(activity, TestUtils.getSaveKey());
        // Path exams/, file t1.json and lang hi give exams/hi/t1.json; an empty lang gives
        // exams/t1.json.
        String testURL = lang.isEmpty() ? path + file : path + lang + "/" + file;
        activity.runOnUiThread(() -> WebViewUtils.loadTestPageWebView(testURL, activity, helper));
    }

    // Opens a notes card: a PDF, a video or a notes page
    @JavascriptInterface
    public void openNotes(String path, String file, String type) {
        // A video opens outside the app and leaves the current test fields untouched.
        if (type.equals("youtubeid")) {
            openVideo(file);
            return;
        }
        // Any type other than pdf or youtubeid counts as notes, and ScreenUtils shows the search
        // button for notes.
        SConstants.CURRENT_TEST_ACTION_TYPE = type.equals("pdf") ? "pdf" : "notes";
        activity.runOnUiThread(() -> {
            if (type.equals("pdf")) {
                // PDFs come from the notes server; notes pages use the path and file as given.
                WebViewUtils.loadTestPageWithPDF(activity, helper, SConstants.NOTES_URL + path + file);
            } else {
                WebViewUtils.loadTestPageWebView(path + file, activity, helper);
            }
        });
    }

    @JavascriptInterface
    public void openVideo(String youtubeId) {
        // The video page opens in whatever app handles the view intent.
        GlobalUtils.openLink(activity, "https://www.youtube.com/watch?v=" + youtubeId);
    }

    // The submitted full tests of a test, as a JSON array of {date, score, total}
    @JavascriptInterface
    public String getPreviousAttempts(String file) {
        // The stored JSON text is returned as it is, or "[]" when the test has none. The key uses
        // only the file name, so all actions and languages of a file share one history.
        return SharedPrefsUtil.getString(activity, TestUtils.getHistoryKey(file), "[]");
    }
}
