package com.renvifen.generic;

import android.widget.Toast;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;
import com.renvifen.dice.data.Message;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The messages after the newest one shown: added at the end of the list, which scrolls to them. */
final class NewMessagesAction implements ApiCallback {
    private final MessagingActivity activity;

    NewMessagesAction(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        List<Message> messages = read(activity, response);
        if (messages != null) {
            activity.messages.addAll(messages);
            activity.messageAdapter.notifyDataSetChanged();
            activity.messageList.setSelection(activity.messageAdapter.getCount());
        }
    }

    /**
     * The answer's messages (an array, or the one posted) not shown yet, in the server's order,
     * each stored for the game, owned by the user and read. Null, after telling the user, when the
     * request failed.
     */
    static List<Message> read(MessagingActivity activity, ApiResponse response) {
        try {
            if (!response.isSuccess()) {
                throw new JSONException(response.getError());
            }
            JSONArray array = response.getBody().trim().startsWith("[") ? response.getJsonArray()
                    : new JSONArray().put(response.getJsonObject());
            List<Message> messages = new ArrayList<Message>();
            next:
            for (int i = 0; i < array.length(); i++) {
                Message message = Message.fromJson(array.getJSONObject(i));
                for (Message shown : activity.messages) {
                    if (shown.getId() == message.getId()) {
                        continue next;
                    }
                }
                message.setGameId(activity.gameId);
                message.setOwnerId(activity.senderId);
                activity.messageStore.addMessage(message);
                activity.messageStore.markRead(message);
                messages.add(message);
            }
            return messages;
        } catch (JSONException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
}
