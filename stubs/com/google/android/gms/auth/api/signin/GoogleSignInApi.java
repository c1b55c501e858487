// Stand-in for Google sign-in: no account service is reached. The sign-in screen's answer is an
// intent built by resultIntent from the account the run gives.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "idToken";
    static final String EXTRA_SUCCESS = "success";

    /** The sign-in screen's result data: a signed-in account, or a failure when success is false. */
    public static Intent resultIntent(boolean success, String email, String idToken) {
        return new Intent().putExtra(EXTRA_SUCCESS, success).putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_ID_TOKEN, idToken);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.getBooleanExtra(EXTRA_SUCCESS, false)) {
            return new GoogleSignInResult(null, new Status(Status.SIGN_IN_FAILED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN));
        return new GoogleSignInResult(account, new Status(Status.SUCCESS));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(client.isConnected() ? Status.SUCCESS : Status.SIGN_IN_REQUIRED));
    }
}
