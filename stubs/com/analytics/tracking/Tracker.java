// Stand-in for the analytics tracker object: it holds its tracking id; nothing is sent.
package com.analytics.tracking;

public class Tracker {
    private final String trackingId;

    public Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
