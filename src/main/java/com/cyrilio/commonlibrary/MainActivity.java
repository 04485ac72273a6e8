/*
 * Launcher activity that sets the main layout and then hands the menu, page loading and back
 * handling to CommonActivityHelper.
 */
package com.cyrilio.commonlibrary;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.entry.CommonActivityHelper;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This must come after setContentView, because the helper looks up its views by id.
        new CommonActivityHelper(this);
    }
}
