/*
 * Tests that MessageStore keeps one entry per message id, returns a conversation oldest first and
 * stores the read state. The fetched helper saves messages the way the board does for user 1, and
 * the test then reads, marks, deletes and reads again.
 */
package com.renvifen.dice.data;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    private final MessageStore store = new MessageStore(RuntimeEnvironment.getApplication());

    /** As the board stores a fetched message for user 1. */
    private Message fetched(long id, long sender, long recipient) throws Exception {
        // Time is the id times 1000, so message 11 is dated 11000 ms and sorts before message 12.
        Message message = Message.fromJson(new JSONObject().put("Id", id).put("SenderUserId", sender)
                .put("RecipientUserId", recipient).put("Time", id * 1000));
        // The owner taken from the JSON is checked before setOwnerId overwrites it; the test
        // expects message 11, sent by user 1, to stay read and message 12 to be unread.
        if (message.getOwnerId() != 1) {
            message.markUnread();
        }
        message.setOwnerId(1);
        store.addMessage(message);
        return message;
    }

    @Test
    public void keepsEachMessageOnceOldestFirstWithItsReadState() throws Exception {
        fetched(12, 2, 1);
        Message mine = fetched(11, 1, 2);
        fetched(13, 3, 1);
        // Adding message 12 a second time must not create a second entry.
        fetched(12, 2, 1);

        // getMessages(2) returns only the messages exchanged with user 2, so message 13 from user
        // 3 is left out.
        List<Message> withBob = store.getMessages(2);
        assertEquals(2, withBob.size());
        assertEquals(11000, withBob.get(0).getDate().getTime());
        assertFalse(withBob.get(0).unread);
        assertEquals(12, withBob.get(1).getId());
        assertTrue(withBob.get(1).unread);

        store.markRead(withBob.get(1));
        // After markRead and the deletion of message 11, only message 12 remains and it is read,
        // so markRead must have been stored.
        store.delete(mine);
        withBob = store.getMessages(2);
        assertEquals(1, withBob.size());
        assertFalse(withBob.get(0).unread);
        store.close();
    }
}
