package app.junk;

/**
 * The app manager's analytics events, sent through the app's Analytics with the application
 * context.
 */
public class EventTracker {

    public static void logEvent(String event) {
        Analytics.recordEvent(App.getApplication(), event);
    }

    public static void logEvent(String event, String label) {
        Analytics.recordEventWithLabel(App.getApplication(), event, label);
    }
}
