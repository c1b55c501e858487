package com.cydero.ads.networks;

/**
 * Why an ad failed, as sent to Unity by name.
 */
public enum AdFailureReason {
    UNSPECIFIED,
    NO_FILL,
    NETWORK_ERROR
}
