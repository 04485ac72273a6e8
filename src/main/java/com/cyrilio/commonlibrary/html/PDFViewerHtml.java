/*
 * Wraps a URL in a full-screen, borderless iframe page so a WebView can show a remote PDF.
 */
package com.cyrilio.commonlibrary.html;

public class PDFViewerHtml {

    // A page whose frame shows the PDF at the URL
    public static String getIFRAMEContent(String url) {
        return "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'></head>"
                + "<body style='margin:0'><iframe src='" + url + "' style='border:none;width:100%;height:100vh'></iframe></body></html>";
    }
}
