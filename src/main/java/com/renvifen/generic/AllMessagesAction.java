/*
 * Callback for a game's full message list: the parsed messages are appended to the activity's
 * list, which is re-sorted, and then the adapter is told to redraw.
 */
package com.renvifen.generic;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;
import com.renvifen.dice.data.Message;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** All of the game's messages: those not shown yet join the list, which stays in id order. */
final class AllMessagesAction implements ApiCallback {
    private final MessagingActivity activity;

    AllMessagesAction(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        List<Message> messages = NewMessagesAction.read(activity, response);
        // A null from NewMessagesAction.read leaves the list and the view as they are.
        if (messages == null) {
            return;
        }
        activity.messages.addAll(messages);
        // Sorting by id after the append restores ascending order; for example, shown ids 5 and 9
        // plus a fetched 7 become 5, 7, 9.
        Collections.sort(activity.messages, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(a.getId(), b.getId());
            }
        });
        activity.messageAdapter.notifyDataSetChanged();
    }
}
