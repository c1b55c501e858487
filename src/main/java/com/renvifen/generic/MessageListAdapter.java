/*
 * Feeds the chat's ListView straight from MessagingActivity.messages, so after a notify the rows
 * show whatever that list holds. Each row is one TextView, reused through convertView. Whether a
 * message is the user's own is decided per row by comparing its sender id with activity.senderId.
 */
package com.renvifen.generic;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.dice.data.Message;

/** One row a shown message: the user's own on the right in green, the other player's on the left in grey. */
final class MessageListAdapter extends BaseAdapter {
    private final MessagingActivity activity;
    private final LayoutInflater inflater;

    MessageListAdapter(MessagingActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return activity.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return activity.messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.messaging_row, parent, false));
        Message message = activity.messages.get(position);
        boolean own = message.getSenderId() == activity.senderId;
        row.setText(message.getText());
        // A reused row keeps its old settings, so gravity and background are set on every call.
        // Otherwise a row could keep the previous message's side and colour.
        row.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
        row.setBackgroundResource(own ? R.color.messaging_own : R.color.messaging_theirs);
        return row;
    }
}
