package com.renvifen.generic;

/**
 * Why a username search failed: no user by that name, or the request itself failed.
 */
enum SearchError {
    INVALID_USERNAME,
    REQUEST_FAILED
}
