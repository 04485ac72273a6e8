/*
 * Tests the side menu's bridge object and the home categories. menu() loads the left menu page
 * first, so the menuPageJSInterface is registered before it is fetched and cast.
 */
package com.cyrilio.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.jsinterface.MenuPageJSActivity;

import org.junit.Test;

// Jobs 4 and 5: the side menu's links and themes, and the home page's categories
public class MenuAndHomeTest extends AppTest {

    private MenuPageJSActivity menu() throws InterruptedException {
        page(R.id.leftmenuweb);
        return (MenuPageJSActivity) web(R.id.leftmenuweb).getJavascriptInterface("menuPageJSInterface");
    }

    @Test
    public void aLinksItemOpensItsLink() throws Exception {
        // The link sits in the menu HTML as an onclick call. Calling openShareLink directly must
        // start ACTION_VIEW with the same URI, percent escapes included.
        assertTrue(page(R.id.leftmenuweb).contains("onclick='openShareLink(\"mailto:?subject=Exam%20Preparation\")'"));
        menu().openShareLink("mailto:?subject=Exam%20Preparation");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mailto:?subject=Exam%20Preparation", intent.getDataString());
    }

    @Test
    public void aGridItemSwitchesTheThemeOfTheOpenAndNextPages() throws Exception {
        // changeTheme calls setTheme on the home page that is open, and the choice is kept, so the
        // index opened next links dark.css.
        menu().changeTheme("dark");
        assertEquals("setTheme('dark');", web(R.id.homeWebView).getLastEvaluatedJavascript());
        assertTrue(openCategory("exams/", "exams").contains("href='./themes/dark.css'"));
    }

    @Test
    public void aHomeCategoryOpensItsIndexWithItsType() throws Exception {
        // openCategory also sets the global type and screen fields. Notes cards carry
        // datatype='notes', while exam cards carry action-type='learn'.
        assertTrue(openCategory("notes/", "notes").contains("datatype='notes' id='card-header-0-0'  data-title='History Notes'"));
        assertEquals("notes", SConstants.CURRENT_TYPE_NOTES_EXAMS_DOWNLOAD);
        assertEquals("INDEX_SCREEN", SConstants.CURRENT_SCREEN);
        assertTrue(openCategory("exams/", "exams").contains("action-type='learn'  data-title='GK Test 1'"));
        assertEquals("exams", SConstants.CURRENT_TYPE_NOTES_EXAMS_DOWNLOAD);
    }
}
