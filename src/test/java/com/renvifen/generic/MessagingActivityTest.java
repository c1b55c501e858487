/*
 * Plays out a chat between alice and bob in one game through MessagingActivity, with a GameServer
 * from StandIn and both users registered there by setUp. All users share one app context. device
 * switches the user stored in UserPrefs and empties the local message table. chat opens the screen
 * for the game with the other player and waits for a given count. post puts a message on the
 * server as another user and then restores the device's user. rows renders each message and marks
 * its side by gravity, so tests compare both text and author.
 */
package com.renvifen.generic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiClient;
import com.renvifen.dice.api.ApiDates;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.data.Message;
import com.renvifen.dice.data.MessageStore;
import com.renvifen.dice.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagingActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private GameServer.User alice, bob;
    private long gameId;
    private ActivityController<MessagingActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.bind();
        alice = StandIn.signIn("alice");
        bob = StandIn.signIn("bob");
        gameId = server.newGame(alice, bob).getLong("Id");
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    private void signIn(GameServer.User user) throws Exception {
        // Signs in over the API with the password "pw-" plus the name, and stores the returned
        // JSON in UserPrefs, replacing whichever user this shared context held.
        new UserPrefs(app).signIn(new ApiClient(ApiDates.baseUrl, "")
                .perform(ApiRequest.signIn(app, user.name, "pw-" + user.name)).getJsonObject());
    }

    /** Signs the user in on a device of their own: the chat before is closed, the message store empty. */
    private void device(GameServer.User user) throws Exception {
        // The previous chat is destroyed first so that only one chat activity is alive when the
        // next user takes over.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        signIn(user);
        MessageStore store = new MessageStore(app);
        // Deletes every row of the messages table, so the new user starts with no local history.
        store.getWritableDatabase().delete("messages", null, null);
        store.close();
    }

    /** The chat as the board's chat button opens it, once its first fetch is answered. */
    private MessagingActivity chat(GameServer.User with, int shown) throws Exception {
        Intent intent = new Intent(app, MessagingActivity.class).putExtra("com.renvifen.dice.gameId", gameId)
                .putExtra("com.renvifen.dice.recipientPlayerId", with.id).putExtra("com.renvifen.dice.recipientName", with.name);
        controller = Robolectric.buildActivity(MessagingActivity.class, intent).setup();
        MessagingActivity activity = controller.get();
        // Waits for the service binding and for the first fetch; shown is the number of messages
        // that fetch should leave on screen.
        StandIn.waitFor(() -> activity.bound && activity.messages.size() == shown);
        return activity;
    }

    private void send(MessagingActivity activity, String text) throws Exception {
        int before = activity.messages.size();
        ((EditText) activity.findViewById(R.id.messageText)).setText(text);
        activity.findViewById(R.id.sendButton).performClick();
        // Sending is finished once the list holds exactly one more message than before the click.
        StandIn.waitFor(() -> activity.messages.size() == before + 1);
    }

    /** Posts as the user, who signs in for it, then signs the device's user in again. */
    private void post(GameServer.User as, String text, GameServer.User back) throws Exception {
        signIn(as);
        // Posts straight to this game's messages endpoint as the user just signed in, without
        // going through any screen.
        new ApiClient(ApiDates.baseUrl, "").perform(new ApiRequest("post", "/v2/dice/games/" + gameId + "/messages",
                "Text=" + text, new UserPrefs(app)));
        signIn(back);
        Thread.sleep(5);
    }

    private int stored(GameServer.User with) {
        MessageStore store = new MessageStore(app);
        int count = store.getMessages(with.id).size();
        store.close();
        return count;
    }

    /** Alice's chat with three messages on the server, of which her device has only the newest. */
    private MessagingActivity chatShowingTheNewestOfThree() throws Exception {
        device(alice);
        post(bob, "one", alice);
        post(alice, "two", alice);
        post(bob, "three", alice);
        // Only the third server message, marked as owned by alice, goes into her store, so the
        // chat opens with one row and two older messages still on the server.
        Message newest = Message.fromJson(server.messages.get(gameId).get(2));
        newest.setOwnerId(alice.id);
        MessageStore store = new MessageStore(app);
        store.addMessage(newest);
        store.close();
        return chat(bob, 1);
    }

    /** Texts shown, with "<" for the user's own rows (right) and ">" for the other player's (left). */
    private static List<String> rows(MessagingActivity activity) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < activity.messageAdapter.getCount(); i++) {
            TextView row = (TextView) activity.messageAdapter.getView(i, null, activity.messageList);
            // Masking out the vertical bits leaves only horizontal gravity, and RIGHT marks the
            // device user's own message.
            boolean own = (row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            rows.add((own ? "<" : ">") + row.getText());
        }
        return rows;
    }

    @Test
    public void twoPlayersExchangeMessagesAndEachSeesTheOthersAfterAFetch() throws Exception {
        device(bob);
        MessagingActivity bobs = chat(alice, 0);
        assertEquals("Chatting with alice", ((TextView) bobs.findViewById(R.id.chattingWithText)).getText().toString());
        controller.pause().resume(); // another app came to the front and went
        send(bobs, "hi alice & co");
        assertEquals("", bobs.messageText.getText().toString());
        // Sending keeps a copy in bob's store under alice's id and records one push for alice on
        // the server.
        assertEquals(1, stored(alice));
        assertEquals(1, server.pushes.get(alice.id).size());

        device(alice);
        MessagingActivity alices = chat(bob, 1);
        send(alices, "hi bob");
        // Alice sees bob's message on the left and her own on the right, oldest first.
        assertEquals(List.of(">hi alice & co", "<hi bob"), rows(alices));

        // a new message for another game is left alone; one for this game is fetched
        post(bob, "later", alice);
        // The broadcast names gameId + 1, another game. After the waits and the pause the list
        // must still hold two messages, even though "later" is already on the server.
        Intent push = new Intent("com.renvifen.dice.api.NEW_MESSAGE").putExtra("com.renvifen.dice.gameId", gameId + 1);
        LocalBroadcastManager.getInstance(app).sendBroadcast(push);
        StandIn.waitFor(() -> true);
        Thread.sleep(200);
        StandIn.waitFor(() -> true);
        assertEquals(2, alices.messages.size());
        // The same intent with this game's id triggers the fetch that brings in "later".
        LocalBroadcastManager.getInstance(app).sendBroadcast(push.putExtra("com.renvifen.dice.gameId", gameId));
        StandIn.waitFor(() -> alices.messages.size() == 3);

        device(bob);
        // Bob's emptied device fetches all three messages, with his own two shown on the right.
        assertEquals(List.of("<hi alice & co", ">hi bob", "<later"), rows(chat(alice, 3)));
    }

    @Test
    public void reloadFetchesAllTheGamesMessagesInOrder() throws Exception {
        MessagingActivity activity = chatShowingTheNewestOfThree();
        // The menu button reloads the game's whole history, giving three rows in server order.
        activity.findViewById(R.id.menuButton).performClick();
        StandIn.waitFor(() -> activity.messages.size() == 3);
        assertEquals(List.of(">one", "<two", ">three"), rows(activity));
        // A reload only reads; the server still holds the same three messages.
        assertEquals(3, server.messages.get(gameId).size());
    }

    @Test
    public void loadEarlierAddsOlderMessagesUntilNoneAreLeftAndClearEmptiesScreenStoreAndServer() throws Exception {
        MessagingActivity activity = chatShowingTheNewestOfThree();
        TextView loadEarlier = activity.findViewById(R.id.loadEarlier);
        // The first press fetches the two older messages into screen and store; the second finds
        // none left and disables the button.
        loadEarlier.performClick();
        StandIn.waitFor(() -> activity.messages.size() == 3);
        assertEquals(List.of(">one", "<two", ">three"), rows(activity));
        assertEquals(3, stored(bob));
        assertTrue(loadEarlier.isEnabled());
        loadEarlier.performClick();
        StandIn.waitFor(() -> !loadEarlier.isEnabled());
        assertEquals(3, activity.messages.size());

        // Clearing empties the adapter and the local store at once, while the server-side deletion
        // is awaited.
        activity.findViewById(R.id.clearMessages).performClick();
        assertEquals(0, activity.messageAdapter.getCount());
        assertEquals(0, stored(bob));
        StandIn.waitFor(() -> server.messages.get(gameId).isEmpty());
    }
}
