/*
 * Drives the preferences screen in Robolectric against the StandIn server, with alice signed in
 * and holding 2 bonus rolls. Each test acts on a preference as its UI would, through change
 * (calling the change listener with the new value) or click (calling the click listener). It then
 * waits on StandIn until the effect shows in the default shared preferences, the server's user
 * object, a dialog or a started activity. setUp builds the screen only after the server and
 * sign-in are ready, and waits for the bonus roll summary so every test starts from a loaded
 * screen.
 */
package com.renvifen.generic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private GameServer.User alice;
    private ActivityController<PreferencesActivity> controller;
    private PreferencesActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.bind();
        alice = StandIn.signIn("alice");
        // Set before the activity is built so the summary it shows can be matched against this
        // count.
        alice.bonusRolls = 2;
        controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        screen = controller.get();
        StandIn.waitFor(() -> screen.bonusRollsPreference.getSummary().toString().contains("You have 2 bonus rolls"));
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    /**
     * Reads the default shared preferences the screen writes to; null means the key was never
     * stored.
     */
    private String stored(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    /** As the field's dialog does. */
    private void change(String key, String value) {
        Preference field = screen.findPreference(key);
        field.getOnPreferenceChangeListener().onPreferenceChange(field, value);
    }

    private void click(String key) {
        Preference entry = screen.findPreference(key);
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
    }

    @Test
    public void nameEmailAndPasswordChangesReachTheServerAndTheStoredPreferences() throws Exception {
        change("Name", "alicia");
        StandIn.waitFor(() -> "alicia".equals(stored("Name")));
        // The server's user is checked only once the stored value has changed, so the test expects
        // the preference to be written after the server took the change.
        assertEquals("alicia", alice.name);
        change("Email", "alicia@dice.test");
        StandIn.waitFor(() -> "alicia@dice.test".equals(stored("Email")));
        assertEquals("alicia@dice.test", alice.email);
        change("Password", "s3cret");
        StandIn.waitFor(() -> "s3cret".equals(stored("Password")));
        assertEquals("s3cret", alice.password);
    }

    @Test
    public void aTakenNameIsRefusedAndNotStored() throws Exception {
        StandIn.server.addUser("bob", "pw");
        change("Name", "bob");
        // Waits on the alert's message because the refusal only comes back from the server;
        // String.valueOf turns a missing message into the text "null" instead of throwing.
        StandIn.waitFor(() -> "That username is taken".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // "alice" is the name stored at sign-in, and it must stay because the server refused bob.
        assertEquals("alice", stored("Name"));
    }

    @Test
    public void aChosenPictureIsUploaded() throws Exception {
        click("picture");
        // The click only offers a chooser; the picture itself arrives later through
        // onActivityResult.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 PNG is written so the upload carries decodable image data.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload counts as done once the server holds a non-empty medium picture URL and the
        // same URL is stored locally.
        StandIn.waitFor(() -> alice.pictureUrlMedium.length() > 0 && alice.pictureUrlMedium.equals(stored("PictureUrlMedium")));
    }

    @Test
    public void bonusRollsOpenTheInvitesAndAPurchaseUpdatesTheCount() {
        click("bonusRolls");
        assertEquals(InviteBonusRollsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A purchase is announced through a local broadcast carrying the new count, 7 here, and
        // the summary follows it once the main looper has run.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.renvifen.dice.api.PURCHASE_COMPLETE")
                .putExtra("com.renvifen.dice.bonusRollCount", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.bonusRollsPreference.getSummary().toString().contains("You have 7 bonus rolls"));

        // After the activity is destroyed, a second broadcast with 9 must leave the summary at 7,
        // so the screen has to stop listening by the time it is destroyed.
        controller.pause().stop().destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.renvifen.dice.api.PURCHASE_COMPLETE")
                .putExtra("com.renvifen.dice.bonusRollCount", 9));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.bonusRollsPreference.getSummary().toString().contains("You have 7 bonus rolls"));
    }
}
