/*
 * Robolectric tests that drive the category index through the bridge object returned by index(),
 * then check the generated HTML strings, the global SConstants fields the bridge sets and the
 * intents it starts. Each test calls openCategory first, so the index page exists before any
 * openTest or openNotes call. Progress values are put in SharedPrefs before the index is opened,
 * because the expected percentages have to appear in the markup that the index builds. The search
 * helper works the real dialog and then idles the main looper, so posted work has finished before
 * the asserts run.
 */
package com.cyrilio.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import contentserver.ContentServer;

// Jobs 6, 7 and 13: the tests index, the notes index and the search
public class IndexTest extends AppTest {

    @Test
    public void testsIndexShowsTestsAndOpensThemInTheChosenLanguage() throws Exception {
        // TestUtils builds the key from the file, the action and the language, so a learn test
        // keeps one percentage per language ("hi" gets 40 here). The full test uses an empty
        // language, which matches the "" passed to openTest below.
        SharedPrefsUtil.putString(activity, TestUtils.getPercentageKeyForIndex("gk1.json", "learn", "hi"), "40");
        SharedPrefsUtil.putString(activity, TestUtils.getPercentageKeyForIndex("gk2.json", "full", ""), "75");
        String index = openCategory("exams/", "exams");
        // These are exact substrings of the generated markup, so any change to spacing, attribute
        // order or quoting in the index template breaks these asserts.
        assertTrue(index.contains("General Knowledge</div>") && index.contains("<i>Questions:</i> 2 , <i></i> English, Hindi</span>"));
        assertTrue(index.contains("<option value='hi'>Hindi</option>") && index.contains("prog-hi='40'"));
        assertTrue(index.contains("style='--percentage:75'") && index.contains("youtubeid ='vidGK1solve'"));
        // Opening with "hi" must render the Hindi text of gk1.json, which shows that the language
        // argument picks the question set.
        assertTrue(load(R.id.testsWebView, () -> index().openTest("learn", "tests/", "gk1.json", "hi")).contains("भारत की राजधानी"));
        // The four globals are joined into one string so a single assert checks them all.
        // RESUME_TEST_FLAG is false because no session was saved for gk1.json in Hindi.
        assertEquals("learn gk1.json hi false", SConstants.CURRENT_TEST_ACTION_TYPE + " " + SConstants.CURRENT_TEST_FILE_NAME
                + " " + SConstants.CURRENT_TEST_LANGUAGE + " " + SConstants.RESUME_TEST_FLAG);
        assertTrue(load(R.id.testsWebView, () -> index().openTest("full", "tests/", "gk2.json", "")).contains("Which is the largest planet?"));
        // openVideo turns the bare id into a YouTube watch URL and starts an activity for it.
        // getNextStartedActivity takes that intent from Robolectric's queue.
        index().openVideo("vidGK1solve");
        assertEquals("https://www.youtube.com/watch?v=vidGK1solve", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTestWithAnApostropheOrWithoutSomeKeysStillShows() throws Exception {
        // The packed index is written straight into the files dir before openCategory, so the
        // index shown is expected to come from this copy.
        File cached = new File(activity.getFilesDir(), "exams/index.json");
        cached.getParentFile().mkdirs();
        // The entry leaves out keys such as the type, and the expected markup shows that as
        // data-type=''. The apostrophe must come out as &#39; so the single-quoted attribute stays
        // intact.
        Files.write(cached.toPath(), ContentServer.pack(("[{\"sectiontitle\": \"GK\", \"testlist\": ["
                + "{\"testtitle\": \"Children's Day\", \"cdepath\": \"tests/\", \"uid\": \"gk1.json\"}]}]").getBytes()));
        String index = openCategory("exams/", "exams");
        assertTrue(index.contains("action-type='history'  data-title='Children&#39;s Day' data-path='tests/' data-file='gk1.json' data-type=''"));
    }

    @Test
    public void notesCardsOpenByTheirType() throws Exception {
        openCategory("notes/", "notes");
        // openNotes picks its handler by the third argument: "youtubeid" starts a video, "pdf"
        // loads a page pointing at NOTES_URL plus path and file, and "notes" renders a notes JSON.
        index().openNotes("", "vidRevision", "youtubeid");
        assertEquals("https://www.youtube.com/watch?v=vidRevision", shadowOf(activity).getNextStartedActivity().getDataString());
        index().openNotes("pdf/", "syllabus.pdf", "pdf");
        assertTrue(web(R.id.testsWebView).getLastLoadDataWithBaseURL().data.contains(SConstants.NOTES_URL + "pdf/syllabus.pdf"));
        assertTrue(load(R.id.testsWebView, () -> index().openNotes("history/", "topics.json", "notes")).contains("Ancient India"));
        assertEquals("notes", SConstants.CURRENT_TEST_ACTION_TYPE);
    }

    /**
     * Clicks the search button, types the word into the dialog's EditText and confirms.
     */
    private void search(String word) {
        activity.findViewById(R.id.searchButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(word);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFindsTheGivenWordOnTheIndexAndIsHiddenAtHome() throws Exception {
        openCategory("exams/", "exams");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchButton).getVisibility());
        // A blank word evaluates no JavaScript, so the last evaluated script stays null.
        search(" ");
        assertEquals(null, web(R.id.indexWebView).getLastEvaluatedJavascript());
        search("GK Test");
        // The word is passed to window.find inside double quotes.
        assertEquals("window.find(\"GK Test\");", web(R.id.indexWebView).getLastEvaluatedJavascript());
        // Back from the index returns home and hides search, but unlike back at home in StartTest
        // it does not finish the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("HOME_SCREEN", SConstants.CURRENT_SCREEN);
        assertEquals(View.GONE, activity.findViewById(R.id.searchButton).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
