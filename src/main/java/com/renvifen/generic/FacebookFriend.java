package com.renvifen.generic;

/**
 * A Facebook friend: their name, their user id here (0 when they do not play) and Facebook id.
 */
public class FacebookFriend extends ContactEntry {
    final long userId;
    final long facebookUid;

    public FacebookFriend(String name, long userId, long facebookUid) {
        super(name);
        this.userId = userId;
        this.facebookUid = facebookUid;
    }

    public long getUserId() {
        return userId;
    }
}
