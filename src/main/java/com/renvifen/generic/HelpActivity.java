/*
 * Shows help in a WebView with JavaScript enabled, with a back button and a tutorial button whose
 * listener objects hold this activity.
 */
package com.renvifen.generic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.renvifen.dice.R;

public class HelpActivity extends BaseActivity {

    private WebView webView;
    private ImageButton tutorialButton;
    private ImageButton backButton;

    private View.OnClickListener tutorialClickListener = new TutorialClickListener(this);

    private View.OnClickListener helpBackClickListener = new HelpBackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_support);

        webView = (WebView) findViewById(R.id.webview);
        // The page needs JavaScript enabled before it loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.gamehelp.example/dice/helpmobile");

        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(helpBackClickListener);

        tutorialButton = (ImageButton) findViewById(R.id.tutorialButton);
        tutorialButton.setOnClickListener(tutorialClickListener);
    }

    @Override
    public void onBackPressed() {
        // The base class does the usual back handling first, and then the exit slides left in and
        // right out.
        super.onBackPressed();

        overridePendingTransition(R.animator.push_left_in,
                                  R.animator.push_right_out);
    }
}
