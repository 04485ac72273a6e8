/*
 * Builds the app's slide-out menu page from a menu.json file fetched through
 * FileUtils.checkAndUpdateFile and passes it to a callback. Each top-level entry becomes a card.
 * The card header carries the entry's type and link, and its chevron shows whether the card
 * expands. A hidden container holds the submenu entries, drawn in a layout chosen by the parent's
 * type. The page links the theme stylesheet, Font Awesome and menupage.js. If fetching or parsing
 * fails, the no-network page is sent instead.
 */
package com.cyrilio.commonlibrary.html;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;
import com.cyrilio.commonlibrary.utils.ThemeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuPageHtml {
    private static String TAG = "MenuPageHtml";
    public static void loadHTML(AppCompatActivity activity, FileUtils.FileResultCallback<String> callback) {
        // The remote file sits under SConstants.app_home_path, while the local file name is always
        // menu.json.
        String APP_MENU_PATH = SConstants.CONTENT_URL + SConstants.app_home_path + "menu.json";
        FileUtils.checkAndUpdateFile(APP_MENU_PATH, "menu.json", SConstants.RETENTION_DAYS, activity, fileContent -> {
            String htmlContent;
            try {
                if (fileContent == null || fileContent.equals("Oops! Try Again after connecting to Internet")) {
                    htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
                } else {
                    JSONArray fileJSONArray = new JSONArray(fileContent);
                    htmlContent = prepareMenuPageHTML(fileJSONArray, activity);
                }

            } catch (JSONException ex) {
                LoggerUtils.logException(ex);
                htmlContent = ComponentHelper.noNetWorkAvailableMessage(activity);
            }
            // Use the callback to pass back the result
            callback.onResult(htmlContent);
        });
    }

    private static String prepareMenuPageHTML(JSONArray menuArray, AppCompatActivity activity) throws JSONException {
        String CSSPath = "./themes/" + ThemeUtils.getHTMLTheme(activity) + ".css";
        String CSSLink = "<link id='theme-link' rel='stylesheet' href='" + CSSPath + "'>";
        StringBuilder str = new StringBuilder("<html><head>");
        str.append("<meta charset='UTF-8'>");
        str.append("<meta name='viewport' content='width=device-width, initial-scale=1.0'>");
        str.append("<title>Menu Page</title>");
        str.append("<link id='theme-link' rel='stylesheet' href='./font-awesome/css/all.min.css'>");
        str.append(CSSLink);
        str.append("<script src='./js/utils.js'></script>");
        str.append("<script src='./js/menupage.js'></script>");
        str.append("</head><body>");

        str.append(prepareMenuData(menuArray));

        str.append("</body></html>");
        return str.toString();
    }

    /**
     * icon, title, type and link are required, and a missing one throws, which switches the whole
     * page to the fallback. submenu is optional: optJSONArray gives null when it is absent or not
     * an array.
     */
    private static String prepareMenuData(JSONArray menuArray) throws JSONException {
        StringBuilder str = new StringBuilder();

        str.append("<div class='slider-menu' id='slider-menu'>");
        for(int i=0; i < menuArray.length();i++ ) {
            JSONObject menuObject = menuArray.getJSONObject(i);
            String icon = menuObject.getString("icon");
            String title = menuObject.getString("title");
            String menuType = menuObject.getString("type");
            String menuLink = menuObject.getString("link");
            JSONArray subMenuArray = menuObject.optJSONArray("submenu");
            String chevronStyle = chevronStyle(subMenuArray);
            String subMenuSections = loopSubMenus(menuType, subMenuArray);
            // The arguments fill the %s and %d slots in order, and i appears in both ids. For
            // example, the third entry gets card-header-2 and menu-card-sections-2.
            String cardSection = String.format("<div class='menu-card'>" +
                    "<div class='menu-card-header justify-content-between' data-type='%s' data-url='%s'  id='card-header-%d'>" +
                    "<span class='d-flex-center'><i class='menulogo %s'></i><span>%s</span></span>%s" +
                    "</div>" +
                    "<div class='menu-card-sections hidden' id='menu-card-sections-%d'>%s</div>" +
                    "</div>",menuType,menuLink, i, icon, title, chevronStyle, i, subMenuSections
            );
            str.append(cardSection);
        }
        str.append("</div>");

        return str.toString();
    }

    /**
     * Entries with submenus get a down chevron to show they expand. A null or empty submenu gets a
     * right chevron.
     */
    private static String chevronStyle(JSONArray subMenuArray){
        String styleStr = "<div class='chevron chevron-down'></div>";
        if(subMenuArray == null || subMenuArray.length() == 0){
            styleStr = "<div class='chevron chevron-right'></div>";
        }
        return styleStr;
    }

    /**
     * The parent's type sets one layout for all of its submenu entries, and an unrecognised type
     * emits nothing for them. Missing submenu fields become empty strings through optString.
     */
    private static String loopSubMenus(String menuType, JSONArray subMenuArray) throws JSONException {
        if(subMenuArray == null) return "";
        StringBuilder str = new StringBuilder();
        String icon, title, link, colorCode;
        for(int i=0; i < subMenuArray.length();i++ ) {
            JSONObject submenuObject = subMenuArray.getJSONObject(i);
            icon = submenuObject.optString("icon","");
            title = submenuObject.optString("title","");
            link = submenuObject.optString("link","");
            colorCode = submenuObject.optString("color","");
            switch (menuType){
                case "links":
                    // The link goes both into data-link and into openShareLink, where it sits in
                    // double quotes inside the single-quoted onclick attribute.
                    str.append("<div class='menu-card-section default-selection'  data-link='"+link+"' onclick='openShareLink(\""+link+"\")' >" +
                            "<div class='d-flex-center justify-content-between'>" +
                            "<span class='d-flex-center'>" +
                            "<div class='menulogo1'><i class='"+icon+"'></i></div>" +
                            "<div>"+title+"</div>"+
                            "</span><span class='chevron chevron-right'></span>" +
                            "</div>" +
                            "</div>");
                    break;
                case "grid":
                    // The colour value becomes the swatch's background colour, and the link is
                    // kept in data-link.
                    str.append("<div class='menu-card-section theme-selection' data-link='"+link+"'>" +
                            "<div class='d-flex-center justify-content-between'>" +
                            "<span class='d-flex-center'>" +
                            "<div class='menulogo1 themecolors' style='color:white;background-color:"+colorCode+"'> </div>" +
                            "<div>"+title+"</div>"+
                            "</span><span class='chevron chevron-right'></span>" +
                            "</div>" +
                            "</div>");
                    break;
                case "list":
                    // The icon value is used as the span's class name, and no link is attached.
                    String section = String.format("<div class='menu-card-section'>" +
                            "<div class='d-flex-center justify-content-between'>" +
                            "<span class='d-flex-center'>" +
                            "<div class='menulogo1'> <span class='%s'></span></div>" +
                            "<div>%s</div>"+
                            "</span><span class='chevron chevron-right'></span>" +
                            "</div>" +
                            "</div>",icon,title);
                    str.append(section);
                    break;
                case "text":
                    // Only the title is shown, with no chevron or icon.
                    str.append(String.format("<div class='menu-card-section'>" +
                            "<span class='d-flex-center'>" +
                            "<div>%s</div>"+
                            "</span>" +
                            "</div>",title));
                    break;
            }
        }
        return str.toString();
    }
}
