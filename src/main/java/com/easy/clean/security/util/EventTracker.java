package com.easy.clean.security.util;

/**
 * Events of the background service's prompts and notifications; logged like every other event.
 */
public class EventTracker {

    public static void trackEvent(String event) {
        EventLogger.logEvent(event);
    }
}
