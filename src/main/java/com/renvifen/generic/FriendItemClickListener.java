/*
 * Turns a tap on a friend row into a request for a new game, showing progress before the request
 * goes out; the answer is handled elsewhere.
 */
package com.renvifen.generic;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped Facebook friend gets a new game.
 */
final class FriendItemClickListener implements AdapterView.OnItemClickListener {
    private final InviteFriendsActivity activity;

    FriendItemClickListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes facebookFriends directly, so the friend list must have no header rows
        // ahead of it, or a tap would pick the friend one place off.
        FacebookFriend friend = (FacebookFriend) activity.facebookFriends.get(position);
        activity.showProgress();
        InviteFriendsActivity.createGameWithFriend(activity, friend.getUserId());
    }
}
