/*
 * SQLite store of chat messages keyed by message id. Each row copies a few fields out of the
 * message JSON into columns so rows can be filtered and ordered, and keeps the full JSON to
 * rebuild the Message. Reads rebuild from the JSON, then overwrite game id, owner and unread from
 * the columns, because these are set on the object and can differ from the JSON. Inserts ignore an
 * id that is already stored, so afterwards only markRead changes a row.
 */
package com.renvifen.dice.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages kept on the device (database "messages"), one row a message id with its game,
 * owner, sender, recipient, unread flag and the server's JSON. A message already stored is kept as
 * it is.
 */
public class MessageStore extends SQLiteOpenHelper {

    public MessageStore(Context context) {
        super(context, "messages", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time holds milliseconds and is used together with id to order each conversation.
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY, game_id INTEGER, owner_id INTEGER,"
                + " sender_id INTEGER, recipient_id INTEGER, unread INTEGER, time INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("game_id", message.gameId);
        values.put("owner_id", message.ownerId);
        values.put("sender_id", message.json.optLong("SenderUserId"));
        values.put("recipient_id", message.json.optLong("RecipientUserId"));
        values.put("unread", message.unread ? 1 : 0);
        // A message with no parsable date gets time 0, so it sorts before dated ones.
        values.put("time", message.getDate() == null ? 0 : message.getDate().getTime());
        values.put("json", message.json.toString());
        // CONFLICT_IGNORE: a second add with the same id keeps the first row, including its unread
        // flag and owner.
        getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void delete(Message message) {
        getWritableDatabase().delete("messages", "id = ?", new String[] {Long.toString(message.getId())});
    }

    /** The messages the user exchanged with this other user, oldest first. */
    public List<Message> getMessages(long userId) {
        List<Message> messages = new ArrayList<Message>();
        String id = Long.toString(userId);
        // A row matches when the other user is either the sender or the recipient, and rows with
        // equal time are ordered by id; for example, userId 7 returns rows with sender_id 7 or
        // recipient_id 7.
        Cursor cursor = getReadableDatabase().query("messages", new String[] {"json", "game_id", "owner_id", "unread"},
                "sender_id = ? OR recipient_id = ?", new String[] {id, id}, null, null, "time, id");
        try {
            while (cursor.moveToNext()) {
                // The Message constructor takes its game id and owner from the JSON; the next
                // three lines replace them with the stored column values.
                Message message = new Message(new JSONObject(cursor.getString(0)));
                message.gameId = cursor.getLong(1);
                message.ownerId = cursor.getLong(2);
                message.unread = cursor.getInt(3) != 0;
                messages.add(message);
            }
        } catch (JSONException e) {
            Log.e("com.renvifen.dice.data.MessageStore", "Stored message unreadable", e);
        } finally {
            cursor.close();
        }
        return messages;
    }

    public void markRead(Message message) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        getWritableDatabase().update("messages", values, "id = ?", new String[] {Long.toString(message.getId())});
        // Also clears the in-memory flag so the caller's object agrees with the row.
        message.unread = false;
    }
}
