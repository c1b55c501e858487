/*
 * Checks how HelpActivity is wired: the WebView loads the help page with JavaScript enabled, the
 * tutorial button starts TutorialActivity, and the back button finishes the activity.
 */
package com.renvifen.generic;

import android.webkit.WebView;

import com.renvifen.dice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Test
    public void helpShowsItsPageOpensTheTutorialAndGoesBack() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView webView = help.findViewById(R.id.webview);
        // The exact page address is asserted, so this line must change whenever the help page
        // moves.
        assertEquals("http://www.gamehelp.example/dice/helpmobile", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        help.findViewById(R.id.tutorialButton).performClick();
        // Only the component of the started intent is checked; TutorialActivity itself is never
        // built.
        assertEquals(TutorialActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        help.findViewById(R.id.backButton).performClick();
        assertTrue(help.isFinishing());
    }
}
