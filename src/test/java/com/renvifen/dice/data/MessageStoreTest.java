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

    /** As the board stores a fetched message: the sender is the owner until the user takes it. */
    private static Message fetched(MessageStore store, long id, long sender, long recipient, long time) throws Exception {
        Message message = Message.fromJson(new JSONObject().put("Id", id).put("GameId", 9).put("SenderUserId", sender)
                .put("RecipientUserId", recipient).put("Text", "hi " + id).put("Time", time));
        if (message.getOwnerId() != 1) {
            message.markUnread();
        }
        message.setOwnerId(1);
        store.addMessage(message);
        return message;
    }

    @Test
    public void keepsEachMessageOnceOldestFirstWithItsReadState() throws Exception {
        MessageStore store = new MessageStore(RuntimeEnvironment.getApplication());
        fetched(store, 12, 2, 1, 2000);
        Message mine = fetched(store, 11, 1, 2, 1000);
        fetched(store, 13, 3, 1, 3000);
        fetched(store, 12, 2, 1, 2000);

        store.close();
        store = new MessageStore(RuntimeEnvironment.getApplication());
        List<Message> withBob = store.getMessages(2);
        assertEquals(2, withBob.size());
        assertEquals(11, withBob.get(0).getId());
        assertEquals(1000, withBob.get(0).getDate().getTime());
        assertFalse(withBob.get(0).unread);
        assertEquals(12, withBob.get(1).getId());
        assertTrue(withBob.get(1).unread);
        assertEquals(1, withBob.get(1).getOwnerId());

        store.markRead(withBob.get(1));
        store.delete(mine);
        withBob = store.getMessages(2);
        assertEquals(1, withBob.size());
        assertFalse(withBob.get(0).unread);
        store.close();
    }
}
