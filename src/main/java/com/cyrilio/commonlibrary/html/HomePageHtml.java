/*
 * Builds the home page from home.json. loadHTML fetches the plain file from the app home path
 * through the FileUtils cache. The builder turns each category into a card that calls back into
 * native code. Missing content, the offline sentinel or unparsable JSON all give the offline page
 * instead.
 */
package com.cyrilio.commonlibrary.html;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageHtml {

    public static void loadHTML(AppCompatActivity activity, FileUtils.FileResultCallback<String> callback) {
        // The file is fetched from CONTENT_URL plus app/home.json but cached as home.json at the
        // top of the files directory.
        String APP_HOME_PATH = SConstants.CONTENT_URL + SConstants.app_home_path + "home.json";
        FileUtils.checkAndUpdateFile(APP_HOME_PATH, "home.json", SConstants.RETENTION_DAYS, activity, fileContent -> {
            String htmlContent;
            try {
                // The file arrives null or as the FileUtils offline sentinel when no content can
                // be given.
                if (fileContent == null || fileContent.equals("Oops! Try Again after connecting to Internet")) {
                    htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
                } else {
                    htmlContent = prepareHomePageHTML(new JSONArray(fileContent), activity);
                }
            } catch (JSONException ex) {
                // Parse failures, including missing card fields, are logged and shown as the
                // offline page.
                LoggerUtils.logException(ex);
                htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
            }
            callback.onResult(htmlContent);
        });
    }

    // One card a category; picking it opens the category's index
    private static String prepareHomePageHTML(JSONArray homeArray, AppCompatActivity activity) throws JSONException {
        StringBuilder str = new StringBuilder(ComponentHelper.commonHTMLHeader(activity, "Home Page", true));
        str.append("</head><body>");
        for (int i = 0; i < homeArray.length(); i++) {
            JSONObject category = homeArray.getJSONObject(i);
            // Each card calls homePageJSInterface.openCategory with the category's path and type.
            // path, type and title are required, and getString throws when one is missing. A
            // missing icon leaves the class empty.
            str.append("<div class='card home-card d-flex-center' onclick=\"homePageJSInterface.openCategory('")
                    .append(category.getString("path")).append("', '").append(category.getString("type")).append("')\">")
                    .append("<i class='indexlogo ").append(category.optString("icon")).append("'></i>")
                    .append("<span class='card-title'>").append(category.getString("title")).append("</span></div>");
        }
        str.append("</body></html>");
        return str.toString();
    }
}
