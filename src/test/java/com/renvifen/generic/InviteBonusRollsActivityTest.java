/*
 * Drives InviteBonusRollsActivity against a GameServer started through StandIn, with the phone's
 * contacts served by the Phones provider under the contacts authority. setUp signs alice in,
 * records Friend 7 in ContactStore as already invited, opens the screen and waits until all seven
 * contacts are loaded, so each test starts with six new numbers. One test invites all of them and
 * checks the server's invite list and the bonus roll on the server, on screen and in UserPrefs.
 * The other picks two rows, passes through the first-name dialogs and checks the SMS intent built
 * from the server's text.
 */
package com.renvifen.generic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.db.ContactStore;
import com.renvifen.dice.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteBonusRollsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private GameServer.User alice;
    private InviteBonusRollsActivity screen;

    /** The phone's contacts: seven numbers (setUp keeps the 7th as invited). */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and order, and returns seven rows of three values each; for i
         * = 1 the row is "Friend 1", "555-0001", 1. MatrixCursor.addRow throws when the projection
         * does not have exactly three columns.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            for (int i = 1; i <= 7; i++) {
                rows.addRow(new Object[] {"Friend " + i, "555-000" + i, i});
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.bind();
        alice = StandIn.signIn("alice");
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        // This matches the provider's seventh row, so only Friends 1 to 6 count as new; for those
        // six the button offers one bonus roll.
        new ContactStore(app).addContact(new Contact("Friend 7", "555-0007", 7));
        screen = Robolectric.buildActivity(InviteBonusRollsActivity.class).setup().get();
        // The contacts load in the background, and the wait keeps tests from reading a half-filled
        // list.
        StandIn.waitFor(() -> screen.contacts.size() == 7);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    /**
     * Presses OK on the newest alert dialog, then idles the main looper so that anything the click
     * posts, such as the next dialog, runs before the test continues.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void invitingAllSendsTheNewContactsAndShowsTheRollsReceived() throws Exception {
        // The first name is stored beforehand; the other test leaves it unset and is asked for it
        // before the send.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("FirstName", "Alice").commit();
        assertEquals("Invite all: 1 bonus rolls", screen.inviteAllButton.getText().toString());
        screen.inviteAllButton.performClick();
        StandIn.waitFor(() -> screen.overlay.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("555-0001", "555-0002", "555-0003", "555-0004", "555-0005", "555-0006"), StandIn.server.invites.get(alice.id));
        assertEquals(1, alice.bonusRolls);
        assertEquals("1", screen.rollsReceivedText.getText().toString());
        assertEquals(1, new UserPrefs(app).getBonusRolls());
        // The count is the six newly invited contacts plus the one stored in setUp.
        assertEquals(7, new ContactStore(app).getContacts().size());
    }

    @Test
    public void theFirstNameIsAskedForThenTheSmsAppOpensWithTheServersText() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // ListView positions count header views, so the first contact is at position headers and
        // the third at headers + 2.
        int headers = screen.contactList.getHeaderViewsCount();
        screen.contactList.performItemClick(null, headers, 0);
        screen.contactList.performItemClick(null, headers + 2, 0);
        assertEquals("Just a few more", screen.encourageText.getText().toString());
        assertEquals("Friend 3", screen.inviteTexts[1].getText().toString());

        screen.findViewById(com.renvifen.dice.R.id.sendButton).performClick();
        // The first OK closes the latest dialog with no name given, which leads to the "First name
        // required!" warning. That warning's OK brings up a dialog whose view is an EditText,
        // which is filled with "Al" and confirmed.
        ok();
        assertEquals("First name required!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ok();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Al");
        ok();

        StandIn.waitFor(() -> screen.overlay.getVisibility() == View.VISIBLE);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // The URI holds the numbers of the two chosen rows in list order, joined by a comma after
        // "sms:".
        assertEquals("sms:555-0001,555-0003", sms.getDataString());
        assertEquals("Al invites you to play Dice! Find alice in the game.", sms.getStringExtra("sms_body"));
        assertEquals("Al", new UserPrefs(app).getFirstName());
        assertEquals("0", screen.rollsReceivedText.getText().toString());
    }
}
