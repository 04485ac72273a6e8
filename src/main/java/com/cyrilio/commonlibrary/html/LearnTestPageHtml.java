/*
 * Builds the learn-test page for one test file. loadHTML fetches and parses the file as a JSON
 * object, and prepareLearnTestPageHTML may restore a saved session from shared preferences. The
 * page is then assembled from ComponentHelper pieces plus an inline script that seeds the timer,
 * question count, saved answers and current question. Resuming happens only when the shared
 * SConstants.RESUME_TEST_FLAG is set and a value exists under TestUtils.getSaveKey(). If fetching
 * or parsing fails, the no-network page is sent to the callback instead.
 */
package com.cyrilio.commonlibrary.html;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnTestPageHtml {
    private static String TAG = "LearnTestPageHtml";

    public static void loadHTML(String filePath, AppCompatActivity activity, FileUtils.FileResultCallback<String> callback) {

        String url = SConstants.CONTENT_URL + filePath;
        if (SConstants.isDebug)
            Log.e(TAG, "URL used " + url);
        // filePath is used unchanged as both the URL suffix and the local file name, with no
        // index.json appended.
        FileUtils.checkAndUpdateZipFile(url, filePath, SConstants.RETENTION_DAYS, activity, fileContent -> {
            String htmlContent;
            try {
                if (fileContent == null || fileContent.equals("Oops! Try Again after connecting to Internet")) {
                    htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
                } else {
                    JSONObject testObject = new JSONObject(fileContent);
                    htmlContent = prepareLearnTestPageHTML(testObject, activity);
                }

                // This logs after either branch, so it also fires when the offline message was
                // substituted.
                if (SConstants.isDebug)
                    Log.e(TAG, "File Loaded Successfully for path " + url);
            } catch (JSONException ex) {
                LoggerUtils.logException(ex);
                htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
            }
            // Use the callback to pass back the result
            callback.onResult(htmlContent);
        });
    }


    /**
     * Emits JavaScript variable declarations with the values inserted unquoted, so totalquestions
     * and atquestion must be numeric text for the script to be valid. The session object is
     * written as a JSON literal, or {} when there is none. For example, totalSeconds 120 gives var
     * totalSeconds = 120;. totalquestions is declared only when the test defines that key.
     */
    private static String loadExtraScript(JSONObject testObject, String totalquestions, long totalSeconds, JSONObject sessionObject, String atquestion) throws JSONException {
        StringBuilder str = new StringBuilder();
        str.append("<script>");

        str.append(" var timer = true;\n ");
        str.append(" var totalSeconds = " + totalSeconds + ";\n ");

        if (testObject.has("totalquestions"))
            str.append(" var totalquestions = " + totalquestions + ";\n ");

        if (sessionObject != null) {
            str.append(" var answerstats = " + sessionObject + ";\n ");
        } else {
            str.append(" var answerstats = {};\n ");
        }
        str.append(" var atquestion = " + atquestion + "; ");
        str.append("</script>");
        return str.toString();
    }

    private static String prepareLearnTestPageHTML(JSONObject testObject, AppCompatActivity activity) throws JSONException {
        StringBuilder str = new StringBuilder();
        JSONObject sessionObject = null;
        String totalquestions = "0";
        String answered = "0";
        String atquestion = "0";
        long totalSeconds = 0L;

        // answered is the number of keys in the saved validate object: three entries give "3".
        // Saved text that is not a JSON object throws here, and loadHTML then falls back to the
        // no-network page.
        if (SConstants.RESUME_TEST_FLAG) {
            if (SharedPrefsUtil.containsKey(activity, TestUtils.getSaveKey())) {
                String savedSession = SharedPrefsUtil.getString(activity, TestUtils.getSaveKey(), "");

                sessionObject = new JSONObject(savedSession);
                answered = sessionObject.has("validate") ? String.valueOf(sessionObject.getJSONObject("validate").length()) : "0";
                atquestion = sessionObject.has("atquestion") ? sessionObject.getString("atquestion") : "0";

                if (sessionObject.has("totalSeconds"))
                    totalSeconds = sessionObject.getLong("totalSeconds");
            }
            if (SConstants.isDebug && sessionObject != null)
                Log.e(TAG, sessionObject.toString());
        }

        totalquestions = testObject.has("totalquestions") ? testObject.getString("totalquestions") : "0";

        // This is emitted first, before the common header, and only when the test defines
        // questionImagesCdn.
        if(testObject.has("questionImagesCdn"))
            str.append(ComponentHelper.getCDNImagePath(testObject.getString("questionImagesCdn")));

        str.append(ComponentHelper.commonHTMLHeader(activity, "Learn Test", true));
        // The inline variables come before pageactions, learnpage and inputactions, so they
        // already exist when those scripts run.
        str.append(loadExtraScript(testObject, totalquestions, totalSeconds, sessionObject, atquestion));
        str.append("<script src='./js/pageactions.js'></script>").append("<script src='./js/learnpage.js'></script>").append("<script src='./js/inputactions.js'></script>").append("</head>");
        str.append("<body>");
        str.append(ComponentHelper.getHeaderComponent(answered, totalquestions));

        // A Restart button appears above and below the question list, and both call
        // restartCurrentTest.
        str.append("<div class='d-flex justify-content-center testresult'>").append("<input type='button' id='restartbutton' class='submit' value='Restart' onclick='restartCurrentTest()'></div>");
        str.append(loopQuestionsData(testObject, sessionObject));
        str.append("<div id='emptylist'></div>");
        str.append("<div class='d-flex justify-content-center testresult'>").append("<input type='button'  id='restartbutton' class='submit' value='Restart' onclick='restartCurrentTest()'></div>");
        str.append("</body></html>");
        return str.toString();
    }

    /**
     * Any exception while rendering the questions is logged and yields an empty list, so the rest
     * of the page still builds. A test without a questions key also renders no questions.
     */
    private static String loopQuestionsData(JSONObject testJSON, JSONObject sessionObject) {
        StringBuilder str = new StringBuilder();
        try {
            if (testJSON.has("questions")) {
                JSONArray questionsArray = testJSON.getJSONArray("questions");
                str.append(ComponentHelper.getQuestionComponent(questionsArray, sessionObject));
            }
        } catch (Exception ex) {
            LoggerUtils.logException(ex);
        }
        return str.toString();
    }

}
