// Stand-in for the Facebook client: grants each authorization a fresh access token.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class Facebook {
    public interface AuthorizeListener {
        void onAuthorized(String accessToken);
    }

    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** The stand-in shows no login screen: the user is taken to agree and the token is given at once. */
    public void authorize(Activity activity, String[] permissions, AuthorizeListener listener) {
        listener.onAuthorized(appId + "-" + UUID.randomUUID());
    }

    /** Hands an activity result to a login screen's authorization; the stand-in starts none, so none waits. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
