/*
 * Feeds a list with one two-line row per friend: the first line is the friend's name, the second a
 * status chosen from the friend's user id and the two maps set by updateFriends. setFriends swaps
 * only the list, so game maps from an earlier updateFriends stay in use. getView reads the fields
 * on every call and neither setter calls notifyDataSetChanged, so the caller must notify the
 * adapter after either setter for the rows to change.
 */
package com.renvifen.generic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.dice.api.RematchCandidate;
import com.renvifen.generic.ContactEntry;
import com.renvifen.generic.FacebookFriend;
import com.renvifen.generic.InviteFriendsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of Facebook friends: the name and whether they play, with the current games against them
 * (game id to whether it is the user's turn, by opponent id) or a past game (rematch candidates).
 */
public class FacebookFriendAdapter extends BaseAdapter {
    private final Context context;
    private List<ContactEntry> friends = new ArrayList<ContactEntry>();
    /**
     * Keyed by opponent user id; each inner map goes from game id to whether it is the user's turn
     * in that game.
     */
    private Map<Long, Map<Long, Boolean>> currentGames = new HashMap<Long, Map<Long, Boolean>>();
    /**
     * Keyed by user id; getView reads only its keys.
     */
    private Map<Long, RematchCandidate> played = new HashMap<Long, RematchCandidate>();

    public FacebookFriendAdapter(Context context) {
        this.context = context;
    }

    public void setFriends(InviteFriendsActivity activity, List<ContactEntry> friends) {
        this.friends = friends;
    }

    public void updateFriends(InviteFriendsActivity activity, List<ContactEntry> friends,
            Map<Long, Map<Long, Boolean>> currentGames, Map<Long, RematchCandidate> played) {
        this.friends = friends;
        this.currentGames = currentGames;
        this.played = played;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow a friend when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Every entry is cast to FacebookFriend; any other ContactEntry type in the list throws
        // ClassCastException.
        FacebookFriend friend = (FacebookFriend) friends.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(friend.getName());
        Map<Long, Boolean> games = currentGames.get(friend.getUserId());
        String status;
        // User id 0 gets the not-playing text, and this check comes first, so it wins even if
        // either map holds key 0.
        if (friend.getUserId() == 0) {
            status = context.getString(R.string.friend_not_playing);
        } else if (games != null) {
            // Example: games {11: true, 12: false, 13: true} gives the rematch_current_games
            // string with 3 games, 2 of them on the user's turn.
            int yourTurn = 0;
            for (Boolean turn : games.values()) {
                if (turn) yourTurn++;
            }
            status = context.getString(R.string.rematch_current_games, games.size(), yourTurn);
        } else if (played.containsKey(friend.getUserId())) {
            status = context.getString(R.string.friend_played);
        } else {
            status = context.getString(R.string.friend_plays);
        }
        ((TextView) view.findViewById(android.R.id.text2)).setText(status);
        return view;
    }
}
