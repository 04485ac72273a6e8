/*
 * Mutable static settings and navigation state shared by screens, page builders and JS bridges.
 * They outlive any single screen, so tests reset the flags they change.
 */
package com.cyrilio.commonlibrary.constants;

public class SConstants {
    // Base URLs of the content and notes servers; a run or test points them at its own server
    public static String CONTENT_URL = "https://content.example/cde/";
    public static String NOTES_URL = "https://notes.example/cde/";
    public static String app_home_path = "app/";

    /**
     * When true, a plain file is downloaded again even if a fresh cached copy exists, as the
     * download test shows.
     */
    public static boolean isDebug = false;
    /**
     * Only the paid app reads cached encrypted files while offline.
     */
    public static boolean isPaidApp = false;
    /**
     * A cached file older than this many days is fetched again; one 8 days old is refreshed.
     */
    public static int RETENTION_DAYS = 7;

    // Content decryption: PBKDF2 password (packerN for the common app), salt
    public static boolean ISCOMMON = true;
    public static char[] packer = "cyrilio".toCharArray();
    public static char[] packerN = "commonlibrary".toCharArray();
    public static byte[] salt = "cyrilio.commonlibrary".getBytes();

    /**
     * ScreenUtils.show sets this to HOME_SCREEN, INDEX_SCREEN or TEST_SCREEN, and the back button
     * switches on it.
     */
    public static String CURRENT_SCREEN = "";
    public static String CURRENT_TYPE_NOTES_EXAMS_DOWNLOAD = "exams";
    /**
     * Action, file and language of the open test form the save and percent keys, so they must be
     * set before those keys are built.
     */
    public static String CURRENT_TEST_ACTION_TYPE = "";
    public static String CURRENT_TEST_FILE_NAME = "";
    public static String CURRENT_TEST_LANGUAGE = "";
    public static String CURRENT_TEST_ATTEMPT_PERCENT = "";
    public static String CURRENT_FULL_TEST_STATUS = "";
    /**
     * Set on opening a test when a saved session exists under its save key.
     */
    public static boolean RESUME_TEST_FLAG = false;
}
