/*
 * Builds HTML text pieces for the WebView pages: a shared head, the offline page, the test header
 * and the question list. Callers join them in order: head pieces first, then their own scripts and
 * a closing head tag, then the body parts. Content values are inserted as they come from the JSON.
 */
package com.cyrilio.commonlibrary.helper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.utils.ThemeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentHelper {

    /**
     * This is a complete page. The shared head stays open here, and this method closes it and adds
     * the offline icon and the localized no_network text. Page builders show it whenever content
     * is missing or fails to parse.
     */
    public static String noNetWorkAvailableMessage(AppCompatActivity activity) {
        return commonHTMLHeader(activity, "Offline", true) + "</head><body><div class='message'>"
                + "<i class='fa-solid fa-wifi'></i><p>" + activity.getString(R.string.no_network) + "</p></div></body></html>";
    }

    // Opens a page's head; withTheme links the chosen HTML theme
    public static String commonHTMLHeader(AppCompatActivity activity, String title, boolean withTheme) {
        // The head is returned unclosed so callers can append scripts. The paths are relative, so
        // they resolve against the base URL the page is loaded with.
        StringBuilder str = new StringBuilder("<html><head>");
        str.append("<meta charset='UTF-8'>");
        str.append("<meta name='viewport' content='width=device-width, initial-scale=1.0'>");
        str.append("<title>").append(title).append("</title>");
        str.append("<link rel='stylesheet' href='./font-awesome/css/all.min.css'>");
        if (withTheme) {
            // The theme name comes from preferences and defaults to "default", which gives
            // themes/default.css.
            str.append("<link id='theme-link' rel='stylesheet' href='./themes/").append(ThemeUtils.getHTMLTheme(activity)).append(".css'>");
        }
        str.append("<script src='./js/utils.js'></script>");
        return str.toString();
    }

    // Where the questions' images are: pageactions.js puts it before each image's data-img
    public static String getCDNImagePath(String cdn) {
        // JSONObject.quote produces a quoted, escaped JS string literal, so quotes in the path
        // cannot end the string.
        return "<script>var questionImagesCdn = " + JSONObject.quote(cdn) + ";</script>";
    }

    public static String getHeaderComponent(String answered, String total) {
        // The answered count sits in a span with id answered; the score and timer spans start
        // empty.
        return "<div class='test-header d-flex-center justify-content-between'><span><span id='answered'>" + answered
                + "</span> / " + total + " answered</span><span id='score'></span><span id='timer'></span></div>";
    }

    // Questions with their options; the session's chosen options (validate) are marked selected
    public static String getQuestionComponent(JSONArray questions, JSONObject session) throws JSONException {
        // validate maps a question's index, written as a string, to the chosen option index. A
        // null session or a missing map leaves every question unanswered.
        JSONObject validate = session == null ? null : session.optJSONObject("validate");
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            // For example, validate {"2":1} gives chosen 1 for the third question, and -1 matches
            // no option.
            int chosen = validate == null ? -1 : validate.optInt(String.valueOf(i), -1);
            str.append("<div class='question' id='q-").append(i).append("'>");
            // Shown numbers start at 1, while the element ids and data-q values start at 0.
            str.append("<div class='question-text'>").append(i + 1).append(". ").append(question.getString("question")).append("</div>");
            if (question.has("image")) {
                str.append("<img class='question-image' data-img='").append(question.getString("image")).append("'>");
            }
            JSONArray options = question.getJSONArray("options");
            for (int o = 0; o < options.length(); o++) {
                // data-right marks the correct option in the markup. A question without options,
                // question or answer throws JSONException, which ends the whole page build.
                str.append("<div class='option").append(o == chosen ? " selected" : "").append("' data-q='").append(i)
                        .append("' data-o='").append(o).append("'").append(o == question.getInt("answer") ? " data-right" : "")
                        .append(">").append(options.getString(o)).append("</div>");
            }
            // The image and the explanation are optional, so each is emitted only when present.
            if (question.has("explanation")) {
                str.append("<div class='explanation'>").append(question.getString("explanation")).append("</div>");
            }
            str.append("</div>");
        }
        return str.toString();
    }
}
