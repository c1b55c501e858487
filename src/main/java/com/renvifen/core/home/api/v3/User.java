package com.renvifen.core.home.api.v3;

/**
 * A user as the home API returns it and the coherent store keeps it (Gson JSON).
 */
public class User {
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }
}
