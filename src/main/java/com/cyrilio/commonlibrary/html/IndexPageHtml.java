/*
 * Builds the HTML for an index page from a downloaded JSON list of sections and hands the finished
 * page to a callback. loadHTML fetches path plus index.json through FileUtils and parses it as an
 * array. prepareIndexPageHTML then wraps the markup from loopSectionLevel in a head that links the
 * theme stylesheet and the page scripts. Each section renders its entries as either note cards or
 * test cards, chosen by the shared SConstants.CURRENT_TYPE_NOTES_EXAMS_DOWNLOAD value. Test cards
 * also read saved progress percentages from shared preferences, so the page shows the device's
 * stored state at build time. Cards carry ids of the form card-header-section-card and data
 * attributes for the page scripts to read.
 */
package com.cyrilio.commonlibrary.html;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;
import com.cyrilio.commonlibrary.utils.ThemeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexPageHtml {

    /**
     * Used only as the log tag for the debug output below.
     */
    private static String TAG = "IndexPageHtml";

    /**
     * The path is joined straight to index.json, so a path such as exams/ gives exams/index.json
     * for both the remote URL and the local file name. The callback gets either the rendered page
     * or the no-network message.
     */
    public static void loadHTML(String path, AppCompatActivity activity, FileUtils.FileResultCallback<String> callback) {
        String pathURL = SConstants.CONTENT_URL + path + "index.json";
        if(SConstants.isDebug)
            Log.e( TAG,"Path used for download " + pathURL);
        // The same relative name serves as the remote suffix and the local file key, and
        // SConstants.RETENTION_DAYS is passed along as the age limit argument.
        FileUtils.checkAndUpdateZipFile(pathURL, path + "index.json", SConstants.RETENTION_DAYS, activity, fileContent -> {
            String htmlContent;
            try {
                // A null result or this exact offline text counts as having no content, so the
                // no-network page is shown instead of parsing.
                if (fileContent == null || fileContent.equals("Oops! Try Again after connecting to Internet")) {
                    htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
                } else {
                    JSONArray fileJSONArray = new JSONArray(fileContent);
                    htmlContent = prepareIndexPageHTML(fileJSONArray, activity);
                }
            } catch (JSONException ex) {
                LoggerUtils.logException(ex);
                htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
            }
            // Use the callback to pass back the result
            callback.onResult(htmlContent);
        });
    }

    private static String prepareIndexPageHTML(JSONArray fileJSONArray, AppCompatActivity activity) throws JSONException {
        // For example, a theme name of dark gives ./themes/dark.css, resolved against the base the
        // page is loaded with.
        String CSSPath = "./themes/" + ThemeUtils.getHTMLTheme(activity) + ".css";
        String CSSLink = "<link id='theme-link' rel='stylesheet' href='"+CSSPath+"'>";
        StringBuilder str = new StringBuilder("<html><head>");
        str.append("<meta charset='UTF-8'>");
        str.append("<meta name='viewport' content='width=device-width, initial-scale=1.0'>");
        str.append("<title>Index Page</title>");
        str.append("<link id='theme-link' rel='stylesheet' href='./font-awesome/css/all.min.css'>");
        // The theme link comes after the Font Awesome sheet, so its rules appear later in the
        // cascade.
        str.append(CSSLink);
        str.append("<script src='./js/utils.js'></script>");
        str.append("<script src='./js/indexpage.js'></script>");
        str.append("</head><body>");

        //loop section
        str.append(loopSectionLevel(fileJSONArray, activity));

        str.append("</body></html>");
        return str.toString();
    }

    /**
     * Sections are rendered in array order, each inside its own wrapping div. sectiontitle and
     * testlist are required, and getString or getJSONArray throws JSONException when either is
     * absent, which aborts the whole page.
     */
    public static String loopSectionLevel(JSONArray fileJSONArray, AppCompatActivity activity) throws JSONException {
        StringBuilder str = new StringBuilder();
        JSONObject sectionJSON;
        for (int sectionNo = 0; sectionNo < fileJSONArray.length(); sectionNo++) {

            sectionJSON = fileJSONArray.getJSONObject(sectionNo);

            String sectionTitle = sectionJSON.getString("sectiontitle");
            // showtitle defaults to true when absent. {"showtitle":false} hides only the heading
            // and still renders the cards.
            boolean showTitle = sectionJSON.has("showtitle") ? sectionJSON.getBoolean("showtitle") : true;
            str.append("<div class='index-category columns'>");
            if (showTitle) {
                str.append("<div class='index-category-title'><span class='fa-solid fa-file-lines'></span>");
                str.append(sectionTitle).append("</div>");
            }
            // Both notes and link use the flat notes layout, and any other value uses the
            // expandable test layout. sectionNo is passed down so that card ids stay unique across
            // sections.
            if (SConstants.CURRENT_TYPE_NOTES_EXAMS_DOWNLOAD.equals("notes") || SConstants.CURRENT_TYPE_NOTES_EXAMS_DOWNLOAD.equals("link")) {
                str.append(loopNotesLevel(sectionNo, sectionJSON.getJSONArray("testlist"), sectionTitle, activity));
            } else {
                str.append(loopTestLevel(sectionNo, sectionJSON.getJSONArray("testlist"), sectionTitle, activity));
            }
            str.append("</div>");
        }
        return str.toString();
    }


    /**
     * Each entry becomes one flat card with no expandable part, and its header carries title,
     * path, uid and type as data attributes. Absent or null keys fall back to defaults. Title and
     * path are HTML-encoded, while uid and type are inserted as given.
     */
    private static String loopNotesLevel(int sectionNo, JSONArray testListArray, String sectionTitle, AppCompatActivity activity) throws JSONException {
        StringBuilder str = new StringBuilder();
        JSONObject testsJSON;
        String testTitle;
        String cdePath;
        String pdfUid;
        String type;
        // This is reassigned on every pass, so one card's count never carries into the next.
        int totaltopics = 0;

        for (int cardNo = 0; cardNo < testListArray.length(); cardNo++) {
            testsJSON = testListArray.getJSONObject(cardNo);

            testTitle = (testsJSON.has("testtitle") && !testsJSON.isNull("testtitle")) ? TextUtils.htmlEncode(testsJSON.getString("testtitle")) : "No Title";

            cdePath = (testsJSON.has("cdepath") && !testsJSON.isNull("cdepath")) ? TextUtils.htmlEncode(testsJSON.getString("cdepath")) : "";

            pdfUid = (testsJSON.has("uid") && !testsJSON.isNull("uid")) ? testsJSON.getString("uid") : "";

            type = (testsJSON.has("type") && !testsJSON.isNull("type")) ? testsJSON.getString("type") : "";

            //topics
            totaltopics = (testsJSON.has("total") && !testsJSON.isNull("total")) ? testsJSON.getInt("total") : 0;

            str.append("<div class='card index-card'>");
            // For example, the second card of the first section gets id card-header-0-1.
            str.append("<div class='card-header index-header justify-content-between' datatype='notes' id='card-header-" + sectionNo + "-" + cardNo +
                    "'  data-title='" + testTitle + "' data-path='" + cdePath + "' data-file='" + pdfUid + "' data-type='" + type + "'>");
            str.append("<div class='d-flex-center'>");
            // The type picks the icon: pdf shows a PDF icon, and youtubeid shows a thumbnail from
            // img.youtube.com with the uid as the video id. Anything else, including an empty
            // type, shows a book icon.
            if (type.equals("pdf")) {
                str.append("<div class='indexlogo'><i class='fa-regular fa-file-pdf'></i></div>");
            } else if (type.equals("youtubeid")) {
                str.append("<div class='indexlogo'><img src='https://img.youtube.com/vi/" + pdfUid + "/hqdefault.jpg' alt='Thumbnail' style='width: 150px; height: auto; margin-right: 2px;'></div>");
            }else {
                str.append("<div class='indexlogo'><i class='fa-solid fa-book'></i></div>");
            }
            str.append("<div class='c-flex'>");
            // The Topics legend after this appears only when total is above zero. A missing or
            // null total counts as 0 and leaves the legend out.
            str.append("<span class='card-title'>").append(testTitle).append(" </span>");

            //total
            if (totaltopics > 0)
                str.append("<span class='card-legends'><i>Topics:</i> " + totaltopics + " </span>");

            str.append("</div>");
            str.append("</div>");
            str.append("<div class='chevron chevron-right'></div>");
            str.append("</div>");
            str.append("</div>");
        }
        return str.toString();
    }

    /**
     * Test cards can expand. The header has a down chevron, and a hidden container with the same
     * sectionNo-cardNo suffix holds an optional language chooser, the learn and full test entries,
     * a previous-attempts entry and an optional video entry. Field reads go through the get*Safely
     * helpers, which give defaults for absent or null keys.
     */
    private static String loopTestLevel(int sectionNo, JSONArray testListArray, String sectionTitle, AppCompatActivity activity) throws JSONException {
        StringBuilder str = new StringBuilder();
        JSONObject testsJSON;
        String testTitle;
        String cdePath;
        String testUid;
        String type;
        int totalquestions = 0;
        JSONArray langArray;

        for (int cardNo = 0; cardNo < testListArray.length(); cardNo++) {
            testsJSON = testListArray.getJSONObject(cardNo);

            testTitle = TextUtils.htmlEncode(getStringSafely(testsJSON, "testtitle", "No Title"));
            cdePath = TextUtils.htmlEncode(getStringSafely(testsJSON, "cdepath", ""));
            testUid = getStringSafely(testsJSON, "uid", "");
            type = getStringSafely(testsJSON, "type", "");

            //total questions
            totalquestions = getIntSafely(testsJSON, "total", 0);

            //lang-list
            langArray = getJSONArraySafely(testsJSON, "lang_list");

            str.append("<div class='card index-card'>");
            str.append("<div class='card-header index-header justify-content-between' id='card-header-" + sectionNo + "-" + cardNo + "'>");
            str.append("<div class='d-flex-center'>");
            str.append("<div class='indexlogo'><i class='fa-solid fa-pencil'></i></div>");
            str.append("<div class='c-flex'>");
            // The legend always shows the question count, with 0 when total is absent. Language
            // names follow only when more than one language is listed.
            str.append("<span class='card-title'>").append(testTitle).append(" </span>");

            //total questions and languages
            str.append("<span class='card-legends'> <i>Questions:</i> " + totalquestions + " " + loopLangForLegend(langArray) + "</span>");

            str.append("</div>");
            str.append("</div>");
            str.append("<div class='chevron chevron-down'></div>");
            str.append("</div>");
            // The hidden class keeps the sections collapsed. The id card-sections-0-1 pairs with
            // card-header-0-1, so a script can match the two.
            str.append("<div class='card-sections index-sections hidden' id='card-sections-" + sectionNo + "-" + cardNo + "'>");
            //language-list
            str.append(languageList(langArray));
            // The per-language prog- attributes are added only for tests with two or more
            // languages that have saved progress. The progress bar inside uses the key with no
            // language.
            str.append("<div class='card-section index-section' action-type='learn'  data-title='" + testTitle + "' data-path='" + cdePath + "' data-file='" + testUid + "' data-type='" + type + "'" + languageListForProgress(activity, langArray, testUid, "learn") + ">");
            str.append("<div class='d-flex-center justify-content-between' href=''>");
            str.append("<span class='d-flex-center'>");
            str.append(progressBar(activity, testUid, "learn"));
            str.append(" Start Learn Test</span><span class='chevron chevron-right'></span>");
            str.append("</div>");
            str.append("</div>");

            // These carry the same values as the learn section, for the full-test section.
            String data_attr = "data-title='" + testTitle + "'data-path='" + cdePath + "'data-file='" + testUid + "'data-type='" + type + "'";
            str.append("<div class='card-section index-section' action-type='full' " + data_attr + languageListForProgress(activity, langArray, testUid, "full") + ">");
            str.append("<div class='d-flex-center justify-content-between' href=''>");
            str.append("<span class='d-flex-center'>");
            str.append(progressBar(activity, testUid, "full"));
            str.append(" Start Full Test</span>");
            str.append("<span class='chevron chevron-right'></span>");
            str.append("</div>");
            str.append("</div>");
            // The history entry is always added, and it reads its fields from testsJSON again. The
            // video entry appears only when youtubeids holds a non-empty first id.
            str.append(previousTests(testsJSON));
            str.append(checkForYoutubeIds(testsJSON));
            str.append("</div>");
            str.append("</div>");
        }
        return str.toString();
    }
    /**
     * Only the first id is used: for example, abc~def gives abc. When that id is empty, as for an
     * absent key or text that starts with ~, nothing is emitted.
     */
    public static String checkForYoutubeIds(JSONObject testsJSON) throws JSONException {
        String youtube = getStringSafely(testsJSON,"youtubeids","");
        String firstYouTubeId ="";
        if(youtube!= null && !youtube.equals("")){
            firstYouTubeId = extractYouTubeId(youtube);
        }
        StringBuilder str = new StringBuilder();
        if(firstYouTubeId != null && !firstYouTubeId.equals("")) {
            str.append("<div class='card-section index-section' action-type='youtube' ");
            str.append( " youtubeid ='"+firstYouTubeId+"'" );
            str.append(" ><div class='d-flex-center justify-content-between'>");
            str.append("<span class='d-flex-center'>");
            str.append("<div class='indexyoutube'><i class='fa-brands fa-youtube'></i></div>");
            str.append("<span>Video Solutions</span>");
            str.append("</span>");
            str.append("<span class='chevron chevron-right'></span>");
            str.append("</div>");
            str.append("</div>");
        }

        return str.toString();
    }
    /**
     * A null argument would throw NullPointerException at indexOf. checkForYoutubeIds calls this
     * only with non-empty text.
     */
    public static String extractYouTubeId(String text) {
        // Take the part before the first '~', or the whole text when it has none
        int tildaIndex = text.indexOf("~");
        if (tildaIndex >= 0) {
            return text.substring(0, tildaIndex);
        }
        return text;
    }
    /**
     * A key that is present but holds JSON null gets the default, the same as a missing key.
     */
    private static String getStringSafely(JSONObject json, String key, String defaultValue) throws JSONException {
        return (json.has(key) && !json.isNull(key)) ? json.getString(key) : defaultValue;
    }

    /**
     * A value that cannot be read as an int throws JSONException, which ends the page build in the
     * caller's catch.
     */
    private static int getIntSafely(JSONObject json, String key, int defaultValue) throws JSONException {
        return (json.has(key) && !json.isNull(key)) ? json.getInt(key) : defaultValue;
    }

    /**
     * An empty array is returned instead of null, so callers can check length directly. With an
     * empty array, the language chooser, legend and progress attributes produce nothing.
     */
    private static JSONArray getJSONArraySafely(JSONObject json, String key) throws JSONException {
        return (json.has(key) && !json.isNull(key)) ? json.getJSONArray(key) : new JSONArray();
    }

    /**
     * This is emitted for every test card whether or not any attempts exist. Its data attributes
     * match the learn and full entries, with title and path encoded.
     */
    private static String previousTests(JSONObject testsJSON) throws JSONException {
        StringBuilder str = new StringBuilder();
        str.append("<div class='card-section index-section' action-type='history' ");
        str.append( " data-title='"+TextUtils.htmlEncode(getStringSafely(testsJSON, "testtitle", "No Title"))+"'"
                +" data-path='"+TextUtils.htmlEncode(getStringSafely(testsJSON, "cdepath", ""))+"'"
                +" data-file='"+getStringSafely(testsJSON, "uid", "")+"'"
                +" data-type='"+getStringSafely(testsJSON, "type", "")+"'"+

                " ><div class='d-flex-center justify-content-between'>" );
        str.append("<span class='d-flex-center'>");
        str.append("<div class='indexlogo2'><i class='fa-solid fa-clock-rotate-left'></i></div>");
        str.append("<span>Previous Attempts</span>");
        str.append("</span>");
        str.append("<span class='chevron chevron-right'></span>");
        str.append("</div>");
        str.append("</div>");
        return str.toString();
    }

    /**
     * The dropdown appears only for two or more languages, so single-language tests get no
     * chooser. Option values are the raw codes, and the labels are looked up by code in
     * KConstants.langkeys.
     */
    private static String languageList(JSONArray langArray) throws JSONException {
        String lang;
        StringBuilder str = new StringBuilder();
        if (langArray != null && langArray.length() > 1) {
            str.append("<div class='card-section index-section' action-type='language' >");
            str.append("<div class='d-flex-center'>");
            str.append("<div class='indexlogo2'><i class='fa-solid fa-globe'></i></div>");
            str.append("<span> Choose Language : </span>");
            str.append("<select class='langlist'>");
            for (int counter = 0; counter < langArray.length(); counter++) {
                lang = langArray.getString(counter);
                str.append("<option value='").append(lang).append("'>").append(KConstants.langkeys.get(lang)).append("</option>");
            }
            str.append("</select>");
            str.append("</div>");
            str.append("</div>");
        }
        return str.toString();
    }

    /**
     * Builds extra attributes of the form prog-<code>='<value>' for each language that has a saved
     * percentage under TestUtils.getPercentageKeyForIndex(uid, action, code). For example, codes
     * en and hi with only en saved as 40 give prog-en='40'. A JSONException is logged and
     * swallowed, so the attributes gathered so far are kept and the card still renders.
     */
    private static String languageListForProgress(AppCompatActivity activity, JSONArray langArray, String key, String action) {
        String lang;
        StringBuilder str = new StringBuilder();
        // Two or more languages, the same threshold that languageList and loopLangForLegend apply
        // with > 1.
        if (langArray != null && langArray.length() >= 2) {
            try {
                for (int counter = 0; counter < langArray.length(); counter++) {
                    lang = langArray.getString(counter);
                    String progressKey = TestUtils.getPercentageKeyForIndex(key,action,lang);
                    if (SharedPrefsUtil.containsKey(activity, progressKey)) {
                        String sessionPer = SharedPrefsUtil.getString(activity, progressKey, "0");
                        str.append(" prog-" + lang + "='" + sessionPer + "' ");
                    }
                }
            } catch (JSONException ex) {
                LoggerUtils.logException(ex);
            }
        }
        return str.toString();
    }

    /**
     * The empty language argument gives the test-wide progress key. With nothing saved the value
     * stays "0". The stored string goes into both the CSS custom property and the visible text:
     * for example, 75 gives --percentage:75 and 75%.
     */
    private static String progressBar(AppCompatActivity activity, String key, String action) throws JSONException {
        String sessionPer = "0";
        String progressKey = TestUtils.getPercentageKeyForIndex(key,action,"");

        if (SharedPrefsUtil.containsKey(activity, progressKey)) {
            sessionPer = SharedPrefsUtil.getString(activity, progressKey, "0");
        }
        return "<div class='progress-chart' style='--percentage:" + sessionPer + "' ><span class='progress-percentage' id='progress-text'>" + sessionPer + "%</span></div>";
    }

    /**
     * The suffix appears only for more than one language: ", <i></i> " followed by the looked-up
     * names joined with ", ", for example ", <i></i> name1, name2".
     */
    private static String loopLangForLegend(JSONArray langArray) throws JSONException {
        String lang;
        StringBuilder str = new StringBuilder();
        if (langArray != null && langArray.length() > 1) {
            str.append(", <i></i> ");
            for (int counter = 0; counter < langArray.length(); counter++) {
                lang = langArray.getString(counter);
                if (counter != 0) str.append(", ");
                str.append(KConstants.langkeys.get(lang));
            }
        }
        return str.toString();
    }
}
