/*
 * Builds preference keys for a test's saved session, index percent and attempt history.
 */
package com.cyrilio.commonlibrary.utils;

import com.cyrilio.commonlibrary.constants.SConstants;

public class TestUtils {

    // Key of the saved session of the open test, in its action and language
    public static String getSaveKey() {
        // Action learn, file t1.json and lang hi give save_learn_t1.json_hi; an empty language
        // leaves a trailing underscore.
        return "save_" + SConstants.CURRENT_TEST_ACTION_TYPE + "_" + SConstants.CURRENT_TEST_FILE_NAME + "_" + SConstants.CURRENT_TEST_LANGUAGE;
    }

    public static String getPercentageKeyForIndex(String key, String action, String lang) {
        // The parts come in the same order as the save key, but are passed in, not read from
        // SConstants.
        return "percent_" + action + "_" + key + "_" + lang;
    }

    // Key of the submitted full tests of a test, for "Previous Attempts"
    public static String getHistoryKey(String file) {
        return "history_" + file;
    }
}
