/*
 * Exercises two paths of InviteFriendsActivity against a GameServer started through StandIn, with
 * alice signed in. In the address-book test, the AddressBook provider holds three inserted phone
 * rows. The test switches to the tab where the send button appears, checks two rows and expects an
 * SMS view intent to both numbers. In the Facebook test, the server lists two friends of alice,
 * one mapped to bob, who has a finished game with her. Connecting finishes the screen, the
 * reopened screen's dialog closes from either button, and tapping bob's row opens a board for a
 * new game with him.
 */
package com.renvifen.generic;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.server.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {
    private GameServer server;
    private GameServer.User alice;

    /** The address book: keeps the inserted phone rows. */
    public static class AddressBook extends ContentProvider {
        /**
         * Rows are kept in insertion order and returned in that order, which gives list positions
         * 0, 1 and 2 to Ann, Ben and Cid.
         */
        final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        /**
         * Each cursor row is built from the requested projection only. ContentValues.get yields
         * null for a column that was never inserted, so the screen receives exactly the columns it
         * asked for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.bind();
        alice = StandIn.signIn("alice");
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    /**
     * Inserts through the app's ContentResolver, so the row reaches whichever provider is
     * registered for the contacts authority; the test registers AddressBook before calling this.
     */
    private static void addContact(String name, String number, long id) {
        ContentValues row = new ContentValues();
        row.put(Phone.DISPLAY_NAME, name);
        row.put(Phone.NUMBER, number);
        row.put(Phone.CONTACT_ID, id);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, row);
    }

    @Test
    public void theChosenAddressBookNumbersGetTheSmsInvite() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        addContact("Ann", "555-0101", 1);
        addContact("Ben", "555-0102", 2);
        addContact("Cid", "555-0103", 3);
        InviteFriendsActivity screen = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // The phone list fills in the background, so the test waits for all three inserted rows
        // before checking anything.
        StandIn.waitFor(() -> screen.phoneContactList.getAdapter().getCount() == 3);
        // The send button is hidden on the first tab and becomes visible once tab 1 is current.
        assertEquals(View.GONE, screen.sendButton.getVisibility());
        screen.tabHost.setCurrentTab(1);
        assertEquals(View.VISIBLE, screen.sendButton.getVisibility());

        // Checking positions 0 and 2 selects Ann and Cid, so the data URI lists 555-0101 and
        // 555-0103.
        screen.phoneContactList.setItemChecked(0, true);
        screen.phoneContactList.setItemChecked(2, true);
        screen.sendButton.performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:555-0101,555-0103", sms.getDataString());
        assertEquals(screen.getString(R.string.invite_sms), sms.getStringExtra("sms_body"));
    }

    @Test
    public void facebookConnectListsTheFriendsAndATapStartsAGame() throws Exception {
        GameServer.User bob = server.addUser("bob", "b");
        // A completed game between alice and bob, won by bob, makes bob the single rematch
        // candidate awaited below.
        server.newGame(alice, bob).put("WinnerId", bob.id).put("CompletedDate", GameServer.date(new Date()));
        // Dora comes first in the server's list, yet the adapter shows bob's row at position 0 and
        // Dora's at 1.
        server.facebookFriends.put(alice.id, new JSONArray()
                .put(new JSONObject().put("Name", "Dora").put("FacebookUid", 2002))
                .put(new JSONObject().put("Name", "Bob").put("FacebookUid", 2001)));
        // Facebook uid 2001 maps to bob's account; Dora's 2002 maps to none, and her row shows
        // friend_not_playing.
        server.facebookAccounts.put(2001L, bob.id);
        InviteFriendsActivity first = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        first.findViewById(R.id.facebookButton).performClick();
        // Connecting stores a non-empty access token and finishes this screen; the intent it
        // starts is used below to open the screen twice.
        assertTrue(new UserPrefs(first).getFacebookAccessToken().length() > 0);
        assertTrue(first.isFinishing());

        // the screen opens again, connected: the dialog's close and OK buttons close it
        Intent connected = shadowOf(first).getNextStartedActivity();
        // This first instance only checks the close button; a second instance built from the same
        // intent checks OK and the rest of the test.
        Robolectric.buildActivity(InviteFriendsActivity.class, connected).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.closeButton).performClick();
        assertFalse(dialog.isShowing());
        InviteFriendsActivity screen = Robolectric.buildActivity(InviteFriendsActivity.class, connected).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
        // The rematch candidates and the friend list load separately, so the test waits for one
        // candidate and two friends before rendering any row.
        StandIn.waitFor(() -> screen.rematchCandidates.size() == 1 && screen.facebookAdapter.getCount() == 2);
        View bobRow = screen.facebookAdapter.getView(0, null, null);
        assertEquals("Bob", ((TextView) bobRow.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(screen.getString(R.string.friend_played), ((TextView) bobRow.findViewById(android.R.id.text2)).getText().toString());
        View dora = screen.facebookAdapter.getView(1, null, null);
        assertEquals(screen.getString(R.string.friend_not_playing), ((TextView) dora.findViewById(android.R.id.text2)).getText().toString());

        ((ListView) screen.findViewById(R.id.facebookList)).performItemClick(bobRow, 0, 0);
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent board = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameboardActivity.class.getName(), board.getComponent().getClassName());
        JSONObject game = server.games.get(board.getLongExtra("com.renvifen.dice.gameId", 0));
        assertEquals(bob.id, game.getJSONObject("Player2").getLong("Id"));
    }
}
