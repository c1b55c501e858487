package com.renvifen.dice.api;

/**
 * Server paths that more than one request uses; {userId} is the signed-in user.
 */
public enum ApiEndpoint {
    RematchList("/v2/users/{userId}/rematch/");

    public final String path;

    ApiEndpoint(String path) {
        this.path = path;
    }
}
