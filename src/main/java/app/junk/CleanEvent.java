package app.junk;

/**
 * EventBus event posted when the user cleaned or left a result screen, so screens showing
 * counts can refresh them.
 */
public class CleanEvent {
    public static class CleanEventBuilder {
        private final long time = System.currentTimeMillis();

        public long getTime() {
            return time;
        }
    }
}
