/*
 * Turns a topics JSON file, fetched through FileUtils.checkAndUpdateZipFile, into a complete HTML
 * notes page and hands it to the caller's callback. loadHTML gets the file text and parses it,
 * then calls prepareNotesPage. That method wraps the card markup built by loopNotesData and
 * loopSubTopics in the shared header and the closing tags. A null result, the offline text or a
 * JSON parse error is turned into the no-network page, so the callback still receives HTML.
 */
package com.cyrilio.commonlibrary.html;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotesPageHtml {
    private static String TAG = "NotesPageHtml";

    // Method to fetch and handle callback
    public static void loadHTML(String filePath, AppCompatActivity activityContext, FileUtils.FileResultCallback<String> callback) {
        // filePath is both the suffix of the remote URL and the cached file's path under the app's
        // files directory, as passed on below.
        String notesUrl = SConstants.NOTES_URL + filePath;
        if (SConstants.isDebug) {
            Log.e(TAG, notesUrl);
        }
        // The lambda runs after the file step. When online, FileUtils posts it to the main thread;
        // when offline, it runs synchronously on the calling thread.
        FileUtils.checkAndUpdateZipFile(notesUrl, filePath, SConstants.RETENTION_DAYS, activityContext, fileContent -> {
            String result = "";
            try {
                // The literal must match the offline text FileUtils returns. An empty string from
                // a failed decrypt is not matched here, but new JSONObject throws on it and the
                // catch below yields the same message.
                if (fileContent == null || fileContent.equals("Oops! Try Again after connecting to Internet")) {
                    result = ComponentHelper.noNetWorkAvailableMessage(activityContext);
                } else {
                    JSONObject jsonObject = new JSONObject(fileContent);
                    result = prepareNotesPage(jsonObject, activityContext);
                }
            } catch (JSONException e) {
                LoggerUtils.logException(e);
                result = ComponentHelper.noNetWorkAvailableMessage(activityContext);
            }

            callback.onResult(result);
        });
    }

    // Builds the notes page HTML from the topics JSON
    private static String prepareNotesPage(JSONObject jsonObject, AppCompatActivity activityContext) {

        StringBuilder htmlContent = new StringBuilder();
        htmlContent.append(ComponentHelper.commonHTMLHeader(activityContext, "Notes", true));
        try {
            String MCQImageFolder = "";

            // Without questionImagesCdn nothing is added to the head. Otherwise the output of
            // getCDNImagePath is inserted as is.
            if (jsonObject.has("questionImagesCdn")) {
                MCQImageFolder = ComponentHelper.getCDNImagePath(jsonObject.getString("questionImagesCdn"));
            }
            htmlContent.append(MCQImageFolder);
            htmlContent.append("<script src='./js/notespage.js'></script>");
            htmlContent.append("</head><body>");
            htmlContent.append(loopNotesData(jsonObject));
            htmlContent.append("</body></html>");
        } catch (JSONException jse) {
            LoggerUtils.logException(jse);
            // A JSONException from any topic, such as one without a title, discards the partly
            // built page.
            return ComponentHelper.noNetWorkAvailableMessage(activityContext);
        }
        return htmlContent.toString();
    }

    private static String loopNotesData(JSONObject allSubjects) throws JSONException {
        StringBuilder subjectsHTML = new StringBuilder();
        // A missing "topics" key gives an empty body, not an error.
        if (allSubjects.has("topics")) {
            JSONArray topicsArray = allSubjects.getJSONArray("topics");
            for (int i = 0; i < topicsArray.length(); i++) {
                JSONObject obj = topicsArray.getJSONObject(i);
                // getString throws when "title" is missing, aborting the page. optJSONArray
                // returns null for a missing or non-array "subtopics", so that topic just has no
                // sections.
                String topicTitle = obj.getString("title");
                System.out.println(topicTitle);
                JSONArray subtopicsList = obj.optJSONArray("subtopics");
                // Index i pairs each header with its sections, e.g. the third topic gets
                // card-header-2 and card-sections-2. The sections start with the hidden class, and
                // the title is HTML-escaped.
                subjectsHTML.append("<div class='notes-card'><div class='card-header notes-header justify-content-between' id='card-header-").append(i).append("'><div class='d-flex-center'><div class='noteslogo fa-regular fa-note-sticky'></div><div class='c-flex'><span class='card-title'>").append(TextUtils.htmlEncode(topicTitle)).append("</span></div></div><div class='chevron chevron-down'></div></div><div class='card-sections notes-sections  hidden' id='card-sections-").append(i).append("'>").append(loopSubTopics(subtopicsList)).append("</div></div>");
            }
        }
        return subjectsHTML.toString();
    }

    private static String loopSubTopics(JSONArray subtopicsList) throws JSONException {
        // Null or empty subtopics give an empty section container.
        if (subtopicsList == null || subtopicsList.length() == 0) {
            return "";
        }
        StringBuilder subtopicsHtml = new StringBuilder();
        for (int i = 0; i < subtopicsList.length(); i++) {
            JSONObject obj = subtopicsList.getJSONObject(i);
            String subtopicText = obj.getString("text");
            // Each subtopic becomes one escaped card-section. A subtopic without "text" throws and
            // aborts the whole page.
            subtopicsHtml.append("<div class='card-section notes-section'><div class='chapter-level'>").append(TextUtils.htmlEncode(subtopicText)).append("</div></div>");
        }
        return subtopicsHtml.toString();
    }
}
