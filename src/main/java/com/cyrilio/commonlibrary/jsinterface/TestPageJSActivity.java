/*
 * Bridge the test pages call as testPageJSInterface to store progress. The session JSON goes under
 * the save key and the percent under the percent key. Both keys are built from the test recorded
 * in SConstants when it was opened. Submitting a full test appends to the test's history and drops
 * its session, so the next open starts fresh.
 */
package com.cyrilio.commonlibrary.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;
import com.cyrilio.commonlibrary.utils.WebViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;

// testPageJSInterface of the learn and full test pages (pageactions.js, learnpage.js, fullpage.js)
public class TestPageJSActivity {
    private final AppCompatActivity activity;

    public TestPageJSActivity(AppCompatActivity activity, CommonActivityHelper helper) {
        this.activity = activity;
    }

    // Keeps the session of the open test and its percent, and shows the percent on the index
    @JavascriptInterface
    public void saveTestData(String session, String percent) {
        // The session is stored as the page sent it; FullTestPageHtml parses it back on resume.
        SharedPrefsUtil.putString(activity, TestUtils.getSaveKey(), session);
        savePercent(percent);
    }

    @JavascriptInterface
    public void restartTest() {
        // Removing the session makes the next open start fresh; the stored percent is kept.
        SharedPrefsUtil.remove(activity, TestUtils.getSaveKey());
    }

    // Keeps a submitted full test for "Previous Attempts"; it is not resumed
    @JavascriptInterface
    public void submitFullTest(int score, int total) throws JSONException {
        String historyKey = TestUtils.getHistoryKey(SConstants.CURRENT_TEST_FILE_NAME);
        // This starts from an empty array when no history is stored yet.
        JSONArray attempts = new JSONArray(SharedPrefsUtil.getString(activity, historyKey, "[]"));
        // date uses the default locale's date-time format, so it is display text.
        attempts.put(new JSONObject().put("date", DateFormat.getDateTimeInstance().format(new Date()))
                .put("score", score).put("total", total));
        SharedPrefsUtil.putString(activity, historyKey, attempts.toString());
        SharedPrefsUtil.remove(activity, TestUtils.getSaveKey());
        // The percent is an integer rounded down: score 7 of total 9 gives 700/9 = 77. A total of
        // 0 gives 0 instead of a division by zero.
        savePercent(String.valueOf(total == 0 ? 0 : score * 100 / total));
    }

    private void savePercent(String percent) {
        // The percent is stored per file, action and language, the same parts as the save key.
        SharedPrefsUtil.putString(activity, TestUtils.getPercentageKeyForIndex(SConstants.CURRENT_TEST_FILE_NAME,
                SConstants.CURRENT_TEST_ACTION_TYPE, SConstants.CURRENT_TEST_LANGUAGE), percent);
        SConstants.CURRENT_TEST_ATTEMPT_PERCENT = percent;
        // The index update is posted to the UI thread, because bridge calls arrive on another
        // thread.
        activity.runOnUiThread(() -> WebViewUtils.updateCurrentStatusOnIndex(activity));
    }
}
