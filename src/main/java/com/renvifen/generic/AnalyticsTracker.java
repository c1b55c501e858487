/*
 * Sends one "PAGE_view" analytics event per call, with the page name as its only parameter.
 */
package com.renvifen.generic;

import com.renvifen.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/** Page views, logged through Analytics. */
final class AnalyticsTracker {

    static void trackPageView(String page) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        Analytics.logEvent("PAGE_view", params);
    }
}
