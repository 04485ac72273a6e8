/*
 * Attaches a search dialog to the search button. Each click builds a fresh text field, and
 * confirming runs the browser's find on the page in the given WebView.
 */
package com.cyrilio.commonlibrary.helper;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;

import org.json.JSONObject;

public class WebViewSearchHandler {

    // The search button asks for a word and finds it in the page the WebView shows
    public static void initializeSearch(AppCompatActivity activity, WebView webView, View searchButton, CommonActivityHelper helper) {
        searchButton.setOnClickListener(v -> {
            EditText input = new EditText(activity);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.search)
                    .setView(input)
                    .setPositiveButton(R.string.search, (dialog, which) -> {
                        // The word is trimmed, and a blank entry runs no search.
                        String word = input.getText().toString().trim();
                        if (!word.isEmpty()) {
                            // quote makes the word a JS string literal, so quotes or backslashes
                            // in it stay text; window.find selects the next match.
                            webView.evaluateJavascript("window.find(" + JSONObject.quote(word) + ");", null);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        });
    }
}
