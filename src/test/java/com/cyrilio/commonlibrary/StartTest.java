/*
 * Checks the first screen: the home and menu pages are built at start, and back on the home screen
 * finishes the activity. The println dumps both pages' HTML to the test output.
 */
package com.cyrilio.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrilio.commonlibrary.constants.SConstants;

import org.junit.Test;

// Job 1, start: the home page lists the categories and the side menu its items; `mvn test -Dtest=StartTest` shows both
public class StartTest extends AppTest {
    @Test
    public void startShowsHomeAndMenu() throws Exception {
        String home = page(R.id.homeWebView);
        String menu = page(R.id.leftmenuweb);
        System.out.println("Home page:\n" + home + "\nSide menu:\n" + menu);
        assertTrue(home.contains("Mock Tests") && home.contains("openCategory('notes/', 'notes')"));
        assertTrue(menu.contains("Themes") && menu.contains("Rate us") && menu.contains("Practice tests and notes"));
        assertEquals("HOME_SCREEN", SConstants.CURRENT_SCREEN);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
