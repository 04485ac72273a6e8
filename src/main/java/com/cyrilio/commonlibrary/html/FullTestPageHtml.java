/*
 * Turns a full test's JSON into the timed test page. loadHTML fetches the encrypted file through
 * the FileUtils cache and, in the callback, builds the page or falls back to the offline page. The
 * builder restores a saved session when the test is in progress and writes its values into script
 * globals. These globals come before the scripts that read them.
 */
package com.cyrilio.commonlibrary.html;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FullTestPageHtml {

    public static void loadHTML(String filePath, AppCompatActivity activity, FileUtils.FileResultCallback<String> callback) {
        // filePath is both the URL suffix and the cache path under the files directory, so each
        // name has one cached copy.
        FileUtils.checkAndUpdateZipFile(SConstants.CONTENT_URL + filePath, filePath, SConstants.RETENTION_DAYS, activity, fileContent -> {
            String htmlContent;
            try {
                // FileUtils returns this exact text instead of content when it has none to give,
                // so the wording must match.
                if (fileContent == null || fileContent.equals("Oops! Try Again after connecting to Internet")) {
                    htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
                } else {
                    htmlContent = prepareFullTestPageHTML(new JSONObject(fileContent), activity);
                }
            } catch (JSONException ex) {
                LoggerUtils.logException(ex);
                htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
            }
            // The callback always gets a page, either the built one or the offline one.
            callback.onResult(htmlContent);
        });
    }

    // The learn test's questions, timed, answers hidden until submit; an unfinished test resumes
    private static String prepareFullTestPageHTML(JSONObject testObject, AppCompatActivity activity) throws JSONException {
        JSONObject session = new JSONObject();
        // A session is restored only when the test is marked in progress and a session exists
        // under the current save key. Otherwise the test starts from an empty session.
        if (SConstants.CURRENT_FULL_TEST_STATUS.equals("progress") && SharedPrefsUtil.containsKey(activity, TestUtils.getSaveKey())) {
            session = new JSONObject(SharedPrefsUtil.getString(activity, TestUtils.getSaveKey(), "{}"));
        }
        JSONObject validate = session.optJSONObject("validate");
        // This stays a string and is written into the script as a number; a missing field writes
        // 0.
        String totalquestions = testObject.optString("totalquestions", "0");

        StringBuilder str = new StringBuilder();
        // This is emitted first, even before the html tag, so questionImagesCdn is defined before
        // any page script loads.
        str.append(ComponentHelper.getCDNImagePath(testObject.optString("questionImagesCdn")));
        str.append(ComponentHelper.commonHTMLHeader(activity, "Full Test", true));
        // An empty session writes totalSeconds = 0, answerstats = {} and atquestion = 0. A session
        // {"totalSeconds":90,"atquestion":4} writes 90 and 4.
        str.append("<script> var timer = true; var totalSeconds = ").append(session.optLong("totalSeconds"))
                .append("; var totalquestions = ").append(totalquestions).append("; var answerstats = ").append(session)
                .append("; var atquestion = ").append(session.optInt("atquestion")).append(";</script>");
        str.append("<script src='./js/pageactions.js'></script><script src='./js/fullpage.js'></script><script src='./js/inputactions.js'></script></head><body>");
        // The answered count is the number of keys in validate, so {"0":2,"3":1} shows 2 answered.
        str.append(ComponentHelper.getHeaderComponent(String.valueOf(validate == null ? 0 : validate.length()), totalquestions));
        str.append(ComponentHelper.getQuestionComponent(testObject.getJSONArray("questions"), session));
        str.append("<div class='d-flex justify-content-center testresult'><input type='button' id='submitbutton' class='submit' value='Submit' onclick='submitTest()'></div>");
        str.append("</body></html>");
        return str.toString();
    }
}
