/*
 * Opens a full-screen WebView that loads the custom-button link of the Radio stored in Paper under
 * R.string.paper_radio.
 */
package com.tallebex.radiolider.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.tallebex.radiolider.R;
import com.tallebex.radiolider.modal.Radio;

import io.paperdb.Paper;

public class CustomActivity extends AppCompatActivity{

    private WebView customWeb;
    private Radio mRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom);

        mRadio = Paper.book().read(getResources().getString(R.string.paper_radio));

        customWeb = findViewById(R.id.custom_webView);
        // The link is loaded exactly as stored, and the WebView keeps its default settings.
        customWeb.loadUrl(mRadio.getDatos().getCustomButtonlink());
    }
}
