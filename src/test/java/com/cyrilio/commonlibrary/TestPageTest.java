/*
 * Tests the test page in learn and full modes: saving a session through the test bridge, progress
 * sent back to the index, resume and restart. Saved state is JSON with validate (question index to
 * chosen option), atquestion and totalSeconds. The reopened page shows that state as script
 * variables and selected options.
 */
package com.cyrilio.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrilio.commonlibrary.constants.SConstants;

import org.json.JSONArray;
import org.junit.Test;

// Jobs 8, 9 and 12: learn and full tests, their saved sessions, progress and previous attempts; back from a test
public class TestPageTest extends AppTest {

    /**
     * Opens a test from the tests/ folder through the index bridge and returns the page rendered
     * in the tests WebView.
     */
    private String open(String action, String file, String lang) throws InterruptedException {
        return load(R.id.testsWebView, () -> index().openTest(action, "tests/", file, lang));
    }

    @Test
    public void learnTestIsSavedOnBackResumedAndRestarted() throws Exception {
        openCategory("exams/", "exams");
        String learn = open("learn", "gk1.json", "en");
        assertTrue(learn.contains("<span id='answered'>0</span> / 2") && learn.contains("data-o='1' data-right>New Delhi</div>"));
        assertEquals("TEST_SCREEN", SConstants.CURRENT_SCREEN);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back on a test page asks the page to save through saveTestData() and returns to the
        // index. The test then plays the page's part by calling saveTestData itself.
        assertEquals("saveTestData();", web(R.id.testsWebView).getLastEvaluatedJavascript());
        assertEquals("INDEX_SCREEN", SConstants.CURRENT_SCREEN);
        // Question 1 answered with option 0, at question 1, after 42 seconds, with progress "50".
        // The index learns of it through updateProgressBar with the file, language and action.
        test().saveTestData("{\"validate\":{\"1\":0},\"atquestion\":1,\"totalSeconds\":42}", "50");
        assertEquals("updateProgressBar('50', 'gk1.json', 'en', 'learn');", web(R.id.indexWebView).getLastEvaluatedJavascript());
        assertTrue(openCategory("exams/", "exams").contains("prog-en='50'"));
        String resumed = open("learn", "gk1.json", "en");
        assertTrue(resumed.contains("<span id='answered'>1</span>") && resumed.contains("var totalSeconds = 42;"));
        assertTrue(resumed.contains("class='option selected' data-q='1' data-o='0'") && resumed.contains("var atquestion = 1;"));
        // restartTest drops the saved session, so reopening shows 0 answered.
        test().restartTest();
        assertTrue(open("learn", "gk1.json", "en").contains("<span id='answered'>0</span>"));
    }

    @Test
    public void fullTestResumesAndKeepsSubmittedAttempts() throws Exception {
        openCategory("exams/", "exams");
        String full = open("full", "gk2.json", "");
        assertTrue(full.contains("<title>Full Test</title>") && full.contains("onclick='submitTest()'") && full.contains("data-img='ganga.png'"));
        test().saveTestData("{\"validate\":{\"0\":0},\"atquestion\":0,\"totalSeconds\":5}", "50");
        String resumed = open("full", "gk2.json", "");
        assertTrue(resumed.contains("<span id='answered'>1</span>") && resumed.contains("class='option selected' data-q='0' data-o='0'"));
        // submitFullTest(1, 2) records a score of 1 out of a total of 2 as a previous attempt,
        // read back below as a JSON array. It also clears the session, so the next open starts at
        // 0 answered.
        test().submitFullTest(1, 2);
        assertEquals("updateProgressBar('50', 'gk2.json', '', 'full');", web(R.id.indexWebView).getLastEvaluatedJavascript());
        JSONArray attempts = new JSONArray(index().getPreviousAttempts("gk2.json"));
        assertEquals("1 of 2", attempts.getJSONObject(0).getInt("score") + " of " + attempts.getJSONObject(0).getInt("total"));
        assertTrue(open("full", "gk2.json", "").contains("<span id='answered'>0</span>"));
    }
}
